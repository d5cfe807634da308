/*
 * Lets a user edit an existing client's profile. On start it reads the client id from the
 * launching intent, loads the saved profile from the server into the form, and on submit validates
 * the fields and sends them back as an "edit" request. A new photo comes from a two-option dialog
 * that starts the camera or a gallery picker. Their results arrive in onActivityResult, which
 * stores PNG bytes in imageInByte and sets isImageSelected, the two fields the submit handler
 * reads; a camera shot first goes through a crop activity, so its bytes come from the crop result.
 * The date of birth is edited through a managed date picker dialog whose listener writes
 * dd-MM-yyyy text.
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

public class Edit_Client_SignUP extends BaseActivity {
    /**
     * File URI of the camera output, set when a camera result arrives and handed to the crop
     * intent.
     */
    private Uri picUri;
    private String imgPath;
    ImageView imageview = null;
    /**
     * Client id from the launching intent's "CID" extra; stays 0 when the extra is missing, and is
     * used for the profile lookup, the update request, the image name and the ViewProfile extra.
     */
    int CID = 0;
    String encodedString = "";
    String ImageName = "";
    Bitmap bitmap;
    /**
     * Set only when a gallery or crop result supplies a bitmap; decides whether submit sends
     * Base64 image bytes or an empty string.
     */
    Boolean isImageSelected = false;
    /**
     * PNG bytes of the current picture, written by selectDefaultImage or onActivityResult and
     * encoded on submit.
     */
    byte[] imageInByte;
    private App_Manager app_manager;
    /**
     * Keys read from the update response; BindData uses the literal "success" instead.
     */
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Request codes matched in onActivityResult to tell camera, gallery and crop results apart.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int PICK_FROM_GALLERY = 2;
    private static final int CROP_PIC = 3;

    EditText txtFirstName, txtMiddleName, txtLastName, txtDOB, txtAddress, txtRegion, txtMobile;
    EditText txtEmail, txtPanCardNo, txtAccountNo, txtOccupation, txtReferenceBy, txtAssets;
    Button btnCalender, btnCreateAccount, addImage;
    /**
     * Date the picker opens on; set to today in onCreate and replaced by each date the user picks.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Id passed to showDialog; onCreateDialog builds the date picker only for this value.
     */
    static final int DATE_PICKER_ID = 1111;
    RadioGroup rdoGender;
    RadioButton rdoMale, rdoFemale;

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
        imageview = (ImageView) findViewById(R.id.img);

        // Formats today as dd-MM-yyyy; Calendar months start at 0, so month index 2 becomes "03"
        // and day 5 becomes "05", giving "05-03-" plus the year. BindData later overwrites this
        // text when the profile loads.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        String strMonth = (month + 1 >= 1 && month + 1 <= 9) ? "0" + (month + 1) : (month + 1) + "";
        String strDay = (day >= 1 && day <= 9) ? "0" + (day) : (day) + "";
        txtDOB.setText(strDay + "-" + strMonth + "-" + year);
        // Any failure here, such as an intent without extras, is swallowed and CID stays 0.
        try {
            CID = getIntent().getExtras().getInt("CID");
        } catch (Exception ex) {
        }

        app_manager = new App_Manager(getApplicationContext());

        // For user type "E" the mobile field is read-only, but its text is still read and
        // validated on submit.
        if (app_manager.getUserType().equals("E")) {
            txtMobile.setEnabled(false);
        }

        // Runs after the default date is written, so a loaded profile replaces it.
        BindData();
        btnCreateAccount.setText("Update Profile");
        // The index picked in the dialog follows this array's order: 0 starts the camera, 1 the
        // gallery.
        CharSequence items[] = new CharSequence[]{"Take from Camera", "Select from Gallery"};

        final ArrayAdapter<CharSequence> optionAdapter = new ArrayAdapter<>(this,
                android.R.layout.select_dialog_item, items);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setAdapter(optionAdapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                Log.e("Selected Item", String.valueOf(item));
                if (item == 0) {
                    callCamera();
                }
                if (item == 1) {
                    callGallery();
                }

            }
        });


        // One dialog instance is built here and shown both by the add-image button and by a tap on
        // the picture.
        final AlertDialog dialog = builder.create();

        addImage.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                dialog.show();

            }
        });

        imageview.setOnClickListener(new View.OnClickListener() {


            @Override

            public void onClick(View v) {
                dialog.show();

            }
        });
        btnCalender = (Button) findViewById(R.id.btnCalender);


        btnCreateAccount.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                String firstName = txtFirstName.getText().toString();
                String middleName = txtMiddleName.getText().toString();
                String lastName = txtLastName.getText().toString();


                // With no button checked the gender is empty, and the validation below does not
                // reject that.
                int selectedId = rdoGender.getCheckedRadioButtonId();
                String gender = "";
                switch (selectedId) {
                    case R.id.crdoGenderMale:
                        gender = "Male";
                        break;
                    case R.id.crdoGenderFemale:
                        gender = "Female";
                        break;
                    default:
                        gender = "";
                }


                String dob = txtDOB.getText().toString();
                String address = txtAddress.getText().toString();
                // Region is uppercased and trimmed before checking, so "  ab " becomes "AB" and
                // fails the 3-character test.
                String region = txtRegion.getText().toString().toUpperCase().trim();
                String mobile = txtMobile.getText().toString();
                String emailId = txtEmail.getText().toString();
                String panCardNo = txtPanCardNo.getText().toString();
                String accountNo = txtAccountNo.getText().toString();
                String occupation = txtOccupation.getText().toString();

                String referenceBy = txtReferenceBy.getText().toString();
                String assets = txtAssets.getText().toString();

                // Checks run in order and stop at the first failure, showing one toast; middle
                // name, gender, email and the fields after mobile are not checked.
                if (firstName.equals("")) {
                    show("Please Enter Correct First Name");
                } else if (firstName.length() < 3) {
                    show("First Name can't less than 3 character");
                } else if (lastName.equals("")) {
                    show("Please Enter Correct Last Name");
                } else if (lastName.length() < 3) {
                    show("Last Name can't less than 3 character");
                } else if (dob.equals("") || dob.length() < 8) {
                    show("Please Enter Correct Date of Birth");
                } else if (address.equals("")) {
                    show("Please Enter Correct Address");
                } else if (address.length() < 6) {
                    show("Address can't less than 6 character");
                } else if (region.equals("")) {
                    show("Please Enter Correct Region");
                } else if (region.length() < 3) {
                    show("City Name can't less than 3 character");
                } else if (mobile.equals("") || (mobile.length() < 11) || mobile.length() > 11) {
                    show("Please Enter Correct mobile number");
                } else {

                    // Without a newly picked picture, only the name is sent and the image stays
                    // empty, so the server keeps the saved photo, not the layout's default shown here.
                    if (!isImageSelected) {
                        selectDefaultImage();
                    }

                    UserFunctions userFunction = new UserFunctions();
                    // The image name is always passed, but the bytes only when isImageSelected is
                    // true.
                    encodedString = isImageSelected ? Base64.encodeToString(imageInByte, Base64.DEFAULT) : "";
                    // Sends the whole form as an "edit" request for client CID.
                    JSONObject json = userFunction.registerClient(ImageName, encodedString,
                            firstName, middleName, lastName, gender, dob, address, region, mobile,
                            emailId, panCardNo, accountNo, occupation, referenceBy, assets,"edit",CID,0,"client");
                    try {
                        // The success value is parsed as an int; 1 counts as updated, any other
                        // value shows the server's error_msg.
                        if (json.getString(KEY_SUCCESS) != null) {
                            int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                            if (res == 1) {
                                show("Successfully Updated");
                                // This activity finishes before ViewProfile starts;
                                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                                // ViewProfile in the task, and the CID extra tells it which client
                                // to show.
                                finish();
                                Intent nextScreen = new Intent(getApplicationContext(), ViewProfile.class);
                                nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                nextScreen.putExtra("CID", CID);
                                startActivity(nextScreen);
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
            // On button click show datepicker
            public void onClick(View view) {
                showDialog(DATE_PICKER_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                // Managed dialogs are created once and then reused by showDialog, so the picker is
                // built from the stored date only on first open; year, month and day start as
                // today, not as the loaded date of birth.
                return new DatePickerDialog(this, pickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Captures what the ImageView currently displays through its drawing cache and stores it as
     * PNG bytes with quality 100, naming it "clntid" plus CID plus ".jpg", e.g. "clntid42.jpg" for
     * CID 42. The submit handler calls it when no new picture was chosen.
     */
    public void selectDefaultImage() {
        Bitmap bitmap = null;
        // Get the bitmap
        imageview.setDrawingCacheEnabled(true);
        imageview.buildDrawingCache();
        bitmap = imageview.getDrawingCache();

        // Get the bitmap in byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100/*quality*/, baos);
        imageInByte = baos.toByteArray();

        ImageName = "clntid" + String.valueOf(CID) + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results, and those without a bitmap in "data", are ignored, so the
        // current picture and ImageName stay as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == CAMERA_REQUEST) {
                // The camera wrote to the file given in callCamera; setImageUri rebuilds the same
                // path, so the crop step reads that capture. The result data itself is not read
                // here.
                picUri = setImageUri();
                performCrop();
            } else if (requestCode == PICK_FROM_GALLERY && data.getExtras() != null && data.getExtras().getParcelable("data") != null) {
                Bundle extras2 = data.getExtras();

                if (extras2 != null) {
                    Bitmap photo = extras2.getParcelable("data");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    imageInByte = bos.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
                    imageview.setImageBitmap(bitmap);
                    ImageName = "clntid" + String.valueOf(CID) + ".jpg";
                    Log.d("ImageName", ImageName);
                    isImageSelected = true;
                }
                Bundle extras = data.getExtras();
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 50, bos);
                imageInByte = bos.toByteArray();
                ImageName = "clntid" + String.valueOf(CID) + ".jpg";
                imageview.setImageBitmap(photo);
                isImageSelected = true;
            } else if (requestCode == CROP_PIC && data.getExtras() != null && data.getExtras().getParcelable("data") != null) {
                Bundle extras = data.getExtras();
                Bitmap photo = extras.getParcelable("data");
                // Convert it to byte
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 50, bos);
                imageInByte = bos.toByteArray();

                ImageName = "clntid" + String.valueOf(CID) + ".jpg";

                // Set the image to imageview
                imageview.setImageBitmap(photo);
                isImageSelected = true;
            }
        }
    }


    /**
     * Sends the camera file to a crop activity with a 1:1 aspect ratio and 256x256 output; its
     * bitmap comes back as a CROP_PIC result. A device without a handler for this action gets a
     * toast, and the picture stays unchanged.
     */
    private void performCrop() {
        try {
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(picUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            // retrieve data on return
            intent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(intent, CROP_PIC);
        } catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "This device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Points at image.png in the DCIM/Camera folder of external storage; every call yields the
     * same path, so a new capture replaces the previous file.
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", "image" + ".png");
        Uri imgUri = Uri.fromFile(file);
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    /**
     * Asks a camera app to write the full-size photo to the setImageUri file; the CAMERA_REQUEST
     * result then triggers the crop.
     */
    public void callCamera() {


        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        startActivityForResult(cameraIntent, CAMERA_REQUEST);

    }

    /**
     * Opens a chooser for any image content, passing crop extras (1:1 aspect, 190x200 output,
     * return-data) that a picker may honour; the bitmap is read from the "data" extra in
     * onActivityResult.
     */
    public void callGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 190);
        intent.putExtra("outputY", 200);
        // retrieve data on return
        intent.putExtra("return-data", true);
        startActivityForResult(
                Intent.createChooser(intent, "Complete action using"),
                PICK_FROM_GALLERY);
    }

    /**
     * Loads client CID's profile and copies each field into the form. A success value other than 1
     * shows "Error". A JSONException is only logged, so fields set before the failing key stay
     * filled. Any other exception, such as a null response, shows "Server Problem".
     */
    private void BindData() {
        try {
            UserFunctions userFunction = new UserFunctions();
            JSONObject json = userFunction.GetClientProfile(CID, "client");
            try {
                if (json.getString("success") != null) {
                    int res = Integer.parseInt(json.getString("success"));
                    if (res == 1) {
                        JSONObject json_user = json.getJSONObject("user");
                        txtFirstName.setText(json_user.getString("FirstName"));
                        txtMiddleName.setText(json_user.getString("MiddleName"));
                        txtLastName.setText(json_user.getString("LastName"));

                        // Only "Male" checks the male button; any other value, including an empty
                        // one, checks Female.
                        String gender = json_user.getString("Gender");
                        if (gender.equals("Male")) {
                            rdoMale.setChecked(true);
                            rdoFemale.setChecked(false);
                        } else {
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
     * Stores the picked date for later dialog creation and writes it to txtDOB as dd-MM-yyyy,
     * padding single-digit days and the 1-based month with a zero, e.g. month index 10 and day 3
     * give "03-11-" plus the year.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String strMonth = "";
            if (month + 1 >= 1 && month + 1 <= 9) {
                strMonth = "0" + (month + 1);
            } else {
                strMonth = "" + (month + 1);
            }

            String strDay = "";
            if (day >= 1 && day <= 9) {
                strDay = "0" + (day);
            } else {
                strDay = "" + day;
            }
            // set selected date into textview
            txtDOB.setText(strDay + "-" + strMonth + "-" + year);

        }
    };

    /**
     * Long toast used for validation errors and server messages.
     */
    public void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
