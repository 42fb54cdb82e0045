// Stand-in for Google sign-in's result.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    final String account;

    GoogleSignInResult(String account) { this.account = account; }

    /**
     * Success here is only a non-null account, while the library checks the result's status.
     */
    public boolean isSuccess() { return account != null; }
}
