/*
 * Robolectric tests for the start screen and everything it can lead to: splash frames, routing by
 * stored session, login and account creation, outside links, new-player setup, the tutorial and
 * the unavailable page. Most tests start a screen with Host.start, act on it, then read the next
 * started Intent through Host.nextScreen and compare its target class name. Accounts made with
 * Host.account(…, false) route to setup and ones made with true route to the game, so a test picks
 * its path by that flag. Emails built from System.nanoTime() keep accounts from earlier runs from
 * clashing on the test server.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import app.webbridge.GameJsBridge;
import app.webbridge.SessionManager;
import app.webbridge.StubPlayerBridge;
import app.webbridge.TutorialWebClient;
import app.webview.AppExiter;

import web.accounts.VerifyAccountTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and session routing, log in, create an account, links, setup, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the test server, since login, routing and page loads all send
        // requests to it.
        Host.server();
    }

    /**
     * Stores the session, starts the splash and returns the class name of the screen it routes to.
     */
    private static String routeOf(String session) throws Exception {
        AppExiter.saveSessionId(Host.app(), session);
        Host.start(UnderworldActivity.class, new Intent());
        return Host.screenOf(Host.nextScreen());
    }

    /**
     * Returns the resource id the splash image was created from, so a test can tell which frame is
     * showing.
     */
    private static int frameShown(UnderworldActivity splash) {
        return shadowOf(((ImageView) splash.findViewById(R.id.imgsplash)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashFramesCycleAcrossStarts() {
        // each start shows a frame as the splash is made and the next as its timer starts
        SplashTimer.writeSplashIndex(Host.app(), "4");
        // With a stored index of "4", the first start shows splash1 and the second shows splash3,
        // and the stored index reads "4" again afterwards.
        assertEquals(R.drawable.splash1, frameShown(Host.start(UnderworldActivity.class, new Intent())));
        assertEquals(R.drawable.splash3, frameShown(Host.start(UnderworldActivity.class, new Intent())));
        assertEquals("4", SplashTimer.readSplashIndex(Host.app()));
    }

    @Test
    public void storedSessionIsVerifiedAndRouted() throws Exception {
        // An unknown session goes to login, and an account without finished setup goes to the
        // new-player screen.
        assertEquals(LoginActivity.class.getName(), routeOf("no-such-session"));
        assertEquals(NewPlayerActivity.class.getName(), routeOf(Host.account("secret12", false)));

        // Clears the held dialog page first, so isInitialized afterwards proves that this route
        // loaded Dialog.aspx.
        SessionManager.getInstance().setDialogPage(null);
        assertEquals(GameActivity.class.getName(), routeOf(Host.account("secret12", true)));
        assertTrue("Dialog.aspx held", SessionManager.getInstance().isInitialized());

        // a device the account has left still reaches the game, where the app checks the device
        String session = Host.account("secret12", true);
        // Changes the device id that Android reports, so later requests come from a device the
        // account does not know.
        Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "other-device");
        assertEquals(GameActivity.class.getName(), routeOf(session));

        // a verify answer with mail flag 0 opens the Unavailable page
        UnderworldActivity splash = Host.start(UnderworldActivity.class, new Intent());
        // Takes the screen this start opened, so the next nextScreen returns the one opened by the
        // verify answer below.
        Host.nextScreen();
        // Feeds a verify answer straight to the splash instead of waiting for a server reply.
        splash.onTaskStarted("10" + session, new VerifyAccountTask(splash, session, Host.DEVICE, "1.0"));
        Intent unavailable = Host.nextScreen();
        assertEquals(SimpleWebActivity.class.getName(), Host.screenOf(unavailable));
        assertEquals("Unavailable.html", unavailable.getStringExtra("PAGE"));
    }

    /**
     * Starts a fresh login screen, fills both fields and taps login; the caller checks what
     * follows.
     */
    private static LoginActivity login(String email, String password) {
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.txtEmailLogin)).setText(email);
        ((EditText) login.findViewById(R.id.txtPasswordLogin)).setText(password);
        login.findViewById(R.id.login_Btn).performClick();
        return login;
    }

    @Test
    public void loginButtonNeedsBothFields() {
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        View button = login.findViewById(R.id.login_Btn);
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.txtEmailLogin)).setText("a@b.com");
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.txtPasswordLogin)).setText("x");
        assertTrue(button.isEnabled());
    }

    @Test
    public void loginChecksInputAndShowsTheServersAnswer() throws Exception {
        // The email format and the six-character minimum are checked before any request is sent,
        // so these dialogs appear at once.
        login("not-an-email", "secret12");
        assertEquals("Please enter a valid email address.", Host.dialogText());
        login("a@b.com", "12345");
        assertEquals("Passwords should be at least 6 characters.", Host.dialogText());

        String email = "login" + System.nanoTime() + "@example.com";
        LoginActivity create = Host.start(LoginActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.txtVampireName)).setText("Lestat");
        ((EditText) create.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) create.findViewById(R.id.txtPassword)).setText("secret12");
        // create takes a view argument; null is passed because the button itself is not used.
        create.create(null);
        Host.nextScreen();
        // Loads the setup page for the new session, as the setup screen would.
        Host.fetch(Host.gameUrl() + "NewPlayer.aspx?session=" + AppExiter.loadSessionId(Host.app()) + "&device=" + Host.DEVICE, "");

        login(email, "wrong-password");
        // A wrong password gets the server's text, which arrives later, so the test waits for it.
        Host.waitFor(() -> "Wrong password.".equals(Host.dialogText()));

        // Called before the login, so the non-empty session checked afterwards comes from this
        // login.
        AppExiter.prepareExit(Host.app());
        int mark = Host.mark();
        login(email, "secret12");
        assertEquals(GameActivity.class.getName(), Host.screenOf(Host.nextScreen()));
        // Index 1 is the second request after the mark, which must be Dialog.aspx.
        assertTrue(Host.received(mark).get(1).startsWith("Dialog.aspx"));
        assertFalse(AppExiter.loadSessionId(Host.app()).isEmpty());

        // from a device the account doesn't know (mail flag 0) the game opens without Dialog.aspx
        Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "other-device");
        mark = Host.mark();
        login(email, "secret12");
        assertEquals(GameActivity.class.getName(), Host.screenOf(Host.nextScreen()));
        // From the unknown device only one request follows the mark, so Dialog.aspx is not loaded.
        assertEquals(1, Host.received(mark).size());
    }

    @Test
    public void noServerAnswerShowsTheInternetDialog() {
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        // Only the very same instance as the "HTTP_ERROR" literal brings up the internet message;
        // an equal string built with new String is shown as it is.
        login.onTaskFinished("HTTP_ERROR", null);
        assertEquals(login.getString(R.string.internet_needed), Host.dialogText());
        login.onTaskFinished(new String("HTTP_ERROR"), null);
        assertEquals("HTTP_ERROR", Host.dialogText());
    }

    @Test
    public void createChecksInputStoresTheSessionAndOpensSetup() throws Exception {
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.txtEmailLogin)).setText("copied@example.com");
        // Switching to the create view copies the typed login email into the create form.
        Host.tap(login, "Create an account");
        assertEquals(1, ((ViewSwitcher) login.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertEquals("copied@example.com", ((EditText) login.findViewById(R.id.txtEmail)).getText().toString());

        ((EditText) login.findViewById(R.id.txtVampireName)).setText("Armand");
        ((EditText) login.findViewById(R.id.txtPassword)).setText(" 12345 ");
        login.create(null);
        assertEquals("Passwords should be at least 6 characters.", Host.dialogText());

        String email = "create" + System.nanoTime() + "@example.com";
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret12");
        AppExiter.prepareExit(Host.app());
        login.create(null);
        assertEquals(NewPlayerActivity.class.getName(), Host.screenOf(Host.nextScreen()));
        String session = AppExiter.loadSessionId(Host.app());
        // Fetching index.aspx for a fresh account answers "01" followed by the session.
        assertEquals("01" + session, Host.fetch(Host.gameUrl() + "index.aspx?session=" + session + "&device=" + Host.DEVICE, ""));

        LoginActivity again = Host.start(LoginActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.txtVampireName)).setText("Armand");
        ((EditText) again.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) again.findViewById(R.id.txtPassword)).setText("secret12");
        again.create(null);
        // A second account with the same email gets the server's refusal, which arrives later, so
        // the test waits for it.
        Host.waitFor(() -> "This e-mail address is already registered.".equals(Host.dialogText()));
    }

    @Test
    public void loginLinksOpenTheirPages() {
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        // Each link method starts a VIEW Intent for its address; the view argument is not used, so
        // null is passed.
        login.goForgot(null);
        assertView("http://www.studio.example/forgotpass.aspx");
        login.goHelpDesk(null);
        assertView(login.getString(R.string.help_desk));
        login.goPrivacy(null);
        assertView(Host.gameUrl() + "Privacy.html");
        login.goTOS(null);
        assertView(Host.gameUrl() + "TOS.html");
    }

    /**
     * Claims the next started activity and checks that it is a VIEW Intent for exactly this URI.
     */
    static void assertView(String url) {
        Intent view = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
    }

    @Test
    public void newPlayerSetupLoadsItsPageAndEndsInTheStart() throws Exception {
        AppExiter.saveSessionId(Host.app(), "s 1");
        NewPlayerActivity setup = Host.start(NewPlayerActivity.class, new Intent());
        // The session "s 1" is URL-encoded, so the space becomes "+" in the setup URL.
        assertEquals(Host.gameUrl() + "NewPlayer.aspx?session=s+1&device=" + Host.DEVICE, Host.lastUrl(setup.getWebView()));
        ((StubPlayerBridge) Host.bridge(setup.getWebView())).finishActivity();
        assertEquals(UnderworldActivity.class.getName(), Host.screenOf(Host.nextScreen()));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void newPlayersFirstPlayerDataOpensTheTutorial() throws Exception {
        String session = Host.account("secret12", false);
        AppExiter.saveSessionId(Host.app(), session);
        GameActivity game = Host.start(GameActivity.class, new Intent());
        ((GameJsBridge) Host.bridge(game.findViewById(R.id.web_engine))).setPlayerData(Host.playerData(session));
        assertEquals(TutorialActivity.class.getName(), Host.screenOf(Host.nextScreen()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void tutorialRevealsTheHudAndEndsInTheStart() throws Exception {
        String session = Host.account("secret12", false);
        AppExiter.saveSessionId(Host.app(), session);
        TutorialActivity tutorial = Host.start(TutorialActivity.class, new Intent());
        assertEquals(Host.gameUrl() + "Start.aspx?session=" + session + "&device=" + Host.DEVICE, Host.lastUrl(tutorial.getWebView()));
        View row = tutorial.findViewById(R.id.tableRow1);
        View profile = tutorial.findViewById(R.id.linearLayoutpd);
        // The HUD row, profile and top row start hidden while the tutorial runs.
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, profile.getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.tablerowTop).getVisibility());

        tutorial.gotoHome(null);
        // gotoHome reloads the same Start.aspx URL.
        assertEquals(Host.gameUrl() + "Start.aspx?session=" + session + "&device=" + Host.DEVICE, Host.lastUrl(tutorial.getWebView()));

        TutorialWebClient page = (TutorialWebClient) Host.bridge(tutorial.getWebView());
        page.showTableRow();
        page.showProfileLayout();
        // The page's show calls may take effect later, so the test waits until both views are
        // visible.
        Host.waitFor(() -> row.getVisibility() == View.VISIBLE && profile.getVisibility() == View.VISIBLE);
        tutorial.findViewById(R.id.btnExpand).performClick();
        // Finishing the tutorial from the page returns to the splash and closes the tutorial
        // screen.
        page.finishActivity();
        assertEquals(UnderworldActivity.class.getName(), Host.screenOf(Host.nextScreen()));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void unavailablePageLoads() {
        SimpleWebActivity page = Host.start(SimpleWebActivity.class, new Intent().putExtra("PAGE", "Unavailable.html"));
        // The PAGE extra is appended to the game base URL.
        assertEquals(Host.gameUrl() + "Unavailable.html", Host.lastUrl(page.getWebView()));
    }
}
