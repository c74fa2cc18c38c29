package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the player wants the background reminders; on unless turned off in the settings.
 */
public class NotificationPrefs {

    /** Not the settings check box's own key: the box keeps its state, this the flag its clicks flip. */
    private static final String KEY = "NOTIFICATIONS_WANTED";

    public static boolean getWantNotifications(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(KEY, true);
    }

    public static void setWantNotifications(Context context, boolean wantNotifications) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean(KEY, wantNotifications).apply();
    }
}
