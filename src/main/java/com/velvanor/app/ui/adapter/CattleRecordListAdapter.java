/*
 * Binds each CowMessage to a work_record_item row and reuses inflated rows through a ViewHolder
 * kept in the view's tag. Each bind overwrites all four text fields, so a recycled row never shows
 * stale values.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;

import java.util.ArrayList;

/**
 * Work record rows: cow number, type (or disease), group and the event date, which the record
 * list keeps in CowMessage.is_check.
 */
public class CattleRecordListAdapter extends BaseAdapter {

	private ArrayList<CowMessage> list_cattles;
	private Context context;

	public CattleRecordListAdapter(Context context, ArrayList<CowMessage> list_cattles) {
		this.context = context;
		this.list_cattles = list_cattles;
	}

	public int getCount() {
		// The list must be non-null, because its size is read directly with no null check.
		return list_cattles.size();
	}

	public Object getItem(int position) {
		return list_cattles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.work_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cattle_num = (TextView) convertView.findViewById(R.id.cattle_num);
			viewHolder.cattle_type = (TextView) convertView.findViewById(R.id.cattle_type);
			// The holder field cattle_zu refers to the layout view with id cattle_group.
			viewHolder.cattle_zu = (TextView) convertView.findViewById(R.id.cattle_group);
			viewHolder.record_time = (TextView) convertView.findViewById(R.id.record_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CowMessage cowMessage = list_cattles.get(position);
		viewHolder.cattle_num.setText(cowMessage.getCowNo());
		viewHolder.cattle_type.setText(cowMessage.getCowType());
		viewHolder.cattle_zu.setText(cowMessage.getGroupName());
		// getIs_check supplies the date text, so whatever the list owner stored there is shown as
		// it is.
		viewHolder.record_time.setText(cowMessage.getIs_check());
		return convertView;
	}

	static class ViewHolder {
		private TextView cattle_num;
		private TextView cattle_type;
		private TextView cattle_zu;
		private TextView record_time;
	}
}
