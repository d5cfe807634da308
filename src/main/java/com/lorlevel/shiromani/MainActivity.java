/*
 * Shows a server-supplied alert message in a dialog, with the screen locked to portrait. A call to
 * showDialog starts GetDialogMessage, which fetches the JSON response off the UI thread and then
 * builds the dialog on the UI thread.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";

    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the activity is created in portrait from the start.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// Force Portrait Mode
        super.onCreate(savedInstanceState);
    }

    public void showDialog()
    {
        new GetDialogMessage().execute();
    }

    // Fetches the alert message from the server and shows it in a dialog
    private class GetDialogMessage extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            UserFunctions userFunction = new UserFunctions();

            JSONObject json = userFunction.GetAlertMessage();
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
           try {
                // The dialog is built only when "success" parses to the integer 1; any other
                // value, or a null response, leaves the screen unchanged.
                if (json != null && json.getString(KEY_SUCCESS) != null && (Integer.parseInt(json.getString(KEY_SUCCESS)) == 1)) {
                    AlertDialog msgBox = new AlertDialog.Builder(MainActivity.this).create();
                    msgBox.setTitle("Shiromani");
                    JSONObject json_user = json.getJSONObject("user");
                    String msg = json_user.getString("msg");
                    // The leading newline separates the message from the title.
                    msgBox.setMessage("\n"+msg);

                    msgBox.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // An empty "msg" field suppresses the dialog, even though it has already been
                    // created.
                    if (!msg.isEmpty()) {
                        msgBox.show();
                    }
                }
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
    }

    public void show(String msg) {
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
    }

}
