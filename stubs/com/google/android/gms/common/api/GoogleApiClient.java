// Stand-in for Google Play services' API client: connect() connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    ConnectionCallbacks callbacks;
    boolean connected;

    public void connect() {
        connected = true;
        // Calls onConnected at once on the caller's thread with a null bundle, unlike Play
        // services, which connects asynchronously.
        callbacks.onConnected(null);
    }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    public static class Builder {
        final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {}

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, so no failure is ever reported.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public GoogleApiClient build() { return client; }
    }
}
