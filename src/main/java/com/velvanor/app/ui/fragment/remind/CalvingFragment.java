/*
 * Shows the calving reminder list in an expandable list and lets the user pick one cow at a time
 * to open the calving entry screen. initView builds the bottom bar and an adapter over the
 * inherited groupData and childData lists, and wires two adapter callbacks: one expands or
 * collapses a group, the other toggles the single selection. refresh enables the entry button only
 * while a row is selected, and onClick passes that cow's details to CalvingActivity. Data is
 * fetched through the inherited initData(url), with initHttpChildData turning each record into the
 * detail map the adapter shows.
 */
package com.velvanor.app.ui.fragment.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.entry.CalvingActivity;
import com.velvanor.app.ui.adapter.remind.RemindCalvingAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产犊提醒
 */
public class CalvingFragment extends RemindBaseFragment {
    /**
     * The cow last toggled by the user; it stays non-null after a deselection, so refresh also
     * checks selected_child_data.
     */
    private CowMessage current_selected_item = null;
    private final String mPageName = "CalvingFragment";
    private RemindCalvingAdapter remindExpandableListAdapter = null;
    private Button calving_unput;
    /**
     * Group index of the checked cow, or -1 when nothing is checked; together with
     * current_selected_item it decides whether the entry button works.
     */
    private int selected_child_data = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        super.initView(R.string.remind_no_data_3);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // The bottom bar is cleared before inflating, so only the calving layout sits in it.
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_calving, null);

        // Without the remind_calving_write permission the bottom bar and its entry button are
        // hidden, leaving the list read-only.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_calving_write")) {
            son_view.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        linearLayout.addView(son_view);

        calving_unput = (Button) son_view.findViewById(R.id.calving_unput);
        calving_unput.setOnClickListener(this);

        // The adapter is built once, over the inherited groupData and childData lists.
        if (remindExpandableListAdapter == null) {
            remindExpandableListAdapter = new RemindCalvingAdapter(getActivity(), groupData, childData);
        }
        // This callback only expands or collapses the tapped group.
        remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int group_position) {
                groupExpandedPosition(group_position);

            }
        });
        // Single-select toggle: the previously toggled cow is unchecked first, then tapping the
        // same row clears the selection while tapping another row checks it. Example: with row 2
        // selected, tapping row 2 again sets selected_child_data to -1 and the button turns
        // disabled; tapping row 4 instead checks row 4 and sets it to 4.
        remindExpandableListAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int group_position) {
                if (current_selected_item != null) {
                    current_selected_item.setIs_check("false");
                }
                if (selected_child_data == group_position) {
                    current_selected_item = groupData.get(group_position);
                    current_selected_item.setIs_check("false");
                    selected_child_data = -1;
                } else {
                    current_selected_item = groupData.get(group_position);
                    current_selected_item.setIs_check("true");
                    selected_child_data = group_position;
                }
                // refresh must run after the selection fields change so the button state matches,
                // and the adapter redraw shows the new check marks.
                refresh();
                remindExpandableListAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(remindExpandableListAdapter);

    }

    @Override
    protected void initData() {
        // A reload drops the selected index and disables the entry button before requesting
        // HttpUrl.http_remindCalving through the inherited initData(url).
        selected_child_data = -1;
        calving_unput.setEnabled(false);
        initData(HttpUrl.http_remindCalving);
    }

    /**
     * Copies four server fields into the detail map the adapter reads, under the adapter's own key
     * names; if any field is missing, getString throws and no map is added for that record.
     */
    protected void initHttpChildData(JSONObject jsonObject) {
        try {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("parity_input", jsonObject.getString("parity"));
            map1.put("reproductive_status_input", jsonObject.getString("breedStatus"));
            //泌乳日龄
            map1.put("days_after_insemination_input", jsonObject.getString("lactationDays"));
            //怀孕天数
            map1.put("pregnancy_days_input", jsonObject.getString("pregnancyDays"));
            childData.add(map1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHttpAdapter() {
        remindExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refresh() {
        // Both conditions are needed because deselecting leaves current_selected_item set but
        // resets selected_child_data to -1.
        if (current_selected_item != null && selected_child_data != -1) {
            calving_unput.setEnabled(true);
            calving_unput.setTextColor(getResources().getColor(R.color.white));
        } else {
            calving_unput.setEnabled(false);
            calving_unput.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 录入
            case R.id.calving_unput:
                UMengCounts.onWorkEvent(getActivity(), "remind_calving");
                // refresh enables this button only while a cow is selected, so
                // current_selected_item is set here; its number, type, group and id go along with
                // the remind_input flag.
                Intent calving_intent = new Intent(getActivity(), CalvingActivity.class);
                calving_intent.putExtra("remind_input", true);
                calving_intent.putExtra("cattle_num", current_selected_item.getCowNo());
                calving_intent.putExtra("cattle_type", current_selected_item.getCowType());
                calving_intent.putExtra("cattle_group", current_selected_item.getGroupName());
                calving_intent.putExtra("cattle_id", current_selected_item.getId());
                // Launched with request code 102.
                startActivityForResult(calving_intent, 102);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a page start and a reminder event typed calving, then reloads the
        // list through loadView.
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "calving");
        UMengCounts.onEvent(getActivity(), "amnc_tj_remind", map);
        // 数据加载
        loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
