/*
 * Collects a new client's details in a form, checks them in a fixed order, and sends them with a
 * photo to the server as a "create" request through UserFunctions.registerClient. The new record
 * is owned by the employee id that App_Manager holds. The photo can come from the camera followed
 * by a square crop, or from the gallery. When neither of those gives a bitmap, the code uses
 * whatever the ImageView currently draws, so imageInByte always holds PNG bytes before they are
 * Base64-encoded. The year, month and day fields are shared by the date picker and setDOB, which
 * writes them into the date-of-birth field. Subclasses change three hooks: the isClient value, the
 * image name, and whether date of birth and address are checked.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new client owned by the signed-in employee: the create counterpart of
 * Edit_Client_SignUP on the same layout. Inquiry_Client_SignUP reuses it for inquiries.
 */
public class Client_SignUP extends BaseActivity {
    /**
     * Reply keys: success holds "1" when the server accepted the record, and error_msg holds the
     * text shown when it did not.
     */
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_ERROR_MSG = "error_msg";
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell the camera
     * result, which only starts a crop, from the gallery and crop results, which carry the bitmap.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int PICK_FROM_GALLERY = 2;
    private static final int CROP_PIC = 3;
    /**
     * Id passed to showDialog; onCreateDialog builds the date picker only for this id.
     */
    static final int DATE_PICKER_ID = 1111;

    EditText txtFirstName, txtMiddleName, txtLastName, txtDOB, txtAddress, txtRegion, txtMobile;
    EditText txtEmail, txtPanCardNo, txtAccountNo, txtOccupation, txtReferenceBy, txtAssets;
    Button btnCalender, btnCreateAccount, addImage;
    RadioGroup rdoGender;
    ImageView imageview;
    /**
     * PNG bytes of the photo to send, written by setImage. It stays null until a photo is picked
     * or selectDefaultImage runs at submit time.
     */
    byte[] imageInByte;
    /**
     * Set once a gallery or crop result carried a bitmap. While it is false, submitting falls back
     * to the ImageView's current picture.
     */
    Boolean isImageSelected = false;
    /**
     * Date shared by the picker and setDOB. The month is zero-based, as Calendar and
     * DatePickerDialog give it.
     */
    private int year, month, day;

    /** Sent as isClient. */
    protected String isClient() {
        return "client";
    }

    /** The id is unknown before creation, so the name carries 0, as the edit screen's would. */
    protected String imageName() {
        return "clntid0.jpg";
    }

    /** Clients need a date of birth and an address; inquiries don't. */
    protected boolean checkDobAndAddress() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_signup);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        rdoGender = (RadioGroup) findViewById(R.id.crdoGender);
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
        btnCalender = (Button) findViewById(R.id.btnCalender);
        addImage = (Button) findViewById(R.id.btnAddImage);
        imageview = (ImageView) findViewById(R.id.img);

        // The date field starts at today's date, so a client form passes the date-of-birth length
        // check unless the user clears or shortens it.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        setDOB();

        // Index 0 of this list starts the camera and index 1 the gallery, matching the checks in
        // the click listener below.
        String dialogList[] = {"Take from Camera", "Select from Gallery"};
        ArrayAdapter<String> itemlist = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item, dialogList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setAdapter(itemlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    callCamera();
                }
                if (which == 1) {
                    callGallery();
                }
            }
        });
        // One dialog is built once and reused. Both the add-image button and the picture itself
        // open it.
        final AlertDialog actions = builder.create();
        View.OnClickListener showActions = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.show();
            }
        };
        addImage.setOnClickListener(showActions);
        imageview.setOnClickListener(showActions);

        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog calls onCreateDialog with this id to build the picker.
                showDialog(DATE_PICKER_ID);
            }
        });

        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String FirstName = txtFirstName.getText().toString();
                String LastName = txtLastName.getText().toString();
                String Gender = "";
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
                // Region is upper-cased and trimmed before it is checked and sent, so " dhaka " is
                // stored as DHAKA. The other fields go as typed.
                String Region = txtRegion.getText().toString().toUpperCase().trim();
                String Mobile = txtMobile.getText().toString();

                // Checks run in order and only the first failure is shown. For example, a
                // two-letter first name stops at the first-name length check even when the mobile
                // is also wrong.
                if (FirstName.equals("")) {
                    show("Please Enter Correct First Name");
                } else if (FirstName.length() < 3) {
                    show("First Name can't less than 3 character");
                } else if (LastName.equals("")) {
                    show("Please Enter Correct Last Name");
                } else if (LastName.length() < 3) {
                    show("Last Name can't less than 3 character");
                } else if (checkDobAndAddress() && (DOB.equals("") || DOB.length() < 8)) {
                    show("Please Enter Correct Date of Birth");
                } else if (checkDobAndAddress() && Address.equals("")) {
                    show("Please Enter Correct Address");
                } else if (checkDobAndAddress() && Address.length() < 6) {
                    show("Address can't less than 6 character");
                } else if (Region.equals("")) {
                    show("Please Enter Correct Region");
                } else if (Region.length() < 3) {
                    show("City Name can't less than 3 character");
                } else if (Mobile.equals("") || Mobile.length() < 11 || Mobile.length() > 11) {
                    show("Please Enter Correct mobile number");
                } else {
                    // Without a picked photo, the picture the ImageView shows is sent.
                    if (!isImageSelected) {
                        selectDefaultImage();
                    }
                    // Base64.DEFAULT wraps the output into lines and ends it with a line break.
                    String encodedString = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                    int empID = new App_Manager(getApplicationContext()).getEmpID();
                    // "create" with id 0 asks the server to add a record. The hooks supply the
                    // image name and the client or inquiry kind.
                    JSONObject json = new UserFunctions().registerClient(imageName(), encodedString,
                            FirstName, txtMiddleName.getText().toString(), LastName, Gender, DOB, Address,
                            Region, Mobile, txtEmail.getText().toString(), txtPanCardNo.getText().toString(),
                            txtAccountNo.getText().toString(), txtOccupation.getText().toString(),
                            txtReferenceBy.getText().toString(), txtAssets.getText().toString(),
                            "create", 0, empID, isClient());
                    try {
                        // getString throws JSONException when the key is absent. The catch below
                        // only prints it, so the form stays open without a message.
                        if (json.getString(KEY_SUCCESS) != null) {
                            // Only 1 counts as success and closes the form. Any other number shows
                            // the server's error_msg.
                            if (Integer.parseInt(json.getString(KEY_SUCCESS)) == 1) {
                                show("Successfully created");
                                finish();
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
    }

    /** Shows the picked date as padded dd-MM-yyyy. */
    private void setDOB() {
        // The month is zero-based, so it is shifted by one before padding. For example, year 1990,
        // month 2 and day 5 show as 05-03-1990.
        String monthFinal = month + 1 <= 9 ? "0" + (month + 1) : "" + (month + 1);
        String dayFinal = day <= 9 ? "0" + day : "" + day;
        txtDOB.setText(dayFinal + "-" + monthFinal + "-" + year);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                // The picker opens on the held date and reports the chosen date through
                // pickerListener.
                return new DatePickerDialog(this, pickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Stores the chosen date in the shared fields and rewrites the date-of-birth field through
     * setDOB.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            setDOB();
        }
    };

    /** Takes the picture the ImageView shows now, as PNG. */
    public void selectDefaultImage() {
        // The drawing cache gives a bitmap of the view as it is drawn now. That is the layout's
        // default picture when nothing was picked.
        imageview.setDrawingCacheEnabled(true);
        imageview.buildDrawingCache();
        setImage(imageview.getDrawingCache(), 100);
    }

    private void setImage(Bitmap photo, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Both callers compress as PNG, which ignores the quality argument, so 100 and 50 give the
        // same bytes. imageInByte is replaced on each call.
        photo.compress(Bitmap.CompressFormat.PNG, quality, stream);
        imageInByte = stream.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the photo and isImageSelected unchanged.
        if (resultCode == RESULT_OK) {
            // Only a camera result starts the crop. Gallery and crop results are used only when
            // their extras hold a non-null "data" bitmap; otherwise the current picture stays.
            if (requestCode == CAMERA_REQUEST) {
                // The camera's own result data is not read; the crop is started on the fixed file
                // the camera was told to write.
                performCrop(setImageUri());
            } else if ((requestCode == PICK_FROM_GALLERY || requestCode == CROP_PIC) && data.getExtras() != null
                    && data.getExtras().getParcelable("data") != null) {
                // Both the gallery and the crop return the bitmap in "data" (return-data).
                Bitmap photo = data.getExtras().getParcelable("data");
                // The bitmap is kept as PNG bytes, shown in the ImageView, and marked as chosen so
                // the default picture is not taken instead.
                setImage(photo, 50);
                imageview.setImageBitmap(photo);
                isImageSelected = true;
            }
        }
    }

    /**
     * Asks any app that handles the crop action for a square 256 by 256 result returned inline. If
     * no such app exists, only a toast appears and no photo is set.
     */
    private void performCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /** The camera writes to this one fixed file, which the crop then reads. */
    public Uri setImageUri() {
        // Every camera capture overwrites the same image.png under DCIM/Camera on external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", "image.png");
        return Uri.fromFile(file);
    }

    public void callCamera() {
        // EXTRA_OUTPUT makes the camera write its picture to the file, which the crop then reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    public void callGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Asks the gallery to crop to 190 by 200 pixels and return the bitmap inline. A gallery
        // that ignores these extras returns only an address, which onActivityResult skips.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 190);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // The chooser wraps the request; its result still arrives under PICK_FROM_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_GALLERY);
    }

    /**
     * Long toast used for every validation refusal and server reply.
     */
    public void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
