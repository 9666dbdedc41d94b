// Stand-in for the Millennial Media SDK entry point: initialize() only logs that the SDK was set up; it loads nothing.
package com.millennialmedia;

import android.app.Activity;
import android.util.Log;

public class MMSDK {

    public static void initialize(Activity activity) {
        Log.i("Ads", "Millennial Media SDK initialized for " + activity.getClass().getName());
    }
}
