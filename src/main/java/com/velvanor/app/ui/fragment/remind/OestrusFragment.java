/*
 * Shows heat reminders as an expandable list, with one cattle row per group and a detail map per
 * child, and lets the user act on the selected rows. onCreateView builds the inherited layout, and
 * initView then swaps in the action bar, wires the adapter and sets the button state. initData
 * hands the heat reminder endpoint to the inherited loader, whose rows arrive through
 * initHttpChildData and initHttpAdapter. The two "no" buttons post the selected remind ids, and
 * the third button opens InseminationActivity with the selected cattle. Selection state lives in
 * the inherited selected_items list, which refresh reads to enable or disable the buttons.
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
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.app.ui.adapter.remind.RemindOestrusAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OestrusFragment extends RemindManyOptionFragment {
    /**
     * Created only once; the null check keeps the same adapter, bound to the inherited groupData
     * and childData lists, if initView runs again.
     */
    private RemindOestrusAdapter remindExpandableListAdapter = null;
    /**
     * Action buttons in the bottom bar; refresh enables them only while at least one row is
     * selected.
     */
    private Button no_oestrus, no_insemination, insemination;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    //初始化控件
    private void initView(View view) {
        super.initView(R.string.remind_no_data_4);
        LinearLayout remindLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // Clearing the container first keeps a second initView from stacking a second action bar.
        remindLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_oestrus, null);
        // Without the "remind_heat_write" permission the bar is hidden, but its buttons are still
        // looked up and wired, so refresh and onClick never meet a null button.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_heat_write")) {
            son_view.setVisibility(View.GONE);
            remindLayout.setVisibility(View.GONE);
        }
        remindLayout.addView(son_view);
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        no_oestrus = (Button) son_view.findViewById(R.id.no_oestrus);
        no_oestrus.setOnClickListener(this);
        no_insemination = (Button) son_view.findViewById(R.id.no_insemination);
        no_insemination.setOnClickListener(this);
        insemination = (Button) son_view.findViewById(R.id.insemination);
        insemination.setOnClickListener(this);
        if (remindExpandableListAdapter == null) {
            remindExpandableListAdapter = new RemindOestrusAdapter(getActivity(), groupData, childData);
        }

        // The group listener forwards a position to groupExpandedPosition. The row listener
        // toggles that row's selection and redraws, so the checkboxes match selected_items.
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
        // Runs once here so the buttons start disabled while nothing is selected.
        refresh();
    }

    @Override
    protected void refresh() {
        // Example: with two cows selected the size is 2, so all three buttons are enabled with
        // white text. With none selected they are disabled and drawn in fort_green_btn_text. The
        // parent's refresh runs after the button state is set.
        if (selected_items.size() > 0) {
            no_oestrus.setEnabled(true);
            no_insemination.setEnabled(true);
            insemination.setEnabled(true);
            no_oestrus.setTextColor(getResources().getColor(R.color.white));
            no_insemination.setTextColor(getResources().getColor(R.color.white));
            insemination.setTextColor(getResources().getColor(R.color.white));
        } else {
            no_insemination.setEnabled(false);
            no_oestrus.setEnabled(false);
            insemination.setEnabled(false);
            no_insemination.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            no_oestrus.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            insemination.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }
        super.refresh();
    }

    @Override
    protected void initData() {
        // Only the endpoint differs; loading is done by the inherited initData(String).
        initData(HttpUrl.http_remindHeat);
    }

    @Override
    protected void initHttpChildData(JSONObject jsonObject) {
        try {
            // One child map per row. If any field is missing, the whole row, its group entry
            // too, is dropped and the exception is only printed.
            Map<String, String> childItem = new HashMap<>();
            childItem.put("parity_input", jsonObject.getString("parity"));//胎次
            childItem.put("postpartum_days_input", jsonObject.getString("chanHouTianshu"));//产后天数
            childItem.put("reproductive_status_input", jsonObject.getString("breedStatus"));//繁殖状态
            childItem.put("number_of_insemination_input", jsonObject.getString("inseminationNumber"));//授精次数
            childItem.put("end_date_of_heat_input", jsonObject.getString("heatEndDate"));//发情结束日期
            childItem.put("end_date_of_heat_time",jsonObject.getString("parity"));
            childItem.put("shuJingHouTianShu",jsonObject.getString("afterDeliveryDays"));
            childItem.put("faXianBanCi",jsonObject.getString("faXianBanCi"));
            childData.add(childItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHttpAdapter() {
        // Called after the rows are parsed, so the list redraws once with the new data.
        remindExpandableListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all:
                // selectAllItem changes only the selection data; the explicit notify is what
                // redraws the checkboxes.
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            case R.id.no_oestrus:
                oestrus();
                break;
            case R.id.no_insemination:
                insemination();
                break;
            case R.id.insemination:
                // Opens the insemination form in remind mode. The selected cattle are passed as a
                // Parcelable list, and request code 106 tags the result that comes back.
                UMengCounts.onWorkEvent(getActivity(), "remind_insemination");
                Intent insemination_intent = new Intent(getActivity(), InseminationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                startActivityForResult(insemination_intent, 106);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the selected reminders as "no heat" by posting the user token and the joined remind
     * ids; sendHttpNoData, inherited, sends the request.
     */
    private void oestrus() {
        UMengCounts.onWorkEvent(getActivity(), "remind_no_oestrus");
        Map<String, String> info = new HashMap<>();
        String user_token = PreferenceHelper.readString(getActivity(),
                "app_current_user_info", "user_token");
        info.put("token", user_token);
        StringBuilder stringBuilder = new StringBuilder();
        int selected_items_count = selected_items.size();
        // Joins the ids with commas and no trailing separator, for example ids 12, 15 and 20 give
        // "12,15,20". An empty selection gives an empty string, though the buttons are disabled in
        // that case.
        for (int i = 0; i < selected_items_count; i++) {
            stringBuilder.append(selected_items.get(i).getRemindId());
            if (i < selected_items_count - 1) {

                stringBuilder.append(",");
            }
        }
        info.put("remindIds", stringBuilder.toString());
        sendHttpNoData(info, HttpUrl.http_noHeat);
    }

    /**
     * Same request as oestrus, but it goes to the no-insemination endpoint and logs a different
     * analytics event.
     */
    private void insemination() {
        UMengCounts.onWorkEvent(getActivity(), "remind_no_insemination");
        Map<String, String> info = new HashMap<>();
        String user_token = PreferenceHelper.readString(getActivity(),
                "app_current_user_info", "user_token");
        info.put("token", user_token);
        StringBuilder stringBuilder = new StringBuilder();
        int selected_items_count = selected_items.size();
        for (int i = 0; i < selected_items_count; i++) {
            stringBuilder.append(selected_items.get(i).getRemindId());
            if (i < selected_items_count - 1) {

                stringBuilder.append(",");
            }
        }
        info.put("remindIds", stringBuilder.toString());
        sendHttpNoData(info, HttpUrl.http_noInsemination);
    }

    /**
     * The same name goes to onPageStart and onPageEnd so the analytics page time pairs up.
     */
    private final String mPageName = "OestrusFragment";

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs the page start and a reminder event typed "oestrus", then calls the
        // inherited loadView.
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> ut = new HashMap<>();
        ut.put("type", "oestrus");
        UMengCounts.onEvent(getActivity(), "amnc_tj_remind",ut);
        loadView();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Closes the analytics page session opened in onResume.
        UMengCounts.onPageEnd(mPageName);
    }
}
