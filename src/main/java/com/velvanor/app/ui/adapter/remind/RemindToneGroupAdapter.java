/*
 * Binds the one child row under each CowMessage group of an expandable reminder list, filled from
 * the map at the same index in childData. getChildView inflates remind_list_dry_milk_son_item once
 * per row view and caches its TextViews in a RemindSonDryMilkHolder. It then sets four texts from
 * keys that match the view ids, and wires the detail view to open CowDesFragmentActivity with that
 * group's cow id and number.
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

public class RemindToneGroupAdapter extends RemindExpandableListAdapter {
	private Context context;
	/**
	 * childData.get(i) belongs to group i. The two lists must stay in step when either changes.
	 */
	private List<Map<String, String>> childData;

	public RemindToneGroupAdapter(Context context,
			List<CowMessage> groupData,
			List<Map<String, String>> childData) {
		super(context, groupData);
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
		// Every group has a single child, so childPosition plays no part in any lookup.
		return 1;
	}

	// 如果需要实现选定子项目功能，需要实现isChildSelectable()方法
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RemindSonDryMilkHolder holder;
		if (null == convertView) {
			// The holder is created and tagged only when a view is first inflated. Reused views
			// return it through getTag.
			holder = new RemindSonDryMilkHolder();
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.remind_list_dry_milk_son_item, null);
			
			// Holder field names differ from the view ids they hold: postpartum_days_input holds
			// lactation_days_input, and number_of_insemination_input holds pregnancy_days_input.
			holder.reproductive_status_input = (TextView) convertView.findViewById(R.id.reproductive_status_input);
			holder.postpartum_days_input = (TextView) convertView.findViewById(R.id.lactation_days_input);
			holder.number_of_insemination_input = (TextView) convertView.findViewById(R.id.pregnancy_days_input);
			holder.parity_input = (TextView) convertView.findViewById(R.id.parity_input);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			
			convertView.setTag(holder);
		}else{
			holder = (RemindSonDryMilkHolder) convertView.getTag();
		}
		// Map keys follow the view ids, not the holder field names. For example,
		// "pregnancy_days_input" is written into number_of_insemination_input.
		try{
			holder.parity_input.setText(childData.get(groupPosition).get("parity_input"));
			holder.reproductive_status_input.setText(childData.get(groupPosition).get("reproductive_status_input"));
			holder.postpartum_days_input.setText(childData.get(groupPosition).get("lactation_days_input"));
			holder.number_of_insemination_input.setText(childData.get(groupPosition).get("pregnancy_days_input"));
		}catch(Exception e){
			// Reached when childData has no entry at groupPosition, or the entry is null. The list
			// is asked to refresh, and the recycled views keep their old text. A missing key only
			// gives null.
			this.notifyDataSetChanged();
		}
		// Without the "app_cattledetail" item the link becomes INVISIBLE, keeping its space.
		if(!(LimitsManager.getLimitsManager(context).isShowItem("app_cattledetail"))){
			holder.detail.setVisibility(View.INVISIBLE);
		}
		// Set again on every bind so that the captured final groupPosition matches the row's
		// current group.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isFastClick()) {
					Intent intent = new Intent(context,
							CowDesFragmentActivity.class);
					// The extras come from the group list, not from childData.
					CowMessage cowMessage = getGroupData().get(groupPosition);
					intent.putExtra("cattleId", cowMessage.getId());
					intent.putExtra("cowId", cowMessage.getCowNo());
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	class RemindSonDryMilkHolder{
		 public TextView reproductive_status_input;
		 public TextView detail;
		 public TextView parity_input;
		 public TextView postpartum_days_input;
		 public TextView number_of_insemination_input;
	}
}
