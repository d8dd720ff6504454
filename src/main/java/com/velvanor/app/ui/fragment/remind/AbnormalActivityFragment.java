/*
 * Abnormal-activity reminder list built on RemindManyOptionFragment: the base class supplies the
 * expandable list, groupData, childData, selected_items and the HTTP helpers, and this class adds
 * the endpoint, the child-row parsing and a bottom bar with three actions. Selecting rows enables
 * the buttons through refresh. The two status buttons send the selected remind IDs to the server,
 * and the entry button passes the selected cattle to MorbidityActivity. The bottom bar is hidden
 * when LimitsManager does not show the remind_hdlyichang_write item, and onResume reports
 * analytics and then calls the base loadView.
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
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.work.entry.MorbidityActivity;
import com.velvanor.app.ui.adapter.remind.RemindAbnormalActivityAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件提醒
 * <p/>
 * 活动量异常
 */

public class AbnormalActivityFragment extends RemindManyOptionFragment {

    /**
     * Page name sent to UMengCounts so the start and end events pair up.
     */
    private final String mPageName = "AbnormalActivityFragment";

    /**
     * Created only when null, so a rebuilt view reuses the same adapter as long as this fragment
     * instance lives.
     */
    private RemindAbnormalActivityAdapter remindExpandableListAdapter = null;

    private Button already_processed;//已处理事件
    private Button no_abnormal;//没问题
    private Button incidence_entry;//发病录入

    public AbnormalActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class inflates the shared layout first, and initView then customises it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Hands the empty-list message to the base before the bottom bar is rebuilt.
        super.initView(R.string.remind_no_data_8);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // Clears whatever the base layout put into bottom_view so only this page's actions appear.
        linearLayout.removeAllViews();

        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_abnormal_activity, null);
        // Without the permission item both the bar and its container are hidden, but the buttons
        // are still looked up and wired, so refresh can set their state on every path.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_hdlyichang_write")) {
            son_view.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        linearLayout.addView(son_view);
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        already_processed = (Button) son_view.findViewById(R.id.already_processed);
        already_processed.setOnClickListener(this);
        no_abnormal = (Button) son_view.findViewById(R.id.no_abnormal);
        no_abnormal.setOnClickListener(this);
        incidence_entry = (Button) son_view.findViewById(R.id.incidence_entry);
        incidence_entry.setOnClickListener(this);

        // groupData and childData are the base class's lists, which initHttpChildData fills, so
        // the adapter picks up new rows once notifyDataSetChanged is called.
        if (remindExpandableListAdapter == null)
            remindExpandableListAdapter = new RemindAbnormalActivityAdapter(getActivity(), groupData, childData);
        // The first listener expands or collapses a group by position; the second toggles that
        // row's selection and redraws the list.
        remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int position) {
                groupExpandedPosition(position);
            }
        });
        remindExpandableListAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int position) {
                selectItemPosition(position);
                remindExpandableListAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(remindExpandableListAdapter);
        // Sets the starting button state, which is disabled while nothing is selected.
        refresh();
    }

    /**
     * 刷新选择按钮
     */
    @Override
    protected void refresh() {
        // An empty selection disables all three actions and dims their text; any selection enables
        // them, so the actions cannot be triggered with nothing selected.
        if (selected_items.size() <= 0) {
            incidence_entry.setEnabled(false);
            already_processed.setEnabled(false);
            no_abnormal.setEnabled(false);
            incidence_entry.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            already_processed.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            no_abnormal.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        } else {
            incidence_entry.setEnabled(true);
            already_processed.setEnabled(true);
            no_abnormal.setEnabled(true);
            incidence_entry.setTextColor(getResources().getColor(R.color.white));
            already_processed.setTextColor(getResources().getColor(R.color.white));
            no_abnormal.setTextColor(getResources().getColor(R.color.white));
        }
        // The base refresh runs only after the buttons are updated.
        super.refresh();
    }

    @Override
    protected void initData() {
        initData(HttpUrl.http_event_remind_remindHdlyc);
    }

    @Override
    protected void initHttpChildData(JSONObject jsonObject) {
        // A missing field drops the whole row, its group entry too, rather than adding a partial one.
        try {
            // The JSON fields are stored under the keys the child rows use: breedStatus,
            // afterDays, banci and lianxu become the four *_input entries.
            Map<String, String> childMap = new HashMap<String, String>();
            childMap.put("reproductive_status_input", jsonObject.getString("breedStatus"));
            childMap.put("days_input", jsonObject.getString("afterDays"));
            childMap.put("find_banci_input", jsonObject.getString("banci"));
            childMap.put("last_banci_input", jsonObject.getString("lianxu"));
            childData.add(childMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHttpAdapter() {
        // Redraws the list from the updated groupData and childData.
        remindExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all://全部选择
                selectAllItem();
                // selectAllItem only changes the selection state, so the list is redrawn to show
                // it.
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            case R.id.already_processed://已处理
                alreadyProcessed();
                break;
            case R.id.no_abnormal://没问题
                noAbnormal();
                break;
            case R.id.incidence_entry://发病录入
                UMengCounts.onWorkEvent(getActivity(), "remind_morbidity");
                Intent insemination_intent = new Intent(getActivity(), MorbidityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                // The selected cattle are passed as a parcelable list together with
                // remind_input=true.
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                // Started through the activity, so the result for request code 101 goes to the
                // activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(insemination_intent, 101);
                break;
        }
    }

    //没问题
    private void noAbnormal() {
        UMengCounts.onWorkEvent(getActivity(), "remind_no_abnormal");
        Map<String, String> map = new HashMap<String, String>();
        // The stored user token is sent with every status request.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        int length = selected_items.size();
        // The IDs are joined with commas and no trailing comma: remind IDs 7, 9 and 15 give
        // "7,9,15".
        StringBuilder remindIds = new StringBuilder();
        for (int i = 0; i < length; i++) {
            remindIds.append(selected_items.get(i).getRemindId());
            if (i < (length - 1))
                remindIds.append(",");
        }
        map.put("remindIds", remindIds.toString());
        sendHttpNoData(map, HttpUrl.http_notychdlyc);
    }

    //已处理
    private void alreadyProcessed() {
        UMengCounts.onWorkEvent(getActivity(), "remind_already_processed");
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        int length = selected_items.size();
        StringBuilder remindIds = new StringBuilder();
        for (int i = 0; i < length; i++) {
            remindIds.append(selected_items.get(i).getRemindId());
            if (i < (length - 1))
                remindIds.append(",");
        }
        map.put("remindIds", remindIds.toString());
        // Same request shape as noAbnormal, but sent to the already-processed endpoint.
        sendHttpNoData(map, HttpUrl.http_yichulihdlyc);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "abortion");
        UMengCounts.onEvent(getActivity(), "amnc_tj_remind", map);
        // loadView comes from the base class and runs on every resume, after the analytics calls.
        loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
