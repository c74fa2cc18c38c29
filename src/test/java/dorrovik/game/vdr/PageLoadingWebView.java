package dorrovik.game.vdr;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part Robolectric leaves out: a page given to a WebView as text finishes loading, so
 * its client hears onPageStarted and onPageFinished (web dialogs show only then).
 */
@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // a javascript: URL loaded afterwards runs in the page and loads no new one
        performNoPageLoadClientCallbacks();
    }
}
