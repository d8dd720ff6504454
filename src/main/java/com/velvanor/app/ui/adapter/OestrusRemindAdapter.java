/*
 * Base for an expandable list of oestrus reminders: it binds the group rows from a list of
 * RemindType and leaves the child methods to subclasses. Tapping a group row's click area reports
 * the group position to a registered CattleListDeleteEventListener and toggles a single remembered
 * position, which picks the up or down arrow image. The arrow only changes when the list next
 * redraws the group view, because the click handler itself does not request a redraw.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.RemindType;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class OestrusRemindAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<RemindType> mGroupDatas = new ArrayList<RemindType>();
	/**
	 * Position of the group drawn with the up arrow, or -1 for none; only one group can hold it at
	 * a time.
	 */
	private int current_expandable_position = -1;
	private CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener = null;

	public OestrusRemindAdapter(Context mContext, ArrayList<RemindType> mGroupDatas) {
		this.mContext = mContext;
		this.mGroupDatas = mGroupDatas;
	}

	/**
	 * Lets subclasses read the same list that the group methods use.
	 */
	protected List<RemindType> getGroupData() {
		return mGroupDatas;
	}

	@Override
	public int getGroupCount() {
		return mGroupDatas.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupDatas.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		GroupViewHolder holder;
		
		if ( convertView == null){
			holder = new GroupViewHolder();
			convertView = View.inflate(mContext, R.layout.item_oestrus_remind_group, null);
			holder.cowId = (TextView) convertView.findViewById(R.id.cow_group_id_tv);
			holder.showMoreIv = (ImageView) convertView.findViewById(R.id.show_down);
			holder.remindDateTv = (TextView) convertView.findViewById(R.id.remind_time_tv);
			holder.handleTypeTv = (TextView) convertView.findViewById(R.id.handle_remind_type_tv);
			holder.handlerTv = (TextView) convertView.findViewById(R.id.handle_remind_person_tv);
			holder.handleDateTv = (TextView) convertView.findViewById(R.id.handle_remind_time_tv);
			holder.clickRl = (LinearLayout) convertView.findViewById(R.id.click_item);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		holder.cowId.setText(mGroupDatas.get(groupPosition).getCattleId());
		holder.remindDateTv.setText(mGroupDatas.get(groupPosition).getRemindDate());
		holder.handleTypeTv.setText(mGroupDatas.get(groupPosition).getStatus());
		holder.handlerTv.setText(mGroupDatas.get(groupPosition).getHandlePeople());
		holder.handleDateTv.setText(mGroupDatas.get(groupPosition).getHandleTime());

		// A new listener is set on every bind, so a recycled row always reports the position it
		// currently shows, not the one it was created for.
		holder.clickRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, clicks neither notify anyone nor change the arrow
				// state.
				if (cattle_expandable_ListDeleteEventListener != null) {
					cattle_expandable_ListDeleteEventListener.onCattleListDelete(groupPosition);
					// Toggle example: from -1, tapping group 2 sets 2; tapping 2 again resets to
					// -1; tapping 4 while 2 is set moves it to 4, so group 2 shows the down arrow
					// on its next redraw.
					if (current_expandable_position == groupPosition) {
						current_expandable_position = -1;
					} else {
						current_expandable_position = groupPosition;
					}
				}
			}
		});

		if (current_expandable_position == groupPosition) {
			holder.showMoreIv.setImageResource(R.mipmap.nqlb_up);
		} else {
			holder.showMoreIv.setImageResource(R.mipmap.nqlb_down);
		}

		return convertView;
	}

	class GroupViewHolder {
		private TextView cowId;
		private TextView remindDateTv;
		private TextView handleTypeTv;
		private TextView handlerTv;
		private TextView handleDateTv;
		private ImageView showMoreIv;
		private LinearLayout clickRl;
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one, and null turns the click
	 * handling off.
	 */
	public void setCattle_expandable_ListDeleteEventListener(
			CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener) {
		this.cattle_expandable_ListDeleteEventListener = cattle_expandable_ListDeleteEventListener;
	}

}
