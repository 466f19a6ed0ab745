package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which is not served here: logs its start and calls out to
 * nothing.
 */
public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "initialised for " + context.getClass().getSimpleName());
    }
}
