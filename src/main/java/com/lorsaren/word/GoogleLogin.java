/*
 * Wraps a Google API client for sign-in and sign-out and reports each outcome to one
 * GoogleSignListener. The constructor writes the activity and client into static fields, so the
 * static signIn uses whichever instance was built last, and it throws a NullPointerException if
 * none was built. signIn opens the sign-in screen under requestCode. The activity must turn that
 * result into a GoogleSignInResult and hand it to handleSignInResult. A listener must be set
 * before any result or sign-out status arrives.
 */
package com.lorsaren.word;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleLogin {
    public static final int requestCode = 9001;
    public static GoogleApiClient mGoogleApiClient;
    private static Activity mActivity;
    private GoogleSignListener mListener;

    public interface GoogleSignListener {
        void googleLoginSuccess();
        void googleLoginFail();
        void googleLogoutSuccess();
        void googleLogoutFail();
    }

    public GoogleLogin(Activity activity, GoogleApiClient.ConnectionCallbacks callbacks,
                       GoogleApiClient.OnConnectionFailedListener failedListener) {
        mActivity = activity;
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(failedListener)
                .build();
    }

    public GoogleApiClient getApiClient() { return mGoogleApiClient; }

    public void setGoogleSignListener(GoogleSignListener listener) { mListener = listener; }

    public static void signIn() {
        mActivity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), requestCode);
    }

    public void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            mListener.googleLoginSuccess();
        } else {
            mListener.googleLoginFail();
        }
    }

    public void signOut() {
        // The status comes back later through this callback. A failed sign-out goes to
        // googleLogoutFail rather than throwing.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(status -> {
            if (status.isSuccess()) {
                mListener.googleLogoutSuccess();
            } else {
                mListener.googleLogoutFail();
            }
        });
    }
}
