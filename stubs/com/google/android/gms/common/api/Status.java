// Stand-in for Google Play services' status: 0 is success.
package com.google.android.gms.common.api;

public class Status {
    final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }

    public boolean isSuccess() { return statusCode == 0; }
}
