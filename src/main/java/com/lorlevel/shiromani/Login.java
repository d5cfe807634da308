/*
 * Signs in an employee by mobile number and password. On success it stores the employee id and
 * role in App_Manager and opens AdminHome for user type "A" or EmpHome otherwise. The remember
 * checkbox either saves the typed credentials or clears them in App_Manager, and checkUserIsSaved
 * fills the fields from them on the next launch. On create the screen also requests SMS and
 * storage permissions, and it closes itself when the user dismisses the denial dialog.
 */
package com.lorlevel.shiromani;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.utils.Checks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    String mobile_no, password;
    EditText mobileEditText, passwordEditText;
    Context context;
    CheckBox rememberCheck;

    Intent i = null;
    boolean flag = false;
    private App_Manager app_manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features and flags are set before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = Login.this;
        setContentView(R.layout.login);

        mobileEditText = (EditText) findViewById(R.id.phone2);
        passwordEditText = (EditText) findViewById(R.id.password2);
        rememberCheck = (CheckBox) findViewById(R.id.rememberCheck);
        app_manager = new App_Manager(getApplicationContext());

        // Requests any missing permissions at once; the answer arrives in
        // onRequestPermissionsResult.
        checkPermissions();

        checkUserIsSaved();
        // Touching the background hides the keyboard; returning false lets the touch continue to
        // normal handling.
        findViewById(R.id.baseView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

    }

    /**
     * Click handler bound from the layout; it acts only for the view whose id is
     * androidx.fragment.R.id.start.
     */
    public void action(View v) {

        if (v.getId() == androidx.fragment.R.id.start) {
            mobile_no = mobileEditText.getText().toString().trim();
            password = passwordEditText.getText().toString().trim();

            if (mobile_no.equals("")) {
                mobileEditText.setError("Mobile number can't be blank");
                mobileEditText.requestFocus();
            } else if (mobile_no.length() < 11 || mobile_no.length() > 11) {
                mobileEditText.setError("Please Enter Correct mobile number");
                mobileEditText.requestFocus();
            } else if (password.equals("") || password.length() < 0) {
                passwordEditText.setError("Please Enter Correct Password");
                passwordEditText.requestFocus();
            } else {
                // Only onSuccess is overridden, so failed requests fall back to ApiCallback's
                // default handling.
                new RunApi(context).fireApi(new UserFunctions().loginUser(mobile_no, password), new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject payload) {
                        try {
                            JSONObject objEmp = payload.getJSONObject("user");
                            // EmpID arrives as a string and is parsed; a non-numeric value throws,
                            // the catch below ignores it, and the user stays on this screen.
                            int empId = Integer.parseInt(objEmp.getString("EmpID"));
                            String role=objEmp.getString("UserType");
                            app_manager.setEmpID(empId,role);

                            Intent i;
                            if (objEmp.getString("UserType").equals("A")) {
                                i = new Intent(getApplicationContext(), AdminHome.class);

                            } else {
                                i = new Intent(getApplicationContext(), EmpHome.class);

                            }
                            // When unchecked, the stored credentials are overwritten with empty
                            // strings, so checkUserIsSaved fills nothing next time.
                            if (rememberCheck.isChecked()) {
                                new App_Manager(context).setUserName(mobile_no);
                                new App_Manager(context).setPassword(password);
                            } else {
                                new App_Manager(context).setUserName("");
                                new App_Manager(context).setPassword("");
                            }
                            // Together with finish(), this removes the login screen, so Back from
                            // the home screen does not return to it.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } catch (Exception ignore) {
                        }

                    }
                });

            }

        }

    }

    public void show(String msg) {
        Checks.showToastMessage(context, msg);
    }
    /**
     * An empty stored user name means nothing was remembered; otherwise both fields are filled and
     * the checkbox is ticked.
     */
    private void checkUserIsSaved() {
        String userName = new App_Manager(context).getUserName();
        if (userName.equals("")) {

        } else {
            mobileEditText.setText(new App_Manager(context).getUserName());
            passwordEditText.setText(new App_Manager(context).getPassword());
            rememberCheck.setChecked(true);
        }
    }



    /**
     * Request code that onRequestPermissionsResult matches to recognise this app's permission
     * prompt.
     */
    private static final int MULTIPLE_PERMISSIONS = 111;

    private void checkPermissions() {

        String sendSms = Manifest.permission.SEND_SMS;
        String writeReadStorage = Manifest.permission.READ_EXTERNAL_STORAGE;

        List<String> permissions = new ArrayList<>();

        // Only permissions not yet granted are requested; when both are granted, no prompt appears
        // and no result callback follows.
        for (String permission : new String[]{sendSms, writeReadStorage}) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), MULTIPLE_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                if (hasAllowed(grantResults)) {
                    Toast.makeText(getApplicationContext(), "Permission granted.", Toast.LENGTH_LONG).show();
                } else {
                    // On any denial, a dialog explains the requirement, and its OK button closes
                    // the login screen.
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Oops!");
                    alertDialog.setMessage("\n" + "Permission required to use this app.");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                }
                break;
        }
    }


    /**
     * Returns true only for a non-empty array in which every entry is granted. For example,
     * [GRANTED, DENIED] gives false, and an empty array also gives false.
     */
    private boolean hasAllowed(int[] grantResults) {
        boolean hasAllow = false;
        boolean hasDeny = false;

        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasDeny = true;
                    break;
                }
            }

            if (!hasDeny) {
                hasAllow = true;
            }
        }

        return hasAllow;
    }

}
