/*
 * Mirrors the login session and a few preferences between public fields and a private
 * SharedPreferences file. The constructor loads every field from storage, and each setter updates
 * its field and writes the same value back with a synchronous commit. The file name and every key
 * are the names of the APP_SETTINGS_KEY constants. Callers read the fields directly, so an
 * instance reflects storage only as of its construction plus its own later setter calls.
 */
package in.melvatec.atmakurcableprepaidapp.app;

import android.content.Context;
import android.content.SharedPreferences;

import in.melvatec.atmakurcableprepaidapp.app.Constants.APP_SETTINGS_KEY;

public class AppSettings {

    public String __uAgentId = "";
    public String _customerid;
    public String _lcoid;
    public String __uPassword;
    public String __uDbn;
    public String __offlineFilePath = "";
    public boolean __isLoggedIn = false;
    public boolean __isOutstandingList = true;
    private SharedPreferences sharedPreferences = null;

    /**
     * When a value is absent, the stored lookup falls back to the field's initial value: agent id
     * and offline path become an empty string, password, DBN, LCO id and customer id become null,
     * logged-in becomes false and outstanding-list becomes true.
     */
    public AppSettings(Context c) {

        sharedPreferences = c.getSharedPreferences(APP_SETTINGS_KEY.APP_SETTINGS.name(),Context.MODE_PRIVATE);

        __uAgentId = sharedPreferences.getString(APP_SETTINGS_KEY.APP_AGENT_ID.name(), __uAgentId);
        __uPassword = sharedPreferences.getString(APP_SETTINGS_KEY.APP_AGENT_PASSWORD.name(), __uPassword);
        __uDbn = sharedPreferences.getString(APP_SETTINGS_KEY.APP_DBN_NAME.name(), __uDbn);
        _lcoid = sharedPreferences.getString(APP_SETTINGS_KEY.APP_LCOID.name(), _lcoid);
        _customerid = sharedPreferences.getString(APP_SETTINGS_KEY.APP_CustomerId.name(), _customerid);
        __offlineFilePath = sharedPreferences.getString(APP_SETTINGS_KEY.APP_OFFLINE_FILE_PATH.name(), __offlineFilePath);
        __isOutstandingList = sharedPreferences.getBoolean(APP_SETTINGS_KEY.APP_IS_OUTSTANDING_LIST.name(), true);
        __isLoggedIn = sharedPreferences.getBoolean(APP_SETTINGS_KEY.APP_USER_IS_LOGGED_IN.name(), __isLoggedIn);
    }

    /**
     * Stores all four credentials and marks the user logged in with a single commit, so they are
     * written together.
     */
    public void setLoginSession(String email, String pass,String dbn,String lcoid) {

        __uAgentId = email;
        __uPassword = pass;
        __uDbn=dbn;
        _lcoid=lcoid;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_SETTINGS_KEY.APP_AGENT_ID.name(), email);
        editor.putString(APP_SETTINGS_KEY.APP_AGENT_PASSWORD.name(), pass);
        editor.putString(APP_SETTINGS_KEY.APP_DBN_NAME.name(), dbn);
        editor.putString(APP_SETTINGS_KEY.APP_LCOID.name(), lcoid);
        editor.putBoolean(APP_SETTINGS_KEY.APP_USER_IS_LOGGED_IN.name(), true);
        editor.commit();
    }

    public void setOfflineFolderPath(String path) {

        __offlineFilePath = path;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_SETTINGS_KEY.APP_OFFLINE_FILE_PATH.name(), path);
        editor.commit();
    }

    public void setOfflineFolderPath1(Context context, String path) {

        __offlineFilePath = path;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_SETTINGS_KEY.APP_OFFLINE_FILE_PATH.name(), path);
        editor.commit();
    }

    public void setListPref(boolean val) {

        __isOutstandingList = val;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(APP_SETTINGS_KEY.APP_IS_OUTSTANDING_LIST.name(), val);
        editor.commit();
    }

    /**
     * Clears only the logged-in flag; the saved credentials stay both in storage and in the
     * fields.
     */
    public void setLogOut() {
        __isLoggedIn = false;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(APP_SETTINGS_KEY.APP_USER_IS_LOGGED_IN.name(), false);
        editor.commit();
    }

    /**
     * Empties the whole file, but this object's fields keep their values until a new AppSettings
     * is constructed.
     */
    public void clearPref() {
        sharedPreferences.edit().clear().commit();
    }
}
