/*
 * Records a shoeing check for one or more cattle and posts it to the server. Cow numbers come from
 * the intent or from the inherited entry field. checkCowNum validates them, and addTag shows the
 * accepted ones as tags and rebuilds the comma-prefixed id strings inherited from the base
 * activity. initShoeType loads a type dictionary that the bottom-sheet picker uses to set four
 * positions: left front, left queen, right front and right queen. saveData works only after cattle
 * have been accepted and that dictionary has loaded.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.AddMroTypeAdapter;
import com.velvanor.app.ui.adapter.TagAdapter;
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
 * Hooks into the WorkEntryBaseActivity entry flow by overriding checkCowNum and
 * checkDiseasAndDate, and handles every click itself.
 */
public class ShoeingCheckActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    /**
     * Set from the "remind_input" extra; when true, the cattle come from the intent's "cattles"
     * list, the entry row is hidden, and a successful save also sets RESULT_OK and calls
     * UIUtil.updateRemind.
     */
    private boolean remind_input = false;
    private TextView mShoeingCheckDateTv, mSaveTv, mLeftFrontTv, mLeftQueenTv, mRightFrontTv, mRightQueenTv;
    private AddMroTypeAdapter mTypeAdapter;
    /**
     * Filled by initShoeType and passed to the picker adapter, so a picker position is an index
     * into this list.
     */
    private List<Description> mTypes = new ArrayList<>();
    private StrongBottomSheetDialog mDialog;
    /**
     * Stay null until a dictionary response holds at least one entry; initShoeType then sets all
     * four together, which is why saveData checks only mSelectedLeftFont.
     */
    private Description mSelectedLeftFont, mSelectedLeftQueen, mSelectedRightFront, mSelectedRightQueen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoeing_check);
        // When non-empty, the entry row is hidden and tag clicks no longer remove cattle, as the
        // guard in addTag's listener shows.
        mReadCowId = getIntent().getStringExtra("read_cowId");
        remind_input = getIntent().getBooleanExtra("remind_input", false);
        initView();
        initSearchView();
        // initView may already have started a cow check; that request and the dictionary request
        // are independent, so their responses can arrive in either order.
        initShoeType();
    }

    private void initView() {
        mAddCowlayout = findViewById(R.id.add_cattle);
        mAddCowEditText = findViewById(R.id.add_cow_edit_text);
        mAddCowButton = findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = findViewById(R.id.save_tv);
        mTagView = findViewById(R.id.tag_view);
        mShoeingCheckDateTv = findViewById(R.id.shoeing_check_date_tv);
        mLeftFrontTv = findViewById(R.id.left_front_tv);
        mLeftQueenTv = findViewById(R.id.left_queen_tv);
        mRightFrontTv = findViewById(R.id.right_front_tv);
        mRightQueenTv = findViewById(R.id.right_queen_tv);


        // Defaults to today's date; showTimeDialog can change it, and saveData sends whatever text
        // is shown as shoeingDate.
        mShoeingCheckDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mAddCowButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mShoeingCheckDateTv.setOnClickListener(this);
        mLeftFrontTv.setOnClickListener(this);
        mLeftQueenTv.setOnClickListener(this);
        mRightFrontTv.setOnClickListener(this);
        mRightQueenTv.setOnClickListener(this);

        if(!TextUtils.isEmpty(mReadCowId)){
            mAddCowlayout.setVisibility(View.GONE);
            checkCowNum(mReadCowId);
        }

        if(remind_input){
            List<CowMessage> listCattles = getIntent().getParcelableArrayListExtra("cattles");
            // Builds a comma-prefixed list and then strips the first comma: cows 101 and 102 give
            // ",101,102", which becomes "101,102".
            StringBuilder cowid = new StringBuilder();
            mAddCowlayout.setVisibility(View.GONE);
            for (CowMessage cow : listCattles) {
                cowid.append(",").append(cow.getCowNo());
            }
            checkCowNum(cowid.toString().replaceFirst(",", ""));
        }

    }

    /**
     * Requests the dictionary for pcode "140000"; status "500" shows a toast, "200" is parsed, and
     * any other status is ignored without feedback.
     */
    private void initShoeType() {
        Map<String, String> map = new HashMap<>();
        map.put("pcode", "140000");
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        // Cleared before parsing so that a reload triggered from saveData does not
                        // append duplicate entries.
                        mTypes.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        // An empty array leaves the four selections unchanged, so on the first
                        // load they stay null and saving retries the load.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description type = new Description();
                                type.setCode(object.getString("code"));
                                type.setName(object.getString("description"));
                                mTypes.add(type);
                            }
                            // Every position defaults to the first dictionary entry until the user
                            // picks another.
                            mSelectedLeftFont = mTypes.get(0);
                            mSelectedLeftQueen = mTypes.get(0);
                            mSelectedRightFront = mTypes.get(0);
                            mSelectedRightQueen = mTypes.get(0);

                            mLeftFrontTv.setText(mSelectedLeftFont.getName());
                            mLeftQueenTv.setText(mSelectedLeftQueen.getName());
                            mRightFrontTv.setText(mSelectedRightFront.getName());
                            mRightQueenTv.setText(mSelectedRightQueen.getName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_fail);
            }
        });
    }


    @Override
    protected void checkCowNum(String cow) {// 多个耳牌号，逗号隔开的.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cow);
        } else
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cow);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.shoeingCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Any status other than "500" is treated as a result; if successList or
                    // loserList is missing, getJSONArray throws and the catch shows web_fail.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_500);
                    } else {
                        JSONArray successListObj = jsonObject.getJSONArray("successList");
                        JSONArray loserListObj = jsonObject.getJSONArray("loserList");
                        // The success list is always replaced by this check's result, so an
                        // empty successList removes previous successes from the tags; the loser
                        // list below is always replaced too, so only the latest errors are shown.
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
                        mLoserList.clear();
                        if (loserListObj.length() != 0) {
                            for (int i = 0; i < loserListObj.length(); i++) {
                                // Rejected entries are read without a cattleId, so only cowId and
                                // errorInfo are set on them.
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
                    ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_fail);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * Empty here, yet addTag and tag removal still call it, so this is the place to hook any
     * re-check after the cattle set changes.
     */
    @Override
    protected void checkDiseasAndDate() {

    }

    /**
     * Reports rejected cows, rebuilds the tag adapter from mSuccessList, and regenerates both id
     * strings from it.
     */
    private void addTag() {
        if (mLoserList.size() != 0) {// 提示错误信息.
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                // Joins id and message with no separator, one cow per line; loser 105 with info
                // "x" gives "\n105x", and replaceFirst drops the leading newline.
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }

        // These two lists stay index-aligned with mSuccessList and with tag positions, which is
        // what lets the click handler remove the same position from all three.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        mTagAdapter = new TagAdapter(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);

        // Both strings keep a leading comma, and checkCowNum and saveData strip it with
        // replaceFirst; with no successes they become empty, which saveData treats as "no cattle".
        mAddedCattleIdString = new StringBuilder();
        for (String cow : cattleIds)
            mAddedCattleIdString.append(",").append(cow);
        mAddedCowIdString = new StringBuilder();
        for (String cow : cowIds)
            mAddedCowIdString.append(",").append(cow);

        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Tags are removable only when no read_cowId was passed.
                if (TextUtils.isEmpty(mReadCowId)){
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);

                    // After a removal the tags and both id strings are rebuilt from the shortened
                    // lists, so saving uses the reduced set without another server check.
                    mTagAdapter.clearAndAddAll(cowIds);
                    mAddedCowIdString = new StringBuilder();
                    for (String cow : cowIds)
                        mAddedCowIdString.append(",").append(cow);
                    mAddedCattleIdString = new StringBuilder();
                    for (String cow : cattleIds)
                        mAddedCattleIdString.append(",").append(cow);
                    checkDiseasAndDate();
                }
            }
        });
        checkDiseasAndDate();
        clearEditText();
    }

    /**
     * Builds a new picker each time it is called; loc 1 to 4 selects which position the tapped
     * entry is stored in, and any other value only closes the dialog.
     */
    private void initMorTypeDialog(int loc) {
        mDialog = new StrongBottomSheetDialog(this);
        // The 450dp cap is converted to pixels for the current screen density.
        mDialog.setMaxHeight(UnitUtil.dip2px(this, 450));
        mDialog.setPeekHeight(UnitUtil.dip2px(this, 450));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        View morTypeView = LayoutInflater.from(this).inflate(R.layout.dialog_add_mor_type, null);
        mDialog.setContentView(morTypeView);
        RecyclerView morTypeListView = morTypeView.findViewById(R.id.add_mor_type_list_view);
        morTypeView.findViewById(R.id.mor_type_dialog_next_step_tv).setOnClickListener(this);
        mTypeAdapter = new AddMroTypeAdapter(this, mTypes);
        morTypeListView.setLayoutManager(new LinearLayoutManager(this));
        morTypeListView.setAdapter(mTypeAdapter);
        mTypeAdapter.setItemClickListener(new AddMroTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes mTypes, the same list the adapter displays, so the stored
                // Description matches the tapped row.
                switch (loc) {
                    case 1:
                        mSelectedLeftFont = mTypes.get(pos);
                        mLeftFrontTv.setText(mSelectedLeftFont.getName());
                        break;
                    case 2:
                        mSelectedLeftQueen = mTypes.get(pos);
                        mLeftQueenTv.setText(mSelectedLeftQueen.getName());
                        break;
                    case 3:
                        mSelectedRightFront = mTypes.get(pos);
                        mRightFrontTv.setText(mSelectedRightFront.getName());
                        break;
                    case 4:
                        mSelectedRightQueen = mTypes.get(pos);
                        mRightQueenTv.setText(mSelectedRightQueen.getName());
                        break;
                }
                mDialog.dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the adapter's current position whenever the sheet closes, whether by a
                // pick or a touch outside.
                mTypeAdapter.setCurrentPosition(-1);
            }
        });
        mDialog.show();
    }

    /**
     * Checks in order: at least one accepted cattle id, then a loaded dictionary; a missing
     * dictionary shows web_fail and reloads it instead of saving.
     */
    private void saveData() {
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (mSelectedLeftFont == null) {
            ToastUtil.showShortToast(this, R.string.web_fail);
            initShoeType();
        } else {
            // Disabled while the request is in flight so repeated taps do not post twice; the 500,
            // 200, parse-error and network-error branches each turn it back on.
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            // Strips the leading comma kept by addTag, turning ",7,9" into "7,9".
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            // Sends the displayed date text as it stands.
            map.put("shoeingDate", mShoeingCheckDateTv.getText().toString());
            // Each position is sent as its dictionary code, not its display name.
            map.put("leftFront", mSelectedLeftFont.getCode());
            map.put("leftQueen", mSelectedLeftQueen.getCode());
            map.put("rightFront", mSelectedRightFront.getCode());
            map.put("rightQueen", mSelectedRightQueen.getCode());
            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.shoeingSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            mSaveTv.setClickable(true);
                            // The server's info message is shown for both success and failure;
                            // when success is false the screen stays open so the input can be
                            // changed.
                            ToastUtil.showShortToast(ShoeingCheckActivity.this, jsonObject.getString("info"));
                            if (jsonObject.getBoolean("success")) {
                                if (remind_input) {
                                    UMengCounts.onWorkEvent(ShoeingCheckActivity.this, "remind_save_shoeing_check");
                                    // The result is set before the activity finishes so the
                                    // reminder caller receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    UIUtil.updateRemind(ShoeingCheckActivity.this);
                                } else
                                    UMengCounts.onWorkEvent(ShoeingCheckActivity.this, "amnc_save_shoeing_check");

                                InputManagerUtil.hideSoftInputWindow(ShoeingCheckActivity.this);
                                // On success the screen finishes through AppManager rather than by
                                // calling finish directly.
                                AppManager.getAppManager().finishActivity(ShoeingCheckActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        mSaveTv.setClickable(true);
                        e.printStackTrace();
                        ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(ShoeingCheckActivity.this, R.string.web_fail);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each registered view to its handler; the four position fields open the picker
        // with codes 1 to 4, matching the cases in initMorTypeDialog.
        switch (v.getId()) {
            case R.id.shoeing_check_date_tv:
                showTimeDialog(mShoeingCheckDateTv);
                break;
            case R.id.iv_back:
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;

            case R.id.cdd_cow_check_ok_button:
                // Entry-field confirmation is handled by the inherited addCowNum.
                addCowNum();
                break;
            case R.id.left_front_tv:
                initMorTypeDialog(1);
                break;
            case R.id.left_queen_tv:
                initMorTypeDialog(2);
                break;
            case R.id.right_front_tv:
                initMorTypeDialog(3);
                break;
            case R.id.right_queen_tv:
                initMorTypeDialog(4);
                break;
            case R.id.save_tv:
                saveData();
                break;
        }
    }
}
