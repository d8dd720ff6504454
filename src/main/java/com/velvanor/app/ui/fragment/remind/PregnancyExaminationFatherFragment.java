/*
 * Backs the pregnancy-check reminder list pages: it puts a bottom action bar with a select-all
 * toggle and two result buttons under the inherited expandable list, fills list rows from server
 * JSON, and posts a result for the chosen cattle to the server. Subclasses hook in through
 * initViewSon, which must call initView with their empty-text id. initView then builds the bar and
 * adapter and calls refresh, which needs the buttons already found. After a successful post,
 * loadView reloads the list and refreshNum fetches four per-stage counts and broadcasts them to
 * the hosting tab page.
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
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.remind.RemindPExaminationAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//妊检
public abstract class PregnancyExaminationFatherFragment extends
		RemindManySelectedFragment {
	/**
	 * Created by the first initView call and reused afterwards, so later calls only re-attach its
	 * listeners and set it on the list again.
	 */
	protected RemindPExaminationAdapter remindExpandableListAdapter = null; // 展开的自定义列表的适配器

	protected Button pregnancy_examination_1, pregnancy_examination_2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view is built first; initViewSon then runs against it so each subclass can call
		// initView with its own string id.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initViewSon(view);
		return view;
	}

	protected void initView(int string_id,View view2) {
		super.initView(string_id);
		LinearLayout linearLayout =(LinearLayout) view2.findViewById(R.id.bottom_view);
		// Clearing the container first keeps repeated initView calls from stacking a second action
		// bar into it.
		linearLayout.removeAllViews();
		View son_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_pregnancy_examination_one, null);
		// Without this permission the bar and its container are hidden, but the bar is still added
		// and its buttons still found, so refresh and onClick work on non-null fields.
		if (!LimitsManager.getLimitsManager(getActivity()).isShowItem(
				"remind_pregnancyInspection_write")) {
			son_view.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
		linearLayout.addView(son_view);
		all_select_button = (TextView) son_view
				.findViewById(R.id.selected_all);
		all_select_button.setOnClickListener(this);
		pregnancy_examination_1 = (Button) son_view
				.findViewById(R.id.pregnancy_examination_1);
		pregnancy_examination_1.setOnClickListener(this);

		pregnancy_examination_2 = (Button) son_view
				.findViewById(R.id.pregnancy_examination_2);
		pregnancy_examination_2.setOnClickListener(this);

		if (remindExpandableListAdapter == null) {
			remindExpandableListAdapter = new RemindPExaminationAdapter(
					getActivity(), groupData, childData);
		}

		// One listener forwards the position to groupExpandedPosition; the other, set below,
		// passes it to selectItemPosition and then redraws the list.
		remindExpandableListAdapter
				.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
					public void onCattleListDelete(int position) {
						groupExpandedPosition(position);
					}
				});

		remindExpandableListAdapter
				.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {
					public void onCattleListDelete(int position) {
						selectItemPosition(position);
						remindExpandableListAdapter.notifyDataSetChanged();
					}
				});

		expandableListView.setAdapter(remindExpandableListAdapter);

		refresh();
	}

	protected void refresh() {
		// With an empty selection both result buttons are disabled and greyed, so pregnancy cannot
		// be triggered with no ids to send.
		if (selected_items.size() <= 0) {
			pregnancy_examination_2.setEnabled(false);
			pregnancy_examination_1.setEnabled(false);
			pregnancy_examination_1.setTextColor(getResources().getColor(
					R.color.fort_green_btn_text));
			pregnancy_examination_2.setTextColor(getResources().getColor(
					R.color.fort_green_btn_text));
		} else {
			pregnancy_examination_1.setEnabled(true);
			pregnancy_examination_2.setEnabled(true);
			pregnancy_examination_1.setTextColor(getResources().getColor(
					R.color.white));
			pregnancy_examination_2.setTextColor(getResources().getColor(
					R.color.white));
		}
		super.refresh();
	}

	@Override
	protected void initHttpChildData(JSONObject jsonObject) {
		try {
			// All four fields are read before the row is added, so a response missing any of them
			// raises JSONException and leaves childData unchanged instead of adding a partial row.
			Map<String, String> map = new HashMap<String, String>();
			map.put("parity_input", jsonObject.getString("parity"));
			map.put("artificial_insemination_input",
					jsonObject.getString("recentSpermDate"));
			map.put("days_after_insemination_input",
					jsonObject.getString("inseminationQueenDays"));
			map.put("type_of_pregnancy_input",
					jsonObject.getString("asCheckType"));
			childData.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initHttpAdapter() {
		remindExpandableListAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The two buttons differ only in the analytics event name and the result code passed to
		// pregnancy.
		case R.id.pregnancy_examination_1:
			UMengCounts.onWorkEvent(getActivity(), "remind_pregnancy_add");
			pregnancy("059001");
			break;
		case R.id.pregnancy_examination_2:
			UMengCounts.onWorkEvent(getActivity(), "remind_pregnancy_minus");
			pregnancy("059002");
			break;
		// selectAllItem works on inherited selection state, so the adapter is then told to redraw.
		case R.id.selected_all:
			selectAllItem();
			remindExpandableListAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Posts one result for every selected animal in a single request; the ids are joined with
	 * commas in selection order, so ids 12, 34 and 56 become "12,34,56".
	 */
	private void pregnancy(String type) {
		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(getActivity(),
				"app_current_user_info",
				"user_token");
		map.put("token", token);
		int int_length = selected_items.size();
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < int_length; i++) {
			str.append(selected_items.get(i).getId());
			if (i < int_length - 1) {
				str.append(",");
			}
		}
		map.put("cattleIds", str.toString());
		map.put("regnancyInspectionResult", type);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
				getContext());
		interfaceViaVolleys.jsonRequest(map,
				HttpUrl.http_buttonRegnancyInspection,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// A returnStatus of "500" goes to no_net_status(true); any other
							// status is read as a returnMessage whose flag picks the toast, and a
							// flag other than "true" or "false" does nothing.
							if (jsonObject.getString("returnStatus").equals(
									"500")) {
								no_net_status(true);
							} else {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("returnMessage");
								if (jsonObject2.getString("flag").equals(
										"false")) {
									ToastUtil.showShortToast(getContext(),
											jsonObject2.getString("msg"));
								} else if (jsonObject2.getString("flag").equals(
										"true")) {
									ToastUtil.showShortToast(getContext(),
											"操作成功！");
									// Reloading on success refreshes the list and, through
									// loadView, the per-stage counts as well.
									loadView();
								}
							}
						} catch (JSONException e) {
							// A malformed body is handled like a network failure, through
							// no_net_status(false).
							no_net_status(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						no_net_status(false);
					}
				});
	}

	protected abstract void initViewSon(View view);

	@Override
	protected void loadView() {
		// Runs on every reload, so the stage counts are requested again each time the list is
		// reloaded.
		refreshNum();
		super.loadView();
	}

	/**
	 * Fetches the four per-stage counts and rebroadcasts them under the action
	 * "PregnancyExaminationFatherFragment", which PregnancyExaminationFragment's receiver shows in
	 * its tab number fields. Only a "200" status is handled; other statuses, bad JSON and network
	 * errors are all dropped silently.
	 */
	protected void refreshNum() {
		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(getActivity(),
				"app_current_user_info",
				"user_token");
		map.put("token", token);
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
				getContext());
		interfaceViaVolleys.jsonRequest(map,
				HttpUrl.http_remindAsCheckNumber, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if (jsonObject
									.getString(
											"returnStatus")
									.equals("200")) {
								JSONObject jsonObjectChild = jsonObject
										.getJSONObject("returnMessage");
								Intent intent = new Intent();
								intent.putExtra("one",
										jsonObjectChild.getString("chuJian"));
								intent.putExtra("two",
										jsonObjectChild.getString("fuJian"));
								intent.putExtra("three",
										jsonObjectChild.getString("erCiFuJian"));
								intent.putExtra("four",
										jsonObjectChild.getString("sanCiFuJian"));
								intent.setAction("PregnancyExaminationFatherFragment");
								// The response can arrive after the fragment has left its
								// activity, when there is no context to broadcast from.
								if (getActivity()!=null) {
									getActivity().sendBroadcast(intent);
									UIUtil.updateRemind(getActivity());
								}
							}
						} catch (JSONException e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
	}

}
