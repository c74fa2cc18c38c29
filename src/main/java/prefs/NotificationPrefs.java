package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the player wants the background reminders; on unless turned off in the settings.
 */
public class NotificationPrefs {

    private static final String KEY = "WANT_NOTIFICATIONS";

    public static boolean getWantNotifications(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(KEY, true);
    }

    public static void setWantNotifications(Context context, boolean wantNotifications) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean(KEY, wantNotifications).apply();
    }
}
