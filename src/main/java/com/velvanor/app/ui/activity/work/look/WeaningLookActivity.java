/*
 * Shows one weaning record and offers to modify or delete it. onCreate reads the cow parcel, a
 * "limited" flag and an event id from the intent, wires the buttons, and requests the record by
 * workLogId. A successful response fills the text views and builds a CowDetailBean kept in
 * cowDetailBean. Modify hands that bean to WeaningModifyActivity for a result; a RESULT_OK from
 * there is passed on and this page finishes. Delete asks for confirmation, then posts the bean's
 * cattleId as cattleEventId. Back and the back key both return 102, and onResume/onPause report
 * page start and end through UMengCounts.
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
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailBean;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.WeaningModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看断奶及相关操作（删除，修改）
 * 
 */
public class WeaningLookActivity extends AmncActivity implements View.OnClickListener {
	/**
	 * Set by the delete click; the cancel and ok branches close it, and ok also sends the delete
	 * request.
	 */
	private Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weaning_look);
		CowMessage cowMessage = getIntent().getParcelableExtra("cattle_details");
		String limited = getIntent().getStringExtra("limited");
		String eventId = getIntent().getStringExtra("eventId");

		Button button_modify = (Button) findViewById(R.id.modify);
		button_modify.setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		// Without the "work_weaning_write" limit the delete button is hidden; the modify button is
		// not affected by this check.
		if(!LimitsManager.getLimitsManager(this).isShowItem("work_weaning_write")){
			delete.setVisibility(View.GONE);
		}
		//返回按钮
		findViewById(R.id.iv_back).setOnClickListener(this);
		//如果记录锁定，不允许修改
		if(limited!=null && limited.equals("0")){
			// A "limited" value of "0" disables modify and greys it out; null or any other value
			// leaves it enabled, and delete is unaffected.
			button_modify.setEnabled(false);
			button_modify.setBackgroundResource(R.color.gray);
		}

		// The load is keyed by workLogId, while delete later uses the cattleEventId returned by
		// this load.
		Map<String,String> map = new HashMap<String,String>();
		// The token is read from preferences here and again for delete rather than kept in a
		// field.
		String token = PreferenceHelper.readString(this,"app_current_user_info","user_token");
		map.put("token", token);
		// The intent's eventId wins; if it and the cow message's id are both empty, no workLogId
		// is sent.
		if(!StringUtils.isEmpty(eventId)){
			map.put("workLogId", eventId);
		}else if(!StringUtils.isEmpty(cowMessage.getId())){
			map.put("workLogId", cowMessage.getId());
		}
		loadWeaningEvent(map);
	}
	/**
	 * Filled only after a successful load. Modify assumes the load has finished; delete is skipped
	 * until it has. Its cattleId holds the response's cattleEventId.
	 */
	private CowDetail cowDetailBean;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child returning RESULT_OK makes this page return
		// RESULT_OK too; other result codes keep it open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify:
			// Nothing to edit until the record has loaded.
			if (cowDetailBean == null) {
				break;
			}
			Intent intent = new Intent(this, WeaningModifyActivity.class);
			intent.putExtra("cattle_details", cowDetailBean);
			// Request code 101 identifies the modify screen, though onActivityResult reacts only
			// to the result code.
			startActivityForResult(intent, 101);
			break;
		case R.id.delete:
			dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?",this);
			break;
		case R.id.iv_back:
			// 102 marks leaving without a change, as opposed to RESULT_OK after an edit or delete.
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.cancel:
			dialog.cancel();
			break;
		case R.id.ok:
			if(cowDetailBean == null){
				dialog.cancel();
				break;
			}
			// The id comes from the loaded response, not the intent, which is why the null check
			// above is required.
			Map<String,String> map = new HashMap<String,String>();
			String token = PreferenceHelper.readString(this,"app_current_user_info","user_token");
			map.put("token", token);
			map.put("cattleEventId",cowDetailBean.getCattleId());
			deleteWeaningEvent(map);
			// The dialog closes right after the request is queued, before any response arrives.
			dialog.cancel();
			break;
		}
	}
	//加载断奶事件详情并显示
	private void loadWeaningEvent(Map<String,String> map){
		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_write_viewweaning,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String status = response.getString("returnStatus");
							// The status is compared as the string "200"; any other value leaves
							// cowDetailBean as it was, which is null after a first failed load.
							if(status.equals("200")){
								// Details sit under "returnMessage". A missing key throws; the
								// record is then discarded and a toast is shown.
								JSONObject obj = response.getJSONObject("returnMessage");
								// The bean is stored in the field before its keys are read, so the
								// catch block's reset is what discards a partly filled bean.
								cowDetailBean = new CowDetailBean();
								cowDetailBean.setCattleId(obj.getString("cattleEventId"));
								cowDetailBean.setCowId(obj.getString("cowId"));
								cowDetailBean.setCowType(obj.getString("cattleType"));
								cowDetailBean.setGroupName(obj.getString("groupName"));
								cowDetailBean.setDate(obj.getString("weaningDate"));
								TextView tvCowNo =(TextView) findViewById(R.id.cattle_num);
								TextView tvCowType =(TextView) findViewById(R.id.cattle_type);
								TextView tvCowDes =(TextView) findViewById(R.id.cattle_group);
								TextView etAddDate =(TextView) findViewById(R.id.et_add_date);
								// This view shows groupName as well, the same value as
								// cattle_group.
								TextView tvCowGroup =(TextView) findViewById(R.id.et_cow_group);
								tvCowNo.setText(obj.getString("cowId"));
								tvCowType.setText(obj.getString("cattleType"));
								tvCowDes.setText(obj.getString("groupName"));
								etAddDate.setText(obj.getString("weaningDate"));
								tvCowGroup.setText(obj.getString("groupName"));
							}else{
								ToastUtil.showShortToast(WeaningLookActivity.this, "网络请求失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cowDetailBean = null;
							ToastUtil.showShortToast(WeaningLookActivity.this, "网络请求失败！");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(WeaningLookActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	private void deleteWeaningEvent(Map<String,String> map){
		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_event_write_deleteweaning,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String status = response.getString("returnStatus");
							if(status.equals("200")){
								JSONObject obj = response.getJSONObject("returnMessage");
								// Both keys are read before the flag is checked, so a missing
								// "msg" throws and shows the failure toast even when the flag is
								// "true".
								String flag= obj.getString("flag");
								String msg = obj.getString("msg");
								// The flag arrives as text and only the exact string "true" counts
								// as deleted; otherwise the server's msg is shown and the page
								// stays open.
								if(flag.equals("true")){
									ToastUtil.showShortToast(WeaningLookActivity.this, "删除成功!");
									// Returns RESULT_OK so the caller knows the record was
									// removed.
									setResult(RESULT_OK);
									AppManager.getAppManager().finishActivity(WeaningLookActivity.this);
								}else{
									ToastUtil.showShortToast(WeaningLookActivity.this, msg);
								}
							}else{
								ToastUtil.showShortToast(WeaningLookActivity.this, "网络请求失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(WeaningLookActivity.this, "网络请求失败！");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(WeaningLookActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The hardware back key behaves like the iv_back button, returning 102.
		setResult(102);
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Page name passed to UMengCounts; onPageStart in onResume is paired with onPageEnd in
	 * onPause.
	 */
	private final String mPageName = "WeaningLookActivity";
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
