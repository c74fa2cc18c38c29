/*
 * Shows a titleless, cancelable dialog for entering a bounty amount on a target. The field starts
 * with the given amount; Set parses it and reports it to the listener with the target id before
 * closing, while Cancel or Back only closes it.
 */
package app.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import dorrovik.game.vdr.R;

public class BountyDialog {

	public static Dialog showBountyDialog(Context context,
			final Long targetId, Long amt, final BountyListener listener) {

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bountydialog);
		dialog.setCancelable(true);

		EditText txtAmt = (EditText) dialog.findViewById(R.id.txt_bounty_amt);
		// amt must not be null, since toString is called on it; e.g. 500 prefills the field as
		// "500".
		txtAmt.setText(amt.toString());

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_bounty_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		Button btnSet = (Button) dialog.findViewById(R.id.btn_bounty_set);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText txtAmt = (EditText) dialog
						.findViewById(R.id.txt_bounty_amt);
				Long amount;
				try {
					// Text that is empty, not a whole number or outside long range, such as "12a",
					// makes parseLong throw, so the dialog stays open and the listener is not
					// called.
					amount = Long.parseLong(txtAmt.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// The listener runs before dismiss, while the dialog is still showing.
				listener.onBountySet(targetId, amount);

				dialog.dismiss();
			}
		});

		dialog.show();

		return dialog;

	}

	public interface BountyListener {
		public void onBountySet(Long targetId, Long amt);
	}

}
