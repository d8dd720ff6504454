/*
 * Drives an expandable list in which each group is a WorkPlan row with exactly one child showing
 * values from the map at the same index in mChildDatas. The type code given at construction picks
 * the label inserted into the child's two title strings. Tapping a group row notifies the
 * registered listener with its position and toggles current_expandable_position. The next group
 * bind reads that value to choose the arrow icon, and the adapter itself never expands or
 * collapses a group.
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
import com.velvanor.app.base.ObjectClass.WorkPlan;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.ArrayList;
import java.util.Map;

public class WorkPlanExAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<WorkPlan> datas = new ArrayList<WorkPlan>();
	/**
	 * Position of the group whose arrow shows the alternate icon, or -1 when there is none.
	 */
	private int current_expandable_position = -1;
	private ArrayList<Map<String, String>> mChildDatas = new ArrayList<>();
	private CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener = null;
	private String type;

	/**
	 * Sets only the groups; mChildDatas stays the empty list from its initializer and type stays
	 * null.
	 */
	public WorkPlanExAdapter(Context context, ArrayList<WorkPlan> datas) {
		this.context = context;
		this.datas = datas;
	}

	public WorkPlanExAdapter(Context context, ArrayList<WorkPlan> datas,ArrayList<Map<String, String>> mChildDatas,String type) {
		this.context = context;
		this.datas = datas;
		this.mChildDatas = mChildDatas;
		this.type = type;
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports one child, so mChildDatas needs an entry at each group index whose
		// child is shown.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// The child is the group's whole map; childPosition is not read, since each group has one
		// child.
		return mChildDatas.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	//重写填充一级列表
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		// Fills the group row from the WorkPlan at groupPosition. A new click listener is attached
		// on each bind so that the captured position matches the row's current group.
		final GroupViewHolder holder;
		if (view == null) {
			holder = new GroupViewHolder();
			view = View.inflate(context, R.layout.item_work_plan_group, null);
			holder.cowId = (TextView) view.findViewById(R.id.cow_group_id_tv);
			holder.cowType = (TextView) view.findViewById(R.id.work_plan_cow_type);
			holder.cowGroup  = (TextView) view.findViewById(R.id.work_plan_cow_group);
			holder.showMoreIv = (ImageView) view.findViewById(R.id.show_down);
			holder.clickRl = (LinearLayout) view.findViewById(R.id.click_item);
			holder.cowTaici = (TextView) view.findViewById(R.id.work_plan_taici);
			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}
		holder.cowId.setText(datas.get(groupPosition).getCowId());
		holder.cowType.setText(datas.get(groupPosition).getCowType());
		holder.cowGroup.setText(String.valueOf(datas.get(groupPosition).getGroupName()));
		holder.cowTaici.setText(datas.get(groupPosition).getLactationNum());

		holder.clickRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With no listener, a tap changes nothing, not even the arrow state. With one,
				// taps toggle: from -1, tapping group 2 sets 2, tapping it again sets -1, and
				// tapping group 5 while 2 is set moves it to 5. The icon changes only when
				// getGroupView runs again for that row.
				if (cattle_expandable_ListDeleteEventListener != null) {
					cattle_expandable_ListDeleteEventListener
							.onCattleListDelete(groupPosition);

					if (current_expandable_position == groupPosition) {
						current_expandable_position = -1;
					} else {
						current_expandable_position = groupPosition;
					}
				}
			}
		});

		// Reused rows get their arrow reset on every bind, so only the tracked group shows
		// nshij_jt_nor.
		if (current_expandable_position == groupPosition) {
			holder.showMoreIv.setImageResource(R.mipmap.nshij_jt_nor);
		} else {
			holder.showMoreIv.setImageResource(R.mipmap.nshij_xia_nor);
		}
		return view;
	}

	//重写填充二级列表
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		ChildViewHolder holder;
		if (view == null) {
			holder = new ChildViewHolder();
			view = View.inflate(context, R.layout.item_work_plan_child, null);
			holder.eventDay = (TextView) view.findViewById(R.id.event_day);
			holder.goDay = (TextView) view.findViewById(R.id.go_day);
			holder.planDay = (TextView) view.findViewById(R.id.plan_day);
			holder.planDayTitle = (TextView) view.findViewById(R.id.plan_day_title);
			holder.goDayTitle = (TextView) view.findViewById(R.id.go_days_title);
			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}

		// Each recognized type code passes its own fixed label into both title templates. Any
		// other code leaves the titles as the layout or an earlier bind set them.
		if(type.equals("w")){
			holder.planDayTitle.setText(context.getResources().getString(R.string.plan_event_days,"围产"));
			holder.goDayTitle.setText(context.getResources().getString(R.string.go_days,"围产"));
		}

		if(type.equals("c")){
			holder.planDayTitle.setText(context.getResources().getString(R.string.plan_event_days,"产犊"));
			holder.goDayTitle.setText(context.getResources().getString(R.string.go_days,"产犊"));
		}

		if(type.equals("g")){
			holder.planDayTitle.setText(context.getResources().getString(R.string.plan_event_days,"干奶"));
			holder.goDayTitle.setText(context.getResources().getString(R.string.go_days,"干奶"));
		}

		// Reads three fixed keys from the group's map into the event, go and plan day views.
		holder.eventDay.setText(mChildDatas.get(groupPosition).get("afterCalvingDays"));
		holder.goDay.setText(mChildDatas.get(groupPosition).get("toCalvingDays"));
		holder.planDay.setText(mChildDatas.get(groupPosition).get("predictCalvingDate"));

		return view;
	}

	class GroupViewHolder {
	    TextView cowId;
		TextView cowType;
		TextView cowGroup;
		TextView cowTaici;
		LinearLayout clickRl;
		ImageView showMoreIv;
	}


	class ChildViewHolder {
		TextView eventDay;
		TextView goDay;
		TextView planDay;
		TextView planDayTitle;
		TextView goDayTitle;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Registers the single listener that the group click handler notifies. Passing null stops both
	 * the callback and the arrow toggling.
	 */
	public void setCattle_expandable_ListDeleteEventListener(
			CattleListDeleteEventListener cattle_expandable_ListDeleteEventListener) {
		this.cattle_expandable_ListDeleteEventListener = cattle_expandable_ListDeleteEventListener;
	}



}
