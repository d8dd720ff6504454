/*
 * Shows one detail row under each cow group in a reminder list. The row is filled from the Map at
 * the group's index in childData with the breedStatus, days, inseminationNum, tongQiInfo and
 * tongQiDate values, shown exactly as stored. A detail link opens CowDesFragmentActivity with the
 * group cow's id and number, and is hidden when LimitsManager does not allow app_cattledetail. If
 * binding throws, the adapter asks the list to rebind.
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

public class RemindOverTheSamePeriodAdapter extends RemindExpandableListAdapter{

    private Context context;
    /**
     * Parallel to the group list: entry i describes cow i, so it needs at least as many entries as
     * there are groups.
     */
    private List<Map<String, String>> childData;

    public RemindOverTheSamePeriodAdapter(Context context, List<CowMessage> groupData, List<Map<String, String>> childData) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition and returns the group's whole map, since there is one child per
        // group.
        return childData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has one child row.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RemindSonOverTheSamePeriodHolder remindSonExpandableListHolder;
        if (convertView == null) {
            remindSonExpandableListHolder = new RemindSonOverTheSamePeriodHolder();
            // Obtains an inflater from the stored context only when no recycled view is available.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.remind_list_over_the_same_period_son_item, null);
            remindSonExpandableListHolder.reproductive_status_input = (TextView) convertView.findViewById(R.id.reproductive_status_input);
            remindSonExpandableListHolder.days_input = (TextView) convertView.findViewById(R.id.days_input);
            remindSonExpandableListHolder.number_of_insemination_input = (TextView) convertView.findViewById(R.id.number_of_insemination_input);
            remindSonExpandableListHolder.remind_synchronizationInsemination1_input = (TextView) convertView.findViewById(R.id.remind_synchronizationInsemination1_input);
            remindSonExpandableListHolder.remind_synchronizationInsemination_date_input = (TextView) convertView.findViewById(R.id.remind_synchronizationInsemination_date_input);
            remindSonExpandableListHolder.detail = (TextView)convertView.findViewById(R.id.detail);
            convertView.setTag(remindSonExpandableListHolder);
        } else {
            remindSonExpandableListHolder = (RemindSonOverTheSamePeriodHolder) convertView.getTag();
        }
        try {
            // Values go to the views unformatted; for example, tongQiDate is shown exactly as the
            // map holds it. A missing key gives null, which TextView shows as empty.
            remindSonExpandableListHolder.reproductive_status_input.setText(childData.get(groupPosition).get("breedStatus"));
            remindSonExpandableListHolder.days_input.setText(childData.get(groupPosition).get("days"));
            remindSonExpandableListHolder.number_of_insemination_input.setText(childData.get(groupPosition).get("inseminationNum"));
            remindSonExpandableListHolder.remind_synchronizationInsemination1_input.setText(childData.get(groupPosition).get("tongQiInfo"));
            remindSonExpandableListHolder.remind_synchronizationInsemination_date_input.setText(childData.get(groupPosition).get("tongQiDate"));
        }  catch (Exception ex) {
            // Any failure, such as a missing childData entry for this group, leaves unwritten
            // fields with their old text and asks the list to rebind.
            notifyDataSetChanged();
        }

        // INVISIBLE keeps the link's space in the layout, and the listener below is still
        // attached.
        if (!LimitsManager.getLimitsManager(context)
                .isShowItem("app_cattledetail")) {
            remindSonExpandableListHolder.detail.setVisibility(View.INVISIBLE);
        }

        remindSonExpandableListHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isFastClick()) {
                    Intent intent = new Intent(context, CowDesFragmentActivity.class);
                    // The cow is read from the current group list at tap time, using the position
                    // captured at bind time.
                    CowMessage cowMessage = getGroupData().get(groupPosition);
                    intent.putExtra("cattleId", cowMessage.getId());
                    intent.putExtra("cowId", cowMessage.getCowNo());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the child row's six views in its tag, so a recycled row skips findViewById.
     */
    class RemindSonOverTheSamePeriodHolder {
        public TextView reproductive_status_input;
        public TextView days_input;
        public TextView number_of_insemination_input;
        public TextView remind_synchronizationInsemination1_input;
        public TextView remind_synchronizationInsemination_date_input;
        public TextView detail;
    }

}
