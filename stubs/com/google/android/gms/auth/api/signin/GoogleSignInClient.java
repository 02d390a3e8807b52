// Stand-in for Google Play services: starts the stand-in's sign-in screen (SignInActivity),
// signs in silently with the last signed-in account, and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /** Extras of the sign-in screen's result intent: the chosen account. */
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_EMAIL = "email";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Task.forException(new ApiException(ApiException.SIGN_IN_REQUIRED));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetAccount(context);
        return Task.forResult(null);
    }
}
