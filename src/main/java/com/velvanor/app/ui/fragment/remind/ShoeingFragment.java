/*
 * Shoeing reminder list loaded from HttpUrl.queryXtReminds, where each row expands to show
 * gynecology, shoeingTimes and afterShoeingDays. A bottom bar holds select-all and an entry
 * button, and the bar is hidden without the remind_xt_write permission. The entry button is
 * enabled only while some row is selected; it opens ShoeingCheckActivity with the selected cattle.
 * The list is reloaded on every resume.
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
import com.velvanor.app.ui.activity.work.entry.ShoeingCheckActivity;
import com.velvanor.app.ui.adapter.remind.RemindShoeingAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蹄检提醒
 */
public class ShoeingFragment extends RemindManyOptionFragment {

    /**
     * Created once, so it stays built over the same groupData and childData across view
     * recreation.
     */
    private RemindShoeingAdapter mAdapter = null;

    private Button mDoButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view may be a reused one, so listeners and the adapter are bound again on each
        // creation.
        initView(view);

        return view;
    }

    private void initView(View view) {
        super.initView(R.string.remind_no_data_15);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // Cleared first, because a reused view would otherwise gain a second copy of the bar.
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_postnatal, null);
        // The bar is hidden but still added, so all_select_button and mDoButton exist for refresh.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_xt_write")) {
            son_view.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        linearLayout.addView(son_view);

        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        mDoButton = (Button) son_view.findViewById(R.id.fragment_go_work);
        mDoButton.setText(R.string.shoeing_check_luru);
        mDoButton.setOnClickListener(this);

        if (mAdapter == null) {
            mAdapter = new RemindShoeingAdapter(getActivity(), groupData, childData);
        }

        // This callback toggles expansion of a group; the next one toggles its selection.
        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int groupPosition) {
                groupExpandedPosition(groupPosition);
            }
        });

        mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int groupPosition) {
                //更新数据
                selectItemPosition(groupPosition);
                //更新界面
                mAdapter.notifyDataSetChanged();
            }
        });

        expandableListView.setAdapter(mAdapter);

        // Runs after mDoButton and all_select_button are assigned, since refresh uses both.
        refresh();
    }

    @Override
    protected void refresh() {
        if (selected_items.size() > 0) {
            mDoButton.setEnabled(true);
            mDoButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            mDoButton.setEnabled(false);
            mDoButton.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }
        super.refresh();
    }

    @Override
    protected void initData() {
        super.initData(HttpUrl.queryXtReminds);
    }

    @Override
    protected void initHttpChildData(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("gynecology", jsonObject.getString("gynecology"));
            map.put("shoeingTimes", jsonObject.optString("shoeingTimes"));
            map.put("afterShoeingDays", jsonObject.getString("afterShoeingDays"));
            childData.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHttpAdapter() {
        // The adapter was built over groupData and childData, so a notify is enough to show the
        // appended rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_go_work: {
                //统计
                UMengCounts.onWorkEvent(getActivity(), "remind_shoeing_check");
                //跳转
                Intent insemination_intent = new Intent(getActivity(), ShoeingCheckActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                //数据集合存入包中
                bundle.putParcelableArrayList("cattles", selected_items);
                //包存入Intent
                insemination_intent.putExtras(bundle);
                // When the activity returns, onResume reloads the list.
                startActivityForResult(insemination_intent, 106);
                break;
            }
            case R.id.selected_all:
                selectAllItem();
                // selectAllItem changes is_check on every row, so all rows must be redrawn.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears selections and restarts at page 1.
        loadView();
    }


}
