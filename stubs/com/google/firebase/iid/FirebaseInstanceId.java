// Stand-in for Firebase Instance ID: a token made once on this machine.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    static final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return new FirebaseInstanceId(); }

    public String getToken() { return token; }
}
