/*
 * Binds the child rows of an expandable reminder list in which each CowMessage group has exactly
 * one child row, filled from the map at the same index in childData. getChildView inflates
 * remind_list_postnatal_son_item once per row view, caches seven TextViews in a
 * RemindPostnatalHolder, and fills six of them from map keys. It also makes the detail view launch
 * CowDesFragmentActivity with the group's cow id and number, read through getGroupData(). Both
 * lists must keep the same order and length.
 */
package com.velvanor.app.ui.adapter.remind;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.ui.activity.home.CowDesFragmentActivity;

import java.util.List;
import java.util.Map;

public class RemindPostnatalAdapter extends RemindExpandableListAdapter {
	private Context context;
	/**
	 * Indexed by group position, one map per group. childPosition never takes part in the lookup.
	 */
	private List<Map<String, String>> childData;

	public RemindPostnatalAdapter(Context context,
			List<CowMessage> groupData,
			List<Map<String, String>> childData) {
		super(context, groupData);
		this.context = context;
		this.childData = childData;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return this.childData.get(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		// Each group has one child, so getChildId normally receives and returns 0.
		return 1;
	}

	// 如果需要实现选定子项目功能，需要实现isChildSelectable()方法
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RemindPostnatalHolder viewHolder;
		// convertView is null only the first time a row view is built. Later binds reuse the
		// holder kept in its tag instead of searching the layout again.
		if (null == convertView) {
			viewHolder = new RemindPostnatalHolder();
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.remind_list_postnatal_son_item, null);
			
			viewHolder.daysAfterInseminationTv = (TextView) convertView.findViewById(R.id.days_after_insemination_tv);
			viewHolder.lastTimeTemperatureTv = (TextView) convertView.findViewById(R.id.last_time_temperature_tv);
			viewHolder.afterbirthLookTv = (TextView) convertView.findViewById(R.id.afterbirth_look_tv);
			viewHolder.ketoneTv = (TextView) convertView.findViewById(R.id.ketone_tv);
			viewHolder.eventBodyCondition = (TextView) convertView.findViewById(R.id.event_body_condition);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
			viewHolder.beizhu = (TextView) convertView.findViewById(R.id.event_beizhu);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (RemindPostnatalHolder) convertView.getTag();
		}
		
		// The six setText calls run in order. If childData has no entry at groupPosition, or the
		// entry is null, the first call throws, the list is asked to refresh, and the reused row
		// keeps its old text. A key absent from an existing map gives null rather than an
		// exception.
		try{
			viewHolder.daysAfterInseminationTv.setText(childData.get(groupPosition).get("lactationDays"));
			viewHolder.lastTimeTemperatureTv.setText(childData.get(groupPosition).get("temperature"));
			viewHolder.afterbirthLookTv.setText(childData.get(groupPosition).get("afterbirth"));
			viewHolder.ketoneTv.setText(childData.get(groupPosition).get("ketone"));
			// The "message" value goes into the field named beizhu.
			viewHolder.beizhu.setText(childData.get(groupPosition).get("message"));
			viewHolder.eventBodyCondition.setText(childData.get(groupPosition).get("bodyConditionScore"));
		}catch(Exception e){
			this.notifyDataSetChanged();
		}
		// When isShowItem("app_cattledetail") is false, the link is hidden with INVISIBLE, which
		// still reserves its space in the row.
		if(!(LimitsManager.getLimitsManager(context).isShowItem("app_cattledetail"))){
			viewHolder.detail.setVisibility(View.INVISIBLE);
		}
		// groupPosition is final so the anonymous listener can capture it. The listener is
		// replaced on each bind so that a recycled view follows its newest position.
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isFastClick()) {
					Intent intent = new Intent(context,
							CowDesFragmentActivity.class);
					// The cow comes from the group list at the captured position, not from
					// childData.
					CowMessage cowMessage = getGroupData().get(groupPosition);
					intent.putExtra("cattleId", cowMessage.getId());
					intent.putExtra("cowId", cowMessage.getCowNo());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class RemindPostnatalHolder{
		TextView daysAfterInseminationTv;
		TextView lastTimeTemperatureTv;
		TextView afterbirthLookTv;
		TextView ketoneTv;
		TextView beizhu;
		TextView eventBodyCondition;
		TextView detail;
	}
}
