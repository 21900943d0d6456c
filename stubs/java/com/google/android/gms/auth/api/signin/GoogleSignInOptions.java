// Stand-in for Google Sign-In's GoogleSignInOptions: the scopes asked for and the server client id an
// ID token is made for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new Builder().requestScope("openid").requestScope("profile").build();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new Builder().requestScope("https://www.googleapis.com/auth/games_lite").build();

    final Set<Scope> scopes;
    final String serverClientId;

    private GoogleSignInOptions(Set<Scope> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();
        private String serverClientId;

        /**
         * Private here, unlike the library's public no-argument Builder.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
        }

        private Builder requestScope(String scopeUri) {
            scopes.add(new Scope(scopeUri));
            return this;
        }

        /**
         * Takes any id, even null or a second different one, where the library rejects an empty id
         * or two different ones.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return requestScope("openid");
        }

        public Builder requestEmail() {
            return requestScope("email");
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes), serverClientId);
        }
    }
}
