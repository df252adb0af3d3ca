/*
 * Saves and reads one token string in a private preferences file whose name matches the key it is
 * stored under.
 */
package com.fenrefen.vatandroid.Shared;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    Context context;
    public SharedPref(Context context)
    {
        this.context = context;
    }

    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("mToken",
                Context.MODE_PRIVATE);
        // Returns null when no token has been saved yet.
        String mToken = prefs.getString("mToken", null);
        return mToken;
    }

    public void setToken(String mToken) {
        SharedPreferences prefs = context.getSharedPreferences("mToken",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first leaves the token as the only entry in the file.
        editor.clear();
        editor.putString("mToken", mToken);
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        editor.apply();
    }

}
