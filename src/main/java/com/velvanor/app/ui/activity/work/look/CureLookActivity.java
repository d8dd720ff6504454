/*
 * Shows one treatment record for a cow, loaded from the server, and lets the user open it for
 * editing or delete it. onCreate reads the intent extras and wires the buttons. It hides delete
 * when the user lacks the write permission, and greys out modify when the limited extra is "0". It
 * then requests the record by the eventId extra or, failing that, by the cow message's id. The
 * load callback fills the text views and stores cattleEventId and two codes, and onClick later
 * reads that state back to build the edit intent or the delete request. Back finishes with result
 * code 102, while a successful delete or edit finishes with RESULT_OK.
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
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.CureModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询治疗记录、编辑、删除
 */
public class CureLookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Confirmation dialog created by the delete button. This activity is passed to DialogUtil
	 * alongside it, and onClick handles the cancel and ok ids, so those two cases rely on the
	 * dialog having been shown first.
	 */
	private Dialog dialog = null;
	private TextView tvCowNo;
	private TextView tvCowType;
	private TextView tvCowDes;
	private TextView etAddDate;
	private TextView qinai;
	private TextView disease_name;
	/**
	 * Server id of the loaded record. It stays null until loadCureEvent succeeds, and both the
	 * edit intent and the delete request take it from here.
	 */
	private String cattleEventId;
	/**
	 * Page name reported to UMengCounts, paired between onResume and onPause.
	 */
	private final String mPageName = "CureLookActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cure_look);
		// Used only when the eventId extra is empty.
		CowMessage message = getIntent().getParcelableExtra("cattle_details");
		String limited = getIntent().getStringExtra("limited");
		String eventId = getIntent().getStringExtra("eventId");

		tvCowNo = (TextView) findViewById(R.id.cattle_num);
		tvCowType = (TextView) findViewById(R.id.cattle_type);
		tvCowDes = (TextView) findViewById(R.id.cattle_group);
		etAddDate = (TextView) findViewById(R.id.et_add_date);
		qinai = (TextView) findViewById(R.id.qinai_type);
		disease_name = (TextView) findViewById(R.id.disease_name);

		Button modify = (Button) findViewById(R.id.modify);
		modify.setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.delete);
		// 无写入权限时隐藏删除按钮
		if(!LimitsManager.getLimitsManager(this).isShowItem("work_cure_write")){
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		// Only the exact string "0" disables editing. A missing extra or any other value leaves
		// the button active.
		if(limited != null && limited.equals("0")) {
			modify.setEnabled(false);
			modify.setBackgroundResource(R.color.gray);
		}
		
		// 调用web服务
		Map<String, String> params = new HashMap<String, String>();
		String user_token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
		params.put("token", user_token);
		
		// The eventId extra wins over the cow message's id. If both are empty, no id is put and
		// the request carries only the token.
		if(!StringUtils.isEmpty(eventId)) {
			params.put("id", eventId);
		} else if (!StringUtils.isEmpty(message.getId())) {
			params.put("id", message.getId());
		} 
		
		// The request is asynchronous, so the views and cattleEventId are filled later, inside the
		// response listener.
		loadCureEvent(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			// Back ends with result code 102, the same as onBackPressed, which keeps it apart from
			// the RESULT_OK sent after an edit or delete.
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		// 编辑
		case R.id.modify:
			// Every extra is read from what the views hold at this moment, which means the loaded
			// values once loadCureEvent has succeeded.
			Intent intent = new Intent(this, CureModifyActivity.class);
			intent.putExtra("cattleEventId", cattleEventId);
			intent.putExtra("cowNo", tvCowNo.getText().toString());	// 牛号
			intent.putExtra("cowType", tvCowType.getText().toString());	// 牛类型
			intent.putExtra("cowDes", tvCowDes.getText().toString());	// 牛群
			intent.putExtra("cowDesID", (String) tvCowDes.getTag());	// 牛群ID
			intent.putExtra("disease_name", disease_name.getText().toString());	// 病名
			intent.putExtra("disease_name_code", (String) disease_name.getTag());	// 病名编码
			intent.putExtra("etAddDate", etAddDate.getText().toString());
			// The same disease-code tag is also sent under this second key.
			intent.putExtra("sicknessNameCode", (String) disease_name.getTag());	// 病名编码
			// Request code 101 is not checked in onActivityResult; only the result code matters
			// there.
			startActivityForResult(intent, 101);
			break;
		// 删除
		case R.id.delete:
			dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", this);
			break;
		// 取消
		case R.id.cancel:
			dialog.cancel();
			break;
		// 确认
		case R.id.ok:
			// The record's id is known only after it has loaded.
			if (StringUtils.isEmpty(cattleEventId)) {
				dialog.cancel();
				break;
			}
			Map<String, String> params = new HashMap<String, String>();
			String user_token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
			params.put("token", user_token);
			params.put("id", cattleEventId);
			
			deleteCureEvent(params);
			// The dialog closes right away without waiting for the delete response, which arrives
			// later in deleteCureEvent's listener.
			dialog.cancel();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves this screen open, still showing the values loaded
		// before the edit.
		if(resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	
	// 接口调用
	private void loadCureEvent(Map<String, String> jsonParams) {
		new InterfaceViaVolleys(CureLookActivity.this).jsonRequest(jsonParams,
																   HttpUrl.cureQuery,
																   new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// returnStatus is compared as the string "200". Any other status gives a
					// toast. A missing key throws JSONException, which is only logged, so no toast
					// appears.
					if(jsonObject.getString("returnStatus").equals("200")) {
						JSONObject jsonTmp = jsonObject.getJSONObject("returnMessage");
						// Each getString throws on a missing key, so the views set before that key
						// keep their new text and the later ones do not. For example, if
						// "eventDate" is absent, cattleEventId stays null and the ok case does
						// nothing but close the dialog.
						tvCowNo.setText(jsonTmp.getString("cowId"));
						tvCowType.setText(jsonTmp.getString("cattleType"));
						tvCowDes.setText(jsonTmp.getString("groupName"));
						etAddDate.setText(jsonTmp.getString("eventDate"));
						cattleEventId = jsonTmp.getString("cattleEventId");
						String sickness_name = jsonTmp.getString("sickness_name");
						disease_name.setText(sickness_name);
						// The codes ride in the view tags that the edit screen is given.
						tvCowDes.setTag(jsonTmp.getString("groupId"));
						disease_name.setTag(jsonTmp.getString("sicknessNameCode"));
						// The put_milk_days value is shown in the qinai view.
						String put_milk_days = jsonTmp.getString("put_milk_days");
						qinai.setText(put_milk_days);
					}else {
						ToastUtil.showShortToast(CureLookActivity.this, "网络请求失败！");
					}
				} catch (JSONException  e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Reached on transport failures such as no connection or a timeout, not on a
                // non-200 returnStatus.
                ToastUtil.showShortToast(CureLookActivity.this, "网络请求失败,请检查网络！");
            }
		});
	}
	
	//删除接口调用
	private void deleteCureEvent(Map<String, String> jsonParams) {
		new InterfaceViaVolleys(CureLookActivity.this).jsonRequest(jsonParams,
																   HttpUrl.cureDeleteByEventId,
																   new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject.getString("returnStatus").equals("200")) {
						JSONObject jsonTmp = jsonObject.getJSONObject("returnMessage");
						// Here the delete response reports its outcome as the string "success" and
						// its message as "info", both inside returnMessage.
						String success = jsonTmp.getString("success");
						String info = jsonTmp.getString("info");
						if(success.equals("true")) {
							// 删除成功
							ToastUtil.showShortToast(CureLookActivity.this, "删除成功!");
							// Finishes with the same RESULT_OK that a completed edit passes up
							// through onActivityResult.
							setResult(Activity.RESULT_OK);
							AppManager.getAppManager().finishActivity(CureLookActivity.this);
						}
						else {
							// 删除失败
							ToastUtil.showShortToast(CureLookActivity.this, info);
						}
					}else {
						ToastUtil.showShortToast(CureLookActivity.this, "网络请求失败！");
					}
				} catch (JSONException  e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CureLookActivity.this, "网络请求失败,请检查网络！");
            }
		});
	}

	@Override
	public void onBackPressed() {
		// Behaves like the back icon, returning 102.
		setResult(102);
		AppManager.getAppManager().finishActivity(this);
	}
	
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
