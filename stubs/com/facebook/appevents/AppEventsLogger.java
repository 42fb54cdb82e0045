// Stand-in for Facebook app events: logs the events.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) { Log.d("AppEventsLogger", "logEvent " + eventName); }
}
