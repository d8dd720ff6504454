/*
 * Records a cure event for one or more cows in three steps: the cow numbers are checked with the
 * server, the diseases shared by every accepted cow are offered, and the chosen disease and date
 * are prechecked before the event is saved. checkCowNum replaces the success and loser lists and
 * the per-cow disease map from the reply, then calls addTag. addTag rebuilds the tags and the
 * comma-joined id strings, then calls initDiseas. initDiseas intersects the disease lists and,
 * when the choice still fits, reruns the precheck in checkDiseasAndDate. That precheck sets
 * isCanSave to true only when it reports no losers, and it fills the new sickness ids and dates
 * that save sends back. save sends nothing until a disease, cows and a date are set and the last
 * precheck passed.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.DiseaseEquals;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.TagAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.app.ui.view.TagView.OnTagClickListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CureActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    private FlowTagLayout mTagView;
    private TagAdapter<String> mTagAdapter;
    private TextView mCureSelectDateTv;
    private TextView mCureSelectMorTv;
    private EditText mCureQinaiTv;
    private TextView mSaveTv;
    /**
     * Read from the launching intent. When true, the cows come from the "cattles" parcelable list
     * and the manual cow entry row is hidden.
     */
    private boolean remind_input = false;

    /**
     * Filled by a passing precheck in response order, so index i of mNewSicknessIds pairs with
     * index i of mNewSicknessDatas when save joins them.
     */
    private List<String> mNewSicknessIds = new ArrayList<>();
    private List<String> mNewSicknessDatas = new ArrayList<>();
    /**
     * Code of the chosen disease. Empty means no choice, which stops both the precheck request and
     * save.
     */
    private String mSelectDiseaseCode = "";
    /**
     * Reassigned to a fresh list for each successful cow in checkCowNum. Between checks it points
     * at the last cow's list.
     */
    private List<DiseaseEquals> mAllDiseases = new ArrayList<>();
    /**
     * Disease lists per cowId. initDiseas intersects their values, and tag removal deletes the
     * removed cow's entry.
     */
    private Map<String, List<DiseaseEquals>> mDiseases = new HashMap<>();
    /**
     * Chosen disease object, kept so initDiseas can test whether a new intersection still contains
     * it.
     */
    private DiseaseEquals mSelectedDisease;
    /**
     * Precheck losers, used only to build errorMsg.
     */
    private List<CowDetailMor> mCheckLosers = new ArrayList<>();
    private final String mPageName = "CureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cure);
        // Both extras are read before initView, which uses them to hide the manual entry row and
        // check cows at once.
        remind_input = getIntent().getBooleanExtra("remind_input", false);
        mReadCowId = getIntent().getStringExtra("read_cowId");
        initView();
        initSearchView();
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mCureSelectDateTv = (TextView) findViewById(R.id.cure_select_date_tv);
        mCureSelectMorTv = (TextView) findViewById(R.id.cure_select_mor_tv);
        mCureQinaiTv = (EditText) findViewById(R.id.cure_qinai_tv);
        // The date defaults to today, so only cows and a disease are needed before the precheck
        // can run.
        mCureSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());

        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mCureSelectDateTv.setOnClickListener(this);
        mCureSelectMorTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
        // A cow id passed in by the caller is checked at once. Tag removal in addTag is turned off
        // for this case.
        if (!TextUtils.isEmpty(mReadCowId)) {
            mAddCowlayout.setVisibility(View.GONE);
            checkCowNum(mReadCowId);
        }
        if (remind_input) {
            List<CowMessage> listCattles = getIntent().getParcelableArrayListExtra("cattles");
            StringBuilder cowid = new StringBuilder();
            mAddCowlayout.setVisibility(View.GONE);
            // Each number gets a leading comma, which replaceFirst then drops: cows 101 and 102
            // give ",101,102", then "101,102".
            for (CowMessage cow : listCattles) {
                cowid.append(",").append(cow.getCowNo());
            }
           checkCowNum(cowid.toString().replaceFirst(",", ""));
        }
    }

    @Override
    protected void checkCowNum(String cowData) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        // Cows already on the page are sent with the new ones, because the reply replaces the
        // whole success list. With mAddedCowIdString ",12,15" and cowData "20", cowIds becomes
        // "12,15,20".
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cowData);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cowData);
        }

        new InterfaceViaVolleys(CureActivity.this).jsonRequest(map, HttpUrl.cureVerifyCowId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Status "500" only shows a toast and leaves the lists and tags as they were.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(CureActivity.this, R.string.web_500);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        JSONArray successListObj = object.getJSONArray("successList");
                        JSONArray loserListObj = object.getJSONArray("loserList");
                        // The success list is always replaced by this check's result, so an
                        // empty successList removes previous successes from the tags and diseases.
                        mSuccessList.clear();
                        mDiseases.clear();
                        if (successListObj.length() != 0) {
                            for (int i = 0; i < successListObj.length(); i++) {
                                String id = successListObj.getJSONObject(i).getString("cowId");
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                mSuccessList.add(cow);
                                // Each cow needs its own list. A shared list would give every
                                // cow's entry the same diseases.
                                mAllDiseases = new ArrayList<DiseaseEquals>();
                                JSONArray sickArray = successListObj.getJSONObject(i).getJSONArray("sicknessNames");
                                for (int j = 0; j < sickArray.length(); j++) {
                                    DiseaseEquals disease = new DiseaseEquals();
                                    disease.setCode(sickArray.getJSONObject(j).getString("sicknessName"));
                                    disease.setName(sickArray.getJSONObject(j).getString("name"));
                                    mAllDiseases.add(disease);
                                }
                                // The map is keyed by cowId, so validating the same cow again
                                // replaces its list. Removing a tag removes the cow's entry in
                                // addTag.
                                mDiseases.put(id, mAllDiseases);
                            }
                        }

                        // Losers are replaced the same way, and addTag shows them together in one
                        // toast.
                        mLoserList.clear();
                        if (loserListObj.length() != 0) {
                            for (int i = 0; i < loserListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                mLoserList.add(cow);
                            }
                        }
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CureActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CureActivity.this, R.string.web_fail);
            }
        });
    }


    /**
     * Shows any losers, then rebuilds the tag view and both comma-joined id strings from
     * mSuccessList.
     */
    private void addTag() {
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                // Each line is the cow id followed directly by its error text. The leading newline
                // is removed before the toast.
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }

        // Both id lists are built in mSuccessList order, so a tag position points to the same cow
        // in all three lists. The click listener relies on this when it removes by position.
        List<String> cowIds = new ArrayList<>();
        List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }

        // The adapter is recreated and given only the current cowIds.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);

        // Both strings keep a leading comma, which each request strips with replaceFirst. With no
        // successful cows they end up empty, and that blocks the precheck and save.
        mAddedCattleIdString = new StringBuilder();
        for (String cow : cattleIds) {
            mAddedCattleIdString.append(",").append(cow);
        }

        mAddedCowIdString = new StringBuilder();
        for (String cow : cowIds) {
            mAddedCowIdString.append(",").append(cow);
        }

        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Removal only works when no cow id was passed in. The tapped cow leaves the
                // disease map, both id lists, mSuccessList and the tags, and the joined strings
                // are rebuilt from what remains.
                if (TextUtils.isEmpty(mReadCowId)) {
                    mDiseases.remove(cowIds.get(position));
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);
                    mAddedCowIdString = new StringBuilder();
                    for (String cow : cowIds) {
                        mAddedCowIdString.append(",").append(cow);
                    }
                    mAddedCattleIdString = new StringBuilder();
                    for (String cow : cattleIds) {
                        mAddedCattleIdString.append(",").append(cow);
                    }

                    // The set of cattle changed, so the disease intersection is rebuilt and the
                    // precheck runs again for the remaining cows.
                    initDiseas();
                }
            }
        });
        // Runs after every check, so the current disease choice is tested against the new set of
        // cows.
        initDiseas();
    }

    private void initDiseas() {
        // Gathers each cow's disease list so they can be narrowed to the diseases that every cow
        // shares.
        List<List<DiseaseEquals>> alists = new ArrayList<List<DiseaseEquals>>();
        for (Map.Entry<String, List<DiseaseEquals>> entry : mDiseases.entrySet()) {
            alists.add(entry.getValue());
        }
        // With no successful cows, a chosen disease is cleared and a toast reports it. If nothing
        // was chosen, nothing happens.
        if (alists.size() == 0) {
            if (!TextUtils.isEmpty(mSelectDiseaseCode)) {
                mSelectDiseaseCode = "";
                mCureSelectMorTv.setText("");
                ToastUtil.showShortToast(CureActivity.this, R.string.no_disease);
            }
        } else {
            // Example: the lists {a,b,c}, {b,c} and {c,d} narrow to {c}. At i = 0 the copy is
            // narrowed by its own original, which changes nothing.
            alists.set(0, new ArrayList<DiseaseEquals>(alists.get(0)));
            for (int i = 0; i < alists.size(); i++) {
                // retainAll narrows a copy of the first map value, so the stored lists stay whole
                // and mSelectedDiseases holds only the intersection. Matching
                // depends on DiseaseEquals.equals, and HashMap iteration order decides which list
                // is first.
                alists.get(0).retainAll(alists.get(i));
            }
            mSelectedDiseases = alists.get(0);
            // With no disease chosen, the precheck is called but sends no request. A chosen
            // disease that every cow still shares is prechecked again. Otherwise the choice is
            // cleared and the user must pick again.
            if (TextUtils.isEmpty(mSelectDiseaseCode) || mSelectedDiseases.contains(mSelectedDisease)) {
                checkDiseasAndDate();
            } else {
                mSelectDiseaseCode = "";
                mCureSelectMorTv.setText("");
            }
        }
    }

    @Override
    protected void checkDiseasAndDate() {
        // All three inputs are required. isCanSave and the sickness lists are reset first, and if
        // any input is missing, no request is sent.
        isCanSave = false;
        mNewSicknessIds.clear();
        mNewSicknessDatas.clear();
        if (!TextUtils.isEmpty(mAddedCattleIdString)
                && !TextUtils.isEmpty(mSelectDiseaseCode)
                && !TextUtils.isEmpty(mCureSelectDateTv.getText().toString())) {
            // existCattleIds is the joined cattle ids without the leading comma: ",7,9" is sent as
            // "7,9".
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            map.put("sicknessName", mSelectDiseaseCode);
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("eventDate", mCureSelectDateTv.getText().toString());

            new InterfaceViaVolleys(CureActivity.this).jsonRequest(map, HttpUrl.cureVerifyDateSicknessName, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        // Only "500" and "200" are handled. Any other status leaves isCanSave
                        // false from the reset above.
                        if (status.equals("500")) {
                            ToastUtil.showShortToast(CureActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            mNewSicknessIds.clear();
                            mNewSicknessDatas.clear();
                            JSONObject jsonArray = jsonObject.getJSONObject("returnMessage");
                            JSONArray loserArray = jsonArray.getJSONArray("loserList");
                            JSONArray successArray = jsonArray.getJSONArray("successList");
                            // One new sickness event id and one date are taken from each success
                            // entry, kept in the same order.
                            if (successArray.length() != 0) {
                                mNewSicknessIds.clear();
                                mNewSicknessDatas.clear();
                                for (int i = 0; i < successArray.length(); i++) {
                                    mNewSicknessIds.add(successArray.getJSONObject(i).getString("new_sickness_event_id"));
                                    mNewSicknessDatas.add(successArray.getJSONObject(i).getString("new_sickness_date"));
                                }
                            }
                            // Each loser line is cowId followed by errorInfo. The joined text is
                            // kept in errorMsg, which save shows while isCanSave is false.
                            if (loserArray.length() != 0) {
                                isCanSave = false;
                                mCheckLosers.clear();
                                for (int i = 0; i < loserArray.length(); i++) {
                                    CowDetailMor cow = new CowDetailMor();
                                    cow.setCowId(loserArray.getJSONObject(i).getString("cowId"));
                                    cow.setErrorInfo(loserArray.getJSONObject(i).getString("errorInfo"));
                                    mCheckLosers.add(cow);
                                }
                                StringBuilder errorId = new StringBuilder();
                                for (CowDetailMor cow : mCheckLosers) {
                                    errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
                                }
                                errorMsg = errorId.toString().replaceFirst("\n", "");
                                ToastUtil.showShortToast(CureActivity.this, errorMsg);
                            } else {
                                // A precheck with no losers sets isCanSave to true; one with losers
                                // sets it back to false.
                                isCanSave = true;
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves isCanSave false, because it is set to true only
                        // as the last step of the loser check.
                        e.printStackTrace();
                        ToastUtil.showShortToast(CureActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showShortToast(CureActivity.this, R.string.web_fail);
                }
            });
        }
    }

    private void showDiseaseDialog() {
        // Offers only the diseases shared by all cows. If none are shared, a toast asks the user
        // to check the added cow numbers.
        if (mSelectedDiseases.size() == 0) {
            ToastUtil.showShortToast(this, "检查添加牛号是否正确");
        } else {
            showDialogView(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mSelectedDiseases. The choice is stored three ways: the
                    // name for display, the code for requests, and the object for initDiseas. The
                    // precheck then runs before the dialog closes.
                    DiseaseEquals disease = mSelectedDiseases.get(position);
                    mCureSelectMorTv.setText(disease.getName());
                    mSelectDiseaseCode = disease.getCode();
                    mSelectedDisease = disease;
                    checkDiseasAndDate();
                    DiseaseDialog.dismiss();
                }
            });
        }

    }

    /**
     * Checks run in order: disease, cows, date, then the precheck result. The first that fails
     * shows its toast, and no request is sent.
     */
    private void save() {
        if (TextUtils.isEmpty(mSelectDiseaseCode)) {
            ToastUtil.showShortToast(this, R.string.please_choose_mor);
        } else if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (TextUtils.isEmpty(mCureSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
        } else if (!isCanSave) {
            ToastUtil.showShortToast(this, errorMsg);
        } else {
            // The save view stops taking clicks while the request is out, so a second tap cannot
            // send the event twice. The handlers below re-enable it on a 500, a 200, a parse
            // failure or a network error.
            mSaveTv.setClickable(false);
            // Ids and dates are joined in matching order: ids [31,32] with dates [d1,d2] are sent
            // as "31,32" and "d1,d2".
            StringBuilder sickness = new StringBuilder();
            for (String s : mNewSicknessIds) {
                sickness.append(",").append(s);
            }
            StringBuilder sicknessData = new StringBuilder();
            for (String s : mNewSicknessDatas) {
                sicknessData.append(",").append(s);
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            map.put("sicknessName", mSelectDiseaseCode);
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("new_sickness_event_id", sickness.toString().replaceFirst(",", ""));
            map.put("new_sickness_date", sicknessData.toString().replaceFirst(",", ""));
            map.put("eventDate", mCureSelectDateTv.getText().toString());
            // The mCureQinaiTv text is sent unchanged as put_milk_days and may be empty.
            map.put("put_milk_days", mCureQinaiTv.getText().toString());

            new InterfaceViaVolleys(CureActivity.this).jsonRequest(map, HttpUrl.cureSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(CureActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            // The analytics event is counted for every 200 reply, before success
                            // is read.
                            UMengCounts.onWorkEvent(CureActivity.this, "amnc_save_cure");
                            JSONObject object = jsonObject.getJSONObject("returnMessage");
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(CureActivity.this, object.getString("info"));
                            // The page closes only when the server reports success. Otherwise the
                            // info toast is the only feedback and the form keeps its inputs.
                            if (object.getBoolean("success")) {
                                AppManager.getAppManager().finishActivity(CureActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        mSaveTv.setClickable(true);
                        e.printStackTrace();
                        ToastUtil.showShortToast(CureActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(CureActivity.this, R.string.web_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the five views registered in initView.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                // The soft keyboard is hidden before the page closes.
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cdd_cow_check_ok_button:
                addCowNum();
                break;
            case R.id.save_tv:
                save();
                break;
            case R.id.cure_select_date_tv:
                showTimeDialog(mCureSelectDateTv);
                break;
            case R.id.cure_select_mor_tv:
                showDiseaseDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);   //友盟页面统计
        UMengCounts.onResume(this);    //友盟 sdk 统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
