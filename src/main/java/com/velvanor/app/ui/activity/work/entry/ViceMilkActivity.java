/*
 * Records a secondary-milk entry for a group of cows: it loads a list of selectable types from a
 * dictionary endpoint, checks entered cow numbers with the server, shows the accepted cows as
 * removable tags, and posts their cattle IDs with the chosen type code and date to a save
 * endpoint. The type list loads asynchronously in onCreate, so the type dialog shows whatever
 * mTypes holds at the moment it opens. Cow state lives in fields inherited from
 * WorkEntryBaseActivity. Those are mSuccessList, mLoserList, the comma-prefixed ID builders and
 * the tag view. checkCowNum rebuilds them and addTag then reads them, and saveData reads the
 * cattle ID builder last.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.Description;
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

/**
 * Acts as the click listener for its own views, and onClick sends each click to a handler by view
 * id.
 */
public class ViceMilkActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    private TextView mViceMilkSelectDateTv;
    private TextView mViceMilkSelectMorTv;
    private TextView mSaveTv;

    /**
     * Filled by the dictionary response and read by index in the dialog's item click, which works
     * because the same list instance backs the dialog adapter.
     */
    private List<Description> mTypes = new ArrayList<>();
    /**
     * Null until an item is picked in the type dialog; saveData reads its code when sending.
     */
    private Description mSelectedType;
    /**
     * Replaced on every showTypeDialog call, so the item-click handler dismisses the most recently
     * shown dialog.
     */
    private Dialog mTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vice_milk);

        // Only starts the request; mTypes stays empty until the response arrives.
        initViceType();
        initView();
        initSearchView();
    }

    /**
     * 获取转副奶类型
     */
    private void initViceType() {
        Map<String, String> map = new HashMap<>();
        // The fixed parent code selects which dictionary group the server returns.
        map.put("pcode", "139000");
        new InterfaceViaVolleys(ViceMilkActivity.this).jsonRequest(map, HttpUrl.http_gitDictionary,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String status = jsonObject.getString("returnStatus");
                            // Status is compared as a string, and any value other than "500" or
                            // "200" leaves mTypes unchanged with no message.
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_500);
                            } else if (status.equals("200")) {
                                // Cleared only on a 200 response, so a failed reload keeps the
                                // previously loaded types.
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
                            e.printStackTrace();
                            ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_fail);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_fail);
                    }
                });
    }

    private void initView() {
        // These three add-cow fields are declared in the base class and assigned here.
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mViceMilkSelectDateTv = (TextView) findViewById(R.id.vice_milk_select_date_tv);
        mViceMilkSelectMorTv = (TextView) findViewById(R.id.vice_milk_select_mor_tv);

        // Prefills today's date, so the date check in saveData passes unless the field is emptied.
        mViceMilkSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());

        mSaveTv.setOnClickListener(this);
        mViceMilkSelectDateTv.setOnClickListener(this);
        mViceMilkSelectMorTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
    }

    @Override
    protected void checkCowNum(String cow) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The full set of already accepted cows is re-sent with the new one, because the response
        // replaces mSuccessList. For example, mAddedCowIdString ",12,15" and cow "20" give
        // "12,15,20" once the leading comma is removed.
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cow);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cow);
        }
        new InterfaceViaVolleys(ViceMilkActivity.this).jsonRequest(map, HttpUrl.toViceMilkCheckCowIds,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_500);
                            } else {
                                // Both arrays must be present; if either is missing a
                                // JSONException is thrown and the web_fail toast is shown.
                                JSONArray successListObj = jsonObject.getJSONArray("successList");
                                JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                                // The success list is always replaced by this check's result, so
                                // an empty successList removes previous successes from the tags.
                                mSuccessList.clear();
                                if (successListObj.length() != 0) {
                                    for (int i = 0; i < successListObj.length(); i++) {
                                        CowDetailMor cow = new CowDetailMor();
                                        // Only success entries carry a cattleId; loser entries
                                        // keep just the cow ID and the error text.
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
                                addTag();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_fail);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_fail);
                    }
                });
    }

    /**
     * 添加标签
     */
    private void addTag() {
        // Each rejected cow adds a newline, its cow ID and its error info, and the first newline
        // is then dropped. Two losers "A"+"x" and "B"+"y" give "Ax\nBy".
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(ViceMilkActivity.this, errorId.toString().replaceFirst("\n", ""));
        }
        // These lists are parallel to mSuccessList by index, and the tag click removes the same
        // position from all three to keep them aligned.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // A new adapter is set on every call, so the tags shown are replaced rather than added to.
        mTagAdapter = new TagAdapter<String>(ViceMilkActivity.this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);

        // Both builders store each ID with a leading comma, such as ",7,9". Consumers strip only
        // the first comma with replaceFirst to get "7,9".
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
                // Tags are removed only while the inherited mReadCowId is empty; otherwise a click
                // does nothing.
                if (TextUtils.isEmpty(mReadCowId)) {
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);

                    // Both ID strings are rebuilt from the shortened lists, so the next check or
                    // save sends only the cows that remain.
                    mAddedCowIdString = new StringBuilder();
                    for (String cow : cowIds) {
                        mAddedCowIdString.append(",").append(cow);
                    }
                    mAddedCattleIdString = new StringBuilder();
                    for (String cow : cattleIds) {
                        mAddedCattleIdString.append(",").append(cow);
                    }

                    checkDiseasAndDate();
                }
            }
        });
        checkDiseasAndDate();
        clearEditText();
    }

    /**
     * 保存转副奶记录
     */
    private void saveData() {
        // This is empty when no cow has been accepted or after every tag has been removed.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (TextUtils.isEmpty(mViceMilkSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
        } else if (TextUtils.isEmpty(mViceMilkSelectMorTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_vice);
        } else {
            // Disabled to stop repeated submissions while the request is in flight. It is
            // re-enabled on a 500 or 200 status, on a parse failure and on a network error.
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            // Strips the single leading comma the builder keeps.
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            // mSelectedType is set together with the type text, so a non-empty type field means a
            // selection was made in the dialog.
            map.put("toViceMilkType", mSelectedType.getCode());
            map.put("toViceMilkDate", mViceMilkSelectDateTv.getText().toString());
            new InterfaceViaVolleys(ViceMilkActivity.this).jsonRequest(map, HttpUrl.toViceMilkSave,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                if (status.equals("500")) {
                                    mSaveTv.setClickable(true);
                                    ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_500);
                                } else if (status.equals("200")) {
                                    mSaveTv.setClickable(true);
                                    // The server's info text is shown whether or not the save
                                    // succeeded.
                                    ToastUtil.showShortToast(ViceMilkActivity.this, jsonObject.getString("info"));
                                    // The activity closes only when the server reports success as
                                    // true; otherwise the user stays to retry.
                                    if (jsonObject.getBoolean("success")) {
                                        UMengCounts.onWorkEvent(ViceMilkActivity.this, "amnc_save_vice_milk");
                                        AppManager.getAppManager().finishActivity(ViceMilkActivity.this);
                                    }
                                }
                            } catch (JSONException e) {
                                mSaveTv.setClickable(true);
                                e.printStackTrace();
                                ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_fail);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(ViceMilkActivity.this, R.string.web_fail);
                        }
                    });
        }
    }

    /**
     * 转副奶类型弹窗
     */
    private void showTypeDialog() {
        mTypeDialog = new Dialog(this, R.style.CustomDialog);
        View view = getRecipeDialogView();
        //测量View的大小
        view.measure(0, 0);
        mTypeDialog.setContentView(view);
        mTypeDialog.show();
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 生成转副奶类型弹窗的View
     * @return View
     */
    private View getRecipeDialogView() {
        // Inflated without a parent, so the layout is attached only when the dialog sets it as its
        // content.
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView = (ListView) views.findViewById(R.id.pici_list_view);
        // The adapter is built over mTypes itself, so list positions map directly to mTypes
        // indexes.
        DiseaseAdapter adapter = new DiseaseAdapter(this, mTypes, true);
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected name goes to the visible field and the whole Description is kept so
                // its code can be sent on save.
                String volName = mTypes.get(position).getName();
                mViceMilkSelectMorTv.setText(volName);
                mSelectedType = mTypes.get(position);
                mTypeDialog.dismiss();
            }
        });

        return views;
    }

    /**
     * Overrides the base hook with an empty body, so the calls from addTag and from tag removal
     * have no effect in this screen.
     */
    @Override
    protected void checkDiseasAndDate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.vice_milk_select_date_tv:
                // The date field is passed in for showTimeDialog, a base-class helper, to work on.
                showTimeDialog(mViceMilkSelectDateTv);
                break;
            case R.id.vice_milk_select_mor_tv:
                showTypeDialog();
                break;
            case R.id.cdd_cow_check_ok_button:
                // The check-button click is handled by the inherited addCowNum.
                addCowNum();
                break;
            default:
                break;
        }
    }
}
