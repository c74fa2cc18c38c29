/*
 * Spinner dialog that closes itself after a timeout. Each instance owns a 15-second ProgressTimer:
 * startProgress restarts the timer and shows the dialog, and dismissProgress cancels it and closes
 * the dialog. If neither comes in time, the timer dismisses the dialog on its own.
 */
package app.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dorrovik.game.vdr.R;

public class ProgressDialog extends Dialog {

	private ProgressTimer timer;

	public ProgressDialog(Context context) {
		super(context, R.style.NewDialog);

		// After any start, the spinner stays up at most 15000 ms, even if the load never finishes.
		timer = new ProgressTimer(this, 15);

	}

	public static ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate) {

		// Not cancelable and given no cancel listener, so Back cannot close it.
		return buildProgressDialog(context, title, message, indeterminate,
				false, null);
	}

	public static ProgressDialog buildProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener)

	{

		ProgressDialog dialog = new ProgressDialog(context);

		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		View v = new ProgressBar(context);

		dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The dialog is returned already showing, with its timer running.
		dialog.startProgress();

		return dialog;
	}

	public void dismissProgress() {
		timer.cancel();

		dismiss();
	}

	public void startProgress() {
		// CountDownTimer.start begins again from the full 15 seconds on each call.
		timer.start();

		show();

	}

}
