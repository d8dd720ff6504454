/*
 * Records a postnatal-care event for one or more cows and sends it to the server. On creation it
 * loads the afterbirth types from the dictionary service, binds the form, and, if started with a
 * read cow id or a reminder list of cattle, checks those cows at once. Each cow check sends every
 * cow accepted so far plus the new entry; the reply replaces the success and loser lists, and
 * addTag redraws the tags and rebuilds the comma-joined cow-id and cattle-id strings. Saving reads
 * the cattle-id string, the chosen afterbirth type, the date, the radio flags and the free-text
 * fields, then closes the screen when the server reports success.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Description;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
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

public class PostnatalActivity extends WorkEntryBaseActivity implements View.OnClickListener {

    /**
     * Tapping this text opens the afterbirth type dialog; its text is later used by saveData to
     * check that a type was picked.
     */
    private TextView mAfterbirthTv;
    private TextView mSaveTv;
    private EditText mTemperatureEt;
    private EditText mKetoneEt;
    private EditText mAppetiteEt;
    private EditText mFaecesEt;
    private EditText mSubclinicalMastitisEt;
    private TextView mPostnatalMilkSelectDateTv;
    private RadioButton mCheckedTrueRb;
    private RadioButton mCheckedFalseRb;
    private RadioButton mCheckedBreakTrueRb;
    private RadioButton mCheckedBreakRb;
    private Dialog mTypeDialog;
    /**
     * Set only when an item in the type dialog is tapped; saveData sends its code as the
     * afterbirth value.
     */
    private Description mSelectedType;
    /**
     * True when the screen is opened from a reminder with a list of cattle; it changes how the
     * cows are preloaded and which event is counted on a successful save.
     */
    private boolean remind_input = false;
    /**
     * Filled by the dictionary reply in initAfterbirth and shared by reference with the type
     * dialog's adapter and click handler, so both see the same entries.
     */
    private List<Description> mTypes = new ArrayList<Description>();
    /**
     * Uterine inflammation flag sent on save: 1 when the "true" radio button is checked, 2
     * otherwise; it starts at 2, so nothing needs to be touched to send 2.
     */
    private int inflammation = 2;
    /**
     * Milk-break flag that follows the same 1/2 encoding and default of 2 as inflammation.
     */
    private int breakTheMilk = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postnatal_care);
        // Both extras are read before initView runs, because initView uses them to decide whether
        // to hide the add-cow row and check cows at once.
        mReadCowId = getIntent().getStringExtra("read_cowId");
        remind_input = getIntent().getBooleanExtra("remind_input", false);
        //获取胎衣类型
        initAfterbirth();

        //认识控件
        initView();

        //查詢
        initSearchView();
    }

    /**
     * 根据字典列表获取分类
     */
    private void initAfterbirth() {
        // Asks the dictionary endpoint for the children of the given pcode; each returned
        // code/description pair becomes one Description in mTypes.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pcode", "141000");
        InterfaceViaVolleys request = new InterfaceViaVolleys(PostnatalActivity.this);
        request.jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // A "500" status only shows a toast and leaves mTypes as it was; mTypes is
                    // cleared and refilled only for "200".
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        mTypes.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description type = new Description();
                                type.setCode(object.getString("code"));
                                type.setName(object.getString("description"));
                                mTypes.add(type);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply missing any of the expected keys ends the loop at that point, so
                    // mTypes may keep only the entries parsed before the failure.
                    e.printStackTrace();
                    ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_fail);
            }
        });
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mPostnatalMilkSelectDateTv = (TextView) findViewById(R.id.postnatal_milk_select_date_tv);
        mCheckedTrueRb = (RadioButton) findViewById(R.id.checked_true_rb);
        mCheckedFalseRb = (RadioButton) findViewById(R.id.checked_false_rb);
        mAfterbirthTv = (TextView) findViewById(R.id.afterbirth_tv);
        mTemperatureEt = (EditText) findViewById(R.id.temperature_et);
        mKetoneEt = (EditText) findViewById(R.id.ketone_et);
        mAppetiteEt = (EditText) findViewById(R.id.appetite_et);
        mFaecesEt = (EditText) findViewById(R.id.faeces_et);
        mSubclinicalMastitisEt = (EditText) findViewById(R.id.subclinical_mastitis_et);
        mCheckedBreakTrueRb = (RadioButton) findViewById(R.id.checked_break_true_rb);
        mCheckedBreakRb = (RadioButton) findViewById(R.id.checked_break_rb);
        // The event date starts as today's date from TimeUtil, so saveData's empty-date check only
        // fails if the text is later cleared.
        mPostnatalMilkSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mAddCowButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mPostnatalMilkSelectDateTv.setOnClickListener(this);
        mAfterbirthTv.setOnClickListener(this);
        // Each radio button only writes its flag when it becomes checked; unchecking is ignored,
        // because its partner in the pair fires with true and sets the other value.
        mCheckedBreakTrueRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) breakTheMilk = 1;
            }
        });
        mCheckedBreakRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) breakTheMilk = 2;
            }
        });
        mCheckedTrueRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) inflammation = 1;
            }
        });
        mCheckedFalseRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) inflammation = 2;
            }
        });

        // With a read cow id the add row is hidden and only that cow is checked; addTag's tag
        // click handler then refuses removals, so the cow list stays fixed.
        if (!TextUtils.isEmpty(mReadCowId)) {
            mAddCowlayout.setVisibility(View.GONE);
            checkCowNum(mReadCowId);
        }
        if (remind_input) {
            // The reminder flow passes a list of CowMessage objects; their numbers are joined with
            // a leading comma that replaceFirst strips, e.g. cows "A1" and "B2" give ",A1,B2" and
            // then "A1,B2".
            List<CowMessage> listCattles = getIntent().getParcelableArrayListExtra("cattles");
            StringBuilder cowid = new StringBuilder();
            mAddCowlayout.setVisibility(View.GONE);
            for (CowMessage cow : listCattles) {
                cowid.append(",").append(cow.getCowNo());
            }
            checkCowNum(cowid.toString().replaceFirst(",", ""));
        }

    }

    @Override
    protected void checkCowNum(final String cow) {
        // The request always carries the full set: the cows accepted so far plus the new entry.
        // For example, with mAddedCowIdString ",A12,B7" and cow "C3", cowIds is "A12,B7,C3", so
        // the server re-checks every cow and its reply can replace the lists.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cow);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cow);
        }
        InterfaceViaVolleys request = new InterfaceViaVolleys(PostnatalActivity.this);
        request.jsonRequest(map, HttpUrl.postnatalCareCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Any status other than "500" is parsed as a check result; the reply must hold
                    // both successList and loserList or the JSONException branch shows a failure
                    // toast.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_500);
                    } else {
                        JSONArray successListObj = jsonObject.getJSONArray("successList");
                        JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                        // The success list is always replaced by this check's result, so an
                        // empty successList removes previous successes from the tags. The loser
                        // list is always reset below.
                        mSuccessList.clear();
                        if (successListObj.length() != 0) {
                            for (int i = 0; i < successListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                // Successes carry a cattleId as well as a cowId; the cattleId is
                                // what saveData finally sends, while the cowId is shown as the tag
                                // label.
                                cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                mSuccessList.add(cow);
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
                        // addTag runs only after both lists are rebuilt, so the tags and id
                        // strings always match this reply.
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_fail);
            }
        });
    }

    private void addTag() {
        // Rejected cows are reported in one toast, one line each, formed from the cow id followed
        // at once by the server's error text; the leading newline is removed by replaceFirst.
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }

        // cowIds, cattleIds and mSuccessList are filled in the same order, so one position points
        // to the same cow in all three; the tag click handler relies on this to remove the same
        // entry from each.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // A new adapter is attached on every call, so tags from an earlier check are not kept when
        // this check succeeds with fewer cows.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Both strings are rebuilt with a leading comma, e.g. cattle ids 11 and 42 give ",11,42";
        // checkCowNum and saveData strip that first comma before sending.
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
                // Removal is allowed only when the screen was not opened for a single read cow.
                // Tapping position 1 of A, B, C removes B from all three lists and rebuilds the
                // strings as ",A,C" and its matching cattle ids.
                if (TextUtils.isEmpty(mReadCowId)) {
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
                    // The override below is empty, so in this class these calls have no effect
                    // after the tags change.
                    checkDiseasAndDate();
                }
            }
        });
        checkDiseasAndDate();
        // After a check, the inherited clearEditText is called so the next cow can be entered.
        clearEditText();
    }

    @Override
    protected void checkDiseasAndDate() {
    }

    private void showTypeDialog() {
        // The dialog lists whatever mTypes holds when it opens; if the dictionary reply has not
        // arrived yet, or failed, the list is empty and no type can be picked.
        mTypeDialog = new Dialog(this, R.style.CustomDialog);
        View view = getRecipeDialogView();
        view.measure(0, 0); // 通知控件测量自己
        mTypeDialog.setContentView(view); // 将布局设置给Dialog
        mTypeDialog.show(); // 显示对话框
        // Touching outside closes the dialog without a choice, leaving mSelectedType and the
        // afterbirth text as they were.
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    private View getRecipeDialogView() {
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView = (ListView) views.findViewById(R.id.pici_list_view);
        DiseaseAdapter adapter = new DiseaseAdapter(this, mTypes, true);
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row indexes mTypes directly, which matches because the adapter was
                // built from this same list.
                Description afterbirth = mTypes.get(i);
                mAfterbirthTv.setText(afterbirth.getName());
                mSelectedType = mTypes.get(i);
                mTypeDialog.dismiss();
            }
        });
        return views;
    }

    private void saveData() {
        // The checks run in order, and the first empty item shows its own toast: no accepted
        // cattle, no date, then no afterbirth text. When the cattle string is only empty after
        // tags are removed, the first check stops the save.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (TextUtils.isEmpty(mPostnatalMilkSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
        } else if (TextUtils.isEmpty(mAfterbirthTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_after);
        } else {
            // The save button is disabled while the request is in flight to block a second submit;
            // it is enabled again in the "500", "200", parse-error and network-error paths.
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            // The leading comma added by addTag is removed here, e.g. ",11,42" is sent as "11,42".
            map.put("existCattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            // The afterbirth value comes from the last dialog choice, not from the label text.
            map.put("afterbirth", mSelectedType.getCode());
            map.put("eventDate", mPostnatalMilkSelectDateTv.getText().toString());
            map.put("inflammation_of_uterus", String.valueOf(inflammation));
            // The text fields are sent as typed, including empty strings; none of them is checked
            // before the request.
            map.put("temperature", mTemperatureEt.getText().toString());
            map.put("ketone", mKetoneEt.getText().toString());
            map.put("appetite", mAppetiteEt.getText().toString());
            map.put("faeces", mFaecesEt.getText().toString());
            map.put("subclinical_mastitis", mSubclinicalMastitisEt.getText().toString());
            map.put("break_the_milk", String.valueOf(breakTheMilk));
            InterfaceViaVolleys request = new InterfaceViaVolleys(PostnatalActivity.this);
            request.jsonRequest(map, HttpUrl.postnatalCareSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            mSaveTv.setClickable(true);
                            // On a "200" reply the server's info text is always shown; the screen
                            // closes only when "success" is true, so a refused save keeps the form
                            // for another try.
                            ToastUtil.showShortToast(PostnatalActivity.this, jsonObject.getString("info"));
                            if (jsonObject.getBoolean("success")) {
                                // In the reminder flow the activity reports RESULT_OK to its
                                // caller and refreshes the reminder state before finishing; the
                                // normal flow only counts a different event.
                                if (remind_input) {
                                    UMengCounts.onWorkEvent(PostnatalActivity.this, "remind_save_postnatal");
                                    setResult(RESULT_OK);
                                    UIUtil.updateRemind(PostnatalActivity.this);
                                } else {
                                    UMengCounts.onWorkEvent(PostnatalActivity.this, "amnc_save_postnatal");
                                }
                                // Finishing goes through AppManager, as on the back button, rather
                                // than calling finish directly.
                                AppManager.getAppManager().finishActivity(PostnatalActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        mSaveTv.setClickable(true);
                        e.printStackTrace();
                        ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(PostnatalActivity.this, R.string.web_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id: back hides the keyboard and closes, the confirm button
        // adds a typed cow, save submits, and the two text fields open the date picker or the type
        // dialog.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_back://返回
                InputManagerUtil.hideSoftInputWindow(PostnatalActivity.this);
                AppManager.getAppManager().finishActivity(PostnatalActivity.this);
                break;
            case R.id.cdd_cow_check_ok_button:
                // addCowNum is inherited; it is the path by which typed cows reach the checkCowNum
                // override above.
                addCowNum();
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.postnatal_milk_select_date_tv:
                // The inherited date picker writes its choice into the date text, which saveData
                // later reads as eventDate.
                showTimeDialog(mPostnatalMilkSelectDateTv);
                break;
            case R.id.afterbirth_tv:
                showTypeDialog();
                break;
            default:
                break;
        }
    }
}
