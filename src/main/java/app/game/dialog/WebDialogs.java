/*
 * Builds dialogs that show game HTML in a WebView. Public helpers pick a layout, usually turn text
 * into HTML through SessionManager, and call one private builder. The builder sets up the WebView,
 * its clients and the "droid" JavaScript bridge, loads the content against the game's base URL and
 * sizes the window by layout. It never shows the dialog itself; DialogWebViewClient shows it once
 * a page finishes. Activities can listen for the close button and for the moment the client is
 * ready.
 */
package app.game.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import app.webbridge.GameJsBridge;
import app.webbridge.SessionManager;
import app.webview.GameInfo;
import dorrovik.game.vdr.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebDialogs {

	/**
	 * Each text helper except showInfoDialog and showWebDialogSimple passes its text through here
	 * to become a page via SessionManager.buildHtml.
	 */
	private static String resolveText(String message) {

		message = SessionManager.getInstance().buildHtml(message);

		return message;
	}

	public static String resolveMessage(String goodWords, String status,
			String badWords) {
		return resolveText(goodWords);
	}

	public static String resolveFailMessage(String title, String msg,
			String footer) {

		return resolveText(title);

	}

	/**
	 * With textIsUrl true, the built HTML is loaded directly.
	 */
	public static Dialog showWebDialog(Activity activity, String response) {

		response = resolveText(response);

		return showWebDialog(activity, R.layout.webdialog, response, true);
	}

	/**
	 * The layout must contain BtnCancel and dlg_webView; layoutId also selects height and gravity
	 * and is what the close listener receives.
	 */
	private static Dialog showWebDialog(final Activity activity, final int layoutId,
			String response, boolean textIsUrl) {

		final Dialog dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCancelable(true);

		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Passes which layout closed, e.g. R.layout.okdialog, so one host can tell dialogs
				// apart.
				if (activity instanceof WebDialogCloseListener) {
					((WebDialogCloseListener) activity)
							.onDialogClose(layoutId);
				}

			}
		});

		WebView webView = (WebView) dialog.findViewById(R.id.dlg_webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		// Game info is appended to the default user agent, so every request from this view carries
		// it.
		webSettings
				.setUserAgentString(webSettings.getUserAgentString() + GameInfo.getGameInfo(activity));
		

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.setBackgroundColor(Color.BLACK);

		DialogWebViewClient webViewClient = new DialogWebViewClient(dialog,
				activity);

		// Starts with nothing pending; only the branch below sets a URL.
		webViewClient.setPendingUrl("");

		webView.setWebViewClient(webViewClient);

		// the text is loaded as a URL once an empty page has finished
		if (!textIsUrl && layoutId == R.layout.webdialog) {

			// Of the public helpers, only showWebDialogSimple pairs webdialog with textIsUrl
			// false; the fail, ok and info layouts load their text as HTML even though they pass
			// false.
			webViewClient.setPendingUrl(response);

			// Loading this placeholder page triggers onPageFinished, which then loads the pending
			// URL.
			response = SessionManager.getInstance().buildHtml("");
		}

		webView.setWebChromeClient(new JsDialogChromeClient(activity));

		// Page script reaches this bridge as window.droid.
		GameJsBridge ji = new GameJsBridge(activity);
		webView.addJavascriptInterface(ji, "droid");

		// Runs before any page loads, so changes the host makes to the client apply to the first
		// load.
		if (activity instanceof WebDialogHost) {
			((WebDialogHost) activity).onWebDialogReady(webViewClient, textIsUrl);
		}

		// The game URL is the base, so relative links resolve to the game host and pass
		// DialogWebViewClient's host check.
		webView.loadDataWithBaseURL(
				activity.getString(R.string.url_game),
						response, "text/html", "UTF-8", null);

		Display disp = activity.getWindowManager().getDefaultDisplay();
		int h;

		int grav = Gravity.BOTTOM;

		// Ok and fail dialogs are centered at half the screen height; others sit at the bottom at
		// 85%. E.g. a 1920 px display gives 960 or 1632.
		if (layoutId == R.layout.okdialog) {

			h = (int) (disp.getHeight() * .50);
			grav = Gravity.CENTER;
		} else if (layoutId == R.layout.faildialog) {

			h = (int) (disp.getHeight() * .50);
			grav = Gravity.CENTER;
		} else {

			h = (int) (disp.getHeight() * .85);

		}

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = grav;
		lp.height = h;
		// The size is set here, before the client shows the dialog.
		dialog.getWindow().setAttributes(lp);

		return dialog;

	}

	public static Dialog showFailDialog(Activity activity, String message) {

		message = resolveText(message);

		// The layout is not webdialog, so the text loads as HTML despite false.
		return showWebDialog(activity, R.layout.faildialog, message, false);

	}

	public static Dialog showFailDialogWithArgs(Activity activity,
			String title, String msg, String footer) {

		String message = resolveFailMessage(title, msg, footer);

		return showWebDialog(activity, R.layout.faildialog, message, false);

	}

	public static Dialog showFightDialog(Activity activity, String title,
			String msg, String footer, String street) {

		String message = resolveMessage(msg, footer, street);

		// textIsUrl true, so the built HTML is loaded directly.
		return showWebDialog(activity, R.layout.webdialog, message, true);

	}

	public static Dialog showInfoDialog(Activity activity, String message) {

		// Unlike the other helpers, this one skips resolveText, so message must already be a full
		// page.
		return showWebDialog(activity, R.layout.infodialog, message, false);
	}

	public static Dialog showInfoDialogWithArgs(Activity activity,
			String title, String msg, String footer) {

		String message = resolveFailMessage(title, msg, footer);

		return showWebDialog(activity, R.layout.infodialog, message, false);

	}

	public static Dialog showMissionDialog(Activity activity, String title,
			String msg, String footer) {

		String message = resolveFailMessage(title, msg, footer);

		return showWebDialog(activity, R.layout.webdialog, message, true);

	}

	public static Dialog showOkDialog(Activity activity, String title,
			String msg, String footer) {

		String message = resolveFailMessage(title, msg, footer);

		return showWebDialog(activity, R.layout.okdialog, message, false);

	}

	public static Dialog showWebDialogSimple(Activity activity, String response) {

		// The text is loaded as a URL after an empty page, e.g. the javascript: URL from the
		// emotes button.
		return showWebDialog(activity, R.layout.webdialog, response, false);
	}

	public interface WebDialogCloseListener {

		public void onDialogClose(int layoutId);

	}

	public interface WebDialogHost {
		/**
		 * The second argument receives the builder's textIsUrl flag.
		 */
		public void onWebDialogReady(DialogWebViewClient webViewClient,boolean postCookieAuth);
	}

}
