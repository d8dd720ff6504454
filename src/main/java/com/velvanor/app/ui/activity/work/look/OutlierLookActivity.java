/*
 * Shows one exit record fetched from the server and lets the user edit or delete it. onCreate
 * resolves the record id and calls loadOutlierEvent. That call parses the reply into outlierBean
 * and fills the labels. The rest of the screen hangs off outlierBean: the modify button and the
 * delete confirmation both read it, so neither does anything until the load has succeeded. The
 * caller learns the outcome from the result code: RESULT_OK after a delete or a confirmed edit,
 * and 102 when the user only backs out.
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
import com.velvanor.app.base.ObjectClass.CowOutlierBean;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.OutlierModifyActivity;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离群
 * 
 */
public class OutlierLookActivity extends AmncActivity implements View.OnClickListener {

	/**
	 * Created only when delete is pressed. DialogUtil gets this activity as its click listener, so
	 * the dialog's cancel and ok clicks come back through onClick, which reuses this field.
	 */
	private Dialog dialog = null;
	private final String mPageName = "OutlierLookActivity";
	/**
	 * Stays null until the view request returns status "200", and is replaced on each successful
	 * load.
	 */
	private CowOutlierBean outlierBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlier_look);
		// The login token is read from the "app_current_user_info" preferences under "user_token"
		// and sent with every request.
		String token = PreferenceHelper.readString(OutlierLookActivity.this, "app_current_user_info", "user_token");
		CowMessage cowMessage = (CowMessage) getIntent().getParcelableExtra("cattle_details");
		String limited = getIntent().getStringExtra("limited");
		String eventId = getIntent().getStringExtra("eventId");
		Button button_modify = (Button) findViewById(R.id.modify);
		button_modify.setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.delete);
		// Without the work_exit_write permission the delete button is hidden. Its listener is
		// still attached, but a gone view cannot be clicked.
		if (!LimitsManager.getLimitsManager(OutlierLookActivity.this).isShowItem("work_exit_write")) {
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// Only the exact value "0" disables and greys out modify. A null or any other value leaves
		// it usable.
		if (limited != null) {
			if (limited.equals("0")) {
				button_modify.setEnabled(false);
				button_modify.setBackgroundResource(R.color.gray);
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// The "eventId" extra wins. Otherwise the CowMessage id is used, and if both are empty the
		// request goes out with the token alone.
		if (!StringUtils.isEmpty(eventId)) {
			map.put("workLogId", eventId);
		} else {
            if (!StringUtils.isEmpty(cowMessage.getId()))
			    map.put("workLogId", cowMessage.getId());
		}
		loadOutlierEvent(map);
	}

	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child that returns RESULT_OK (here the modify screen,
		// request 101) closes this screen and passes RESULT_OK up, letting the caller refresh.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 取消按钮
		case R.id.cancel:
			dialog.cancel();
			break;
		case R.id.delete:// 弹出删除确认框

			// A new dialog is built on every press and replaces the previous reference.
			dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", this);
			break;
		case R.id.ok:// 确认删除
			// Before the record has loaded there is no cattleEventId to send, so ok only closes
			// the dialog.
			if (outlierBean == null) {
				dialog.cancel();
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			String token = PreferenceHelper.readString(OutlierLookActivity.this, "app_current_user_info", "user_token");
			map.put("token", token);
			// Delete is keyed by the cattleEventId from the loaded bean, not by the workLogId that
			// was used to fetch it.
			map.put("cattleEventId", outlierBean.getCattleEventId());
			deleteOutlierEvent(map);
			// The dialog closes at once. The request is asynchronous and its outcome arrives in
			// deleteOutlierEvent's listeners.
			dialog.cancel();
			break;
		case R.id.iv_back:
			// 102 tells the caller nothing changed, as distinct from RESULT_OK.
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.modify: // 跳转到修改页面
			// Nothing to edit until the record has loaded.
			if (outlierBean == null) {
				break;
			}
			intent = new Intent(OutlierLookActivity.this, OutlierModifyActivity.class);
			// The whole loaded bean goes to the edit screen, so it opens pre-filled without
			// another fetch.
			intent.putExtra("cattle_detail", outlierBean);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(102);
        AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Posts the map to the view endpoint. On "200", Gson maps returnMessage onto CowOutlierBean
	 * and its display strings are written into the labels. Any other status shows a toast. A
	 * JSONException is only logged and leaves the labels blank.
	 */
	private void loadOutlierEvent(Map<String, String> map) {
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_event_write_viewoutlier, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// returnStatus is compared as text, so the server must send "200" (a numeric
					// 200 also reads back as "200").
					if (jsonObject.getString("returnStatus").equals("200")) {

						JSONObject object = jsonObject.getJSONObject("returnMessage");
						Gson gson = new Gson();
						// Assigned before any label is set, so modify and delete are enabled even
						// if filling a label fails afterwards.
						outlierBean = gson.fromJson(object.toString(), CowOutlierBean.class);
						TextView tvCowNo = (TextView) (findViewById(R.id.cattle_num));
						TextView tvCowType = (TextView) (findViewById(R.id.cattle_type));
						TextView tvCowDes = (TextView) (findViewById(R.id.cattle_group));
						TextView etAddDate = (TextView) (findViewById(R.id.et_add_date));
						tvCowNo.setText(outlierBean.getCowId());
						tvCowType.setText(outlierBean.getCattleType());
						tvCowDes.setText(outlierBean.getGroupName());
						etAddDate.setText(outlierBean.getExitDate());
						TextView outlier_tv = (TextView) (findViewById(R.id.outlier_tv));
						TextView outlier_tv01 = (TextView) (findViewById(R.id.outlier_tv01));
						TextView outlier_tv02 = (TextView) (findViewById(R.id.outlier_tv02));
						TextView outlier_tv03 = (TextView) (findViewById(R.id.outlier_tv03));
						TextView outlier_tv04 = (TextView) (findViewById(R.id.outlier_tv04));
						outlier_tv.setText(outlierBean.getExitTypeStr());
						outlier_tv01.setText(outlierBean.getExitCategoryStr());
						outlier_tv02.setText(outlierBean.getExitReasonStr());
						outlier_tv03.setText(outlierBean.getSpecificReasonStr());
						outlier_tv04.setText(outlierBean.getDestinationStr());
					} else{
						ToastUtil.showShortToast(OutlierLookActivity.this, "网络请求失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(OutlierLookActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	/**
	 * Succeeds only when returnStatus is "200" and returnMessage.flag reads "true". The screen
	 * then finishes with RESULT_OK. When flag has any other value, the server's msg is shown and
	 * the screen stays open.
	 */
	private void deleteOutlierEvent(Map<String, String> map) {
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_event_write_deleteExit, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject.getString("returnStatus").equals("200")) {
						JSONObject object = jsonObject.getJSONObject("returnMessage");
						String  flag = object.getString("flag");
						String  msg = object.getString("msg");
						if (flag.equals("true")) {
							ToastUtil.showShortToast(OutlierLookActivity.this, "删除成功!");
							setResult(RESULT_OK);
							AppManager.getAppManager().finishActivity(OutlierLookActivity.this);
						} else {
							ToastUtil.showShortToast(OutlierLookActivity.this, msg);
						}
					} else{
						ToastUtil.showShortToast(OutlierLookActivity.this, "网络请求失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(OutlierLookActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause under mPageName, so
        // time is counted only while the screen is visible.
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
