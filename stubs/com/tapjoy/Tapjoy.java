// Stand-in for the offerwall SDK (not served by any registry): connect succeeds and records the
// user id from the connect flags; it keeps the activity it runs over.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    private static boolean connected = false;
    private static String userId;
    private static Activity activity;

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags, TJConnectListener listener) {
        userId = (String) connectFlags.get("TJC_OPTION_USER_ID");
        connected = true;
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static String getUserId() {
        return userId;
    }

    public static void onActivityStart(Activity started) {
        activity = started;
    }

    public static void onActivityStop(Activity stopped) {
        if (activity == stopped) {
            activity = null;
        }
    }
}
