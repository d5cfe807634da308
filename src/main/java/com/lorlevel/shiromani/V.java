/*
 * Static UI and value helpers: a short toast, a one-button alert dialog, today's date as
 * dd-MM-yyyy, the current time in 12-hour form, and range checks on numeric strings that return
 * true when a value is absent or out of range.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lorlevel.shiromani.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class V {
	public static void show(final Context context, final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(final Context context, final String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Shiromani Lending");
		alertDialog.setMessage(msg);
		// The single OK button only dismisses the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();

			}
		});
		alertDialog.show();
	}

	public static String getDate() {
		Calendar calander = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		//Date:"dd-MM-yyyy"; 
		String todayDate = simpleDateFormat.format(calander.getTime());
		return todayDate;
	}
	
	public static String getAM_PM() {
		Calendar calander = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String todayDate = simpleDateFormat.format(calander.getTime());
		String timeSet = "";
       
		int hour = calander.get(Calendar.HOUR_OF_DAY);
        int minute = calander.get(Calendar.MINUTE);
        
        // Converts the 24-hour clock without zero-padding the hour: 0:05 gives "12:05 AM", 12:30
        // gives "12:30 PM" and 15:07 gives "3:07 PM".
        if (hour > 12) {
            hour -= 12;
            timeSet = "PM";
        } else if (hour == 0) {
            hour += 12;
            timeSet = "AM";
        } else if (hour == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minut = "";
        // Minutes are padded to two digits, so 9 becomes "09".
        if (minute < 10)
            minut = "0" + minute;
        else
            minut = String.valueOf(minute);

        
        String aTime = new StringBuilder().append(hour).append(':')
                .append(minut).append(" ").append(timeSet).toString();
        return aTime;
	}
	/**
	 * Returns true when the value fails ObjectUtil.notNull or is below minVal; for example, "3"
	 * with minVal 5 gives true. Non-numeric text throws NumberFormatException.
	 */
	public static boolean checkMin(String value,int minVal){ 
		if (!ObjectUtil.notNull(value))
			return true;
		else if (Integer.parseInt(value)<minVal)
			return true;
			else
				return false;
	}
	/**
	 * Mirrors checkMin: true when the value fails ObjectUtil.notNull or exceeds maxVal; for
	 * example, "12" with maxVal 10 gives true.
	 */
	public static boolean checkMax(String value,int maxVal){ 
		if (!ObjectUtil.notNull(value))
			return true;
		else if (Integer.parseInt(value)>maxVal)
			return true;
			else
				return false;
	}

}
