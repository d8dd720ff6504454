/*
 * Records a blind-milk (quarter) entry: the user picks a date, picks one udder quarter from a
 * dialog, and adds cows that the server checks before they appear as removable tags. checkCowNum
 * sends every accepted cow id plus the new one and rebuilds the accepted and rejected lists from
 * the reply. addTag then turns the accepted list into tags and into the comma-prefixed id strings
 * kept in inherited fields. saveData checks those strings, the date and the quarter, then posts
 * the cattle ids, quarter code and date, and closes the screen when the server reports success.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class BlindMilkActivity extends WorkEntryBaseActivity implements View.OnClickListener {

    private TextView mSaveTv;
    private TextView mBlindMilkSelectDateTv;
    private TextView mViceMilkSelectLocTv;

    private Dialog mTypeDialog;

    /**
     * Quarter choices in display order; each code is what gets posted, so the codes run 1, 3, 2, 4
     * down the list while the labels read left front, left rear, right front, right rear.
     */
    private static final List<Description> LOCS = new ArrayList<>();

    static {
        LOCS.add(new Description("1", "左前"));
        LOCS.add(new Description("3", "左后"));
        LOCS.add(new Description("2", "右前"));
        LOCS.add(new Description("4", "右后"));
    }


    /**
     * Quarter code sent as blindMilkPosition; null until a row in the quarter dialog is tapped,
     * which sets it together with the label text.
     */
    private String mSelectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_milk);
        initView();
        initSearchView();
    }

    private void initView() {
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mBlindMilkSelectDateTv = (TextView) findViewById(R.id.blind_milk_select_date_tv);
        mViceMilkSelectLocTv = (TextView) findViewById(R.id.vice_milk_select_loc_tv);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        // The date defaults to today, so the date check in saveData passes unless the text is
        // later cleared.
        mBlindMilkSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mBlindMilkSelectDateTv.setOnClickListener(this);
        mViceMilkSelectLocTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
    }

    /**
     * 显示位置选择选择界面
     *
     */
    private void showTypeDialog() {
        // A new dialog is built on every tap; the row click listener dismisses it through this
        // field, so the field must be assigned before any row can be tapped.
        mTypeDialog = new Dialog(this, R.style.CustomDialog);
        View view = getLocDialogView();
        // Measures with zero, that is unspecified, width and height specs before the view is
        // attached to the dialog.
        view.measure(0, 0);
        mTypeDialog.setContentView(view);
        mTypeDialog.show();
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    private View getLocDialogView() {
        View views = LayoutInflater.from(this).inflate(
                R.layout.dialog_milk_pici_view, null);
        ListView piciListView = (ListView) views.findViewById(R.id.pici_list_view);
        final DiseaseAdapter adapter = new DiseaseAdapter(this, LOCS, true);
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes LOCS directly because the adapter was built from the same
                // list in the same order.
                Description loc = LOCS.get(position);
                mViceMilkSelectLocTv.setText(loc.getName());
                mSelectedType=LOCS.get(position).getCode();
                mTypeDialog.dismiss();
            }
        });
        return views;
    }

    @Override
    protected void checkCowNum(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", code);
        } else {
            // The stored string begins with a comma, so the first one is stripped before the new
            // code is appended. Example: ",A1,B2" plus "C3" becomes "A1,B2,C3". The server checks
            // the whole set again, not only the new cow.
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + code);
        }
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.blindMilkCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "500" is handled as a server error; any other status goes on to
                    // read both arrays, and a missing array throws JSONException, which shows the
                    // failure toast.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(BlindMilkActivity.this, R.string.web_500);
                    } else {
                        JSONArray successListObj = jsonObject.getJSONArray("successList");
                        JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                        // The success list is always replaced by this check's result, so an empty
                        // successList removes previous successes from the tags. The loser list
                        // below is cleared too, so only the latest rejections are reported.
                        mSuccessList.clear();
                        if (successListObj.length() != 0) {
                            for (int i = 0; i < successListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(successListObj.getJSONObject(i).getString("info"));
                                mSuccessList.add(cow);
                            }
                        }
                        mLoserList.clear();
                        if (loserListObj.length() != 0) {
                            for (int i = 0; i < loserListObj.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                // Rejected entries carry no cattleId, only the cow id and the
                                // reason.
                                cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(loserListObj.getJSONObject(i).getString("info"));
                                mLoserList.add(cow);
                            }
                        }
                        addTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(BlindMilkActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(BlindMilkActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * Reports rejected cows, then rebuilds the tag view and both id strings from mSuccessList
     * alone, so the tags always mirror the latest server check.
     */
    private void addTag() {
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                // Each rejection becomes one line of cow id followed directly by its info text;
                // the leading newline is removed below. Example: A1 and B2 give
                // "A1<info>\nB2<info>".
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }
        // cowIds, cattleIds and mSuccessList stay parallel by index; the tag listener removes the
        // same position from all three so they never drift apart.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }

        // A fresh adapter replaces the old one on every check, which discards any tags from
        // earlier checks.
        mTagAdapter = new TagAdapter(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Each id is prefixed with a comma, giving ",X,Y"; checkCowNum and saveData strip the
        // first comma before sending.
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
                // Removal only happens while mReadCowId is empty; otherwise tapping a tag changes
                // nothing.
                if (TextUtils.isEmpty(mReadCowId)) {
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);
                    // Both strings are rebuilt after a removal so the next check or save sends
                    // only the cows still shown.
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

    @Override
    protected void checkDiseasAndDate() {

    }

    /**
     * 提交数据
     */
    private void saveData() {
        // The cattle id string is non-empty only when at least one cow passed the server check and
        // is still tagged.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
            return;
        }
        if (TextUtils.isEmpty(mBlindMilkSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
            return;
        }
        // This checks the label text rather than mSelectedType; the two are set together when a
        // row in the quarter dialog is tapped.
        if (TextUtils.isEmpty(mViceMilkSelectLocTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_blind);
            return;
        }
        // Disabled so a second tap cannot send a duplicate save while the request is pending; the
        // 500, 200, JSON-error and network-error paths below turn it back on.
        mSaveTv.setClickable(false);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
        map.put("blindMilkPosition", mSelectedType);
        map.put("blindMilkDate", mBlindMilkSelectDateTv.getText().toString());
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.blindMilkSave, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(BlindMilkActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        mSaveTv.setClickable(true);
                        // The server's info message is shown whether or not the save succeeded;
                        // the screen closes only when success is true.
                        ToastUtil.showShortToast(BlindMilkActivity.this, jsonObject.getString("info"));
                        if (jsonObject.getBoolean("success")) {
                            // Logs the save as an analytics event before the activity is closed.
                            UMengCounts.onWorkEvent(BlindMilkActivity.this, "amnc_save_blindMilk");
                            AppManager.getAppManager().finishActivity(BlindMilkActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    mSaveTv.setClickable(true);
                    e.printStackTrace();
                    ToastUtil.showShortToast(BlindMilkActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSaveTv.setClickable(true);
                ToastUtil.showShortToast(BlindMilkActivity.this, R.string.web_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The keyboard is hidden before finishing, since the cow number field may still
                // hold focus.
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.blind_milk_select_date_tv:
                showTimeDialog(mBlindMilkSelectDateTv);
                break;
            case R.id.vice_milk_select_loc_tv:
                showTypeDialog();
                break;
            case R.id.cdd_cow_check_ok_button:
                // addCowNum is inherited; this activity's server check runs in its checkCowNum
                // override.
                addCowNum();
                break;

        }
    }


}
