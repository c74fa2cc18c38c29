/*
 * Loads one game page into the simple_webview layout, taking the page name from the PAGE extra and
 * the WebView option false unless a subclass overrides getPageName and getDefaultOption.
 */
package dorrovik.game.vdr;

import android.os.Bundle;
import android.webkit.WebView;

import app.webbridge.WebPageActivity;

public class SimpleWebActivity extends WebPageActivity
{

    @Override protected WebView getWebView() { return (WebView) findViewById(R.id.simple_webview); }

    protected String getPageName() { return getIntent().getStringExtra("PAGE"); }

    protected Boolean getDefaultOption() { return false; }


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before configureWebView, because getWebView looks the view up by
        // id.
        setContentView(R.layout.simpleweb);

        String page = getPageName();
        configureWebView(getDefaultOption());
        loadPage(getGameUrl() + page);
    }
}
