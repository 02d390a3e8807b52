// Stand-in for Google Play services: what sign-in asks for (ID token, scopes, email). The
// stand-in keeps it but signs in the same way whatever it asks.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * This stub's DEFAULT_SIGN_IN asks for nothing, while the Play services one asks for the
     * user's ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new Builder().requestScopes(Games.SCOPE_GAMES_LITE).build();

    private final String serverClientId;
    private final List<Scope> scopes;
    private final boolean email;

    private GoogleSignInOptions(String serverClientId, List<Scope> scopes, boolean email) {
        this.serverClientId = serverClientId;
        this.scopes = scopes;
        this.email = email;
    }

    public static final class Builder {
        private String serverClientId;
        private final List<Scope> scopes = new ArrayList<>();
        private boolean email;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            scopes.addAll(options.scopes);
            email = options.email;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope... scopes) {
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, new ArrayList<>(scopes), email);
        }
    }
}
