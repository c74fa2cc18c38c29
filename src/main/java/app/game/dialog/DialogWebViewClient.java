/*
 * Drives the WebView inside a web dialog: a spinner shows while a page loads and hides when it
 * finishes, and the owning dialog is shown once a page has finished, so callers can build the
 * dialog without showing it. A pending URL set before loading is loaded after the next finished
 * page and then cleared. Links to the game's host stay in the view; all others go to an external
 * viewer.
 */
package app.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dorrovik.game.vdr.R;

public class DialogWebViewClient extends WebViewClient {

	private Activity activity;

	private Dialog dialog;

	/**
	 * The empty string means nothing is pending.
	 */
	private String pendingUrl;

	protected Handler handler = new Handler();

	private ProgressDialog loadingDialog;

	public DialogWebViewClient(Dialog aDialog, Activity aActivity) {

		dialog = aDialog;
		activity = aActivity;
		pendingUrl = "";
	}

	public void showLoading() {

		// The spinner is created once and reused; later page starts restart its timer and show it
		// again.
		if (loadingDialog == null)
			loadingDialog = ProgressDialog.showProgressDialog(activity, "", "",
					true);
		else
			loadingDialog.startProgress();

	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismissProgress();
	}

	public void setPendingUrl(String pending) {

		pendingUrl = pending;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		if (pendingUrl != "") {
			String pending = pendingUrl;
			// Cleared before loading, so the pending page's own finish does not load it a second
			// time.
			pendingUrl = "";
			view.loadUrl(pending);
		}

		hideLoading();

		handler.post(new Runnable() {
			@Override
			public void run() {

				// Skipped when the dialog is already up, so later page finishes leave it as it is.
				if (!dialog.isShowing())
					dialog.show();
			}
		});

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		showLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (isGameUrl(url)) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
		// Returning true for every URL stops the WebView from loading anything on its own; an
		// external link that no app can open is dropped.
		return true;
	}

	private boolean isGameUrl(String url) {
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String gameHost = Uri.parse(activity.getString(R.string.url_game))
				.getHost();
		return scheme != null && host != null && gameHost != null
				&& ("http".equalsIgnoreCase(scheme) || "https"
						.equalsIgnoreCase(scheme))
				&& host.equalsIgnoreCase(gameHost);
	}

}
