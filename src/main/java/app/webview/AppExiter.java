package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the session id in the app's preferences, and forgets it when the app is left so the next
 * start asks for a login.
 */
public class AppExiter {

    private static final String SESSION_KEY = "SESSION_ID";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void saveSessionId(Context context, String sessionId) {
        getPreferences(context).edit().putString(SESSION_KEY, sessionId).apply();
    }

    public static String loadSessionId(Context context) {
        return getPreferences(context).getString(SESSION_KEY, "");
    }

    public static String getUserInfo(Context context) {
        return loadSessionId(context);
    }

    public static void prepareExit(Context context) {
        getPreferences(context).edit().remove(SESSION_KEY).apply();
    }

    public static void exit(Activity activity) {
        prepareExit(activity);
        activity.finishAffinity();
    }
}
