// Stand-in for Google Play services' Auth: reads a sign-in result out of the Intent that the sign-in
// screen returns (extras "googleSignInAccount" and "googleSignInStatus").
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> {
        if (data == null || (!data.hasExtra("googleSignInAccount") && !data.hasExtra("googleSignInStatus"))) {
            return null;
        }
        GoogleSignInAccount account = data.getParcelableExtra("googleSignInAccount");
        Status status = data.getParcelableExtra("googleSignInStatus");
        if (status == null) {
            status = new Status(account != null ? GoogleSignInStatusCodes.SUCCESS : GoogleSignInStatusCodes.SIGN_IN_FAILED);
        }
        return new GoogleSignInResult(account, status);
    };

    private Auth() {
    }
}
