/*
 * Shows weaning reminders as a multi-select expandable list built on RemindManySelectedFragment,
 * adding its own bottom bar with a select-all control and an entry button. Data comes from the
 * weaning reminder URL, and each record's age and sex become a child row in the base class's
 * childData list, which one shared adapter displays. Selection changes flow through adapter
 * callbacks into the base selection methods. refresh() enables the entry button only while
 * something is selected. The button opens WeaningActivity with the selected cattle.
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
import com.velvanor.app.ui.activity.work.entry.WeaningActivity;
import com.velvanor.app.ui.adapter.remind.RemindWeaningAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaningFragment  extends RemindManySelectedFragment {
	private Button weang_input;
	/**
	 * Created once and kept across view recreation; it holds the base class's groupData and
	 * childData lists.
	 */
	private RemindWeaningAdapter remindExpandableListAdapter = null;
	/**
	 * Key used to pair the page start and page end counts in onResume and onPause.
	 */
	private final String mPageName;
	public WeaningFragment(){
		super();
		mPageName = "WeaningFragment";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}

	private void initView(View view){
		// Passes the text resource shown when the list has no rows.
		super.initView(R.string.remind_no_data_6);
		LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.bottom_view);
		// Clears the base layout's bottom bar so only this fragment's bar is shown.
		linearLayout.removeAllViews();
		View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_weaning, null);
		//权限
		if(!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_weaning_write")){
			son_view.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
		linearLayout.addView(son_view);
		all_select_button = (TextView)son_view.findViewById(R.id.selected_all);
		all_select_button.setOnClickListener(this);
		weang_input = (Button)son_view.findViewById(R.id.weang_input);
		weang_input.setOnClickListener(this);

		if(remindExpandableListAdapter == null)
			remindExpandableListAdapter=new RemindWeaningAdapter(getActivity(),groupData,childData);
		// Group-level delete callback: the position goes to groupExpandedPosition.
		remindExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener(){
			@Override
			public void onCattleListDelete(int deleteCattlePos) {
				groupExpandedPosition(deleteCattlePos);
			}
		});
		// Item-level callback: it toggles the selection at that position and then redraws the
		// list.
		remindExpandableListAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int deleteCattlePos) {
				selectItemPosition(deleteCattlePos);
				remindExpandableListAdapter.notifyDataSetChanged();
			}
		});
		expandableListView.setAdapter(remindExpandableListAdapter);
		// Must run after weang_input is assigned, because refresh() dereferences it.
		refresh();
	}

	@Override
	protected void refresh() {
		// No selection disables the button and dims its text. One or more selected items enable it
		// with white text.
		if (selected_items.size() <= 0) {
			weang_input.setEnabled(false);
			weang_input.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			weang_input.setEnabled(true);
			weang_input.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}

	@Override
	protected void initData() {
		super.initData(HttpUrl.http_event_remind_weaning);
	}

	@Override
	protected void initHttpChildData(JSONObject data) {
		try {
			Map<String, String> templist =new HashMap<String, String>();
			templist.put("parity_input", data.getString("age"));
			templist.put("sex_input", data.getString("sex"));
			childData.add(templist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initHttpAdapter() {
		remindExpandableListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.selected_all:
				selectAllItem();
				remindExpandableListAdapter.notifyDataSetChanged();
				break;
			case R.id.weang_input:
				UMengCounts.onWorkEvent(getActivity(),"remind_weaning");
				Intent insemination_intent=new Intent(getActivity(), WeaningActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("remind_input", true);
				// Hands the current selection to the entry screen, and remind_input marks the
				// entry as coming from a reminder.
				bundle.putParcelableArrayList("cattles", selected_items);
				insemination_intent.putExtras(bundle);
				// Request code 105 identifies this entry screen's result.
				startActivityForResult(insemination_intent, 105);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengCounts.onPageStart(mPageName);
		HashMap<String, String> temp = new HashMap<>();
		temp.put("type", "weaning");
		UMengCounts.onEvent(getActivity(), "amnc_tj_remind", temp);
		// Reloads the list on every resume, so entries made on the entry screen show up on return.
		loadView();
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
	}
}
