/*
 * Shows the sperm tab's list on top of OverTheSamePeriodFatherFragment, passing "9" to the
 * inherited initData. Once the parent has built the view, initViewSon puts in a bottom bar with
 * select-all, the_timing_of_insemination and not_deal_with, and hooks up the adapter's expand and
 * selection callbacks. The insemination button hands the selected cattle to InseminationActivity
 * for a result. The two action buttons are enabled only while something is selected, and each
 * resume reloads through loadView.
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
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.app.ui.adapter.remind.RemindOverTheSamePeriodAdapter;

import java.util.HashMap;

public class OverTheSamePeriodSpermFragment extends
        OverTheSamePeriodFatherFragment {

    protected Button the_timing_of_insemination;
    protected Button not_deal_with;
    private final String mPageName = "OverTheSamePeriodSpermFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViewSon needs the parent's view to find R.id.bottom_view, so it runs after super.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewSon(view);
        return view;
    }

    @Override
    protected void initData() {
        initData("9");
    }

    @Override
    protected void initViewSon(View view) {
        super.initView(R.string.remind_no_data_10_4);
        LinearLayout btn_LinearLayout = (LinearLayout) view
                .findViewById(R.id.bottom_view);
        // Clears whatever the bar held, so only this tab's row remains.
        btn_LinearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_over_the_same_period_sperm, null);
        btn_LinearLayout.addView(son_view);

        all_select_button = (TextView) son_view
                .findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        the_timing_of_insemination = (Button) son_view
                .findViewById(R.id.the_timing_of_insemination);
        the_timing_of_insemination.setOnClickListener(this);
        not_deal_with = (Button) son_view
                .findViewById(R.id.not_deal_with);
        not_deal_with.setOnClickListener(this);

        // Built only once, so later view creations keep the same adapter with its groupData and
        // childData. The listeners below are set again each time.
        if (remindExpandableListAdapter == null) {
            remindExpandableListAdapter = new RemindOverTheSamePeriodAdapter(
                    getActivity(), groupData, childData);
        }
        // Expanding or collapsing a group reports its position to groupExpandedPosition.
        remindExpandableListAdapter
                .setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

                    @Override
                    public void onCattleListDelete(int groupPosition) {
                        groupExpandedPosition(groupPosition);
                    }

                });
        remindExpandableListAdapter
                .setCattleListDeleteEventListener(new CattleListDeleteEventListener() {

                    @Override
                    public void onCattleListDelete(int groupPosition) {
                        // Updates the selection through selectItemPosition, then redraws so the
                        // rows show it.
                        selectItemPosition(groupPosition);
                        remindExpandableListAdapter.notifyDataSetChanged();
                    }

                });
        expandableListView.setAdapter(remindExpandableListAdapter);
        // Sets the button states for the current selection right away.
        refresh();
    }

    @Override
    protected void refresh() {
        // Follows the same rule as the other tabs: any selection enables both buttons with white
        // text, and an empty one disables them with fort_green_btn_text. The parent's refresh runs
        // last.
        if (selected_items.size() > 0) {
            the_timing_of_insemination.setEnabled(true);
            not_deal_with.setEnabled(true);
            the_timing_of_insemination.setTextColor(getResources().getColor(R.color.white));
            not_deal_with.setTextColor(getResources().getColor(R.color.white));
        } else {
            not_deal_with.setEnabled(false);
            the_timing_of_insemination.setEnabled(false);
            not_deal_with.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            the_timing_of_insemination.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all goes through the inherited selectAllItem, followed by a redraw.
            case R.id.selected_all:
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            case R.id.the_timing_of_insemination:
                // Unlike the injection tabs, which save directly, this opens InseminationActivity
                // with remind_input set to true and the current selected_items under "cattles".
                // putParcelableArrayList requires selected_items to be an ArrayList of Parcelable
                // items.
                Intent insemination_intent = new Intent(getActivity(),
                        InseminationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                // Request code 106 identifies this launch when the result comes back to the
                // fragment.
                startActivityForResult(insemination_intent, 106);
                break;
            case R.id.not_deal_with:
                notDealWith();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        HashMap<String,String> params=new HashMap<>();
        params.put("type","pregnancy_examination");
        UMengCounts.onEvent(getActivity(),"amnc_tj_remind",params);
        // Each resume reloads the list after logging the event.
        this.loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
