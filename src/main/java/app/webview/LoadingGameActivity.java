/*
 * Game activity that shows a single progress dialog, created on first use and restarted on later
 * calls.
 */
package app.webview;

import app.game.dialog.ProgressDialog;

public class LoadingGameActivity extends GameActivity2 {

    private ProgressDialog progressDialog;

    public void resetProgress(){
        hideProgress();
    }

    public void showProgress() {
        // The dialog is created only on the first call, and later calls restart that same dialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.showProgressDialog(LoadingGameActivity.this, "", "", true);
        } else {
            progressDialog.startProgress();
        }
    }

    public void hideProgress() {
        // Only a dialog that is currently showing is dismissed, so calling this repeatedly does no
        // harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissProgress();
        }
    }
}
