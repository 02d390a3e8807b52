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

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext());
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, prefs.getString(KEY_NAME, null), prefs.getString(KEY_EMAIL, null));
    }

    /**
     * The scopes are ignored in this stub and any non-null account passes, whereas Play services
     * checks that the account was granted each scope.
     */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    static void saveAccount(Context context, GoogleSignInAccount account) {
        prefs(context).edit()
                .putString(KEY_ID, account.getId())
                .putString(KEY_NAME, account.getDisplayName())
                .putString(KEY_EMAIL, account.getEmail())
                .apply();
    }

    static void forgetAccount(Context context) {
        prefs(context).edit().remove(KEY_ID).remove(KEY_NAME).remove(KEY_EMAIL).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
