/*
 * Shows a list of Disease entries as single-choice rows, each with three names and a radio image.
 * One index, current_position, decides which row draws the selected image. It starts at 0, so the
 * first row appears chosen until setCurrent_position is called, and that setter redraws the list
 * at once. For a null list, getCount reports 0 and getItem returns null.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.Disease;

import java.util.List;

public class RadioSelectedDiseaseAdapter extends BaseAdapter {

	private Context context;
	private List<Disease> data_list;
	/**
	 * An index outside the list, such as -1, marks no row at all.
	 */
	private int current_position = 0;

	public RadioSelectedDiseaseAdapter(Context context,
			List<Disease> data_list) {
		this.context = context;
		this.data_list = data_list;
	}

	@Override
	public int getCount() {
		return data_list == null ? 0 : data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list == null ? null : data_list.get(position);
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
			convertView = View.inflate(context, R.layout.disease_item, null);
			
			holder.morbidity_type = (TextView) convertView.findViewById(R.id.morbidity_type);
			holder.morbidity_name = (TextView) convertView
					.findViewById(R.id.morbidity_name);
			holder.morbidity_time = (TextView) convertView
					.findViewById(R.id.morbidity_time);
			holder.image = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.morbidity_type.setText(data_list.get(position).getMorbidity_type_name());  //得病类型
		holder.morbidity_name.setText(data_list.get(position).getDisease_name_name());
		holder.morbidity_time.setText(data_list.get(position).getDisease_type_name());
		
		// Example: after setCurrent_position(3), row 3 draws radio_sel and every other row draws
		// radio_nor, including a recycled view that earlier showed the selection.
		if (position == current_position) {
			holder.image.setImageResource(R.mipmap.radio_sel);
		} else {
			holder.image.setImageResource(R.mipmap.radio_nor);
		}
		return convertView;
	}

	/**
	 * Calling notifyDataSetChanged here makes both the old and the new selected rows repaint;
	 * without it the radio images would stay as they are until the next redraw.
	 */
	public void setCurrent_position(int current_position) {
		this.current_position = current_position;
		notifyDataSetChanged();
	}
	
	public int getCurrent_position() {
		return current_position;
	}

	class Holder {
		private TextView morbidity_type;
		private TextView morbidity_name;
		private TextView morbidity_time;
		private ImageView image;
	}
}
