/*
 * Shows body-condition scoring reminders in the inherited expandable list and lets the user score
 * the ticked cows. initView reuses the fragment_postnatal bottom bar, relabels its single action
 * button, wires the adapter's callbacks to the inherited expand and select helpers, and calls
 * refresh. refresh enables that button only while at least one cow is selected. Tapping it opens
 * BodyConditionActivity with the selection, and each JSON reminder becomes a three-field child
 * row.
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
import com.velvanor.app.ui.activity.work.entry.BodyConditionActivity;
import com.velvanor.app.ui.adapter.remind.RemindBodyConditionAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体况评分提醒列表
 *
 */
public class BodyConditionFragment extends RemindManyOptionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view must exist before initView searches it for bottom_view.
		View mRootView = super.onCreateView(inflater, container, savedInstanceState);
		initView(mRootView);
		return mRootView;
	}

	/**
	 * Created once and reused over the inherited groupData and childData when the view is
	 * recreated.
	 */
	private RemindBodyConditionAdapter mAdapter = null;

	private void initView(View mRootView) {
		super.initView(R.string.remind_no_data_15);
		LinearLayout bottom_view = (LinearLayout) mRootView.findViewById(R.id.bottom_view);
		bottom_view.removeAllViews();
		View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_postnatal, null);
		// Without the remind_tkpf_write item the bar is hidden, but the button is still wired so
		// refresh can use it.
		if (LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_tkpf_write")) {

		} else {
			son_view.setVisibility(View.GONE);
			bottom_view.setVisibility(View.GONE);
		}
		bottom_view.addView(son_view);
		all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
		all_select_button.setOnClickListener(this);
		mDoButton = (Button) son_view.findViewById(R.id.fragment_go_work);
		// The bar comes from a shared layout, so the generic action button gets this screen's
		// label here.
		mDoButton.setText(R.string.body_condition_title);
		mDoButton.setOnClickListener(this);
		if (mAdapter == null){
			mAdapter = new RemindBodyConditionAdapter(getActivity(), groupData, childData);
		}
		// Group callback: the position goes to groupExpandedPosition.
		mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				groupExpandedPosition(position);
			}
		});
		// Row callback: the selection is updated, then the list is redrawn to match.
		mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				selectItemPosition(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		expandableListView.setAdapter(mAdapter);
		// Must come after mDoButton is assigned, because refresh dereferences it.
		refresh();
	}

	protected void refresh() {
		// Zero selected cows disables the button and mutes it. One or more enables it and makes it
		// white.
		if (selected_items.size() <= 0) {
			mDoButton.setEnabled(false);
			mDoButton.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			mDoButton.setEnabled(true);
			mDoButton.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}

	private Button mDoButton;

	@Override
	protected void initData() {
		// Only the body-condition reminder endpoint is passed to the inherited loader.
		initData(HttpUrl.queryTkpfReminds);
	}

	@Override
	protected void initHttpChildData(JSONObject jsonObject) {
		// bodyConditionScore uses optString, so a missing score becomes an empty string and the
		// row is kept. gynecology and gradeType are required, and a missing one drops the child
		// map and its group row.
		Map<String, String> map = new HashMap<>();
		try {
			map.put("gynecology", jsonObject.getString("gynecology"));
			map.put("bodyConditionScore", jsonObject.optString("bodyConditionScore"));
			map.put("gradeType", jsonObject.getString("gradeType"));
			childData.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initHttpAdapter() {
		// The adapter shares the lists that the loader fills, so a redraw shows the new rows.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_go_work:
				UMengCounts.onWorkEvent(getActivity(), "remind_body_condition");
				Intent intentBC = new Intent(getActivity(), BodyConditionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("remind_input", true);
				bundle.putParcelableArrayList("cattles", selected_items);
				intentBC.putExtras(bundle);
				// Unlike the other reminder lists, this one is started from the fragment itself
				// with request 106, so the result is routed to this fragment's onActivityResult.
				startActivityForResult(intentBC, 106);
				break;
			case R.id.selected_all:
				// selectAllItem touches only the selection, so the adapter must be told to redraw.
				selectAllItem();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadView runs on every resume, including the return from the scoring screen.
		loadView();
	}
}
