// Stand-in for Google Sign-In, which is not rebuilt: at most one signed-in account, kept in the
// app's SharedPreferences so that every screen sees it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleSignIn {

    private static final String ACCOUNT = "account";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static void keepAccount(Context context, String name) {
        getPrefs(context).edit().putString(ACCOUNT, name).apply();
    }

    static void forgetAccount(Context context) {
        getPrefs(context).edit().remove(ACCOUNT).apply();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = getPrefs(context).getString(ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext());
    }
}
