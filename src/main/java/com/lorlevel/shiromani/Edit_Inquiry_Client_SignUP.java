/*
 * Lets a user edit an existing inquiry client's profile. onCreate reads the record id CID from the
 * launching intent, fills the form from the server through BindData, and wires the image, date and
 * update buttons. A photo comes either from the camera, whose saved file is then sent to a crop
 * activity, or from a gallery picker asked to crop. onActivityResult stores the result as PNG
 * bytes in imageInByte, names it after CID and sets isImageSelected. The update button validates
 * the fields and sends them with "edit", the CID and "inquiry" to registerClient; on a success
 * flag of 1 it closes and opens the inquiry list that matches the user type.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Inquiry_Client_SignUP extends BaseActivity {
    /**
     * Key whose value, parsed as an integer, is 1 on success in both the profile reply and the
     * update reply.
     */
    private static final String KEY_SUCCESS = "success";
    /**
     * Key read for the message that is shown when the update reply's success flag isn't 1.
     */
    private static final String KEY_ERROR_MSG = "error_msg";

    EditText txtFirstName, txtMiddleName, txtLastName, txtDOB, txtMobile;
    EditText txtEmail, txtPanCardNo, txtAccountNo, txtReferenceBy, txtRegion;
    EditText txtOccupation, txtAssets, txtAddress;
    private App_Manager app_manager;
    Button btnCreateAccount, addImage;
    RadioGroup rdoGender;
    RadioButton rdoMale, rdoFemale;

    // Capture Image
    private static final int CAMERA_REQUEST = 1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each of the
     * three differs, so every result reaches its own case.
     */
    private static final int PICK_FROM_GALLERY = 2;
    private static final int CROP_PIC = 3;
    /**
     * File Uri of the camera output, set again in onActivityResult before cropping so the crop
     * reads the same file.
     */
    private Uri picUri;
    ImageView imageview = null;
    Bitmap bitmap;
    private String imgPath;
    /**
     * PNG bytes of the current picture; they are Base64-encoded for upload only when
     * isImageSelected is true.
     */
    byte[] imageInByte;
    /**
     * Record id from the launching intent; it stays 0 when no extras were passed, and is used both
     * to load the profile and in the image name.
     */
    int CID = 0;
    String encodedString;
    String ImageName = "";

    /**
     * Dialog id for showDialog and onCreateDialog, a separate number space from the activity
     * request codes.
     */
    static final int DATE_PICKER_ID = 1111;
    /**
     * Date the picker opens at; month is zero-based, as Calendar and DatePicker use it.
     */
    private int year;
    private int month;
    private int day;
    Button btnCalender;
    /**
     * Set only by a gallery or crop result that carries a bitmap; it decides whether the image
     * bytes are encoded for upload.
     */
    Boolean isImageSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_signup);

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        rdoGender = (RadioGroup) findViewById(R.id.crdoGender);
        rdoMale = (RadioButton) findViewById(R.id.crdoGenderMale);
        rdoFemale = (RadioButton) findViewById(R.id.crdoGenderFemale);
        txtDOB = (EditText) findViewById(R.id.txtDOB);
        txtAddress = (EditText) findViewById(R.id.txtAddress);
        txtRegion = (EditText) findViewById(R.id.txtRegion);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPanCardNo = (EditText) findViewById(R.id.txtPanCardNo);
        txtAccountNo = (EditText) findViewById(R.id.txtAccountNo);
        txtOccupation = (EditText) findViewById(R.id.txtOccupation);
        txtReferenceBy = (EditText) findViewById(R.id.txtReferenceBy);
        txtAssets = (EditText) findViewById(R.id.txtAssets);
        btnCreateAccount = (Button) findViewById(R.id.btnCreateAccount);

        addImage = (Button) findViewById(R.id.btnAddImage);
        imageview = (ImageView)findViewById(R.id.img);

        // Seeds year, month and day with today, so the picker and the DOB field start at the
        // current date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar months run from 0 to 11, so one is added before zero-padding; for day 5 and
        // month index 2 the text becomes "05-03-" followed by the year.
        String monthFinal = month + 1 >=1 && month + 1<=9 ? "0" + (month + 1) : "" + (month + 1);
        String dayFinal = day >=1 && day<=9 ? "0" + (day) : "" + (day);
        txtDOB.setText(dayFinal + "-" + monthFinal + "-" + year);

        // getExtras() returns null when the intent has no extras, which throws here and leaves CID
        // at 0; getInt also gives 0 for a missing key.
        try{
            CID = getIntent().getExtras().getInt("CID");
        }
        catch (Exception ex){}

        app_manager = new App_Manager(getApplicationContext());
        // BindData overwrites the DOB set above with the stored value, while year, month and day
        // keep today's date for the picker.
        BindData();
        btnCreateAccount.setText("Update Profile");

        ////////// Handling Capture Image Events //////////

        String dialogList[] = { "Take from Camera", "Select from Gallery" };
        // One dialog serves both the button and the image; item index 0 opens the camera and index
        // 1 the gallery.
        ArrayAdapter<String> itemlist = new ArrayAdapter<String>(Edit_Inquiry_Client_SignUP.this,
                android.R.layout.select_dialog_item, dialogList);

        AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Inquiry_Client_SignUP.this);
        builder.setTitle("Select Option");
        builder.setAdapter(itemlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.e("Selected Item", String.valueOf(which));
                if (which == 0) {
                    callCamera();
                }
                if (which == 1) {
                    callGallery();
                }
            }
        });
        // Built once and shown again on each click, so the choices are not rebuilt.
        final AlertDialog actions = builder.create();

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actions.show();
            }
        });
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.show();
            }
        });

        btnCalender = (Button) findViewById(R.id.btnCalender);

        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String FirstName = txtFirstName.getText().toString();
                String MiddleName = txtMiddleName.getText().toString();
                String LastName = txtLastName.getText().toString();

                String Gender = "";
                // With neither radio button checked, Gender stays empty and is sent that way.
                switch (rdoGender.getCheckedRadioButtonId()) {
                    case R.id.crdoGenderMale:
                        Gender = "Male";
                        break;
                    case R.id.crdoGenderFemale:
                        Gender = "Female";
                        break;
                }

                String DOB = txtDOB.getText().toString();
                String Address = txtAddress.getText().toString();
                // Only Region is trimmed and upper-cased, so "  abc " becomes "ABC" and passes the
                // 3-character check.
                String Region = txtRegion.getText().toString().toUpperCase().trim();
                String Mobile = txtMobile.getText().toString();
                String Email = txtEmail.getText().toString();
                String PanCardNo = txtPanCardNo.getText().toString();
                String AccountNo = txtAccountNo.getText().toString();
                String Occupation = txtOccupation.getText().toString();
                String ReferenceBy = txtReferenceBy.getText().toString();
                String Assets = txtAssets.getText().toString();

                // Checks run in order and only the first failure is shown; a first name of "Al"
                // stops at the length check.
                if (FirstName.equals("")) {
                    show("Please Enter Correct First Name");
                } else if (FirstName.length() < 3) {
                    show("First Name can't less than 3 character");
                } else if (LastName.equals("")) {
                    show("Please Enter Correct Last Name");
                } else if (LastName.length() < 3) {
                    show("Last Name can't less than 3 character");
                } else if (Region.equals("")) {
                    show("Please Enter Correct Region");
                } else if (Region.length() < 3) {
                    show("City Name can't less than 3 character");
                } else if (Mobile.equals("") || Mobile.length() < 11 || Mobile.length() > 11) {
                    show("Please Enter Correct mobile number");
                }
                else {

                    // With no new picture, only the name is sent and the image stays empty, so the
                    // server keeps the saved photo, not the layout's default shown here.
                    if(!isImageSelected)
                    {
                        selectDefaultImage();
                    }

                    UserFunctions userFunction = new UserFunctions();
                    // Base64.DEFAULT wraps the encoded text with line breaks every 76 characters.
                    encodedString = isImageSelected ? Base64.encodeToString(imageInByte, Base64.DEFAULT) : "";
                    // The reply is read straight after this call, so registerClient must return
                    // the parsed JSON before the handler continues.
                    JSONObject json = userFunction.registerClient(ImageName, encodedString, FirstName, MiddleName, LastName, Gender,
                            DOB, Address, Region, Mobile, Email, PanCardNo, AccountNo, Occupation, ReferenceBy, Assets,
                            "edit", CID,0,"inquiry");
                    try {
                        // getString throws JSONException for a missing key rather than returning
                        // null, so a reply without "success" ends in the catch below with no
                        // message shown.
                        if (json.getString(KEY_SUCCESS) != null) {
                            int flag = Integer.parseInt(json.getString(KEY_SUCCESS));

                            if (flag == 1) {
                                show("Successfully Updated");
                                // finish() only schedules the close, so the intent below is still
                                // started from this activity.
                                finish();
                                Intent listIntent;
                                // User type "A" opens Inquiry_List; any other value opens the
                                // employee list.
                                if (app_manager.getUserType().equals("A")) {
                                    listIntent = new Intent(getApplicationContext(), Inquiry_List.class);
                                } else {
                                    listIntent = new Intent(getApplicationContext(), Inquiry_List_Emp.class);
                                }
                                // CLEAR_TOP removes the activities above an existing list instance
                                // in the back stack instead of stacking another copy on top.
                                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(listIntent);
                            } else {
                                show(json.getString(KEY_ERROR_MSG));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time for an id and reuses the dialog afterwards, so
        // later openings show the picker's last value.
        switch (id) {
            case DATE_PICKER_ID:
                return new DatePickerDialog(this, pickerListener, year, month, day);
        }
        // Any other id gives no dialog.
        return null;
    }


    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Stored so the fields track the chosen date; day 12 with month index 10 gives
            // "12-11-" and the year, using the same padding as onCreate.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            String monthFinal = month + 1 >=1 && month + 1<=9 ? "0" + (month + 1) : "" + (month + 1);
            String dayFinal = day >=1 && day<=9 ? "0" + (day) : "" + (day);

            txtDOB.setText(dayFinal + "-" + monthFinal + "-" + year);
        }
    };

    /**
     * Takes whatever the ImageView is drawing right now, the layout's default, into imageInByte and
     * names it. PNG is lossless, so the quality value 100 is ignored.
     */
    public void selectDefaultImage(){
        imageview.setDrawingCacheEnabled(true);
        imageview.buildDrawingCache();
        // Runs only when no picture was picked, so the cache holds whatever the layout put in the
        // view.
        Bitmap bitmap = imageview.getDrawingCache();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        imageInByte = stream.toByteArray();
        // Same name pattern as the picker results: CID 42 gives "inqid42.jpg" whatever the byte
        // format.
        ImageName = "inqid" + String.valueOf(CID) + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through, leaving the current picture and flags
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bitmap thePic;
            switch (requestCode) {
                case CAMERA_REQUEST:
                    // setImageUri returns the same path the camera wrote to, so the crop reads
                    // that file.
                    picUri = setImageUri();
                    performCrop();
                    break;
                case PICK_FROM_GALLERY:
                    Bundle extras2 = data.getExtras();
                    if (extras2 != null && extras2.getParcelable("data") != null) {
                        // "data" is the bitmap the picker returns because return-data was
                        // requested. With no extras or no bitmap there, nothing changes.
                        Bitmap photo = extras2.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bytes are decoded back into a bitmap for display, so the view shows
                        // what will be uploaded.
                        photo.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        imageInByte = stream.toByteArray();
                        bitmap = BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
                        imageview.setImageBitmap(bitmap);

                        ImageName = "inqid" + String.valueOf(CID) + ".jpg";
                        Log.d("ImageName",ImageName);
                        isImageSelected = true;
                    }
                    break;
                case CROP_PIC:
                    Bundle extras = data.getExtras();
                    // Without a returned bitmap the crop counts as nothing chosen and
                    // isImageSelected keeps its value.
                    if (extras == null || extras.getParcelable("data") == null) break;
                    thePic = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thePic.compress(Bitmap.CompressFormat.PNG, 50, stream);
                    imageInByte = stream.toByteArray();
                    ImageName = "inqid" + String.valueOf(CID) + ".jpg";
                    imageview.setImageBitmap(thePic);
                    isImageSelected = true;
                    break;
            }
        }
    }

    private void performCrop() {
        try {
            // Asks for a square crop of 256 by 256 returned inline as "data" for the CROP_PIC
            // case; without a handler only a toast appears and the picture is unchanged.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC);
        }
        catch (ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public Uri setImageUri() {
        // The path is the same on every call, image.png in DCIM/Camera on external storage, so
        // each capture overwrites the previous one.
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", "image.png");
        Uri imgUri = Uri.fromFile(file);
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    public void callCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the full photo to that file rather than returning it, which is why the
        // result case goes through the crop step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        startActivityForResult(intent, CAMERA_REQUEST);

    }

    public void callGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The crop extras ask the picker for a 190 by 200 bitmap returned as "data"; a picker that
        // ignores them returns none, and the result case then does nothing.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 190);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_GALLERY);
    }

    private void BindData() {
        try {

            UserFunctions userFunction = new UserFunctions();
            // Loads the stored record for CID; a reply with success 1 fills each field from its
            // "user" object.
            JSONObject json = userFunction.GetClientProfile(CID, "inquiry");
            try {
                // A missing key in the reply or in the user object throws JSONException, which
                // stops filling at that field and is only printed.
                if (json.getString(KEY_SUCCESS) != null) {
                    int flag = Integer.parseInt(json.getString(KEY_SUCCESS));

                    if (flag == 1) {
                        JSONObject json_user = json.getJSONObject("user");

                        txtFirstName.setText(json_user.getString("FirstName"));
                        txtMiddleName.setText(json_user.getString("MiddleName"));
                        txtLastName.setText(json_user.getString("LastName"));

                        // Any Gender other than "Male", including an empty one, checks Female.
                        if(json_user.getString("Gender").equals("Male")){
                            rdoMale.setChecked(true);
                            rdoFemale.setChecked(false);
                        }
                        else {
                            rdoMale.setChecked(false);
                            rdoFemale.setChecked(true);
                        }

                        txtDOB.setText(json_user.getString("DOB"));
                        txtAddress.setText(json_user.getString("Address"));
                        txtRegion.setText(json_user.getString("Region"));
                        txtMobile.setText(json_user.getString("Mobile"));
                        txtEmail.setText(json_user.getString("Email"));
                        txtPanCardNo.setText(json_user.getString("PanCardNo"));
                        txtAccountNo.setText(json_user.getString("AccountNo"));
                        txtOccupation.setText(json_user.getString("Occupation"));
                        txtReferenceBy.setText(json_user.getString("ReferenceBy"));
                        txtAssets.setText(json_user.getString("Assets"));

                    } else {
                        show("Error");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            show("Server Problem");
        }
    }

    /**
     * Long toast used for every validation and result message on this screen.
     */
    public void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

}
