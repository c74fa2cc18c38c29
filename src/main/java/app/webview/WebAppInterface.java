/*
 * JavaScript bridge that lets page scripts close the game activity and show or hide its progress
 * dialog. Each exposed method posts its work to the inherited handler, so the activity is changed
 * on that handler's thread rather than on the calling bridge thread.
 */
package app.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.game.dialog.JsBridge;

public class WebAppInterface extends JsBridge {

    public WebAppInterface(Activity a) {
        super(a);
    }

    protected LoadingGameActivity getGameActivity(){
        // The cast requires the activity passed to the constructor to be a LoadingGameActivity.
        // Otherwise the posted calls throw ClassCastException when they run.
        return (LoadingGameActivity) activity;
    }

    @JavascriptInterface
    public void finishActivity() {
        // Finishing is deferred to the handler rather than done on the thread that runs the
        // JavaScript call.
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             getGameActivity().finishGame();
                         }
                     });
    }

    @JavascriptInterface
    public void startProgress() {
        // Posted in order, so a stopProgress that follows always runs after it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGameActivity().showProgress();
            }
        });

    }

    @JavascriptInterface
    public void stopProgress() {
        // Any progress calls that have not yet run stay queued in order, so this hide runs after
        // them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGameActivity().hideProgress();
            }
        });
    }
}
