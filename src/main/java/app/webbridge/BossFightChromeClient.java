/*
 * Replaces the WebView's default JavaScript alert and confirm boxes for the boss fight page.
 * Alerts become short toasts, and confirms go to the game's ConfirmDialog.
 */
package app.webbridge;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import app.game.dialog.ConfirmDialog;
import app.webview.GameActivity2;

public final class BossFightChromeClient extends WebChromeClient {

    private GameActivity2 hostActivity;

    public BossFightChromeClient(GameActivity2 hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        // Confirmed at once because a toast does not wait, so the page's script resumes without
        // user input.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        // ConfirmDialog is handed the JsResult. Returning true stops the WebView from showing its
        // own dialog and leaves the script waiting until that result is confirmed or cancelled.
        ConfirmDialog.showConfirmDialog(hostActivity, message, result);

        return true;
    }


}
