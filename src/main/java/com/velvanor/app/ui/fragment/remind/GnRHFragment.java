/*
 * Shows GnRH injection reminders and lets the user select several cows sharing a remind kind and
 * open the GnRH entry screen for them. Unlike the other reminder fragments it sends its own
 * request with type 2 and parses each row into a CowMessage for groupData and a detail map for
 * childData, keeping the two lists index-aligned by dropping a cow whose details fail to parse.
 * Selection is held in the inherited selected_items list; refresh enables the injection button
 * only while it is non-empty, and onClick checks the remind kinds before launching GnrhActivity.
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
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.GnrhActivity;
import com.velvanor.app.ui.adapter.remind.RemindGnRHAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnRHFragment extends RemindManyOptionFragment {
    private RemindGnRHAdapter mAdapter = null;
    private Button mGnRHBotton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        super.initView(R.string.remind_no_data_13);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // Cleared first so the bottom bar holds only the GnRH layout.
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gnrh, null);

        // Without the remind_gnrh_write permission the bottom bar is hidden, so neither select-all
        // nor injection entry can be used.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_gnrh_write")) {
            son_view.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        linearLayout.addView(son_view);
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);

        mGnRHBotton = (Button) son_view.findViewById(R.id.injection_Gnrh1);
        mGnRHBotton.setOnClickListener(this);

        // A fresh adapter is built on every view creation, over the inherited groupData and
        // childData lists.
        mAdapter = new RemindGnRHAdapter(getActivity(), groupData, childData);
        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int group_position) {
                groupExpandedPosition(group_position);
            }
        });
        // Row taps toggle that cow in selected_items through the base class, then redraw the check
        // marks.
        mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {

            @Override
            public void onCattleListDelete(int group_position) {
                selectItemPosition(group_position);
                mAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(mAdapter);
        // Run once after setup so the injection button's state matches selected_items from the
        // start.
        refresh();
    }

    @Override
    protected void refresh() {
        // Any non-empty selection enables the button in white; an empty one disables it with the
        // muted text color.
        if (selected_items.size() > 0) {
            mGnRHBotton.setEnabled(true);
            mGnRHBotton.setTextColor(getResources().getColor(R.color.white));
        } else {
            mGnRHBotton.setEnabled(false);
            mGnRHBotton.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }
        super.refresh();
    }

    @Override
    protected void initData() {
        // Starts from the common request parameters from initHttpHead and adds type 2 before
        // posting to HttpUrl.http_event_remind_tq.
        Map<String, String> map = initHttpHead();
        map.put("type", "2");
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_event_remind_tq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String code = jsonObject.getString("returnStatus");
                            // returnStatus 500 goes to no_net_status with true; any other status
                            // is read as a page of rows.
                            if (code.equals("500")) {
                                no_net_status(true);
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                                int size = jsonArray.length();
                                // On page 1 an empty result dismisses the dialog and shows the
                                // no-data view.
                                if (size == 0) {
                                    if (page == 1) {
                                        dialog.dismiss();
                                        no_data.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    no_data.setVisibility(View.GONE);
                                    for (int i = 0; i < size; i++) {
                                        JSONObject dataObject = jsonArray.getJSONObject(i);
                                        CowMessage cowMessage = new CowMessage();

                                        // cattleId, cowId, cowTypeStr, groupName, fzzt, remindKind
                                        // and remindDate are required and throw if missing;
                                        // remindId uses optString, so a missing key gives an empty
                                        // string.
                                        cowMessage.setId(dataObject.getString("cattleId"));
                                        cowMessage.setCowNo(dataObject.getString("cowId"));
                                        cowMessage.setCowType(dataObject.getString("cowTypeStr"));
                                        cowMessage.setGroupName(dataObject.getString("groupName"));
                                        cowMessage.setRemindId(dataObject.optString("remindId"));
                                        cowMessage.setFzzt(dataObject.getString("fzzt"));
                                        cowMessage.setRemindKind(dataObject.getString("remindKind"));
                                        cowMessage.setRemindDate(dataObject.getString("remindDate"));

                                        // Every new row starts unchecked.
                                        cowMessage.setIs_check("false");
                                        groupData.add(cowMessage);

                                        // Must run right after the add, because on failure
                                        // initHttpChildData removes the last groupData entry,
                                        // which has to be this cow.
                                        initHttpChildData(dataObject);

                                    }
                                    // The adapter is redrawn once per page, after all rows are
                                    // added.
                                    initHttpAdapter();
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // A parsing failure here, such as a missing required group field, is
                            // handled like a network error with no_net_status(false).
                            no_net_status(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                no_net_status(false);
            }

        });
    }

    @Override
    protected void initHttpChildData(JSONObject jsonObject) {
        // dayHeat is optional and becomes an empty string when missing. If a required key is
        // missing, no map is added and the cow just appended to groupData is removed, so both
        // lists keep one entry per index. Example: rows A, B, C where B lacks lactationDay leave
        // groupData as A, C and childData with only A's and C's maps.
        Map<String, String> map1 = new HashMap<String, String>();
        try {
            map1.put("lactationDay", jsonObject.getString("lactationDay"));
            map1.put("dayHeat", jsonObject.optString("dayHeat"));
            map1.put("remindKind", jsonObject.getString("remindKind"));
            map1.put("remindDate", jsonObject.getString("remindDate"));
            childData.add(map1);
        } catch (JSONException e) {
            e.printStackTrace();
            groupData.remove(groupData.size() - 1);
        }
    }

    @Override
    protected void initHttpAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Reloads the list through loadView on every resume; unlike the calving and dry-off
        // fragments no page analytics are recorded here.
        super.onResume();
        // 数据加载
        loadView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 全选
            case R.id.selected_all:
                selectAllItem();
                mAdapter.notifyDataSetChanged();
                break;
            // 录入
            case R.id.injection_Gnrh1:
                // The entry screen opens only when checkRemindKind accepts selected_items;
                // otherwise a same_remind_kind toast is shown and nothing launches.
                if (checkRemindKind(selected_items)) {
                    UMengCounts.onWorkEvent(getActivity(), "remind_GnRh");
                    Intent insemination_intent = new Intent(getActivity(), GnrhActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("remind_input", true);
                    // The remind kind is read from the first selected cow; refresh enables this
                    // button only while selected_items is non-empty. Launched with request code
                    // 106.
                    bundle.putString("remind_kind", selected_items.get(0).getRemindKind());
                    bundle.putParcelableArrayList("cattles", selected_items);
                    insemination_intent.putExtras(bundle);
                    startActivityForResult(insemination_intent, 106);
                } else {
                    ToastUtil.showShortToast(getActivity(), R.string.same_remind_kind);
                }
                break;
            default:
                break;
        }
    }
}
