/*
 * Base activity for screens that call the backend. FireApi posts the given parameters to
 * UserFunctions.URL on a background task, but only when Checks reports a connection. A blocking
 * progress dialog shows while the request runs. A success response goes to the caller's
 * ApiCallback, and every other outcome becomes a dialog. startActivity is gated on connectivity in
 * the same way.
 */
package com.lorlevel.shiromani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.JSONParser;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.utils.Checks;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiActivity extends BaseActivity {

    /**
     * Holds this activity so subclasses can get it through getContext.
     */
    Context context = this;
    public Context getContext() {
        return context;
    }
    public void FireApi(List<NameValuePair> params, ApiCallback apiCallback){
        // When offline the call is dropped with no task, no dialog and no callback.
        boolean isOnline = new Checks(this).isConnectingToInternet();
        if (isOnline) {
            ApiAsync apiAsync = new ApiAsync(params,"",apiCallback);
            apiAsync.execute();
        }
    }
    public void FireApi(List<NameValuePair> params, String loadingMessage, ApiCallback apiCallback){
        boolean isOnline = new Checks(this).isConnectingToInternet();
        if (isOnline) {
            ApiAsync apiAsync = new ApiAsync(params,loadingMessage,apiCallback);
            apiAsync.execute();
        }
    }
    public void notifyErrorMessage(String msg){
        showAlertDialog("Error",msg);
    }
    public void showToastMessage(String message){
        Checks.showToastMessage(this,message);
    }
    public void showAlertDialog(String title, String message){
        Checks.showAlertDialog(this,title,message);
    }
    private class ApiAsync extends AsyncTask<String, String, JSONObject> {
        List<NameValuePair> params;
        String loadingMessage ;
        ApiCallback apiCallback;
        public ApiAsync(List<NameValuePair> params, String loadingMessage, ApiCallback apiCallback){
            this.params = params;
            this.loadingMessage = loadingMessage;
            this.apiCallback = apiCallback;
        }
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(ApiActivity.this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // An empty loading message falls back to "Please wait...".
            pDialog.setMessage(loadingMessage.equals("")?"Please wait...":loadingMessage);
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON Object
            JSONObject json = jParser.getJSONFromUrl(UserFunctions.URL, params);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                // Outcomes: success 1 calls onSuccess; otherwise error 2 opens the update dialog
                // with error_msg; any other error shows error_msg; a null response or a null
                // "success" value shows a generic server error.
                if (json != null && !json.isNull("success")) {
                    if (Integer.parseInt(json.getString("success")) == 1){
                        apiCallback.onSuccess(json);
                    }
                    else if(Integer.parseInt(json.getString("error")) == 2){
                        Checks.updateAppDialog(ApiActivity.this,json.getString("error_msg"));
                    }
                    else{
                        notifyErrorMessage(json.getString("error_msg"));
                    }
                }
                else{
                    showAlertDialog("Error","Server side error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showAlertDialog("Error","Server side error");
            }
        }
    }
    @Override
    public void startActivity(Intent intent) {
        // Offline launches are dropped with no message; online launches go to the overload that
        // takes an options bundle, passing null.
        boolean isOnline = new Checks(this).isConnectingToInternet();
        if (isOnline) {
            startActivity(intent, null);
        }
    }
}
