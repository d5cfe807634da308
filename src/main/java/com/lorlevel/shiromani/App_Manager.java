/*
 * Wraps the app's default SharedPreferences to store the logged-in employee id, user type, login
 * name and password, and several message texts. Each setter commits immediately, and each getter
 * returns 0 or an empty string when nothing is stored.
 */
package com.lorlevel.shiromani;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class App_Manager {
    private SharedPreferences prefs;
    private SharedPreferences MSG_prefs;
    private SharedPreferences All_MSG_prefs;

    /**
     * All three fields refer to the same default preferences file, so all keys share one
     * namespace.
     */
    public App_Manager(Context ref) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ref);
        MSG_prefs = PreferenceManager.getDefaultSharedPreferences(ref);
        All_MSG_prefs = PreferenceManager.getDefaultSharedPreferences(ref);
    }

    public int getEmpID() {
        int empId = prefs.getInt("EmpID", 0);
        return empId;
    }

    public String getUserType() {
        String UserType = prefs.getString("UserType", "");
        return UserType;
    }

    /**
     * The id and the user type are written in two separate commits, one after the other, not as a
     * single atomic update.
     */
    public void setEmpID(int EmpID,String UserType) {
        prefs.edit().putInt("EmpID", EmpID).commit();
        prefs.edit().putString("UserType", UserType).commit();
    }

    public String getMessage() {
        String Msg = MSG_prefs.getString("msg", "");
        return Msg;
    }

    public void setMessage(String msg) {
        MSG_prefs.edit().putString("msg", msg).commit();
    }
    public String getBdayMessage() {
        String Msg = MSG_prefs.getString("BdayMsg", "");
        return Msg;
    }

    public void setBdayMessage(String msg) {
        MSG_prefs.edit().putString("BdayMsg", msg).commit();
    }
    public String getAllMessage() {
        String AllMsg = All_MSG_prefs.getString("AllMsg", "");
        return AllMsg;
    }

    public void setAllMessage(String msg) {
        All_MSG_prefs.edit().putString("AllMsg", msg).commit();
    }
    /**
     * Stored under the key "inc" in the same file as the other messages.
     */
    public String getInquiryMessage() {
        String inquiryMsg = All_MSG_prefs.getString("inc", "");
        return inquiryMsg;
    }

    public void setInquiryMessage(String msg) {
        All_MSG_prefs.edit().putString("inc", msg).commit();
    }
    public String getUserName() {
        String userName = prefs.getString("userName", "");
        return userName;
    }

    public void setUserName(String userName) {
        prefs.edit().putString("userName", userName).commit();
    }

    public String getPassword() {
        String password = prefs.getString("password", "");
        return password;
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).commit();
    }
}
