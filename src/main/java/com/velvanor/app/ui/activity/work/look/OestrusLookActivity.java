/*
 * Shows one heat event fetched from the server, with a delete action behind a confirmation dialog
 * and an edit action. onCreate hides delete unless the user has the "work_heat_write" permission,
 * disables modify when the caller passes limited "0", and then sends the load request. The
 * response builds a CowDetailOestrus into cowDetailBean and fills the views. The ok and modify
 * handlers do nothing beyond closing the dialog until that bean exists. Delete sends the event id
 * held in the bean, and edit passes the whole bean. A successful delete, or an edit screen
 * returning RESULT_OK (-1), closes this screen with RESULT_OK.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailOestrus;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.OestrusModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OestrusLookActivity extends AmncActivity implements
		View.OnClickListener {
	/**
	 * Name reported to the analytics page counters in onResume and onPause.
	 */
	private final String mPageName = "OestrusLookActivity";
	/**
	 * Set by the delete button. The ok and cancel cases call cancel on it, so they depend on
	 * delete having been pressed first.
	 */
	private Dialog dialog = null;
	/**
	 * Null until a "200" response arrives. It is assigned before its fields are parsed, so a
	 * missing key in the response leaves a partly filled bean that is not null.
	 */
	private CowDetailOestrus cowDetailBean;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oestrus_look);

		final CowMessage cow = getIntent().getParcelableExtra("cattle_details");
		final String limited = getIntent().getStringExtra("limited");
		final String eventId = getIntent().getStringExtra("eventId");
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		final Button button_modify = (Button) findViewById(R.id.modify);
		button_modify.setOnClickListener(this);
		final Button delete = (Button) findViewById(R.id.delete);
		boolean isShowItem = LimitsManager.getLimitsManager(this).isShowItem(
				"work_heat_write");
		if (!isShowItem) {
			// GONE removes the button from the layout, so it cannot be clicked even though its
			// listener is still attached.
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(this);
		// Only the exact string "0" disables modify. Testing for null first keeps equals from
		// being called on null.
		if (limited != null && limited.equals("0")) {
			button_modify.setEnabled(false);
			button_modify.setBackgroundResource(R.color.gray);
		}

		// 展示数据
		final Map<String, String> params = new HashMap<String, String>();
		final String token = PreferenceHelper.readString(this,
				"app_current_user_info",
				"user_token");
		params.put("token", token);
		// The query key here is "workLogId". eventId wins over the cow's id, and neither is kept
		// in a field, because delete later uses the id the server returns.
		if (!StringUtils.isEmpty(eventId)) {
			params.put("workLogId", eventId);
		} else if (!StringUtils.isEmpty(cow.getId())) {
			params.put("workLogId", cow.getId());
		}
		loadOestrusEvent(params);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the edit screen's RESULT_OK on to the caller and closes; other result codes leave
		// this screen open.
		if (resultCode == -1) {
			setResult(-1);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 102 matches onBackPressed and differs from the -1 returned after a change.
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.delete:
			dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?",
					this);
			break;
		case R.id.cancel:
			dialog.cancel();
			break;
		case R.id.ok:
			// If the record never loaded, confirming only closes the dialog and sends no request.
			if (cowDetailBean == null) {
				dialog.cancel();
				break;
			}
			final Map<String, String> params = new HashMap<String, String>();
			final String token = PreferenceHelper.readString(this,
					"app_current_user_info",
					"user_token");
			params.put("token", token);
			// getCattleId holds the response's "cattleEventId" (see loadOestrusEvent), so the
			// event id is what gets sent.
			params.put("cattleEventId", cowDetailBean.getCattleId());
			deleteOestrusEvent(params);
			dialog.cancel();
			break;
		case R.id.modify:
			// Nothing to edit until the record has loaded.
			if (cowDetailBean == null) {
				break;
			}
			final Intent intent = new Intent(this, OestrusModifyActivity.class);
			// The whole bean travels as one extra, which needs CowDetailOestrus to match a
			// Parcelable or Serializable putExtra overload.
			intent.putExtra("cattle_details", cowDetailBean);
			startActivityForResult(intent, 101);
			break;
		}

	}

	/**
	 * 从服务器查询发情事件
	 */
	private void loadOestrusEvent(final Map<String, String> params) {
		final InterfaceViaVolleys volley = new InterfaceViaVolleys(this);
		// Only returnStatus "200" builds the bean and fills the views; other statuses show a
		// generic failure toast, and transport errors show a network toast. A missing key throws
		// JSONException, and the views after that point stay blank.
		volley.jsonRequest(params, HttpUrl.http_event_write_viewheat,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							final String returnStatus = response
									.getString("returnStatus");
							if (returnStatus.equals("200")) {
								final JSONObject returnMessage = response
										.getJSONObject("returnMessage");
								cowDetailBean = new CowDetailOestrus();
								cowDetailBean.setCattleId(returnMessage
										.getString("cattleEventId"));
								cowDetailBean.setCowId(returnMessage
										.getString("cowId"));
								cowDetailBean.setCowType(returnMessage
										.getString("cattleType"));
								cowDetailBean.setGroupName(returnMessage
										.getString("groupName"));
								cowDetailBean.setDate(returnMessage
										.getString("heatDate"));
								cowDetailBean.setTime(returnMessage
										.getString("heatTime"));

								// The views are looked up on each response rather than kept in
								// fields, because only this method writes to them.
								final TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
								final TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
								final TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
								final TextView etAddDate = (TextView) findViewById(R.id.et_add_date);
								final TextView etAddTime = (TextView) findViewById(R.id.et_add_time);
								tvCowNo.setText(returnMessage.getString("cowId"));
								tvCowType.setText(returnMessage
										.getString("cattleType"));
								tvCowDes.setText(returnMessage
										.getString("groupName"));
								etAddDate.setText(returnMessage
										.getString("heatDate"));
								etAddTime.setText(returnMessage
										.getString("heatTime"));

							} else {
								ToastUtil.showShortToast(
										OestrusLookActivity.this, "网络请求失败！");
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						ToastUtil.showShortToast(OestrusLookActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * 从服务器删除发情事件
	 */
	private void deleteOestrusEvent(final Map<String, String> params) {
		final InterfaceViaVolleys volley = new InterfaceViaVolleys(this);
		// This delete reads "flag" and "msg" from returnMessage. The screen closes with RESULT_OK
		// only when flag is the string "true"; otherwise msg is shown.
		volley.jsonRequest(params, HttpUrl.http_event_write_deleteheat,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							final String returnStatus = response
									.getString("returnStatus");
							if (returnStatus.equals("200")) {
								final JSONObject returnMessage = response
										.getJSONObject("returnMessage");
								final String flag = returnMessage
										.getString("flag");
								final String msg = returnMessage
										.getString("msg");
								if (flag.equals("true")) {
									ToastUtil.showShortToast(
											OestrusLookActivity.this, "删除成功!");
									setResult(-1);
									AppManager
											.getAppManager()
											.finishActivity(
													OestrusLookActivity.this);
								} else {
									ToastUtil.showShortToast(
											OestrusLookActivity.this, msg);
								}
							} else {
								ToastUtil.showShortToast(
										OestrusLookActivity.this, "网络请求失败！");
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						ToastUtil.showShortToast(OestrusLookActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back navigation returns 102, the same as the back arrow.
		setResult(102);
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 统计分析:页面统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so the time on this page is counted.
		UMengCounts.onPageStart(mPageName);
		UMengCounts.onResume(this);
	}

	/**
	 * 统计分析:页面统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);
	}
}
