// Stand-in for the cocos2d-x activity: shows the engine's view; the engine's thread is the main looper here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    static Context sContext;

    public static Context getContext() { return sContext; }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    public void runOnGLThread(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
