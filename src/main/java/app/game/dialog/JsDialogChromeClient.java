/*
 * Replaces the WebView's default JavaScript alert and confirm popups: alerts become short toasts,
 * and confirms go to a native yes/no dialog that settles the result.
 */
package app.game.dialog;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Child class to handle JS alerts
 * 
 * 
 */
public final class JsDialogChromeClient extends WebChromeClient
{

    /**
     * class context
     */
    private Activity activity;

    /**
     * Constructor
     * 
     * @param mainActivity
     *            Main activity context
     */
    public JsDialogChromeClient(Activity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Confirmed at once, so the page's alert call returns without waiting for the toast.
        result.confirm();
        // true tells the WebView the alert is handled, so it shows no popup of its own.
        return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result)
    {
        // The result is left open here; ConfirmDialog answers it when a button is pressed.
        ConfirmDialog.showConfirmDialog(activity, message, result);
        
        return true;
    }
}
