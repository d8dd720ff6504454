/*
 * Shows abortion reminders in the inherited expandable list and lets the user confirm or dismiss
 * them for the ticked cows. initView replaces the bottom bar with select-all, confirm and dismiss
 * controls, wires the adapter's callbacks to groupExpandedPosition and selectItemPosition, and
 * then calls refresh. refresh keeps both buttons disabled while selected_items is empty.
 * initHttpChildData fills a five-field child row per reminder. Confirming opens AbortionActivity
 * with the selection, and dismissing posts the joined reminder ids to the no-abortion endpoint.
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
import com.velvanor.app.ui.activity.work.entry.AbortionActivity;
import com.velvanor.app.ui.adapter.remind.RemindAbortionAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流产提醒列表
 *
 */
public class AbortionFragment extends RemindManyOptionFragment {

    private final String mPageName = "AbortionFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView needs the base view already inflated to find bottom_view.
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    /**
     * Survives view recreation: it is built once over the inherited groupData and childData and is
     * reused afterwards.
     */
    private RemindAbortionAdapter remindExpandableListAdapter =null;
    private void initView(View mRootView) {
        super.initView(R.string.remind_no_data_1);
        LinearLayout bottom_view = (LinearLayout) mRootView.findViewById(R.id.bottom_view);
        // Removes the base bar's contents before this fragment's own controls are added.
        bottom_view.removeAllViews();
        View son_view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_abortion, null);
        // Without the remind_abortion_write item the bar is hidden. Its buttons are still looked
        // up, so refresh can always reach them.
        if(LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_abortion_write")){

        }else{
            son_view.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
        }
        bottom_view.addView(son_view);
        all_select_button=(TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        determine_abortion= (Button) son_view.findViewById(R.id.determine_abortion);
        determine_abortion.setOnClickListener(this);
        no_abortion= (Button) son_view.findViewById(R.id.no_abortion);
        no_abortion.setOnClickListener(this);
        if(remindExpandableListAdapter==null)
            remindExpandableListAdapter=new RemindAbortionAdapter(getActivity(),groupData,childData);
        // Group callback: the position goes to the inherited groupExpandedPosition.
        remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int position) {
                groupExpandedPosition(position);
            }
        });
        // Row callback: the selection is updated, then the list is redrawn so the ticks follow
        // selected_items.
        remindExpandableListAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int position) {
                selectItemPosition(position);
                remindExpandableListAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(remindExpandableListAdapter);
        // Must follow the button assignments above, because refresh uses both buttons.
        refresh();
    }


    /**
     * An empty selection disables both buttons and mutes their colour. Any selection enables them
     * and turns them white, so noAbortion is not reached by tapping with zero ids while refresh is
     * current.
     */
    protected void refresh() {
        if(selected_items.size()<=0){
            determine_abortion.setEnabled(false);
            no_abortion.setEnabled(false);
            determine_abortion.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            no_abortion.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }else{
            determine_abortion.setEnabled(true);
            no_abortion.setEnabled(true);
            determine_abortion.setTextColor(getResources().getColor(R.color.white));
            no_abortion.setTextColor(getResources().getColor(R.color.white));
        }
        super.refresh();
    }

    private Button determine_abortion;
    private Button no_abortion;
    @Override
    protected void initData() {
        // The inherited loader is given only the abortion reminder endpoint.
        initData(HttpUrl.http_event_remind_abortion);
    }

    @Override
    protected void initHttpChildData(JSONObject remind_item) {
        // parity, lactationDays, breedStatus, pregnancyDays and eventDate are all read with
        // getString, so one missing key makes the catch skip this reminder's child row entirely.
        try {
            Map<String, String> child_item_data = new HashMap<String, String>();
            child_item_data.put("parity_input", remind_item.getString("parity"));
            child_item_data.put("lactation_days_input", remind_item.getString("lactationDays"));
            child_item_data.put("reproductive_status_input", remind_item.getString("breedStatus"));
            child_item_data.put("pregnancy_days_input", remind_item.getString("pregnancyDays"));
            child_item_data.put("suspected_abortion_time_input", remind_item.getString("eventDate"));
            childData.add(child_item_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHttpAdapter() {
        // The adapter holds the same lists that were just filled, so a redraw is enough.
        remindExpandableListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_abortion:
                UMengCounts.onWorkEvent(getActivity(),"remind_abortion");
                Intent insemination_intent = new Intent(getActivity(), AbortionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                // The selected cows go to the entry screen as a parcelable list under cattles.
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                // Launched through the host activity with request 101, so the activity, not this
                // fragment, receives the result.
                getActivity().startActivityForResult(insemination_intent, 101);
                break;
            case R.id.no_abortion:
                noAbortion();
                break;
            case R.id.selected_all:
                // Selecting all changes only the inherited list, so the adapter must redraw.
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void noAbortion(){
        UMengCounts.onWorkEvent(getActivity(),"remind_no_abortion");
        final Map<String, String> data = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        data.put("token", token);
        // Ids are comma-joined without a trailing comma. Ids 7 and 9 become 7,9, and a single id
        // stays alone.
        int size = selected_items.size();
        StringBuilder remindIds = new StringBuilder();
        for (int i = 0; i < size; i++) {
            remindIds.append(selected_items.get(i).getRemindId());
            if (i < size - 1) {
                remindIds.append(",");
            }
        }
        data.put("remindIds", remindIds.toString());
        sendHttpNoData(data, HttpUrl.http_noabortion);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matched by onPageEnd in onPause with the same page name.
        UMengCounts.onPageStart(mPageName);
        HashMap<String,String> map =new HashMap<String, String>();
        map.put("type","abortion");
        UMengCounts.onEvent(getActivity(),"amnc_tj_remind",map);
        // The list view is loaded again on every resume.
        loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }

}
