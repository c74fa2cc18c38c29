/*
 * Sets up a WebView with JavaScript and DOM storage on, a User-Agent extended with the game info,
 * the droid bridge, and page and dialog clients, then loads game pages into it. Subclasses change
 * behaviour by overriding the bridge factory and the empty hooks that the bridge and
 * ApiClient.send call. loadPage configures the view on first use, with the progress indicator
 * hidden.
 */
package app.webbridge;

import android.os.Handler;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import api.HttpRequestTask;

import app.game.dialog.JsBridge;
import app.game.dialog.JsDialogChromeClient;
import app.webview.GameInfo;
import app.webview.LoadingGameActivity;
import app.webview.WebAppInterface;

import dorrovik.game.vdr.R;

/**
 * Base of every screen that shows a game server page in a WebView. Pages reach the app through
 * the bridge named "droid".
 */
public class WebPageActivity extends LoadingGameActivity implements JsBridge.JsMessageListener {

    /**
     * The mark the game server puts before a refusal message.
     */
    public static final String PREFIX = "ERROR: ";

    /**
     * Null until configureWebView runs; refresh reloads without a null check, so a page must have
     * been loaded first.
     */
    protected WebView webView;
    public HudTimerView hud;
    public Handler uiHandler = new Handler();
    /**
     * The same text HttpRequestTask passes when no answer came.
     */
    protected String noNetwork = "HTTP_ERROR";

    protected WebAppInterface createWebAppInterface() {
        return new WebAppInterface(this);
    }

    protected WebView getWebView() {
        return (WebView) findViewById(R.id.web_engine);
    }

    protected void configureWebView(Boolean loading) {
        webView = getWebView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Appends to the engine's default agent rather than replacing it, so server pages see the
        // normal browser string followed by the game info.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + GameInfo.getGameInfo(this));

        // A JavaScript interface becomes visible to pages loaded after it is added, which is why
        // loadPage configures the view before calling loadUrl.
        webView.addJavascriptInterface(createWebAppInterface(), "droid");
        webView.setWebViewClient(new PageFinishClient(this));
        webView.setWebChromeClient(new JsDialogChromeClient(this));

        showLoading(loading);
    }

    protected void loadPage(String url) {
        if (webView == null) {
            configureWebView(Boolean.FALSE);
        }
        webView.loadUrl(url);
    }

    protected void showLoading(Boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    public void refresh() {
        webView.reload();
    }

    protected void setKeepScreenOn(Boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A page's droid.finishActivity() ends here.
     */
    @Override
    public void finishGame() {
        // A subclass that overrides onPageDone changes what a page's finishActivity call does.
        onPageDone();
    }

    public void onPageDone() {
        finish();
    }

    /**
     * Dialog footers carry the page session.
     */
    @Override
    public void onMessage(String footer) {
        setSessionToken(footer);
    }

    public void setSessionToken(String sessionToken) {
    }

    public void showWelcomePage() {
    }

    public void showCouncilPage() {
    }

    /**
     * ApiClient.send results: a 200 answer, a refusal, and every answer ("HTTP_ERROR" when none
     * came).
     */
    public void onRequestDone(String response, HttpRequestTask task) {
    }

    public void onCouncilResponse(String response, HttpRequestTask task) {
    }

    public void onListTargetResponse(String response, HttpRequestTask task) {
    }
}
