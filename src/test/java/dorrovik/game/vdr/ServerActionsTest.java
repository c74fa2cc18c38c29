/*
 * Robolectric tests that drive the game screen's page bridge against the test server, then check
 * which script the web engine loads next and which dialog page the answer opens. setUp stores a
 * session for an account made with Host.account("secret12", true), starts GameActivity, takes the
 * GameJsBridge bound to its web view and hands it that session's player data. Each test calls one
 * bridge method, works the dialog or screen it opens, and waits for the server's reply to show up.
 * Host.mark() taken before an action lets Host.received(mark) list only the requests sent after
 * it.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import app.webbridge.BossFightBridge;
import app.webbridge.GameJsBridge;
import app.webview.AppExiter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Council choices, messages, bounty, tips and stories, boss fight. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ServerActionsTest {

    /**
     * Set once per test in setUp: the running game screen, its web engine and the bridge object
     * that engine's page calls.
     */
    private GameActivity game;
    private WebView engine;
    private GameJsBridge page;

    @Before
    public void setUp() throws Exception {
        Host.server();
        // The session must be stored before GameActivity starts, because the screen and session()
        // both read it from storage.
        AppExiter.saveSessionId(Host.app(), Host.account("secret12", true));
        game = Host.start(GameActivity.class, new Intent());
        engine = game.findViewById(R.id.web_engine);
        page = (GameJsBridge) Host.bridge(engine);
        // Gives the bridge player data for the stored session, as the page would after loading.
        page.setPlayerData(Host.playerData(session()));
        // Waits until no started activity is left unclaimed, so Host.nextScreen() in a test
        // returns only a screen that test opened.
        Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() == null);
    }

    /**
     * Read again on every call instead of cached, so each expected URL carries whatever session is
     * stored now.
     */
    private String session() {
        return AppExiter.loadSessionId(Host.app());
    }

    @Test
    public void councilChoiceReturnsTheServersResultAndRefreshesTheCouncil() throws Exception {
        // changeSect opens the choice screen through an Intent; the same Intent is passed back
        // later with the result.
        page.changeSect();
        Intent choose = Host.nextScreen();
        ChoiceActivity choice = Host.start(ChoiceActivity.class, choose);
        ListView list = choice.findViewById(R.id.choice_listView);
        assertEquals(4, list.getCount());
        // Next stays disabled until an item is picked.
        assertFalse(choice.findViewById(R.id.new_next).isEnabled());
        // Position 2 is zero-based: the request carries sect=2 and the server's text names choice
        // 3.
        shadowOf(list).performItemClick(2);
        choice.findViewById(R.id.new_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

        // Marked before the result is delivered, so get(0) is the first request that the result
        // itself caused.
        int mark = Host.mark();
        // Hands the choice screen's result to the game as if that screen had just closed.
        shadowOf(game).receiveResult(choose, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        Host.waitFor(() -> ("javascript:getCouncilPage(\"" + session() + "\")").equals(Host.lastUrl(engine)));
        assertTrue(Host.received(mark).get(0).contains("sect=2"));
        Host.waitFor(() -> Host.webDialogPage() != null);
        assertTrue(Host.webDialogPage().contains("The council grants your sect choice 3."));
    }

    @Test
    public void refusedNameShowsTheMessageWithoutTheMark() throws Exception {
        page.changeName();
        // The name dialog may appear late, so the wait checks both that a dialog exists and that
        // it has the name field.
        Host.waitFor(() -> Host.latestDialog() != null && Host.latestDialog().findViewById(R.id.namedlg_edtName) != null);
        Dialog names = Host.latestDialog();
        ((EditText) names.findViewById(R.id.namedlg_edtName)).setText("Al");
        names.findViewById(R.id.namedlg_btnOK).performClick();
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("Names need"));
        assertEquals(Host.FAIL, Host.webDialogColour());
        // The refusal must be shown without an "ERROR:" marker in the page.
        assertFalse(Host.webDialogPage().contains("ERROR:"));
    }

    @Test
    public void wallPostWithColourAndEmoteUpdatesTheWall() throws Exception {
        // Loads the test player's data into the HUD, swapping its placeholder session for the live
        // one, before composing.
        game.hud.applyServerData(new JSONObject(GameScreenTest.PLAYER.replace("page-session", session())));
        page.wallPost(42);
        Host.waitFor(() -> Host.latestDialog() != null && Host.latestDialog().findViewById(R.id.editMsg) != null);
        Dialog compose = Host.latestDialog();
        EditText text = compose.findViewById(R.id.editMsg);
        text.setText("Hail ");
        // Puts the caret after "Hail " (five characters), where the colour tag and the emote are
        // inserted.
        text.setSelection(5);
        compose.findViewById(R.id.btnColor).performClick();
        GridView colours = Host.latestDialog().findViewById(R.id.gridViewColors);
        // Taps the first colour cell; the text below shows it inserts "(#b01900)".
        colours.performItemClick(colours.getAdapter().getView(0, null, colours), 0, 0);
        // Sends an emote as the emote page would, inserted right after the colour tag.
        page.sendEmote("[:)]");
        // "Hail " + "(#b01900)" + "[:)]" gives the expected text.
        Host.waitFor(() -> text.getText().toString().equals("Hail (#b01900)[:)]"));

        compose.findViewById(R.id.btnEmotes).performClick();
        Host.waitFor(() -> Host.webDialogPage() != null);
        // The emote button opens a web dialog that loads the emote page for this session.
        assertEquals("javascript:getEmotesPage(\"" + session() + "\")", Host.lastUrl((WebView) Host.latestDialog().findViewById(R.id.dlg_webView)));

        compose.findViewById(R.id.btn_send_msg).performClick();
        Host.waitFor(() -> Host.lastUrl(engine).startsWith("javascript:updateWall("));
        // The posted text is wrapped in <p>…</p> and the closing tag's slash is escaped as <\/p>
        // inside the script's string literal.
        assertEquals("javascript:updateWall(\"<p>Hail (#b01900)[:)]<\\/p>\")", Host.lastUrl(engine));
    }

    @Test
    public void clanPostShowsTheResultAndReloadsTheFeed() throws Exception {
        game.hud.applyServerData(new JSONObject(GameScreenTest.PLAYER.replace("page-session", session())));
        page.clanPost();
        Host.waitFor(() -> Host.latestDialog() != null && Host.latestDialog().findViewById(R.id.editMsg) != null);
        Dialog compose = Host.latestDialog();
        ((EditText) compose.findViewById(R.id.editMsg)).setText("Meet at midnight");
        compose.findViewById(R.id.btn_send_msg).performClick();
        // After a clan post the feed reloads with its second argument 4, and a dialog then
        // confirms the post.
        Host.waitFor(() -> ("javascript:getFeedPage(\"" + session() + "\", 4)").equals(Host.lastUrl(engine)));
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("posted to the clan"));
    }

    @Test
    public void bountyIsPlacedAndTheHitlistReloads() throws Exception {
        page.listBounty(42, 100);
        Host.waitFor(() -> Host.latestDialog() != null && Host.latestDialog().findViewById(R.id.txt_bounty_amt) != null);
        Dialog bounty = Host.latestDialog();
        // The amount field starts with listBounty's second argument, 100.
        assertEquals("100", ((EditText) bounty.findViewById(R.id.txt_bounty_amt)).getText().toString());
        ((EditText) bounty.findViewById(R.id.txt_bounty_amt)).setText("");
        bounty.findViewById(R.id.btn_bounty_set).performClick();
        // An empty amount keeps the dialog open, so nothing is sent.
        assertTrue(bounty.isShowing());
        ((EditText) bounty.findViewById(R.id.txt_bounty_amt)).setText("250");
        bounty.findViewById(R.id.btn_bounty_set).performClick();
        // A valid amount of 250 reloads the hitlist, then the server's confirmation names the
        // amount and player 42.
        Host.waitFor(() -> ("javascript:getHitlistPage(\"" + session() + "\")").equals(Host.lastUrl(engine)));
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("A bounty of 250 blood is on player 42."));
    }

    @Test
    public void refusedBountyShowsItsMessageOnce() throws Exception {
        // Called with an amount of 0; the server answers that a bounty must be at least 1 blood.
        page.listBounty(42, 0);
        Host.waitFor(() -> Host.latestDialog() != null && Host.latestDialog().findViewById(R.id.txt_bounty_amt) != null);
        Host.latestDialog().findViewById(R.id.btn_bounty_set).performClick();
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("A bounty must be 1 blood or more."));
        // Counts every shown dialog that has a web view, so exactly one means the refusal was not
        // shown twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown.findViewById(R.id.dlg_webView) != null).count());
    }

    @Test
    public void tipsAndStoriesOpenInfoDialogs() throws Exception {
        // Each tip or story call opens a web dialog whose server text names the number passed in;
        // mission tips and stories use the INFO colour.
        page.getMissionTips(3, 7);
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("Tips for mission 3"));
        assertEquals(Host.INFO, Host.webDialogColour());
        page.getFuseTips(5);
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("Fusing spell 5"));
        page.getMissionStory(2);
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("The story of mission 2"));
        assertEquals(Host.INFO, Host.webDialogColour());
    }

    @Test
    public void finishedBossFightShowsItsResultInTheGame() throws Exception {
        // The boss name holds angle brackets, to check how it is escaped in the fight URL.
        page.startBossFight("Ogre <King>");
        Intent fight = Host.nextScreen();
        BossFightActivity boss = Host.start(BossFightActivity.class, fight);
        String url = Host.lastUrl((WebView) boss.findViewById(R.id.bossfight_webview));
        assertTrue(url.startsWith(Host.gameUrl() + "BossFight.aspx?session=" + session() + "&device=" + Host.DEVICE));
        // Each bracket is first HTML-escaped and then URL-encoded: "<" becomes "&lt;", which
        // becomes "%26lt%3B".
        assertTrue(url.endsWith("&data=Ogre+%26lt%3BKing%26gt%3B"));

        boss.onBackPressed();
        // Back only shows a toast telling the player to retreat; the fight screen stays open.
        assertEquals("Touch Retreat, to exit the battle.", ShadowToast.getTextOfLatestToast());
        assertFalse(boss.isFinishing());

        // Fetches the fight page and takes the hex hash out of its finishActivity('…', 30) call,
        // so the test finishes the battle as the page would.
        Matcher hash = Pattern.compile("finishActivity\\('([0-9a-f]+)', 30\\)").matcher(Host.fetch(url, ""));
        assertTrue(hash.find());
        ((BossFightBridge) Host.bridge((WebView) boss.findViewById(R.id.bossfight_webview))).finishActivity(hash.group(1), 30);
        Host.waitFor(() -> boss.isFinishing());
        // RETVAL 0 is the result the screen returns for a battle the server accepted.
        assertEquals(0, shadowOf(boss).getResultIntent().getIntExtra("RETVAL", -1));

        shadowOf(game).receiveResult(fight, Activity.RESULT_OK, shadowOf(boss).getResultIntent());
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("for 30 seconds"));
        // The accepted result appears in the WEB colour; dismissing it reloads the missions page
        // with its second argument 1.
        assertEquals(Host.WEB, Host.webDialogColour());
        Host.latestDialog().findViewById(R.id.BtnCancel).performClick();
        assertEquals("javascript:getMissionsPage(\"" + session() + "\", 1)", Host.lastUrl(engine));

        // the same battle again: the server's refusal comes back to the game's fail dialog
        BossFightActivity again = Host.start(BossFightActivity.class, fight);
        // Same hash and time as before; this time the screen returns RETVAL 1 and the server's
        // refusal shows in the FAIL colour without an "ERROR:" marker.
        again.finishBattle(hash.group(1), 30);
        Host.waitFor(() -> again.isFinishing());
        assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("RETVAL", -1));
        shadowOf(game).receiveResult(fight, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("This battle is over or unknown."));
        assertEquals(Host.FAIL, Host.webDialogColour());
        assertFalse(Host.webDialogPage().contains("ERROR:"));
    }
}
