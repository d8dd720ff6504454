/*
 * Shows calving reminders as expandable groups, one CowMessage each, with a single child row under
 * each group. That row is filled from the map at the same position in childData. getChildView
 * reuses a cached holder when it can and copies four values into the row. It hides the detail link
 * for roles without "app_cattledetail", and otherwise wires that link to open
 * CowDesFragmentActivity for the group's cow. childData must match the superclass's group list
 * index for index.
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

/**
 * 离产
 *
 */
public class RemindCalvingAdapter extends RemindExpandableListAdapter {
    private Context context;
    /**
     * Holds one map per group. The keys used are parity_input, reproductive_status_input,
     * days_after_insemination_input and pregnancy_days_input.
     */
    private List<Map<String, String>> childData;

    public RemindCalvingAdapter(Context context, List<CowMessage> groupData, List<Map<String, String>> childData) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's map whatever childPosition is, since there is one child per group.
        return childData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition 0 is ever requested, so this is 0.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, so each cow has exactly one child row.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RemindSonCalvingHolder holder;
        // A new row is inflated only when nothing is recycled. Its holder then goes into the tag
        // for later reuse.
        if (convertView == null) {
            holder = new RemindSonCalvingHolder();
            convertView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.remind_list_calving_son_item, null);
            holder.reproductive_status_input = (TextView) convertView.findViewById(R.id.reproductive_status_input);//繁殖状态
            // Despite its name, postpartum_days_input holds the days_after_insemination_input
            // view. number_of_insemination_input holds the pregnancy_days_input view.
            holder.postpartum_days_input = (TextView) convertView.findViewById(R.id.days_after_insemination_input);//配种后天数
            holder.number_of_insemination_input = (TextView) convertView.findViewById(R.id.pregnancy_days_input);//怀孕天数
            holder.parity_input = (TextView) convertView.findViewById(R.id.parity_input);//胎次
            holder.detail = (TextView) convertView.findViewById(R.id.detail);//详情
            convertView.setTag(holder);
        } else {
            holder = (RemindSonCalvingHolder) convertView.getTag();
        }
        // Values are read by the view id names. For example, the "days_after_insemination_input"
        // entry lands in postpartum_days_input.
        try {
            holder.parity_input.setText(childData.get(groupPosition).get("parity_input"));//胎次
            holder.reproductive_status_input.setText(childData.get(groupPosition).get("reproductive_status_input"));//繁殖状态
            holder.postpartum_days_input.setText(childData.get(groupPosition).get("days_after_insemination_input"));//配种后天数
            holder.number_of_insemination_input.setText(childData.get(groupPosition).get("pregnancy_days_input"));//怀孕天数
        } catch (Exception e) {
            // If childData has no entry at this group or a set call fails, the exception is
            // dropped. The list is asked to refresh and the row still returns.
            notifyDataSetChanged();
        }
        //角色关闭权限
        if (!LimitsManager.getLimitsManager(context).isShowItem("app_cattledetail"))
            holder.detail.setVisibility(View.INVISIBLE);

        // A fresh listener on each bind captures the current groupPosition, not the one from the
        // row's earlier use.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored whenever isFastClick() reports true.
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, CowDesFragmentActivity.class);
                // The cow is read from getGroupData() when the tap happens. Its id and cow number
                // go out as "cattleId" and "cowId".
                CowMessage cowMessage = getGroupData().get(groupPosition);
                intent.putExtra("cattleId", cowMessage.getId());
                intent.putExtra("cowId", cowMessage.getCowNo());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class RemindSonCalvingHolder {
        public TextView reproductive_status_input, postpartum_days_input, number_of_insemination_input, parity_input, detail;
    }
}
