/*
 * Shows a plain message with a single OK button that only closes the dialog. It uses the same
 * layout as InternetDialog's error dialog with the cancel button hidden, and Back does not close
 * it.
 */
package app.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorrovik.game.vdr.R;

public class MessageDialog {

	public static Dialog showMessageDialog(Context context, String message) {

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);

		Button btnCancel = (Button) dialog.findViewById(R.id.BtnCancel);
		btnCancel.setVisibility(View.GONE);

		TextView txtMessage = ((TextView) dialog.findViewById(R.id.TextView01));
		txtMessage.setText(message);

		Button btnOk = (Button) dialog.findViewById(R.id.Button01);
		btnOk.setText("OK");
		// Unlike InternetDialog.showErrorDialog, OK leaves the activity running.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		return dialog;

	}
}
