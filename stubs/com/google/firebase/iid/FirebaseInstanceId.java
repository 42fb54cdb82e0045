// Stand-in for Firebase Instance ID: a push token made once on this machine.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    static final FirebaseInstanceId instance = new FirebaseInstanceId();
    final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return instance; }

    public String getToken() { return token; }
}
