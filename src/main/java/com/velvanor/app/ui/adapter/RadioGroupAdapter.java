/*
 * Draws a grid of text rows in which the row at current_position shows the selected radio icon and
 * every other row shows the normal icon. Subclasses either pass their own map list or pass null
 * and override getCount, getItem and getText. The selection changes only through
 * setCurrent_position, which redraws the grid so the icon moves.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;

import java.util.List;
import java.util.Map;

/**
 * Single choice over a grid of {"text","code"} maps. The row at current_position shows the
 * selected radio icon; it starts on the first row.
 */
public class RadioGroupAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data_list;
	/**
	 * A value that matches no row, such as -1, leaves every row unselected.
	 */
	private int current_position = 0;

	public RadioGroupAdapter(Context context, List<Map<String, String>> data_list) {
		this.context = context;
		this.data_list = data_list;
	}

	@Override
	public int getCount() {
		// Null data gives an empty grid; subclasses that pass null rely on this until they
		// override getCount.
		return data_list == null ? 0 : data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_radio_text, null);
			holder.image = (ImageView) convertView.findViewById(R.id.radio_image);
			holder.text = (TextView) convertView.findViewById(R.id.radio_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.text.setText(getText(position));
		// Chosen on every bind, because a recycled row may still show the selected icon.
		holder.image.setImageResource(position == current_position ? R.mipmap.radio_sel : R.mipmap.radio_nor);
		return convertView;
	}

	protected String getText(int position) {
		return data_list.get(position).get("text");
	}

	/**
	 * Redraws all rows so the previously selected row loses its icon.
	 */
	public void setCurrent_position(int current_position) {
		this.current_position = current_position;
		notifyDataSetChanged();
	}

	class Holder {
		private ImageView image;
		private TextView text;
	}
}
