/*
 * Records a disease event for one or more cattle and sends it to the server. Cow numbers are
 * checked by checkCowNum, and the accepted ones become removable tags whose joined id strings live
 * in fields shared with WorkEntryBaseActivity. A disease is picked either in AddDiseaseActivity or
 * through the type and name bottom-sheet dialogs, which load from the dictionary endpoint. Each
 * change to the cattle, disease or date re-runs checkDiseasAndDate, which asks the server about
 * duplicates and sets isCanSave. saveData posts the record only after isCheckCanSave accepts that
 * state, so a successful duplicate check must come before saving.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Description;
import com.velvanor.app.base.ObjectClass.Disease;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.AddDiseaseActivity;
import com.velvanor.app.ui.adapter.AddMorNameAdapter;
import com.velvanor.app.ui.adapter.AddMroTypeAdapter;
import com.velvanor.app.ui.adapter.AddNewGroupAdapter;
import com.velvanor.app.ui.adapter.TagAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.app.ui.view.TagView.OnTagClickListener;
import com.velvanor.app.ui.view.dialogs.StrongBottomSheetDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病
 */
public class MorbidityActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    /**
     * Page name passed to the UMengCounts page start and end calls in onResume and onPause.
     */
    private final String mPageName = "MorbidityActivity";
    /**
     * Set from the "remind_input" intent extra. When true, the cattle come from the "cattles"
     * extra, manual cow entry is hidden, and a successful save returns RESULT_OK to the caller.
     */
    private boolean remind_input = false; // 判断是否从  提醒表单跳转过来的

    private LinearLayout mAddMorDataLayout;//选择病种与病名后，添加医嘱用药的布局
    private Button mMorAddMorButton;//选择病种与病名的button
    private TextView mMorSelectDateTv; //添加日期
    private TextView mMorSelectGrounpTv; //新组
    private EditText mMorQinaiTv; //弃奶
    private EditText mMorFuzhenTv; //复诊
    private EditText mMorYaowu1Tv; //药物
    private EditText mMorYaowu2Tv; //药物
    private EditText mMorYaowu3Tv; //药物
    private EditText mMorYaowu4Tv; //药物
    private TextView mSaveTv;

    /**
     * Shows the chosen disease type name, not its code, despite the field name; addMor sets it
     * from getDisease_type_name.
     */
    private TextView mMorbidityTypeCode; // 病种
    /**
     * Shows the chosen disease name text, set by addMor from getDisease_name_name.
     */
    private TextView mDiseaseNameCode; // 病名
    /**
     * Holds the last loser message from checkDiseasAndDate, with one line per rejected cow.
     * saveData passes it to isCheckCanSave.
     */
    private String errorMsg = "";
    /**
     * Set to true only when the server's duplicate check returns status 200 with an empty
     * loserList. It is reset to false each time a new check starts, so a save cannot use a stale
     * approval while a check is pending.
     */
    private boolean isCanSave = false;

    private StrongBottomSheetDialog mMorTypeDialog; //病种的dialog
    private StrongBottomSheetDialog mMorNameDialog; //病名的dialog
    private StrongBottomSheetDialog mMorNewGroupDialog; //新建组的dialog

    /**
     * Each map has the keys "groupName" and "id", filled from the group combo-box reply and read
     * back by the group dialog's item click.
     */
    private ArrayList<Map<String, String>> mNewGroups = new ArrayList<>(); //新建组的集合
    private List<Description> mMorTypes = new ArrayList<>(); //病种集合
    private List<Description> mMorNames = new ArrayList<>(); //病名集合

    private AddMorNameAdapter mNameAdapter; //添加病名的adapter
    private AddMroTypeAdapter mTypeAdapter; //选择病种的adpater
    private AddNewGroupAdapter mNewGroupAdapter; //选择新建组的adpater
    /**
     * Null until a disease is first chosen. addMor replaces it with a new object, and the
     * delete_cattle click replaces it with an empty Disease.
     */
    private Disease mSelectedDisease; //选择好的病种病名

    private String token; //token

    /**
     * Rejected cows from the last duplicate check, rebuilt on every reply that has a non-empty
     * loserList.
     */
    private List<CowDetailMor> mCheckLosers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morbidity);

        // The token is read from preferences under "app_current_user_info"/"user_token" and sent
        // with the cow, duplicate, group and save requests.
        if (token == null) {
            token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        }

        // A non-empty cow id here means the screen was opened for one specific cow. It is added
        // automatically, and its tag cannot be removed in addTag.
        mReadCowId = getIntent().getStringExtra("read_cowId");
        remind_input = getIntent().getBooleanExtra("remind_input", false);

        // Views are bound before the cow check runs, because checkCowNum's reply fills mTagView.
        // initMor then loads the disease types for the type dialog.
        initView();
        initSearchView();
        initMor();
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mMorAddMorButton = (Button) findViewById(R.id.mor_add_mor_button);
        mMorSelectDateTv = (TextView) findViewById(R.id.mor_select_date_tv);
        mMorSelectGrounpTv = (TextView) findViewById(R.id.mor_select_grounp_tv);
        mMorQinaiTv = (EditText) findViewById(R.id.mor_qinai_tv);
        mMorFuzhenTv = (EditText) findViewById(R.id.mor_fuzhen_tv);
        mMorYaowu1Tv = (EditText) findViewById(R.id.mor_yaowu1_tv);
        mMorYaowu2Tv = (EditText) findViewById(R.id.mor_yaowu2_tv);
        mMorYaowu3Tv = (EditText) findViewById(R.id.mor_yaowu3_tv);
        mMorYaowu4Tv = (EditText) findViewById(R.id.mor_yaowu4_tv);
        mAddMorDataLayout = (LinearLayout) findViewById(R.id.add_mor_data_layout);
        mMorbidityTypeCode = (TextView) findViewById(R.id.morbidity_type_code);
        mDiseaseNameCode = (TextView) findViewById(R.id.disease_name_code);

        // The event date defaults to the current date from TimeUtil. The duplicate check and the
        // save send this text as eventDate.
        mMorSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());

        findViewById(R.id.delete_cattle).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mMorAddMorButton.setOnClickListener(this);
        mMorSelectDateTv.setOnClickListener(this);
        mMorSelectGrounpTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
        //从牛只详情进来，自动添加牛只
        if (!TextUtils.isEmpty(mReadCowId)) {
            mAddCowlayout.setVisibility(View.GONE);
            // The cow from the detail screen goes through the same server check as a typed number,
            // and manual entry is hidden.
            checkCowNum(mReadCowId);
        }
        //从提醒进来
        if (remind_input) {
            // The cow numbers are joined with a leading comma and the first comma is then
            // stripped. For cows 5 and 7, ",5,7" becomes "5,7", which is sent as a single check.
            List<CowMessage> listCattles = getIntent().getParcelableArrayListExtra("cattles");
            StringBuilder cowid = new StringBuilder();
            mAddCowlayout.setVisibility(View.GONE);
            for (CowMessage cow : listCattles) {
                cowid.append(",").append(cow.getCowNo());
            }
            checkCowNum(cowid.toString().replaceFirst(",", ""));
        }
    }

    /**
     * 验证牛只牛号
     */
    @Override
    protected void checkCowNum(String cowData) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // mAddedCowIdString starts with a comma, so only that first comma is removed. For
        // ",101,102" and a new "103", the request sends "101,102,103".
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cowData);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cowData);
        }

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.sicknessVerifyCowId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only "500" is treated as a server error. Any other status is parsed as a
                    // result, and a missing key ends in the JSONException branch.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_500);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        JSONArray successListObj = object.getJSONArray("successList");
                        JSONArray loserListObj = object.getJSONArray("loserList");
                        // The success list is always replaced by this check's result, so
                        // an empty successList removes previous successes from the tags.
                        mSuccessList.clear();
                        if (successListObj.length() != 0) {
                            for (int i = 0; i < successListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                mSuccessList.add(cow);
                            }
                        }

                        // Like the success list, the loser list is cleared on every non-500
                        // reply, so addTag only reports failures from this check.
                        mLoserList.clear();
                        if (loserListObj.length() != 0) {
                            for (int i = 0; i < loserListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                mLoserList.add(cow);
                            }
                        }
                        // Runs after both lists are rebuilt, so the tags and the failure toast
                        // reflect this reply only.
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
            }
        });

    }

    /**
     * 添加标签到流式布局
     */
    private void addTag() {
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                // Each failure becomes a line of cow id followed by its error text. For A with "x"
                // and B with "y", "\nAx\nBy" becomes "Ax\nBy" once the first newline is removed.
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }
        // cowIds and cattleIds are built in mSuccessList order, so all three lists stay
        // index-aligned for the tag click handler.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // A fresh adapter is set on each call, so the tags show exactly the cows in the current
        // mSuccessList.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);

        // Both id strings keep a leading comma, which checkCowNum, checkDiseasAndDate and saveData
        // strip with replaceFirst.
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
                // Tags can only be removed when the screen was not opened for a specific cow.
                if (TextUtils.isEmpty(mReadCowId)) {
                    // The same position is removed from all three lists to keep them aligned. For
                    // example, tapping the second tag drops the second cow id, cattle id and
                    // success entry.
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

                    // The remaining cattle change the duplicate question, so the check runs again.
                    // With no cattle left, the empty id string makes checkDiseasAndDate skip the
                    // request.
                    checkDiseasAndDate();
                }
            }
        });

        // Newly accepted cattle need their own duplicate check against the chosen disease and
        // date.
        checkDiseasAndDate();
        clearEditText();

    }

    /**
     * 获取病种
     */
    private void initMor() {
        Map<String, String> map = new HashMap<>();
        map.put("pcode", "086000");

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        // The list is cleared only on a 200 reply, so a failed request leaves the
                        // earlier types in place.
                        mMorTypes.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description type = new Description();
                                type.setCode(object.getString("code"));/* 病种代号 */
                                type.setName(object.getString("description"));/* 病种名字 */
                                mMorTypes.add(type);
                            }
                            initMorTypeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * 获取病名
     */
    private void netDiseaseName(final Description type) {
        Map<String, String> map = new HashMap<>();

        map.put("pcode", type.getCode());

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        // mMorNames is shared with the name adapter, so it is refilled in place
                        // before a new dialog and adapter are created over it.
                        mMorNames.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description name = new Description();
                                name.setCode(object.getString("code"));/* 病名代号 */
                                name.setName(object.getString("description"));/* 病名名字 */
                                mMorNames.add(name);
                            }
                            initMorNameDialog(type);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * 创建病种dialog
     */
    private void initMorTypeDialog() {
        mMorTypeDialog = new StrongBottomSheetDialog(this);
        mMorTypeDialog.setMaxHeight(UnitUtil.dip2px(this, 450));
        mMorTypeDialog.setPeekHeight(UnitUtil.dip2px(this, 450));
        mMorTypeDialog.setCancelable(false);
        mMorTypeDialog.setCanceledOnTouchOutside(true);
        View morTypeView = LayoutInflater.from(this).inflate(R.layout.dialog_add_mor_type, null);
        mMorTypeDialog.setContentView(morTypeView);
        RecyclerView morTypeListView = (RecyclerView) morTypeView.findViewById(R.id.add_mor_type_list_view);
        morTypeView.findViewById(R.id.mor_type_dialog_next_step_tv).setOnClickListener(this);
        mTypeAdapter = new AddMroTypeAdapter(this, mMorTypes);
        morTypeListView.setLayoutManager(new LinearLayoutManager(this));
        morTypeListView.setAdapter(mTypeAdapter);

        mTypeAdapter.setItemClickListener(new AddMroTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Highlights the tapped type. The name dialog then opens over this dialog once
                // netDiseaseName's reply arrives.
                mTypeAdapter.setCurrentPosition(pos);
                netDiseaseName(mMorTypes.get(pos));
            }
        });

        mMorTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the highlight, so a reopened dialog shows no type as selected.
                mTypeAdapter.setCurrentPosition(-1);
            }
        });
    }

    /**
     * Builds and shows a new name dialog each time a type's names load. It keeps the chosen type
     * so the name click can pair the two in addMor.
     */
    private void initMorNameDialog(final Description type) {
        mMorNameDialog = new StrongBottomSheetDialog(this);
        mMorNameDialog.setMaxHeight(UnitUtil.dip2px(this, 450));
        mMorNameDialog.setPeekHeight(UnitUtil.dip2px(this, 450));
        mMorNameDialog.setCancelable(false);
        mMorNameDialog.setCanceledOnTouchOutside(true);
        View morNameView = LayoutInflater.from(this).inflate(R.layout.dialog_add_mor_name, null);
        mMorNameDialog.setContentView(morNameView);
        RecyclerView morNameListView = (RecyclerView) morNameView.findViewById(R.id.add_mor_name_list_view);
        morNameView.findViewById(R.id.mor_dialog_before_step_tv).setOnClickListener(this);
        mNameAdapter = new AddMorNameAdapter(this, mMorNames);
        morNameListView.setLayoutManager(new LinearLayoutManager(this));
        morNameListView.setAdapter(mNameAdapter);

        mNameAdapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                mNameAdapter.setCurrentPosition(pos);
                // Records the type and name pair, then closes both dialogs. The type dialog stays
                // open under the name dialog until this point.
                addMor(type, mMorNames.get(pos));
                mMorNameDialog.dismiss();
                mMorTypeDialog.dismiss();
            }
        });

        mMorNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mNameAdapter.setCurrentPosition(-1);
            }
        });
        mMorNameDialog.show();
    }

    /**
     * 添加选着好的病种与病名到外面布局
     */
    private void addMor(Description type, Description name) {
        mSelectedDisease = new Disease();
        mSelectedDisease.setDisease_type_code(type.getCode());
        mSelectedDisease.setDisease_type_name(type.getName());
        mSelectedDisease.setDisease_name_code(name.getCode());
        mSelectedDisease.setDisease_name_name(name.getName());
        mAddMorDataLayout.setVisibility(View.VISIBLE);
        mMorbidityTypeCode.setText(mSelectedDisease.getDisease_type_name());
        mDiseaseNameCode.setText(mSelectedDisease.getDisease_name_name());
        mMorAddMorButton.setVisibility(View.GONE);
        // The disease name code is one of the checked fields, so any new pick must be checked
        // again before saving.
        checkDiseasAndDate();
    }

    /**
     * 展示病种
     */
    private void showMorTypeDialog() {
        mMorTypeDialog.show();
    }


    /*******************选择新组*********************/

    /**
     * 选择新建组的网络数据
     */
    private void initNewGroupData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_getGroupComBox, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        mMorSelectGrounpTv.setClickable(true);
                        ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_500);
                    } else {
                        // returnMessage is read as a string and then parsed as a JSON array.
                        String object = jsonObject.getString("returnMessage");
                        JSONArray jsonArray = new JSONArray(object);
                        int len = jsonArray.length();
                        // The old groups are cleared only once a non-500 reply arrives, so a
                        // failed request leaves the last list intact.
                        mNewGroups.clear();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("groupName", jsonObject1.getString("groupName"));
                            map.put("id", jsonObject1.getString("id"));
                            mNewGroups.add(map);
                        }
                        showNewGroupDialog();
                    }
                } catch (JSONException e) {
                    mMorSelectGrounpTv.setClickable(true);
                    ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mMorSelectGrounpTv.setClickable(true);
                ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * 新改组的dialog
     */
    private void showNewGroupDialog() {
        mMorNewGroupDialog = new StrongBottomSheetDialog(this);
        mMorNewGroupDialog.setMaxHeight(UnitUtil.dip2px(this, 450));
        mMorNewGroupDialog.setPeekHeight(UnitUtil.dip2px(this, 450));
        mMorNewGroupDialog.setCancelable(false);
        mMorNewGroupDialog.setCanceledOnTouchOutside(true);
        View newGroupView = LayoutInflater.from(this).inflate(R.layout.dialog_new_group, null);
        mMorNewGroupDialog.setContentView(newGroupView);
        RecyclerView newGroupListView = (RecyclerView) newGroupView.findViewById(R.id.add_mor_new_group_list_view);
        newGroupView.findViewById(R.id.mor_dialog_new_group_ok_tv).setOnClickListener(this);
        mNewGroupAdapter = new AddNewGroupAdapter(this, mNewGroups);
        newGroupListView.setLayoutManager(new LinearLayoutManager(this));
        newGroupListView.setAdapter(mNewGroupAdapter);

        mNewGroupAdapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                mNewGroupAdapter.setCurrentPosition(pos);
                // The field shows the group name and keeps its id as the tag, which saveData sends.
                mMorSelectGrounpTv.setText(mNewGroups.get(pos).get("groupName"));
                mMorSelectGrounpTv.setTag(mNewGroups.get(pos).get("id"));
                mMorNewGroupDialog.dismiss();
            }
        });

        mMorNewGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the highlight when the dialog closes, whether through a pick, the OK
                // button or an outside touch.
                mNewGroupAdapter.setCurrentPosition(-1);
            }
        });
        mMorNewGroupDialog.show();
        mMorSelectGrounpTv.setClickable(true);
    }

    /**
     * 验证病名日期是否重复
     */
    @Override
    protected void checkDiseasAndDate() {
        if (mSelectedDisease != null && !TextUtils.isEmpty(mSelectedDisease.getDisease_name_code()) && !TextUtils
                .isEmpty(mMorSelectDateTv.getText()) && !TextUtils.isEmpty(mAddedCattleIdString)) {
            // Saving is blocked from the moment a check starts until a reply with an empty
            // loserList sets this back to true.
            isCanSave = false;
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("sicknessName", mSelectedDisease.getDisease_name_code());
            // The leading comma is dropped, so ",c1,c2" is sent as "c1,c2".
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("eventDate", mMorSelectDateTv.getText().toString());

            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.sicknessVerifyDateSicknessName, new Response
                    .Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("returnMessage");
                            JSONArray loserArray = jsonObject1.getJSONArray("loserList");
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
                                // The loser message is kept for isCheckCanSave and also shown now.
                                // For cows A with "x" and B with "y", the result is "Ax\nBy".
                                errorMsg = errorId.toString().replaceFirst("\n", "");
                                ToastUtil.showShortToast(MorbidityActivity.this, errorMsg);
                            } else {
                                isCanSave = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                }
            });
        }
    }

    /**
     * 保存病种
     */
    private void saveData() {
        if (isCheckCanSave(mSelectedDisease, mAddedCattleIdString, mMorSelectDateTv.getText().toString(), errorMsg,
                isCanSave)) {
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            map.put("sicknessName", mSelectedDisease.getDisease_name_code());
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("eventDate", mMorSelectDateTv.getText().toString());
            // The group id is taken from the tag set by the group dialog, or sent as an empty
            // string when no group was picked.
            map.put("newGroupId", mMorSelectGrounpTv.getTag() == null ? "" : mMorSelectGrounpTv.getTag().toString());
            // The follow-up, milk-discard and four drug fields are sent as typed, including empty
            // text.
            map.put("visit_days", mMorFuzhenTv.getText().toString());
            map.put("put_milk_days", mMorQinaiTv.getText().toString());
            map.put("drug_one", mMorYaowu1Tv.getText().toString());
            map.put("drug_two", mMorYaowu2Tv.getText().toString());
            map.put("drug_three", mMorYaowu3Tv.getText().toString());
            map.put("drug_four", mMorYaowu4Tv.getText().toString());
            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.sicknessSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        // The button is made clickable again before any parsing, so a failed or
                        // rejected save can be retried.
                        mSaveTv.setClickable(true);
                        if (status.equals("500")) {
                            ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("returnMessage");
                            // The server's info text is shown whatever the success flag, and the
                            // screen closes only when success is true.
                            ToastUtil.showShortToast(MorbidityActivity.this, jsonObject1.getString("info"));
                            if (jsonObject1.getBoolean("success")) {
                                if (remind_input) {
                                    UMengCounts.onWorkEvent(MorbidityActivity.this, "remind_save_morbidity");
                                    // Only the reminder flow reports RESULT_OK to its caller. Both
                                    // flows log a separate analytics event before finishing.
                                    setResult(RESULT_OK);
                                } else {
                                    UMengCounts.onWorkEvent(MorbidityActivity.this, "amnc_save_morbidity");
                                }
                                AppManager.getAppManager().finishActivity(MorbidityActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(MorbidityActivity.this, R.string.web_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.delete_cattle: //删除病种
                // An empty Disease has no name code, so later checkDiseasAndDate calls skip the
                // request until a new disease is chosen.
                mSelectedDisease = new Disease();
                mMorAddMorButton.setVisibility(View.VISIBLE);
                mAddMorDataLayout.setVisibility(View.GONE);
                break;
            case R.id.mor_add_mor_button: //添加病种
                // Request code 1 is the one onActivityResult matches to read the chosen disease.
                startActivityForResult(new Intent(this, AddDiseaseActivity.class), 1);
                break;
            case R.id.mor_type_dialog_next_step_tv: //点击病种dialog的下一步
                mMorTypeDialog.dismiss();
                break;
            case R.id.mor_dialog_before_step_tv: //点击病名dialog的上一步
                mMorNameDialog.dismiss();
                break;
            case R.id.mor_dialog_new_group_ok_tv: //选择新建组的确定
                mMorNewGroupDialog.dismiss();
                break;
            case R.id.mor_select_date_tv://选择添加日期   年月日
                showTimeDialog(mMorSelectDateTv);
                break;
            case R.id.mor_select_grounp_tv://选择新建组
                // The group field is locked before the request. initNewGroupData and
                // showNewGroupDialog unlock it on every outcome.
                mMorSelectGrounpTv.setClickable(false);
                initNewGroupData();
                break;
            case R.id.save_tv://保存
                saveData();
                break;
            case R.id.cdd_cow_check_ok_button:
                addCowNum();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddDiseaseActivity returns the morbidity type, disease type and disease name it picked.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // addMor must run first, because it creates a new mSelectedDisease. The morbidity
            // fields set afterwards would otherwise be lost when that object is replaced.
            addMor(new Description(data.getStringExtra("disease_type_code"), data.getStringExtra("disease_type_name")),
                    new Description(data.getStringExtra("disease_name_code"), data.getStringExtra("disease_name_name")));
            mSelectedDisease.setMorbidity_type_code(data.getStringExtra("morbidity_type_code"));
            mSelectedDisease.setMorbidity_type_name(data.getStringExtra("morbidity_type_name"));
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is closed through AppManager instead of the default back handling.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page analytics for this screen; onPause ends them, so the two calls stay
        // paired over the activity's visible time.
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
