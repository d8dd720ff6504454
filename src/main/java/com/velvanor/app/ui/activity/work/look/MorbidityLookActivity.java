/*
 * Shows one sickness event fetched from the server by id. The user can delete it after a
 * confirmation dialog, or open an edit screen filled from the values shown. onCreate wires the
 * buttons, hides delete unless the user has the "work_sickness_write" permission, greys out modify
 * when the caller passes limited "0", and then sends the load request. The load response fills the
 * text views and stores server codes in view tags. onClick later reads those texts and tags back
 * to build the edit intent. workLogId, chosen in onCreate, is the id the delete request sends. A
 * successful delete, or an edit screen that returns RESULT_OK (-1), closes this screen with
 * RESULT_OK.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.MorbidityModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MorbidityLookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Name reported to the analytics page counters in onResume and onPause.
	 */
	private final String mPageName = "MorbidityLookActivity";
	/**
	 * Id of the shown event, picked in onCreate from eventId or the cow's id. It stays null if
	 * both are empty, and the delete request then sends a null id.
	 */
	private String workLogId = null;
	/**
	 * Created only by the delete button. The ok and cancel cases call cancel on it, so they depend
	 * on delete having been pressed first.
	 */
	private Dialog dialog = null;
	private TextView tvCowNo;
	private TextView tvCowType;
	private TextView tvCowDes;
	private TextView etAddDate;
	private TextView fuzhen_type;
	private TextView qinai_type;
	private TextView yaowu_type;
	private TextView disease_type;
	private TextView disease_name;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morbidity_look);

		// The caller supplies three extras: the "cattle_details" parcel, the "limited" flag and an
		// optional "eventId".
		final CowMessage cow = getIntent().getParcelableExtra("cattle_details");
		final String limited = getIntent().getStringExtra("limited");
		final String eventId = getIntent().getStringExtra("eventId");
		tvCowNo = (TextView) findViewById(R.id.cattle_num);
		tvCowType = (TextView) findViewById(R.id.cattle_type);
		tvCowDes = (TextView) findViewById(R.id.cattle_group);

		etAddDate = (TextView) findViewById(R.id.et_add_date);

		fuzhen_type = (TextView) findViewById(R.id.morbidity_type);
		qinai_type = (TextView) findViewById(R.id.qinai_type);
		yaowu_type = (TextView) findViewById(R.id.yaowu_type);
		disease_type = (TextView) findViewById(R.id.disease_type);
		disease_name = (TextView) findViewById(R.id.disease_name);

		final Button button_modify = (Button) findViewById(R.id.modify);
		button_modify.setOnClickListener(this);
		final Button kumu_delete = (Button) findViewById(R.id.delete);
		boolean isShowItem = LimitsManager.getLimitsManager(this).isShowItem(
				"work_sickness_write");
		// GONE removes the button from the layout, so it cannot be clicked even though its
		// listener is still attached below.
		if (!isShowItem) {
			kumu_delete.setVisibility(View.GONE);
		}
		kumu_delete.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// Only the exact string "0" disables modify; null or any other value leaves it enabled.
		// Testing for null first keeps equals from being called on null.
		if (limited != null && limited.equals("0")) {
			button_modify.setEnabled(false);
			button_modify.setBackgroundResource(R.color.gray);
		}

		// 从服务器加载数据
		final Map<String, String> params = new HashMap<String, String>();
		// Session token read from stored preferences and sent with both the load request and the
		// delete request.
		final String token = PreferenceHelper.readString(this,
				"app_current_user_info",
				"user_token");
		params.put("token", token);
		// eventId takes precedence. For example, eventId "57" sends id "57" even when the cow has
		// an id of its own. The cow's id is used only when eventId is null or empty.
		if (!StringUtils.isEmpty(eventId)) {
			params.put("id", eventId);
			workLogId = eventId;
		} else if (!StringUtils.isEmpty(cow.getId())) {
			workLogId = cow.getId();
			params.put("id", cow.getId());
		}
		// The request is asynchronous. Until it succeeds the views are blank and the tags are
		// null, so pressing modify early passes empty texts and null codes.
		loadAbortionEvent(params);
	}

	@Override
	public void onClick(final View v) {
		// The cancel and ok ids belong to the dialog's buttons, because this activity is passed to
		// the dialog as its click listener.
		switch (v.getId()) {
		case R.id.iv_back:
			// 102 is the same result that onBackPressed returns, and it differs from the -1 used
			// after a change.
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
			final Map<String, String> params = new HashMap<String, String>();
			final String token = PreferenceHelper.readString(this,
					"app_current_user_info",
					"user_token");
			params.put("token", token);
			// Deletes by the same id that was used to load the record.
			params.put("id", workLogId);
			deleteAbortionEvent(params);
			// The dialog closes as soon as the request is queued. The outcome arrives later in
			// deleteAbortionEvent's listeners.
			dialog.cancel();
			break;
		case R.id.modify:
			final Intent intent = new Intent(this,
					MorbidityModifyActivity.class);
			// Texts come from the views and codes from their tags, both filled by the load
			// response. Casting a null tag to String passes the null through to the extra.
			intent.putExtra("tvCowNo", tvCowNo.getText().toString());
			intent.putExtra("tvCowType", tvCowType.getText().toString());
			intent.putExtra("tvCowDes", tvCowDes.getText().toString());
			intent.putExtra("cowDesID", (String) tvCowDes.getTag());
			intent.putExtra("etAddDate", etAddDate.getText().toString());
			intent.putExtra("workLogId", workLogId);
			intent.putExtra("sicknessNameCode", (String) disease_name.getTag());
			intent.putExtra("sicknessTypeCode", (String) disease_type.getTag());
			intent.putExtra("invasionTypeCode", (String) fuzhen_type.getTag());
			// The request code is not checked in onActivityResult; any result of -1 closes this
			// screen.
			startActivityForResult(intent, 101);
			break;
		}
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes RESULT_OK on to the caller and closes. Any other result code leaves this screen
		// open.
		if (resultCode == -1) {
			setResult(-1);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/**
	 * 从服务器加载发病事件
	 */
	private void loadAbortionEvent(final Map<String, String> params) {
		// Only returnStatus "200" fills the views; other statuses show a generic failure toast,
		// and transport errors show a network toast. getString throws if a key is missing, so the
		// fields before it stay filled, the later ones stay blank, and only a stack trace is
		// printed.
		final InterfaceViaVolleys volley = new InterfaceViaVolleys(this);
		volley.jsonRequest(params, HttpUrl.sicknessQuery,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							final String returnStatus = response
									.getString("returnStatus");
							if (returnStatus.equals("200")) {
								final JSONObject returnMessage = response
										.getJSONObject("returnMessage");
								tvCowNo.setText(returnMessage
										.getString("cowId"));
								tvCowType.setText(returnMessage
										.getString("cattleType"));
								tvCowDes.setText(returnMessage
										.getString("groupName"));
								etAddDate.setText(returnMessage
										.getString("eventDate"));
								disease_name.setText(returnMessage
										.getString("sickness_name"));
								disease_type.setText(returnMessage
										.getString("sickness_type"));
								// The codes ride in the view tags that the edit screen is given.
								tvCowDes.setTag(returnMessage.getString("groupId"));
								disease_name.setTag(returnMessage.getString("sicknessNameCode"));
								disease_type.setTag(returnMessage.getString("sicknessTypeCode"));
								fuzhen_type.setTag(returnMessage.getString("invasionTypeCode"));
								// This view's text is visit_days, while its tag (set above)
								// carries invasionTypeCode for the edit screen.
								fuzhen_type.setText(returnMessage
										.getString("visit_days"));
								qinai_type.setText(returnMessage
										.getString("put_milk_days"));
								// The four drug fields are joined with single spaces and empty
								// ones are kept. For example, "A", "B", "", "" gives "A B"
								// followed by two trailing spaces.
								yaowu_type.setText(returnMessage
										.getString("drug_one")
										+ " "
										+ returnMessage
												.getString("drug_two")
										+ " "
										+ returnMessage
												.getString("drug_three")
										+ " "
										+ returnMessage
												.getString("drug_four"));

							} else {
								ToastUtil.showShortToast(
										MorbidityLookActivity.this, "网络请求失败！");
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						ToastUtil.showShortToast(MorbidityLookActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * 从服务器删除发病事件
	 */
	private void deleteAbortionEvent(final Map<String, String> params) {
		final InterfaceViaVolleys volley = new InterfaceViaVolleys(this);
		// The screen closes with RESULT_OK only when the status is "200" and returnMessage
		// "success" reads as the string "true". Otherwise the server's "info" text is shown as a
		// toast.
		volley.jsonRequest(params, HttpUrl.sicknessDeleteByEventId,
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
										.getString("success");
								final String msg = returnMessage
										.getString("info");
								if (flag.equals("true")) {
									ToastUtil.showShortToast(
											MorbidityLookActivity.this, "删除成功!");
									setResult(-1);
									AppManager.getAppManager().finishActivity(
											MorbidityLookActivity.this);
								} else {
									ToastUtil.showShortToast(
											MorbidityLookActivity.this, msg);
								}
							} else {
								ToastUtil.showShortToast(
										MorbidityLookActivity.this, "网络请求失败！");
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						ToastUtil.showShortToast(MorbidityLookActivity.this,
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
