/*
 * Records a chamfer entry for a group of cows on screen. On creation it requests the list of
 * chamfer types and wires the inputs, with the date defaulting to today. Each cow id the user adds
 * is checked by the server together with every cow already accepted. The server's accepted and
 * rejected lists then rebuild the tags and the comma-joined id strings that saving later sends.
 * Saving needs at least one accepted cow, a date and a chosen type. On a successful response the
 * screen closes.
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

public class ChamferActivity extends WorkEntryBaseActivity implements View.OnClickListener {
    private TextView mSaveTv;
    private TextView mChamferSelectDateTv;
    private TextView mChamferSelectTypeTv;
    /**
     * Chamfer type options shown in the type dialog; filled only by a "200" dictionary response,
     * so it stays empty until that arrives.
     */
    private List<Description> mTypes = new ArrayList<Description>();
    private Dialog mTypeDialog;
    /**
     * Set only when a row in the type dialog is picked, in the same handler that fills the type
     * text view.
     */
    private Description mSelectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamfer);
        // The dictionary request is asynchronous and its callback touches only mTypes, so starting
        // it before the views are bound is harmless.
        initChamferStyle();
        initView();
        initSearchView();
    }

    private void initView() {
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mChamferSelectDateTv = (TextView) findViewById(R.id.chamfer_select_date_tv);
        mChamferSelectTypeTv = (TextView) findViewById(R.id.chamfer_select_mor_tv);
        // Pre-filling today's date means the date check in saveData passes unless the user changes
        // it.
        mChamferSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mAddCowButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mChamferSelectDateTv.setOnClickListener(this);
        mChamferSelectTypeTv.setOnClickListener(this);
    }

    // Loads the chamfer type options from the dictionary service.
    private void initChamferStyle() {
        Map<String, String> map = new HashMap<String, String>();
        // The request parameter is a fixed code passed as is to the dictionary service.
        map.put("pcode", "138000");
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(ChamferActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        // Clearing first means a repeated load replaces the options instead of
                        // appending duplicates; a "500" or parse failure leaves the previous list
                        // untouched.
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
                    ToastUtil.showShortToast(ChamferActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ChamferActivity.this, R.string.web_fail);
            }
        });
    }

    @Override
    protected void checkCowNum(String cow) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        // mAddedCowIdString carries a leading comma, so it is stripped before the new id is
        // appended; for example ",A,B" plus "C" gives "A,B,C". Every accepted cow is re-checked
        // along with the new one.
        if (TextUtils.isEmpty(mAddedCowIdString)) {
            map.put("cowIds", cow);
        } else {
            map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "") + "," + cow);
        }
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.chamferCheckCowIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(ChamferActivity.this, R.string.web_500);
                    } else {
                        JSONArray successListObj = jsonObject.getJSONArray("successList");
                        JSONArray loserListObj = jsonObject.getJSONArray("loserList");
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
                        // Rejected cows are also replaced wholesale, so only this check's
                        // rejections are reported.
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
                    ToastUtil.showShortToast(ChamferActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(ChamferActivity.this, R.string.web_fail);
            }
        });
    }

    private void addTag() {
        // Rejections are joined as one toast, one cow per line, each id followed directly by its
        // error text; the leading newline is removed so the message doesn't start blank.
        if (mLoserList.size() != 0) {
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(this, errorId.toString().replaceFirst("\n", ""));
        }
        // cowIds, cattleIds and mSuccessList are built in the same order, so one position refers
        // to the same cow in all three.
        final List<String> cowIds = new ArrayList<>();
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // A fresh adapter is attached on every check, so the tags always mirror the latest
        // mSuccessList.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Both id strings are rebuilt with a leading comma per entry (",X,Y"); consumers strip the
        // first comma before sending.
        mAddedCattleIdString = new StringBuilder();
        for (String cow : cattleIds) {
            mAddedCattleIdString.append(",").append(cow);
        }
        mAddedCowIdString = new StringBuilder();
        for (String cow : cowIds) {
            mAddedCowIdString.append(",").append(cow);
        }
        // Tapping a tag removes that cow, unless a cow id was read in.
        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                if (TextUtils.isEmpty(mReadCowId)) {
                    // Removing the same position from all three lists keeps them aligned; the id
                    // strings are then rebuilt from the shortened lists.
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
                    checkDiseasAndDate();
                }
            }
        });
        checkDiseasAndDate();
        // The cow-id input is cleared only after the tags and id strings are updated.
        clearEditText();
    }

    @Override
    protected void checkDiseasAndDate() {

    }

    private void saveData() {
        // An empty cattle-id string means no accepted cow remains, either because none was added
        // or because every tag was removed.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        } else if (TextUtils.isEmpty(mChamferSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
        } else if (TextUtils.isEmpty(mChamferSelectTypeTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_chamfer);
        } else {
            // Disabling the save view blocks repeat submissions while the request is in flight; it
            // is re-enabled on a "500" or "200" status, a parse failure, or a network error.
            mSaveTv.setClickable(false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            // The leading comma is stripped, so ",1,2" is sent as "1,2".
            map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
            map.put("chamferType", mSelectedType.getCode());
            map.put("chamferDate", mChamferSelectDateTv.getText().toString());
            new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.chamferSave, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String status = jsonObject.getString("returnStatus");
                        if (status.equals("500")) {
                            mSaveTv.setClickable(true);
                            ToastUtil.showShortToast(ChamferActivity.this, R.string.web_500);
                        } else if (status.equals("200")) {
                            mSaveTv.setClickable(true);
                            UMengCounts.onWorkEvent(ChamferActivity.this, "amnc_save_chamfer");
                            // The server's info text is shown even when success is false; only a
                            // true success flag closes the screen.
                            ToastUtil.showShortToast(ChamferActivity.this, jsonObject.getString("info"));
                            if (jsonObject.getBoolean("success")) {
                                AppManager.getAppManager().finishActivity(ChamferActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        mSaveTv.setClickable(true);
                        e.printStackTrace();
                        ToastUtil.showShortToast(ChamferActivity.this, R.string.web_fail);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mSaveTv.setClickable(true);
                    ToastUtil.showShortToast(ChamferActivity.this, R.string.web_fail);
                }
            });
        }
    }

    private void showTypeDialog() {
        // A new dialog is built on each open, so its list reflects mTypes as it is at that moment,
        // and the field lets the item click handler dismiss it.
        mTypeDialog = new Dialog(this, R.style.CustomDialog);
        View view = getRecipeDialogView();
        view.measure(0, 0);
        mTypeDialog.setContentView(view);
        mTypeDialog.show();
        mTypeDialog.setCanceledOnTouchOutside(true);
    }

    private View getRecipeDialogView() {
        View views = LayoutInflater.from(this).inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView = (ListView) views.findViewById(R.id.pici_list_view);
        DiseaseAdapter adapter = new DiseaseAdapter(this, mTypes, true);
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mTypes directly because the adapter was built over that
                // same list.
                Description type = mTypes.get(position);
                mChamferSelectTypeTv.setText(type.getName());
                mSelectedType = mTypes.get(position);
                mTypeDialog.dismiss();
            }
        });
        return views;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cdd_cow_check_ok_button:
                // Adding a cow goes through the base class handler rather than calling checkCowNum
                // here.
                addCowNum();
                break;
            case R.id.iv_back:
                // The keyboard is hidden before closing so it doesn't stay open over the previous
                // screen.
                InputManagerUtil.hideSoftInputWindow(this);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_tv:
                saveData();
                break;
            case R.id.chamfer_select_date_tv:
                showTimeDialog(mChamferSelectDateTv);
                break;
            case R.id.chamfer_select_mor_tv:
                showTypeDialog();
                break;
        }
    }
}
