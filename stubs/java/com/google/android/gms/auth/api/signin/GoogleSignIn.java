// Stand-in for Google Sign-In's GoogleSignIn entry point.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static volatile int statusForTests = GoogleSignInStatusCodes.SUCCESS;

    private GoogleSignIn() {
    }

    /**
     * Test hook, called by tests only: GoogleSignInStatusCodes.SIGN_IN_CANCELLED or SIGN_IN_FAILED
     * makes the next sign-ins end so; SUCCESS restores them.
     */
    public static void setStatusForTests(int statusCode) {
        statusForTests = statusCode;
    }

    /**
     * The context is ignored here, unlike the library's client, which uses it.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED)));
        }
        if (!result.isSuccess() || result.getSignInAccount() == null) {
            return Tasks.forException(new ApiException(result.getStatus()));
        }
        return Tasks.forResult(result.getSignInAccount());
    }
}
