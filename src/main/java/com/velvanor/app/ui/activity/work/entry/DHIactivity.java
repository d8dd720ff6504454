/*
 * Lets the user key in or scan cow IDs and bottle numbers for one sampling batch, then stores the
 * filled rows locally and starts a background upload. The row count comes from the server's
 * "milkingSum" when online, or otherwise from a cached preference. Two cursors track the next
 * cow-ID cell and the next bottle cell. mTypeNum decides which column the single edit field fills,
 * and tapping a cell through the adapter callback moves the matching cursor. Cow IDs are checked
 * against the local database and then the server, bottle numbers against the server. On start,
 * stored rows are cleared when their month has passed or when the server reports nothing for this
 * month.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.ObjectClass.Statusing;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.DHISync;
import com.velvanor.app.base.constant.CowType;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.DhiScannerActivity;
import com.velvanor.app.ui.adapter.DHIAdapter;
import com.velvanor.app.ui.adapter.DHIAdapterNew;
import com.velvanor.app.ui.fragment.work.MilkYieldInputDHIFragment;
import com.velvanor.app.ui.view.dialogs.DateDayDialog;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter callbacks through the single click(View) method, so either adapter can
 * report taps on a row's cow-ID or bottle cell.
 */
public class DHIactivity extends BaseActivity implements View.OnClickListener,DHIAdapter.Callback,DHIAdapterNew.Callback {

    private TextView mDataView;
    private LinearLayout mCheckDoneView;
    private EditText mNumberEdit;
    private ImageView mTiaomaView;
    private Button mAddNumView;
    private TextView mSaveView;
    /**
     * Holds the "total" value parsed from the shift response in initBaiciByNet.
     */
    private int total = 0;
    /**
     * Row whose cow-ID cell receives the next accepted number. It can reach milkYieldDatas.size()
     * after the last row, which the success handlers read as a finished column.
     */
    private int current_input_index = 0;
    /**
     * Bottle-number counterpart of current_input_index, with the same rule that size() means the
     * column is finished.
     */
    private int current_input_bottle = 0;
    /**
     * One entry per form row, appended only by initMilkYieldDatas. After a save the same objects
     * are reset in place rather than replaced.
     */
    private ArrayList<MilkYieldData> milkYieldDatas = new ArrayList<>();
    private AmncDataBase mDb;
    private String token;
    private DHIAdapterNew mAdapter1;

    private Dialog progressDilog;
    private ListView mGridView;
    /**
     * Selects the column the edit field fills: 1 for cow IDs (text input), 2 for bottle numbers
     * (numeric input). Set by click() and reset to 1 after a successful save.
     */
    private int mTypeNum = 1;
    /**
     * Value of the cell last tapped in click(). checkNum uses it to clear that cell when the add
     * button is pressed with an empty edit field.
     */
    private String current;
    /**
     * Set by checkDataList when a row has only one of its two values. saveDataByNet reads it to
     * choose the offline message.
     */
    private boolean isDuiying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhi);
        // The field is null on every new instance, so the token is read from the stored user info
        // here. The network checks send this field.
        if (token == null){
            token = PreferenceHelper.readString(this,"app_current_user_info", "user_token");
        }
        // The database is opened per user, keyed by the stored phone number from getUserId_2.
        mDb = AmncDataBase.getDb(this, getUserId_2());
        // Runs the local month check synchronously before the server request. The server callback
        // in checkServerDelete then sets the date label through checkDefaultDate.
        checkDeleteData();
        checkServerDelete();
        initView();
        initData();
    }

    /**
     * Shows a loading dialog that neither outside touches nor the back key can dismiss, so the
     * caller must dismiss it.
     */
    private void getProgress(){
        progressDilog = new Dialog(this,R.style.CustomDialog);
        progressDilog.setContentView(LayoutInflater.from(this).inflate(R.layout.loading_dialog,null));
        progressDilog.show();
        progressDilog.setCanceledOnTouchOutside(false);
        progressDilog.setCancelable(false);
    }
    /**
     * Keeps stored rows that still await upload and only shows a toast for them. Otherwise, if the
     * year-month of the last save differs from the current year-month, the stored rows are
     * deleted; for example, a save time from an earlier month gives a different "yyyy-MM" string.
     */
    private void checkDeleteData() {
        if (mDb.hasNotUploadData()){
            ToastUtil.showShortToast(this,R.string.has_no_save_data);
        }else {
            getProgress();
            long savetime = mDb.getSaveTime();
            String curTime = TimeUtil.getCurTimeStrByYM();
            // The progress dialog is shown and dismissed within this one synchronous call.
            if (!curTime.equals(TimeUtil.getDateLong2String(savetime,"yyyy-MM"))){
                mDb.deleteDHIData();
            }
            progressDilog.dismiss();
        }
    }

    /**
     * Asks the server about this month's batches. When content.success is false and the local
     * table holds uploaded rows, those rows are deleted. The date label is filled from
     * checkDefaultDate only on a non-500 reply that parses; a failed request leaves the label
     * untouched.
     */
    private void checkServerDelete(){
        Map<String,String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this,"app_current_user_info", "user_token");
        map.put("token",token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.queryToMonthDHIPiciDelete, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A "500" status counts as failure, and any other status is parsed as a normal
                    // reply.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(DHIactivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("content");
                        if (!object.getBoolean("success")){
                            if (mDb.hasUploadData()){
                                mDb.deleteDHIData();
                            }
                        }
                        checkDefaultDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Only the date label, done-list link, scan icon and add button get click listeners here.
     * mSaveView is used only as a re-entry guard in saveDataByDb.
     */
    private void initView() {
        mDataView = findViewById(R.id.milk_date);
        mCheckDoneView = findViewById(R.id.check_done);
        mNumberEdit = findViewById(R.id.number_edit);
        mTiaomaView = findViewById(R.id.tiaoma_iv);
        mAddNumView = findViewById(R.id.num_add);
        mSaveView = findViewById(R.id.save_tv);
        mDataView.setOnClickListener(this);
        mCheckDoneView.setOnClickListener(this);
        mTiaomaView.setOnClickListener(this);
        mAddNumView.setOnClickListener(this);
        // The list view takes its adapter later, once initMilkYieldDatas knows the row count.
        mGridView = findViewById(R.id.milk_list_view);
    }

    /**
     * A stored selection date keeps the label matching rows already saved. With none stored,
     * today's date in year-month-day form is shown.
     */
    private void checkDefaultDate() {
        String dbTime = mDb.getSelectTime();
        if (TextUtils.isEmpty(dbTime)){
            mDataView.setText(TimeUtil.getCurTimeStrByYMD());
        }else {
            mDataView.setText(dbTime);
        }
    }

    /**
     * Proceeds only when the "DHI_is_save" preference reports success; otherwise it shows that
     * preference's "info" text. With a network connection the row count comes from the server,
     * otherwise from the cached value.
     */
    private void initData() {
        if (CheackDHIIsSave()){
            //检查网络
            if (SystemToolUtils.checkNet(this)) {
                //请求服务器接口
                initBaiciByNet();
            }else {
               initBaici();
            }
        }else {
            ToastUtil.showShortToast(this,PreferenceHelper.readString(this,"DHI_is_save","info"));
        }
    }

    private boolean CheackDHIIsSave() {
        return  PreferenceHelper.readBoolean(this,"DHI_is_save", "success");
    }

    /**
     * The cached "naiwei" "info" string must hold a plain integer row count. It is read only when
     * the cached "isSuccess" flag is true.
     */
    private void initBaici() {
        boolean isSuccess = PreferenceHelper.readBoolean(this,"naiwei", "isSuccess");
        if (isSuccess){
            int num = Integer.parseInt(PreferenceHelper.readString(this,"naiwei", "info"));
            initMilkYieldDatas(num);

        }else {
            ToastUtil.showShortToast(this, R.string.naiwei_false);
        }
    }

    /**
     * A "500" status disables the add button. A "200" status whose returnMessage.success equals
     * the string "true" builds the rows from "milkingSum". Any other status changes nothing.
     */
    private void initBaiciByNet() {
        Map<String,String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this,"app_current_user_info", "user_token");
        map.put("token",token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_getBanciByToken, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")){
                        mAddNumView.setEnabled(false);
                        ToastUtil.showShortToast(DHIactivity.this, "网络请求失败！");
                    }else if (status.equals("200")){
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        if (!object.getString("success").equals("true")){
                            ToastUtil.showShortToast(DHIactivity.this,object.getString("info"));
                        }else {
                            total = Integer.parseInt(object.getString("total"));
                            int milkingSum = Integer.parseInt(object.getString("milkingSum"));
                            initMilkYieldDatas(milkingSum);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Appends num rows numbered from "1" upward with empty cow IDs, and highlights the row at
     * current_input_index for input. For example, num = 3 with the cursor at 0 gives rows "1",
     * "2", "3" with the first one marked Adding. A new adapter is then bound to the full list.
     */
    private void initMilkYieldDatas(int num) {
        int index = 1;
        for (int i = 0; i < num ; i++) {
            MilkYieldData milkYieldData = new MilkYieldData();
            milkYieldData.setCowid("");
            if (i == current_input_index){
                milkYieldData.setItem_status(Statusing.Adding);
            }else {
                milkYieldData.setItem_status(Statusing.Normal);
            }
            milkYieldData.setIndex(""+index);
            index++;
            milkYieldDatas.add(milkYieldData);
        }
        mAdapter1 = new DHIAdapterNew(this,milkYieldDatas,false,this);
        mGridView.setAdapter(mAdapter1);
    }

    @Override
    public void onClick(View v) {
        // The add button passes the value of the last tapped cell, and the scan icon first
        // requests the camera permission under request code 11.
        switch (v.getId()){
            case R.id.check_done:
                Intent intent = new Intent(this,DoneDHIActivity.class);
                startActivity(intent);
                break;
            case R.id.milk_date:
                showDataDialog();
                break;
            case R.id.num_add:
                checkNum(current);
                break;
            case R.id.tiaoma_iv:
                requestPermission(Manifest.permission.CAMERA, 11);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPermissionDeny(String permission, int requestCode, boolean shouldShowAgain) {
        super.onPermissionDeny(permission, requestCode, shouldShowAgain);
        // Any denied permission shows the camera-denied dialog, since the camera is the only
        // permission requested here.
        DialogUtil.showPermissionDenyDialog(this, R.string.permission_camera_deny, false);
    }

    @Override
    protected void onPermissionGranted(String permission, int requestCode) {
        super.onPermissionGranted(permission, requestCode);
        // Matches the code used in onClick. The scanner's text then comes back through
        // onActivityResult under SCANNER_TEXT.
        if (requestCode == 11 && TextUtils.equals(Manifest.permission.CAMERA, permission)) {
            Intent intentTiaoma = new Intent(this, DhiScannerActivity.class);
            startActivityForResult(intentTiaoma, MilkYieldInputDHIFragment.SCANNER_TEXT);
        }

    }

    /**
     * The label must hold three dash-separated parts (year, month, day), which open the picker at
     * that date.
     */
    private void showDataDialog() {
        String[] temp = mDataView.getText().toString().split("-");
        DateDayDialog dateDialog = new DateDayDialog(this,R.style.CustomDialog,temp[0],temp[1],temp[2]);
        dateDialog.show();
        dateDialog.setDateSelectedEventListenser(new DateDayDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                 // Once rows are saved with a selection date, only that same date may be chosen
                 // again. With none saved, any date not after now is accepted.
                 String selectTime = mDb.getSelectTime();
                if (TextUtils.isEmpty(selectTime) || selectTime.equals(date)){
                    Date now = new Date();
                    Date select = TimeUtil.toDateByMdHmsTime(date);
                    if (select.after(now)){
                        ToastUtil.showShortToast(DHIactivity.this, "采样日期不能大于今天");
                    }else {
                        mDataView.setText(date);
                    }
                }else {
                    ToastUtil.showShortToast(DHIactivity.this, "采样日期需要保持一致");
                }
            }
        });

    }

    /**
     * With text in the field, checks it against every row and the stored table for a duplicate,
     * then validates it for the active column. With an empty field, clears the cell last tapped,
     * provided it held a value, and advances the cursor. For example, the user taps a filled cow
     * cell, deletes the text and presses add: that row's cow ID becomes empty and the next empty
     * cell is selected.
     */
    private void checkNum(String currentnum) {
        String num = mNumberEdit.getText().toString();
        if (!StringUtils.isEmpty(mNumberEdit.getText().toString() )){
            if (mTypeNum == 1){
                if (milkYieldDatas == null || milkYieldDatas.size() == 0){
                    ToastUtil.showShortToast(this,R.string.cow_type_no_banci);
                }else {
                    for (MilkYieldData item : milkYieldDatas){
                        // Either a row already holding the same number or an entry in the stored
                        // table rejects the input at the first match.
                        if (item.getCowid().equals(num) || mDb.dhiCowIdExists(num)){
                            ToastUtil.showShortToast(this,R.string.cow_num_added);
                            return;
                        }
                    }
                    checkCowId(num);
                }
            } else {
                if (milkYieldDatas == null || milkYieldDatas.size() == 0){
                    ToastUtil.showShortToast(this,R.string.cow_type_no_banci);
                }else {
                    for (MilkYieldData item : milkYieldDatas) {
                        if (item.getBottomNum().equals(num) || mDb.dhiBottleIdExists(num)) {
                            ToastUtil.showShortToast(this, R.string.bottle_num_added);
                            return;
                        }
                    }
                    checkBottleNum(num);
                }
            }
        }else {
            if (mTypeNum == 1){
                if (TextUtils.isEmpty(currentnum)){
                    ToastUtil.showShortToast(this,"请输入牛号！");
                }else {
                    mNumberEdit.setText("");
                    // current_input_index points at the tapped row here, because click() moved the
                    // cursor there.
                    milkYieldDatas.get(current_input_index).setCowid("");
                    milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                    nextEdit();
                    current ="";
                }

            }else {
                if (TextUtils.isEmpty(currentnum)){
                    ToastUtil.showShortToast(this,"请输入瓶号！");
                }else {
                    mNumberEdit.setText("");
                    milkYieldDatas.get(current_input_bottle).setBottomNum("");
                    milkYieldDatas.get(current_input_bottle).setPing_status(Statusing.Normal);
                    nextEditBottle();
                    current = "";
                }
            }
        }
    }

    /**
     * A number absent from the stored table is accepted at once. A number present in it is sent to
     * the server for verification with kind "2".
     */
    private void checkBottleNum(final String num) {
        boolean bottleIdExists = mDb.dhiBottleIdExists(num);
        if (!bottleIdExists){
            checkSuccessBottle(num);
        }else {
           checkBottleNumByNet(num);
        }
    }

    /**
     * Input containing Chinese text is accepted without lookup. A locally known cow must have the
     * MILK_COW type. An unknown cow is verified with the server when online, and otherwise
     * rejected with a toast.
     */
    private void checkCowId(final String num) {
        if (StringUtils.isChinese(num)){
           checkSuccessCowId(num);
        }else {
            boolean cowKnown = mDb.cowIdExists(num);
            if (cowKnown){
                String type = mDb.getCowType(num);
                if (!TextUtils.isEmpty(type) && type.equals(CowType.MILK_COW)){
                    checkSuccessCowId(num);
                }else {
                    ToastUtil.showShortToast(this, R.string.cow_type_no_milk);
                }
            }else {
                if (SystemToolUtils.checkNet(this)){
                    checkCowIdByNet(num);
                }else {
                    ToastUtil.showShortToast(this, R.string.cow_no_id);
                }
            }
        }
    }

    /**
     * Sends kind "1" with the number to the verification endpoint. Only a reply with
     * content.success equal to "true" fills the cell.
     */
    private void checkCowIdByNet(final String num) {
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        map.put("kind","1");
        map.put("number",num);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_verify_cowId_bottle_number, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Re-enables the add button on every reply and on errors, undoing the disable
                    // set by a failed shift request.
                    mAddNumView.setEnabled(true);
                    if (jsonObject.getString("returnStatus").equals("500")){
                        ToastUtil.showShortToast(DHIactivity.this, "网络请求失败！");
                    }else {
                        JSONObject object = jsonObject.getJSONObject("content");
                        if (object.getString("success").equals("true")){
                            checkSuccessCowId(num);
                        }else {
                            ToastUtil.showShortToast(DHIactivity.this,object.getString("info"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mAddNumView.setEnabled(true);
                ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Same verification as checkCowIdByNet, but with kind "2" for bottle numbers.
     */
    private void checkBottleNumByNet(final String num) {
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        map.put("kind","2");
        map.put("number",num);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_verify_cowId_bottle_number, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    mAddNumView.setEnabled(true);
                    if (jsonObject.getString("returnStatus").equals("500")){
                        ToastUtil.showShortToast(DHIactivity.this, "网络请求失败！");
                    }else {
                        JSONObject object = jsonObject.getJSONObject("content");
                        if (object.getString("success").equals("true")){
                            checkSuccessBottle(num);
                        }else {
                            ToastUtil.showShortToast(DHIactivity.this,object.getString("info"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mAddNumView.setEnabled(true);
                ToastUtil.showShortToast(DHIactivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * A cursor equal to the row count means every bottle cell is done, so nothing is written. At
     * the last row the completion toast is shown and the value is still written. For example, with
     * 3 rows and the cursor at 2, row 2 is filled and the cursor moves to 3.
     */
    private void checkSuccessBottle(String num) {
        if (current_input_bottle == milkYieldDatas.size()){
            ToastUtil.showShortToast(this,"瓶号已录入完成");
            InputManagerUtil.hideSoftInputWindow(this);
        }else {
            if (current_input_bottle == milkYieldDatas.size() - 1){
                ToastUtil.showShortToast(this,"瓶号已录入完成");
                InputManagerUtil.hideSoftInputWindow(this);
            }
            mNumberEdit.setText("");
            milkYieldDatas.get(current_input_bottle).setBottomNum(num);
            milkYieldDatas.get(current_input_bottle).setPing_status(Statusing.Normal);
            nextEditBottle();
        }
    }

    /**
     * Follows the same rule as checkSuccessBottle for the cow-ID column: nothing is written once
     * the cursor equals the row count, and at the last row the value is written and the completion
     * toast is shown.
     */
    private void checkSuccessCowId(String num) {
        if (current_input_index == milkYieldDatas.size()){
            ToastUtil.showShortToast(this,"牛号已录入完成,请录入瓶号");
            InputManagerUtil.hideSoftInputWindow(this);
        }else {
            if (current_input_index == milkYieldDatas.size() - 1){
                ToastUtil.showShortToast(this,"牛号已录入完成,请录入瓶号");
                InputManagerUtil.hideSoftInputWindow(this);
            }
            mNumberEdit.setText("");
            milkYieldDatas.get(current_input_index).setCowid(num);
            milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
            nextEdit();
        }
    }

    /**
     * Advances the bottle cursor past rows that already hold a bottle number by calling itself, so
     * the depth is at most the row count. For example, with 4 rows, row 2 filled and the cursor at
     * 1, the cursor moves to 2, skips it and stops at 3. When it runs off the end it stays at
     * size().
     */
    private void nextEditBottle() {
        current_input_bottle ++;
        if (current_input_bottle < milkYieldDatas.size()){
            if (StringUtils.isEmpty(milkYieldDatas.get(current_input_bottle).getBottomNum())){
                mGridView.smoothScrollToPosition(current_input_bottle);
                milkYieldDatas.get(current_input_bottle).setPing_status(Statusing.Adding);
                // Mode 2 tells the adapter to redraw using the bottle-column highlight.
                mAdapter1.setListCattles(milkYieldDatas,2);
            }else {
                nextEditBottle();
            }
        }

    }

    /**
     * Same skipping advance as nextEditBottle, applied to the cow-ID column.
     */
    private void nextEdit(){
        current_input_index ++;
        if (current_input_index < milkYieldDatas.size()){
            if (StringUtils.isEmpty(milkYieldDatas.get(current_input_index).getCowid())){
                mGridView.smoothScrollToPosition(current_input_index);
                milkYieldDatas.get(current_input_index).setItem_status(Statusing.Adding);
                mAdapter1.setListCattles(milkYieldDatas,1);
            }else {
                nextEdit();
            }
        }
    }


    /**
     * Asks for confirmation before leaving, like the back key.
     */
    public void finish(View view) {
        showFinishDialog();
    }

    @Override
    public void click(View v) {
        // The tapped view's tag holds the row position as a string.
        int id = v.getId();
        int position = Integer.valueOf(v.getTag().toString());
        switch (id) {
            case R.id.niuhao_layout:
                mTypeNum = 1;
                mNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // The old cursor may equal size() after the column is finished, so it is only
                // un-highlighted when it is inside the list.
                if (current_input_index < milkYieldDatas.size()){
                    milkYieldDatas.get(current_input_index).setItem_status(Statusing.Normal);
                }
                MilkYieldData milkYieldData = milkYieldDatas.get(position);
                milkYieldData.setItem_status(Statusing.Adding);
                // The existing value is loaded into the field and into current, with the caret at
                // its end. If the tapped cell is empty, current keeps whatever it held before.
                if (!TextUtils.isEmpty(milkYieldData.getCowid())){
                    mNumberEdit.setText(milkYieldData.getCowid());
                    current = milkYieldData.getCowid();
                    mNumberEdit.setSelection(milkYieldData.getCowid().length());
                }
                mAdapter1.setListCattles(milkYieldDatas,1);
                // The cursor moves to the tapped row, so the next accepted number overwrites that
                // cell.
                current_input_index = position;
                break;
            case R.id.pinghao_layout:
                mTypeNum = 2;
                mNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (current_input_bottle < milkYieldDatas.size()){
                    milkYieldDatas.get(current_input_bottle).setPing_status(Statusing.Normal);
                }
                MilkYieldData milkYieldData2 = milkYieldDatas.get(position);
                milkYieldData2.setPing_status(Statusing.Adding);
                if (!TextUtils.isEmpty(milkYieldData2.getBottomNum())){
                    current = milkYieldData2.getBottomNum();
                    mNumberEdit.setText(milkYieldData2.getBottomNum());
                    mNumberEdit.setSelection(milkYieldData2.getBottomNum().length());
                }
                mAdapter1.setListCattles(milkYieldDatas,2);
                current_input_bottle = position;
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==  MilkYieldInputDHIFragment.SCANNER_TEXT && resultCode == RESULT_OK){
            // Only fills the edit field with the scanned text, caret at the end. The number is
            // validated and stored when the user presses add.
            String text = data.getStringExtra("scanner_text");
            mNumberEdit.setText(text);
            mNumberEdit.setSelection(text.length());
        }

    }

    /**
     * Stores locally first, then starts the upload whenever a network connection is present,
     * whether or not the local save was accepted.
     */
    public void saveData(View view) {
        saveDataByDb();
        saveDataByNet();
    }

    /**
     * Rows with both values empty are skipped. A row with exactly one value sets isDuiying and
     * rejects the whole save. At least one complete row is needed. For example, the rows (A,1),
     * (empty,empty), (B,empty) fail on the third row.
     */
    private boolean checkDataList(){
        isDuiying = false;
        if (milkYieldDatas.size() != 0){
            List<String> cowIdList = new ArrayList<>();
            List<String> bottleList = new ArrayList<>();
            for (MilkYieldData item : milkYieldDatas){
                if (TextUtils.isEmpty(item.getCowid()) && TextUtils.isEmpty(item.getBottomNum())){
                    continue;
                }else {
                    if (TextUtils.isEmpty(item.getCowid()) || TextUtils.isEmpty(item.getBottomNum())){
                        isDuiying = true;
                        return false;
                    }else {
                       if ( ! TextUtils.isEmpty(item.getCowid())){
                           cowIdList.add(item.getCowid());
                       }
                       if (! TextUtils.isEmpty(item.getBottomNum())){
                           bottleList.add(item.getBottomNum());
                       }
                    }
                }
            }
            // Both lists are non-empty exactly when at least one row had both values.
            if (cowIdList.size() != 0 && bottleList.size() != 0){
                return true;
            }else {
                ToastUtil.showShortToast(this,R.string.do_not_save);
                return false;
            }
        }else {
            ToastUtil.showShortToast(this,R.string.do_not_save);
            return false;
        }

    }

    private void saveDataByDb() {
        // Making the save view unclickable stops a second save while this one runs. Every exit
        // path makes it clickable again.
        mSaveView.setClickable(false);
        if (!checkDataList()){
            mSaveView.setClickable(true);
        }else {
            boolean isAdd = true;
            String selectedTime = mDataView.getText().toString();
            // Every row written in this save gets the next batch number after the highest stored
            // one.
            int maxPici = mDb.getMaxPici();
            // ArrayList.clone is shallow, so the rows are the same objects shown on screen. Only
            // empty rows are removed from the copy, leaving the on-screen list its full length.
            List<MilkYieldData> milkYieldDatasNew = (List<MilkYieldData>) milkYieldDatas.clone();
            Iterator<MilkYieldData> iter = milkYieldDatasNew.iterator();
            while (iter.hasNext()) {
                MilkYieldData item = iter.next();
                if (TextUtils.isEmpty(item.getCowid()) && TextUtils.isEmpty(item.getBottomNum())) {
                    iter.remove();
                }
            }
            for (MilkYieldData milkYieldData : milkYieldDatasNew) {
                milkYieldData.setIsSave(0);
                // The isSave flag of 0 marks each row as not yet uploaded.
                milkYieldData.setPiciNum(maxPici + 1);
                // isAdd stays true after the loop only if every insert in it succeeded.
                isAdd = mDb.addDHIChart(milkYieldData, selectedTime) && isAdd;
            }
            // After a full success the form is cleared for the next batch and both cursors return
            // to 0. On failure the rows stay filled so the user can try again.
            if (isAdd) {
                ToastUtil.showShortToast(this, R.string.save_data_success);
                current_input_index = 0;
                current_input_bottle = 0;
                for (int i = 0;i<milkYieldDatas.size();i++){
                    MilkYieldData milkYieldData = milkYieldDatas.get(i);
                    milkYieldData.setCowid("");
                    milkYieldData.setBottomNum("");
                    // current_input_index was just set to 0, so only the first row is highlighted.
                    if(i == current_input_index){
                        milkYieldData.setItem_status(Statusing.Adding);
                    }else {
                        milkYieldData.setItem_status(Statusing.Normal);
                    }
                    milkYieldData.setPing_status(Statusing.Normal);
                }
                mAdapter1.setListCattles(milkYieldDatas,1);
                mTypeNum = 1;
                mSaveView.setClickable(true);
            } else {
                mSaveView.setClickable(true);
                ToastUtil.showShortToast(this, R.string.save_data_faule);
            }
        }
    }

    /**
     * Starts the background sync for the current user when online. Offline, the message depends on
     * the isDuiying flag set by checkDataList during this same save.
     */
    private void saveDataByNet() {
        //检查网络
        if (SystemToolUtils.checkNet(this)) {
            //同步服务器数据
            DHISync.startSyncThread(this, getUserId_2());
        }else {
            if (isDuiying){
                ToastUtil.showShortToast(this,R.string.niuhao_duiying);
            }else {
                ToastUtil.showShortToast(this,R.string.do_not_save_no_net);
            }
        }
    }

    private String getUserId_2(){
        // The stored phone number serves as the user key for the database and the sync.
        return PreferenceHelper.readString(this,"app_user", "user_phone_num");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down so the activity closes only through the confirmation dialog.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFinishDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming hides the keyboard and closes this activity through AppManager, while cancelling
     * only dismisses the dialog. Both callers ignore the returned false.
     */
    private boolean showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请查看已完成批次确保数据全部上传！是否确定退出录入？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                InputManagerUtil.hideSoftInputWindow(DHIactivity.this);
                AppManager.getAppManager().finishActivity(DHIactivity.class);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        return false;
    }

}
