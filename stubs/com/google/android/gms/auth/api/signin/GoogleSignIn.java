// Stand-in for Google Play services: keeps the last signed-in account in the private prefs file
// PREFS_NAME (the Games stand-in keeps its achievements and scores there too).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    public static final String PREFS_NAME = "gms_stand_in";
    private static final String KEY_ID = "signed_in/id";
    private static final String KEY_NAME = "signed_in/display_name";
    private static final String KEY_EMAIL = "signed_in/email";

    // Auth.GoogleSignInApi.getSignInResultFromIntent gets only an Intent, so the application
    // context seen by the latest getClient / getLastSignedInAccount call is kept here to reach
    // the prefs when it saves the account.
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(remember(context));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(remember(context));
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, prefs.getString(KEY_NAME, null), prefs.getString(KEY_EMAIL, null));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    static void saveAccount(GoogleSignInAccount account) {
        if (appContext == null) {
            throw new IllegalStateException("GoogleSignIn.getClient was never called");
        }
        prefs(appContext).edit()
                .putString(KEY_ID, account.getId())
                .putString(KEY_NAME, account.getDisplayName())
                .putString(KEY_EMAIL, account.getEmail())
                .apply();
    }

    static void forgetAccount(Context context) {
        prefs(context).edit().remove(KEY_ID).remove(KEY_NAME).remove(KEY_EMAIL).apply();
    }

    private static Context remember(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return appContext;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
