/*
 * Each test starts from the same state: the local server running, a new account whose session is
 * saved as the app's, no dialog page held, and a started GameActivity with its WebView and droid
 * bridge looked up. Tests then call the bridge as a page would, feed HUD data through
 * game.hud.applyServerData, and read views, the WebView's last URL, dialogs and toasts. Because
 * the main looper is paused, any assertion that depends on posted work comes after Host.waitFor or
 * an explicit looper idle. Looper time is advanced with idleFor to step the HUD countdowns.
 */
package dorrovik.game.vdr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.ApiRequest;

import app.webbridge.GameJsBridge;
import app.webbridge.SessionManager;
import app.webview.AppExiter;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen, HUD, navigation, web dialogs, gestures, menus, leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class GameScreenTest {

    /**
     * Player data in the form a page sends it. DD is an eight-character flag string that flags()
     * swaps out, and the paired second and total fields drive the countdowns traced in
     * playerDataFillsTheHudAndTheCountdownsStep.
     */
    static final String PLAYER = "{\"Level\":\"12\",\"Age\":\"3\",\"Health\":\"80\",\"MaxHealth\":\"100\",\"Energy\":\"7\","
            + "\"MaxEnergy\":\"10\",\"Rage\":\"5\",\"MaxRage\":\"5\",\"Blood\":\"1,250\",\"Income\":\"10\",\"HS\":60,\"HT\":60,"
            + "\"ES\":300,\"ET\":300,\"RS\":0,\"RT\":180,\"BS\":2,\"BT\":600,\"XpPerc\":30,\"XpReq\":\"400\","
            + "\"DD\":\"11100000\",\"CO\":\"00010000\",\"UN\":\"1000\",\"Skills\":2,\"Unread\":0,\"PID\":\"77\",\"PS\":\"page-session\",\"DEV\":\"\"}";

    private String session;
    private GameActivity game;
    private WebView engine;
    private GameJsBridge page;

    @Before
    public void setUp() throws Exception {
        Host.server();
        session = Host.account("secret12", true);
        AppExiter.saveSessionId(Host.app(), session);
        // SessionManager is a process-wide singleton, so a dialog page set by an earlier test
        // would otherwise carry over.
        SessionManager.getInstance().setDialogPage(null);
        game = Host.start(GameActivity.class, new Intent());
        engine = game.findViewById(R.id.web_engine);
        page = (GameJsBridge) Host.bridge(engine);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void flags(String dd) throws Exception {
        // Swaps only the DD flags in PLAYER, so a test can set the flag positions while the rest
        // of the data stays the same.
        game.hud.applyServerData(new JSONObject(PLAYER.replace("11100000", dd)));
    }

    @Test
    public void gameScreenLoadsTheHomePageWithTheSession() throws Exception {
        assertEquals(Host.gameUrl() + "Default.aspx?session=" + session + "&device=" + Host.DEVICE, Host.lastUrl(engine));
        Host.waitFor(() -> SessionManager.getInstance().isInitialized());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(((TextView) game.findViewById(R.id.txtBlood)).getTypeface());
        assertEquals(View.GONE, game.findViewById(R.id.linearLayoutpd).getVisibility());
    }

    @Test
    public void playerDataFillsTheHudAndTheCountdownsStep() throws Exception {
        // the server's own player data, on the device the account is logged in on: no new login asked
        page.setPlayerData(Host.playerData(session));
        // The HUD panel stays hidden until player data arrives, as the first test checks.
        Host.waitFor(() -> game.findViewById(R.id.linearLayoutpd).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.txtLevel));
        // The server's own data for a new account shows level 1 and 500 blood.
        assertEquals("500", text(R.id.txtBlood));
        assertEquals(session, AppExiter.loadSessionId(Host.app()));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.findViewById(R.id.TextView01) != null));

        game.hud.applyServerData(new JSONObject(PLAYER));
        assertEquals("12", text(R.id.txtLevel));
        assertEquals("1,250", text(R.id.txtBlood));
        // XpPerc 30 shows as 70 on the progress bar.
        assertEquals(70, ((ProgressBar) game.findViewById(R.id.xpprogressBar)).getProgress());
        // ES 300 seconds is shown as 05:00; RS 0 shows the rage text instead of a time.
        assertEquals("05:00", text(R.id.txtEnergyTimer));
        assertEquals(game.getString(R.string.game_rage), text(R.id.txtRageTimer));
        assertNotNull(((ImageButton) game.findViewById(R.id.actbtn_missions)).getDrawable());
        assertNotNull(((ImageButton) game.findViewById(R.id.actbtn_profile)).getDrawable());

        // One second of looper time ticks every countdown: 05:00 becomes 04:59, and BS 2 becomes
        // 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:59", text(R.id.txtEnergyTimer));
        assertEquals("00:01", text(R.id.txtBloodTimer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // When the blood countdown runs out, Income 10 is added: 1,250 becomes 1,260.
        assertEquals("1,260", text(R.id.txtBlood));
        // health regenerates a point a minute, not just once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(128));
        // 130 seconds have passed since the data was applied; with HS and HT at 60, ticks at 60
        // and 120 seconds give 80 + 2 = 82.
        assertEquals("82", text(R.id.txtH));

        // player data without DD still sets the mission tab
        game.hud.applyServerData(new JSONObject(PLAYER.replace("\"DD\":\"11100000\"", "\"Tier\":3")));
        assertEquals(3, game.lastMissionTab);
    }

    @Test
    public void loginOnAnotherDeviceAsksThisOneForANewLogin() throws Exception {
        // Logs the same account in from another device through LoginAccount.aspx, with the fields
        // carried in the User-Agent as the app sends them.
        ApiRequest other = new ApiRequest("", "other-device", "1.0");
        other.getParams().put("email", Host.email);
        other.getParams().put("password", "secret12");
        Host.fetch(Host.gameUrl() + "LoginAccount.aspx", other.buildUserAgent());

        page.setPlayerData(Host.playerData(session));
        Host.waitFor(() -> game.getString(R.string.login_needed).equals(Host.dialogText()));
        // The player-data check clears the saved session before showing login_needed.
        assertEquals("", AppExiter.loadSessionId(Host.app()));
        Host.latestDialog().findViewById(R.id.Button01).performClick();
        // The screen finishes in a posted step after the click, hence the one-second idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(game.isFinishing());
        Host.start(UnderworldActivity.class, new Intent());
        // With no saved session, the launcher goes on to the login screen.
        assertEquals(LoginActivity.class.getName(), Host.screenOf(Host.nextScreen()));
    }

    @Test
    public void bridgeCallsAndButtonsLoadPages() throws Exception {
        page.getMissionsPage(2);
        Host.waitFor(() -> ("javascript:getMissionsPage(\"" + session + "\", 2)").equals(Host.lastUrl(engine)));
        page.getMissionsPage(0);
        // A missions tab of 0 is raised to 1, as the URL shows.
        Host.waitFor(() -> ("javascript:getMissionsPage(\"" + session + "\", 1)").equals(Host.lastUrl(engine)));
        page.getFeedPage(-3);
        // A feed page of -3 is raised to 1 as well.
        Host.waitFor(() -> ("javascript:getFeedPage(\"" + session + "\", 1)").equals(Host.lastUrl(engine)));
        game.gotoFight(null);
        assertEquals("javascript:getFightPage(\"" + session + "\")", Host.lastUrl(engine));
        game.gotoHome(null);
        assertEquals(Host.gameUrl() + "Default.aspx?session=" + session + "&device=" + Host.DEVICE, Host.lastUrl(engine));
    }

    @Test
    public void expandRowFollowsFlagOne() throws Exception {
        View row = game.findViewById(R.id.tablerowTop);
        // Second flag 0: the expand button leaves the row hidden, and the bank button keeps the
        // home page.
        flags("10000000");
        game.goExpand(null);
        assertEquals(View.GONE, row.getVisibility());
        game.gotoBank(null);
        assertEquals(Host.gameUrl() + "Default.aspx?session=" + session + "&device=" + Host.DEVICE, Host.lastUrl(engine));

        // Second flag 1: the row opens, and loading the bank page closes it again.
        flags("01000000");
        game.goExpand(null);
        assertEquals(View.VISIBLE, row.getVisibility());
        game.gotoBank(null);
        assertEquals("javascript:getBankPage(\"" + session + "\")", Host.lastUrl(engine));
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void okMessageShowsTheDialogPageAroundTheText() throws Exception {
        // A minimal dialog page, so the message's place just before </body> can be checked
        // exactly.
        SessionManager.getInstance().setDialogPage("<html><body class=\"dlg\"></body></html>");
        page.showOkMessage("Well done", "unused", "footer-session", false);
        Host.waitFor(() -> Host.webDialogPage() != null);
        assertEquals("<html><body class=\"dlg\">Well done</body></html>", Host.webDialogPage());
        assertEquals(Host.OK, Host.webDialogColour());
        // The third argument ends up as the HUD's page session, the way onMessage handles dialog
        // footers.
        assertEquals("footer-session", game.hud.pageSession);
    }

    @Test
    public void closingAWebDialogReopensThePendingPage() throws Exception {
        page.getMissionsPage(2);
        page.showMissionMessage("Mission done", "", "footer", false);
        Host.waitFor(() -> Host.webDialogPage() != null);
        page.getBankPage();
        Host.waitFor(() -> Host.lastUrl(engine).startsWith("javascript:getBankPage"));
        page.getMissionsPage(2);
        Host.waitFor(() -> Host.lastUrl(engine).startsWith("javascript:getMissionsPage"));
        // Cancelling the web dialog loads missions again, at tab 1 as the URL shows, even though
        // bank and missions pages were loaded while it was open.
        Host.latestDialog().findViewById(R.id.BtnCancel).performClick();
        assertEquals("javascript:getMissionsPage(\"" + session + "\", 1)", Host.lastUrl(engine));
    }

    @Test
    public void pageAlertsAndConfirmsAndDialogLinks() throws Exception {
        // Page alerts become toasts, not dialogs.
        engine.getWebChromeClient().onJsAlert(engine, "", "Careful!", new JsResult(r -> { }));
        assertEquals("Careful!", ShadowToast.getTextOfLatestToast());

        boolean[] answer = new boolean[1];
        // A page confirm shows a dialog whose Yes button completes the JsResult with true.
        engine.getWebChromeClient().onJsConfirm(engine, "", "Attack?", new JsResult(r -> answer[0] = r.getResult()));
        Host.latestDialog().findViewById(R.id.confirmdlg_BtnYes).performClick();
        assertTrue(answer[0]);

        page.showFailToast("No blood");
        Host.waitFor(() -> "No blood".equals(ShadowToast.getTextOfLatestToast()));

        page.getGalleryPage();
        // Gesture help opens a web dialog whose view runs getGestureHelp with the session.
        game.showGestureHelp();
        Host.waitFor(() -> Host.webDialogPage() != null);
        WebView inDialog = Host.latestDialog().findViewById(R.id.dlg_webView);
        assertEquals("javascript:getGestureHelp(\"" + session + "\")", Host.lastUrl(inDialog));
        // A game server link stays inside the dialog's view; the outside link is checked with
        // StartAndLoginTest.assertView.
        shadowOf(inDialog).getWebViewClient().shouldOverrideUrlLoading(inDialog, Host.gameUrl() + "Forum.aspx");
        shadowOf(inDialog).getWebViewClient().onPageFinished(inDialog, Host.gameUrl() + "Forum.aspx");
        assertEquals(Host.gameUrl() + "Forum.aspx", Host.lastUrl(inDialog));
        shadowOf(inDialog).getWebViewClient().shouldOverrideUrlLoading(inDialog, "http://elsewhere.example/");
        StartAndLoginTest.assertView("http://elsewhere.example/");
    }

    @Test
    public void gesturesRunTheirShortcutsWithFlagZero() throws Exception {
        // The gestures come from the same raw resource the app uses.
        GestureLibrary library = GestureLibraries.fromRawResource(Host.app(), R.raw.gestures);
        assertTrue(library.load());
        String home = Host.lastUrl(engine);
        // First flag 0: a gesture does nothing and the home page stays; with it set, HEAL runs
        // healShortCut and LIST2 opens the hit list.
        flags("00000000");
        game.onGesturePerformed(null, library.getGestures("HEAL").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home, Host.lastUrl(engine));

        flags("10000000");
        game.onGesturePerformed(null, library.getGestures("HEAL").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:healShortCut()", Host.lastUrl(engine));
        game.onGesturePerformed(null, library.getGestures("LIST2").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getHitlistPage(\"" + session + "\")", Host.lastUrl(engine));
    }

    @Test
    public void longPressedPlayerLinkOffersThePlayerMenu() throws Exception {
        // Third flag set, for the player menu.
        flags("00100000");
        Message message = Message.obtain(game.messageHandler);
        Bundle data = new Bundle();
        data.putString("url", "javascript:ProfilePage(123)");
        message.setData(data);
        ContextMenuBuilder first = new ContextMenuBuilder(game);
        game.onCreateContextMenu(first, engine, null);
        // A long press on the WebView before any link message gives an empty menu; handleMessage
        // with the link's url then shows the menu as a list dialog.
        assertEquals(0, first.size());
        game.handleMessage(message);

        // the menu opened for the link, as the host shows it
        ListAdapter menu = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(3, menu.getCount());
        assertEquals(R.id.mnu_profile, ((MenuItem) menu.getItem(0)).getItemId());
        // The second item opens the assets dialog for player 123, the id taken from the link.
        game.onContextItemSelected((MenuItem) menu.getItem(1));
        Host.waitFor(() -> Host.webDialogPage() != null);
        assertEquals("javascript:getAssetsDialog(\"" + session + "\", 123)", Host.lastUrl((WebView) Host.latestDialog().findViewById(R.id.dlg_webView)));

        ContextMenuBuilder panel = new ContextMenuBuilder(game);
        game.onCreateContextMenu(panel, game.findViewById(R.id.linearLayoutpd), null);
        // The HUD panel's own menu: ctx_caine opens profile 1.
        game.onContextItemSelected(panel.findItem(R.id.ctx_caine));
        assertEquals("javascript:getProfilePage(\"" + session + "\", 1)", Host.lastUrl(engine));
    }

    @Test
    public void backAsksAndTerminateExits() throws Exception {
        game.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(confirm).getMessage().toString());
        // Answering no to the back confirmation keeps the screen.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(game.isFinishing());

        // terminateApp finishes the screen and clears the saved session.
        page.terminateApp();
        Host.waitFor(() -> game.isFinishing());
        assertEquals("", AppExiter.loadSessionId(Host.app()));
    }
}
