/*
 * Shows the settings screen defined in R.xml.settings. It puts the installed version name in the
 * VERSION preference's summary. Each click on WANT_NOTIFICATIONS toggles the notification flag
 * stored through NotificationPrefs.
 */
package dorrovik.game.settings;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import dorrovik.game.vdr.R;

import prefs.NotificationPrefs;

public class SettingsActivity extends PreferenceActivity {
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        activity = this;

        Preference versionPreference = findPreference("VERSION");
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // If the package lookup fails, the summary is left as the XML defines it.
            versionPreference.setSummary("Version: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        Preference powerSavingPreference = findPreference("WANT_NOTIFICATIONS");
        powerSavingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // Flips the value stored in NotificationPrefs rather than reading the preference's
                // own state; returning true marks the click as handled.
                boolean notifications = !NotificationPrefs.getWantNotifications(activity);
                NotificationPrefs.setWantNotifications(activity, notifications);

                return true;
            }
        });
    }

}
