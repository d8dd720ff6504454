/*
 * Shows the abnormal milk-yield reminders in the expandable list inherited from
 * RemindManyOptionFragment and lets the user act on the cows ticked there. initView replaces the
 * bottom bar with a select-all control and three action buttons, routes the adapter's two
 * callbacks to the inherited expand and select helpers, and then calls refresh. refresh enables
 * the buttons only while selected_items has at least one entry. initData names this list's
 * endpoint, and initHttpChildData turns each JSON reminder into a six-field child row. The
 * morbidity button opens MorbidityActivity with the selection, and the other two buttons post the
 * comma-joined reminder ids to their own endpoints.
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
import com.velvanor.app.ui.adapter.remind.RemindAbnormalMilkzProducteAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产奶量提醒里的异常列表
 *
 */
public class AbnormalMilkzProducteFragment extends RemindManyOptionFragment {

    private final String mPageName = "AbnormalMilkzProducteFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view has to exist first, because initView looks up bottom_view inside it.
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Built once over the inherited groupData and childData lists, so later changes to those lists
     * reach the screen through notifyDataSetChanged and need no new adapter.
     */
    private RemindAbnormalMilkzProducteAdapter remindExpandableListAdapter = null;
    private void initView(View mRootView) {
        super.initView(R.string.remind_no_data_9);
        LinearLayout bottom_view = (LinearLayout) mRootView.findViewById(R.id.bottom_view);
        // Clears whatever the base layout placed in the bar, so that only this fragment's buttons
        // appear.
        bottom_view.removeAllViews();
        View son_view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_abnormal_milkz_producte, null);
        // Without the remind_amountMilk_write item the bar is hidden. Its buttons are still found
        // and wired below, so refresh can set them without null checks.
        if(LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_amountMilk_write")){

        }else{
            son_view.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
        }
        bottom_view.addView(son_view);
        all_select_button=(TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        already_processed = (Button) son_view.findViewById(R.id.already_processed);
        already_processed.setOnClickListener(this);
        no_abnormal= (Button) son_view.findViewById(R.id.no_abnormal);
        no_abnormal.setOnClickListener(this);
        incidence_entry = (Button) son_view.findViewById(R.id.incidence_entry);
        incidence_entry.setOnClickListener(this);
        // The adapter is created only when none exists yet. When the view is made again, the
        // existing adapter is reattached and its listeners are set again.
        if (remindExpandableListAdapter == null)
            remindExpandableListAdapter = new RemindAbnormalMilkzProducteAdapter(getActivity(), groupData, childData);
        // Group-level callback: the adapter's position goes straight to the inherited
        // groupExpandedPosition.
        remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int position) {
                groupExpandedPosition(position);
            }
        });
        // Row-level callback: the selection is updated through selectItemPosition, and the list is
        // redrawn so the ticks match selected_items.
        remindExpandableListAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int position) {
                selectItemPosition(position);
                remindExpandableListAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(remindExpandableListAdapter);
        // This must come after the three buttons are assigned, because refresh dereferences them.
        refresh();
    }

    /**
     * With no cow selected, all three buttons are disabled and drawn in the muted colour. From one
     * selected cow upward, they are enabled and drawn in white. This keeps the id-joining actions
     * from being tapped on an empty selection, as long as refresh has run after the last change to
     * the selection.
     */
    protected void refresh() {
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
        super.refresh();
    }

    private Button incidence_entry;
    private Button already_processed;
    private Button no_abnormal;

    @Override
    protected void initData() {
        // Only the endpoint differs between reminder lists. The inherited initData(String) is
        // handed this list's URL.
        initData(HttpUrl.http_event_remind_remindnlyc);
    }

    @Override
    protected void initHttpChildData(JSONObject remind_item) {
        // Copies the server fields into the adapter's keys, for example taici to parity_input and
        // jizhun to ten_day_last_danchan_input. getString throws if any of the six keys is
        // missing, and the catch then skips the add, so childData gets no row for that reminder.
        try {
            Map<String, String> child_item_data = new HashMap<String, String>();
            child_item_data.put("parity_input", remind_item.getString("taici"));
            child_item_data.put("days_after_insemination_input", remind_item.getString("afterDays"));
            child_item_data.put("ten_day_last_danchan_input", remind_item.getString("jizhun"));
            child_item_data.put("banci_danchan_input", remind_item.getString("chanliang"));
            child_item_data.put("last_banci_input", remind_item.getString("lianxu"));
            child_item_data.put("check_banci_text_input", remind_item.getString("banci"));
            childData.add(child_item_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHttpAdapter() {
        // The adapter shares groupData and childData, so a redraw is enough to show what they now
        // hold.
        remindExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incidence_entry:
                UMengCounts.onWorkEvent(getActivity(),"remind_morbidity");
                Intent insemination_intent = new Intent(getActivity(), MorbidityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                // The whole selection is handed over as a parcelable list under the cattles key.
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                // Started through the host activity with request 101, so the result arrives in the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(insemination_intent, 101);
                break;
            case R.id.no_abnormal:
                noAbnormal();
                break;
            case R.id.already_processed:
                alreadyProcessed();
                break;
            case R.id.selected_all:
                // selectAllItem only changes the inherited selection, so the adapter must be told
                // to redraw.
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the token and the selected reminder ids. alreadyProcessed builds the same body; only
     * the endpoint differs.
     */
    private void noAbnormal(){
        UMengCounts.onWorkEvent(getActivity(),"remind_no_abnormal");
        final Map<String, String> data = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        data.put("token", token);
        int size = selected_items.size();
        // The reminder ids are joined with commas and no trailing comma. Ids 12, 15 and 20 become
        // 12,15,20, one id gives just that id, and no ids give an empty string.
        StringBuilder remindIds = new StringBuilder();
        for (int i = 0; i < size; i++) {
            remindIds.append(selected_items.get(i).getRemindId());
            if (i < size - 1) {
                remindIds.append(",");
            }
        }
        data.put("remindIds", remindIds.toString());
        sendHttpNoData(data, HttpUrl.http_notycnlyc);
    }

    private void alreadyProcessed(){
        UMengCounts.onWorkEvent(getActivity(),"remind_already_processed");
        final Map<String, String> data = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        data.put("token", token);
        int size = selected_items.size();
        StringBuilder remindIds = new StringBuilder();
        for (int i = 0; i < size; i++) {
            remindIds.append(selected_items.get(i).getRemindId());
            if (i < size - 1) {
                remindIds.append(",");
            }
        }
        data.put("remindIds", remindIds.toString());
        sendHttpNoData(data, HttpUrl.http_yichulinlyc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same mPageName.
        UMengCounts.onPageStart(mPageName);
        HashMap<String,String> map =new HashMap<String, String>();
        map.put("type","abortion");
        UMengCounts.onEvent(getActivity(),"amnc_tj_remind",map);
        // loadView runs on every resume, not only the first.
        loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }

}
