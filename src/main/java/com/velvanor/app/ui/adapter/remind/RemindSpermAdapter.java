/*
 * Binds the one child row per CowMessage group of an expandable reminder list, drawing its four
 * texts from the map at that group's index in childData. getChildView inflates
 * remind_list_gnrh_son_item once per row view and keeps its TextViews in a nested RemindPGHolder.
 * It then fills them from the keys "lactationDay", "dayHeat", "remindKind" and "remindDate", and
 * hooks the detail view to open CowDesFragmentActivity for the group's cow.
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

public class RemindSpermAdapter extends RemindExpandableListAdapter {

	private Context context;
	/**
	 * Parallel to the group list. The child of group 4 is childData.get(4).
	 */
	private List<Map<String, String>> childData;

	public RemindSpermAdapter(Context context,
			List<CowMessage> groupData,
			List<Map<String, String>> childData) {
		super(context,groupData);
		this.context = context;
		this.childData = childData;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		// Every group expands to exactly one row, so childPosition is only echoed by getChildId.
		return 1;
	}

	// 如果需要实现选定子项目功能，需要实现isChildSelectable()方法
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// This RemindPGHolder is the nested class of this adapter, a different type from the one
		// inside RemindPGAdapter. A tag from that adapter's views would not cast here.
		RemindPGHolder holder;
		if (null == convertView) {
			holder = new RemindPGHolder();
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.remind_list_gnrh_son_item, null);
			
			holder.afterInsemination = (TextView) convertView.findViewById(R.id.days_after_insemination_tv);
			holder.afterHeat = (TextView) convertView.findViewById(R.id.days_after_heat_tv);
			holder.mission = (TextView) convertView.findViewById(R.id.mission_tv);
			holder.date = (TextView) convertView.findViewById(R.id.date_tv);
			holder.detail =(TextView) convertView.findViewById(R.id.detail);

			convertView.setTag(holder);
		}else{
			holder = (RemindPGHolder) convertView.getTag();
		}
		// A key missing from a map yields null without throwing. An index past the end of
		// childData or a null map throws, and the handler asks the list to refresh. Any views set
		// before the failure keep their new text, and the rest keep their old text.
		try{
			holder.afterInsemination.setText(childData.get(groupPosition).get("lactationDay"));
			holder.afterHeat.setText(childData.get(groupPosition).get("dayHeat"));
			holder.mission.setText(childData.get(groupPosition).get("remindKind"));
			holder.date.setText(childData.get(groupPosition).get("remindDate"));
		}catch(Exception e){
			this.notifyDataSetChanged();
		}
		// INVISIBLE keeps the link's slot in the layout while hiding it from users without the
		// "app_cattledetail" item.
		if(!(LimitsManager.getLimitsManager(context).isShowItem("app_cattledetail"))){
			holder.detail.setVisibility(View.INVISIBLE);
		}
		// A fresh listener on each bind captures the current final groupPosition, so reused views
		// open the right cow.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isFastClick()) {
					Intent intent = new Intent(context,
							CowDesFragmentActivity.class);
					// getGroupData() supplies the CowMessage, whose getId() and getCowNo() become
					// the "cattleId" and "cowId" extras.
					CowMessage cowMessage = getGroupData().get(groupPosition);
					intent.putExtra("cattleId", cowMessage.getId());
					intent.putExtra("cowId", cowMessage.getCowNo());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class RemindPGHolder{
		public TextView afterInsemination;
		public TextView afterHeat;
		public TextView mission;
		public TextView date;
		public TextView detail;
	}
}
