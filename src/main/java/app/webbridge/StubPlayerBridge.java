package app.webbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.webview.WebAppInterface;

/**
 * Bridge that accepts the player data call without using it.
 */
public class StubPlayerBridge extends WebAppInterface {
    /**
     * This exposes setPlayerData under the same name GameJsBridge uses, so pages can call it, but
     * the data is dropped.
     */
    public StubPlayerBridge(Activity activity) {
        super(activity);
    }

    /**
     * Ignores the player data.
     *
     * @param playerData
     */
    @JavascriptInterface
    public void setPlayerData(String playerData) {
    }
}
