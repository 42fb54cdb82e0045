// Stand-in for Google sign-in: its screen is a plain intent that a device would answer, with an account on success.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public Intent getSignInIntent(GoogleApiClient client) { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : data.getStringExtra(EXTRA_ACCOUNT));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) { return new PendingResult<>(new Status(client.isConnected() ? 0 : 4)); }
}
