/*
 * Exposes native game actions to JavaScript running in the WebView. Every annotated method except
 * getPageSession returns at once: it captures its arguments in an anonymous Runnable and queues it
 * on the inherited handler. When the Runnable runs, it forwards the arguments unchanged to a
 * GameActivity method reached through getGame. Most calls use postAtFrontOfQueue and so jump ahead
 * of waiting work. Eleven are appended with post instead: changeSire, changeSect, buyAddons,
 * buyIcons, the four energy and rage calls, buyClan, setPlayerData and terminateApp.
 * getPageSession alone answers directly, returning the HUD's page session string.
 */
package app.webbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.webview.WebAppInterface;
import dorrovik.game.vdr.GameActivity;

/**
 * Native methods invoked from the game's web pages. Annotated with {@link JavascriptInterface}
 * so they can be called from JavaScript through the WebView bridge.
 */
public final class GameJsBridge extends WebAppInterface {

    public GameJsBridge(Activity activity) {
        super(activity);
    }

    /**
     * JavaScript gets no result or error from this call, because it returns before the Runnable
     * runs; a failure inside buyAddOn surfaces on the handler's thread instead.
     */
    @JavascriptInterface
    public void buyAddOn(final int addOnId) {
        // postAtFrontOfQueue places the Runnable ahead of everything already waiting on handler,
        // including earlier post() calls such as a queued setPlayerData.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().buyAddOn(addOnId);
            }
        });
    }

    /**
     * plusId is forwarded unchanged to buyItem, the same target buySP reaches; only the JavaScript
     * method name differs between the two.
     */
    @JavascriptInterface
    public void buyFP(final int plusId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().buyItem(plusId);
            }
        });
    }

    @JavascriptInterface
    public void buySP(final int plusId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().buyItem(plusId);
            }
        });
    }

    /**
     * Despite the get prefix, nothing is returned to the page; this only queues refreshOfferwall
     * on GameActivity.
     */
    @JavascriptInterface
    public void getEarnFPPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().refreshOfferwall();
            }
        });
    }

    @JavascriptInterface
    public void showInvitePage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openInvite();
            }
        });
    }

    /**
     * Queues showClanPage; the clan members, legends and board calls below reach separate
     * GameActivity methods with their own arguments.
     */
    @JavascriptInterface
    public void getClanPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showClanPage();
            }
        });
    }

    /**
     * Appended with post, so it waits behind every Runnable already queued; a page request made
     * just after this call is put at the front and runs before chooseNewSires.
     */
    @JavascriptInterface
    public void changeSire() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseNewSires();
            }
        });
    }

    /**
     * Queued the same way as changeSire, reaching chooseNewSects.
     */
    @JavascriptInterface
    public void changeSect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseNewSects();
            }
        });
    }

    /**
     * title and msg go to GameActivity.buyAddons as received; this method neither checks nor
     * alters them.
     */
    @JavascriptInterface
    public void buyAddons(final String title, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().buyAddons(title, msg);
            }
        });
    }

    /**
     * Front-of-queue posting reverses quick bursts: if the page sends emote A then emote B before
     * handler drains its queue, B's insertEmoticon runs first, because each postAtFrontOfQueue
     * becomes the new head.
     */
    @JavascriptInterface
    public void sendEmote(final String text) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().insertEmoticon(text);
            }
        });
    }

    /**
     * Queues showCatacombsPage at the front of the queue with no value passed.
     */
    @JavascriptInterface
    public void getCatacombsPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showCatacombsPage();
            }
        });
    }

    /**
     * actionId crosses as a String and reaches showShoutout, not a method named for collecting.
     */
    @JavascriptInterface
    public void collectShoutout(final String actionId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showShoutout(actionId);
            }
        });
    }

    /**
     * amount stays a String; no conversion happens here before chooseEnergyList receives it.
     */
    @JavascriptInterface
    public void buyEnergy(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseEnergyList(amount);
            }
        });
    }

    /**
     * Mirrors buyEnergy for rage, reaching chooseRageList with the amount string unchanged.
     */
    @JavascriptInterface
    public void buyRage(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseRageList(amount);
            }
        });
    }

    /**
     * Queued like buyEnergy but reaches the retry variant, chooseEnergyRetryList.
     */
    @JavascriptInterface
    public void buyEnergyDialog(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseEnergyRetryList(amount);
            }
        });
    }

    /**
     * Rage counterpart of buyEnergyDialog, reaching chooseRageRetryList.
     */
    @JavascriptInterface
    public void buyRageDialog(final String amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseRageRetryList(amount);
            }
        });
    }

    /**
     * offset reaches showClanMembersPage as an int; the bridge itself applies no bounds.
     */
    @JavascriptInterface
    public void getClanMembersPage(final int offset) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showClanMembersPage(offset);
            }
        });
    }

    /**
     * category is forwarded as given to showClanLegendsPage.
     */
    @JavascriptInterface
    public void getClanLegendsPage(final int category) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showClanLegendsPage(category);
            }
        });
    }

    /**
     * The three values keep their order (category, pageType, clanId) when passed to
     * showClanBoardPage.
     */
    @JavascriptInterface
    public void getClanBoardPage(final int category, final int pageType, final String clanId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showClanBoardPage(category, pageType, clanId);
            }
        });
    }

    /**
     * Reaches fetchFuseTips with the mission id; getMissionStory below passes the same kind of id
     * to fetchStory.
     */
    @JavascriptInterface
    public void getFuseTips(final int missionId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().fetchFuseTips(missionId);
            }
        });
    }

    @JavascriptInterface
    public void getMissionStory(final int missionId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().fetchStory(missionId);
            }
        });
    }

    /**
     * Queues showFightPage; nothing is returned to the page.
     */
    @JavascriptInterface
    public void getFightPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showFightPage();
            }
        });
    }

    /**
     * Reaches openSettings rather than a method named for a settings page.
     */
    @JavascriptInterface
    public void getSettingsPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openSettings();
            }
        });
    }

    /**
     * Queues showSpBilling; getFPBillingPage further down reaches showFpBilling the same way.
     */
    @JavascriptInterface
    public void getSPBillingPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showSpBilling();
            }
        });
    }

    /**
     * achievementId is a long, as are the user and item ids below, so values beyond int range can
     * pass where the int-typed calls could not carry them.
     */
    @JavascriptInterface
    public void getTrophyPage(final long achievementId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showTrophyPage(achievementId);
            }
        });
    }

    /**
     * userId is forwarded to showProfilePage without any check.
     */
    @JavascriptInterface
    public void getProfilePage(final long userId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showProfilePage(userId);
            }
        });
    }

    /**
     * Reaches showScoreTips; tabIndex is an int while listIndex is a long, and both keep their
     * order.
     */
    @JavascriptInterface
    public void getMissionTips(final int tabIndex, final long listIndex) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showScoreTips(tabIndex, listIndex);
            }
        });
    }

    /**
     * tabIndex goes to showMissions; HudTimerView separately stores a mission tab in
     * lastMissionTab from the server's Tier value.
     */
    @JavascriptInterface
    public void getMissionsPage(final int tabIndex) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showMissions(tabIndex);
            }
        });
    }

    /**
     * Appended with post, so page requests posted to the front after this call can still run
     * before applyPlayerData. StubPlayerBridge exposes the same JavaScript name but ignores the
     * data.
     */
    @JavascriptInterface
    public void setPlayerData(final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().applyPlayerData(name);
            }
        });
    }

    /**
     * Queues refreshCouncil, not a method named for a council page.
     */
    @JavascriptInterface
    public void getCouncilPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().refreshCouncil();
            }
        });
    }

    /**
     * Reaches openHistoryListAction; no history type is passed from the page.
     */
    @JavascriptInterface
    public void getHistoryPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openHistoryListAction();
            }
        });
    }

    /**
     * Appended with post, so every Runnable already waiting on handler, including front-queued
     * page requests, runs before exitApp.
     */
    @JavascriptInterface
    public void terminateApp() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().exitApp();
            }
        });
    }

    /**
     * itemId, a long, goes unchanged to showAssetsPage.
     */
    @JavascriptInterface
    public void getAssetsPage(final long itemId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showAssetsPage(itemId);
            }
        });
    }

    /**
     * The url is handed to invokeJsCallback rather than to a page-opening method.
     */
    @JavascriptInterface
    public void getAddOnPage(final String url) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().invokeJsCallback(url);
            }
        });
    }

    /**
     * Reaches openWallHistory; the JavaScript name and the GameActivity method differ.
     */
    @JavascriptInterface
    public void showBloodlines() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openWallHistory();
            }
        });
    }

    /**
     * bossId crosses as a String and reaches the same-named startBossFight on GameActivity.
     */
    @JavascriptInterface
    public void startBossFight(final String bossId) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().startBossFight(bossId);
            }
        });
    }

    /**
     * Reaches openFightHistory despite the JavaScript name showRelics.
     */
    @JavascriptInterface
    public void showRelics() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openFightHistory();
            }
        });
    }

    @JavascriptInterface
    public void getBankPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showBankPage();
            }
        });
    }

    /**
     * sectId and context are forwarded in that order to showPowersPage.
     */
    @JavascriptInterface
    public void getPowersPage(final int sectId, final int context) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showPowersPage(sectId, context);
            }
        });
    }

    @JavascriptInterface
    public void getSpellsHistoryPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showSpellsHistoryPage();
            }
        });
    }

    /**
     * Always passes true to showGalleryPage; this method gives the page no way to pass false.
     */
    @JavascriptInterface
    public void getGalleryPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showGalleryPage(true);
            }
        });
    }

    @JavascriptInterface
    public void getSkillsPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showSkillsPage();
            }
        });
    }

    @JavascriptInterface
    public void getHitlistPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showHitlist();
            }
        });
    }

    /**
     * Argument order is userId then tabIndex, the reverse of getMissionTips, which takes its tab
     * first.
     */
    @JavascriptInterface
    public void getAwardsPage(final long userId, final int tabIndex) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showAwardsPage(userId, tabIndex);
            }
        });
    }

    @JavascriptInterface
    public void getFuseSpellsPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showFuseSpellsPage();
            }
        });
    }

    /**
     * Queues showFpBilling, the FP counterpart of getSPBillingPage.
     */
    @JavascriptInterface
    public void getFPBillingPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showFpBilling();
            }
        });
    }

    @JavascriptInterface
    public void getSlavesPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showSlavesPage();
            }
        });
    }

    /**
     * Appended with post; clanId goes to chooseClanList as a String.
     */
    @JavascriptInterface
    public void buyClan(final String clanId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().chooseClanList(clanId);
            }
        });
    }

    @JavascriptInterface
    public void getSpellItemsPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showSpellItemsPage();
            }
        });
    }

    @JavascriptInterface
    public void showGlobalBoards() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openGlobalBoards();
            }
        });
    }

    /**
     * Reaches openLinks despite the JavaScript name getMorePage.
     */
    @JavascriptInterface
    public void getMorePage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().openLinks();
            }
        });
    }

    @JavascriptInterface
    public void getUnblockPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showUnblockPage();
            }
        });
    }

    @JavascriptInterface
    public void getHealPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showHealPage();
            }
        });
    }

    @JavascriptInterface
    public void getBloodrisePage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showBloodrisePage();
            }
        });
    }

    /**
     * This returns synchronously on the bridge thread and reads hud without going through
     * handler. The value is the last PS string received, or empty before any arrives.
     */
    @JavascriptInterface
    public String getPageSession() {
        return getGame().hud.pageSession;
    }

    /**
     * catIndex is forwarded to showFeedPage as an int.
     */
    @JavascriptInterface
    public void getFeedPage(final int catIndex) {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showFeedPage(catIndex);
            }
        });
    }

    @JavascriptInterface
    public void getSpellsPage() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                getGame().showSpellsPage();
            }
        });
    }

    /**
     * Same pattern as buyAddons: title and msg are appended with post and reach buyIcons as
     * received.
     */
    @JavascriptInterface
    public void buyIcons(final String title, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGame().buyIcons(title, msg);
            }
        });
    }

    /**
     * The cast runs inside each queued Runnable, so an activity of another type throws
     * ClassCastException on the handler's thread, not at the JavaScript call.
     */
    protected GameActivity getGame() {
        return (GameActivity) activity;
    }
}
