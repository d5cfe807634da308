/*
 * Collects employee registration fields, checks them in a fixed order, and shows a toast for the
 * first rule that fails. When all checks pass, it sends the values through
 * UserFunctions.registerEmp and closes the screen when the reply's success value is 1. The
 * calendar button calls showDialog with DATE_PICKER_ID. onCreateDialog builds a DatePickerDialog
 * from the day, month and year fields, and its listener writes the chosen date back to those
 * fields and to the birth-date box as dd-MM-yyyy.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpSignUP extends BaseActivity {
    Button btnCreateAccount,btnCalender;
    EditText txtName,txtPassword,txtCPassword,txtDOB,txtDesignation,txtAddress,txtMobile,txtEmail,txtWRegion,txtSalary;
    RadioGroup rdoGender;
    private int day, month, year;
    /**
     * Request code that showDialog passes and onCreateDialog matches; its value matters only in
     * that the two agree.
     */
    static final int DATE_PICKER_ID = 1111;
    //JSON Response node names
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_signup);
        txtName = (EditText)findViewById(R.id.etxtName);
        txtPassword = (EditText)findViewById(R.id.etxtPass);
        txtCPassword = (EditText)findViewById(R.id.etxtCPass);
        rdoGender = (RadioGroup)findViewById(R.id.erdoGender);
        txtDOB = (EditText)findViewById(R.id.etxtDOB);
        txtDesignation = (EditText)findViewById(R.id.etxtDesignation);
        txtAddress = (EditText)findViewById(R.id.etxtAddress);
        txtMobile = (EditText)findViewById(R.id.etxtMobile);
        txtEmail = (EditText)findViewById(R.id.etxtEmail);
        txtWRegion = (EditText)findViewById(R.id.etxtRegion);
        txtSalary = (EditText)findViewById(R.id.etxtSalary);
        // Seeds the picker with today's date, while the birth-date box gets a fixed default. The
        // first picker opening therefore shows today, not the text in the box.
        final Calendar cal = Calendar.getInstance();
        year  = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day   = cal.get(Calendar.DAY_OF_MONTH);
        txtDOB.setText("01-01-1990");
        btnCalender = (Button)findViewById(R.id.ebtnCalender);
        btnCreateAccount = (Button)findViewById(R.id.ebuttonCreateAccount);
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String name = txtName.getText().toString().trim();
                String password = txtPassword.getText().toString().trim();
                String cpassword = txtCPassword.getText().toString().trim();
                // The empty string is the signal the gender check below looks for.
                String genderName = "";
                // The gender string stays empty when neither button is checked; a check below
                // rejects that.
                int gender = rdoGender.getCheckedRadioButtonId();
                switch(gender)
                {
                    case R.id.erdoGenderMale:genderName="Male";break;
                    case R.id.erdoGenderFemale:genderName="Female";break;
                }
                // Today's date in dd-MM-yyyy is computed on each click and sent as the datetime
                // argument of the registration call.
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                Calendar c = Calendar.getInstance();
                String datetime = df.format(c.getTime());
                String DOB = txtDOB.getText().toString();
                String designation = txtDesignation.getText().toString();
                String address = txtAddress.getText().toString();
                String mobile = txtMobile.getText().toString();
                String email = txtEmail.getText().toString();
                String salary = txtSalary.getText().toString().trim();
                // The working city is upper-cased and trimmed, so its length check below counts
                // characters without surrounding spaces.
                String wcity = txtWRegion.getText().toString().toUpperCase().trim();

                // Each branch stops the chain, so only the first failure is reported. Name and
                // both passwords are trimmed before checking. For example, "  Al  " becomes "Al",
                // whose length 2 fails the 3-character rule. The password must have at least 6
                // characters and equal the confirmation. The birth date is checked only for a
                // length of at least 8, not for format. The salary is rejected only when empty or
                // exactly "0". The mobile number must be exactly 11 characters, and the email at
                // least 6.
                if (name.equals("")) {
                    show("Please Enter Correct Name");
                } else if (name.length()<3) {
                    show("Name can't less than 3 character");
                }else if (password.equals("")) {
                    show("Please Enter Correct Password");
                } else if (!password.equals("") && password.length() < 6) {
                    show("Please Enter Strong Password");
                } else if (!password.equals(cpassword)) {
                    show("Confirm Password should be same");
                } else if (genderName.equals("")) {
                    show("Please Select Gender");
                } else if (DOB.equals("")||DOB.length()<8) {
                    show("Please Enter Correct Date of Birth");
                } else if(salary.equals("")||salary.equals("0")){
                    show("Salary can't be blank or zero");
                }else if (designation.equals("")||designation.length()<3) {
                    show("Please Enter Correct Designation");
                }else if (address.equals("")||address.length()<6) {
                    show("Please Enter Correct Address");
                } else if (mobile.equals("")||mobile.length()<11||mobile.length()>11) {
                    show("Please Enter Correct mobile number");
                } else if (email.equals("")||email.length()<6) {
                    show("Please Enter Correct Email empid");
                }
                else if (wcity.equals("")) {
                    show("Please Enter Correct Working City");
                } else if (wcity.length()<3){
                        show("Working City can't be less than 3 character");
                }
                else {
                    UserFunctions userFunction = new UserFunctions();
                    // Runs only when every check above has passed, using the trimmed and
                    // upper-cased values from above.
                    JSONObject json = userFunction.registerEmp(name,password,genderName,DOB,salary,designation,address,mobile,email, datetime,wcity,"create",0);
                    try {
                        // getString throws JSONException when the key is absent. The catch only
                        // prints it, so no toast appears in that case.
                        if (json.getString(KEY_SUCCESS) != null) {
                            // The success value is read as text and parsed. 1 shows a confirmation
                            // and closes the screen; any other number shows the reply's error_msg.
                            int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                            if(res == 1){
                                show("Successfully created");
                                finish();
                            }
                            else
                            {
                                show(json.getString(KEY_ERROR_MSG));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }});

            btnCalender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(DATE_PICKER_ID);
                }
            });
        }

    /**
     * Returns a picker only for DATE_PICKER_ID and null for any other id. The activity keeps the
     * returned dialog and reuses it on later showDialog calls, so reopening shows the last picked
     * date.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                return new DatePickerDialog(this, pickerListener, year, month,day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Storing the pick in the fields keeps the values that seed the picker in step with
            // the text box.
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // Month is stored 0-based, hence the +1. Day and month are zero-padded, so day 5 and
            // month index 2 give "05-03-" then the year, as dd-MM-yyyy.
            txtDOB.setText(new StringBuilder().append(day < 10 ? "0" : "").append(day).
                    append("-").append(month < 9 ? "0" : "").append((month + 1)).append("-").append(year));
        }
    };

    /**
     * Shared by every validation branch and the server reply. A long toast keeps each message on
     * screen for the longer standard duration.
     */
    public void show(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
    }
}
