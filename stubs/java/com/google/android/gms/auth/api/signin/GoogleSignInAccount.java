// Stand-in for Google Sign-In's GoogleSignInAccount: the local identity the stand-in signs in (an id and
// e-mail it makes once per process), with a fresh unsigned ID token for the options' server client id.
// It travels in the sign-in result Intent, so it is Parcelable.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleSignInAccount implements Parcelable {
    private static String localId;

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;
    private final Set<Scope> scopes;

    private GoogleSignInAccount(String id, String email, String displayName, String idToken, Set<Scope> scopes) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
        this.scopes = scopes;
    }

    /** Signs the local identity in for these options. */
    static synchronized GoogleSignInAccount signIn(GoogleSignInOptions options) {
        // A 21-digit id, a 1 then 20 random digits, is made once per process and reused by every
        // later sign-in, in place of a Google account's id.
        if (localId == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder digits = new StringBuilder("1");
            for (int i = 0; i < 20; i++) {
                digits.append(random.nextInt(10));
            }
            localId = digits.toString();
        }
        // E-mail and name are filled in whatever the options ask for, while the library leaves
        // them null unless email or profile was requested.
        String suffix = localId.substring(localId.length() - 6);
        String email = "player" + suffix + "@example.com";
        String displayName = "Player " + suffix;
        String idToken = null;
        if (options.serverClientId != null) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject claims = new JSONObject()
                        .put("iss", "https://accounts.google.com")
                        .put("aud", options.serverClientId)
                        .put("sub", localId)
                        .put("email", email)
                        .put("email_verified", true)
                        .put("name", displayName)
                        .put("iat", now)
                        .put("exp", now + 3600);
                Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
                // The header says alg none and the third part is empty, so the token carries no
                // signature, unlike the signed ID tokens Google issues.
                idToken = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                        + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GoogleSignInAccount(localId, email, displayName, idToken, options.scopes);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    /** No server auth code was asked for. */
    public String getServerAuthCode() {
        return null;
    }

    public Account getAccount() {
        // Always an Account here, while the library returns null when the account has no e-mail.
        return new Account(email, "com.google");
    }

    /** The local identity has no photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public Set<Scope> getGrantedScopes() {
        return new LinkedHashSet<>(scopes);
    }

    public Set<Scope> getRequestedScopes() {
        return new LinkedHashSet<>(scopes);
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(email);
        out.writeString(displayName);
        out.writeString(idToken);
        List<String> scopeUris = new ArrayList<>();
        for (Scope scope : scopes) {
            scopeUris.add(scope.toString());
        }
        out.writeStringList(scopeUris);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String id = in.readString();
            String email = in.readString();
            String displayName = in.readString();
            String idToken = in.readString();
            List<String> scopeUris = new ArrayList<>();
            in.readStringList(scopeUris);
            Set<Scope> scopes = new LinkedHashSet<>();
            for (String scopeUri : scopeUris) {
                scopes.add(new Scope(scopeUri));
            }
            return new GoogleSignInAccount(id, email, displayName, idToken, scopes);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
