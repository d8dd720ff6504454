/*
 * Shows one detail row under each cow group in a heat reminder list. Seven text fields are filled
 * from the Map at the group's index in childData. The end_date_of_heat_input value is converted
 * from epoch milliseconds to a yyyy-MM-dd string. A detail link opens CowDesFragmentActivity with
 * the group cow's id and number, and is hidden when LimitsManager does not allow app_cattledetail.
 * When binding fails, this adapter blanks the end date instead of asking the list to rebind.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RemindOestrusAdapter extends RemindExpandableListAdapter {

    private Context context;
    /**
     * Parallel to the group list: entry i describes cow i, so each group position must have a map
     * here.
     */
    private List<Map<String, String>> childData;

    public RemindOestrusAdapter(Context context, List<CowMessage> groupData, List<Map<String, String>> childData) {
        super(context, groupData);
        this.context = context;
        this.childData = childData;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition and returns the whole map, because each group has exactly one
        // child.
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
        RemindSonOestrusHolder remindSonOestrusHolder;
        if (convertView == null) {
            remindSonOestrusHolder = new RemindSonOestrusHolder();
            // Obtains a new inflater from the stored context whenever no recycled view exists; the
            // base class's inflater is private.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.remind_list_heat_son_item, null);
            remindSonOestrusHolder.postpartum_days_input = (TextView) convertView.findViewById(R.id.postpartum_days_input);
            remindSonOestrusHolder.reproductive_status_input = (TextView) convertView.findViewById(R.id.reproductive_status_input);
            remindSonOestrusHolder.number_of_insemination_input = (TextView) convertView.findViewById(R.id.number_of_insemination_input);
            remindSonOestrusHolder.end_date_of_heat_input = (TextView) convertView.findViewById(R.id.end_date_of_heat_input);
            remindSonOestrusHolder.parity_input = (TextView) convertView.findViewById(R.id.parity_input);
            remindSonOestrusHolder.detail = (TextView)convertView.findViewById(R.id.detail);
            remindSonOestrusHolder.days_input = (TextView) convertView.findViewById(R.id.days_input);
            remindSonOestrusHolder.discovery_shift_input = (TextView) convertView.findViewById(R.id.discovery_shift_input);
            convertView.setTag(remindSonOestrusHolder);
        } else {
            remindSonOestrusHolder = (RemindSonOestrusHolder) convertView.getTag();
        }

        // 时间戳转日期
        try {
            // A new formatter is created on every bind. It uses the device's default time zone and
            // locale, so one millisecond value can show as different days on devices in different
            // zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // If childData has no entry for this group, the first read throws before any field is
            // written. The catch then clears only the end date, and the other views keep their
            // previous text.
            remindSonOestrusHolder.parity_input.setText(childData.get(groupPosition).get("parity_input"));
            remindSonOestrusHolder.postpartum_days_input.setText(childData.get(groupPosition).get("postpartum_days_input"));
            remindSonOestrusHolder.reproductive_status_input.setText(childData.get(groupPosition).get("reproductive_status_input"));
            remindSonOestrusHolder.number_of_insemination_input.setText(childData.get(groupPosition).get("number_of_insemination_input"));
            // The map must carry these two keys with exactly this spelling, since they use a
            // naming scheme different from the other keys.
            remindSonOestrusHolder.days_input.setText(childData.get(groupPosition).get("shuJingHouTianShu"));
            remindSonOestrusHolder.discovery_shift_input.setText(childData.get(groupPosition).get("faXianBanCi"));
            // Long.parseLong reads the value as whole milliseconds since the epoch. For example,
            // "86400000" is one day after the epoch and formats as 1970-01-02 in UTC. A value
            // given in seconds would be read as milliseconds.
            Date current_timestamp = new Date(Long.parseLong(childData.get(groupPosition).get("end_date_of_heat_input")));
            // Parsing happens after the other fields are written. A null or non-numeric value
            // therefore leaves only the end date empty.
            String pTime = sdf.format(current_timestamp);
            remindSonOestrusHolder.end_date_of_heat_input.setText(pTime);
        }  catch (Exception ex) {
            // Reached for a null, empty or non-numeric end date, since Long.parseLong throws
            // NumberFormatException for each, and for any earlier failure. Clearing the field
            // keeps a recycled row from showing another cow's date.
            remindSonOestrusHolder.end_date_of_heat_input.setText("");
        }

        // INVISIBLE keeps the link's space in the layout; the listener below is attached either
        // way.
        if (!LimitsManager.getLimitsManager(context)
                .isShowItem("app_cattledetail")) {
            remindSonOestrusHolder.detail.setVisibility(View.INVISIBLE);
        }

        remindSonOestrusHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isFastClick()) {
                    Intent intent = new Intent(context, CowDesFragmentActivity.class);
                    // The cow is resolved at tap time from the current group list by the captured
                    // position.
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
     * Caches the child row's eight views in its tag, so rebinding skips findViewById.
     */
    class RemindSonOestrusHolder {
        public TextView postpartum_days_input;
        public TextView reproductive_status_input;
        public TextView number_of_insemination_input;
        public TextView end_date_of_heat_input;
        public TextView parity_input;
        public TextView detail;

        public TextView days_input;
        public TextView discovery_shift_input;
    }


}
