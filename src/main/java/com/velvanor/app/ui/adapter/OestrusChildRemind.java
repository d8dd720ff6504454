/*
 * Completes OestrusRemindAdapter with the child side of an expandable list: every remind group
 * gets exactly one child row showing eight text details. The details come from childData, a list
 * of string maps matched to groups by index. Entry i describes the group at position i, so the
 * list needs at least as many entries as there are groups. The group rows, the expand arrow and
 * the click listener come from the parent class.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.RemindType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OestrusChildRemind  extends OestrusRemindAdapter {

	private Context context;
    /**
     * One map per group, keyed by field names such as inseminationType and handleComment, read in
     * getChildView.
     */
    private List<Map<String,String>> childData;
	
	public OestrusChildRemind(Context mContext,ArrayList<RemindType> mGroupDatas,List<Map<String,String>> childData) {
		super(mContext,mGroupDatas);
		this.context = mContext;
		this.childData = childData;
	}

	
	/**
	 * Returns the whole map for the group; childPosition is not used because each group has only
	 * one child.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * A fixed count of one makes every expanded group show exactly one detail row.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	//return true if the child views are selectable
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			                 View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null) {
			holder = new ChildViewHolder();
			// The layout is inflated only when no recycled row is supplied; after that the
			// ChildViewHolder in the tag replaces the eight findViewById calls.
			convertView = View.inflate(context, R.layout.item_oestrus_remind_child, null);
			holder.inseminationType = (TextView) convertView.findViewById(R.id.list_insemination_type_tv);
			holder.findType = (TextView) convertView.findViewById(R.id.list_find_type_tv);
			holder.dongjingType = (TextView) convertView.findViewById(R.id.list_dongjing_type_tv);
			holder.cowTyoe =  (TextView) convertView.findViewById(R.id.list_cow_type_tv);
			holder.dongjingNum =  (TextView) convertView.findViewById(R.id.list_insemination_num_tv);
			holder.cowGroup =  (TextView) convertView.findViewById(R.id.list_cow_group_tv);
			holder.reproStatus =  (TextView) convertView.findViewById(R.id.list_reproductive_status_tv);
			holder.beizhu =  (TextView) convertView.findViewById(R.id.list_beizhu_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder)convertView.getTag();
		}
		// Each text view reads one fixed map key, and a key absent from the map gives null from
		// Map.get.
		holder.inseminationType.setText(childData.get(groupPosition).get("inseminationType"));
		holder.findType.setText(childData.get(groupPosition).get("discoverMode"));
		holder.dongjingType.setText(childData.get(groupPosition).get("semenType"));
		holder.cowTyoe.setText(childData.get(groupPosition).get("cowType"));
		holder.dongjingNum.setText(childData.get(groupPosition).get("semenNum"));
		holder.cowGroup.setText(childData.get(groupPosition).get("groupName"));
		holder.reproStatus.setText(childData.get(groupPosition).get("gynecology"));
		holder.beizhu.setText(childData.get(groupPosition).get("handleComment"));
		return convertView;
	}
	
	class ChildViewHolder {
		public TextView inseminationType;
		public TextView findType;
		public TextView dongjingType;
		public TextView cowTyoe;

		public TextView dongjingNum;
		public TextView cowGroup;
		public TextView reproStatus;
		public TextView beizhu;
	}

}
