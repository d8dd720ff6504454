/*
 * Shows a selectable expandable list of the cows the server returns for reminder type 4, and lets
 * the user pass the selected cows on to InseminationActivity. initView builds the bottom button
 * bar and an adapter over the inherited groupData and childData lists. initData then fills those
 * lists with one group entry and one child map per row. refresh enables the insemination button
 * only while selected_items is non-empty, and onResume runs the inherited loadView each time the
 * fragment comes back. notDealWith posts the selected reminder ids to the no-remind endpoint and
 * reloads on success.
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
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.app.ui.adapter.remind.RemindSpermAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpermFragment extends RemindManySelectedFragment {

	/**
	 * Created in initView over the inherited groupData and childData lists, so after those lists
	 * change, notifyDataSetChanged is enough to redraw.
	 */
	private RemindSpermAdapter mAdapter = null;
	private Button mSpermButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited layout must exist before initView runs, because initView looks up
		// bottom_view and sets the adapter on expandableListView.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		super.initView(R.string.remind_no_data_10_4);
		
		LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.bottom_view);
		// Clears the shared bottom_view so that it holds only this fragment's button bar.
		linearLayout.removeAllViews();
		View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sprem, null);
		// Without the remind_dssj_write permission, the bar and its container are hidden but still
		// added. The buttons are therefore still found below, and refresh can still set their
		// state.
		if(!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_dssj_write")){
			son_view.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
		linearLayout.addView(son_view);
		
		// all_select_button is an inherited field, set here from the inflated bar.
		all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        mSpermButton = (Button) son_view.findViewById(R.id.the_timing_of_insemination);
        mSpermButton.setOnClickListener(this);
        mAdapter = new RemindSpermAdapter(getActivity(), this.groupData, this.childData);
        // The adapter reports group events through this listener, which passes the position to
        // groupExpandedPosition.
        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				groupExpandedPosition(position);
			}
		});
        // Row events go to selectItemPosition, and then the list is redrawn so the check state
        // shown matches selected_items.
        mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				selectItemPosition(position);
                mAdapter.notifyDataSetChanged();
			}
		});
        expandableListView.setAdapter(mAdapter);
        
        // Sets the first button state, which is disabled because nothing is selected yet.
        refresh();
	}
    
	@Override
	protected void refresh() {
		// The button is enabled only when at least one cow is selected, so the intent built in
		// onClick always carries a non-empty list.
		if (selected_items.size() <= 0) {
			mSpermButton.setEnabled(false);
			mSpermButton.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			mSpermButton.setEnabled(true);
			mSpermButton.setTextColor(getResources().getColor(R.color.white));
		}
		// The button state is set before the inherited refresh runs.
		super.refresh();
	}
	
	@Override
	protected void initData() {
		Map<String,String> maps = initHttpHead();
		// Adds reminder type 4 to the common request parameters from initHttpHead.
		maps.put("type", "4");
		new InterfaceViaVolleys(getContext()).jsonRequest(maps, 
				HttpUrl.http_event_remind_tq, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try{
					// A returnStatus of "500" is reported with no_net_status(true). A parse
					// exception or a network error is reported with no_net_status(false).
					if(response.getString("returnStatus").equals("500")){
						no_net_status(true);
					}else{
						JSONArray array=response.getJSONArray("rows");
						int arrayLength=array.length();
						if(arrayLength==0){
							// An empty page after the first leaves the list and the no-data view
							// as they are; only an empty first page shows no_data.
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
								// remindId and fzzt use optString, so a missing key gives ""
								// instead of ending the parse. cattleId, cowId, cowTypeStr and
								// groupName use getString and must be present.
								cowMessage.setRemindId(jsonObject.optString("remindId"));
                                cowMessage.setFzzt(jsonObject.optString("fzzt"));
								cowMessage.setIs_check("false");
								// The cow is added before its child map so that initHttpChildData
								// can remove it again. This keeps groupData and childData the same
								// length and aligned by index.
								groupData.add(cowMessage);
								initHttpChildData(jsonObject);
						    }
						    // The adapter is redrawn once, after the whole page has been parsed.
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
			// Removes the last element, which is the cow that initData added just before this
			// call.
			groupData.remove(groupData.size() - 1);
		}
	}

	@Override
	protected void initHttpAdapter() {
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs loadView on every resume, including the return from the activity started in
		// onClick.
		loadView();
	}
	
	protected void notDealWith(){
        Map<String,String> maps = new HashMap<String,String>();
        // The token is read from the app_current_user_info preferences.
        String token=PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        maps.put("token", token);
        //拼接选择奶牛的提醒ID
        int selectCount = selected_items.size();
        StringBuilder cowIds=new StringBuilder();
        for(int i=0;i<selectCount;i++){
            // Joins the reminder ids with commas and no trailing comma: ids r1, r2, r3 give
            // "r1,r2,r3", and an empty selection gives "".
            cowIds.append(selected_items.get(i).getRemindId());
            if(i<selectCount-1)
                cowIds.append(",");
        }
        maps.put("remindCattleIds", cowIds.toString());


        new InterfaceViaVolleys(getContext()).jsonRequest(maps,
                HttpUrl.http_noRemind, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            if(response.getString("returnStatus").equals("500")){
                                no_net_status(true);
                            }else{

                                JSONObject jsonObject = response.getJSONObject("returnMessage");

                                // The nested returnMessage object decides the outcome. A success
                                // of "false" shows its info text, while "true" shows a success
                                // toast, updates the reminder count through UIUtil.updateRemind
                                // and reloads. Any other value does nothing.
                                if (jsonObject.getString("success").equals("false")) {

                                    ToastUtil.showShortToast(getContext(), jsonObject.getString("info"));
                                } else if (jsonObject.getString("success").equals("true")) {

                                    ToastUtil.showShortToast(getContext(), "操作成功！");
                                    UIUtil.updateRemind(getActivity());
                                    // 刷新当前界面
                                    loadView();
                                }
                            }


                        } catch(JSONException e) {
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


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.selected_all:
            // Selecting all changes the adapter's rows, so the list is redrawn afterward.
            selectAllItem();
            mAdapter.notifyDataSetChanged();
            break;

        case R.id.the_timing_of_insemination:
            Intent insemination_intent = new Intent(getActivity(), InseminationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("remind_input", true);
            // Passes the selected CowMessage list as parcelables, together with the remind_input
            // flag.
            bundle.putParcelableArrayList("cattles", selected_items);
            insemination_intent.putExtras(bundle);
            startActivityForResult(insemination_intent, 106);
            break;
        default:
            break;
        }
	}

}
