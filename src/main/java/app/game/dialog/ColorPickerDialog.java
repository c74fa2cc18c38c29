/*
 * Dialog that shows the swatch grid and, when a swatch is tapped, hands its "#"-prefixed hex
 * string to the listener and closes. The adapter is created in onCreate, so it exists only once
 * the dialog has been shown.
 */
package app.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import dorrovik.game.vdr.R;

public class ColorPickerDialog extends Dialog {

	private ColorPickerListener listener;
	private ColorAdapter colorAdapter;

	public ColorPickerDialog(Context context,
			final ColorPickerListener aListener) {
		super(context);
		this.setTitle("Color Picker");

		listener = aListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.color_picker);

		GridView gridColors = (GridView) findViewById(R.id.gridViewColors);
		colorAdapter = new ColorAdapter(getContext());
		gridColors.setAdapter(colorAdapter);

		gridColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// The tapped view's id equals its grid position, set in ColorAdapter.getView, so
				// it indexes hexCodes directly; e.g. the tenth swatch has id 9.
				listener.onColorSelected(colorAdapter.hexCodes
						.get(v.getId()));
				dismiss();
			}
		});
	}

	public interface ColorPickerListener {
		public void onColorSelected(String hex);
	}

}
