/*
 * Asks for a new name and lets the listener decide whether to accept it. The dialog closes only
 * when the listener returns true; otherwise it stays open for another try. Cancel and Back close
 * it without calling the listener.
 */
package app.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import dorrovik.game.vdr.R;

public class NameChangeDialog {

	public static Dialog showNameChangeDialog(Context context,
			final NameChangeListener listener) {

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.namechangedialog);
		dialog.setCancelable(true);

		Button btnCancel = (Button) dialog.findViewById(R.id.namedlg_btnCancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOk = (Button) dialog.findViewById(R.id.namedlg_btnOK);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Read when OK is clicked, so the current text is sent, including an empty string.
				EditText editName = (EditText) dialog
						.findViewById(R.id.namedlg_edtName);

				boolean b = listener.onNameSubmitted(editName.getText()
						.toString());

				// A false result keeps the dialog showing.
				if (b)
					dialog.dismiss();

			}
		});

		dialog.show();

		return dialog;

	}

	public interface NameChangeListener {
		public boolean onNameSubmitted(String name);
	}
}
