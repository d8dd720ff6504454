/*
 * Lists cows from the tone-group reminder endpoint. The user can either open ToneGroupActivity
 * with the selection or post the selected cattle ids to the tone-group check endpoint. Fetching
 * goes through the inherited initData(String) with the tone-group URL. initHttpChildData turns a
 * row into a child map, and initHttpAdapter redraws. refresh enables both buttons only while
 * selected_items is non-empty. onResume and onPause bracket the page for analytics under
 * mPageName, and onResume then reloads through loadView.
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
import com.velvanor.app.ui.activity.work.entry.ToneGroupActivity;
import com.velvanor.app.ui.adapter.remind.RemindToneGroupAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToneGroupFragment extends RemindManyOptionFragment{

	private RemindToneGroupAdapter remindExpandableListAdapter = null;
	private Button tone_group;
    private Button have_tone_group;
    /**
     * The same name is passed to onPageStart and onPageEnd so that the two calls pair up.
     */
    private final String mPageName = "ToneGroupFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		super.initView(R.string.remind_no_data_7);

		LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.bottom_view);
		// Clears the shared bottom_view before this fragment's bar is added.
		linearLayout.removeAllViews();
		View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tone_group, null);
		// Without the remind_changegrp_write permission, the bar is hidden but still added, so
		// refresh can still find and update both buttons.
		if(!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_changegrp_write")){
			son_view.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
		linearLayout.addView(son_view);

		all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        tone_group = (Button) son_view.findViewById(R.id.tone_group);
        tone_group.setOnClickListener(this);
        have_tone_group = (Button) son_view.findViewById(R.id.have_tone_group);
        have_tone_group.setOnClickListener(this);
        // Reused if the view is built again, since it wraps the same inherited groupData and
        // childData fields.
        if (remindExpandableListAdapter == null) {
        	remindExpandableListAdapter = new RemindToneGroupAdapter(getActivity(), this.groupData, this.childData);
        }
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
                // Redraws after selectItemPosition so that the shown selection matches
                // selected_items.
                remindExpandableListAdapter.notifyDataSetChanged();
			}
		});
        expandableListView.setAdapter(remindExpandableListAdapter);
        refresh();
	}

	@Override
	protected void refresh() {
		// Both actions need at least one selected cow.
		if (selected_items.size() <= 0) {
			tone_group.setEnabled(false);
            have_tone_group.setEnabled(false);
			tone_group.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
            have_tone_group.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			tone_group.setEnabled(true);
            have_tone_group.setEnabled(true);
			tone_group.setTextColor(getResources().getColor(R.color.white));
            have_tone_group.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}

	@Override
	protected void initData() {
		// Passes the tone-group URL to the inherited initData(String).
		initData(HttpUrl.http_event_remind_tone_group);
	}
	
	
	@Override
	protected void initHttpChildData(JSONObject jsonObject) {
		try {
			// Server fields are stored under *_input keys: parity, milkDays, breedStatus and
			// daysPregnancy. If any field is missing, getString throws before childData.add, so no
			// map is added for that row.
			Map<String, String> map = new HashMap<String, String>();
			map.put("parity_input", jsonObject.getString("parity"));
			map.put("lactation_days_input", jsonObject.getString("milkDays"));
			map.put("reproductive_status_input", jsonObject.getString("breedStatus"));
			map.put("pregnancy_days_input", jsonObject.getString("daysPregnancy"));
			childData.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	@Override
	protected void initHttpAdapter() {
		remindExpandableListAdapter.notifyDataSetChanged();
	}

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.selected_all:
                selectAllItem();
                remindExpandableListAdapter.notifyDataSetChanged();
                break;
            case R.id.tone_group:
                UMengCounts.onWorkEvent(getActivity(), "remind_tone_group");
                Intent insemination_intent = new Intent(getActivity(), ToneGroupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("remind_input", true);
                bundle.putParcelableArrayList("cattles", selected_items);
                insemination_intent.putExtras(bundle);
                startActivityForResult(insemination_intent, 103);
                break;
            case R.id.have_tone_group:
                // Posts the selection directly, without opening a screen.
                getNodata();
                break;
        }
    }

    private void getNodata() {
        UMengCounts.onWorkEvent(getActivity(), "remind_done_tone_gruop");

        Map<String,String> maps = new HashMap<String,String>();
        String token=PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        maps.put("token", token);
        int selectCount = selected_items.size();
        StringBuilder cowIds=new StringBuilder();
        for(int i=0;i<selectCount;i++){
            // Uses the cows' own ids from getId rather than reminder ids, joined with commas: ids
            // c1, c2 give "c1,c2".
            cowIds.append(selected_items.get(i).getId());
            if(i<selectCount-1)
                cowIds.append(",");
        }
        maps.put("cattleIds", cowIds.toString());
        // Sent through the inherited sendHttpNoData to the tone-group check endpoint.
        sendHttpNoData(maps, HttpUrl.http_checkToneGroup);
    }

    @Override
    public void onResume() {
        super.onResume();

        //友盟统计
        UMengCounts.onPageStart(mPageName);
        // Logs the amnc_tj_remind event with type tone_group on every resume, before the list is
        // reloaded.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "tone_group");
        UMengCounts.onEvent(getActivity(), "amnc_tj_remind", map);
        loadView();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing that onResume opened under mPageName.
        UMengCounts.onPageEnd(mPageName);
    }



}
