/*
 * Shows one abortion event fetched from the server and lets the user edit or delete it. onCreate
 * builds a request map holding the token and a workLogId and passes it to loadAbortionEvent, whose
 * success handler fills cowDetailBean and the text views. Modify and delete both need that bean,
 * so they do nothing until a load succeeds. Delete first opens a confirmation dialog whose buttons
 * come back through onClick, then calls deleteAbortionEvent. The caller receives RESULT_OK after a
 * delete or a finished edit, and 102 when the user backs out.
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
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.AbortionModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbortionLookActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set only when the delete button opens the confirmation dialog; the cancel and ok cases use
	 * it afterwards.
	 */
	private Dialog dialog = null;
	private final String mPageName = "AbortionLookActivity";
	private CowDetail cowDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abortion_look);
		CowMessage cowMessage = getIntent().getParcelableExtra("cattle_details");//获取传输对象
		String limited = getIntent().getStringExtra("limited");
		String eventId = getIntent().getStringExtra("eventId");

		Button button_modify = (Button) findViewById(R.id.modify);
		button_modify.setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.delete);
		// Users without the "work_abortion_write" permission never see the delete button.
		if(!LimitsManager.getLimitsManager(this).isShowItem("work_abortion_write"))delete.setVisibility(View.GONE);
		delete.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		// A "limited" extra of "0" greys out and disables editing; any other value or no extra
		// leaves it enabled.
		if (limited != null && limited.equals("0")) {
			button_modify.setEnabled(false);
			button_modify.setBackgroundResource(R.color.gray);
		}

		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		map.put("token", token);
		// The eventId extra takes priority; the CowMessage id is only used when eventId is empty.
		if (!StringUtils.isEmpty(eventId)) {
			map.put("workLogId", eventId);
		} else if (!StringUtils.isEmpty(cowMessage.getId())){
			map.put("workLogId", cowMessage.getId());
		}
		loadAbortionEvent(map);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The cancel and ok ids belong to the confirmation dialog built in the delete case,
			// which was given this activity as its click listener.
			case R.id.cancel:
				dialog.cancel();
				break;
			case R.id.ok: {
				Map<String, String> map = new HashMap<String, String>();
				String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
				map.put("token", token);
				if (cowDetailBean == null) {
					dialog.cancel();
					break;
				}
				// The server's cattleEventId was stored in the bean's CattleId field when the
				// record loaded, and is sent back under its original key.
				map.put("cattleEventId", cowDetailBean.getCattleId());
				deleteAbortionEvent(map);
				dialog.cancel();
				break;
			}
			case R.id.iv_back:
				setResult(102);
				AppManager.getAppManager().finishActivity(this);
				break;
			case R.id.modify: {
				// Nothing to edit until the record has loaded.
				if (cowDetailBean == null) {
					break;
				}
				Intent intent = new Intent(this, AbortionModifyActivity.class);
				intent.putExtra("cattle_details", cowDetailBean);//打包传输对象
				// Any RESULT_OK returned by the edit screen closes this screen too, see
				// onActivityResult.
				startActivityForResult(intent, 101);//修改跳转
				break;
			}
			case R.id.delete:
				dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", this);//删除提示对话框
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so RESULT_OK from any child activity passes the result
		// on and finishes this screen.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/**
	 * 加载流产事件
	 */
	private void loadAbortionEvent(Map<String, String> map) {
		InterfaceViaVolleys via = new InterfaceViaVolleys(this);
		via.jsonRequest(map, HttpUrl.http_event_write_viewabortion, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String s = jsonObject.getString("returnStatus");
							// returnStatus is compared as a string; a numeric 200 in the JSON
							// still matches, because getString converts it.
							if (s.equals("200")) {
								JSONObject Jo = jsonObject.getJSONObject("returnMessage");
								cowDetailBean = new CowDetail();
								// A missing key throws JSONException, which is only logged, so the
								// fields after it and the text views stay unset.
								cowDetailBean.setCattleId(Jo.getString("cattleEventId"));
								cowDetailBean.setCowId(Jo.getString("cowId"));
								cowDetailBean.setCowType(Jo.getString("cattleType"));
								cowDetailBean.setGroupName(Jo.getString("groupName"));
								cowDetailBean.setDate(Jo.getString("abortionDate"));
								cowDetailBean.setAbortionTypeId(Jo.getString("abortionTypeId"));
								cowDetailBean.setAbortionTypeName(Jo.getString("abortionTypeName"));

								TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
								TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
								TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
								TextView etAddDate = (TextView) findViewById(R.id.et_add_date);
								TextView tvAbortionType = (TextView) findViewById(R.id.abortion_type);

								tvCowNo.setText(Jo.getString("cowId"));
								tvCowType.setText(Jo.getString("cattleType"));
								tvCowDes.setText(Jo.getString("groupName"));
								etAddDate.setText(Jo.getString("abortionDate"));
								tvAbortionType.setText(Jo.getString("abortionTypeName"));
							} else {
								ToastUtil.showShortToast(AbortionLookActivity.this, "网络请求失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(AbortionLookActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}



	/**
	 * 删除流产事件
	 */
	private void deleteAbortionEvent(Map<String, String> map) {
		InterfaceViaVolleys via = new InterfaceViaVolleys(this);
		via.jsonRequest(map, HttpUrl.http_event_write_deleteabortion, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String s = jsonObject.getString("returnStatus");
							if (s.equals("200")) {
								JSONObject Jo = jsonObject.getJSONObject("returnMessage");
								String flag = Jo.getString("flag");
								String msg = Jo.getString("msg");

								// Success is signalled by the string "true" in flag; otherwise the
								// server's msg is shown and the screen stays open.
								if (flag.equals("true")) {
									ToastUtil.showShortToast(AbortionLookActivity.this, "删除成功!");
									setResult(Activity.RESULT_OK);
									AppManager.getAppManager().finishActivity(AbortionLookActivity.this);
								} else {
									ToastUtil.showShortToast(AbortionLookActivity.this, msg);
								}
							} else {
								ToastUtil.showShortToast(AbortionLookActivity.this, "网络请求失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(AbortionLookActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	/**
	 * 重写返回监听方法，实现手机返回键的功能
	 */
	@Override
	public void onBackPressed() {
		// Sets the same 102 result as the back icon, so the caller cannot tell the two apart.
		setResult(102);
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking uses mPageName; onPause ends the same page name.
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
