package com.lorlevel.shiromani.interfaces;

import android.content.Context;

import com.lorlevel.shiromani.utils.Checks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a reply: success 1 goes to onSuccess, error 2 opens the update dialog, anything else
 * shows error_msg, and a reply that lacks a key it needs shows "Server side error".
 */
public abstract class ApiCallback {
    public void notify(Context context, JSONObject response){
        try {
            if (response != null && !response.isNull("success")) {
                if (Integer.parseInt(response.getString("success")) == 1) {
                    onSuccess(response);
                } else if (Integer.parseInt(response.getString("error")) == 2) {
                    Checks.updateAppDialog(context, response.getString("error_msg"));
                } else {
                    onErrorMessage(context, response.getString("error_msg"));
                }
            } else {
                onErrorMessage(context, "Server side error");
            }
        }catch (JSONException ex){
            ex.printStackTrace();
            onErrorMessage(context, "Server side error");
        }
    }

    public void onErrorMessage(Context context, String msg){
        Checks.showAlertDialog(context, "Error", msg);
    }

    public abstract void onSuccess(JSONObject json);
}
