/*
 * Composes a post for a command such as "clan_post" or "wall_post". Send passes the command, task
 * id and typed text to the host, then closes the dialog and tells the host; Cancel does the same
 * without sending. Two extra buttons open an emotes web dialog and a color picker on the host's
 * activity. The context from the latest call is kept in a static field and used to look up user
 * info for the emotes page.
 */
package app.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.game.dialog.ColorPickerDialog.ColorPickerListener;
import app.webview.AppExiter;
import dorrovik.game.vdr.R;

public class SendMessageDialog {

	/**
	 * Overwritten on each showSendMessageDialog call, so it holds the most recent context.
	 */
	private static Context appContext;

	private static String getUserInfo() {

		return AppExiter.getUserInfo(appContext);
	}

	public static Dialog showSendMessageDialog(Context context,
			final String cmd, final Long taskId, final SendMessageHost host,
			final ColorPickerListener colorListener) {

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sendmsg);
		dialog.setCancelable(true);

		// Set before any button exists, so getUserInfo always has a context by the time the emotes
		// button is clicked.
		appContext = context;

		Button btnCancel = (Button) dialog.findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				host.onClose();
			}
		});

		Button btnSend = (Button) dialog.findViewById(R.id.btn_send_msg);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText txtMsg = (EditText) dialog.findViewById(R.id.editMsg);

				// taskId is passed through as given, e.g. 0 for a new clan post.
				host.sendMessage(cmd, taskId, txtMsg.getText().toString());

				dialog.dismiss();
				// Both Send and Cancel call onClose after dismiss.
				host.onClose();

			}
		});

		ImageButton btnEmotes = (ImageButton) dialog
				.findViewById(R.id.btnEmotes);

		btnEmotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String user = getUserInfo();

				// For user info abc this yields javascript:getEmotesPage("abc"), which
				// showWebDialogSimple loads after an empty page finishes.
				String url = "javascript:getEmotesPage(\"" + user + "\")";

				WebDialogs.showWebDialogSimple(host.getActivity(), url);
			}
		});

		ImageButton btnColor = (ImageButton) dialog.findViewById(R.id.btnColor);

		btnColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new picker is built on each click and reports to the colorListener passed in,
				// not to the host.
				new ColorPickerDialog(host.getActivity(), colorListener).show();
			}

		});

		// The host receives the dialog before it is shown.
		host.attachDialog(dialog);

		dialog.show();

		return dialog;

	}

	public interface SendMessageHost {

		public void onClose();

		public void sendMessage(String cmd, Long taskId, String msg);

		public void attachDialog(Dialog dialog);

		public Activity getActivity();
	}

}
