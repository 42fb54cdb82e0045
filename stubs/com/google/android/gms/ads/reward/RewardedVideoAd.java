// Stand-in for a rewarded video ad: a load fills a moment later; a shown video plays to its end.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    RewardedVideoAdListener listener;
    boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    public boolean isLoaded() { return loaded; }

    public void loadAd(String adUnitId, AdRequest request) {
        // The ad unit and request are ignored; the load always fills when a listener is set, and
        // failures are never reported.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = listener != null;
            if (loaded) listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {});
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) { Log.d("RewardedVideoAd", "pause"); }

    public void resume(Context context) { Log.d("RewardedVideoAd", "resume"); }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
