/*
 * Shows a blocking error message whose only button closes the dialog and, one second later, ends
 * the game. The context must be a GameActivity2, because the text lookup casts it to Activity and
 * the delayed finish casts it to GameActivity2.
 */
package app.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.webview.AppExiter;
import app.webview.GameActivity2;
import dorrovik.game.vdr.R;

public class InternetDialog {

	public static Dialog showInternetDialog(Context context) {
		
		// The no-connection case is an error dialog with a fixed string resource.
		return showErrorDialog(context, R.string.internet_needed);

	}

	public static Dialog showErrorDialog(final Context context, int errorId) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);

		Button btnCancel = (Button) dialog.findViewById(R.id.BtnCancel);
		// With Cancel hidden and setCancelable(false), OK is the only way to close the dialog.
		btnCancel.setVisibility(View.GONE);

		TextView txtMessage = ((TextView) dialog.findViewById(R.id.TextView01));
		txtMessage.setText(((Activity) context).getString(errorId));

		Button btnOk = (Button) dialog.findViewById(R.id.Button01);
		btnOk.setText("OK");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Handler handler = new Handler();
				// finishGame runs 1000 ms after dismiss, on a Handler bound to the thread handling
				// the click.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((GameActivity2) context).finishGame();
					}
				}, 1000);

			}
		});

		// Called before show, so it runs even if OK is never pressed.
		AppExiter.prepareExit(context);

		dialog.show();

		return dialog;
	}
}
