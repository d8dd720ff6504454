/*
 * Shows the first tab's list on top of OverTheSamePeriodFatherFragment, passing "6" to the
 * inherited initData. After the parent builds the view, initViewSon swaps in a bottom bar with
 * select-all, injection_Gnrh1 and not_deal_with, and hooks up the adapter's expand and selection
 * callbacks. The two action buttons are enabled only while selected_items is non-empty, and
 * onResume also reloads through loadView.
 */
package com.velvanor.app.ui.fragment.remind;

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
import com.velvanor.app.ui.adapter.remind.RemindOverTheSamePeriodAdapter;

import java.util.HashMap;

public class OverTheSamePeriodOneFragment extends OverTheSamePeriodFatherFragment {

    protected Button injection_Gnrh1;
    protected Button not_deal_with;

    private final String mPageName = "OverTheSamePeriodOneFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViewSon searches the view returned by the parent for R.id.bottom_view, so it must
        // run after super.onCreateView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewSon(view);
        return view;
    }

    @Override
    protected void initData() {
        // The other tabs pass "8" (three needle) and "9" (sperm).
        initData("6");
    }

    @Override
    protected void initViewSon(View view) {
        super.initView(R.string.remind_no_data_10_1);
        LinearLayout btn_LinearLayout = (LinearLayout) view
                .findViewById(R.id.bottom_view);
        // Clearing the bar first leaves only this tab's button row, even if initViewSon runs again
        // on the same view.
        btn_LinearLayout.removeAllViews();
        // Inflated with a null parent, so the layout_* attributes on the row's root are not
        // applied from the XML.
        View son_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_over_the_same_period_one, null);
        btn_LinearLayout.addView(son_view);

        all_select_button = (TextView) son_view
                .findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        injection_Gnrh1 = (Button) son_view
                .findViewById(R.id.injection_Gnrh1);
        injection_Gnrh1.setOnClickListener(this);

        not_deal_with = (Button) son_view
                .findViewById(R.id.not_deal_with);
        not_deal_with.setOnClickListener(this);

        // The adapter is built once and reused on later view creations, while the listeners below
        // are set again each time.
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

                    // A selection change goes through selectItemPosition, then the list is redrawn
                    // so the rows show the new selection.
                    @Override
                    public void onCattleListDelete(int groupPosition) {
                        selectItemPosition(groupPosition);
                        remindExpandableListAdapter.notifyDataSetChanged();
                    }

                });
        expandableListView.setAdapter(remindExpandableListAdapter);
        // Puts the buttons into the state that matches any existing selection before the user
        // touches anything.
        refresh();

    }

    @Override
    protected void refresh() {
        // With at least one selected row, both buttons are enabled with white text; with none,
        // they are disabled and use fort_green_btn_text. The parent's refresh runs afterwards.
        if (selected_items.size() > 0) {
            injection_Gnrh1.setEnabled(true);
            not_deal_with.setEnabled(true);
            injection_Gnrh1.setTextColor(getResources().getColor(R.color.white));
            not_deal_with.setTextColor(getResources().getColor(R.color.white));

        } else {
            not_deal_with.setEnabled(false);
            injection_Gnrh1.setEnabled(false);
            not_deal_with.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            injection_Gnrh1.setTextColor(getResources().getColor(R.color.fort_green_btn_text));

        }
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all:
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            case R.id.injection_Gnrh1:
                // This tab sends "1" to saveTongQi, and the three needle tab sends "3".
                saveTongQi("1");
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
        UMengCounts.onPageEnd(mPageName);
    }
}
