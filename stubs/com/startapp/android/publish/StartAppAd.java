package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

/**
 * Stand-in for StartApp's splash and interstitial ads, which are not served here: logs each call
 * and shows no ad.
 */
public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(TAG, "splash requested with " + config + ", none shown");
    }

    public void showAd() {
        Log.i(TAG, "interstitial requested, none shown");
    }

    public void loadAd() {
        Log.i(TAG, "load requested");
    }

    public void onResume() {
        Log.i(TAG, "resumed");
    }

    public void onPause() {
        Log.i(TAG, "paused");
    }

    public void onBackPressed() {
        Log.i(TAG, "back pressed");
    }
}
