/*
 * Tests the invite, history, select and compose screens and the links that open outside the app.
 * Setup starts the server, saves a set-up account's session, starts GameActivity and keeps its
 * "droid" bridge. Some tests call a bridge method and follow the started intent with
 * Host.nextScreen, starting the named screen with that intent; others start a screen directly with
 * the extras it reads. Contacts answers the invite screen's contact lookups once a test registers
 * it.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import app.webbridge.GameJsBridge;
import app.webview.AppExiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite, history, pick and compose screens, outside links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ScreensTest {

    /** The host's contacts: contact 1 has an e-mail address, any other none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the e-mail address column and the display name column, in that order.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME});
            // Only the first selection argument is read, as the contact id: "1" gets one row, any
            // other id an empty cursor, which gives the no-e-mail case.
            if ("1".equals(args[0])) {
                cursor.addRow(new Object[]{"mina@example.com", "Mina"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private GameJsBridge page;

    @Before
    public void setUp() throws Exception {
        Host.server();
        AppExiter.saveSessionId(Host.app(), Host.account("secret12", true));
        GameActivity game = Host.start(GameActivity.class, new Intent());
        page = (GameJsBridge) Host.bridge(game.findViewById(R.id.web_engine));
    }

    private static Intent pickResult(String contact) {
        // The result is the contact's URI as a pick returns it, e.g. pickResult("1") gives the
        // contacts content URI ending in /1.
        return new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact));
    }

    @Test
    public void inviteSendsTheClanCodeToThePickedAddresses() throws Exception {
        // Registered under the contacts authority, so the app's contact queries reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InviteActivity invite = Host.start(InviteActivity.class, new Intent().putExtra("CLANCODE", "ab12"));
        EditText emails = invite.findViewById(R.id.txtcontactemail);
        emails.setText("a@x.com");
        // The browse button starts a pick, read back right after as the next started activity.
        invite.findViewById(R.id.btnbrowseemail).performClick();
        Intent pick = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding the pick back with contact 1 appends its address after a comma to the text
        // already typed.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, pickResult("1"));
        assertEquals("a@x.com,mina@example.com", emails.getText().toString());
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, pickResult("2"));
        // Contact 2 gets an empty cursor, so the screen only shows a toast.
        assertEquals("No Email for Selected Contact", ShadowToast.getTextOfLatestToast());

        emails.setText("a@x.com,mina@example.com");
        invite.findViewById(R.id.btnSendEmail).performClick();
        Intent send = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The typed text is split at its commas into one address per array entry.
        assertArrayEquals(new String[]{"a@x.com", "mina@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text.contains("ab12"));
        // The message holds the clan code itself and no leftover "clancode" text.
        assertFalse(text.contains("clancode"));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void invitePageOpensWithThePlayersClanCode() throws Exception {
        page.showInvitePage();
        Intent invite = Host.nextScreen();
        assertEquals(InviteActivity.class.getName(), Host.screenOf(invite));
        // For the account made in setup, the bridge passes an empty clan code.
        assertEquals("", invite.getStringExtra("CLANCODE"));
    }

    /**
     * A swipe is three touch events 20 ms apart at height 400: down at fromX, a move at the
     * midpoint, up at toX; e.g. 500 to 200 moves through 350, a leftward swipe.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void historyListOpensSetsThatFlip() throws Exception {
        page.getHistoryPage();
        HistoryListActivity list = Host.start(HistoryListActivity.class, Host.nextScreen());
        // Tapping row 1 starts HistoryActivity, whose intent is then used to start it.
        shadowOf((ListView) list.findViewById(R.id.history_listView)).performItemClick(1);
        HistoryActivity bloodlines = Host.start(HistoryActivity.class, Host.nextScreen());
        ViewFlipper pages = bloodlines.findViewById(R.id.viewFlipper);
        // This set has 4 pages, and the first page's text names Varaco.
        assertEquals(4, pages.getChildCount());
        assertTrue(shadowOf((WebView) pages.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Varaco"));

        // The right handler moves from page 0 to 1.
        bloodlines.RClickHandler(null);
        assertEquals(1, pages.getDisplayedChild());
        bloodlines.LClickHandler(null);
        // Two left steps go 1, then 0, then wrap round to 3, the last page.
        bloodlines.LClickHandler(null);
        assertEquals(3, pages.getDisplayedChild());
        swipe(pages.getCurrentView(), 500, 200);
        // A leftward swipe on the last page wraps forward to page 0.
        assertEquals(0, pages.getDisplayedChild());
        swipe(pages.getCurrentView(), 200, 500);
        // A rightward swipe on page 0 wraps back to page 3.
        assertEquals(3, pages.getDisplayedChild());
    }

    @Test
    public void bloodlinesAndRelicsOpenTheirSets() throws Exception {
        page.showBloodlines();
        // Bloodlines is history set 1; the test reads the extra with a default of 0.
        assertEquals(1, Host.nextScreen().getIntExtra("HISTORY", 0));
        page.showRelics();
        HistoryActivity relics = Host.start(HistoryActivity.class, Host.nextScreen());
        // The relics set has 8 pages.
        assertEquals(8, ((ViewFlipper) relics.findViewById(R.id.viewFlipper)).getChildCount());
        HistoryActivity origins = Host.start(HistoryActivity.class, new Intent());
        // With no HISTORY extra the screen shows a set of 2 pages.
        assertEquals(2, ((ViewFlipper) origins.findViewById(R.id.viewFlipper)).getChildCount());
    }

    @Test
    public void selectReturnsTheTappedRow() {
        // Items, values and heading are passed as comma-separated strings; row n pairs the nth
        // item with the nth value.
        SelectActivity select = Host.start(SelectActivity.class,
                new Intent().putExtra("SELECT_ITEMS", "a,b").putExtra("SELECT_VALUES", "1,2").putExtra("SELECT_HEAD", "Pick"));
        // Tapping row 1 returns index 1, item "b" and value "2", then finishes.
        shadowOf((ListView) select.findViewById(R.id.select_listView)).performItemClick(1);
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(1, result.getIntExtra("ITEM_INDEX", -1));
        assertEquals("b", result.getStringExtra("ITEM"));
        assertEquals("2", result.getStringExtra("VALUE"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void composeReturnsTheTextAndOpensEmotes() throws Exception {
        // PID is passed as a long, and the screen hands it back unchanged with the message.
        SendMessageActivity compose = Host.start(SendMessageActivity.class, new Intent().putExtra("PID", 42L));
        compose.findViewById(R.id.btnEmotes).performClick();
        // The emotes button opens a web dialog; the wait holds until it shows a page.
        Host.waitFor(() -> Host.webDialogPage() != null);
        // The dialog's web view then calls getEmotesPage with the stored session.
        assertEquals("javascript:getEmotesPage(\"" + AppExiter.loadSessionId(Host.app()) + "\")", Host.lastUrl((WebView) Host.latestDialog().findViewById(R.id.dlg_webView)));

        ((EditText) compose.findViewById(R.id.editMsg)).setText("Greetings");
        compose.findViewById(R.id.btn_send_msg).performClick();
        Intent result = shadowOf(compose).getResultIntent();
        assertEquals("Greetings", result.getStringExtra("MESSAGE"));
        assertEquals(42L, result.getLongExtra("PID", 0));
    }

    @Test
    public void globalBoardsAndLinksOpenOutside() throws Exception {
        page.showGlobalBoards();
        // The board link opens in another app, so the test waits until an activity start is queued
        // before checking it.
        Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        // The boards URL passes the game as dorrovik.game.vdr, the same as the package declared
        // above.
        StartAndLoginTest.assertView(Host.app().getString(R.string.dorrovik_url) + "GlobalBoards.aspx?game=dorrovik.game.vdr");
        page.getMorePage();
        Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        // The more page opens Links.html under the game URL.
        StartAndLoginTest.assertView(Host.gameUrl() + "Links.html");
    }
}
