/*
 * Methods here are called by page JavaScript. Each one posts its work to a Handler, so dialogs are
 * built on the thread that created the bridge rather than on the WebView's JavaScript thread.
 * Methods that open input dialogs cast the activity to the listener types those dialogs need, so
 * the activity must implement NameChangeListener, SendMessageHost, ColorPickerListener and
 * BountyListener for those calls to succeed. Most message methods first forward their footer to
 * the activity when it listens for messages.
 */
package app.game.dialog;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.game.dialog.BountyDialog.BountyListener;
import app.game.dialog.ColorPickerDialog.ColorPickerListener;
import app.game.dialog.NameChangeDialog.NameChangeListener;
import app.game.dialog.SendMessageDialog.SendMessageHost;
import app.result.ResultDialog;

public class JsBridge {

	protected Activity activity;
	/**
	 * Bound to the Looper of the thread that constructs the bridge, which must have one.
	 */
	protected Handler handler = new Handler();

	public JsBridge(Activity aActivity) {
		activity = aActivity;

	}

	private void sendToListener(String msg) {
		// Activities that don't implement the interface are skipped without error.
		if (activity instanceof JsMessageListener) {
			((JsMessageListener) activity).onMessage(msg);
		}
	}

	@JavascriptInterface
	public void changeName() {

		// post appends to the queue, so the dialog opens after any work already pending.
		handler.post(new Runnable() {
			@Override
			public void run() {
				NameChangeDialog.showNameChangeDialog(activity,
						(NameChangeListener) activity);
			}
		});

	}

	@JavascriptInterface
	public void clanPost() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// A new clan post uses task id 0, while clanPostReply passes the page's id; e.g.
				// clanPostReply(42) sends "clan_post" with 42.
				SendMessageDialog.showSendMessageDialog(activity, "clan_post",
						0L, (SendMessageHost) activity,
						(ColorPickerListener) activity);
			}
		});
	}

	@JavascriptInterface
	public void clanPostReply(final long taskId) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				SendMessageDialog.showSendMessageDialog(activity, "clan_post",
						taskId, (SendMessageHost) activity,
						(ColorPickerListener) activity);
			}
		});
	}

	@JavascriptInterface
	public void listBounty(final long targetId, final long amt) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The long arguments are boxed to Long for the dialog.
				BountyDialog.showBountyDialog(activity, targetId, amt,
						(BountyListener) activity);
			}
		});
	}

	@JavascriptInterface
	public void showDialog() {

		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void showFailMessage(final String msg, Boolean pendingCase) {

		// Unlike the other message methods, this one uses post, so it waits behind queued work.
		handler.post(new Runnable() {
			@Override
			public void run() {
				WebDialogs.showFailDialog(activity, msg);
			}
		});

	}

	@JavascriptInterface
	public void showFailMessageRedo(final String title, final String msg,
			final String footer, Boolean pendingCase) {

		// postAtFrontOfQueue runs ahead of anything queued with post; when two such calls arrive
		// before the queue runs, the later one runs first.
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				// The footer reaches the listener before the dialog is built.
				sendToListener(footer);

				WebDialogs
						.showFailDialogWithArgs(activity, title, msg, footer);
			}
		});
	}

	@JavascriptInterface
	public void showFailToast(final String msg) {

		handler.postAtFrontOfQueue(new Runnable() {
			public void run() {
				ResultDialog.showFailToast(activity, msg);
			}
		});

	}

	@JavascriptInterface
	public void showFightMessage(final String name, final String police,
			final String msg, final String footer) {

		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				sendToListener(footer);

				// Arguments shift one place: police becomes the dialog's title, name its message,
				// msg its footer and footer its street. showFightDialog renders only its message,
				// which here is name.
				WebDialogs.showFightDialog(activity, police, name, msg, footer);
			}
		});

	}

	@JavascriptInterface
	public void showMissionMessage(final String title, final String msg,
			final String footer, Boolean pendingCase) {

		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				sendToListener(footer);

				WebDialogs
						.showMissionDialog(activity, title, msg, footer);
			}
		});
	}

	@JavascriptInterface
	public void showOkMessage(final String title, final String msg,
			final String footer, Boolean pendingCase) {

		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				sendToListener(footer);

				WebDialogs.showOkDialog(activity, title, msg, footer);
			}
		});

	}

	@JavascriptInterface
	public void showOkToast(final String msg) {

		handler.postAtFrontOfQueue(new Runnable() {
			public void run() {
				ResultDialog.showOkToast(activity, msg);
			}
		});

	}

	@JavascriptInterface
	public void wallPost(final long taskId) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Wall posts use the same dialog with the command "wall_post".
				SendMessageDialog.showSendMessageDialog(activity, "wall_post",
						taskId, (SendMessageHost) activity,
						(ColorPickerListener) activity);
			}
		});
	}

	public interface JsMessageListener {
		public void onMessage(String s);
	}
}
