/*
 * Tests the settings screen and the reminder service that runs while the game is left. Setup only
 * starts the game server; each test makes its own account when it needs one. GameActivity's pause
 * starts UnderworldService with the session, its resume stops the service, and a stored "no
 * notifications" flag keeps the pause from starting it. The service tests start it directly with a
 * session and device id, then drive the main looper's clock until it posts notifications or stops
 * itself.
 */
package dorrovik.game.vdr;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import app.webview.AppExiter;

import dorrovik.game.service.UnderworldService;
import dorrovik.game.settings.SettingsActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import prefs.NotificationPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the reminders while the game is left. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    @Test
    public void settingsShowTheVersionAndFlipNotifications() {
        PreferenceActivity settings = Host.start(SettingsActivity.class, new Intent());
        // The summary of the VERSION preference shows the app's version name after "Version: ".
        assertEquals("Version: 1.0", settings.findPreference("VERSION").getSummary().toString());
        CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference("WANT_NOTIFICATIONS");
        // On a fresh start the box is checked and the stored flag is true.
        assertTrue(notifications.isChecked() && NotificationPrefs.getWantNotifications(settings));
        // Clicking the box with its screen both unchecks it and stores false.
        notifications.performClick(settings.getPreferenceScreen());
        assertFalse(NotificationPrefs.getWantNotifications(settings));

        // reopened, the box shows the stored flag and flips with it
        PreferenceActivity reopened = Host.start(SettingsActivity.class, new Intent());
        CheckBoxPreference box = (CheckBoxPreference) reopened.findPreference("WANT_NOTIFICATIONS");
        // A second SettingsActivity reads the stored false, so the box starts unchecked.
        assertFalse(box.isChecked());
        box.performClick(reopened.getPreferenceScreen());
        assertTrue(box.isChecked() && NotificationPrefs.getWantNotifications(reopened));
    }

    @Test
    public void leavingTheGameStartsTheServiceUnlessNotificationsAreOff() throws Exception {
        String session = Host.account("secret12", true);
        AppExiter.saveSessionId(Host.app(), session);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, new Intent()).setup();
        game.pause();
        // getNextStartedService removes the intent it returns, so later calls see only services
        // started after it.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(UnderworldService.class.getName(), started.getComponent().getClassName());
        // The service gets the saved session under the SESSION extra.
        assertEquals(session, started.getStringExtra("SESSION"));
        game.resume();
        // Resuming the game stops the same service.
        assertEquals(UnderworldService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());

        NotificationPrefs.setWantNotifications(Host.app(), false);
        game.pause();
        // Null because the earlier start was already taken from the queue and this pause, with
        // notifications off, starts nothing.
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    private static ServiceController<UnderworldService> service(String session) {
        Intent intent = new Intent(Host.app(), UnderworldService.class).putExtra("SESSION", session).putExtra("DEVICE_ID", Host.DEVICE);
        // create and then startCommand with flags 0 and start id 1, as the system would deliver a
        // first start.
        return Robolectric.buildService(UnderworldService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void serviceNotifiesWhenEnergyAndRageAreFull() throws Exception {
        service(Host.account("secret12", true));
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> {
            // Each round moves the main looper's clock ahead by 60 seconds, so the service's timed
            // work runs without real waiting; the wait still gives up after 10 real seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            return shadowOf(manager).getAllNotifications().size() == 2;
        });
        Set<String> texts = new HashSet<String>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(notification.tickerText.toString());
            // Each notification's ticker text is also its title.
            assertEquals(notification.tickerText, notification.extras.getCharSequence(Notification.EXTRA_TITLE));
            // Tapping either notification opens UnderworldActivity.
            assertEquals(UnderworldActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Compared as a set, so the order the two notifications arrive in does not matter; exactly
        // the rage and energy texts must show.
        assertEquals(new HashSet<String>(Arrays.asList(Host.app().getString(R.string.rage_full), Host.app().getString(R.string.energy_full))), texts);
    }

    @Test
    public void unknownSessionStopsTheService() throws Exception {
        // No account has this session, so the server does not know it.
        ServiceController<UnderworldService> controller = service("no-such-session");
        Host.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
    }
}
