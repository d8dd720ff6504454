/*
 * Supplies a ListView with one row per OverTheSamePeriodItem and fills the work_record_item layout
 * with the cow id, the cow type name, a combined operation value and the event date. The list
 * passed in is used directly for the count and the rows, so edits to it show up on the next
 * refresh. Rows are recycled through the ViewHolder kept in each view's tag.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.OverTheSamePeriodItem;

import java.util.List;

public class OverTheSamePeriodRecordAdapter extends BaseAdapter {

	private List<OverTheSamePeriodItem> list_cattles = null;
	private Context context;
	
	 public OverTheSamePeriodRecordAdapter(Context context,List<OverTheSamePeriodItem> list_cattles)
	 {
		 this.context = context;
		 this.list_cattles = list_cattles;
	 }
	
	public int getCount() {
		return list_cattles.size();
	}

	public Object getItem(int position) {
		return list_cattles.get(position);
	}

	/**
	 * Ids are positions, not properties of the item.
	 */
	public long getItemId(int position) {   return position;  }


	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.work_record_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.cattle_num = (TextView) convertView
					.findViewById(R.id.cattle_num);
			viewHolder.cattle_type = (TextView) convertView
					.findViewById(R.id.cattle_type);
			// The cattle_zu holder field is bound to the view with id cattle_group.
			viewHolder.cattle_zu = (TextView) convertView
					.findViewById(R.id.cattle_group);
			viewHolder.record_time = (TextView) convertView
					.findViewById(R.id.record_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		OverTheSamePeriodItem overTheSamePeriodItem = list_cattles.get(position);
		viewHolder.cattle_num.setText(overTheSamePeriodItem.getCowId());
		viewHolder.cattle_type.setText(overTheSamePeriodItem.getCowTypeName());
		// The + joins getEsiType and getOperationCodeName directly, so when both are strings no
		// space or separator appears between them.
		viewHolder.cattle_zu.setText(overTheSamePeriodItem.getEsiType() + overTheSamePeriodItem.getOperationCodeName());
		viewHolder.record_time.setText(overTheSamePeriodItem.getEventDate());
		return convertView;
	}
	
	static class ViewHolder {
		private TextView cattle_num;
		private TextView cattle_type;
		private TextView cattle_zu;
		private TextView record_time;
	}
}
