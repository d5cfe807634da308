/*
 * Lists the extra amounts recorded against one loan. onCreate reads the LoanID and SrvName extras,
 * appends the name to the heading and fetches the records synchronously with
 * UserFunctions.GetExtraAmount. For each record it adds one styled TextView and a one-pixel
 * divider to the mylinear layout. When success isn't 1, a single No Record Found row with its
 * divider is added instead.
 */
package com.lorlevel.shiromani;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Show_List_Extra_Amount extends BaseActivity {
	
	
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag = "Show_List_Extra_Amount";
	
	int tempLoanID;
	String srvName = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_list_extra_amount);
        
        TextView detailFor = (TextView)findViewById(R.id.detailFor); 
        LinearLayout myLinear = (LinearLayout)findViewById(R.id.mylinear);
        
        // User function to call a jason function
		UserFunctions userFunction = new UserFunctions();
		JSONObject json = null;
		
		Log.d("", "Getting Result");
		try {
			// If the extras bundle is absent, the exception is swallowed and tempLoanID keeps 0,
			// which is then the id sent to the server.
			tempLoanID =  getIntent().getExtras().getInt("LoanID");
			srvName =  getIntent().getExtras().getString("SrvName");
			detailFor.append(srvName);
			
		} catch (Exception e) {
		}
		
		// extra amounts of the loan
		json = userFunction.GetExtraAmount(tempLoanID);
		
		try {

			if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS); 
				Log.d("res ",res );
				// optString returns an empty string instead of throwing when error_msg is absent.
				Log.d("json", json.optString(KEY_ERROR_MSG));
				if(Integer.parseInt(res) == 1)
				{
					JSONArray reArray = json.getJSONArray("data");	
					
					// creating text views
					TextView tx [] = new TextView[reArray.length()];

					// creating a line view
					View v ;
					
					JSONObject jobj = null;
					
					// looping through all extra amounts
					for (int i = 0; i < reArray.length(); i++) 
					{
						jobj = (JSONObject) reArray.get(i);
						String extraAmount = jobj.getString("EAmount");
						String description = jobj.getString("Description");
						String date = jobj.getString("Datetm");
						
						tx[i] = new TextView(this);
						// The amount is bold, and the date and description are red, separated by
						// spaces and a line break. Server strings go into the markup unchanged, so
						// any HTML inside them is rendered too.
						tx[i].setText( Html.fromHtml("<b>" + extraAmount + "</b>"));
						tx[i].append("          ");
						tx[i].append(Html.fromHtml("<font color='#EE0000'>" + date + "</font>"));
						tx[i].append("\n");
						tx[i].append(Html.fromHtml("<font color='#EE0000'>" + description + "</font>"));
						
						// Each row fills the layout's width and wraps its height; FILL_PARENT is
						// the older name of MATCH_PARENT.
						tx[i].setLayoutParams(new LayoutParams
							    (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						tx[i].setBackgroundDrawable(getResources().getDrawable( R.drawable.custom_bg3 ) );
						myLinear.addView(tx[i]);
						
						v = new View(this);
						// A height of 1 makes a thin full-width divider below each row.
						v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));
						v.setBackgroundColor(Color.parseColor("#ff47a8d1"));
						myLinear.addView(v);
						
					}
				}	
				else //No Record Found if success is not 1
				{
					// creating text view
					TextView txt [] = new TextView[1];
					
					// creating a line view
					View v;
					
					txt[0] = new TextView(this);
					txt[0].setText( Html.fromHtml("<b>" + "No Record Found" + "</b>"));

					txt[0].setLayoutParams(new LayoutParams
							    (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					txt[0].setBackgroundDrawable(getResources().getDrawable( R.drawable.custom_bg3 ) );
					myLinear.addView(txt[0]);
					
					v = new View(this);
					v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));
					v.setBackgroundColor(Color.parseColor("#ff47a8d1"));
					myLinear.addView(v);
				}
			}
		} catch (JSONException e) {
			// A parse failure partway through leaves the rows already added on screen.
			e.printStackTrace();
			Log.d("catch block", "");
		}
        
    }//End of onCreate()
    
 	public void show(String msg){
 		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
 	}
    
    
}
