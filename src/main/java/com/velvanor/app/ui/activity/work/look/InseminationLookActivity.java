/*
 * Shows one insemination record for a cow and lets the user open it for editing or delete it.
 * onCreate wires the buttons, applies the write permission and the limited flag, builds the query
 * map and calls loadInseminationEvent, whose reply both fills the views and builds cowDetailBean.
 * The modify and delete actions depend on that bean, and both do nothing until it has loaded. The
 * caller gets RESULT_OK after a delete or a completed edit, and 102 when the user leaves with
 * back.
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
import com.velvanor.app.base.ObjectClass.CowDetailInsernination;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.InseminationModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InseminationLookActivity extends AmncActivity implements View.OnClickListener {
	/**
	 * Built from the returnMessage of the view request; stays null until a reply with status "200"
	 * arrives. Its cattleId holds the reply's cattleEventId, which the delete request sends.
	 */
	private CowDetailInsernination cowDetailBean;
	/**
	 * Created by the delete case, then cancelled by the cancel and ok cases.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insemination_look);
		CowMessage cowMessage = getIntent().getParcelableExtra("cattle_details");
		String limited = getIntent().getStringExtra("limited");
		String eventId = getIntent().getStringExtra("eventId");
		Button modify = (Button) this.findViewById(R.id.modify);
		modify.setOnClickListener(this);
		Button delete = (Button) this.findViewById(R.id.delete);
		//判断有没有删除权限
		if(!LimitsManager.getLimitsManager(this).isShowItem("work_insemination_write")){
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		//判断是否可修改 0为不可修改
		if (limited!=null&&limited.equals("0")) {
			modify.setEnabled(false);    //不可点击
			modify.setBackgroundResource(R.color.gray);
		}

		Map<String, String> FindById_parmas = new HashMap<String, String>();
		String token = PreferenceHelper.readString(this,
				"app_current_user_info", "user_token");
		FindById_parmas.put("token", token);
		// workLogId comes from the eventId extra when it is non-empty, otherwise from the cow's
		// id; with both empty only the token is sent.
		if (!StringUtils.isEmpty(eventId)) {
			FindById_parmas.put("workLogId", eventId);
		} else if (!StringUtils.isEmpty(cowMessage.getId())) {
			FindById_parmas.put("workLogId", cowMessage.getId());
		}
		loadInseminationEvent(FindById_parmas);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// 102 marks leaving by back, the same code onBackPressed sets, kept apart from
				// RESULT_OK, which is set only after a delete or an edit.
				setResult(102);
				AppManager.getAppManager().finishActivity(this);
				break;
			case R.id.modify:
				// Nothing to edit until the record has loaded.
				if (cowDetailBean == null) {
					break;
				}
				Intent intent = new Intent(this,
						InseminationModifyActivity.class);
				intent.putExtra("cattle_details", cowDetailBean);
				startActivityForResult(intent, 101);
				break;
			case R.id.delete:
				dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", InseminationLookActivity.this);
				break;
			case R.id.cancel:// 取消
				dialog.cancel();
				break;
			case R.id.ok:
				// Confirming before the record has loaded would leave no cattleEventId to send, so
				// the dialog is only closed.
				if (cowDetailBean == null) {
					dialog.cancel();
					break;
				}
				Map<String, String> DeleteById_parmas = new HashMap<String, String>();
				String token = PreferenceHelper.readString(this,
						"app_current_user_info", "user_token");
				DeleteById_parmas.put("token", token);
				DeleteById_parmas.put("cattleEventId", cowDetailBean.getCattleId());
				deleteInseminationEvent(DeleteById_parmas);
				// The dialog is cancelled as soon as deleteInseminationEvent returns, without
				// waiting for the server reply.
				dialog.cancel();
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the workLogId query to http_viewInsemination. On status "200" it reads the nested
	 * returnMessage, stores nine fields in a new cowDetailBean and shows seven of them; semenId
	 * only travels in the bean to the modify screen. Other statuses show a failure toast, while a
	 * JSONException is only printed and shows nothing.
	 */
	private void loadInseminationEvent(Map<String, String> parmas) {
		InterfaceViaVolleys jsonUtils = new InterfaceViaVolleys(this);
		jsonUtils.jsonRequest(parmas, HttpUrl.http_viewInsemination,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String returnStatus = jsonObject.getString("returnStatus");
							if (returnStatus.equals("200")) {
								JSONObject rtMsg = jsonObject.getJSONObject("returnMessage");
								cowDetailBean = new CowDetailInsernination();
								cowDetailBean.setCattleId(rtMsg.getString("cattleEventId"));
								cowDetailBean.setCowId(rtMsg.getString("cowId"));
								cowDetailBean.setCowType(rtMsg.getString("cattleType"));
								cowDetailBean.setGroupName(rtMsg.getString("groupName"));
								cowDetailBean.setDate(rtMsg.getString("inseminationDate"));
								cowDetailBean.setSemenId(rtMsg.getString("semenId"));
								cowDetailBean.setSemenNum(rtMsg.getString("semenNum"));
								cowDetailBean.setSemenType(rtMsg.getString("semenType"));
								cowDetailBean.setSemenInventory(rtMsg
										.getString("semenInventory"));

								TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
								TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
								TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
								TextView etAddDate = (TextView) findViewById(R.id.et_add_date);
								TextView tvInseminationNo = (TextView) findViewById(R.id.insemination_num);
								TextView tvInseminationType = (TextView) findViewById(R.id.insemination_type);
								TextView tvInseminationSurplus = (TextView) findViewById(R.id.insemination_surplus);

								tvCowNo.setText(rtMsg.getString("cowId"));
								tvCowType.setText(rtMsg.getString("cattleType"));
								tvCowDes.setText(rtMsg.getString("groupName"));
								etAddDate.setText(rtMsg.getString("inseminationDate"));

								tvInseminationNo.setText(rtMsg.getString("semenNum"));
								tvInseminationType.setText(rtMsg.getString("semenType"));
								tvInseminationSurplus.setText(rtMsg.getString("semenInventory"));
							} else {
								ToastUtil.showShortToast(InseminationLookActivity.this, "网络请求失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(InseminationLookActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * Sends the token and cattleEventId to http_deleteInsemination. The returnMessage carries flag
	 * and msg as strings, and only the exact text "true" counts as success and closes the screen
	 * with RESULT_OK; otherwise msg is shown and the screen stays open.
	 */
	private void deleteInseminationEvent(Map<String, String> parmas) {
		InterfaceViaVolleys jsonUtils = new InterfaceViaVolleys(this);
		jsonUtils.jsonRequest(parmas, HttpUrl.http_deleteInsemination,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String returnStatus = jsonObject.getString("returnStatus");
							if (returnStatus.equals("200")) {
								JSONObject rtMsg = jsonObject.getJSONObject("returnMessage");
								String flag = rtMsg.getString("flag");
								String msg = rtMsg.getString("msg");
								if (flag.equals("true")) {
									ToastUtil.showShortToast(InseminationLookActivity.this,
											"删除成功!");
									setResult(RESULT_OK);
									AppManager.getAppManager().finishActivity(InseminationLookActivity.this);
								} else {
									ToastUtil.showShortToast(InseminationLookActivity.this,msg);
								}
							} else {
								ToastUtil.showShortToast(InseminationLookActivity.this,"网络请求失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(InseminationLookActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	@Override
	public void onBackPressed() {
		// System back sets the same 102 code as the back icon and finishes through AppManager
		// without calling super.
		setResult(102);
		AppManager.getAppManager().finishActivity(InseminationLookActivity.this);
	}

	/**
	 * Page name given to UMengCounts so the page start in onResume and the page end in onPause
	 * pair up for this screen.
	 */
	private final String mPageName = "InseminationLookActivity";
	@Override
	protected void onResume() {
		super.onResume();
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
