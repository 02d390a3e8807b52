// Stand-in for Google's sign-in screen: a display name, an email and a sign-in button. Signing
// in keeps the account as the last signed-in one and returns it in the result intent
// (GoogleSignInClient.EXTRA_*); one email is always one account. Back returns RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class SignInActivity extends Activity {
    private EditText name;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setHint("Name");
        email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        screen.addView(name);
        screen.addView(email);
        screen.addView(signIn);
        setContentView(screen);
    }

    /**
     * This stub derives the account id as a name-based UUID of the trimmed, lower-cased email, so
     * one email always maps to one id, while Google supplies its own account id. With an empty
     * email the tap does nothing.
     */
    private void signIn() {
        String address = email.getText().toString().trim().toLowerCase(Locale.ROOT);
        if (address.isEmpty()) {
            return;
        }
        String displayName = name.getText().toString().trim();
        GoogleSignInAccount account = new GoogleSignInAccount(
                UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8)).toString(),
                displayName.isEmpty() ? address : displayName, address);
        GoogleSignIn.saveAccount(this, account);
        setResult(RESULT_OK, new Intent()
                .putExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID, account.getId())
                .putExtra(GoogleSignInClient.EXTRA_DISPLAY_NAME, account.getDisplayName())
                .putExtra(GoogleSignInClient.EXTRA_EMAIL, account.getEmail()));
        finish();
    }
}
