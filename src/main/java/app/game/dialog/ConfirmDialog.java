/*
 * Turns a page's JavaScript confirm into a native yes/no dialog. Back cannot close it, so the
 * page's pending result is settled only through Yes, which confirms it, or No, which cancels it.
 */
package app.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.TextView;

import dorrovik.game.vdr.R;

public class ConfirmDialog {

	public static Dialog showConfirmDialog(Context context, String message,
			final JsResult result) {

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirmdialog);
		dialog.setCancelable(false);

		TextView txtMessage = ((TextView) dialog
				.findViewById(R.id.confirmdlg_text));
		txtMessage.setText(message);

		Button btnYes = (Button) dialog.findViewById(R.id.confirmdlg_BtnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button must settle the JsResult; a handler that skipped it would leave the
				// page's confirm call waiting.
				dialog.dismiss();
				result.confirm();
			}
		});

		Button btnNo = (Button) dialog.findViewById(R.id.confirmdlg_BtnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				result.cancel();
			}
		});

		dialog.show();

		return dialog;

	}
}
