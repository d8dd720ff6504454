/*
 * Adds one detail row under each cow group. The row is filled from the Map at the same index in
 * childData, using the lactationDay, dayHeat, remindKind and remindDate values. Its detail link
 * opens CowDesFragmentActivity with the group cow's id and number as the cattleId and cowId
 * extras. The link is hidden when LimitsManager reports that app_cattledetail is not shown.
 * childData has to line up index for index with the group list.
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

public class RemindGnRHAdapter extends RemindExpandableListAdapter {

    private Context context;
    /**
     * Parallel to the group list: entry i describes cow i, so the two lists are replaced together
     * and neither may be shorter than the other.
     */
    private List<Map<String, String>> childData;

    public RemindGnRHAdapter(Context context, List<CowMessage> groupData, List<Map<String, String>> childData) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition and returns the whole map, since each group has exactly one child.
        return childData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child row, whatever childData holds.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RemindPGHolder remindPGHolder;
        if (convertView == null) {
            remindPGHolder = new RemindPGHolder();
            // Obtains an inflater from the stored context each time a row is created, because the
            // base class keeps its own inflater private.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.remind_list_gnrh_son_item, null);
            remindPGHolder.afterInsemination = (TextView) convertView.findViewById(R.id.days_after_insemination_tv);
            remindPGHolder.afterHeat = (TextView) convertView.findViewById(R.id.days_after_heat_tv);
            remindPGHolder.mission = (TextView) convertView.findViewById(R.id.mission_tv);
            remindPGHolder.date = (TextView) convertView.findViewById(R.id.date_tv);
            remindPGHolder.detail = (TextView)convertView.findViewById(R.id.detail);
            convertView.setTag(remindPGHolder);
        } else {
            remindPGHolder = (RemindPGHolder) convertView.getTag();
        }
        try {
            // Map keys do not match view names; for example, lactationDay fills the view named
            // afterInsemination. A missing key gives null, which TextView shows as empty text.
            remindPGHolder.afterInsemination.setText(childData.get(groupPosition).get("lactationDay"));
            remindPGHolder.afterHeat.setText(childData.get(groupPosition).get("dayHeat"));
            remindPGHolder.mission.setText(childData.get(groupPosition).get("remindKind"));
            remindPGHolder.date.setText(childData.get(groupPosition).get("remindDate"));
        }  catch (Exception ex) {
            notifyDataSetChanged();
        }

        // INVISIBLE keeps the link's space in the layout, so the row height does not depend on the
        // permission. A click listener is still attached below.
        if (!LimitsManager.getLimitsManager(context)
                .isShowItem("app_cattledetail")) {
            remindPGHolder.detail.setVisibility(View.INVISIBLE);
        }

        remindPGHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isFastClick()) {
                    Intent intent = new Intent(context, CowDesFragmentActivity.class);
                    // The cow is looked up when the tap happens, using the captured position
                    // against the group list current at that moment.
                    CowMessage cowMessage = getGroupData().get(groupPosition);
                    intent.putExtra("cattleId", cowMessage.getId());
                    intent.putExtra("cowId", cowMessage.getCowNo());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class RemindPGHolder {
        public TextView afterInsemination;
        public TextView afterHeat;
        public TextView mission;
        public TextView date;
        public TextView detail;
    }

}
