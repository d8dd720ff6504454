/*
 * Shows a remind list whose bottom bar is swapped for a select-all toggle and two action buttons,
 * while the list, data and selection state come from the parent fragment. onCreateView lets the
 * parent build the view, then initViewSon puts in the bar, connects the adapter's two callbacks to
 * the parent's expand and selection handling, and calls refresh. The selection drives whether the
 * buttons are enabled. Clicks go to saveTongQi("2"), notDealWith or selectAllItem. onResume sends
 * analytics and reloads the view, and onPause closes the page record.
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

/**
 * Function: 同期发情 -> Fragment
 */
public class OverTheSamePeriodTwoFragment extends OverTheSamePeriodFatherFragment {

	/**
	 * The analytics page key; onPageStart in onResume and onPageEnd in onPause must get the same
	 * value so the page record is paired.
	 */
	private final String mPageName = "OverTheSamePeriodTwoFragment";
	protected Button not_deal_with, injection_PG;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initViewSon(view);
		return view;
	}

	@Override
	protected void initData() {
		initData("7");
	}

	protected void initViewSon(View view) {
		super.initView(R.string.remind_no_data_10_2);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        // The parent's bottom bar is cleared first so only this fragment's bar is shown; inflating
        // with a null root drops the layout root's XML layout params.
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_over_the_same_period_two,null);
        linearLayout.addView(son_view);
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        injection_PG = (Button) son_view.findViewById(R.id.injection_PG);
        injection_PG.setOnClickListener(this);
        not_deal_with = (Button) son_view.findViewById(R.id.not_deal_with);
        not_deal_with.setOnClickListener(this);
        // The adapter is built only once, so a recreated view reuses the same adapter over the
        // parent's groupData and childData lists.
        if(remindExpandableListAdapter == null){
			remindExpandableListAdapter = new RemindOverTheSamePeriodAdapter(getActivity(), groupData, childData);
		}
        // Group-level callbacks go to groupExpandedPosition, and item-level callbacks toggle the
        // selection and then redraw so the check marks follow.
        remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
				@Override
				public void onCattleListDelete(int pos) {
					groupExpandedPosition(pos);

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
		// Must run after both buttons are assigned, because refresh reads them.
		refresh();
	}

	@Override
	protected void refresh() {
		// With nothing selected, both actions are disabled and their text is dimmed; either way
		// the parent's refresh still runs afterwards.
		if (selected_items.size() <= 0) {
			not_deal_with.setEnabled(false);
			injection_PG.setEnabled(false);
			not_deal_with.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
			injection_PG.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			injection_PG.setEnabled(true);
			not_deal_with.setEnabled(true);
			injection_PG.setTextColor(getResources().getColor(R.color.white));
			not_deal_with.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.injection_PG:
			saveTongQi("2");
			break;
		case R.id.not_deal_with:
			notDealWith();
			break;
		case R.id.selected_all:
			selectAllItem();
			// selectAllItem changes the selection outside the adapter, so the list has to be told
			// to redraw.
			remindExpandableListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "pregnancy_examination");
        UMengCounts.onEvent(getActivity(), "amnc_tj_remind",
                map);
        loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }
}
