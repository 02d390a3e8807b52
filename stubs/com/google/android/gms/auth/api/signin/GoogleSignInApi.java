// Stand-in for Google Play services: reads the account that the sign-in screen (SignInActivity)
// returned in its result intent (GoogleSignInClient.EXTRA_*); the screen has already kept it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID);
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInClient.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL)));
    }
}
