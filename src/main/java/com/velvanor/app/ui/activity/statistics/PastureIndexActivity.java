/*
 * Shows farm indicator rankings for one month as an expandable list, one group per indicator with
 * its detail values as the child. On create it takes the month of the date 30 days before today,
 * shows it as "yyyy-MM" and requests that month's indicators with the stored user token. The date
 * picker reloads the list for any month the user picks. Each successful response refills both
 * parallel lists and builds a new adapter. The adapter's click callback opens a group and
 * collapses the one opened before it, tracked in last_expandable_position.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.PastureIndexItem;
import com.velvanor.app.base.ObjectClass.PastureIndexSonItem;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.PastureIndexExpandableListAdapter;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.DateNoDayDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牧场指标
 */
public class PastureIndexActivity extends BaseActivity implements View.OnClickListener
{

	private TextView date_tex;
	private TextView farm_name;
	private TextView farm_count;

	/**
	 * Parallel lists: index i of pastureIndexItems (rank, name, actual value) and of
	 * pastureIndexSonItems (actual, reference and target values) come from the same listData
	 * entry, and both are cleared and refilled together.
	 */
	private ArrayList<PastureIndexItem> pastureIndexItems;
	private ArrayList<PastureIndexSonItem> pastureIndexSonItems;
	private PastureIndexExpandableListAdapter pastureIndexExpandableListAdapter;
	private ExpandableListView show_pasture_index_list;
	/**
	 * Group last expanded through the adapter callback. It starts at 0, so the first expand
	 * collapses group 0, which has no effect if that group is closed.
	 */
	private int last_expandable_position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pasture_index);

		pastureIndexItems = new ArrayList<PastureIndexItem>();
		pastureIndexSonItems = new ArrayList<PastureIndexSonItem>();

		initView();
	}

	private void initView()
	{
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.date_selsect).setOnClickListener(this);

		date_tex = (TextView) findViewById(R.id.date_tex);
		farm_name = (TextView) findViewById(R.id.farm_name);
		farm_count = (TextView) findViewById(R.id.farm_count);
		show_pasture_index_list = (ExpandableListView) findViewById(R.id.show_pasture_index_list);

		//隐藏ExpandableListView的group指示的箭头
		show_pasture_index_list.setGroupIndicator(null);

		// A lenient Calendar rolls a day number of zero or less back into earlier months. For
		// example, on the 15th of March, 15 - 30 = -15 becomes the 13th of February in a non-leap
		// year, so the month shown is February.
		Calendar c = Calendar.getInstance();
		int days = c.get(Calendar.DATE) - 30;
		c.set(Calendar.DATE, days);

		// Only year and month are kept. The "yyyy-MM-dd" string is split on "-" and the day part
		// is dropped.
		String[] temp = TimeUtil.getDataTime(c.getTimeInMillis(), "yyyy-MM-dd").split("-");
		String date = temp[0] + "-" + temp[1];
		date_tex.setText(date);

		initData(date);
	}

	private void initData(final String date)
	{
		Map<String, String> map = new HashMap<>();
		// The token is sent together with the "yyyy-MM" month string as the request parameters.
		String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		map.put("token", token);
		map.put("dateTime", date);

		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_targetSetGetInfo, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject)
			{
				try
				{
					// Only the status "500" counts as a failure here. Any other value goes on to
					// parse returnMessage, and a missing key throws JSONException, which is caught
					// below.
					if(jsonObject.getString("returnStatus").equals("500"))
						ToastUtil.showShortToast(PastureIndexActivity.this, "网络请求失败！");
					else
					{
						JSONObject object = jsonObject.getJSONObject("returnMessage");
						farm_name.setText(object.getString("farmName"));
						farm_count.setText(object.getString("organiztionName") + "(牧场总数:" + object.getString("farmNumber") + ")");

						JSONArray jsonArray = object.getJSONArray("listData");

						// Clearing first makes a reload replace the previous month's rows instead
						// of appending to them.
						pastureIndexItems.clear();
						pastureIndexSonItems.clear();

						for(int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject object1 = jsonArray.getJSONObject(i);

							PastureIndexItem pastureIndexItem = new PastureIndexItem();
							PastureIndexSonItem pastureIndexSonItem = new PastureIndexSonItem();

							// A non-numeric "pm" throws NumberFormatException. That is not a
							// JSONException, so the handler below does not catch it.
							int rank = Integer.parseInt(object1.getString("pm")); //排名
							// Rank mapping: "12" shows as "12" without highlight, "3" or "10"
							// shows highlighted, and "0" shows an empty rank without highlight. A
							// negative rank falls into the last branch and is highlighted.
							if(rank > 10)
							{
								pastureIndexItem.setRanking(object1.getString("pm"));
								pastureIndexItem.setIs_v_bg(false);
							}
							else if(rank == 10)
							{
								pastureIndexItem.setRanking(object1.getString("pm"));
								pastureIndexItem.setIs_v_bg(true);
							}
							else if(rank == 0)
							{
								pastureIndexItem.setRanking("");
								pastureIndexItem.setIs_v_bg(false);
							}
							else
							{
								pastureIndexItem.setRanking(object1.getString("pm"));
								pastureIndexItem.setIs_v_bg(true);
							}

							pastureIndexItem.setName(object1.getString("data_type_name"));

							String value = object1.getString("practicalNumber"); //实际值
							pastureIndexItem.setValue(value);

							// The same actual value appears in the group row and as the child's
							// completion value.
							pastureIndexSonItem.setCompletion_value(value);

							pastureIndexSonItem.setIndustry_reference_value(object1.getString("defaultNumber")); //同行业参考值
							pastureIndexSonItem.setTarget_value(object1.getString("expectNumber")); //目标值

							pastureIndexItems.add(pastureIndexItem);
							pastureIndexSonItems.add(pastureIndexSonItem);
						}

						// A new adapter is built on every load, so the expand callback is attached
						// again each time.
						pastureIndexExpandableListAdapter = new PastureIndexExpandableListAdapter(PastureIndexActivity.this, pastureIndexItems, pastureIndexSonItems);
						show_pasture_index_list.setAdapter(pastureIndexExpandableListAdapter);
						pastureIndexExpandableListAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
							@Override
							public void onCattleListDelete(int position)
							{
								// An open group just collapses. Otherwise the previously tracked
								// group is collapsed before this one expands and becomes the
								// tracked one.
								if(show_pasture_index_list.isGroupExpanded(position))
									show_pasture_index_list.collapseGroup(position);
								else
								{
									show_pasture_index_list.collapseGroup(last_expandable_position);
									show_pasture_index_list.expandGroup(position);
									last_expandable_position = position;
								}
							}
						});
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					// A malformed response shows the same network message as a Volley request
					// error.
					ToastUtil.showShortToast(PastureIndexActivity.this, "网络请求失败,请检查网络！");
				}
			};
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				ToastUtil.showShortToast(PastureIndexActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.iv_back:
				AppManager.getAppManager().finishActivity(this);
				break;

			case R.id.date_selsect:
				// date_tex always holds "yyyy-MM", set in initView or in onDateSelected, so the
				// split yields the year and month that preset the dialog.
				String[] temp1 = date_tex.getText().toString().split("-");
				DateNoDayDialog dateDialog = new DateNoDayDialog(this, R.style.CustomDialog, temp1[0], temp1[1]);
				dateDialog.show();
				dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
					@Override
					public void onDateSelected(String date)
					{
						// The picked month string is shown and sent to the server unchanged.
						date_tex.setText(date);
						initData(date);
					}
				});
				break;
		}
	}
}
