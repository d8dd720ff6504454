/*
 * Records a body-condition score for one or more cows. Cow numbers come from the intent, either as
 * one read id or as a reminder list of cattle, or from the add-cow box. The server checks them,
 * and the accepted ones become tags, with their cattle and cow ids kept in mAddedCattleIdString
 * and mAddedCowIdString as comma-led strings. Saving requires at least one cattle id, a date and a
 * score from 0.01 to 5, posts them, and closes the screen when the server reports success. An
 * input filter caps the score at two decimals, and a watcher warns as soon as a finished number is
 * out of range.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 * 记录体况activity
 */
public class BodyConditionActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    /**
     * Save button; it is made unclickable while the save request is pending so a second tap cannot
     * post twice, and the response handlers make it clickable again.
     */
    private TextView mSaveTv;
    //体况时间选择
    private TextView mConditionSelectDateTv;
    //体况评分
    private EditText mConditionScoreEt;
    //上个界面是从提醒进来还是直接从主界面进来的，如果这个值为true就是提醒
    private boolean remind_input = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras must be read before initView, because initView uses mReadCowId and
        // remind_input to decide whether to hide the add-cow box and check cows at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_condition);
        mReadCowId = getIntent().getStringExtra("read_cowId");
        remind_input = getIntent().getBooleanExtra("remind_input", false);
        initView();
        initSearchView();
    }

    private void initView() {
        mAddCowlayout = (LinearLayout) findViewById(R.id.add_cattle);
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mConditionSelectDateTv = (TextView) findViewById(R.id.condition_select_date_tv);
        mConditionScoreEt = (EditText) findViewById(R.id.condition_score_et);
        // The date starts as today in year-month-day form, so saving never fails the date check
        // unless the text is cleared.
        mConditionSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mSaveTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mConditionSelectDateTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
        // In an InputFilter, returning null keeps the typed text, returning "" rejects it, and any
        // other string replaces it.
        mConditionScoreEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = null;
                //如果输入的是"."号，且是第一次输入，说明用户是想输入小数，默认为其加上前导"0."
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // 验证输入评分的正确性
                //如果已经存在小数点且小数点后面已经有两位小数,此时再输入就是非法输入，返回空字符,表示不接受输入
                if (dest.toString().contains(".")) {
                    // 获取小数点后的文字
                    int index = dest.toString().indexOf(".");
                    // The substring starts at the dot itself, so "3.25" gives ".25" with length 3;
                    // since only dest is checked, a third character is refused anywhere in the
                    // text, even before the dot.
                    String behindDot = dest.toString().substring(index);
                    //记录小数点位后面字串的长度（含小数点）
                    int length = behindDot.length();
                    //小数点后已有两位时不接受输入
                    if (length == 3) {
                        return "";
                    }
                }

                // Null accepts the typed characters unchanged.
                return result;
            }
        }});

        mConditionScoreEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text ending in "." is skipped so the "0." inserted by the filter (which parses
                // to 0) does not raise a warning while the user is still typing.
                if (!String.valueOf(s).endsWith(".") && !TextUtils.isEmpty(s.toString())) {
                    // The valid range is 0.01 to 5 inclusive: 5 and 0.01 pass silently, while 5.5
                    // or 0.001 show the warning toast.
                    if (Float.parseFloat(s.toString()) < 0.01 || Float.parseFloat(s.toString()) > 5) {
                        ToastUtil.showLongToast(BodyConditionActivity.this, R.string.body_condition_sorce);
                    }
                }

            }
        });
        // With a read cow id from the intent, the add-cow box is hidden and that cow is checked
        // straight away.
        if (!TextUtils.isEmpty(mReadCowId)) {
            mAddCowlayout.setVisibility(View.GONE);
            checkCowNum(mReadCowId);
        }
        // From a reminder, the "cattles" extra must be present, because the loop reads it without
        // a null check.
        if (remind_input) {
            List<CowMessage> listCattles = this.getIntent().getParcelableArrayListExtra("cattles");
            StringBuilder cowid = new StringBuilder();
            mAddCowlayout.setVisibility(View.GONE);
            for (CowMessage cow : listCattles) {
                cowid.append(",").append(cow.getCowNo());
            }
            // The loop builds ",12,34" and replaceFirst strips only the leading comma, giving
            // "12,34".
            checkCowNum(cowid.toString().replaceFirst(",", ""));
        }
    }

    @Override
    protected void checkCowNum(String cow) {
        // The new number is sent together with every cow already accepted, so the server re-checks
        // the whole set; for example, ",12,34" plus "56" becomes "12,34,56".
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cow);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cow);
        }

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.bodyConditionCheckCowIds,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // On status "500" only a toast is shown; the lists and tags keep their
                            // earlier state.
                            if (jsonObject.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(BodyConditionActivity.this, R.string.web_500);
                            } else {
                                JSONArray successListObj = jsonObject.getJSONArray("successList");
                                JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                                // The success list is always replaced by this check's result, so
                                // an empty successList removes previous successes from the tags.
                                // The loser list below is always cleared too, so its errors apply
                                // only to this request.
                                mSuccessList.clear();
                                if (successListObj.length() != 0) {
                                    for (int i = 0; i < successListObj.length(); i++) {
                                        CowDetailMor cow = new CowDetailMor();
                                        // Each success entry must have cattleId, cowId and
                                        // errorInfo. A missing key throws JSONException, which
                                        // leaves mSuccessList partly filled and skips addTag.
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
                                        // Loser entries carry no cattleId, only the cow number and
                                        // the server's error text.
                                        cow.setCowId(loserListObj.getJSONObject(i).getString("cowId"));
                                        cow.setErrorInfo(loserListObj.getJSONObject(i).getString("errorInfo"));
                                        mLoserList.add(cow);
                                    }
                                }
                                // Runs only after both lists are rebuilt, so the toast and tags
                                // reflect this response alone.
                                addTag();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(BodyConditionActivity.this, R.string.web_fail);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(BodyConditionActivity.this, R.string.web_fail);
                    }
                });
    }

    //添加item
    private void addTag() {
        // Each rejected cow becomes one line with its number followed directly by its error text;
        // the first newline is stripped so the toast does not start with a blank line.
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }

        // Both lists are filled in mSuccessList order, so one index names the same cow in cowIds,
        // cattleIds, mSuccessList and the tag view.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }

        // A new adapter replaces the old one on every check, so tags from earlier checks survive
        // only if the server returned them again.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Both id strings are rebuilt with a leading comma before each id; checkCowNum and
        // saveData strip the first comma when sending.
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
                // Tags can be removed only when no read cow id came in, so a cow passed from a
                // scan stays fixed; reminder cows can still be removed.
                if (TextUtils.isEmpty(mReadCowId)) {
                    // Removing the same position from all three lists keeps them aligned, and the
                    // id strings are then rebuilt from what remains.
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
                }
            }
        });
        clearEditText();
    }


    @Override
    protected void checkDiseasAndDate() {
    }

    private void saveData() {
        final String score = mConditionScoreEt.getText().toString();
        // The checks run in order and only the first failing one shows a toast, so with no cows
        // added the score is not looked at.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (TextUtils.isEmpty(mConditionSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
        } else if (TextUtils.isEmpty(score)) {
            ToastUtil.showShortToast(this, R.string.please_add_score);
        } else if (Float.parseFloat(score) < 0.01 || Float.parseFloat(score) > 5) {
            ToastUtil.showLongToast(this, R.string.body_condition_sorce);
        } else {
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            // The leading comma is stripped, so ",7,9" is sent as "7,9".
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("conditionDate", mConditionSelectDateTv.getText().toString());
            map.put("score", score);
            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.bodyConditionSave,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                if (status.equals("500")) {
                                    mSaveTv.setClickable(true);
                                    ToastUtil.showShortToast(BodyConditionActivity.this, R.string.web_500);
                                } else if (status.equals("200")) {
                                    mSaveTv.setClickable(true);
                                    ToastUtil.showShortToast(BodyConditionActivity.this, jsonObject.getString("info"));
                                    if (jsonObject.getBoolean("success")) {
                                        // From a reminder, RESULT_OK tells the calling screen the
                                        // reminder was handled, and UIUtil.updateRemind is called
                                        // before closing.
                                        if (remind_input) {
                                            UMengCounts.onWorkEvent(BodyConditionActivity.this, "remind_save_body_condition");//从信息提示界面进入保存了体况记录
                                            setResult(RESULT_OK);
                                            UIUtil.updateRemind(BodyConditionActivity.this);
                                        } else {
                                            UMengCounts.onWorkEvent(BodyConditionActivity.this, "amnc_save_bodyCondition");
                                        } //从操作区进入保存了体况信息
                                        // The keyboard is hidden before finishing so it does not
                                        // stay open over the previous screen.
                                        InputManagerUtil.hideSoftInputWindow(BodyConditionActivity.this);
                                        AppManager.getAppManager().finishActivity(BodyConditionActivity.this);
                                    }

                                }
                            } catch (JSONException e) {
                                // A malformed response re-enables the button so the user can try
                                // again.
                                mSaveTv.setClickable(true);
                                e.printStackTrace();
                                ToastUtil.showShortToast(BodyConditionActivity.this, R.string.web_fail);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(BodyConditionActivity.this, R.string.web_fail);
                        }
                    });
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back button hides the keyboard before closing, the same as a successful save
                // does.
                InputManagerUtil.hideSoftInputWindow(BodyConditionActivity.this);
                AppManager.getAppManager().finishActivity(BodyConditionActivity.this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.condition_select_date_tv:
                showTimeDialog(mConditionSelectDateTv);
                break;
            case R.id.cdd_cow_check_ok_button:
                addCowNum();
                break;
        }
    }
}
