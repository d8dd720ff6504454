/*
 * Edits a treatment record for one animal: the launching Intent supplies the display fields, the
 * record id and the old medication list as a JSON string. On start it parses that list, then asks
 * the server for prescriptions matching the disease code and auto-selects the first one. Each
 * selected prescription's drugs are fetched and mixed into the same medication list. The
 * is_visible_delete flag on each entry marks its origin: true for parsed, restored or user-added
 * drugs, and false for drugs copied from the selected prescription. Submit sends only the
 * flagged-true drugs plus the selected prescription id, then returns RESULT_OK; cancel and back
 * return 102.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.AddMedicationMsg;
import com.velvanor.app.base.ObjectClass.Prescription;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.AddMedicationActivity;
import com.velvanor.app.ui.adapter.MedicationListAdapter;
import com.velvanor.app.ui.adapter.RadioPrescriptionAdapter;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于输入编辑用药档案
 */
public class TreatmentModifyActivity extends AmncActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shared by the medication adapter, the delete listener and both network callbacks; entries
	 * with is_visible_delete false are prescription drugs and are dropped whenever the
	 * prescription selection changes.
	 */
	private List<AddMedicationMsg> list_add_medication_msg = new ArrayList<AddMedicationMsg>(); // 用药数据的源
	/**
	 * Filled only by netQueryPrescription, which clears it first; indices into it are stored in
	 * current_prescription.
	 */
	private List<Prescription> list_prescription = new ArrayList<Prescription>();
	private TextView etAddDate; // 添加日期
	private Button submit; // 提交
	private MedicationListAdapter medicationListAdapter;
	private RadioPrescriptionAdapter prescriptionAdapter;
	private ListView listMedicationMsgView;
	private ListView listPrescriptionView;
	/**
	 * Read once from the Intent and sent back unchanged as the key of the record being updated.
	 */
	private String cattleEventId;
	/**
	 * Index into list_prescription of the selected prescription, or -1 for none; it decides
	 * whether recipeId is sent and whether prescription drug responses are accepted.
	 */
	private int current_prescription = -1;
	/**
	 * Page name passed to the UMengCounts page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "TreatmentModifyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treatment_modify);
		initView();
	}

	/*
	 * 页面初始化
	 */
	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
		TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
		TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
		TextView morbidity_type = (TextView) findViewById(R.id.morbidity_type);
		findViewById(R.id.view_date).setOnClickListener(this);

		findViewById(R.id.add_medication).setOnClickListener(this);// 完善用药
		etAddDate = (TextView) findViewById(R.id.et_add_date);
		TextView disease_type = (TextView) findViewById(R.id.disease_type);
		TextView disease_name = (TextView) findViewById(R.id.disease_name);

		findViewById(R.id.cancel).setOnClickListener(this);// 取消
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);// 提交
		ivBack.setOnClickListener(this);
		Intent intent = this.getIntent();
		tvCowNo.setText(intent.getStringExtra("cowNo"));
		tvCowType.setText(intent.getStringExtra("cowType"));
		tvCowDes.setText(intent.getStringExtra("cowDes"));
		etAddDate.setText(intent.getStringExtra("etAddDate"));
		morbidity_type.setText(intent.getStringExtra("morbidity_type"));
		disease_type.setText(intent.getStringExtra("disease_type"));
		disease_name.setText(intent.getStringExtra("disease_name"));

		// Each other Intent extra is only displayed, but this id is kept because
		// updateTreatmentEvent needs it.
		cattleEventId = intent.getStringExtra("cattleEventId");
		String treatmentInfo = intent.getStringExtra("treatmentInfo");// 旧用药字符串
		// Parsing runs before the adapter is built, so the restored entries appear on the first
		// layout pass.
		initData(treatmentInfo);
		listMedicationMsgView = (ListView) findViewById(R.id.list_medication);
		medicationListAdapter = new MedicationListAdapter(
				TreatmentModifyActivity.this, list_add_medication_msg);
		medicationListAdapter
				.setCattleListDeleteEventListener(new CattleListDeleteEventListener() {

					@Override
					public void onCattleListDelete(int position) {
						// Deletion goes by adapter position, so list order and adapter order must
						// stay identical.
						list_add_medication_msg.remove(position);
						medicationListAdapter.notifyDataSetChanged();
						// After every size change the list view's layout params are recomputed by
						// ViewHeightManager from the current entries; each other mutation site
						// repeats this step.
						listMedicationMsgView
								.setLayoutParams(ViewHeightManager.setListViewHeight(
										listMedicationMsgView,
										list_add_medication_msg,
										medicationListAdapter));
					}
				});
		listMedicationMsgView.setAdapter(medicationListAdapter);
		listMedicationMsgView.setLayoutParams(ViewHeightManager.setListViewHeight(
				listMedicationMsgView, list_add_medication_msg,
				medicationListAdapter));
		prescriptionAdapter = new RadioPrescriptionAdapter(
				TreatmentModifyActivity.this, list_prescription);
		listPrescriptionView = (ListView) findViewById(R.id.list_prescription);
		listPrescriptionView.setAdapter(prescriptionAdapter);
		listPrescriptionView.setOnItemClickListener(this);
		listPrescriptionView.setLayoutParams(ViewHeightManager.setListViewHeight(
				listPrescriptionView, list_prescription, prescriptionAdapter));
		// Started last because its callback writes to prescriptionAdapter, listPrescriptionView
		// and medicationListAdapter, all of which must already exist.
		netQueryPrescription(intent.getStringExtra("sicknessNameCode"));

	}

	/*
	 * 把历史记录转换成数据
	 */
	private void initData(String treatmentInfo) {
		// Empty or missing history leaves the list empty; a JSONException stops parsing at the
		// failing element, while entries added before it remain.
		if (!StringUtils.isEmpty(treatmentInfo)) {
			try {
				JSONArray jsonArray = new JSONArray(treatmentInfo);
				int count = jsonArray.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						JSONObject object1 = jsonArray.getJSONObject(i);
						AddMedicationMsg addMedicationMsg = new AddMedicationMsg();
						addMedicationMsg.setCompany_code(object1
								.getString("drugUnitsCode"));
						addMedicationMsg.setCompany_name(object1
								.getString("drugUnitsName"));
						addMedicationMsg.setMedication_name_code(object1
								.getString("drugNameCode"));
						addMedicationMsg.setMedication_name_name(object1
								.getString("drugName"));
						addMedicationMsg.setMedication_type_code(object1
								.getString("drugTypeCode"));
						addMedicationMsg.setMedication_type_name(object1
								.getString("drugTypeName"));
						addMedicationMsg.setTherapeutic_class_code(object1
								.getString("treatmentTypeCode"));
						addMedicationMsg.setTherapeutic_class_name(object1
								.getString("treatmentTypeName"));
						addMedicationMsg.setTherapeutic_modality_code(object1
								.getString("treatmentNameCode"));
						addMedicationMsg.setTherapeutic_modality_name(object1
								.getString("treatmentName"));
						// optString yields an empty string when the key is absent, so
						// specifications are optional, while every getString field above is
						// required.
						addMedicationMsg.setMedication_specifications_code(object1
								.optString("drugNormsCode"));
						addMedicationMsg.setMedication_specifications_name(object1
								.optString("drugNormsName"));
						addMedicationMsg.setUse_quantity(object1
								.getString("drugCount"));
						// Marked true so that these restored drugs are deletable and are included
						// when the record is submitted.
						addMedicationMsg.setIs_visible_delete(true);
						list_add_medication_msg.add(addMedicationMsg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_medication:// 完善用药
			Intent intent = new Intent(TreatmentModifyActivity.this,
					AddMedicationActivity.class);
			// Request code 101 is matched in onActivityResult, which only acts on RESULT_OK.
			startActivityForResult(intent, 101);
			break;
		case R.id.cancel:
		case R.id.iv_back:// 取消
			// Result code 102 tells the caller nothing was saved; onBackPressed uses the same
			// code.
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.submit:// 提交
			updateTreatmentEvent();
			break;

		case R.id.view_date:// 选择日期
			// The date text must hold at least three dash-separated parts: "Y-M-D" splits into {Y,
			// M, D}, which seed the dialog.
			String[] temp = etAddDate.getText().toString()
					.split("-");
			DateDialog dateDialog = new DateDialog(TreatmentModifyActivity.this,
					R.style.CustomDialog,temp[0],temp[1],temp[2]);
			dateDialog.show();
			dateDialog
					.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
						@Override
						public void onDateSelected(String date) {
							etAddDate.setText(date);
						}
					});
			break;

		}
	}

	/*
	 * 更新用药事件
	 */
	private void updateTreatmentEvent() {
		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(this,
				"app_current_user_info", "user_token");
		map.put("token", token);
		map.put("cattleEventId", cattleEventId);

		map.put("date", etAddDate.getText().toString().trim());// 创建日期
		// The recipeId parameter is omitted entirely when no prescription is selected, rather than
		// being sent empty.
		if (current_prescription != -1) {
			map.put("recipeId",
					list_prescription.get(current_prescription).getId());
		}
		try {
			JSONArray jsonArray = new JSONArray();
			int count = list_add_medication_msg.size();
			// At least one source of drugs is required: with no prescription and an empty list,
			// the toast is shown and nothing is sent.
			if (current_prescription == -1 && count == 0) {
				ToastUtil.showShortToast(TreatmentModifyActivity.this,
						"请添加处方或用药！");
				return;
			}
			for (int i = 0; i < count; i++) {
				AddMedicationMsg addMedicationMsg = list_add_medication_msg
						.get(i);
				// Only flagged entries are serialised; prescription drugs (flag false) are covered
				// by recipeId instead, so a list holding only prescription drugs yields "[]".
				if (addMedicationMsg.is_visible_delete()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("drugType",
							addMedicationMsg.getMedication_type_code());
					jsonObject.put("drugName",
							addMedicationMsg.getMedication_name_code());
					String nors = addMedicationMsg
							.getMedication_specifications_code();
					// Specification is sent only when non-empty, mirroring the optional parse
					// above.
					if (!StringUtils.isEmpty(nors))
						jsonObject.put("drugNorms", nors);
					jsonObject.put("drugCount",
							addMedicationMsg.getUse_quantity());
					jsonObject.put("drugUnits", addMedicationMsg.getCompany_code());
					jsonObject.put("treatmentType",
							addMedicationMsg.getTherapeutic_class_code());
					jsonObject.put("trantmentWay",
							addMedicationMsg.getTherapeutic_modality_code());
					jsonArray.put(jsonObject);
				}
			}
			map.put("drugList", jsonArray.toString());
		} catch (JSONException e) {
			// If serialisation throws, drugList is never put into the map and the request still
			// proceeds.
			e.printStackTrace();
		}
		// Disabled to block repeat submits while the request is in flight; both callbacks
		// re-enable it.
		submit.setEnabled(false);
		new InterfaceViaVolleys(TreatmentModifyActivity.this).jsonRequest(map,
				HttpUrl.http_treatment_update,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						try {
							submit.setEnabled(true);
							String status = jsonObject.getString("returnStatus");
							// Statuses other than "500" and "200" produce no message and leave the
							// page open.
							if (status.equals("500")) {
								ToastUtil.showShortToast(TreatmentModifyActivity.this,
										"网络请求失败！");
							} else if (status.equals("200")) {
								JSONObject object = jsonObject
										.getJSONObject("returnMessage");
								String flag = object.getString("success");
								String msg = object.getString("info");
								if (flag.equals("true")) {
									ToastUtil.showShortToast(TreatmentModifyActivity.this,
											"修改成功!");
									// RESULT_OK is the only result that signals a saved change to
									// the caller.
									TreatmentModifyActivity.this.setResult(RESULT_OK);
									AppManager.getAppManager().finishActivity(TreatmentModifyActivity.this);
								} else {
									ToastUtil.showShortToast(TreatmentModifyActivity.this,
											msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						submit.setEnabled(true);
						ToastUtil.showShortToast(TreatmentModifyActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	@Override
	public void onBackPressed() {
		setResult(102);
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must pair with the page end call in onPause for the same mPageName.
		UMengCounts.onPageStart(mPageName);
		UMengCounts.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);
	}

	/*
	 * 根据疾病编码查找处方
	 */
	private void netQueryPrescription(String code) {
		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(this,
				"app_current_user_info", "user_token");
		map.put("token", token);
		map.put("diseaseNameCodes", code);
		new InterfaceViaVolleys(TreatmentModifyActivity.this).jsonRequest(map,
				HttpUrl.http_findByDiseaseName,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String status = jsonObject
									.getString("returnStatus");
							if (status.equals("500")) {
								ToastUtil.showShortToast(TreatmentModifyActivity.this,
										"网络请求失败！");
							} else if (status.equals("200")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("returnMessage");
								// Clearing and notifying first keeps the adapter consistent even
								// when the new array is empty.
								list_prescription.clear();
								prescriptionAdapter.notifyDataSetChanged();
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject1 = jsonArray
												.getJSONObject(i);
										Prescription prescription = new Prescription();
										prescription.setCreateTime(jsonObject1
												.getString("createTime"));
										prescription.setDiseaseName(jsonObject1
												.getString("diseaseName"));
										prescription.setDiseaseNameCode(jsonObject1
												.getString("diseaseNameCode"));
										prescription.setDiseaseType(jsonObject1
												.getString("diseaseType"));
										prescription.setId(jsonObject1
												.getString("id"));
										prescription
												.setDiseaseTypeCode(jsonObject1
														.getString("diseaseTypeCode"));
										prescription.setLastEditDate(jsonObject1
												.getString("lastEditDate"));
										prescription
												.setRecipeName(jsonObject1
														.getString("recipeName"));
										// Auto-selects the first prescription and fetches its
										// drugs; the index is set right after the request starts,
										// and since the response arrives later, the stale-response
										// check sees index 0.
										if (i == 0) {
											netQueryNedication(jsonObject1.getString("id"));
											current_prescription = 0;
										}
										list_prescription.add(prescription);
									}
									prescriptionAdapter.notifyDataSetChanged();
									// The radio highlight is set to row 0 to match
									// current_prescription.
									prescriptionAdapter.setCurrent_position(0);
									listPrescriptionView
											.setLayoutParams(ViewHeightManager.setListViewHeight(
													listPrescriptionView,
													list_prescription,
													prescriptionAdapter));
								}
							}
						} catch (JSONException e) {
							// A malformed response may leave list_prescription partly filled, with
							// earlier rows already added.
							e.printStackTrace();
							ToastUtil.showShortToast(TreatmentModifyActivity.this,
									"网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(TreatmentModifyActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	/*
	 * 查询处方包含的用药
	 */
	private void netQueryNedication(final String id) {
		Map<String, String> map = new HashMap<String, String>();
		String token = PreferenceHelper.readString(this,
				"app_current_user_info", "user_token");
		map.put("token", token);
		map.put("recipeId", id);
		new InterfaceViaVolleys(TreatmentModifyActivity.this).jsonRequest(map,
				HttpUrl.http_findByRecipeId,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String status = jsonObject
									.getString("returnStatus");
							if (status.equals("500")) {
								ToastUtil.showShortToast(TreatmentModifyActivity.this,
										"网络请求失败！");
							} else if (status.equals("200")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("returnMessage");
								// Drops stale responses. For example, the user taps a row with id
								// A and then a row with id B; when A's response arrives, the
								// selected id is B, so nothing is added. Responses are also
								// dropped when the selection was cleared to -1.
								if (current_prescription == -1 || !id.equals(list_prescription
										.get(current_prescription).getId())) {
									return;
								}
								// Removes drugs from any earlier prescription before adding this
								// one's, so two prescriptions' drugs never mix.
								clearQueryNedication();
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject1 = jsonArray
												.getJSONObject(i);
										AddMedicationMsg addMedicationMsg = new AddMedicationMsg();

										addMedicationMsg.setCompany_code(jsonObject1
												.getString("drugUnitsCode"));
										addMedicationMsg.setCompany_name(jsonObject1
												.getString("drugUnitsName"));
										addMedicationMsg.setMedication_name_code(jsonObject1
												.getString("drugNameCode"));
										addMedicationMsg.setMedication_name_name(jsonObject1
												.getString("drugName"));
										addMedicationMsg.setMedication_type_code(jsonObject1
												.getString("drugTypeCode"));
										addMedicationMsg.setMedication_type_name(jsonObject1
												.getString("drugTypeName"));
										addMedicationMsg.setTherapeutic_class_code(jsonObject1
												.getString("treatmentTypeCode"));
										addMedicationMsg.setTherapeutic_class_name(jsonObject1
												.getString("treatmentTypeName"));
										addMedicationMsg.setTherapeutic_modality_code(jsonObject1
												.getString("treatmentNameCode"));
										addMedicationMsg.setTherapeutic_modality_name(jsonObject1
												.getString("treatmentName"));
										addMedicationMsg.setMedication_specifications_code(jsonObject1
												.optString("drugNormsCode"));
										addMedicationMsg.setMedication_specifications_name(jsonObject1
												.optString("drugNormsName"));
										addMedicationMsg.setUse_quantity(jsonObject1
												.getString("drugCount"));
										// False marks these as prescription drugs, so
										// clearQueryNedication removes them and
										// updateTreatmentEvent skips them.
										addMedicationMsg
												.setIs_visible_delete(false);
										list_add_medication_msg
												.add(addMedicationMsg);
									}
									medicationListAdapter.notifyDataSetChanged();
									listMedicationMsgView
											.setLayoutParams(ViewHeightManager.setListViewHeight(
													listMedicationMsgView,
													list_add_medication_msg,
													medicationListAdapter));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(TreatmentModifyActivity.this,
									"网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(TreatmentModifyActivity.this,
								"网络请求失败,请检查网络！");
					}
				});
	}

	/*
	 * 清除查询用药
	 */
	private void clearQueryNedication() {
		int count = list_add_medication_msg.size();
		if (count > 0) {
			for (Iterator<AddMedicationMsg> it = list_add_medication_msg
					.iterator(); it.hasNext();) {
				AddMedicationMsg value = it.next();
				// Keeps restored and user-added drugs; only prescription-derived entries are
				// removed.
				if (!value.is_visible_delete()) {
					it.remove();
				}
			}
		}
		// Runs even when nothing was removed, so the list view is always refreshed after a
		// selection change.
		medicationListAdapter.notifyDataSetChanged();
		listMedicationMsgView.setLayoutParams(ViewHeightManager.setListViewHeight(
				listMedicationMsgView, list_add_medication_msg,
				medicationListAdapter));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed add-medication screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:// 添加用药成功
				AddMedicationMsg addMedicationMsg = new AddMedicationMsg();
				addMedicationMsg.setCompany_code(data
						.getStringExtra("company_code"));
				addMedicationMsg.setCompany_name(data
						.getStringExtra("company_name"));
				addMedicationMsg.setMedication_name_code(data
						.getStringExtra("medication_name_code"));
				addMedicationMsg.setMedication_name_name(data
						.getStringExtra("medication_name_name"));
				addMedicationMsg.setMedication_type_code(data
						.getStringExtra("medication_type_code"));
				addMedicationMsg.setMedication_type_name(data
						.getStringExtra("medication_type_name"));
				addMedicationMsg.setTherapeutic_class_code(data
						.getStringExtra("therapeutic_class_code"));
				addMedicationMsg.setTherapeutic_class_name(data
						.getStringExtra("therapeutic_class_name"));
				addMedicationMsg.setTherapeutic_modality_code(data
						.getStringExtra("therapeutic_modality_code"));
				addMedicationMsg.setTherapeutic_modality_name(data
						.getStringExtra("therapeutic_modality_name"));
				addMedicationMsg.setMedication_specifications_code(data
						.getStringExtra("medication_specifications_code"));
				addMedicationMsg.setMedication_specifications_name(data
						.getStringExtra("medication_specifications_name"));
				addMedicationMsg.setUse_quantity(data
						.getStringExtra("use_quantity"));
				// User-added drugs are deletable and survive prescription changes, exactly like
				// restored ones.
				addMedicationMsg.setIs_visible_delete(true);
				list_add_medication_msg.add(addMedicationMsg);
				medicationListAdapter.notifyDataSetChanged();
				listMedicationMsgView
						.setLayoutParams(ViewHeightManager.setListViewHeight(listMedicationMsgView,
								list_add_medication_msg, medicationListAdapter));
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.list_prescription:
			// Drugs from the old prescription vanish immediately, before any new response arrives.
			clearQueryNedication();
			// Tapping the selected row toggles it off: with row 2 selected, tapping 2 gives -1,
			// while tapping 3 gives 3 and fetches its drugs.
			if (current_prescription == position) {
				current_prescription = -1;
			} else {
				current_prescription = position;
				netQueryNedication(list_prescription.get(position).getId());
			}
			// Passes -1 when deselected, so the adapter must accept -1 as "no row".
			prescriptionAdapter.setCurrent_position(current_prescription);
			break;
		}
	}
}
