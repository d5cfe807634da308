/*
 * Screen for editing an existing employee profile. onCreate finds the form views, reads the
 * employee id from App_Manager, and calls BindData, which fetches the profile through
 * UserFunctions and fills the form. The submit button validates the fields and sends them to
 * registerEmp with the mode "edit" and the same id. A date picker writes the date of birth into
 * the form, using year, month and day fields shared with onCreateDialog. All feedback appears as
 * long toasts.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_EmpSignUP extends BaseActivity {
	EditText txtName, txtPassword, txtCPassword, txtDOB, txtDesignation,
			txtAddress, txtMobile, txtWRegion, txtEmail,txtSalary;
	Button btnCalender, btnCreateAccount;
	RadioGroup rdoGender;
	RadioButton rdoMale, rdoFemale;

	/**
	 * year, month and day give the picker its starting date. They start at today and are
	 * overwritten by onDateSet. As in Calendar, month is zero-based.
	 */
	private int year;
	private int month;
	private int day;
	static final int DATE_PICKER_ID = 1111;
	App_Manager app_manager;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Loaded from App_Manager in onCreate; used both to fetch the profile and to submit the
	 * update.
	 */
	int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_signup);
		
		txtName = (EditText) findViewById(R.id.etxtName);
		txtPassword = (EditText) findViewById(R.id.etxtPass);
		txtCPassword = (EditText) findViewById(R.id.etxtCPass);
		rdoGender = (RadioGroup) findViewById(R.id.erdoGender);
		rdoMale = (RadioButton) findViewById(R.id.erdoGenderMale);
		rdoFemale = (RadioButton) findViewById(R.id.erdoGenderFemale);
		txtDOB = (EditText) findViewById(R.id.etxtDOB);
		txtDesignation = (EditText) findViewById(R.id.etxtDesignation);
		txtAddress = (EditText) findViewById(R.id.etxtAddress);
		txtMobile = (EditText) findViewById(R.id.etxtMobile);
		txtEmail = (EditText) findViewById(R.id.etxtEmail);
		txtWRegion = (EditText) findViewById(R.id.etxtRegion);
		txtSalary = (EditText) findViewById(R.id.etxtSalary);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		// Placeholder date; BindData replaces it when the profile loads.
		txtDOB.setText("01-01-1990");
		
		btnCalender = (Button) findViewById(R.id.ebtnCalender);
		btnCreateAccount = (Button) findViewById(R.id.ebuttonCreateAccount);

		app_manager = new App_Manager(getApplicationContext());
		// This must run before BindData below, because BindData fetches the profile by this id.
		id = app_manager.getEmpID();

		BindData();
		btnCreateAccount.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				String Name = txtName.getText().toString().trim();
				String Password = txtPassword.getText().toString().trim();
				String CPassword = txtCPassword.getText().toString().trim();
				String Gender = "";
				// If neither radio button is checked, Gender stays an empty string and is
				// submitted that way; no rule below checks it.
				switch (rdoGender.getCheckedRadioButtonId()) {
				case R.id.erdoGenderFemale:
					Gender = "Female";
					break;
				case R.id.erdoGenderMale:
					Gender = "Male";
					break;
				}

				final Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				// Submission date in day-month-year form; the fifth of March becomes 05-03
				// followed by the four-digit year.
				String CDate = sdf.format(c.getTime());
				String DOB = txtDOB.getText().toString();
				String Designation = txtDesignation.getText().toString();
				String Address = txtAddress.getText().toString();
				String Mobile = txtMobile.getText().toString();
				String Email = txtEmail.getText().toString();
				String Salary=txtSalary.getText().toString().trim();
				String Region = txtWRegion.getText().toString().toUpperCase().trim();

				// Checks run top to bottom, and only the first rule that fails is shown. Name,
				// Password, Salary and Region are trimmed before checking; the other fields are
				// not. Salary is rejected only when it is empty or exactly "0".
				if (Name.equals("")) {
					show("Please Enter Correct Name");
				} else if (Name.length() < 3) {
					show("Name can't less than 3 character");
				} else if (Password.equals("")) {
					show("Please Enter Correct Password");
				} else if (Password.equals("") || Password.length() < 6) {
					show("Please Enter Strong Password");
				} else if (!Password.equals(CPassword)) {
					show("Confirm Password should be same");
				} else if (DOB.equals("")) {
					show("Please Enter Correct Date of Birth");
				} else if (Salary.equals("") || Salary.equals("0")) {
					show("Salary can't be blank or zero");
				} else if (Designation.equals("")) {
					show("Please Enter Correct Designation");
				} else if (Designation.length() < 3) {
					show("Designation can't less than 3 character");
				} else if (Address.equals("")) {
					show("Please Enter Correct Address");
				} else if (Mobile.equals("") || Mobile.length() < 11
						|| Mobile.length() > 11) {
					show("Please Enter Correct mobile number");
				} else if (Region.equals("")) {
					show("Please Enter Correct Working City");
				} else if (Region.length() < 3) {
					show("Working City can't be less than 3 character");
				}else {
					try {
						UserFunctions userFunction = new UserFunctions();
						// Sends the fields with the mode string "edit" and the stored id.
						JSONObject json = userFunction.registerEmp(Name,
								Password, Gender, DOB, Salary, Designation,
								Address, Mobile, Email, CDate, Region,"edit",id);
						try {
							// The success value is parsed as an integer. 1 shows a toast and
							// closes the screen; any other number shows the server's error_msg. A
							// non-numeric value throws NumberFormatException, which the outer
							// catch turns into "Server problem".
							if (json.getString(KEY_SUCCESS) != null) {
								String res = json.getString(KEY_SUCCESS);

								if (Integer.parseInt(res) == 1) {

									show("Successfully Updated");
									finish();

								} else {
									show(json.getString(KEY_ERROR_MSG));

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							show("Server problem");
						}
					} catch (Exception e) {
						// Catches everything the inner block does not, including any exception
						// thrown by registerEmp.
						show("Server problem");
					}
				}
			}
		});

		btnCalender.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Calls onCreateDialog with DATE_PICKER_ID to build the picker.
				showDialog(DATE_PICKER_ID);
			}
		});
	}
	/**
	 * Fetches the profile for id and, when success parses to 1, copies the "user" object's fields
	 * into the form and relabels the button "Update Profile". A JSON error, or any other
	 * exception, shows "Error while getting data", and the form keeps its defaults.
	 */
	private void BindData(){
		
		try {
			JSONObject json = new UserFunctions().GetEmployeeProfile(id);
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("KEY_SUCCESS ", res);

					Log.d("json", json.optString(KEY_ERROR_MSG));
					if (Integer.parseInt(res) == 1) {

						JSONObject json_user = json.getJSONObject("user");
						
						txtName.setText(json_user.getString("Name"));
						// Both password fields get the stored password, so the confirm check
						// passes if the user leaves them alone.
						txtPassword.setText(json_user.getString("Password"));
						txtCPassword.setText(json_user.getString("Password"));
						
						// Any Gender value other than exactly "Male" selects Female.
						if(json_user.getString("Gender").equals("Male"))
						{
							rdoMale.setChecked(true);
							rdoFemale.setChecked(false);
						}
						else
						{
							
							rdoMale.setChecked(false);
							rdoFemale.setChecked(true);
						}
						
						txtDOB.setText(json_user.getString("DOB"));
						txtSalary.setText(json_user.getString("Salary"));
						txtMobile.setText(json_user.getString("Mobile"));
						txtEmail.setText(json_user.getString("Email"));
						txtDesignation.setText(json_user.getString("Designation"));
						txtAddress.setText(json_user.getString("Address"));
						txtWRegion.setText(json_user.getString("WorkingRegion"));
						
						btnCreateAccount.setText("Update Profile");

					} else {
						show("Error while getting data");

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
				show("Error while getting data");
			}

		} catch (Exception e) {
			show("Error while getting data");

		}
		
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_PICKER_ID builds a dialog; other ids return null. The parameter id hides the
		// employee id field.
		switch (id) {
		case DATE_PICKER_ID:

			// open date picker dialog set to the stored date
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Saves the selection back into the shared fields that onCreateDialog reads.
			year = selectedYear;
			month = selectedMonth;
			// The text is built as dd-MM-yyyy. A day below 10 gets a leading zero. Because month
			// is zero-based, month < 9 means the shown month + 1 is below 10. For example, day 7,
			// month 0, year 1995 gives "07-01-1995", and month 9 gives "10" with no padding.
			day = selectedDay;

			// set selected date into the date of birth field
			txtDOB.setText(new StringBuilder().append(day < 10 ? "0" : "").append(day).append("-")
					.append(month < 9 ? "0" : "").append(month + 1).append("-").append(year));
		}
	};

	/**
	 * Shows msg as a long toast in this activity.
	 */
	public void show(String msg) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, msg, duration);
		toast.show();
	}
}
