/*
 * After every page finishes loading, calls the page's droidCallback() JavaScript function, then
 * runs the base class's finish handling and resets the game activity's progress.
 */
package app.webbridge;

import android.webkit.WebView;

import app.webview.GameWebViewClient;
import app.webview.LoadingGameActivity;

/**
 * Applies the logic that needs to run after every page load finished.
 */
public class PageFinishClient extends GameWebViewClient {

    public PageFinishClient(LoadingGameActivity activity) {
        super(activity);
    }

    private void injectDroidCallback(WebView webView) {
        webView.loadUrl("javascript:droidCallback()");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        injectDroidCallback(view);

        super.onPageFinished(view, url);
        gameActivity.resetProgress();
    }
}
