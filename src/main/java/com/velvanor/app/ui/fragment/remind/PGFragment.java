/*
 * Loads synchronised-oestrus reminds with its own request and turns each row into a selectable
 * list entry plus a detail map. The list is shown through a RemindPGAdapter, and the bottom bar
 * has select-all and one action button. initData posts the shared header with type "1". Each row
 * appends a CowMessage to groupData and a detail map to childData through initHttpChildData, and
 * then the adapter is notified. The action checks the selected items' remind kinds and opens
 * PGActivity with them. refresh enables the button only while something is selected.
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
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.PGActivity;
import com.velvanor.app.ui.adapter.remind.RemindPGAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 同期发情 -> Fragment
 */
public class PGFragment extends RemindManyOptionFragment {

	/**
	 * Built once and kept across view recreation; it reads the parent's groupData and childData
	 * lists directly.
	 */
	private RemindPGAdapter mAdapter = null;
	private Button mPgBotton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		super.initView(R.string.remind_no_data_12);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottom_view);
        linearLayout.removeAllViews();
        View son_view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pg, null);
        // Without the remind_pg_write permission the whole bar is hidden. It is still added and
        // its buttons still wired, because refresh dereferences mPgBotton unconditionally.
        if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("remind_pg_write")){
    		son_view.setVisibility(View.GONE);
    		linearLayout.setVisibility(View.GONE);
    	}
        linearLayout.addView(son_view);
        all_select_button = (TextView) son_view.findViewById(R.id.selected_all);
        all_select_button.setOnClickListener(this);
        mPgBotton = (Button) son_view.findViewById(R.id.injection_PG);
        mPgBotton.setOnClickListener(this);
		if (mAdapter == null) {
			mAdapter = new RemindPGAdapter(getActivity(), groupData, childData);
		}
		mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int pos) {
				groupExpandedPosition(pos);

			}
		});
        // A tapped item toggles its selection and the list is redrawn.
        mAdapter.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
			@Override
			public void onCattleListDelete(int position) {
				selectItemPosition(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		expandableListView.setAdapter(mAdapter);
		refresh();
	}
	
	@Override
	protected void refresh() {
		// Empty selection disables the action and dims its text, which also keeps onClick from
		// reaching selected_items.get(0) on an empty list.
		if (selected_items.size() <= 0){
			mPgBotton.setEnabled(false);
			mPgBotton.setTextColor(getResources().getColor(R.color.fort_green_btn_text));
		} else {
			mPgBotton.setEnabled(true);
			mPgBotton.setTextColor(getResources().getColor(R.color.white));
		}
		super.refresh();
	}
	
	@Override
	protected void initData() {
		// Starts from the parent's common request parameters and adds only the type.
		Map<String, String> map = initHttpHead();
		map.put("type", "1");
        new InterfaceViaVolleys(getContext()).jsonRequest(
                map,
                HttpUrl.http_event_remind_tq, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                        	// A returnStatus of "500" is reported with no_net_status(true); every
                        	// other status is parsed as data.
                        	if (response.getString("returnStatus").equals("500"))
                        		no_net_status(true);
                        	else {
                        		JSONArray jsonArray = response.getJSONArray("rows");
                        		int length = jsonArray.length();
                        		// An empty result only matters on the first page, where the dialog
                        		// closes and the empty view shows; an empty later page leaves the
                        		// screen as it was.
                        		if (length == 0) {
                        			if (page == 1){
                                        dialog.dismiss();
                                        no_data.setVisibility(View.VISIBLE);
                                    }
                        		} else {
                        			no_data.setVisibility(View.GONE);
                        			for (int i = 0 ; i < length ; i ++) {
                        				// Any missing required field here throws and lands in the
                        				// catch, so rows already appended stay in groupData and
                        				// the adapter is not notified.
                        				JSONObject item = jsonArray.getJSONObject(i);
                        				CowMessage cowMessage = new CowMessage();
                        				cowMessage.setId(item.getString("cattleId"));
                        				cowMessage.setCowNo(item.getString("cowId"));
                        				cowMessage.setCowType(item.getString("cowTypeStr"));
                        				cowMessage.setGroupName(item.getString("groupName"));
                        				// remindId uses optString, so a missing value becomes an
                        				// empty string instead of failing the row.
                        				cowMessage.setRemindId(item.optString("remindId"));
                        				cowMessage.setFzzt(item.getString("fzzt"));
                        				cowMessage.setIs_check("false"); //默认不选中
                        				cowMessage.setRemindKind(item.getString("remindKind"));
                        				cowMessage.setRemindDate(item.getString("remindDate"));
                        				groupData.add(cowMessage);
                        				// Must run right after the add above, since a failure
                        				// there removes this last CowMessage to keep the two lists
                        				// index-aligned.
                        				initHttpChildData(item);
                        			}
                        			initHttpAdapter();
                        			dialog.dismiss();
                        		}
                        	}
						} catch (Exception e) {
							// Catches both JSON and other runtime errors from parsing and shows
							// the failure state with false.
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
    protected void initHttpChildData(JSONObject child) {
		// Collects the detail shown under one cow; dayHeat is optional, and the other three fields
		// are required.
		Map<String, String> map = new HashMap<String, String>();
        try {
			map.put("lactationDay", child.getString("lactationDay")) ;
			map.put("dayHeat", child.optString("dayHeat")) ;
			map.put("remindKind", child.getString("remindKind")) ;
			map.put("remindDate", child.getString("remindDate")) ;
			childData.add(map);
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Undoes the groupData append made just before this call. For example, if three rows
			// come back and the second lacks lactationDay, both lists end with two entries that
			// still line up.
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
		// Reloads through the parent each time the fragment comes back to the foreground.
		loadView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.injection_PG:
			// checkRemindKind gates the batch; if it passes, the first item's remind kind is sent
			// as the kind for all selected cattle, together with the whole selection. Otherwise a
			// toast explains that the kinds must match.
			if (checkRemindKind(selected_items)){
				UMengCounts.onWorkEvent(getActivity(),
						"remind_PG");
				Intent insemination_intent = new Intent(getActivity(),
						PGActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("remind_input", true);
				bundle.putParcelableArrayList("cattles", selected_items);
				bundle.putString("remind_kind", selected_items.get(0).getRemindKind());
				insemination_intent.putExtras(bundle);
				startActivityForResult(insemination_intent, 106);
			} else 
				ToastUtil.showShortToast(getActivity(), R.string.same_remind_kind);
			break;
		case R.id.selected_all:
			selectAllItem();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
