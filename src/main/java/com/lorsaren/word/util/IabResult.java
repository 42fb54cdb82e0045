package com.lorsaren.word.util;

/** A billing operation's result: the store's response code (0 is OK) or IabHelper's own negative one. */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
