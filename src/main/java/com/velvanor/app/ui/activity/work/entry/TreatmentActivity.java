/*
 * Records one treatment for one or more cows. The server first checks the cow numbers, and the
 * diseases shared by all accepted cows are offered for selection. The chosen date and disease are
 * then checked for those cows, a recipe can be fetched, and the entry is saved. checkCowNum passes
 * its result to addTag, which rebuilds the tags and the comma-joined id strings and calls
 * initDiseas; initDiseas intersects the per-cow disease lists and, if the chosen disease still
 * applies, calls checkDiseasAndDate. That check is the only code that sets isCanSave and fills
 * mNewSicknessIds, and save sends nothing until it has passed with no rejected cows.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Description;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 治疗录入
 */
public class TreatmentActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    /**
     * Page name for the analytics start and end calls in onResume and onPause; both calls must use
     * the same string so the page time pairs up.
     */
    private final String mPageName = "TreatmentActivity";
    private FlowTagLayout mTagView;
    private TagAdapter<String> mTagAdapter;
    private TextView mSaveTv;
    private TextView mTreatSelectDateTv;
    private TextView mTreatSelectMorTv;//选择疾病
    private EditText mTreatQinaiTv;//禁用牛奶天数
    private EditText mTreatFuzhenTv;//复诊天数
    private TextView mTreatSelectChufangTv;//药方
    private EditText mTreatYaowu1Tv;//用药1
    private EditText mTreatYaowu2Tv;//用药2
    private EditText mTreatYaowu3Tv;//用药3
    private EditText mTreatYaowu4Tv;//用药4
    private boolean remind_input = false;//是否输入提醒跳转到此页面
    private Dialog RecipeDialog;//  选择配方的Dialog
    /**
     * Kept alongside mSelectDiseaseCode so initDiseas can test whether the chosen disease is still
     * in the shared list after the set of cows changes.
     */
    private DiseaseEquals mSelectedDisease;//选择的疾病
    private String mSelectDiseaseCode = "";//选择的疾病编码
    /**
     * Text of the last date and disease rejection. save shows it while isCanSave is false, and it
     * stays empty until a check has reported a rejected cow.
     */
    private String errorMsg = "";
    /**
     * Set only by checkDiseasAndDate. It is false while a check is pending or after a rejected cow
     * or failed request, and true only when the server rejected no cow.
     */
    private boolean isCanSave = false;
    private List<DiseaseEquals> mAllDiseases = new ArrayList<>();//所有的疾病
    private List<CowDetailMor> mSuccessList = new ArrayList<>();//添加成功的奶牛的列表
    private List<CowDetailMor> mLoserList = new ArrayList<>();//添加失败的奶牛的列表
    /**
     * Each id carries a leading comma, as in ",11,12"; replaceFirst strips the first comma before
     * the string is sent.
     */
    private StringBuilder mAddedCattleIdString = new StringBuilder();//已添加的牛的id
    private StringBuilder mAddedCowIdString = new StringBuilder();//已添加的牛号
    /**
     * Disease lists per accepted cow, keyed by cow number. initDiseas intersects them, and
     * removing a tag removes that cow's entry.
     */
    private Map<String, List<DiseaseEquals>> mDiseases = new HashMap<>();
    private List<CowDetailMor> mCheckLosers = new ArrayList<>();//根据日期和病名查找到的错误信息
    private List<Description> mRecipes = new ArrayList<>();//当前疾病下 的配方用药;
    private String mSelectRecipes = "";//当前疾病下选择的配方
    /**
     * Event ids from the last successful date and disease check; save sends them comma-joined.
     */
    private List<String> mNewSicknessIds = new ArrayList<>();
    /**
     * Filled from the "cattles" extra only when the page was opened from an input reminder.
     */
    private List<CowMessage> list_cattles = new ArrayList<>();

    /**
     * 页面跳转接收的数据及按钮点击事件
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment);
        // The extras choose how cows arrive: one read cow number, or a reminder list. With
        // neither, cows are typed into the add field.
        remind_input = getIntent().getBooleanExtra("remind_input", false);
        mReadCowId = getIntent().getStringExtra("read_cowId");
        initView();//初始化View
        initSearchView();//初始化搜索View

    }

    private void initView() {

        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mTreatSelectDateTv = (TextView) findViewById(R.id.treat_select_date_tv);
        mTreatSelectMorTv = (TextView) findViewById(R.id.treat_select_mor_tv);
        mTreatQinaiTv = (EditText) findViewById(R.id.treat_qinai_tv);
        mTreatFuzhenTv = (EditText) findViewById(R.id.treat_fuzhen_tv);
        mTreatSelectChufangTv = (TextView) findViewById(R.id.treat_select_chufang_tv);
        mTreatYaowu1Tv = (EditText) findViewById(R.id.treat_yaowu1_tv);
        mTreatYaowu2Tv = (EditText) findViewById(R.id.treat_yaowu2_tv);
        mTreatYaowu3Tv = (EditText) findViewById(R.id.treat_yaowu3_tv);
        mTreatYaowu4Tv = (EditText) findViewById(R.id.treat_yaowu4_tv);

        //处理默认值
        mTreatSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());

        findViewById(R.id.iv_back).setOnClickListener(this);
        mTreatSelectDateTv.setOnClickListener(this);
        mTreatSelectMorTv.setOnClickListener(this);
        mTreatSelectChufangTv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);


        //传入了牛号时直接校验
        if (!TextUtils.isEmpty(mReadCowId)) {
            mAddCowlayout.setVisibility(View.GONE);
            checkCowNum(mReadCowId);
        }

        //是否由输入提醒跳转
        if (remind_input) {
            list_cattles = getIntent().getParcelableArrayListExtra("cattles");
            StringBuilder cowid = new StringBuilder();
            mAddCowlayout.setVisibility(View.GONE);
            for (CowMessage cow : list_cattles) {
                cowid.append(",").append(cow.getCowNo());
            }
            // Each cow number is appended after a comma and the first comma is removed, so cows 5
            // and 7 become "5,7".
            checkCowNum(cowid.toString().replaceFirst(",", ""));
        }


    }


    @Override
    protected void checkCowNum(final String cowData) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cowData);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cowData);
        }

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.treatmentVerifyCowId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String status = jsonObject.getString("returnStatus");
                            // Any status other than "500" is parsed as a result. A missing key
                            // throws JSONException, which is reported as a network failure.
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_500);
                            } else {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                JSONArray successListObj = object.getJSONArray("successList");
                                JSONArray loserListObj = object.getJSONArray("loserList");
                                // The success list is always replaced by this check's result, so
                                // an empty successList removes previous successes from the tags.
                                mSuccessList.clear();
                                if (successListObj.length() != 0) {
                                    for (int i = 0; i < successListObj.length(); i++) {
                                        String id = successListObj.getJSONObject(i).getString("cowId");
                                        CowDetailMor cow = new CowDetailMor();
                                        cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                        cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                        cow.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                        mSuccessList.add(cow);

                                        // A new list is needed for each cow because the list
                                        // object itself is stored in mDiseases; reusing one list
                                        // would give every cow the same diseases.
                                        mAllDiseases = new ArrayList<>();
                                        JSONArray sickArray = successListObj.getJSONObject(i).getJSONArray("sicknessNames");
                                        for (int j = 0; j < sickArray.length(); j++) {
                                            DiseaseEquals disease = new DiseaseEquals();
                                            // The server's sicknessName field becomes the code
                                            // that is later sent back, and name becomes the text
                                            // shown.
                                            disease.setCode(sickArray.getJSONObject(j).getString("sicknessName"));
                                            disease.setName(sickArray.getJSONObject(j).getString("name"));
                                            mAllDiseases.add(disease);
                                        }
                                        mDiseases.put(id, mAllDiseases);
                                    }
                                }
                                mLoserList.clear();
                                if (loserListObj.length() != 0) {
                                    for (int i = 0; i < loserListObj.length(); i++) {
                                        CowDetailMor cow = new CowDetailMor();
                                        cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                        cow.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                        mLoserList.add(cow);
                                    }

                                }
                                // Runs after both lists are rebuilt, because addTag reads
                                // mLoserList for the toast and mSuccessList for the tags.
                                addTag();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(TreatmentActivity.this, "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(TreatmentActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Reports rejected cows, then rebuilds the tags and both comma-joined id strings from
     * mSuccessList and recomputes the shared diseases. cowIds, cattleIds and mSuccessList are
     * filled in the same order, so one tag position indexes all three.
     */
    private void addTag() {
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                // Each line is the cow number followed directly by its error text. The first
                // newline is removed so the toast does not start with a blank line.
                errorId.append("\n")
                        .append(cow.getCowId())
                        .append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // A new adapter on each call replaces all earlier tags, matching the replaced
        // mSuccessList.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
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
                // Tags for a cow passed in by read_cowId cannot be removed.
                if (TextUtils.isEmpty(mReadCowId)) {
                    // The disease entry is removed before cowIds.remove, because its key is read
                    // from cowIds at that position.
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
                    // The cow set changed, so the common diseases are rebuilt; initDiseas runs
                    // the date and disease check again.
                    initDiseas();
                }
            }
        });

        //取所有已添加的牛共有的疾病
        initDiseas();
        // Runs after every check result, including one where all cows were rejected.
        clearEditText();
    }

    /**
     * 初始化疾病的数据
     */
    private void initDiseas() {
        // Computes into mSelectedDiseases the diseases shared by every accepted cow. Example: cow
        // 11 with {A, B} and cow 12 with {B, C} give {B}.
        List<List<DiseaseEquals>> alists = new ArrayList<>();
        for (Map.Entry<String, List<DiseaseEquals>> entry : mDiseases.entrySet()) {
            alists.add(entry.getValue());
        }
        // With no accepted cows, a chosen disease is dropped and the user is told.
        // mSelectedDiseases keeps its previous value in this branch.
        if (alists.size() == 0) {
            if (!TextUtils.isEmpty(mSelectDiseaseCode)) {
                mSelectDiseaseCode = "";
                mTreatSelectMorTv.setText("");
                ToastUtil.showShortToast(this, R.string.no_disease);
            }
        } else {
            // retainAll compares entries with DiseaseEquals.equals. At i = 0 the copy is retained
            // against its own source list, which changes nothing.
            alists.set(0, new ArrayList<>(alists.get(0)));
            for (int i = 0; i < alists.size(); i++) {
                // Intersects a copy of the first list in the map, so the lists stored in
                // mDiseases stay whole and a removed cow's diseases no longer narrow the others.
                // Map iteration order is not fixed, so which cow's list is copied depends on the
                // HashMap.
                alists.get(0).retainAll(alists.get(i));
            }
            mSelectedDiseases = alists.get(0);
            // If the chosen disease is no longer shared, the disease and recipe choices are
            // cleared and no check is sent. Otherwise the check runs again; it sends nothing while
            // no disease is chosen.
            if (!TextUtils.isEmpty(mSelectDiseaseCode) && !mSelectedDiseases.contains(mSelectedDisease)) {
                mSelectDiseaseCode = "";
                mTreatSelectMorTv.setText("");
                mTreatSelectChufangTv.setText("");
                mSelectRecipes = "";
            } else {
                checkDiseasAndDate();
            }
        }
    }

    /**
     * Lets the user pick one shared disease. The click position is used directly as an index into
     * mSelectedDiseases.
     */
    private void showDiseaseDialog() {
        if (mSelectedDiseases.size() == 0) {
            ToastUtil.showShortToast(this, "检查添加牛号是否正确");
        } else {
            showDialogView(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DiseaseEquals disease = mSelectedDiseases.get(position);
                    mTreatSelectMorTv.setText(disease.getName());
                    mSelectDiseaseCode = disease.getCode();
                    mSelectedDisease = disease;
                    // A recipe is fetched for one disease, so the shown recipe text is cleared
                    // when the disease changes.
                    if (!TextUtils.isEmpty(mTreatSelectChufangTv.getText())) {
                        mTreatSelectChufangTv.setText("");
                    }
                    // The new disease must pass the date check before save will send.
                    checkDiseasAndDate();
                    DiseaseDialog.dismiss();
                }
            });
        }

    }

    /**
     * 校验日期和病名是否正确
     */
    @Override
    protected void checkDiseasAndDate() {
        // Cattle ids, disease code and date must all be set. Otherwise no request is sent and
        // isCanSave keeps its value.
        if (!TextUtils.isEmpty(mAddedCattleIdString) && !TextUtils.isEmpty(mSelectDiseaseCode)
                && !TextUtils.isEmpty(mTreatSelectDateTv.getText().toString())) {
            // Cleared before the request, so a save pressed while the answer is pending is
            // refused.
            isCanSave = false;
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("sicknessName", mSelectDiseaseCode);
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("eventDate", mTreatSelectDateTv.getText().toString());
            new InterfaceViaVolleys(this)
                    .jsonRequest(map, HttpUrl.treatmentVerifyDateSicknessName, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                if (status.equals("500")) {
                                    ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_500);
                                } else if (status.equals("200")) {
                                    // The event ids are replaced by this answer, and stay empty
                                    // when successList is empty.
                                    mNewSicknessIds.clear();
                                    JSONObject jsonArray = jsonObject.getJSONObject("returnMessage");
                                    JSONArray loserArray = jsonArray.getJSONArray("loserList");
                                    JSONArray successArray = jsonArray.getJSONArray("successList");
                                    if (successArray.length() != 0) {
                                        mNewSicknessIds.clear();
                                        for (int i = 0; i < successArray.length(); i++) {
                                            mNewSicknessIds.add(successArray.getJSONObject(i)
                                                    .getString("new_sickness_event_id"));
                                        }
                                    }

                                    // One rejected cow blocks saving for the whole group. The
                                    // joined messages are kept in errorMsg so save can show them
                                    // again.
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
                                            errorId.append("\n")
                                                    .append(cow.getCowId())
                                                    .append(cow.getErrorInfo());
                                        }
                                        errorMsg = errorId.toString().replaceFirst("\n", "");
                                        ToastUtil.showShortToast(TreatmentActivity.this, errorMsg);
                                    } else {
                                        isCanSave = true;
                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_fail);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_fail);
                        }
                    });
        }
    }

    /**
     * 获取配方用药
     */
    private void getChufang() {
        // Fetches the recipes for the chosen disease. The recipe field is unclickable during the
        // request so repeated taps send no duplicates. The 500, empty-list, parse-error and
        // network-error paths and showRecipeDialog each make it clickable again.
        if (TextUtils.isEmpty(mSelectDiseaseCode)) {
            ToastUtil.showShortToast(this, R.string.please_choose_disease);
        } else {
            mTreatSelectChufangTv.setClickable(false);
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("disease_name_code", mSelectDiseaseCode);
            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.findRecipeByToken,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                if (status.equals("500")) {
                                    mTreatSelectChufangTv.setClickable(true);
                                    ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_500);
                                } else if (status.equals("200")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    mRecipes.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        Description recipe = new Description();
                                        // recipe_id becomes the code stored in mSelectRecipes, and
                                        // recipe_name the shown text.
                                        recipe.setCode(object.getString("recipe_id"));
                                        recipe.setName(object.getString("recipe_name"));
                                        mRecipes.add(recipe);
                                    }
                                    if (mRecipes.size() == 0) {
                                        mTreatSelectChufangTv.setClickable(true);
                                        ToastUtil.showShortToast(TreatmentActivity.this, R.string.disease_no_chufang);
                                    } else {
                                        showRecipeDialog();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mTreatSelectChufangTv.setClickable(true);
                                ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_fail);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mTreatSelectChufangTv.setClickable(true);
                            ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_fail);
                        }
                    });

        }
    }

    /**
     * 展示配方Dialog
     */
    private void showRecipeDialog() {
        // A new dialog is built for each fetch, so it always lists the recipes just loaded.
        RecipeDialog = new Dialog(this, R.style.CustomDialog);
        View view = getRecipeDialogView();
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size zero, so the view sizes itself to
        // its content before it is set on the dialog.
        view.measure(0, 0);
        RecipeDialog.setContentView(view);
        RecipeDialog.show();
        mTreatSelectChufangTv.setClickable(true);
        RecipeDialog.setCanceledOnTouchOutside(true);
    }

    private View getRecipeDialogView() {
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView;
        piciListView = (ListView) views.findViewById(R.id.pici_list_view);

        DiseaseAdapter adapter = new DiseaseAdapter(this, mRecipes, true);
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mRecipes, the same list given to the adapter. The two
                // stay in step until the next fetch clears mRecipes.
                Description recipe = mRecipes.get(position);
                mTreatSelectChufangTv.setText(recipe.getName());
                mSelectRecipes = recipe.getCode();
                RecipeDialog.dismiss();
            }
        });

        return views;
    }

    /**
     * Checks disease, cows, date and the last check result in that order, and shows the first that
     * fails. When isCanSave is false it shows the stored errorMsg, which is empty if no check has
     * rejected a cow.
     */
    private void save() {
        if (TextUtils.isEmpty(mSelectDiseaseCode)) {
            ToastUtil.showShortToast(this, "请添加疾病");
        } else if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, "请添加牛号");
        } else if (TextUtils.isEmpty(mTreatSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, "请选择日期");
        } else if (!isCanSave) {
            ToastUtil.showShortToast(this, errorMsg);
        } else {
            // Disabled so one tap sends one save. The 500, 200, parse-error and network-error
            // paths enable it again.
            mSaveTv.setClickable(false);
            // The event ids are joined the same way as the cattle ids: a comma before each id,
            // with the first comma stripped when the map is filled.
            StringBuilder sickness = new StringBuilder();
            for (String s : mNewSicknessIds) {
                sickness.append(",").append(s);
            }
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("sicknessName", mSelectDiseaseCode);
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("new_sickness_event_id", sickness.toString().replaceFirst(",", ""));
            map.put("eventDate", mTreatSelectDateTv.getText().toString());
            // The day counts and drug fields are sent as typed, possibly empty, with no check
            // here. recipe_id is empty when no recipe was picked.
            map.put("visit_days", mTreatFuzhenTv.getText().toString());
            map.put("put_milk_days", mTreatQinaiTv.getText().toString());
            map.put("drug_one", mTreatYaowu1Tv.getText().toString());
            map.put("drug_two", mTreatYaowu2Tv.getText().toString());
            map.put("drug_three", mTreatYaowu3Tv.getText().toString());
            map.put("drug_four", mTreatYaowu4Tv.getText().toString());
            map.put("recipe_id", mSelectRecipes);
            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.treatmentSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            JSONObject object = jsonObject.getJSONObject("returnMessage");
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(TreatmentActivity.this, object.getString("info"));
                            // The info text is shown whether or not the save succeeded. Only a
                            // success value of true records the event and closes the page.
                            if (object.getBoolean("success")) {
                                UMengCounts.onWorkEvent(TreatmentActivity.this, "amnc_save_treatment");
                                AppManager.getAppManager().finishActivity(TreatmentActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        mSaveTv.setClickable(true);
                        e.printStackTrace();
                        ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(TreatmentActivity.this, R.string.web_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cdd_cow_check_ok_button:
                addCowNum();
                break;

            case R.id.iv_back:
                // Hides the keyboard before the page closes from the back icon.
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;

            case R.id.treat_select_date_tv:
                showTimeDialog(mTreatSelectDateTv);
                break;
            case R.id.treat_select_mor_tv:
                showDiseaseDialog();
                break;
            case R.id.treat_select_chufang_tv:
                getChufang();
                break;
            case R.id.save_tv:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes through AppManager without calling super, the same way the back icon and a
        // successful save close the page.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Creates a new SimpleDateFormat on each call, because that class keeps state while formatting
     * and is not thread-safe. The output is the year, month and day joined by hyphens, with month
     * and day zero-padded.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause below, so the analytics page time covers only the time
        // the activity is in front.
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
