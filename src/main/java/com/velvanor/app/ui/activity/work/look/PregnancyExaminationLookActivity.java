/*
 * Shows one pregnancy-check record fetched from the server and lets the user edit or delete it.
 * onCreate builds a request from the launching intent's event id or the cow's id and calls
 * loadPregnancyExaminationEvent. Its success callback both fills the screen and stores the record
 * in cowDetailBean. That stored bean is the state the later actions depend on: the modify button
 * hands it to the edit screen, and the delete confirmation reads its cattle event id. A RESULT_OK
 * coming back from the edit screen or from a successful delete is passed on to the caller before
 * this screen closes.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailPregnancy;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.PregnancyExaminationModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PregnancyExaminationLookActivity extends AmncActivity implements View.OnClickListener {
	/**
	 * Holds null until a load succeeds; it is the only source of the id used for deletion and of
	 * the data handed to the edit screen.
	 */
	private CowDetailPregnancy cowDetailBean;//普通的事件bean
	private Dialog dialog = null;

	private final String mPageName = "PregnancyExaminationLookActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_examination_look);

		CowMessage cowMessage = this.getIntent().getParcelableExtra("cattle_details");
		String limited = getIntent().getStringExtra("limited");//是否显示编辑按钮
		String eventId = getIntent().getStringExtra("eventId");

		Button button_modify = (Button) findViewById(R.id.modify);
		button_modify.setOnClickListener(this);

		Button delete = (Button) findViewById(R.id.delete);
		// The listener stays attached even when the button is hidden; hiding it is what keeps
		// users without the write permission from opening the delete dialog.
		if(!LimitsManager.getLimitsManager(PregnancyExaminationLookActivity.this).isShowItem("work_pregnancyInspection_write")){//没有删除权限
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(this);

		//判断是否显示编辑按钮
		if(limited != null && limited.equals("0"))
		{
			// Reached only when the intent carried exactly "0"; a missing extra or any other value
			// leaves editing enabled.
			button_modify.setEnabled(false);
			button_modify.setBackgroundResource(R.color.gray);
		}

		Map<String,String> map = new HashMap<>();
		String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		map.put("token", token);

		// The explicit eventId extra wins over the cow's id; if both are empty, no workLogId is
		// sent and only the token goes out.
		if(!StringUtils.isEmpty(eventId)){
			map.put("workLogId", eventId);
		}else if (!StringUtils.isEmpty(cowMessage.getId())){
			map.put("workLogId", cowMessage.getId());
		}

		loadPregnancyExaminationEvent(map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child returning RESULT_OK makes this screen
		// report RESULT_OK and close. In practice that child is the edit screen started with 101.
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			AppManager.getAppManager().finishActivity(PregnancyExaminationLookActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Leaving by the back icon sets result code 102, the same code onBackPressed sets,
				// so the caller sees one code for either way out.
				setResult(102);
				AppManager.getAppManager().finishActivity(PregnancyExaminationLookActivity.this);
				break;
			case R.id.modify:
				Intent intent = new Intent(this, PregnancyExaminationModifyActivity.class);
				// Passes whatever the last successful load stored; before that the value is null.
				intent.putExtra("cattle_details", cowDetailBean);
				startActivityForResult(intent, 101);
				break;
			case R.id.delete:
				// The dialog gets this activity as its listener, so its cancel and ok buttons
				// arrive below as R.id.cancel and R.id.ok.
				dialog = DialogUtil.getDialogView(PregnancyExaminationLookActivity.this, "删除:", "确定要删除本条记录吗?", this);
				break;
			case R.id.cancel:
				dialog.cancel();
				break;
			case R.id.ok:
				Map<String,String> map = new HashMap<>();
				String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
				map.put("token", token);
				// Without a loaded record there is no event id to delete, so the user sees a
				// failure toast and nothing is sent.
				if (cowDetailBean == null) {
					ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "网络请求失败！");
					dialog.cancel();
					break;
				}
				// The id comes from the cattleEventId field of the loaded record, not from the
				// intent, so deletion targets the record the screen displays.
				map.put("cattleEventId", cowDetailBean.getCattleId());
				deletePregnancyExaminationEvent(map);
				// The request is asynchronous, so the dialog closes right away and the result
				// arrives later in deletePregnancyExaminationEvent's listener.
				dialog.cancel();
				break;
			default:
				break;
		}
	}

	/**
	 * 查询事件详情
	 */
	private void loadPregnancyExaminationEvent(Map<String,String> map){
		InterfaceViaVolleys jsonVS = new InterfaceViaVolleys(this);

		jsonVS.jsonRequest(map, HttpUrl.http_viewAsCheck, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						try {
							// Status is compared as a string and the record sits under
							// returnMessage; any other status only shows a toast and leaves
							// cowDetailBean as it was.
							if (obj.getString("returnStatus").equals("200")) {
								JSONObject jsonObj = obj.getJSONObject("returnMessage");
								cowDetailBean = new CowDetailPregnancy();
								cowDetailBean.setCattleId(jsonObj.getString("cattleEventId"));
								cowDetailBean.setCowId(jsonObj.getString("cowId"));
								cowDetailBean.setCowType(jsonObj.getString("cattleType"));
								cowDetailBean.setGroupName(jsonObj.getString("groupName"));
								cowDetailBean.setDate(jsonObj.getString("asCheckDate"));
								// The bean keeps the raw asCheckResult value, which is what the
								// edit screen receives, while the screen below shows
								// asCheckResultName instead.
								cowDetailBean.setAsCheckResult(jsonObj.getString("asCheckResult"));

								// 放入控件
								TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
								TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
								TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
								TextView etAddDate = (TextView) findViewById(R.id.et_add_date);
								TextView tvPregnancyType = (TextView) findViewById(R.id.pregnancy_type);
								tvCowNo.setText(jsonObj.getString("cowId"));
								tvCowType.setText(jsonObj.getString("cattleType"));
								tvCowDes.setText(jsonObj.getString("groupName"));
								etAddDate.setText(jsonObj.getString("asCheckDate"));
								tvPregnancyType.setText(jsonObj.getString("asCheckResultName"));

							} else {
								ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "网络请求失败！");
							}
						}catch (JSONException e) {
								e.printStackTrace();
							}


					}
				},new Response.ErrorListener() {
				    @Override
				     public void onErrorResponse(VolleyError error) {
							ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "网络请求失败,请检查网络！");
						 }
				});
	}

	/**
	 * 删除事件
	 */
	private void deletePregnancyExaminationEvent(Map<String,String> map){
		InterfaceViaVolleys jsonVS = new InterfaceViaVolleys(this);

		jsonVS.jsonRequest(map, HttpUrl.http_deleteAsCheck, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						try {
							if (obj.getString("returnStatus").equals("200")) {
								JSONObject jsonObj = obj.getJSONObject("returnMessage");
								// flag is compared with the string "true"; on anything else the
								// server's msg text is shown and the screen stays open.
								String flag = jsonObj.getString("flag");
								String msg = jsonObj.getString("msg");
								if(flag.equals("true")){
									ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "删除成功!");
									// Reports RESULT_OK, the same code an accepted edit passes on
									// through onActivityResult.
									setResult(RESULT_OK);
									AppManager.getAppManager().finishActivity(PregnancyExaminationLookActivity.this);
								}else{
									ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, msg);
								}

							} else {
								ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "网络请求失败！");
							}
						}catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "网络请求失败！");
						}


					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(PregnancyExaminationLookActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	@Override
	public void onBackPressed() {
		setResult(102);
		AppManager.getAppManager().finishActivity(PregnancyExaminationLookActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are both keyed by mPageName and pair across onResume and onPause, so
		// every visit is opened and closed under the same name.
		UMengCounts.onPageStart(mPageName);
		UMengCounts.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);
	}
}
