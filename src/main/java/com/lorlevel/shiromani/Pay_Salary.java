/*
 * Shows one employee's salary account for today and records a salary payment. onCreate reads the
 * employee ID from the intent, computes today's date, and calls getAccountDetails to fill the
 * read-only fields. The Save button then sends the typed amount, together with the displayed
 * employee ID and date, to the server.
 */
package com.lorlevel.shiromani;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Salary extends BaseActivity {

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	
	String todayDate;
	/**
	 * Stays 0 if the intent has no extras, because the exception at the lookup is swallowed.
	 */
	int tEmpID=0;
	
	TextView txtName,txtEmpID,txtDate,txtSalary,txtTotalSalary,txtBalance,
	txtWrkDays,txtNetSalary,txtNetBalance,txtAlreadyTaken;
	EditText txtSalaryAmount;
	
	Button btnSave; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.pay_salary);
		
		txtName = (TextView)findViewById(R.id.pptxtName);
		txtEmpID = (TextView)findViewById(R.id.pptxtEmpID);
		txtDate = (TextView)findViewById(R.id.pptxtDate);
		txtSalary = (TextView)findViewById(R.id.pptxtSalary);
		txtTotalSalary = (TextView)findViewById(R.id.pptxtTotalSalary);
		txtBalance = (TextView)findViewById(R.id.pptxtBalance);
		txtWrkDays = (TextView)findViewById(R.id.pptxtWrkDays);
		txtNetSalary = (TextView)findViewById(R.id.pptxtNetSalary);
		txtNetBalance = (TextView)findViewById(R.id.pptxtNetBalance);
		txtAlreadyTaken = (TextView)findViewById(R.id.pptxtAlreadyTaken);
		txtSalaryAmount = (EditText)findViewById(R.id.pptxtSalaryAmount);
		btnSave = (Button)findViewById(R.id.ppbtnSave);
		
		Calendar c = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
	    // Set before getAccountDetails, which sends it to the server and also displays it.
	    todayDate = df.format(c.getTime());
	    
	    try
	    {
	    	tEmpID = getIntent().getExtras().getInt("tEmpID");
	    }
	    catch(Exception ex){}
	    
	    getAccountDetails();
	    
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try
				{
					// The employee ID and date come from fields that getAccountDetails filled, so
					// they are empty if that load did not succeed.
					String EmpID = String.valueOf(txtEmpID.getText());
					String PaidDate = txtDate.getText().toString();
					String Amount = txtSalaryAmount.getText().toString().trim();
					
					if(Amount.equals("")) 
					{ 
						show("Amount can't be blank"); 
					}
					else if(Integer.parseInt(Amount)<=0)
					{
						show("Amount should be greater than zero");
					}
					else
					{
						UserFunctions userFunction = new UserFunctions();
						JSONObject json = userFunction.SaveEmployeeSalary(EmpID,PaidDate,Amount);
								
						try {					
							if(json.getString(KEY_SUCCESS)!=null)
							{
								String res = json.getString(KEY_SUCCESS); 
								Log.d("res ", res);						
								// On success the screen closes; any other "success" value shows a
								// generic error instead of the server's message.
								if(Integer.parseInt(res) == 1)
								{	
									show("Successfully Saved");
				
									finish();
								}
								else
								{						
									show("Error while saving");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				} catch (Exception e) {}
			}
		});

	}
	
	private void getAccountDetails()
	{	
		UserFunctions userFunction = new UserFunctions();
		JSONObject json = userFunction.GetEmployeeAccountDetails(tEmpID,todayDate);		
		try {					
			// Every figure below comes from the "user" object as strings parsed to Long, so a
			// non-numeric value throws NumberFormatException, which the JSONException catch does
			// not handle.
			if(json.getString(KEY_SUCCESS)!=null)
			{
				String res = json.getString(KEY_SUCCESS); 
				Log.d("res ", res);
				
				String error_msg = json.optString(KEY_ERROR_MSG);
				Log.d("json", error_msg);
				
				if(Integer.parseInt(res) == 1)
				{
					JSONObject result_info = json.getJSONObject("user");
					
					txtEmpID.setText(String.valueOf(result_info.getInt("EmpID")));						
					txtName.setText(result_info.getString("Name"));
					txtDate.setText(todayDate);
									
					Long LastBalance = Long.parseLong(result_info.getString("LastBalance"));
					Long Salary = Long.parseLong(result_info.getString("Salary"));
					Long AlreadyTaken = Long.parseLong(result_info.getString("AlreadyTaken"));
					Long WorkDays = Long.parseLong(result_info.getString("WorkDays"));
					
					txtSalary.setText(String.valueOf(Salary));					
					txtWrkDays.setText(String.valueOf(WorkDays));
					txtAlreadyTaken.setText(String.valueOf(AlreadyTaken));
					txtBalance.setText(String.valueOf(LastBalance));
						
					// Net balance = last balance + full monthly salary - already taken; for
					// example, 500 + 3000 - 200 = 3300.
					txtNetBalance.setText(String.valueOf(((LastBalance + Salary) - AlreadyTaken)));
					// Integer division drops the remainder before multiplying by work days: a
					// salary of 3000 over 20 days gives 100 * 20 = 2000, while a salary of 3100
					// gives 103 * 20 = 2060.
					txtTotalSalary.setText(String.valueOf((Salary/30) * WorkDays ));				
					// Net salary = LastBalance - AlreadyTaken + total salary (re-read from the text just
					// set), so this month's salary counts once, by the days worked.
					txtNetSalary.setText(String.valueOf((LastBalance - AlreadyTaken) + 
							(Long.parseLong(txtTotalSalary.getText().toString() ))));					
				}
				else
				{
					show(error_msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			Log.d("catch block", "");
		}
	}

	public void show(String msg)
	{
		Toast.makeText(Pay_Salary.this, msg, Toast.LENGTH_LONG).show();
	}
}
