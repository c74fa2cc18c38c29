/*
 * Tests the purchase and offerwall paths of GameActivity through the JavaScript bridge its web
 * engine registers. Each test starts the game server, makes a set-up account, saves its session,
 * builds the activity and keeps the bridge. Tests call buyFP, buyAddOn or buySP and then check the
 * web dialog's page text and background colour, and the requests the server logged after a mark.
 * Every test but the first calls connect before buying, because until the player data arrives the
 * buy only asks for the internet.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.webbridge.GameJsBridge;
import app.webview.AppExiter;

import com.android.billingclient.api.BillingClient;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases through the billing stand-in, and the offerwall. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class PurchaseTest {

    private String session;
    /**
     * The controller is kept so the offerwall test can pause and resume the same activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private WebView engine;
    private GameJsBridge page;

    @Before
    public void setUp() throws Exception {
        Host.server();
        session = Host.account("secret12", true);
        // The session is saved before the activity is built, so it is already stored when the
        // activity starts.
        AppExiter.saveSessionId(Host.app(), session);
        controller = Robolectric.buildActivity(GameActivity.class, new Intent()).setup();
        game = controller.get();
        engine = game.findViewById(R.id.web_engine);
        // The bridge is the object registered under the name "droid" on the web engine, cast to
        // GameJsBridge.
        page = (GameJsBridge) Host.bridge(engine);
    }

    private void connect() throws Exception {
        // playerData fetches the account's Default.aspx and cuts out the text between
        // setPlayerData(' and the next '), which is what the page itself would pass in.
        page.setPlayerData(Host.playerData(session));
        Host.waitFor(() -> game.findViewById(R.id.linearLayoutpd).getVisibility() == View.VISIBLE);
    }

    private void assertFailDialog(String text) throws Exception {
        // webDialogPage is null while no dialog shows, so the null check must come before
        // contains.
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains(text));
        // FAIL is 0xFF400000, the colour that tells the fail layout apart from the ok, info and
        // plain web layouts.
        assertEquals(Host.FAIL, Host.webDialogColour());
    }

    @Test
    public void buyingBeforeBillingConnectsAsksForTheInternet() throws Exception {
        // The mark is the number of requests logged so far, so received(mark) holds only what this
        // buy sends.
        int mark = Host.mark();
        page.buyFP(3);
        Host.waitFor(() -> game.getString(R.string.internet_needed).equals(Host.dialogText()));
        // Zero requests after the mark: without connect, the buy stops at the internet dialog.
        assertEquals(0, Host.received(mark).size());
    }

    @Test
    public void unpaidFlowCancelsTheOrder() throws Exception {
        connect();
        int mark = Host.mark();
        page.buyFP(3);
        assertFailDialog("Purchase Cancelled");
        // The first request after the mark carries offer=3, the number passed to buyFP.
        assertTrue(Host.received(mark).get(0).contains("offer=3"));
        assertTrue(Host.receivedRequest(mark, "cancel_order"));
    }

    @Test
    public void paidFlowFinalisesAndConsumesTheOrder() throws Exception {
        connect();
        int mark = Host.mark();
        // Without this call the flow ends unpaid, as the previous test shows with its
        // cancel_order.
        BillingClient.approveNextFlowForTest();
        page.buyFP(3);
        Host.waitFor(() -> Host.webDialogPage() != null && Host.webDialogPage().contains("Purchase successfully completed!"));
        assertEquals(Host.OK, Host.webDialogColour());
        // finalise_order and consume_order can arrive after the success dialog, so this waits
        // again.
        Host.waitFor(() -> Host.receivedRequest(mark, "finalise_order") && Host.receivedRequest(mark, "consume_order"));
    }

    @Test
    public void cancelledAddOnSaysSo() throws Exception {
        connect();
        page.buyAddOn(2);
        assertFailDialog("Add-On Purchase Cancelled");
    }

    @Test
    public void unparsableOrderAnswerCantPlaceTheOrder() throws Exception {
        connect();
        page.buySP(99);
        assertFailDialog("Unable to place order, try again later!");
    }

    @Test
    public void offerwallConnectsWithThePlayerAndItsDismissalRefreshesTheCouncil() throws Exception {
        // asked for before the player data connects it: nothing to show yet
        page.getEarnFPPage();
        // The looper is idled so the early request is handled before connect.
        shadowOf(Looper.getMainLooper()).idle();
        connect();
        assertTrue(Tapjoy.isConnected());
        assertEquals(game.hud.playerId, Tapjoy.getUserId());
        page.getEarnFPPage();
        String council = "javascript:getCouncilPage(\"" + session + "\")";
        Host.waitFor(() -> council.equals(Host.lastUrl(engine)));
        controller.pause().resume();
        // After a pause and resume the last URL is still the council call, so resuming does not
        // load another page.
        assertEquals(council, Host.lastUrl(engine));
    }
}
