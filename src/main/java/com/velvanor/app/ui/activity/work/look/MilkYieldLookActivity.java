/*
 * Lists the per-cow milk yields of one batch, which the caller passes as a BatchToBeCompletedItem.
 * The header shows its date, shift and batch. initData fetches the rows from the server into
 * milkYieldLookItems, which the adapter shows. Each row's swipe menu either opens the modify
 * screen or shows a delete confirm dialog. The tapped row is remembered in position for the
 * dialog's ok button. A successful modify reloads the list, and leaving the page by any path
 * reports RESULT_OK.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.ObjectClass.MilkYieldLookItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.MilkYieldModifyActivity;
import com.velvanor.app.ui.adapter.MilkYieldLookListAdapter;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilkYieldLookActivity extends AmncActivity implements View.OnClickListener {

	/**
	 * Shared with the adapter, so it is cleared and refilled in place and never reassigned.
	 */
	private ArrayList<MilkYieldLookItem> milkYieldLookItems=new ArrayList<>();
	private MilkYieldLookListAdapter milkYieldLookListAdapter;
	private BatchToBeCompletedItem batchToBeCompletedItem;
	private String mPageName="MilkYieldLookActivity";
	/**
	 * Row chosen in the swipe menu; -1 until a menu item is tapped, and modify_milk and the ok
	 * button do nothing while it is -1.
	 */
	private int position=-1;
	private Dialog dialog = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_milk_yield_look);
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView milk_date=(TextView)findViewById(R.id.milk_date);
		TextView milk_banci=(TextView)findViewById(R.id.milk_banci);
		TextView milk_pici=(TextView)findViewById(R.id.milk_pici);
		batchToBeCompletedItem=(BatchToBeCompletedItem)getIntent().getSerializableExtra("milk_yield");
		milk_date.setText(batchToBeCompletedItem.getJinaiDate());
		milk_banci.setText(batchToBeCompletedItem.getBanci());
		milk_pici.setText(batchToBeCompletedItem.getPici());
		SwipeMenuListView mListView=(SwipeMenuListView)findViewById(R.id.list_daiwancheng);
		milkYieldLookListAdapter=new MilkYieldLookListAdapter(this,milkYieldLookItems);
		mListView.setAdapter(milkYieldLookListAdapter);
		initData();

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Menu slot 0 is modify and slot 1 is delete; onMenuItemClick switches on this
				// order.
				SwipeMenuItem open_milk_modify_item = new SwipeMenuItem(getApplicationContext());
				open_milk_modify_item.setBackground(new ColorDrawable(Color.rgb(0xC9,
					0xC9, 0xCE)));
				// set item width
				open_milk_modify_item.setWidth(dp2px(90));
				// set item icon
				open_milk_modify_item.setIcon(R.drawable.milk_modify_selector);
				// add to menu
				menu.addMenuItem(open_milk_modify_item);

				SwipeMenuItem delete_item = new SwipeMenuItem(getApplicationContext());
				delete_item.setBackground(new ColorDrawable(Color.rgb(0xF9,
					0x3F, 0x25)));
				// set item width
				delete_item.setWidth(dp2px(90));
				// set item icon
				delete_item.setIcon(R.drawable.milk_delete_seletor);
				// add to menu
				menu.addMenuItem(delete_item);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Stored before the action so that the dialog's ok button, handled later in
				// onClick, deletes the same row.
				MilkYieldLookActivity.this.position = position;
				switch (index) {
					case 0:
						modify_milk();
						break;
					case 1:
						// This activity is the dialog's listener, so ok and cancel reach onClick.
						dialog = DialogUtil.getDialogView(MilkYieldLookActivity.this, MilkYieldLookActivity.this.getString(R.string.delete_tishi), MilkYieldLookActivity.this.getString(R.string.neirong_delete), MilkYieldLookActivity.this);// 显示自定义提示框
						break;
				}
			}
		});
	}

	/**
	 * The batch is looked up by its milk amount id, shift and batch number taken from the intent
	 * item.
	 */
	private void initData() {
		Map < String, String > map = new HashMap<>();
		map.put("milkAmountId",batchToBeCompletedItem.getMilkAmountId());
		map.put("banci", batchToBeCompletedItem.getBanci());
		map.put("batchNum", batchToBeCompletedItem.getPici());
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_preciseFindSingleYield, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String returnStatus=response.getString("returnStatus");
					if(returnStatus.equals("500")){
						ToastUtil.showShortToast(MilkYieldLookActivity.this,"网络请求失败！");
					}else{
						// Any status other than 500 is read as a success array. The list is
						// cleared first so that a reload after a modify replaces the rows rather
						// than adding to them.
						JSONArray array=response.getJSONArray("returnMessage");
						int len=array.length();
						milkYieldLookItems.clear();
						for(int i=0;i<len;i++){
							JSONObject jsonObject=array.getJSONObject(i);
							MilkYieldLookItem item=new MilkYieldLookItem();
							item.setCattle_num(jsonObject.getString("cowid"));
							item.setCowid(jsonObject.getString("cattleId"));
							item.setId(jsonObject.getString("id"));
							item.setMilkAmountId(jsonObject.getString("milkAmountId"));
							item.setNai_ling(jsonObject.getString("dailyProduced"));
							item.setNai_wei(jsonObject.getString("stageNum"));
							milkYieldLookItems.add(item);
						}
						milkYieldLookListAdapter.notifyDataSetChanged();
					}
				}catch (JSONException e){
					// A malformed reply is reported with the same toast as a network failure.
					ToastUtil.showShortToast(MilkYieldLookActivity.this,"网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(MilkYieldLookActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, including from request 106, re-fetches the whole list from the server.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}

	private void modify_milk(){
		if(position!=-1) {
			Intent modify = new Intent(this, MilkYieldModifyActivity.class);
			Bundle bundle = new Bundle();
			// Request code 106; the edited result comes back through onActivityResult.
			bundle.putSerializable("milk_yield_modify", milkYieldLookItems.get(position));
			modify.putExtras(bundle);
			startActivityForResult(modify, 106);
		}
	}

	private void delete_milk(){
		// The row object is captured now and removed by identity when the reply arrives, so the
		// right row goes even if the list has shifted meanwhile.
		final MilkYieldLookItem item=milkYieldLookItems.get(position);
		Map < String, String > map = new HashMap<>();
		String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		map.put("token", token);
		map.put("milkAmountId", item.getMilkAmountId());
		map.put("id", item.getId());
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_deleteSingleYield, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String returnStatus=response.getString("returnStatus");
					if(returnStatus.equals("500")){
						ToastUtil.showShortToast(MilkYieldLookActivity.this,"网络请求失败！");
					}else{
						JSONObject jsonObject=response.getJSONObject("returnMessage");
						String return_info=jsonObject.getString("success");
						// Only a success of "true" removes the row locally; otherwise the list
						// stays unchanged and no message is shown.
						if(return_info.equals("true")){
							milkYieldLookItems.remove(item);
							milkYieldLookListAdapter.notifyDataSetChanged();
						}
					}
				}catch (JSONException e){
					ToastUtil.showShortToast(MilkYieldLookActivity.this,"网络请求失败,请检查网络！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(MilkYieldLookActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Converts dp to pixels with the screen density; for example, 90 dp at density 3.0 gives 270
	 * px, the width of each swipe button.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				// Back, whether from the icon here or from onBackPressed, always reports RESULT_OK
				// so the caller refreshes.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.cancel:
				dialog.cancel();
				break;
			case R.id.ok:
				if(position!=-1){
					delete_milk();
					// The dialog closes at once and does not wait for the delete reply.
					dialog.cancel();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onResume( ) {
		super.onResume();
		// Page start and end are paired in onResume and onPause under mPageName.
		UMengCounts.onPageStart(mPageName);// 统计页面
		UMengCounts.onResume(this);
	}

	@Override
	protected void onPause( ) {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);
	}

}
