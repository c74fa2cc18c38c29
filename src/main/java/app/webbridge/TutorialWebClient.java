/*
 * Adds two page-callable methods to the base bridge. Each is called on a WebView JavaScript
 * thread, so it only posts the HUD change to the inherited handler, and the changes run there in
 * the order the page made the calls.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

import app.webview.WebAppInterface;

import dorrovik.game.vdr.TutorialActivity;

/**
 * Bridge for the tutorial page (Start.aspx), which reveals the HUD rows as it goes on.
 */
public class TutorialWebClient extends WebAppInterface {

    public TutorialWebClient(TutorialActivity activity) {
        super(activity);
    }

    @JavascriptInterface
    public void showTableRow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getTutorial().showTableRow();
            }
        });
    }

    @JavascriptInterface
    public void showProfileLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getTutorial().showProfileLayout();
            }
        });
    }

    private TutorialActivity getTutorial() {
        return (TutorialActivity) activity;
    }
}
