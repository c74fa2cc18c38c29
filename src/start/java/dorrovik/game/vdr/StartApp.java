/*
 * Finds the local game server's port in the app's game URL, starts the server process when nothing
 * listens there, and sets the device id before opening the launcher screen. Each pass of the loop
 * plays the current screen's part; waitForNextScreen then pumps the main looper until the app
 * starts another activity, and open builds that activity and fetches the page its WebView loaded,
 * keeping the text in page for the GameActivity branch. idle runs queued main-thread work and
 * prints each new dialog once. The run ends on the game screen, on a screen that starts nothing,
 * or after twelve screens.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.webbridge.GameJsBridge;
import app.webbridge.TutorialWebClient;
import app.webview.WebAppInterface;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the launcher activity, then each activity a screen starts,
 * built from its intent. It does the host's part and, where a page would call the droid bridge,
 * the page's part; on the login screen it types what a player types.
 * mvn -q test -Dtest=StartApp -Dvampire=NAME -Demail=E-MAIL -Dpassword=PASSWORD
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class StartApp {

    /**
     * Stored as the ANDROID_ID secure setting before any screen opens.
     */
    private static final String DEVICE = "start-device";

    /**
     * Dialogs idle has already printed, so each one is printed once however often idle runs.
     */
    private final List<Dialog> seen = new ArrayList<Dialog>();
    /** The page the last screen's web view loaded, as the server sent it. */
    private String page = "";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own game URL resource, so the app and the server agree
        // without separate settings.
        startServer(URI.create(app.getString(R.string.url_game)).getPort());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);

        Activity screen = open(new Intent(app, UnderworldActivity.class));
        // At most twelve screens are handled; the count ends runs in which screens keep starting
        // each other.
        for (int screens = 1; ; screens++) {
            if (screens > 12) {
                System.out.println("Stopped after " + screens + " screens.");
                return;
            }
            if (screen instanceof LoginActivity) {
                logIn((LoginActivity) screen);
            } else if (screen instanceof NewPlayerActivity) {
                System.out.println("  page: droid.finishActivity()");
                ((WebAppInterface) bridge(screen)).finishActivity();
            } else if (screen instanceof TutorialActivity) {
                System.out.println("  page: droid.showTableRow(), droid.showProfileLayout(), droid.finishActivity()");
                TutorialWebClient tutorial = (TutorialWebClient) bridge(screen);
                tutorial.showTableRow();
                tutorial.showProfileLayout();
                idle();
                tutorial.finishActivity();
            } else if (screen instanceof GameActivity) {
                System.out.println("  page: droid.setPlayerData(the page's player data)");
                ((GameJsBridge) bridge(screen)).setPlayerData(Host.playerDataIn(page));
                idle();
                // Peek leaves any started intent in the queue for waitForNextScreen; an empty
                // queue means the game screen stayed after taking the player data.
                if (shadowOf(app).peekNextStartedActivity() == null) {
                    printHud(screen);
                    System.out.println("Reached the game screen.");
                    return;
                }
            }
            // Null means no screen came: either a blocking dialog appeared or the polling ran out.
            Intent next = waitForNextScreen();
            if (next == null) {
                System.out.println("Stopped on " + screen.getClass().getSimpleName());
                return;
            }
            screen = open(next);
        }
    }

    /**
     * The object the activity registered under droid, read from the Robolectric shadow of the
     * first WebView in the window.
     */
    private static Object bridge(Activity screen) {
        return shadowOf(webView(screen.getWindow().getDecorView())).getJavascriptInterface("droid");
    }

    private static void printHud(Activity game) {
        System.out.println("  HUD: level " + text(game, R.id.txtLevel) + ", health " + text(game, R.id.txtH) + "/" + text(game, R.id.txtMaxH)
                + ", energy " + text(game, R.id.txtE) + "/" + text(game, R.id.txtMaxE) + ", rage " + text(game, R.id.txtR) + "/"
                + text(game, R.id.txtMaxR) + ", blood " + text(game, R.id.txtBlood));
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /**
     * Types the credentials from system properties and clicks login. If a dialog with Button01
     * appears instead of a new screen, it is taken as a refusal: the dialog is dismissed and an
     * account is created with the same e-mail and password.
     */
    private void logIn(LoginActivity login) throws Exception {
        type(login, R.id.txtEmailLogin, System.getProperty("email", ""));
        type(login, R.id.txtPasswordLogin, System.getProperty("password", ""));
        System.out.println("  log in as " + System.getProperty("email", ""));
        login.findViewById(R.id.login_Btn).performClick();
        Dialog refusal = waitForDialog(login);
        if (refusal == null) {
            return;
        }
        refusal.findViewById(R.id.Button01).performClick();
        System.out.println("  create the account " + System.getProperty("vampire", ""));
        Host.tap(login, "Create an account");
        type(login, R.id.txtVampireName, System.getProperty("vampire", ""));
        type(login, R.id.txtEmail, System.getProperty("email", ""));
        type(login, R.id.txtPassword, System.getProperty("password", ""));
        login.create(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Activity open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // Robolectric's setup runs create, start, post-create, resume and visible, so the window
        // is complete before its WebView is searched.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        WebView webView = webView(activity.getWindow().getDecorView());
        String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        System.out.println("Screen: " + type.getSimpleName() + (url == null ? "" : "  loads " + url));
        // Only URLs starting with http are fetched; javascript: and similar URLs leave page empty.
        // The WebView's own agent is sent, so the server sees the game info the app appended.
        page = url != null && url.startsWith("http") ? fetch(url, webView.getSettings().getUserAgentString()) : "";
        return activity;
    }

    /** The web engine's part: it fetches the page from the game server. */
    private static String fetch(String url, String userAgent) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            int status = connection.getResponseCode();
            System.out.println("  page answered " + status);
            // Any status other than 200 yields an empty page, which the GameActivity branch then
            // passes on as it is.
            return status == 200 ? new String(connection.getInputStream().readAllBytes(), "UTF-8") : "";
        } catch (java.io.IOException e) {
            System.out.println("  page not reached: " + e.getMessage());
            return "";
        }
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null when there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Works only for explicit intents, which name their component class.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity started, once the app's requests have come back. */
    private Intent waitForNextScreen() throws InterruptedException {
        // Up to 2000 polls about 10 ms apart. Once 100 polls have passed, a showing dialog with
        // Button01 ends the wait early, which gives pending requests about a second to start a
        // screen instead.
        for (int i = 0; i < 2000; i++) {
            idle();
            // get removes the intent from the queue, unlike peek, so the same screen is not opened
            // twice.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (i > 100 && blockingDialog()) {
                return null;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private Dialog waitForDialog(Activity activity) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            idle();
            // A started screen means the login went through, so there is no refusal to handle.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return null;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog with Button01 counts; web dialogs don't.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.Button01) != null) {
                return dialog;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private boolean blockingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.Button01) != null;
    }

    /** Runs what is due on the main thread and prints each dialog shown. */
    private void idle() {
        // Robolectric's main looper is paused, so posted work, such as bridge calls and request
        // results, runs only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seen.contains(dialog)) {
                seen.add(dialog);
                View text = dialog.findViewById(R.id.TextView01);
                if (text != null) {
                    System.out.println("  dialog: " + ((TextView) text).getText());
                } else if (dialog.findViewById(R.id.dlg_webView) != null) {
                    System.out.println("  web dialog");
                }
            }
        }
    }

    /** The stand-in game server runs in a process of its own, so accounts outlive one start. */
    private static void startServer(int port) throws Exception {
        // A server left listening by an earlier run is reused as it is.
        if (listening(port)) {
            return;
        }
        // Runs gameserver.GameServer from target/classes with the same Java executable, and writes
        // its output and errors to target/gameserver.log.
        new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes", "gameserver.GameServer", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/gameserver.log"))
                .start();
        // Waits up to about ten seconds, 100 polls of 100 ms, for the port to open; the method
        // carries on even if it never does.
        for (int i = 0; i < 100 && !listening(port); i++) {
            Thread.sleep(100);
        }
        System.out.println("Stand-in game server started on port " + port + " (log: target/gameserver.log)");
    }

    private static boolean listening(int port) {
        // A successful connect is the whole check; try-with-resources closes the socket at once.
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
