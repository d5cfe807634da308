/*
 * Runs one form-POST API call off the UI thread and hands the parsed JSON reply to an ApiCallback.
 * fireApi first checks connectivity through Checks, then starts an ApiAsync task. The task shows a
 * modal progress dialog, posts the params to UserFunctions.URL via JSONParser in the background,
 * and dismisses the dialog before notifying the callback on the UI thread. The stored context is
 * used both for the dialog and for the callback.
 */
package com.lorlevel.shiromani.framework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.JSONParser;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.utils.Checks;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RunApi {

    private Context context;

    public RunApi(Context context){
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    public void fireApi(List<NameValuePair> params, ApiCallback callback){
        // When offline, no task starts and the callback is never invoked, so the caller gets no
        // reply and no error.
        boolean isOnline = new Checks(getContext()).isConnectingToInternet();
        if(isOnline) {
            new ApiAsync(params, "", callback).execute();
        }
    }

    public void fireApi(List<NameValuePair> params, String loadingMessage, ApiCallback callback){
        boolean isOnline = new Checks(getContext()).isConnectingToInternet();
        if(isOnline) {
            new ApiAsync(params,loadingMessage, callback).execute();
        }
    }

    private class ApiAsync extends AsyncTask<String, String, JSONObject> {

        List<NameValuePair> params;
        String loadingMessage;
        ApiCallback apiCallback;
        private ProgressDialog pDialog;

        public ApiAsync(List<NameValuePair> params, String loadingMessage,ApiCallback apiCallback){
            this.params = params;
            this.loadingMessage = loadingMessage;
            this.apiCallback = apiCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // An empty message falls back to the default "Please wait..." text.
            pDialog.setMessage(loadingMessage.equals("") ? "Please wait..." : loadingMessage);
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it after the
            // request ends.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // Getting JSON from URL
             JSONObject json = new JSONParser().getJSONFromUrl(UserFunctions.URL, params);
            // Null when the body is empty or not valid JSON, or when the request throws
            // IOException, because each call uses a fresh JSONParser whose jObj starts as null.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Dismissed before notifying, so any error or update dialog the callback opens is not
            // hidden behind the progress dialog.
            pDialog.dismiss();
            // With a null callback the reply is dropped and only the dialog is dismissed.
            if(apiCallback != null) {
                apiCallback.notify(getContext(), json);
            }

        }
    }

}
