/*
 * Shows the dry-off reminder list and lets the user select several cows, or all of them, to record
 * drying off in one entry screen. Selection lives in the inherited selected_items list, changed
 * through selectItemPosition and selectAllItem, and refresh enables the entry button only while
 * that list is non-empty. initView builds the bottom bar and adapter, initData requests
 * HttpUrl.http_event_remind_drymilk through the inherited loader, and initHttpChildData maps each
 * record to the adapter's detail keys. onClick hands the whole selection to DryMilkActivity as a
 * parcelable list.
 */
package com.velvanor.app.ui.fragment.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.entry.DryMilkActivity;
import com.velvanor.app.ui.adapter.remind.RemindDryMilkAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干奶提醒
 */
public class DryMilkFragment extends RemindManySelectedFragment {
    private final String mPageName = "DryMilkFragment";
    private RemindDryMilkAdapter remindExpandableListAdapter = null;
    private Button dry_milk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        super.initView(R.string.remind_no_data_2);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // Cleared first so the bottom bar holds only the dry-off layout.
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dry_milk, null);

        // Without the remind_dryMilk_write permission the bottom bar is hidden, so neither
        // select-all nor entry can be used.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_dryMilk_write")) {
            son_view.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        linearLayout.addView(son_view);

        // Assigns the inherited all_select_button field to this layout's select-all view.
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);

        dry_milk = (Button) son_view.findViewById(R.id.dry_milk);
        dry_milk.setOnClickListener(this);
        if (remindExpandableListAdapter == null) {
            remindExpandableListAdapter = new RemindDryMilkAdapter(getActivity(), groupData, childData);
        }
        remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int group_position) {
                groupExpandedPosition(group_position);

            }
        });
        // Row taps toggle that cow in selected_items through the base class, then redraw the check
        // marks.
        remindExpandableListAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int group_position) {
                selectItemPosition(group_position);
                remindExpandableListAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(remindExpandableListAdapter);

        // Run once after setup so the entry button's state matches selected_items from the start.
        refresh();
    }

    @Override
    protected void refresh() {
        // Example: after one row is tapped the size is 1 and the button turns white and enabled;
        // unchecking it brings the size back to 0 and the muted, disabled look.
        if (selected_items.size() > 0) {
            dry_milk.setEnabled(true);
            dry_milk.setTextColor(getResources().getColor(R.color.white));
        } else {
            dry_milk.setEnabled(false);
            dry_milk.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }
        // The base refresh runs after the button is updated.
        super.refresh();
    }

    @Override
    protected void initData() {
        initData(HttpUrl.http_event_remind_drymilk);
    }

    /**
     * Builds the detail map for one record; a missing field throws, and that record then gets no
     * detail map.
     */
    protected void initHttpChildData(JSONObject jsonObject) {
        try {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("parity_input", jsonObject.getString("parity"));
            // 泌乳日龄
            map1.put("lactation_days_input", jsonObject.getString("milkDays"));
            // 繁殖状态
            map1.put("reproductive_status_input", jsonObject.getString("breedStatus"));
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
    public void onClick(View v) {
        switch (v.getId()) {
            // 全选
            case R.id.selected_all:
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            // 录入
            case R.id.dry_milk:
                UMengCounts.onWorkEvent(getActivity(), "remind_dryMilk");
                Intent insemination_intent = new Intent(getActivity(), DryMilkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                // The whole selected_items list is passed, so every chosen cow reaches the entry
                // screen in one launch, with request code 103.
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                startActivityForResult(insemination_intent, 103);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        // Each resume records a page start and a reminder event typed dry_milk before reloading
        // the list.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "dry_milk");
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
