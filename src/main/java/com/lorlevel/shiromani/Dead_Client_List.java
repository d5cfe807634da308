/*
 * Shows clients tagged as dead in a table filtered by employee and region, and lets the user
 * record a collection or move a client back to normal. Loading runs as a chain: onCreate fills the
 * employee spinner, an employee selection sets selectedEmpid and reloads the region spinner, and a
 * region selection rebuilds the table for today's date. Each data row stores its client id as the
 * TableRow id, and the click and long-click handlers read that id back to open client options or
 * call the server. Some requests go through UserFunctions directly; others go through RunApi or
 * FireApi and report back through an ApiCallback.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dead_Client_List extends ApiActivity implements OnItemSelectedListener {

	private App_Manager app_manager;
	Spinner spnRegion, spnEmp;

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	TableLayout tv;

	String todayDate = null;
	/**
	 * Employee ids from the server, in the same order as the employee spinner entries after the
	 * leading "All" entry, so spinner position p maps to index p - 1.
	 */
	private int[] actualValuesEmpID;
	private int hour, minute;
	/**
	 * Employee filter sent with the region and client requests; 0 stands for the "All" entry.
	 */
	private int selectedEmpid = 0;
	private static String Action_tag = "DeadList";
	int fontSize = 12;
	int id;
	String depositTime = null;
	String lable = null;
	/**
	 * Static, so one last region position is shared by every instance of this screen.
	 * BindRegionList reuses it as the starting selection when it is still in range.
	 */
	private static int default_city_position = 0;
	ArrayAdapter<String> regionAdapter;
	ArrayAdapter<String> employeeAdapter;
	private Boolean myFlag = false;
	static final String Clint_tag = "Dead";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dead_client_list);
		spnRegion = (Spinner) findViewById(R.id.t1spnRegion);
		spnEmp = (Spinner) findViewById(R.id.t1spnEmp);
		tv = (TableLayout) findViewById(R.id.table1);
		tv.removeAllViewsInLayout();

		app_manager = new App_Manager(getApplicationContext());

		// todayDate and depositTime are captured once here, so every request and every saved
		// collection on this screen uses the moment the screen was created, not the moment of the
		// tap.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = df.format(c.getTime());

		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		depositTime = getTime(hour, minute);

		// Logged-in employee id, sent with each saved collection. It is not the row's EmpID.
		id = app_manager.getEmpID();

		// Both adapters start empty and must exist before BindEmployeeList, which clears and
		// refills employeeAdapter.
		regionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());

		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		employeeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());

		employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		BindEmployeeList();
		spnEmp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The "All" check is a text match on the selected entry. Any other entry is looked
				// up by position in actualValuesEmpID.
				if (spnEmp.getSelectedItem().equals("All")) {
					selectedEmpid = 0;
				} else {
					// position 0 is "All", so employee ids are shifted by one
					selectedEmpid = actualValuesEmpID[spnEmp.getSelectedItemPosition() - 1];
				}
				Log.d("empid ", "" + selectedEmpid);
				// Any employee change rebuilds the region list, and the new region selection then
				// rebuilds the table.
				BindRegionList();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnRegion.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any region pick, including the one made by setSelection in BindRegionList,
				// reloads the table.
				BindTableList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Resets the region adapter to a lone "All" entry and appends each "Region" value that the
	 * server returns for selectedEmpid. If the server reports an error, the spinner is still given
	 * the adapter, so the user can at least pick "All".
	 */
	private void BindRegionList() {
		regionAdapter.clear();
		regionAdapter.add("All");
		UserFunctions userFunction = new UserFunctions();
		final RunApi apiExe = new RunApi(this);
		apiExe.fireApi(userFunction.getClientRegionList(Action_tag, selectedEmpid), new ApiCallback() {
			@Override
			public void onSuccess(final JSONObject json) {
				try {
					JSONArray jsonArray = json.getJSONArray("regionlist");
					int lastIndex = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = (JSONObject) jsonArray.get(i);
						regionAdapter.add(c.getString("Region"));
					}

					spnRegion.setAdapter(regionAdapter);

					// The adapter holds one more entry than the array because "All" comes first,
					// so a stored position equal to the array length is still valid. For example,
					// with 3 regions the positions run 0 to 3, so a stored 3 is kept and a stored
					// 4 falls back to 0.
					lastIndex = default_city_position <= jsonArray.length() ? default_city_position : 0;
					spnRegion.setSelection(lastIndex);

				} catch (Exception e) {
				}
			}

			@Override
			public void onErrorMessage(Context context, String errorMsg) {
				// Replaces the server's error text with a fixed message before passing it to the
				// inherited handler.
				super.onErrorMessage(context, "City not found");
				spnRegion.setAdapter(regionAdapter);
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		lable = parent.getItemAtPosition(position).toString();
		default_city_position = position;
		BindTableList();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Clears the table, then asks the server for the clients of the selected region and employee
	 * on todayDate, while showing the progress string. A header row is added first, then one row
	 * per client. If any parsing step fails, the rows added before the failure stay on screen.
	 */
	private void BindTableList() {
		String region = spnRegion.getSelectedItem().toString();
		tv.removeAllViewsInLayout();
		UserFunctions userFunction = new UserFunctions();
		FireApi(userFunction.getClientListByRegion(region, todayDate, selectedEmpid, Clint_tag), getResources().getString(R.string.getting_records),
				new ApiCallback() {
					@Override
					public void onSuccess(final JSONObject json) {
						try {
							JSONArray jsonArray = json.getJSONArray("data");
							addOnTableHeader("SNo", "Image", "Name", "Occupation", "City", "Service", "Amount", "Action", "ID");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject c = (JSONObject) jsonArray.get(i);
								int eID = c.getInt("EmpID");
								int cID = c.getInt("ClntID");
								String name = c.getString("FirstName") + " " + c.getString("LastName");
								String middleName = c.getString("MiddleName");
								String region = c.getString("Region");
								String contactNo = c.getString("Mobile");
								String job = c.getString("Occupation");
								int loanID = 0;
								String srvName = "";
								String srvDetail = "";
								int GTotal = 0, DTotal = 0, DInstallment = 0;
								// loan fields are optional; the first missing one leaves the rest at their defaults
								try {
									loanID = c.getInt("LoanID");
									srvName = c.getString("SrvName");
									srvDetail = c.getString("SrvDetail");
									GTotal = c.getInt("GTotal");
									DTotal = c.getInt("DTotal");
									DInstallment = c.getInt("DInstallment");

								} catch (JSONException e) {
								}

								String installment = null;
								// The amount due is the smaller of the remaining balance and the
								// installment. For example, with GTotal 1000, DTotal 900 and
								// DInstallment 150, the balance is 100, so "100" is shown.
								int balance = GTotal - DTotal;
								if (balance > DInstallment) {
									installment = String.valueOf(DInstallment);
								} else {
									installment = String.valueOf(balance);
								}

								// A row counts as done when PStatus is non-zero or nothing is left
								// to pay. Otherwise its Collect button stays enabled. In the
								// example above, PStatus 0 with a balance of 100 gives a row that
								// is not done.
								boolean isDone = true;
								if (c.getInt("PStatus") != 0) {
									isDone = true;
								} else {
									if (balance <= 0) {
										isDone = true;
									} else {
										isDone = false;
									}
								}

								addOnTable(i + 1, name, middleName, job, region, srvName, srvDetail, installment, eID, cID, loanID, isDone,
										contactNo);
							}

						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Builds one bold blue row of eight cells (serial, name, occupation, city, service, amount,
	 * action, ID) to line up with the eight cells that addOnTable adds, followed by a one-pixel
	 * white divider.
	 */
	private void addOnTableHeader(String sno, String image, String name, String job, String region, String service, String amount,
			String action, String cid) {

		// -------- table data---------------

		TableRow tr = new TableRow(this);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tr.setLayoutParams(layoutParams);

		final TableRow.LayoutParams lp2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(5, 0, 5, 0);

		TextView t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		String str = sno;
		t2v.setText(Html.fromHtml(str));
		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = name;
		t2v.setText(Html.fromHtml(str));
		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = job;
		t2v.setText(Html.fromHtml(str));

		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = region;
		t2v.setText(Html.fromHtml(str));

		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = service;
		t2v.setText(Html.fromHtml(str));
		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = amount;
		t2v.setText(Html.fromHtml(str));
		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = action;
		t2v.setText(Html.fromHtml(str));
		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		str = cid;
		t2v.setText(Html.fromHtml(str));
		t2v.setTypeface(t2v.getTypeface(), Typeface.BOLD);
		t2v.setTextColor(Color.BLUE);
		tr.addView(t2v, lp2);

		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
		tv.addView(tr);
		// -------- end table data---------------

		final View vline = new View(this);
		vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		vline.setBackgroundColor(Color.WHITE);
		tv.addView(vline); // add a line

	}

	/**
	 * Adds one client row and wires three actions to it. A tap opens the option list, the Collect
	 * button saves a collection after confirmation, and a long press offers a move back to normal
	 * clients. isFullPayment chooses the background shape and whether Collect is enabled.
	 */
	public void addOnTable(int sno, String name, String middleName, String job, String region, String srvName, String srvDetail,
			final String installment, final int empID, int cid, final int loanID, boolean isFullPayment, final String contactNo) {

		final TableRow tr = new TableRow(this);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tr.setLayoutParams(layoutParams);

		final TableRow.LayoutParams lp2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(5, 0, 5, 0);
		// The client id is kept as the view id so that the click and long-click handlers can
		// recover it from the row.
		tr.setId(cid);

		final TextView t2v = new TextView(this);
		t2v.setTextSize(fontSize);
		String str = String.valueOf(sno);
		t2v.setText(Html.fromHtml(str));
		tr.addView(t2v, lp2);

		TextView t1v = new TextView(this);
		t1v.setTextSize(fontSize);
		// The name cell holds the bold full name with the middle name below it in red. The service
		// cell repeats this layout for the service name and its detail.
		str = "<b>" + name + "</b>";
		t1v.setText(Html.fromHtml(str));
		str = middleName;
		str = "<font color='#EE0000'>" + str + "</font>";
		t1v.append("\n");
		t1v.append(Html.fromHtml(str));
		tr.addView(t1v, lp2);

		t1v = new TextView(this);
		t1v.setTextSize(fontSize);
		str = job;
		t1v.setText(Html.fromHtml(str));
		tr.addView(t1v, lp2);

		t1v = new TextView(this);
		t1v.setTextSize(12);
		str = region;
		t1v.setText(Html.fromHtml(str));
		tr.addView(t1v, lp2);

		t1v = new TextView(this);
		t1v.setTextSize(fontSize);
		str = srvName;
		t1v.setText(Html.fromHtml(str));
		str = srvDetail;
		str = "<font color='#EE0000'>" + str + "</font>";
		t1v.append("\n");
		t1v.append(Html.fromHtml(str));
		tr.addView(t1v, lp2);

		t1v = new TextView(this);
		t1v.setTextSize(20);
		str = installment;
		t1v.setText(Html.fromHtml(str));
		tr.addView(t1v, lp2);

		// Action Button
		final Button tvbtnAction = new Button(this);
		tvbtnAction.setTextSize(10);
		str = "Collect";
		tvbtnAction.setText(Html.fromHtml(str));

		if (!isFullPayment) {
			tvbtnAction.setEnabled(true);
		} else {
			tvbtnAction.setEnabled(false);
		}
		tr.addView(tvbtnAction, lp2);

		t1v = new TextView(this);
		t1v.setTextSize(fontSize);
		str = String.valueOf(cid);
		t1v.setText(Html.fromHtml(str));
		tr.addView(t1v, lp2);

		if (isFullPayment) {
			tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
		} else {
			tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape1));
		}
		tv.addView(tr);

		final View vline = new View(this);
		vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		vline.setBackgroundColor(Color.WHITE);
		tv.addView(vline); // add a line

		tr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int cid = tr.getId();
				openEmpOptionDialog(empID, cid, contactNo);
			}
		});

		tvbtnAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Dead_Client_List.this);
				alertDialogBuilder.setTitle("Confirm Save...");
				alertDialogBuilder.setMessage("Are you sure want to save this?");
				alertDialogBuilder.setIcon(R.drawable.content_save);
				alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							UserFunctions userFunctions = new UserFunctions();
							Log.d("Save collection", "");
							// Dead_Client_List.this.id is spelled out because the dialog
							// callback's own id parameter shadows the field. The same date is sent
							// twice and the time comes from depositTime.
							JSONObject json = userFunctions.SaveCollections(loanID, installment, todayDate, todayDate, depositTime, Dead_Client_List.this.id,
									"Present", 0, 1, "Collection");
							if (json.getString(KEY_SUCCESS) != null) {

								String res = json.getString(KEY_SUCCESS);
								Log.d("res ", res);
								int success = Integer.parseInt(res);
								// On success the row is restyled in place as paid and Collect is
								// disabled. The table is not reloaded.
								if (success == 1) {
									show("Successfully Saved");
									tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
									tvbtnAction.setEnabled(false);
								} else {
									show(json.getString(KEY_ERROR_MSG));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alertDialogBuilder.show();
			}
		});

		tr.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(final View v) {
				AlertDialog.Builder opDialog = new AlertDialog.Builder(Dead_Client_List.this).setTitle("Proceed to...").setItems(
						new CharSequence[] { "Normal Client" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if (which == 0) {
									// v is the long-pressed row, so its id is the client id that
									// addOnTable set.
									int tag = v.getId();
									try {
										JSONObject json = new UserFunctions().MoveToDeadClient(tag, "Normal");
										if (json.getString(KEY_SUCCESS) != null) {
											String res = json.getString(KEY_SUCCESS);
											Log.d("res ", res);
											int success = Integer.parseInt(res);
											if (success == 1) {
												show("Done");
												// A client moved back to normal should drop out of
												// this list, so the table is fetched again.
												BindTableList();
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
				opDialog.show();

				return true;
			}
		});
	}

	/**
	 * Lists the entries of R.array.ClntOptions and passes the chosen index, together with the
	 * row's ids and mobile number, to startAction.
	 */
	private void openEmpOptionDialog(final int empID, final int cid, final String contactNo) {
		AlertDialog.Builder opDialog = new AlertDialog.Builder(this).setTitle("Select Option").setItems(R.array.ClntOptions,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAction(which, empID, cid, contactNo);
					}

				});
		opDialog.show();

	}

	/**
	 * which is the index of the chosen R.array.ClntOptions entry, so these cases depend on that
	 * array's order. Cases 2 and 3 call finish before opening the next screen, so this list is
	 * closed behind them. Cases 4 and 5 open the SMS app or the dialer for the client's mobile
	 * number.
	 */
	private void startAction(int which, int empID, int cid, String contactNo) {

		switch (which) {
		case 0:
			Intent inLoaner = new Intent(getApplicationContext(), ViewProfile.class);
			inLoaner.putExtra("CID", cid);
			startActivity(inLoaner);
			break;

		case 1:
			inLoaner = new Intent(getApplicationContext(), AccountDetails.class);
			inLoaner.putExtra("CID", cid);
			startActivity(inLoaner);
			break;
		case 2:
			finish();
			Intent inCollector = new Intent(getApplicationContext(), SSSSS.class);
			inCollector.putExtra("CID", cid);
			inCollector.putExtra("EmpID", empID);
			startActivity(inCollector);
			break;
		case 3:
			finish();
			Intent intCollection = new Intent(getApplicationContext(), CollectInstalment.class);
			intCollection.putExtra("CID", cid);
			startActivity(intCollection);
			break;
		case 4:
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:" + contactNo));
			startActivity(sendIntent);

			break;
		case 5:
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + contactNo));
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}

	// formats a 24-hour time as "h:mm AM/PM"
	private String getTime(int hr, int min) {
		// Converts a 24-hour time to a 12-hour time. Hour 0 becomes 12 AM, hour 12 stays 12 PM,
		// and hours 13 to 23 lose 12 and become PM. For example, 13:05 gives "1:05 PM" and 0:30
		// gives "12:30 AM".
		String suffix = "AM";
		if (hr > 12) {
			hr -= 12;
			suffix = "PM";
		} else if (hr == 0) {
			hr += 12;
		} else if (hr == 12) {
			suffix = "PM";
		}
		return hr + ":" + (min < 10 ? "0" + min : String.valueOf(min)) + " " + suffix;
	}

	/**
	 * Fetches every employee straight away, refills the adapter with "All" followed by each name,
	 * and records each EmpID at the matching index. Once the adapter is set, the spinner's
	 * selection handler starts the region and table loading. Any non-JSON failure shows "Server
	 * Problem".
	 */
	private void BindEmployeeList() {

		try {
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting employee list", "");
			JSONObject json = userFunction.getEmployeeList("All");
			employeeAdapter.clear();
			employeeAdapter.add("All");
			try {
				if (json.getString(KEY_SUCCESS) != null) {

					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.optString(KEY_ERROR_MSG));
					int success = Integer.parseInt(res);

					if (success == 1) {
						JSONArray jsonArray = json.getJSONArray("EmployeeList");
						// The array is sized to the server's list and does not include "All",
						// which is why the selection handler subtracts one from the position.
						actualValuesEmpID = new int[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = (JSONObject) jsonArray.get(i);
							employeeAdapter.add(c.getString("Name"));
							actualValuesEmpID[i] = c.getInt("EmpID");
						}
						spnEmp.setAdapter(employeeAdapter);

					} else {
						show(json.getString(KEY_ERROR_MSG));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}
		} catch (Exception e) {
			show("Server Problem");
		}
	}

	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Passes the focus flag on to the inherited onWindowFocusChanged.
	 */
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
