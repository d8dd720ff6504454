/*
 * Renders weaning reminders as an expandable list in which each group is a CowMessage held by the
 * parent adapter and each group has a single child row built from the map at the same index in
 * childData. The child row shows parity and sex values. Its detail button opens
 * CowDesFragmentActivity for the group's cow, passing the cow's id and number. The button is
 * hidden when LimitsManager does not allow the "app_cattledetail" item.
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

public class RemindWeaningAdapter extends RemindExpandableListAdapter {
    private Context context;
    /**
     * Holds one map per group, matched to groupData by index; getChildView reads its
     * "parity_input" and "sex_input" keys.
     */
    private List<Map<String,String>> childData;

    public RemindWeaningAdapter(Context context, List<CowMessage> groupData,List<Map<String,String>> childData ) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because every group has exactly one child, so the group's whole
        // map serves as the child.
        return childData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, which is why childData needs an entry for every group index.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is inflated and its views are cached in the tag; a recycled row reuses the
        // cached holder.
        RemindSonWeaningHolder holder = null;
        if(convertView == null){
            holder = new RemindSonWeaningHolder();
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.remind_list_weaning_son_item, null);

            holder.reproductive_status_input = (TextView) convertView.findViewById(R.id.sex_input);
            holder.parity_input = (TextView) convertView.findViewById(R.id.parity_input);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        }else {
            holder = (RemindSonWeaningHolder)convertView.getTag();
        }

        // If the map lookup throws, for example when childData is shorter than groupData, the
        // adapter requests a redraw instead of filling the row.
        try {
            holder.parity_input.setText(childData.get(groupPosition).get("parity_input"));
            holder.reproductive_status_input.setText(childData.get(groupPosition).get("sex_input"));
        } catch (Exception e) {
            notifyDataSetChanged();
        }

        // INVISIBLE rather than GONE keeps the button's space in the row layout.
        if (!LimitsManager.getLimitsManager(context).isShowItem("app_cattledetail")) {
            holder.detail.setVisibility(View.INVISIBLE);
        }
        // 牛只详情界面跳转
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isFastClick()) {
                    Intent intent = new Intent(context, CowDesFragmentActivity.class);
                    CowMessage cowMessage = getGroupData().get(groupPosition);
                    intent.putExtra("cattleId", cowMessage.getId());
                    intent.putExtra("cowId", cowMessage.getCowNo());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class RemindSonWeaningHolder{
        public TextView reproductive_status_input;//性别
        public TextView parity_input; //胎次
        public TextView detail; //详情
    }
}
