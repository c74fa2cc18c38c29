/*
 * WebView client that keeps every link inside the same WebView and does nothing on page start or
 * finish.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameWebViewClient extends WebViewClient {
    protected LoadingGameActivity gameActivity;

    public GameWebViewClient(LoadingGameActivity activity){
        gameActivity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true means the WebView does not pass the link on to
        // another app.
        view.loadUrl(url);
        return true;
    }
}
