/*
 * Lists the cows the server returns for reminder type 3 and offers two actions on the selection.
 * One opens SuggestPeriodActivity with the selection's common remindKind; the other posts the
 * selected reminder ids to the no-remind endpoint. initView reuses a single adapter over the
 * inherited groupData and childData lists, and initData fills those lists with one group entry and
 * one child map per row. refresh keeps both action buttons disabled while nothing is selected.
 * onResume calls the inherited loadView each time the fragment resumes.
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
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.SuggestPeriodActivity;
import com.velvanor.app.ui.adapter.remind.RemindSuggestPeriodAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestPeriodFragment extends RemindManyOptionFragment {

	/**
	 * Built once and kept on later initView calls, since it wraps the same inherited list fields
	 * each time.
	 */
	private RemindSuggestPeriodAdapter mAdapter = null;
    /**
     * refresh always enables or disables both buttons together.
     */
    private Button mGnrh1, mNotDeal;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		super.initView(R.string.remind_no_data_11);

		LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.bottom_view);
		// Clears the shared bottom_view so that only this fragment's bar is shown in it.
		linearLayout.removeAllViews();
		View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_suggest_period, null);
		// Without the remind_jytq_write permission, the bar is hidden but still added. Both
		// buttons then still exist for refresh to update.
		if(!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_jytq_write")){
			son_view.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
		linearLayout.addView(son_view);
		all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        mGnrh1 = (Button) son_view.findViewById(R.id.injection_Gnrh1);
        mGnrh1.setOnClickListener(this);
        mNotDeal = (Button) son_view.findViewById(R.id.not_deal_with);
        mNotDeal.setOnClickListener(this);
        // The adapter is reused if the view is created again, but the listeners below are set
        // again in either case.
        if (mAdapter == null) {
        	mAdapter = new RemindSuggestPeriodAdapter(getActivity(), this.groupData, this.childData);
        }
        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
			
			@Override
			public void onCattleListDelete(int position) {
				// Passes the group position reported by the adapter to groupExpandedPosition.
				groupExpandedPosition(position);
			}
		});
        mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				// Passes the row position to selectItemPosition, then redraws so the check marks
				// match selected_items.
				selectItemPosition(position);
                mAdapter.notifyDataSetChanged();
			}
		});
        expandableListView.setAdapter(mAdapter);

        // Sets the first button state, with both actions disabled because nothing is selected yet.
        refresh();
		
	}

	@Override
	protected void refresh() {
		// Both actions need at least one selected cow. This also means selected_items.get(0) in
		// onClick never runs on an empty list.
		if (selected_items.size() <= 0) {
			mGnrh1.setEnabled(false);
			mNotDeal.setEnabled(false);
			mNotDeal.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
			mGnrh1.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			mGnrh1.setEnabled(true);
			mNotDeal.setEnabled(true);
			mNotDeal.setTextColor(getResources().getColor(R.color.white));
			mGnrh1.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment resumes, for example after SuggestPeriodActivity
		// returns.
		loadView();
	}

    @Override
    protected void initData() {
        Map<String,String> maps = initHttpHead();
        // Adds reminder type 3 to the common request parameters from initHttpHead.
        maps.put("type", "3");

        new InterfaceViaVolleys(getContext()).jsonRequest(maps,
                HttpUrl.http_event_remind_tq, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try{

                    // A returnStatus of "500" gives no_net_status(true). A parse exception or a
                    // network error gives no_net_status(false).
                    if(response.getString("returnStatus").equals("500")){
                        no_net_status(true);
                    }else{

                        JSONArray array=response.getJSONArray("rows");
                        int arrayLength=array.length();
                        if(arrayLength==0){
                            // An empty page after the first changes nothing; only an empty first
                            // page shows no_data and closes the dialog.
                            if (page == 1) {
                                dialog.dismiss();
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }else{
                            no_data.setVisibility(View.GONE);
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                CowMessage cowMessage = new CowMessage();
                                cowMessage.setId(jsonObject.getString("cattleId"));
                                cowMessage.setCowNo(jsonObject.getString("cowId"));
                                cowMessage.setCowType(jsonObject.getString("cowTypeStr"));
                                cowMessage.setGroupName(jsonObject.getString("groupName"));
                                // Only remindId is optional here. fzzt, remindKind and remindDate
                                // use getString, so a row missing any of them throws, and the
                                // catch shows no_net_status(false) instead of the page.
                                cowMessage.setRemindId(jsonObject.optString("remindId"));
                                cowMessage.setFzzt(jsonObject.getString("fzzt"));
                                // remindKind and remindDate are stored on the cow itself so that
                                // onClick can check the kind and forward it.
                                cowMessage.setRemindKind(jsonObject.getString("remindKind"));
                                cowMessage.setRemindDate(jsonObject.getString("remindDate"));
                                cowMessage.setIs_check("false");
                                // The cow is added before initHttpChildData, so that a failed
                                // child map can remove it and keep both lists aligned by index.
                                groupData.add(cowMessage);
                                initHttpChildData(jsonObject);
                            }
                            initHttpAdapter();
                            dialog.dismiss();
                        }
                    }
                } catch(Exception e) {
                    no_net_status(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                no_net_status(false);
            }
        });
    }

    /**
     * lactationDay, remindKind and remindDate are required; if one is missing, the map is not
     * added and the cow just added to groupData is removed. dayHeat becomes "" when absent.
     */
    @Override
	protected void initHttpChildData(JSONObject jsonObject) {
		Map<String, String> map = new HashMap<String, String>();
		try {
		    map.put("lactationDay", jsonObject.getString("lactationDay"));
		    map.put("dayHeat",jsonObject.optString("dayHeat"));
		    map.put("remindKind",jsonObject.getString("remindKind"));
		    map.put("remindDate",jsonObject.getString("remindDate"));
			childData.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
			// Removes the cow that initData added just before this call.
			groupData.remove(groupData.size() - 1);
		}
	}

	@Override
	protected void initHttpAdapter() {
		mAdapter.notifyDataSetChanged();
	}

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.selected_all:
                selectAllItem();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.injection_Gnrh1:

                // The activity opens only when checkRemindKind accepts the selection; otherwise a
                // toast with the same_remind_kind text is shown and nothing is sent.
                if (checkRemindKind(selected_items)){
                    UMengCounts.onWorkEvent(getActivity(
                    ),"remind_suggest_period");
                    Intent insemination_intent = new Intent(getActivity(), SuggestPeriodActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("remind_input", true);
                    bundle.putParcelableArrayList("cattles", selected_items);
                    // The first selected cow's remindKind is sent as the kind for the whole
                    // selection.
                    bundle.putString("remind_kind",selected_items.get(0).getRemindKind());
                    insemination_intent.putExtras(bundle);
                    startActivityForResult(insemination_intent, 106);
                }else {
                    ToastUtil.showShortToast(getActivity(), R.string.same_remind_kind);
                }
                break;
            case R.id.not_deal_with:
                // 不处理: the selected reminders are dropped, as SpermFragment.notDealWith sends them.
                Map<String, String> params = new HashMap<>();
                params.put("token", PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token"));
                StringBuilder ids = new StringBuilder();
                // Puts a comma before every id after the first: ids r1, r2 give "r1,r2".
                for (CowMessage cow : selected_items) ids.append(ids.length() == 0 ? "" : ",").append(cow.getRemindId());
                params.put("remindCattleIds", ids.toString());
                // The request is sent through the inherited sendHttpNoData, with the token and the
                // joined reminder ids.
                sendHttpNoData(params, HttpUrl.http_noRemind);
                break;
        }
    }


}
