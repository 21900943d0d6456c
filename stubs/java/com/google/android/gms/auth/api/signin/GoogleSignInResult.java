// Stand-in for Google Sign-In's GoogleSignInResult: the account signed in, or the Status of the failure.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.getStatusCode() <= GoogleSignInStatusCodes.SUCCESS;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
