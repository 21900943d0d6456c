// Stand-in for Google Sign-In's GoogleSignInApi (reached as Auth.GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    /** The result the sign-in Intent carries back; null when it carries none. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
