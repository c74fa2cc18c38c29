/*
 * Supplies a grid of square color swatches from a fixed table of hex strings. The constructor
 * flattens the table row by row into two parallel lists: parsed colors for drawing and
 * "#"-prefixed strings for callers, so index i means the same swatch in both. getView paints each
 * cell and stores its position as the view id, which lets a click handler map a tapped view back
 * to its hex string.
 */
package app.game.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import dorrovik.game.vdr.R;

public class ColorAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> colors = new ArrayList<Integer>();

	/**
	 * Kept parallel to colors and read by the picker dialog, with a view id as the index.
	 */
	public List<String> hexCodes = new ArrayList<String>();

	/**
	 * Side length in pixels of each square cell, read from an integer resource.
	 */
	int columnWidth;

	public ColorAdapter(Context context) {
		this.context = context;

		columnWidth = context.getResources().getInteger(
				R.integer.colorGridColumnWidth);

		String[][] crbs = {

				{ "b01900", "c1432f", "cf6453", "de8a7d", "e9a69b", "F6C5BE" },

				{ "e58100", "ec9b33", "f1ae59", "f5c07c", "fad19f", "FFE6C7" },

				{ "e8ca01", "edd433", "f2dc5f", "f6e387", "fae9a8", "fae9a8" },

				{ "076239", "0b804c", "149e60", "44b984", "89d3b2", "b9e4d0" },

				{ "0958d7", "3072de", "548be4", "7ba5eb", "a4c1f2", "c6d8f8" },

				{ "5d12cc", "7b3ed5", "9563dd", "b390e6", "ceb7ee", "e3d5f5" },

				{ "850930", "9c3354", "b35b77", "cf8ea3", "fbc8d9", "fbdde7" },

				{ "666666", "7e7e7e", "909090", "aeaeae", "d2d2d2", "eeeeee" },

				{ "a0eb00", "04be00", "00e6a2", "00daee", "e263e1", "a200ff" } };

		// initialize color codes list
		colors = new ArrayList<Integer>();
		String val = "";
		// Nine rows of six give 54 swatches; entry crbs[2][5] lands at index 2*6+5 = 17 in both
		// lists.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < crbs[i].length; j++) {
				val = crbs[i][j];

				// parseColor needs the leading "#"; a malformed string would throw
				// IllegalArgumentException here, inside the constructor.
				colors.add(Color.parseColor("#" + val));
				hexCodes.add("#" + val);
			}
		}
	}

	@Override
	public int getCount() {
		return this.colors.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imgView;
		// Recycled views already carry their layout params, so only new views are sized.
		if (convertView == null) {
			imgView = new ImageView(context);

			imgView.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
					columnWidth));

		} else {
			imgView = (ImageView) convertView;
		}

		imgView.setBackgroundColor(colors.get(position));
		// The id is rewritten on every bind, so a recycled view always reports its current
		// position.
		imgView.setId(position);

		return imgView;
	}

}
