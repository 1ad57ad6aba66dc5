// Stand-in for Umeng's analytics set-up (the served SDK fails the JVM verifier): it only logs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void preInit(Context context, String appkey, String channel) {
        Log.i("UMConfigure", "preInit, channel " + channel);
    }
}
