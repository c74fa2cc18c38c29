/*
 * Runs the main game screen: a WebView whose pages are opened by injecting javascript calls that
 * carry the session id, wrapped in a gesture overlay and topped by a HUD that applyPlayerData
 * fills from server JSON. Choice lists open ChoiceActivity for a result, onActivityResult turns
 * the picked index into a council request sent through ApiClient, and onRequestDone or
 * onCouncilResponse shows the reply. Page loaders set pending flags that onDialogClose uses to
 * reopen a page once a web dialog closes. The launchingActivity and skipResume flags steer the
 * lifecycle: onPause starts a background service unless an in-app activity is being opened, and
 * onResume reloads the home page unless skipResume was set.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import api.ApiClient;
import api.HttpRequestTask;
import api.ParamList;

import app.game.dialog.BountyDialog;
import app.game.dialog.ColorPickerDialog;
import app.game.dialog.InternetDialog;
import app.game.dialog.JsBridge;
import app.game.dialog.MessageDialog;
import app.game.dialog.NameChangeDialog;
import app.game.dialog.SendMessageDialog;
import app.game.dialog.WebDialogs;

import app.store.BillingActivity;

import app.webbridge.GameJsBridge;
import app.webbridge.HudTimerView;
import app.webbridge.SessionManager;
import app.webbridge.WebPageActivity;

import app.webview.AppExiter;
import app.webview.WebAppInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import dorrovik.game.service.UnderworldService;
import dorrovik.game.settings.SettingsActivity;

import network.NetworkChecker;

import prefs.NotificationPrefs;

import app.result.ResultDialog;

import web.accounts.DownloadPageTask;

import org.json.JSONObject;

/**
 * Implements the dialog, JS bridge, gesture, handler and Tapjoy placement listener interfaces, so
 * each of those callbacks lands on this one instance and can read and change the shared pending
 * flags below.
 */
public class GameActivity extends BillingActivity implements SendMessageDialog.SendMessageHost, BountyDialog.BountyListener, GestureOverlayView.OnGesturePerformedListener, Handler.Callback, NameChangeDialog.NameChangeListener, ColorPickerDialog.ColorPickerListener, JsBridge.JsMessageListener, TJPlacementListener {

	/**
	 * Set by attachDialog and cleared by onClose. insertEmoticon and onColorSelected edit its
	 * editMsg field only while it is non-null and showing.
	 */
	private Dialog messageDialog;
	/**
	 * Holds the id from the latest showScoreTips call. It is read when the score_tips reply
	 * reaches onRequestDone, so a second request before the first reply overwrites it.
	 */
	private long scoreTipId;
	/**
	 * Loaded from a raw resource in onCreate; if loading fails the activity finishes.
	 */
	private GestureLibrary gestureLibrary;
	private View getExpandLayout() { return findViewById(R.id.linearLayoutpd); }
	/**
	 * Set to true before an in-app activity is started, so startUnderworldService, which runs from
	 * onPause, returns early. onResume sets it back to false.
	 */
	private boolean launchingActivity = false;
	/**
	 * onCreateContextMenu hands a message from this handler to WebView.requestFocusNodeHref, and
	 * the link data comes back through handleMessage.
	 */
	public Handler messageHandler = new Handler(this);
	/**
	 * Player id parsed from a long-pressed ProfilePage link in handleMessage. The profile, assets
	 * and message menu items use it and then reset it to 0.
	 */
	private long contextUserId;
	/**
	 * Only ids below 10 are stored here (see showProfilePage). onDialogClose reopens that profile
	 * when hud.state is 17.
	 */
	private long lastProfileId;
	/**
	 * showMissions maps the tab value 99 to this field, and gotoMissions opens it. Within this
	 * file its only assignment is the initial value 1.
	 */
	public int lastMissionTab = 1;
	/**
	 * These pending flags are set after a page is loaded and read by onDialogClose.
	 * resetPendingFlags clears missions, refresh, profile and hitlist, but not bossFightPending,
	 * which only onDialogClose clears.
	 */
	private boolean missionsPending = false;
	private boolean refreshPending = false;
	private boolean bossFightPending = false;
	private boolean profilePending = false;
	private boolean hitlistPending = false;
	/**
	 * Makes the next onResume skip reloading the home page. It is set before leaving for choice
	 * lists, purchases, history screens and the offerwall, and onResume always clears it, so it
	 * covers exactly one resume.
	 */
	private boolean skipResume = false;
	/**
	 * Marks the second opening of the web view context menu, the one that follows a resolved link
	 * in handleMessage.
	 */
	private boolean linkMenuPending = false;
	private boolean serviceRunning = false;
	private Typeface regularTypeface, boldTypeface;
	/**
	 * applyPlayerData calls connectTapjoy only while this is false. A successful connect sets it
	 * to true, and onCreate resets it to false.
	 */
	private boolean tapjoyConnected = false;
	/**
	 * Copied from the retry argument of submitCouncilRequest. When it is true, a council reply in
	 * onRequestDone refreshes the council page once and clears it.
	 */
	private boolean councilPending = false;
	private TJPlacement offerwallPlacement;
	
	/**
	 * onActivityResult compares each returned request code with these values, so every code passed
	 * to startActivityForResult here must be distinct.
	 */
	private int REQ_BOSS = 999;
	private int REQ_SECT = 1000;
	private int REQ_SIRE = 1001;
	private int REQ_RAGE = 1002;
	private int REQ_ENERGY = 1003;
	private int REQ_CLAN = 1004;
	private int REQ_RAGE_RETRY = 1008;
	private int REQ_ENERGY_RETRY = 1009;

	
    /**
     * Creates a new placement on each call, with this activity as its listener. Content is
     * requested only once the SDK reports that it is connected; otherwise the placement stays
     * without content and showOfferwall does nothing.
     */
    private void requestOfferwall() {
        offerwallPlacement = new TJPlacement(this, "OFFERWALL", this);
        if (Tapjoy.isConnected()) {
            offerwallPlacement.requestContent();
        } else {
            Log.d("MyApp", "Tapjoy SDK must finish connecting before requesting content.");
        }
    }
    
	/**
	 * Passes the player id as the Tapjoy user id flag. On success it records the connection and
	 * requests the offerwall. A failure is only logged and leaves tapjoyConnected false, so the
	 * next applyPlayerData call tries again.
	 */
	private void connectTapjoy(String userId) {
		// Connect to Tapjoy with a user ID using connect flags
		Hashtable<String,Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_USER_ID", userId);
		Tapjoy.connect(getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				tapjoyConnected = true;
				requestOfferwall();
			}
			@Override
			public void onConnectFailure() {
				Log.e("TAPJOY", "Tapjoy connect call failed");
			}
		});
	}


	/**
	 * Leaves bossFightPending and councilPending untouched, because those are cleared by
	 * onDialogClose and onRequestDone.
	 */
	private void resetPendingFlags() {
		missionsPending = false;
		refreshPending = false;
		profilePending = false;
		hitlistPending = false;
	}
		
	/**
	 * The id must name a TextView in the current content view; a missing view makes findViewById
	 * return null and the call then throws.
	 */
	private void setRegularFont(int id) {
		TextView text = (TextView) findViewById(id);
		text.setTypeface(regularTypeface);
	}
	
	private void setBoldFont(int id) {
		TextView text = (TextView) findViewById(id);
		text.setTypeface(boldTypeface);
	}
	
	/**
	 * Shows nothing before Tapjoy has connected or when content has not finished loading.
	 */
	private void showOfferwall() {
        if (offerwallPlacement != null && offerwallPlacement.isContentReady()) {
            offerwallPlacement.showContent();
        }
    }
	
	public void onStub() {
	}

	/**
	 * When hud.tutorialStep is below 20, it switches to the tutorial and finishes this activity.
	 * launchingActivity is set first so that the onPause that follows does not start the
	 * background service.
	 */
	private void onSessionReady() {
		if (hud.tutorialStep < 20) {
			launchingActivity = true;
			startActivity(new Intent(this, TutorialActivity.class));
			finish();
		}
	}

	private void clearOverlays() {

	}
	
	/**
	 * Any running instance is stopped first so only one is ever started from here. Nothing starts
	 * while an in-app activity is being launched, while offline or with notifications turned off, and
	 * serviceRunning is set only when the service is actually started.
	 */
	private void startUnderworldService() {
        if (serviceRunning)
            stopUnderworldService();
        
		if (launchingActivity)
			return;
		if (!NetworkChecker.isOnline(this))
			return;
		if (!NotificationPrefs.getWantNotifications(this))
			return;

    	// The service receives the current session id and Android id as extras.
    	serviceRunning = true;
        Intent underworldService = new Intent(getApplicationContext(), UnderworldService.class);
        underworldService.putExtra("SESSION",getSessionId());
        underworldService.putExtra("DEVICE_ID",getAndroidId());
        startService(underworldService);
	}
	
	/**
	 * onCreate and onResume call this, so the service runs only between a pause and the next
	 * resume.
	 */
	private void stopUnderworldService() {
		stopService(new Intent(getApplicationContext(), UnderworldService.class));
        serviceRunning = false;
	}

    /**
     * Must run after setContentView. The blood, age and level values get the bold face, and every
     * label and timer gets the regular face.
     */
    private void applyFonts()
    {
		setBoldFont(R.id.txtBlood);
		setBoldFont(R.id.txtAge);
		setBoldFont(R.id.txtLevel);
    	setRegularFont(R.id.txtBloodLabel);
    	setRegularFont(R.id.txtBloodTimer);
		setRegularFont(R.id.txtAgeLabel);
		setRegularFont(R.id.txtLevelLabel);
		setRegularFont(R.id.txtXpLabel);
		setRegularFont(R.id.txtXp);
		setRegularFont(R.id.txtHealthTimer);
		setRegularFont(R.id.txtH);
		setRegularFont(R.id.txtHealthSplit);
		setRegularFont(R.id.txtMaxH);
		setRegularFont(R.id.txtEnergyTimer);
		setRegularFont(R.id.txtE);
		setRegularFont(R.id.txtMaxE);
		setRegularFont(R.id.txtEnergySplit);
		setRegularFont(R.id.txtRageTimer);
		setRegularFont(R.id.txtR);
		setRegularFont(R.id.txtMaxR);
		setRegularFont(R.id.txtRageSplit);
    }

    /**
     * Every page loader goes through this method: it records the url as the last url and clears
     * the pending flags. Loaders that set a pending flag therefore set it after this call, or the
     * reset would wipe it.
     */
    private void loadJavascript(String js)
    {
    	loadScript(js, true);
    }

	/**
	 * Gesture shortcuts pass resetAll as false, so pending flags survive injected scripts that do
	 * not change the page.
	 */
	private void loadScript(String url, boolean resetAll)
	{
		SessionManager.getInstance().setLastUrl(url);
		webView.loadUrl(url);
		if (resetAll)
			resetPendingFlags();
	}

	/**
	 * Uses hud.pageSession (set by setSessionToken) rather than getSessionId. The reply is handled
	 * asynchronously in onRequestDone and onCouncilResponse, and the return value is always true.
	 */
	public boolean submitCouncilRequest(ParamList plist, String type, boolean retry)
	{
		councilPending = retry;
		ApiClient.send(this, hud.pageSession, getAndroidId(), type, plist, getVersionName());
		return true;
	}

	/**
	 * pid.toString() throws a NullPointerException for a null pid. The reply comes back in
	 * onRequestDone as clan_post.
	 */
	public void postClanMessage(String text, Long pid)
	{
		ParamList postData = new ParamList();
		postData.add("text", text);
		postData.add("pid", pid.toString());
		postData.add("lic", hud.clanOptions);
		ApiClient.send(this, getSessionId(), getAndroidId(), "clan_post", postData, getVersionName());
	}
	
	/**
	 * Replaces the current selection with the code. Min and max handle a selection made backwards;
	 * for example, start 7 and end 3 replaces characters 3 to 7. With no selection both values are
	 * the cursor position, so the code is inserted there.
	 */
	public void insertEmoticon(String code)
	{
		if (messageDialog != null && messageDialog.isShowing())
		{
	    	EditText view = (EditText) messageDialog.findViewById(R.id.editMsg);
    		int startSelection = view.getSelectionStart();
    		int endSelection = view.getSelectionEnd();
    		view.getText().replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection), code, 0, code.length());
    		Toast.makeText(this, "Emoticon added.", Toast.LENGTH_LONG).show();
		}
	}
	
	public void postWallMessage(String text, Long pid)
	{
		ParamList postData = new ParamList();
		postData.add("text", text);
		postData.add("pid", pid.toString());
		postData.add("lic", hud.clanOptions);
		ApiClient.send(this, getSessionId(), getAndroidId(), "wall_post", postData, getVersionName());
	}

	/**
	 * For callback "foo" and session "abc", this injects javascript:foo("abc").
	 */
	public void invokeJsCallback(String callback)
	{
		loadJavascript("javascript:" + callback + "(\"" + getSessionId() + "\")");
	}

	/**
	 * DownloadPageTask replies whose url contains Dialog.aspx are stored as the session's dialog
	 * page. Any other non-empty reply, such as fuse tips or a story, is shown in an info dialog,
	 * and empty replies are ignored.
	 */
	@Override
	public void onTaskStarted(String response, AsyncTask<?, ?, ?> result) {
		
		if (result instanceof DownloadPageTask && ((DownloadPageTask) result).url.contains("Dialog.aspx"))
			SessionManager.getInstance().setDialogPage(response);
		else if (response.length() > 0)
			WebDialogs.showInfoDialog(this, response);
	}

	/**
	 * For pid 42 this builds getAssetsDialog("<session>", 42). It shows the result in a web dialog
	 * instead of the main view, so the last url and pending flags stay unchanged.
	 */
	public void showAssetsDialog(long pid)
	{
		String assetsDialogUrl = String.format("javascript:getAssetsDialog(\"" + getSessionId() + "\", %d)", pid);
		WebDialogs.showWebDialogSimple(this, assetsDialogUrl);
	}
	
	public void applyPlayerData(String jsonObjectString) {
		// update the HUD info from the JSON data
    	try
    	{
    		// show UI widgets as necessary
        	((LinearLayout) findViewById(R.id.linearLayoutpd)).setVisibility(View.VISIBLE);

        	JSONObject o;
    		o = new JSONObject(jsonObjectString);
    		
    		// Every hud field read below (skills flags, player id and the flag checks) comes from
    		// this call, so it must run first.
    		hud.applyServerData(o);
    		
    		reconnectBilling(hud.skillsFlags, hud.secondarySkills, hud.reloadFlag);
    		if (!tapjoyConnected)
    			connectTapjoy(hud.playerId);
    		
    		if (hud.hasFlag1())
    			((ImageButton) findViewById(R.id.btnExpand)).setBackgroundDrawable((getResources().getDrawable(R.drawable.btn_more)));

    		// onSessionReady may finish the activity, but the account check below still runs in
    		// that case.
    		if (hud.isDefaultState())
    			onSessionReady();
    		else
    			clearOverlays();

    		if (!hud.isDevAccount(getAndroidId())) {
    			InternetDialog.showErrorDialog(this, R.string.login_needed);
    		}    		
    	}
    	catch (Exception e)
    	{
    		// bad json
    	}
	}
	
	/**
	 * Shows the internet dialog only when the response is the noNetwork value; all other replies
	 * are ignored here.
	 */
	@Override
	public void onTaskFinished(String response, AsyncTask<?, ?, ?> result) {
		if (response == noNetwork)
			InternetDialog.showInternetDialog(this);
	}

	public void showAssetsPage(long pid)
	{
		String assetsDialogUrl = String.format("javascript:getAssetsPage(\"" + getSessionId() + "\", %d)", pid);
		loadJavascript(assetsDialogUrl);
	}
	
	/**
	 * The HISTORY extra selects the list: 1 here for the wall, 2 in openFightHistory.
	 */
	public void openWallHistory()
	{
		skipResume = true;
		launchingActivity = true;
		Intent i = new Intent(this, HistoryActivity.class);
		i.putExtra("HISTORY", 1);
        startActivity(i);
	}

	public void showAwardsPage(long pid, int tab)
	{
		String script = String.format("javascript:getAwardsPage(\"" + getSessionId() + "\", %d, %d)", pid, tab);
		loadJavascript(script);
	}
	
	public void onMessageReceived(String m, String u)
	{
	}
	
	public void showBankPage()
	{
		loadJavascript("javascript:getBankPage(\"" + getSessionId() + "\")");
	}

	/**
	 * The four list pickers differ only in their request code. That code is what sends the picked
	 * ITEM index to chooseClan, chooseEnergy, chooseEnergyRetry, chooseRage or chooseRageRetry in
	 * onActivityResult.
	 */
	public void chooseClanList(String list) {
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_STRINGS", list);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.council_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_CLAN);
	}

	@Override
	public void showWelcomePage()
	{
		super.showWelcomePage();
		// The welcome page is shown only while hud.isPending(). It is marked complete before the
		// dialog opens, so a repeated call does not show it again.
		if (hud.isPending())
		{
			hud.markComplete();
			WebDialogs.showWebDialogSimple(this, "javascript:getWelcomePage(\"" + getSessionId() + "\")");
		}
	}
	
	/**
	 * A page offering add-ons the player lacks: its text in an info dialog, then the Add-On
	 * gallery where they are bought.
	 */
	public void buyAddons(String title, String msg)
	{
		WebDialogs.showInfoDialogWithArgs(this, title, msg, "");
		showGalleryPage(true);
	}

	/**
	 * Uses exactly the same dialog and gallery path as buyAddons.
	 */
	public void buyIcons(String title, String msg)
	{
		buyAddons(title, msg);
	}

	public void showBloodrisePage()
	{
		loadJavascript("javascript:getBloodrisePage(\"" + getSessionId() + "\")");
	}
	
	public void chooseEnergyList(String list) {
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_STRINGS", list);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.council_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_ENERGY);
	}


	/**
	 * Same script as showCatacombsPage, but it is shown in a web dialog, so the main page and last
	 * url are kept.
	 */
	public void showCatacombsDialog()
	{
		String script = "javascript:getCatacombsPage(\"" + getSessionId() + "\")";
		WebDialogs.showWebDialogSimple(this, script);
	}
	
	public void chooseEnergyRetryList(String list) {
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_STRINGS", list);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.council_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_ENERGY_RETRY);
	}
	
	public void showCatacombsPage()
	{
		String script = "javascript:getCatacombsPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
	}

	public void onNoticeReceived(String m, String u)
	{
	}
	
	public void showClanBoardPage(int id, int tab, String page)
	{
		String script = String.format("javascript:getClanBoardPage(\"" + getSessionId() + "\", %d, %d, '')", id, tab);
		loadJavascript(script);
	}

	public void chooseRageList(String list) {
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_STRINGS", list);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.council_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_RAGE);
	}

	@Override
	public void showCouncilPage()
	{
		String script = "javascript:getCouncilPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
	}
	
	public void showClanLegendsPage(int id)
	{
		String script = String.format("javascript:getClanLegendsPage(\"" + getSessionId() + "\", %d)", id);
		loadJavascript(script);
	}
	
	public void chooseRageRetryList(String list) {
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_STRINGS", list);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.council_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_RAGE_RETRY);
	}
	
	@Override
	protected WebAppInterface createWebAppInterface() {
		return new GameJsBridge(this);
	}
	
	public void showClanMembersPage(int id)
	{
		String script = String.format("javascript:getClanMembersPage(\"" + getSessionId() + "\", %d)", id);
		loadJavascript(script);
	}
	
	/**
	 * Passes a resource array through LIST_ITEMS rather than a string list. The picked index
	 * returns under REQ_SECT and goes to chooseSect.
	 */
	public void chooseNewSects()
	{
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_ITEMS", R.array.new_sects);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.new_sects_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_SECT);
	}
	
	@Override
	protected WebView getWebView() {
		return (WebView)findViewById(R.id.web_engine);
	}
	
	public void showClanPage()
	{
		String script = "javascript:getClanPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
	}
	
	public void chooseNewSires()
	{
		skipResume = true;
    	Intent i = new Intent(this,ChoiceActivity.class);
    	i.putExtra("LIST_ITEMS", R.array.new_sires);
    	i.putExtra("LIST_HEAD", getResources().getString(R.string.new_sire_header));
    	i.putExtra("LIST_CANCEL", true);
		launchingActivity = true;
		startActivityForResult(i, REQ_SIRE);
	}
	
	/**
	 * Queries in-app purchases before reloading the council page.
	 */
	public void refreshCouncil()
	{
		queryInAppPurchases();
		loadJavascript("javascript:getCouncilPage(\"" + getSessionId() + "\")");
	}
	
	/**
	 * Opens an external browser without setting launchingActivity, so the following onPause starts
	 * the background service.
	 */
	public void openGlobalBoards()
	{
		String url = getResources().getString(R.string.dorrovik_url) + "GlobalBoards.aspx?game=" + getPackageName();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	public void refreshOfferwall() {
		showOfferwall();
	}
	
	public void showFpBilling() {
		reconnectBilling(hud.skillsFlags, hud.secondarySkills, hud.reloadFlag);
		loadJavascript("javascript:getFPBillingPage(\"" + getSessionId() + "\")");
	}
	
	public void openFightHistory()
	{
		skipResume = true;
		launchingActivity = true;
		Intent i = new Intent(this, HistoryActivity.class);
		i.putExtra("HISTORY", 2);
		startActivity(i);
	}

	/**
	 * Sets skipResume so that coming back from the purchase flow does not reload the home page.
	 */
	@Override
	public void buyAddOn(int id) {
		skipResume = true;
		super.buyAddOn(id);
	}

	public void showFeedPage(int start)
	{
		// Starts below 1 are clamped; for example, 0 becomes 1. After a clan post, onRequestDone
		// opens start 4.
		if (start < 1) start = 1;
		String script = String.format("javascript:getFeedPage(\"" + getSessionId() + "\", %d)", start);
		loadJavascript(script);
	}
	
	/**
	 * bossFightPending is not touched by resetPendingFlags. The next onDialogClose for any layout
	 * clears it and opens missions. skipResume is not set, so the return also reloads the home
	 * page in onResume.
	 */
	public void startBossFight(String data)
	{
		bossFightPending = true;
		Intent i = new Intent(this, BossFightActivity.class);
		i.putExtra("DATA", data);
		launchingActivity = true;
		startActivityForResult(i, REQ_BOSS);
	}
	
	@Override
	public void buyItem(int id) {
		skipResume = true;
		super.buyItem(id);
	}

	public void showFightPage()
	{
		String script = "javascript:getFightPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
		// Set after loadJavascript so the reset does not clear it. Closing a web dialog then opens
		// the relics page, which sets the flag again.
		refreshPending = true;
	}

	public void exitApp()
	{
		AppExiter.exit(this);
		finish();
	}
	
	public void showFuseSpellsPage()
	{
		String script = "javascript:getFuseSpellsPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
	}
	
	public void fetchFuseTips(int id) {
		// The reply reaches onTaskStarted, and because the url has no Dialog.aspx it is shown as
		// an info dialog.
		String fuseTipsUrl = getGameUrl() + "FuseTips.aspx" + buildQueryString();
		fuseTipsUrl += buildParam("sid", String.format("%d", id));
		new DownloadPageTask(this, fuseTipsUrl).execute();
	}

	public void showGalleryPage(boolean loadHome)
	{
		// With loadHome true, billing is first told it is idle.
		if (loadHome)
			onBillingIdle();
		String script = "javascript:getGalleryPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
	}
	
	public void showGestureHelp()
	{
		String script = "javascript:getGestureHelp(\"" + getSessionId() + "\")";
		WebDialogs.showWebDialogSimple(this, script);
	}
	
	public void showHealPage()
	{
		loadJavascript("javascript:getHealPage(\"" + getSessionId() + "\")");
	}
	
	/**
	 * Sent with retry true, so a successful rename refreshes the council page.
	 */
	@Override
	public boolean onNameSubmitted(String name) {
		ParamList plist = new ParamList();
		plist.add("name", name);
		return submitCouncilRequest(plist, "council_name", true);
	}
	

	public void openHistoryListAction() {
		openHistoryList();
	}

	/**
	 * submitCouncilRequest reads this token.
	 */
	@Override
	public void setSessionToken(String sessionToken) {
		hud.pageSession = sessionToken;
	}


	public void showHitlist()
	{
		loadJavascript("javascript:getHitlistPage(\"" + getSessionId() + "\")");
		hitlistPending = true;
	}

	public void fetchStory(int id)
	{
		String storyUrl = getGameUrl() + "Story.aspx" + buildQueryString();
		storyUrl += buildParam("mid", String.format("%d", id));
		new DownloadPageTask(this, storyUrl).execute();
	}
	
	@Override
	public void onClose() {
		messageDialog = null;
	}



	/**
	 * Only the mission id is sent. The stored sid is passed to the info dialog when the score_tips
	 * reply arrives.
	 */
	public void showScoreTips(int mid, long sid)
	{
		scoreTipId = sid;
		ParamList plist = new ParamList();
		plist.add("mid", String.format("%d", mid));
		ApiClient.send(this, getSessionId(), getAndroidId(), "score_tips", plist, getVersionName());
	}
	

	/**
	 * Tab 99 means the last mission tab, and tab 0 is sent as 1. For example, showMissions(99)
	 * with lastMissionTab 3 loads tab 3, and showMissions(0) loads tab 1. lastMissionTab itself is
	 * not updated here.
	 */
	public void showMissions(int id)
	{
		if (id == 99)
			id = lastMissionTab;
		
		int nId = id;
		if (id == 0)
			nId = 1;
		String script = String.format("javascript:getMissionsPage(\"" + getSessionId() + "\", %d)", nId);
		loadJavascript(script);
		missionsPending = true;
	}

	@Override
	public void attachDialog(Dialog dialog)
	{
		this.messageDialog = dialog;
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}
	
	public void openLinks()
	{
		String linksUrl = getGameUrl() + "Links.html";
		Intent b = new Intent(Intent.ACTION_VIEW);
		b.setData(Uri.parse(linksUrl));
		startActivity(b);
	}
	
	
	/**
	 * When hud.hasFlag1() is true, it toggles the top row and swaps the icon to more when hidden
	 * and less when shown. Otherwise the row is always hidden.
	 */
	public void goExpand(View view) {
		TableRow tr = (TableRow)findViewById(R.id.tablerowTop);

		if (hud.hasFlag1())
		{
			int vis = tr.getVisibility();
			ImageButton eb = (ImageButton) findViewById(R.id.btnExpand);
			if (vis == View.GONE) {
				tr.setVisibility(View.VISIBLE);
				eb.setBackgroundDrawable((getResources().getDrawable(R.drawable.btn_less)));
			} else {
				tr.setVisibility(View.GONE);
				eb.setBackgroundDrawable((getResources().getDrawable(R.drawable.btn_more)));
			}
		} else
		{
			tr.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The bank, clan, heal, hitlist, powers and slaves buttons act only when hud.hasFlag1() is
	 * true. They call goExpand after loading the page, which toggles the row again and so
	 * collapses it when it was open.
	 */
	public void gotoBank(View arg0) {
		if (hud.hasFlag1())
		{
			showBankPage();
			goExpand(arg0);
		}
	}

	public void gotoClan(View arg0) {
		if (hud.hasFlag1())
		{
			showClanPage();
			goExpand(arg0);
		}
	}

	public void gotoCouncil(View arg0) {
		refreshCouncil();
	}

	public void gotoFight(View arg0) {
		showFightPage();
	}

	public void gotoHeal(View arg0) {
		if (hud.hasFlag1())
		{
			showHealPage();
			goExpand(arg0);
		}
	}

	public void gotoHitlist(View arg0) {
		if (hud.hasFlag1())
		{
			showHitlist();
			goExpand(arg0);
		}
	}

	public void gotoHome(View arg0) {
		// loadPage skips loadJavascript, so the last url and pending flags are updated by hand
		// here.
		loadPage(getGameUrl() + "Default.aspx" + buildQueryString());
	       SessionManager.getInstance().setLastUrl(getGameUrl() + "Default.aspx" + buildQueryString());
		resetPendingFlags();
		onStub();
	}

	public void gotoMarketPro(View arg0) {
		WebDialogs.showWebDialogSimple(this, "javascript:getMarketProPage(\"" + getSessionId() + "\")");
	}
	
	public void gotoMissions(View arg0) {
		showMissions(lastMissionTab);
	}

	/**
	 * The toggle runs first. When hud.hasFlag1() is false, the row stays hidden and the gallery
	 * opens instead.
	 */
	public void gotoMore(View arg0) {
		goExpand(arg0);
		if (!hud.hasFlag1())
			showGalleryPage(true);
	}

	public void gotoPowers(View arg0) {
		if (hud.hasFlag1())
		{
			showPowersPage(1, 1);
			goExpand(arg0);
		}
	}

	public void gotoProfile(View arg0) 
	{
		// showProfilePage(0) sets profilePending, and the reset right after clears it, so this
		// profile is not reopened when a dialog closes.
		showProfilePage(0);
		resetPendingFlags();
	}

	public void gotoSkills(View arg0) {
		showSkillsPage();
	}
	
	public void gotoSlaves(View arg0) {
		if (hud.hasFlag1())
		{
			showSlavesPage();
			goExpand(arg0);
		}
	}

	@Override
	public void onCouncilResponse(String response, HttpRequestTask result) {
		super.onCouncilResponse(response, result);

		// Replies to council requests are shown as failures after the prefix is removed; every
		// other type goes to the result dialog. Both cases run after the superclass handler.
		if (result.requestType.equalsIgnoreCase("council_name") ||
				result.requestType.equalsIgnoreCase("council_sect") ||
				result.requestType.equalsIgnoreCase("council_sire") ||
				result.requestType.equalsIgnoreCase("council_rage") ||
				result.requestType.equalsIgnoreCase("council_clan") ||
				result.requestType.equalsIgnoreCase("council_energy"))
			WebDialogs.showFailDialog(this, response.replace(WebPageActivity.PREFIX, ""));
		else
			ResultDialog.showResult(this, response);		
	}

	public void showPowersPage(int id, int relics)
	{
		loadJavascript(String.format("javascript:getPowersPage(\"" + getSessionId() + "\", %d, %d)", id, relics));
	}

	@Override
	// handle long press for links
	public boolean handleMessage(Message msg) {
		// A link such as ProfilePage(123) gives 123: the text after "(" and up to the next ")" is
		// parsed. A non-numeric or malformed link throws inside the try and leaves contextUserId
		// at 0 with no menu. Every message returns true.
		if (msg != null && msg.getData() != null && msg.getData().containsKey("url"))
		{
			contextUserId = 0;
			String url = msg.getData().getString("url");
			if ((url != null) && (url.contains("ProfilePage")))
			{
				try
				{
					String temp = url.substring(url.indexOf("(") + 1);
					contextUserId = Long.parseLong(temp.substring(0,temp.indexOf(")")));
					// Marks the reopened menu as the second pass, so onCreateContextMenu inflates
					// the link menu instead of querying again.
					linkMenuPending = true;
					openContextMenu(getWebView());
				} catch (Exception e)
				{
					// user hit on something that prompted a non-int
				}
			}
		}
		return true;
	}
	
	public void showProfileDialog(long id)
	{
		String script = String.format("javascript:getProfileDialog(\"" + getSessionId() + "\", %d)", id);
		WebDialogs.showWebDialogSimple(this, script);
	}

	@Override
	public void onListTargetResponse(String response, HttpRequestTask result) {
		super.onListTargetResponse(response, result);

		if (result.requestType.equalsIgnoreCase("list_target") && response != "HTTP_ERROR")
			ResultDialog.showResult(this, response);
	}

	/**
	 * Ids below 10 are remembered for onDialogClose; the quick link entries use 1 to 3. Larger ids
	 * load the page but are not reopened.
	 */
	public void showProfilePage(long id) {
		loadJavascript(String.format("javascript:getProfilePage(\"" + getSessionId() + "\", %d)", id));
		// set the hidden id
		if (id < 10)
		{
			lastProfileId = id;
			profilePending = true;
		}
	}

	@Override
	public void onRequestDone(String response, HttpRequestTask result) {
		super.onRequestDone(response, result);
		// handle these results as needed
		if (result.requestType.equalsIgnoreCase("wall_post"))
		{
			// JSONObject.quote turns the reply into a quoted JavaScript string literal before it
			// is passed to updateWall.
			loadJavascript("javascript:updateWall(" + JSONObject.quote(response) + ")");
		       SessionManager.getInstance().setLastUrl(SessionManager.getInstance().getLastUrl());
		}
		else if (result.requestType.equalsIgnoreCase("list_target")) {
			// A successful bounty reloads the hitlist, which also sets hitlistPending.
			showHitlist();
		}
		else if (result.requestType.equalsIgnoreCase("score_tips"))
			WebDialogs.showInfoDialogWithArgs(this, response, Long.toString(scoreTipId), getSessionId()) ;
		else if (result.requestType.equalsIgnoreCase("clan_post"))
		{
			ResultDialog.showResult(this, response);
        	// Opening the feed is posted to the UI handler, so it runs after the result dialog has
        	// been shown.
        	uiHandler.post(new Runnable() {
    	        public void run() {
    	    		showFeedPage(4);
    	        }
    		});
		}		
		else if (result.requestType.equalsIgnoreCase("council_name") ||
				result.requestType.equalsIgnoreCase("council_sect") ||
				result.requestType.equalsIgnoreCase("council_sire") ||
				result.requestType.equalsIgnoreCase("council_rage") ||
				result.requestType.equalsIgnoreCase("council_clan") ||
				result.requestType.equalsIgnoreCase("council_energy"))
		{
			ResultDialog.showResult(this, response);
			// Only requests sent with retry true refresh the council page, and only once per flag.
			if (councilPending)
			{
				councilPending = false;
				refreshCouncil();
			}
		}
	}

	public void showRelicsPage()
	{
		loadJavascript("javascript:getRelicsPage(\"" + getSessionId() + "\")");
		refreshPending = true;
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
	}

	public void initGameSession()
	{
		// Each call replaces the HUD. Posting start to the UI handler delays it until the current
		// UI message, such as onCreate, has finished.
		hud = new HudTimerView(this);

		uiHandler.post(new Runnable() {
	        public void run() {
	            hud.start();
	        }
	    });
	}

	public void showSpBilling() {
		reconnectBilling(hud.skillsFlags, hud.secondarySkills, hud.reloadFlag);
		loadJavascript("javascript:getSPBillingPage(\"" + getSessionId() + "\")");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The inflated game layout sits inside a gesture overlay with transparent stroke colors,
        // so gestures are recognised but never drawn.
        GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.game, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureOverlayView.setGestureColor(Color.TRANSPARENT);
        gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        // A failed gesture load calls finish, but the rest of onCreate still runs.
        if (!gestureLibrary.load())
            finish();
        
        setContentView(gestureOverlayView);
        
        // The expand layout and the web view both get context menus, which onCreateContextMenu
        // tells apart by view type.
        registerForContextMenu(getExpandLayout());
        
        setKeepScreenOn(Boolean.TRUE);
        registerForContextMenu(getWebView());
        
        regularTypeface = Typeface.createFromAsset(getAssets(), "font/lt67.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "font/lt77.ttf");

		applyFonts();
		stopUnderworldService();

		((TableRow)findViewById(R.id.tablerowTop)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.linearLayoutpd)).setVisibility(View.GONE);
        initGameSession();

        tapjoyConnected = false;
        councilPending = false;
	}

	/**
	 * Acts only when hud.hasFlag2() is true. A long press on the web view first asks the WebView
	 * for the pressed href and returns an empty menu; handleMessage then reopens the menu with
	 * linkMenuPending set, and this second pass inflates the link menu. Other views get the player
	 * quick link menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuinfo) {
		super.onCreateContextMenu(menu, view, menuinfo);
		
		if (hud.hasFlag2())
		{
			MenuInflater inflater = null;
			if (view instanceof WebView)
			{
				if (!linkMenuPending)
				{
		            Message msg = Message.obtain(messageHandler);
		            if (msg != null)
		            	getWebView().requestFocusNodeHref(msg);
		            return;
				}
				else
				{
					linkMenuPending = false;
					inflater = getMenuInflater();
			        inflater.inflate(R.menu.contextmenu, menu);
				}
			}
			else
			{
				inflater = getMenuInflater();
		        inflater.inflate(R.menu.playercontext, menu);
			}
			menu.setHeaderTitle("Quick Links");
		}
	}

	/**
	 * Every path returns true, including unknown items and the case where hud.hasFlag2() is false.
	 * Only the profile, assets and message items use contextUserId and reset it.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (hud.hasFlag2())
		{
		    switch (item.getItemId()) {
		        case R.id.mnu_profile:
					showProfileDialog(contextUserId);
					contextUserId = 0;
					return true;
		        case R.id.mnu_assets:
		        	showAssetsDialog(contextUserId);
		        	contextUserId = 0;
					return true;
		        case R.id.mnu_message:
		        	SendMessageDialog.showSendMessageDialog(this, "wall_post", contextUserId, this, this);
		        	contextUserId = 0;
		        	return true;
		            
		        case R.id.ctx_catacombs:
		        	showCatacombsPage();
		        	return true;
		        case R.id.ctx_friends:
		        	showClanMembersPage(0);
		        	return true;
		        case R.id.ctx_clan:
		        	showClanPage();
		        	return true;
		        case R.id.ctx_history:
		        	showHitlist();
		        	return true;

		        case R.id.ctx_andi:
					showProfilePage(3);
		        	return true;
		        case R.id.ctx_caine:
					showProfilePage(1);
		        	return true;
		        case R.id.ctx_lilly:
					showProfilePage(2);
		        	return true;
				default:
					return true;
			}
		}
		return true;
	}

	
	@Override
	public void onResume() {
		super.onResume();

		// Clearing this and stopping the service keep the service confined to paused periods.
		launchingActivity = false;
		
		stopUnderworldService();
		
		// Unless skipResume is set, it fetches the Dialog.aspx page when the session manager is
		// not initialized and then reloads the home page. The flag is cleared either way, so it
		// covers one resume.
		if (!skipResume)
		{
			// update session if needed
		    if(!SessionManager.getInstance().isInitialized())
		    {
				String dialogUrl = getGameUrl() + "Dialog.aspx" + buildQueryString();
				new DownloadPageTask(this, dialogUrl).execute();
		    }
		    
			loadPage(getGameUrl() + "Default.aspx" + buildQueryString());
		    SessionManager.getInstance().setLastUrl(getGameUrl() + "Default.aspx" + buildQueryString());
		}
		skipResume = false;
	}

	@Override
	public void onPause() {
		// Runs before super.onPause so the service starts with the current session values.
		startUnderworldService();
		super.onPause();
	}
	
	public void showSlavesPage() {
		loadJavascript("javascript:getSlavesPage(\"" + getSessionId() + "\")");
	}

	public void showUnblockPage()
	{
		loadJavascript("javascript:getUnblockPage(\"" + getSessionId() + "\")");
	}
	
	/**
	 * Without hud.hasFlag3() it only shows the gallery notice. With it, the code is wrapped in
	 * parentheses, so "ff0000" becomes "(ff0000)", and it replaces the selection just as
	 * insertEmoticon does.
	 */
	@Override
	public void onColorSelected(String code) {
		if (hud.hasFlag3())
		{
			if (messageDialog != null && messageDialog.isShowing())
			{
				code = "(" + code + ")";
		    	EditText view = (EditText) messageDialog.findViewById(R.id.editMsg);
	    		int startSelection = view.getSelectionStart();
	    		int endSelection = view.getSelectionEnd();
	    		view.getText().replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection), code, 0, code.length());
			}
		}
		else
			MessageDialog.showMessageDialog(this, "This Add-on is available in the Add-On Gallery.");
	}

	/**
	 * The list_target reply goes to onListTargetResponse for a result dialog and to onRequestDone,
	 * which reloads the hitlist.
	 */
	@Override
	public void onBountySet(Long pid, Long amount) {
		ParamList plist = new ParamList();
		plist.add("amt", amount.toString());
		plist.add("pid", pid.toString());
		ApiClient.send(this, getSessionId(), getAndroidId(), "list_target", plist, getVersionName());
	}

	public void showShoutout(String shoutout) {
		// JSONObject.quote makes the shoutout a JavaScript string literal, which %s inserts
		// unchanged.
		String script = String.format("javascript:collectShoutout(\"" + getSessionId() + "\", %s)", JSONObject.quote(shoutout));
		loadJavascript(script);
	}

	public void showSpellItemsPage() {
		String script = "javascript:getSpellItemsPage(\"" + getSessionId() + "\")";
		loadJavascript(script);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);

	  // Each request code is checked on its own and only with RESULT_OK. RETVAL 0 shows a web
	  // dialog, 1 a fail dialog, and any other value shows nothing. A missing ITEM becomes 0.
	  if (requestCode == REQ_BOSS && resultCode == RESULT_OK) {
		  String message = data.getStringExtra("MESSAGE");
		  int retval = data.getIntExtra("RETVAL", 0);
		  if (retval == 0)
			  WebDialogs.showWebDialog(this, message);
		  else if (retval == 1)
			  WebDialogs.showFailDialog(this, message);
	  }
	  
	  if (requestCode == REQ_SECT && resultCode == RESULT_OK) {
		  chooseSect(data.getIntExtra("ITEM", 0));
	  }
	  
	  if (requestCode == REQ_SIRE && resultCode == RESULT_OK) {
		  chooseSire(data.getIntExtra("ITEM", 0));
	  }

	  if (requestCode == REQ_RAGE && resultCode == RESULT_OK) {
		  chooseRage(data.getIntExtra("ITEM", 0));
	  }

	  if (requestCode == REQ_ENERGY && resultCode == RESULT_OK) {
		  chooseEnergy(data.getIntExtra("ITEM", 0));
	  }
	  
	  if (requestCode == REQ_RAGE_RETRY && resultCode == RESULT_OK) {
		  chooseRageRetry(data.getIntExtra("ITEM", 0));
	  }

	  if (requestCode == REQ_ENERGY_RETRY && resultCode == RESULT_OK) {
		  chooseEnergyRetry(data.getIntExtra("ITEM", 0));
	  }
	  
	  if (requestCode == REQ_CLAN && resultCode == RESULT_OK) {
		  chooseClan(data.getIntExtra("ITEM", 0));
	  }
	}
	
	public void showSpellsHistoryPage()
	{
		loadJavascript("javascript:getSpellsHistoryPage(\"" + getSessionId() + "\")");
	}

	public void showSpellsPage()
	{
		loadJavascript("javascript:getSpellsPage(\"" + getSessionId() + "\")");
	}

	@Override
	public void onBackPressed() {
		// Back always asks for confirmation first. Only YES calls the superclass back handling,
		// through the qualified super call inside the listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Exit...");
		builder.setMessage("Are you sure?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {          
		    public void onClick(DialogInterface dialog, int which) {
		  	  	GameActivity.super.onBackPressed();
		    }           
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {           
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});

		builder.show();
	}

	public void showTrophyPage(long id)
	{
		String script = String.format("javascript:getTrophyPage(\"" + getSessionId() + "\", %d)", id);
		loadJavascript(script);
	}

	// sends the choice to the server
	public boolean chooseClan(int clan)
	{
		ParamList plist = new ParamList();
		plist.add("clan", String.valueOf(clan));
		return submitCouncilRequest(plist, "council_clan", true);
	}

	@Override
	// reopen the pending page once a web dialog is closed
	public void onDialogClose(int layoutId) {
		super.onDialogClose(layoutId);
		if (missionsPending && layoutId == R.layout.webdialog)
			gotoMissions(null);
		if (bossFightPending)
		{
			bossFightPending = false;
			gotoMissions(null);
		}
		if (refreshPending && layoutId == R.layout.webdialog)
			showRelicsPage();
		if (hud.state == 17 && profilePending && layoutId == R.layout.webdialog)
			showProfilePage(lastProfileId);
		if (hitlistPending && layoutId == R.layout.webdialog)
			showHitlist();
	}
	
	// sends the choice to the server
	public boolean chooseEnergy(int energy)
	{
		ParamList plist = new ParamList();
		plist.add("energy", String.valueOf(energy));
		return submitCouncilRequest(plist, "council_energy", true);
	}

	/**
	 * Sets launchingActivity but not skipResume, so coming back reloads the home page.
	 */
	public void openHistoryList()
	{
		Intent i = new Intent(this, HistoryListActivity.class);
		launchingActivity = true;
		startActivity(i);
	}

	/**
	 * The retry variants send the same council request with retry false, so success shows the
	 * result without refreshing the council page.
	 */
	public boolean chooseEnergyRetry(int energy)
	{
		ParamList plist = new ParamList();
		plist.add("energy", String.valueOf(energy));
		return submitCouncilRequest(plist, "council_energy", false);
	}

	public void openInvite() {
		Intent i = new Intent(this, InviteActivity.class);
		i.putExtra("CLANCODE", hud.clanCode);
		launchingActivity = true;
		startActivity(i);
	}

	// sends the choice to the server
	public boolean chooseRage(int rage)
	{
		ParamList plist = new ParamList();
		plist.add("rage", String.valueOf(rage));
		return submitCouncilRequest(plist, "council_rage", true);
	}

	public void showSkillsPage() {
		loadJavascript("javascript:getSkillsPage(\"" + getSessionId() + "\")");
	}

	// sends the choice to the server
	public boolean chooseRageRetry(int rage)
	{
		ParamList plist = new ParamList();
		plist.add("rage", String.valueOf(rage));
		return submitCouncilRequest(plist, "council_rage", false);
	}

	// sends the choice to the server
	public boolean chooseSect(int sect)
	{
		ParamList plist = new ParamList();
		plist.add("sect", String.valueOf(sect));
		return submitCouncilRequest(plist, "council_sect", true);
	}
	
	// sends the choice to the server
	public boolean chooseSire(int sire)
	{
		ParamList plist = new ParamList();
		plist.add("sire", String.valueOf(sire));
		return submitCouncilRequest(plist, "council_sire", true);
	}
	
	/**
	 * The Tapjoy activity hooks pair with onStart: stop runs before super.onStop, and start runs
	 * after super.onStart.
	 */
	@Override
	public void onStop() {
		Tapjoy.onActivityStop(this);
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	      Tapjoy.onActivityStart(this);
	}

	/**
	 * The first argument selects the post type and the third carries the text. Any type other than
	 * wall_post or clan_post is ignored.
	 */
	@Override
	public void sendMessage(String message, Long userId, String recipient) {
		if (message.equalsIgnoreCase("wall_post"))
			postWallMessage(recipient, userId);
		else if (message.equalsIgnoreCase("clan_post"))
			postClanMessage(recipient, userId);
	}

	public void openSettings() {
		Intent settingsActivity = new Intent(getBaseContext(), SettingsActivity.class);
		launchingActivity = true;
        startActivity(settingsActivity);
	}

	@Override
	public void onRequestSuccess(TJPlacement placement) {
	}
	
	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
	}
	
	@Override
	public void onClick(TJPlacement placement) {
	}

	@Override
	public void onContentReady(TJPlacement placement) {
	}

	/**
	 * Showing the offerwall leaves the activity, so the next resume must not reload the home page.
	 */
	@Override
	public void onContentShow(TJPlacement placement) {
		skipResume = true;
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
        // Requests fresh content on the same placement, so a later showOfferwall has something
        // ready. The council page is then refreshed.
        if (Tapjoy.isConnected()) {
            offerwallPlacement.requestContent();
        } else {
            Log.d("MyApp", "Tapjoy SDK must finish connecting before requesting content.");
        }
		skipResume = true;
		refreshCouncil();
	}

	@Override
	public void onPurchaseRequest(TJPlacement arg0, TJActionRequest arg1, String arg2) {
	}

	@Override
	public void onRewardRequest(TJPlacement arg0, TJActionRequest arg1, String arg2, int arg3) {
	}
	

	@Override
	// handle a gesture input
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		try {
			// Gestures are ignored unless hud.hasFlag0() is true.
			if (!hud.hasFlag0())
				return;
			double bestScore = 0;
			String foundGesture = "";
			ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
	
			// Keeps the highest score above 1.0. Scores 0.8, 2.5 and 3.1 pick the 3.1 prediction;
			// with none above 1.0 the name stays empty and matches no shortcut.
			for (Prediction prediction : predictions) {
				double score = prediction.score;
				if (score > 1.0) {
					if (bestScore == 0) {
						foundGesture = prediction.name.toUpperCase(Locale.US);
						bestScore = score;
					} else if (score > bestScore) {
						foundGesture = prediction.name.toUpperCase(Locale.US);
						bestScore = score;
					}
				}
			}
	
			final String shortcut = foundGesture;
			// Posted at the front of the UI queue so the shortcut runs before other pending UI
			// work.
			uiHandler.postAtFrontOfQueue(new Runnable() {
		        public void run() {
					// Captured before the script loads and restored after it, so the heal and
					// deposit shortcuts do not replace the page that BACK returns to.
					String lastUrl = SessionManager.getInstance().getLastUrl();
					if (shortcut.equalsIgnoreCase("HEAL")) {
						loadScript("javascript:healShortCut()", false);
					       SessionManager.getInstance().setLastUrl(lastUrl);
				    }
			
				    if (shortcut.equalsIgnoreCase("BANK2")) {
				    	loadScript("javascript:depositShortcut()", false);
					       SessionManager.getInstance().setLastUrl(lastUrl);
						}
				    
					if (shortcut.equalsIgnoreCase("CATS")) {
				    	showCatacombsDialog();
					       SessionManager.getInstance().setLastUrl(SessionManager.getInstance().getLastUrl());
				    	}
				    
					if (shortcut.equalsIgnoreCase("SKILLS")) {
				    	showSkillsPage();
				    	}
				    
					if (shortcut.equalsIgnoreCase("BACK")) {
				    	// Reloads the recorded last url through loadJavascript, which also clears
				    	// the pending flags.
				    	loadJavascript(SessionManager.getInstance().getLastUrl());
				    }
				    
					if (shortcut.equalsIgnoreCase("LIST2")) {
						showHitlist();
				    }
				    
					if (shortcut.equalsIgnoreCase("HELP")) {
				    	showGestureHelp();
					       SessionManager.getInstance().setLastUrl(SessionManager.getInstance().getLastUrl());
				    }
		        }
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		clearOverlays();
		super.onDestroy();
	}
}
