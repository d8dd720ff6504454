/*
 * Lets the user build a list of cows, checks them with the server for cancelling a ban on a chosen
 * date, and saves the result. checkCowNum sends the already accepted cow ids plus the newly
 * entered one and fills the success and loser lists. addTag then redraws the tags, rebuilds the
 * comma-prefixed id strings and calls checkDiseasAndDate. That call sets isCanSave and errorMsg
 * from the date check, and saveData reads both, so a save goes through only after a date check for
 * the current tags and date has passed. Most of the shared state lives in fields inherited from
 * WorkEntryBaseActivity.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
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

public class CancelBanActivity extends WorkEntryBaseActivity implements View.OnClickListener{
    /**
     * Save button; saveData disables it while a save request is pending.
     */
    private TextView mSaveTv;
    /**
     * Shows the cancel-ban date; its text is sent as cancelBanDate in both the date check and the
     * save.
     */
    private TextView mCancelBanSelectDateTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_ban);
        initView();
        // initSearchView is inherited and runs after initView has bound the shared widget fields.
        initSearchView();
    }

    private void initView() {
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mCancelBanSelectDateTv = (TextView) findViewById(R.id.cancel_ban_select_date_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        // The date starts as today's date from TimeUtil, so a date check can run before the user
        // opens the date dialog.
        mCancelBanSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mCancelBanSelectDateTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
    }

    @Override
    protected void checkCowNum(String cow) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token",token);
        // TextUtils.isEmpty also returns true for a null builder, so the first check sends only
        // the new cow.
        if (TextUtils.isEmpty(mAddedCowIdString)){
            map.put("cowIds", cow);
        } else {
            // The stored string starts with a comma, and replaceFirst removes it: ",A1,A2" plus
            // "A3" gives "A1,A2,A3".
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "")+","+cow);
        }
        InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
        interfaceViaVolley.jsonRequest(map
                , HttpUrl.cancelBanCheckCowIds, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        CowDetailMor cow;
                        try {
                            // Any status other than "500" is parsed as a result, and a missing
                            // list throws JSONException, which shows the failure toast.
                            if (jsonObject.getString("returnStatus").equals("500")){
                                ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_500);
                            } else {
                                final JSONArray successListObj = jsonObject.getJSONArray("successList");
                                final JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                                // The success list is always replaced by this check's result, so
                                // an empty successList removes previous successes from the tags.
                                // loserList is always cleared too.
                                mSuccessList.clear();
                                if (successListObj.length() != 0) {
                                    for (int i = 0; i < successListObj.length(); i++) {
                                        cow = new CowDetailMor();
                                        // Only successful cows carry a cattleId; addTag and the
                                        // later checks rely on it, while losers keep just the cow
                                        // id and error text.
                                        cow.setCattleId(successListObj.getJSONObject(i).getString("cattleId"));
                                        cow.setCowId(successListObj.getJSONObject(i).getString("cowId"));
                                        cow.setErrorInfo(successListObj.getJSONObject(i).getString("errorInfo"));
                                        mSuccessList.add(cow);
                                    }
                                }
                                mLoserList.clear();
                                if (loserListObj.length() != 0) {
                                    for (int i = 0; i < loserListObj.length(); i++) {
                                        cow = new CowDetailMor();
                                        cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                        cow.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                        mLoserList.add(cow);
                                    }
                                }

                                // Tags are rebuilt even when both lists are empty, which leaves an
                                // empty tag view.
                                addTag();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_fail);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_fail);
                    }
                });
    }

    /**
     * Shows any rejected cows, then rebuilds the tags and both id strings from mSuccessList, so
     * the tags, the strings and the list share one order.
     */
    private void addTag() {
        if (mLoserList.size() != 0){
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor errorCow : mLoserList) {
                // Each entry is the cow id followed directly by its error text; losers "A1" with
                // "x" and "A2" with "y" give "A1x\nA2y" once the leading newline is removed.
                errorId.append("\n").append(errorCow.getCowId())
                        .append(errorCow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }

        // cowIds and cattleIds are parallel lists captured by the click listener below, so index i
        // in each refers to the same cow as mSuccessList at i.
        final List<String> cowIds = new ArrayList<String>();
        final List<String> cattleIds = new ArrayList<String>();
        for (CowDetail addCow : mSuccessList) {
            cattleIds.add(addCow.getCattleId());
            cowIds.add(addCow.getCowId());
        }
        // A new adapter is set on every call, so tags from earlier checks are not kept.
        mTagAdapter = new TagAdapter<String>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);

        // Each id gets a leading comma, and readers remove only the first one; cattle "C1","C2"
        // give ",C1,C2", which is sent as "C1,C2".
        mAddedCattleIdString = new StringBuilder();
        for (String cowId : cattleIds) {
            mAddedCattleIdString.append(",").append(cowId);
        }
        mAddedCowIdString = new StringBuilder();
        for (String cowId : cowIds) {
            mAddedCowIdString.append(",").append(cowId);
        }

        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {

                // Tags can be removed by tapping only while mReadCowId is empty.
                if (TextUtils.isEmpty(mReadCowId)){
                    // The same position is removed from all three lists to keep them aligned
                    // before the strings are rebuilt.
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);

                    mAddedCowIdString = new StringBuilder();
                    for (String cowId : cowIds) {
                        mAddedCowIdString.append(",").append(cowId);
                    }

                    mAddedCattleIdString = new StringBuilder();
                    for (String cattleId : cattleIds) {
                        mAddedCattleIdString.append(",").append(cattleId);
                    }
                    // Removing a cow changes the set to check, so the date check runs again; if
                    // the last tag was removed the strings are empty and no request is sent.
                    checkDiseasAndDate();
                }
            }
        });

        // Each new tag list is checked against the current date straight away.
        checkDiseasAndDate();

        clearEditText();
    }

    @Override
    protected void checkDiseasAndDate() {
        if (!TextUtils.isEmpty(mAddedCattleIdString) && !TextUtils.isEmpty(mCancelBanSelectDateTv.getText().toString())){
            Map<String, String> map = new HashMap<String, String>();
            map.put("token",token);
            // The server receives cattle ids, not cow ids, for the date check.
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("cancelBanDate", mCancelBanSelectDateTv.getText().toString());
            // Save is blocked from the moment the request is sent, so a tap before the reply
            // arrives shows the last errorMsg.
            isCanSave = false;
            InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
            interfaceViaVolley.jsonRequest(map
                    , HttpUrl.cancelBanCheckDate, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                // isCanSave is cleared when the check is sent and becomes true
                                // only on status "200" with no failures.
                                if (status.equals("500")){
                                    // errorMsg holds what saveData shows when isCanSave is false;
                                    // a status other than "500" or "200" leaves both isCanSave and
                                    // errorMsg as they were.
                                    errorMsg = getString(R.string.web_500);
                                    ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_500);
                                } else if (status.equals("200")){
                                    final JSONArray loserArray = jsonObject.getJSONArray("loserList");
                                    if (loserArray.length() != 0) {
                                        isCanSave = false;
                                        // mCheckLoserCows is refilled from this reply, so only
                                        // failures from the latest check are listed.
                                        mCheckLoserCows.clear();
                                        for (int i = 0; i < loserArray.length(); i++) {
                                            CowDetailMor cow = new CowDetailMor();
                                            cow.setCowId(loserArray.getJSONObject(i).getString("cowId"));
                                            cow.setErrorInfo(loserArray.getJSONObject(i).getString("errorInfo"));
                                            mCheckLoserCows.add(cow);
                                        }

                                        StringBuilder errorId = new StringBuilder();
                                        for (CowDetailMor errorCow : mCheckLoserCows) {
                                            errorId.append("\n").append(errorCow.getCowId())
                                                    .append(errorCow.getErrorInfo());
                                        }
                                        // The joined failure text also becomes the message for
                                        // later save attempts.
                                        errorMsg = errorId.toString().replaceFirst("\n", "");
                                        ToastUtil.showShortToast(CancelBanActivity.this, errorMsg);

                                    } else {
                                        isCanSave = true;
                                    }
                                }
                            } catch (JSONException e) {
                                errorMsg = getString(R.string.web_fail);
                                e.printStackTrace();
                                ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_fail);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            errorMsg = getString(R.string.web_fail);
                            ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_fail);
                        }
                    });
        }
    }

    /**
     * The checks run in order: an empty cattle list, an empty date, then a failed or pending date
     * check, and each stops the save with a toast.
     */
    private void saveData() {
        if (TextUtils.isEmpty(mAddedCattleIdString)){
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (TextUtils.isEmpty(mCancelBanSelectDateTv.getText().toString())){
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (!isCanSave){
            ToastUtil.showShortToast(this, errorMsg);
        } else {
            // The button is disabled until a reply arrives, so repeated taps cannot send the save
            // twice; it is re-enabled on "500", "200", a parse failure or a network error.
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token",token);
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("cancelBanDate", mCancelBanSelectDateTv.getText().toString());
            InterfaceViaVolleys interfaceViaVolley = new InterfaceViaVolleys(this);
            interfaceViaVolley.jsonRequest(map
                    , HttpUrl.cancelBanSave, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                if (status.equals("500")){
                                    mSaveTv.setClickable(true);
                                    ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_500);
                                } else if (status.equals("200")){
                                    mSaveTv.setClickable(true);
                                    // The server's info text is shown for every "200" reply,
                                    // whether or not the save succeeded.
                                    ToastUtil.showShortToast(CancelBanActivity.this, jsonObject.getString("info"));
                                    // Only when the reply's success flag is true is the save event
                                    // counted and the screen closed.
                                    if (jsonObject.getBoolean("success")){
                                        UMengCounts.onWorkEvent(CancelBanActivity.this, "amnc_save_cancelBan");
                                        AppManager.getAppManager().finishActivity(CancelBanActivity.this);
                                    }
                                }
                            } catch (JSONException e) {
                                mSaveTv.setClickable(true);
                                e.printStackTrace();
                                ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_fail);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(CancelBanActivity.this, R.string.web_fail);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The keyboard is hidden before the activity is finished.
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.cancel_ban_select_date_tv:
                // showTimeDialog writes the picked date into this view.
                showTimeDialog(mCancelBanSelectDateTv);
                break;
            case R.id.cdd_cow_check_ok_button:
                // addCowNum is inherited; it handles the entered cow number from the confirm
                // button.
                addCowNum();
                break;
            default:
                break;
        }
    }
}
