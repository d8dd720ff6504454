/*
 * Shows abnormal-activity reminders as an expandable list. Each group is a CowMessage passed to
 * the superclass and read back through getGroupData(). Each group has exactly one child row, built
 * from the string map at the same index in childData. getChildView inflates or reuses a row and
 * copies four map values into it. It hides the detail link when the role lacks "app_cattledetail",
 * and otherwise wires the link to open CowDesFragmentActivity for that group's cow. The group list
 * and childData must stay index-aligned, because both are read by groupPosition.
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
 * 异常活跃
 *
 */
public class RemindAbnormalActivityAdapter extends RemindExpandableListAdapter {

    private Context context;
    /**
     * One map per group, in the same order as the groups. The keys read here are
     * reproductive_status_input, days_input, find_banci_input and last_banci_input.
     */
    private List<Map<String, String>> childData;

    public RemindAbnormalActivityAdapter(Context context, List<CowMessage> groupData, List<Map<String, String>> childData) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has one child, so the child of group 3 is
        // simply childData.get(3).
        return childData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This is 0 in practice, since getChildrenCount lets the list ask only for childPosition
        // 0.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, so an expanded cow shows a single detail row.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RemindSonAbnormalActivityHolder holder;
        // A null convertView means there is no recycled row to reuse. The holder keeps the
        // looked-up views in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new RemindSonAbnormalActivityHolder();
            convertView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.remind_list_abnormal_activity_son_item, null);
            holder.reproductive_status_input = (TextView) convertView.findViewById(R.id.reproductive_status_input);//繁殖状态
            holder.days_input = (TextView) convertView.findViewById(R.id.days_input);//天
            holder.find_banci_input = (TextView) convertView.findViewById(R.id.find_banci_input);//发现班次
            holder.last_banci_input = (TextView) convertView.findViewById(R.id.last_banci_input);//上次班次
            holder.detail = (TextView) convertView.findViewById(R.id.detail);//详情
            convertView.setTag(holder);
        } else {
            holder = (RemindSonAbnormalActivityHolder) convertView.getTag();
        }
        // A key that is absent from the map gives null text. If childData has fewer entries than
        // there are groups, the lookup throws here instead.
        try {
            holder.reproductive_status_input.setText(childData.get(groupPosition).get("reproductive_status_input"));
            holder.days_input.setText(childData.get(groupPosition).get("days_input"));
            holder.find_banci_input.setText(childData.get(groupPosition).get("find_banci_input"));
            holder.last_banci_input.setText(childData.get(groupPosition).get("last_banci_input"));
        } catch (Exception e) {
            // The exception is swallowed: the list is asked to refresh and the row is still
            // returned, keeping whatever text was set before the throw.
            notifyDataSetChanged();
        }
        //角色关闭权限
        if (!LimitsManager.getLimitsManager(context).isShowItem("app_cattledetail"))
            holder.detail.setVisibility(View.INVISIBLE);

        // A fresh listener is set on every bind, so it captures this call's groupPosition rather
        // than the position the recycled row showed last.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which isFastClick() reports true is dropped without launching
                // anything.
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, CowDesFragmentActivity.class);
                // The cow is looked up in the group list at tap time. "cattleId" carries its
                // getId() value and "cowId" its getCowNo() value.
                CowMessage cowMessage = getGroupData().get(groupPosition);
                intent.putExtra("cattleId", cowMessage.getId());
                intent.putExtra("cowId", cowMessage.getCowNo());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class RemindSonAbnormalActivityHolder {
        public TextView reproductive_status_input, days_input, find_banci_input, last_banci_input, detail;
    }
}
