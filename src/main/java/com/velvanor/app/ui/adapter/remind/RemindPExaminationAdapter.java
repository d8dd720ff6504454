/*
 * Shows one detail row under each cow group in a reminder list, filled from the Map at the group's
 * index in childData. The artificial_insemination_input value is cut to its first 10 characters
 * before display. The parity, days_after_insemination_input and type_of_pregnancy_input values are
 * shown as stored. A detail link opens CowDesFragmentActivity with the group cow's id and number,
 * and is hidden when LimitsManager does not allow app_cattledetail.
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

public class RemindPExaminationAdapter extends RemindExpandableListAdapter {

    private Context context;
    /**
     * Parallel to the group list: entry i describes cow i, so each group position needs a map
     * here.
     */
    private List<Map<String, String>> childData;

    public RemindPExaminationAdapter(Context context, List<CowMessage> groupData, List<Map<String, String>> childData) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition and returns the whole map, since each group has one child.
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
        RemindSonExpandableListHolder remindSonExpandableListHolder;
        if (convertView == null) {
            remindSonExpandableListHolder = new RemindSonExpandableListHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.remind_list_prem_son_item, null);
            // Holder field names differ from the views they hold. postpartum_days_input holds
            // artificial_insemination_input, reproductive_status_input holds
            // days_after_insemination_input, and number_of_insemination_input holds
            // type_of_pregnancy_input.
            remindSonExpandableListHolder.postpartum_days_input = (TextView) convertView.findViewById(R.id.artificial_insemination_input);
            remindSonExpandableListHolder.reproductive_status_input = (TextView) convertView.findViewById(R.id.days_after_insemination_input);
            remindSonExpandableListHolder.number_of_insemination_input = (TextView) convertView.findViewById(R.id.type_of_pregnancy_input);
            remindSonExpandableListHolder.parity_input = (TextView) convertView.findViewById(R.id.parity_input);
            remindSonExpandableListHolder.detail = (TextView)convertView.findViewById(R.id.detail);
            convertView.setTag(remindSonExpandableListHolder);
        } else {
            remindSonExpandableListHolder = (RemindSonExpandableListHolder) convertView.getTag();
        }

        try {
            // Keeps the first 10 characters; a 19-character value is cut to 10. A null or shorter
            // value is shown as it is, and every field of the row is still set.
            String date = childData.get(groupPosition).get("artificial_insemination_input");
            if (date != null && date.length() > 10) {
                date = date.substring(0, 10);
            }
            remindSonExpandableListHolder.parity_input.setText(childData.get(groupPosition).get("parity_input"));
            remindSonExpandableListHolder.postpartum_days_input.setText(date);
            remindSonExpandableListHolder.reproductive_status_input.setText(childData.get(groupPosition).get("days_after_insemination_input"));
            remindSonExpandableListHolder.number_of_insemination_input.setText(childData.get(groupPosition).get("type_of_pregnancy_input"));

        }  catch (Exception ex) {
            // A missing childData entry throws at the first read, before any field is written. The
            // row keeps its old text, and the list is asked to rebind.
            notifyDataSetChanged();
        }

        // INVISIBLE keeps the link's space in the layout; the click listener below is attached
        // regardless.
        if (!LimitsManager.getLimitsManager(context)
                .isShowItem("app_cattledetail")) {
            remindSonExpandableListHolder.detail.setVisibility(View.INVISIBLE);
        }

        remindSonExpandableListHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isFastClick()) {
                    Intent intent = new Intent(context, CowDesFragmentActivity.class);
                    // The cow is looked up when tapped, using the captured position against
                    // whichever group list is current then.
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
     * Caches the child row's five views in its tag, so rebinding a recycled row skips the lookups.
     */
    class RemindSonExpandableListHolder {
        public TextView postpartum_days_input;
        public TextView reproductive_status_input;
        public TextView number_of_insemination_input;
        public TextView parity_input;
        public TextView detail;
    }
}
