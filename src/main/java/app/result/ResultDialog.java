/*
 * Three ways to show server text: an OK dialog through WebDialogs with empty second and third
 * arguments, a short toast for success and a long toast for failure.
 */
package app.result;

import android.app.Activity;
import android.widget.Toast;

import app.game.dialog.WebDialogs;

/**
 * Shows the game server's answers to the player.
 */
public class ResultDialog {

    public static void showResult(Activity activity, String text) {
        WebDialogs.showOkDialog(activity, text, "", "");
    }

    public static void showOkToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void showFailToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
