/*
 * Shows one same-period event fetched by its cattle event id and lets the user delete it. onCreate
 * resolves the id, keeps it in the eventId field and calls loadAbortionEvent. That call copies the
 * reply's fields straight into the labels without an intermediate bean. The delete confirmation
 * reuses the stored eventId, so loading and deleting target the same id even when the record
 * failed to load. Closing returns RESULT_OK after a delete, or 102 from the back arrow.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.OverTheSamePeriodItem;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同期查看
 * 
 */
public class OverTheSamePeriodLookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set when delete is pressed; the dialog's cancel and ok clicks come back through onClick,
	 * which uses this reference.
	 */
	private Dialog dialog = null;
	private final String mPageName = "OverTheSamePeriodLookActivity";
	/**
	 * Holds the id resolved in onCreate; the delete request reads it later.
	 */
	private String eventId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_the_same_period_look);

		// Read as a Serializable extra, whereas the other look screens take a Parcelable
		// CowMessage.
		OverTheSamePeriodItem overTheSamePeriodItem = (OverTheSamePeriodItem) getIntent().getSerializableExtra("cattle_details");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);

		eventId = getIntent().getStringExtra("eventId");
		// The load request carries only cattleEventId. If neither source has an id, the map is
		// sent empty.
		Map<String, String> map = new HashMap<String, String>();
		if (!StringUtils.isEmpty(eventId)) {
			map.put("cattleEventId", eventId);
		} else {
            if (!StringUtils.isEmpty(overTheSamePeriodItem.getCattleEventId())) {
                // The field is overwritten with the fallback id, so a later delete uses the same
                // id as the load.
                eventId = overTheSamePeriodItem.getCattleEventId();
                map.put("cattleEventId", eventId);
            }
		}
		loadAbortionEvent(map);
	}

	private void loadAbortionEvent(Map<String, String> map) {
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_getTongQiCattleEventIdInfo, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject.getString("returnStatus").equals("200")) {

						// Each label is filled in order with getString. A missing key throws,
						// stops the remaining labels and is only logged, leaving the earlier ones
						// filled.
						JSONObject object = jsonObject.getJSONObject("returnMessage");
						TextView cattle_num = (TextView) (findViewById(R.id.cattle_num));
						TextView cattle_type = (TextView) (findViewById(R.id.cattle_type));
						TextView cattle_group = (TextView) (findViewById(R.id.cattle_group));
						TextView same_period_date = (TextView) (findViewById(R.id.same_period_date));
						TextView same_period_type = (TextView) (findViewById(R.id.same_period_type));
						TextView option = (TextView) (findViewById(R.id.option));
						TextView drugs = (TextView) (findViewById(R.id.drugs));

						cattle_num.setText(object.getString("cowId"));
						cattle_type.setText(object.getString("cattleType"));
						cattle_group.setText(object.getString("cattleGroupName"));
						same_period_date.setText(object.getString("eventDate"));
						same_period_type.setText(object.getString("tongQiTypeName"));
						option.setText(object.getString("caoZuoName"));
						drugs.setText(object.getString("yaoPinName"));

					} else{
						ToastUtil.showShortToast(OverTheSamePeriodLookActivity.this, "网络请求失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(OverTheSamePeriodLookActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮
		case R.id.cancel:
			dialog.cancel();
			break;
		case R.id.delete:// 弹出删除确认框
			// Delete is always visible here; no permission check hides it.
			dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", this);
			break;
		case R.id.ok:// 确认删除
			Map<String, String> map = new HashMap<String, String>();
			String token = PreferenceHelper.readString(OverTheSamePeriodLookActivity.this, "app_current_user_info", "user_token");
			map.put("token", token);
			map.put("cattleEventId", eventId);
			deleteoverTheSamePeriodEvent(map);
			// The dialog closes before the asynchronous delete answers.
			dialog.cancel();
			break;
		case R.id.iv_back:
			// 102 tells the caller nothing was deleted. This screen closes with finish() directly
			// rather than through AppManager.
			setResult(102);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The success keys here are "success" and "info", not the flag and msg read by the exit
	 * screen's delete.
	 */
	private void deleteoverTheSamePeriodEvent(Map<String, String> map) {
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
		interfaceViaVolleys.jsonRequest(map, HttpUrl.http_deleteTongQi, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject.getString("returnStatus").equals("200")) {
						JSONObject object = jsonObject.getJSONObject("returnMessage");
						// getString turns a JSON boolean into "true" or "false", so the comparison
						// works whether the server sends a boolean or a string.
						String  flag = object.getString("success");
						String  msg = object.getString("info");
						if (flag.equals("true")) {
							ToastUtil.showShortToast(OverTheSamePeriodLookActivity.this, "删除成功!");
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtil.showShortToast(OverTheSamePeriodLookActivity.this, msg);
						}
					} else {
						ToastUtil.showShortToast(OverTheSamePeriodLookActivity.this, "网络请求失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(OverTheSamePeriodLookActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The page timing starts here and ends in onPause, so only visible time is counted.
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
