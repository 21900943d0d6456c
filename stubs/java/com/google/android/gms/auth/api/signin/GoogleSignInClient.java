// Stand-in for Google Sign-In's GoogleSignInClient. The sign-in Intent already holds its outcome: the
// local identity's account for these options (or, when a test set one, the failure status), so the
// caller gets it back when that Intent returns as the activity result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        int statusCode = GoogleSignIn.statusForTests;
        if (statusCode == GoogleSignInStatusCodes.SUCCESS) {
            intent.putExtra("googleSignInAccount", GoogleSignInAccount.signIn(options));
        }
        intent.putExtra("googleSignInStatus", new Status(statusCode));
        return intent;
    }

    /** Nothing is remembered between sign-ins, so signing out has nothing to clear. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
