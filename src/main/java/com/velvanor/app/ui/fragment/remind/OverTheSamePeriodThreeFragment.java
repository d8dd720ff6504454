/*
 * Shows the three needle tab's list on top of OverTheSamePeriodFatherFragment, passing "8" to the
 * inherited initData. initViewSon replaces the bottom bar with select-all, injection_Gnrh2 and
 * not_deal_with, attaches the adapter with its expand and selection callbacks, and sets the button
 * states through refresh. Unlike the first and sperm tabs, this class does not override
 * onCreateView, so it never calls initViewSon itself.
 */
package com.velvanor.app.ui.fragment.remind;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.adapter.remind.RemindOverTheSamePeriodAdapter;

import java.util.HashMap;

public class OverTheSamePeriodThreeFragment extends
        OverTheSamePeriodFatherFragment {

    protected Button injection_Gnrh2;
    protected Button not_deal_with;

    private final String mPageName = "OverTheSamePeriodThreeFragment";

    @Override
    protected void initData() {
        initData("8");
    }

    @Override
    protected void initViewSon(View view) {
        super.initView(R.string.remind_no_data_10_3);
        LinearLayout btn_LinearLayout = (LinearLayout) view
                .findViewById(R.id.bottom_view);
        // Removing earlier children keeps only this tab's buttons in the bar.
        btn_LinearLayout.removeAllViews();
        // Inflated with a null parent, so the root layout parameters in the XML are not applied.
        View son_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_over_the_same_period_three, null);
        btn_LinearLayout.addView(son_view);

        all_select_button = (TextView) son_view
                .findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        injection_Gnrh2 = (Button) son_view
                .findViewById(R.id.injection_Gnrh2);
        injection_Gnrh2.setOnClickListener(this);
        not_deal_with = (Button) son_view
                .findViewById(R.id.not_deal_with);
        not_deal_with.setOnClickListener(this);
        // The adapter is reused if it already exists, and the listeners below are replaced on each
        // call so they reach this fragment's methods.
        if (remindExpandableListAdapter == null) {
            remindExpandableListAdapter = new RemindOverTheSamePeriodAdapter(
                    getActivity(), groupData, childData);
        }
        remindExpandableListAdapter
                .setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {

                    @Override
                    public void onCattleListDelete(int groupPosition) {
                        // Expanding or collapsing a group reports its position to
                        // groupExpandedPosition.
                        groupExpandedPosition(groupPosition);
                    }

                });
        remindExpandableListAdapter
                .setCattleListDeleteEventListener(new CattleListDeleteEventListener() {

                    @Override
                    public void onCattleListDelete(int groupPosition) {
                        // Records the selection change, then redraws the list.
                        selectItemPosition(groupPosition);
                        remindExpandableListAdapter.notifyDataSetChanged();
                    }

                });
        expandableListView.setAdapter(remindExpandableListAdapter);
        // The buttons start out matching the current selection.
        refresh();

    }

    @Override
    protected void refresh() {
        // Any selection enables both buttons with white text, and none disables them in
        // fort_green_btn_text. The parent's refresh runs last.
        if (selected_items.size() > 0) {
            injection_Gnrh2.setEnabled(true);
            not_deal_with.setEnabled(true);
            injection_Gnrh2.setTextColor(getResources().getColor(R.color.white));
            not_deal_with.setTextColor(getResources().getColor(R.color.white));
        } else {
            not_deal_with.setEnabled(false);
            injection_Gnrh2.setEnabled(false);
            not_deal_with.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            injection_Gnrh2.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
        }
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all goes through the inherited selectAllItem, followed by a redraw so the
            // rows reflect it.
            case R.id.selected_all:
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            case R.id.injection_Gnrh2:
                // This tab passes "3" to saveTongQi, where the first tab passes "1".
                saveTongQi("3");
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
        // The list is reloaded on every resume, after the analytics calls.
        this.loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started under the same name.
        UMengCounts.onPageEnd(mPageName);
    }
}
