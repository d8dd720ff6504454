/*
 * Uploads locally stored rows that are not yet marked saved, one request per pici value, on a
 * low-priority background thread. run collects each non-empty group of unsaved rows for pici 1 to
 * db.getMaxPici(). saveData turns each group into a form map holding the token, two dates and a
 * JSON array, and passes it to saveDataByNet. Only the Volley success callback marks a group
 * saved, so rows from a failed upload stay unsaved and are sent again when a later run collects
 * them. startSyncThread keeps at most one live instance per userId in AmncStatusCenter.
 */
package com.velvanor.app.base.common;

import android.content.Context;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHISync extends Thread {
	/**
	 * Overwritten for each group in saveData. The upload callback uses its own final copy, so
	 * later groups do not change which pici gets marked saved.
	 */
	private int pici = 0;
	private Context context;
	private String token;
	private String userId;

	AmncDataBase db;

	private List<List<MilkYieldData>> AllNoSaveData = new ArrayList<List<MilkYieldData>>();

	private DHISync(Context context, String userId) {
		this.context = context;
		this.userId = userId;
		token = PreferenceHelper.readString(context,
				"app_current_user_info", "user_token");
		db = AmncDataBase.getDb(context, userId);
		setPriority(MIN_PRIORITY);
	}

	@Override
	public void run() {
		int maxPici = db.getMaxPici();
		List<MilkYieldData> list;
		// i runs from 0 to maxPici-1 and the query uses i+1, so a maxPici of 3 asks for pici 1, 2
		// and 3; a maxPici of zero or less sends nothing.
		for (int i = 0; i < maxPici; i++) {
			list = db.getDHIDataByPiciNoSave(i + 1);
			// Empty groups are skipped, which keeps the get(0) in saveData from failing.
			if (list.size() != 0) {
				AllNoSaveData.add(list);
			}

		}
		saveData(AllNoSaveData);

	}

	/*
	 * 保存上传数据
	 */
	private void saveData(List<List<MilkYieldData>> NoDatas) {
		for (int i = 0; i < NoDatas.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			pici = NoDatas.get(i).get(0).getPiciNum(); // 未保存数据的批次
			map.put("token", token);
			// 每个非空批次的选择日期和保存日期
			map.put("date", db.getSelecedTimeByPici(pici));
			map.put("dateTime", db.getSaveTimeByPici(pici));
			int length = NoDatas.get(i).size();
			JSONArray jsonArray = new JSONArray();
			List<MilkYieldData> milkYieldDatas = NoDatas.get(i);
			for (int j = 0; j < length; j++) {
				JSONObject object = new JSONObject();
				try {
					MilkYieldData milkYieldData = milkYieldDatas.get(j);
					// Empty or missing values become "" so that the cowId and bottle_number keys
					// are still written, since org.json drops a key whose value is null.
					if (StringUtils.isEmpty(milkYieldData.getCowid()))
						milkYieldData.setCowid("");
					if (StringUtils.isEmpty(milkYieldData.getBottomNum()))
						milkYieldData.setBottomNum("");
					milkYieldData.getSelectedTime();
					object.put("stage_num", milkYieldData.getIndex());
					object.put("cowId", milkYieldData.getCowid());
					object.put("bottle_number", milkYieldData.getBottomNum());
					jsonArray.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final String js = jsonArray.toString();
			map.put("param", js);

			saveDataByNet(map, pici);
		}

	}

	/*
	 * 向服务器上传数据
	 */
	private void saveDataByNet(Map<String, String> map, final int pici) {
		new InterfaceViaVolleys(context).jsonRequest(map,
				HttpUrl.http_saveDhINotMilk, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// A missing key throws JSONException, which is caught, so a malformed
							// reply also leaves the group unsaved.
							if (!jsonObject.getString("returnStatus").equals("500")) {
								JSONObject object = jsonObject.getJSONObject("content");
								if (object.getString("success").equals("true")) {
									ToastUtil.showShortToast(context, "保存成功！");
									db.updateDHISaveState(pici);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	

					}
				}, new Response.ErrorListener() {

					// Network errors are ignored, and the rows stay unsaved.
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
	}

	/**
	 * A finished Thread cannot be started again, so a new instance replaces one that is no longer
	 * alive. A live one makes this call return without starting anything.
	 */
	public static void startSyncThread(Context ctx, String userId) {
		Thread t = AmncStatusCenter.getCurrentSyncThread(userId);
		if (t == null) {
			t = new DHISync(ctx, userId);
			AmncStatusCenter.setCurrentSyncThread(userId, t);
		} else if (t!=null&&!t.isAlive()) {
			t = new DHISync(ctx, userId);
			AmncStatusCenter.setCurrentSyncThread(userId, t);
		} else {
			return;
		}
		t.start();
	}
	
	public static boolean autoSyncAll(String userId){
		return syncAll(userId, false);
	}
	
	private static boolean syncAll(String userId, boolean manualSyncAll) {
		Thread t = AmncStatusCenter.getCurrentSyncThread(userId);
		boolean isOk = false;
		if (t != null) {
			if (t instanceof DHISync) {
				DHISync s = (DHISync) t;
				
				isOk = true;
			}
		}
		return isOk;
	}

}
