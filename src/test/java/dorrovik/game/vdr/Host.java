package dorrovik.game.vdr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import api.ApiRequest;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the stand-in game server, a device id, waiting for the app's
 * requests, and the pages a WebView would fetch.
 */
public final class Host {

    public static final String DEVICE = "device-1";

    private static GameServer server;
    private static int accounts = 0;
    /** The e-mail address of the last account made. */
    public static String email;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static GameServer server() throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        try {
            server = GameServer.start(URI.create(gameUrl()).getPort());
        } catch (BindException e) {
            throw new IllegalStateException("The port of url_game is taken: stop the stand-in server a start left running"
                    + " (pkill -f gameserver.GameServer)", e);
        }
        return server;
    }

    public static String gameUrl() {
        return app().getString(R.string.url_game);
    }

    /** The requests the server received since the mark, e.g. "Api.aspx {} {request=get_timers, ...}". */
    public static List<String> received(int since) {
        List<String> all = server.received();
        return all.subList(since, all.size());
    }

    public static int mark() {
        return server.received().size();
    }

    public static boolean receivedRequest(int since, String request) {
        for (String line : received(since)) {
            if (line.contains("request=" + request)) {
                return true;
            }
        }
        return false;
    }

    /** A new account on the server, made on DEVICE; set up means new-player setup and the tutorial are done. Returns its session. */
    public static String account(String password, boolean setUp) throws Exception {
        email = "vamp" + (++accounts) + "_" + System.nanoTime() + "@example.com";
        ApiRequest request = new ApiRequest("", DEVICE, "1.0");
        request.getParams().put("name", "Vamp" + accounts);
        request.getParams().put("email", email);
        request.getParams().put("password", password);
        String session = fetch(gameUrl() + "NewAccount.aspx", request.buildUserAgent());
        if (setUp) {
            fetch(gameUrl() + "NewPlayer.aspx?session=" + session + "&device=" + DEVICE, "");
            fetch(gameUrl() + "Start.aspx?session=" + session + "&device=" + DEVICE, "");
        }
        return session;
    }

    /** The player data the account's home page hands to droid.setPlayerData. */
    public static String playerData(String session) throws Exception {
        return playerDataIn(fetch(gameUrl() + "Default.aspx?session=" + session + "&device=" + DEVICE, ""));
    }

    public static String playerDataIn(String page) {
        int start = page.indexOf("setPlayerData('") + "setPlayerData('".length();
        return page.substring(start, page.indexOf("')", start));
    }

    /** Taps the button that shows the text. */
    public static void tap(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    /** What a WebView would fetch for the URL. */
    public static String fetch(String url, String userAgent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen the app starts, once it has. */
    public static Intent nextScreen() throws InterruptedException {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    public static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static Object bridge(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("droid");
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a message dialog (MessageDialog, InternetDialog). */
    public static String dialogText() {
        Dialog dialog = latestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString();
    }

    /** The page shown in the latest web dialog, or null when none shows. */
    public static String webDialogPage() {
        Dialog dialog = latestDialog();
        WebView webView = dialog == null || !dialog.isShowing() ? null : (WebView) dialog.findViewById(R.id.dlg_webView);
        return webView == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The background colour that tells the web dialog layouts apart (web, ok, fail, info). */
    public static int webDialogColour() {
        View root = (View) latestDialog().findViewById(R.id.dlg_webView).getParent();
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    public static final int WEB = 0xFF000000, OK = 0xFF003000, FAIL = 0xFF400000, INFO = 0xFF000040;
}
