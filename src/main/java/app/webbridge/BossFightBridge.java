/*
 * Exposes JavaScript-callable methods to the boss fight page. finishActivity forwards the battle
 * hash and elapsed seconds to the hosting BossFightActivity.
 */
package app.webbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.webview.WebAppInterface;

import dorrovik.game.vdr.BossFightActivity;

public class BossFightBridge extends WebAppInterface {

    public BossFightBridge(Activity a) {
        super(a);
    }

    @JavascriptInterface
    public void setPlayerData(String playerDataStr)  {

    }

    @JavascriptInterface
    public void finishActivity(final String battleHash, final int elapsedSecs)  {
        // Posted through the inherited handler rather than run directly on the JavaScript bridge
        // thread that invokes this method.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                getBossFightActivity().finishBattle(battleHash, elapsedSecs);
            }
        });
    }

    protected BossFightActivity getBossFightActivity() {
        // The cast is unchecked, so the bridge must be built with a BossFightActivity or this
        // throws ClassCastException.
        return (BossFightActivity) activity;
    }

}
