/*
 * Builds a batch of cows, each looked up by number on the server, and posts their ids with a date
 * and time to the heat-event endpoint. initEvent picks one of three modes from the intent extras:
 * a preset list passed in ("remind_input"), one cow number passed in ("read_cowId") that is looked
 * up at once, or free entry, where the user types numbers and gets an extra save-and-add button.
 * getInputData fetches a cow and hands it to addCattle. list_cattles and set_cattles are changed
 * together, and the adapter and list height are refreshed after each change. The save buttons
 * check the list and the date, then call pushData, which either finishes with RESULT_OK or clears
 * the batch for the next entry.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.CattleListAdapter;
import com.velvanor.app.ui.adapter.SearchCowViewAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.TimeDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OestrusActivity extends BaseActivity implements View.OnClickListener, CattleListDeleteEventListener {


    /**
     * Shared by all three modes; the third constructor argument is true only in free-entry mode,
     * where rows are built as deletable.
     */
    private CattleListAdapter cattleListAdapter;
    /**
     * Rows shown on screen and sent by pushData. In preset mode this reference is replaced by the
     * intent's list, and the adapter is built on that instance.
     */
    private List<CowMessage> list_cattles = new ArrayList<CowMessage>();
    /**
     * Cow numbers kept parallel to list_cattles, used only by check_ok to reject a number already
     * added. In preset mode it stays empty even though rows exist.
     */
    private List<String> set_cattles = new ArrayList<String>();
    private ClearEditText check_cattle_num;
    private TextView date_text;
    private TextView time_text;
    private CharSequence temp;
    /**
     * A non-empty value here means one cow is looked up as soon as the screen opens, and manual
     * adding is hidden.
     */
    private String read_cowId = null;
    private TextView saveView;
    private LinearLayout add_cattle;
    private AmncDataBase mDb;
    private Button check_ok;
    private ListView listView;
    /**
     * True when the intent supplies a ready-made cattle list; it also stops getInputData from
     * toggling check_ok and clearing the input.
     */
    private boolean remind_input = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oestrus);
        // The stored phone number selects the per-user database. This must run before initEvent,
        // which reads every cow from mDb for the autocomplete.
        String userId = PreferenceHelper.readString(OestrusActivity.this,"app_user","user_phone_num");
        mDb = AmncDataBase.getDb(OestrusActivity.this, userId);
        initEvent();
    }

    private void initEvent() {
        Intent intent = getIntent();
        remind_input = intent.getBooleanExtra("remind_input",false);
        read_cowId = getIntent().getStringExtra("read_cowId");
        add_cattle = (LinearLayout) findViewById(R.id.add_cattle);
        saveView = (TextView) findViewById(R.id.done_tv);
        saveView.setOnClickListener(this);
        LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);
        // Mode order matters: a preset list wins over read_cowId, and free entry is the fallback
        // when neither is set.
        if (remind_input) {
            View view = LayoutInflater.from(OestrusActivity.this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);
            list_cattles= intent.getParcelableArrayListExtra("cattles");
            cattleListAdapter = new CattleListAdapter(this, list_cattles,false);
            add_cattle.setVisibility(View.GONE);
        }else if (!StringUtils.isEmpty(read_cowId)) {
            View view = LayoutInflater.from(OestrusActivity.this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);
            add_cattle.setVisibility(View.GONE);
            cattleListAdapter = new CattleListAdapter(this, list_cattles,false);
            // The lookup is asynchronous. Its callback uses listView, which is only assigned
            // further down, so this relies on the response arriving after initEvent returns.
            getInputData(read_cowId);
        } else {
            View view = LayoutInflater.from(OestrusActivity.this).inflate(R.layout.work_input_buttom_view_1, null);
            button_bottom.addView(view);
            // save_add_cav is only wired here, because only the free-entry bottom layout is
            // inflated in this branch.
            findViewById(R.id.save_add_cav).setOnClickListener(this);
            cattleListAdapter = new CattleListAdapter(this, list_cattles,true);
        }
        cattleListAdapter.setCattleListDeleteEventListener(this);
        listView = (ListView) findViewById(R.id.list_oestrus);
        listView.setAdapter(cattleListAdapter);
        // Height is recomputed from the current rows through ViewHeightManager. The same call
        // follows every list change in this class.
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles,cattleListAdapter));
        findViewById(R.id.iv_back).setOnClickListener(this);
        check_ok = (Button) findViewById(R.id.check_ok);
        check_ok.setOnClickListener(this);
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);
        findViewById(R.id.groups_relative);
        time_text = (TextView) findViewById(R.id.time);
        // Time and date default to now; their "HH:mm" and "yyyy-MM-dd" formats are what the dialog
        // handlers and the save checks later split and parse.
        time_text.setText(TimeUtil.getDataTime("HH:mm"));
        time_text.setOnClickListener(this);
        date_text = (TextView) findViewById(R.id.date);
        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        date_text.setOnClickListener(this);
        check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
        // Every cow in the local database feeds the number autocomplete, with no filtering at this
        // point.
        List<CowMessage> list = mDb.getAllCow();
        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(OestrusActivity.this, list);
        check_cattle_num.setAdapter(arrayAdapter);
        // Dropdown width is the screen width minus 20dp converted to pixels.
        check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(OestrusActivity.this) - UnitUtil.dip2px(OestrusActivity.this, 20.0F));
        check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes arrayAdapter.getNewList(), not the full list passed
                // in above.
                String selectNum = arrayAdapter.getNewList().get(i).getCowNo();
                check_cattle_num.setText(selectNum);
                // Puts the cursor after the chosen number.
                check_cattle_num.setSelection(selectNum.length());
            }
        });
    }

    /**
     * Does not check for duplicates; check_ok does that before the lookup. Both lists grow
     * together, so set_cattles stays aligned with list_cattles.
     */
    private void addCattle(CowMessage cowMessage) {
        set_cattles.add(cowMessage.getCowNo());
        list_cattles.add(cowMessage);
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles,cattleListAdapter));
    }

    @Override
    public void onCattleListDelete(int position) {
        // The cow number is read from the row before the row is removed, keeping both lists in
        // step.
        set_cattles.remove(list_cattles.get(position).getCowNo());
        list_cattles.remove(list_cattles.get(position));
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles,cattleListAdapter));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.iv_back:
                // Hides the keyboard attached to the number field before closing; cancel_cav
                // closes without doing this.
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cancel_cav:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.done_tv:
                // Either way an empty list blocks saving. Text typed but not yet added through
                // check_ok is never sent.
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())&&list_cattles.size()==0) {
                    ToastUtil.showShortToast(OestrusActivity.this,"请输入牛号！");
                    return;
                }
                if(list_cattles.size()==0){
                    ToastUtil.showShortToast(OestrusActivity.this,"请输入牛号！");
                    return;
                }else{
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Both sides are parsed with the same day-only pattern, so any time today
                        // passes and only a later calendar date is rejected.
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if(d2.after(d1)){
                            ToastUtil.showShortToast(OestrusActivity.this, "发情日期不能大于当前日期！");
                        }else {
                            // true means the screen closes after a successful save.
                            pushData(true);
                        }
                    } catch (ParseException e) {
                        // On a parse failure nothing is sent and no message is shown.
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.check_ok:
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())) {
                    ToastUtil.showShortToast(OestrusActivity.this, "请输入牛号！");
                    return;
                } else {
                    boolean is_have = false;
                    // With nothing added yet there is nothing to compare, so the lookup runs
                    // directly.
                    if (set_cattles.size() == 0) {
                        getInputData(check_cattle_num.getText().toString());
                    } else {
                        // Returns at the first equal number. is_have becomes true on any unequal
                        // entry, so after a full pass without a match it is true. Example: set
                        // ["A","B"] with input "C" runs the lookup; input "B" hits the return on
                        // the second pass.
                        for (int i = 0; i < set_cattles.size(); i++) {
                            if (set_cattles.get(i).equals(check_cattle_num.getText().toString())) {
                                ToastUtil.showShortToast(OestrusActivity.this, "牛号已添加！");
                                return;
                            } else {
                                is_have = true;
                            }
                        }
                        if (is_have) {
                            getInputData(check_cattle_num.getText().toString());
                        }
                    }
                }
                break;
            case R.id.time:
                // Splits the "HH:mm" text into hour and minute to preset the dialog; the text must
                // keep that format.
                String[] time = time_text.getText().toString().split(":");
                TimeDialog timeDialog = new TimeDialog(OestrusActivity.this, R.style.CustomDialog, time[0], time[1]);
                timeDialog.show();
                timeDialog.setDateSelectedEventListenser(new TimeDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        time_text.setText(date);
                    }
                });
                break;
            case R.id.date:
                // Splits "yyyy-MM-dd" into year, month and day for the dialog preset.
                String[] brithday = date_text.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(OestrusActivity.this, R.style.CustomDialog, brithday[0], brithday[1], brithday[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        date_text.setText(date);
                    }
                });
                break;
            case R.id.save_add_cav:
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())&&list_cattles.size()==0) {
                    ToastUtil.showShortToast(OestrusActivity.this,"请输入牛号！");
                    return;
                }
                if(list_cattles.size()==0){
                    ToastUtil.showShortToast(OestrusActivity.this,"请输入牛号！");
                    return;
                }else {

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(OestrusActivity.this, "发情日期不能大于当前日期！");
                        } else {
                            // false keeps the screen open; on success pushData clears the batch
                            // for the next entry.
                            pushData(false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.save_cav:
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())&&list_cattles.size()==0) {
                    ToastUtil.showShortToast(OestrusActivity.this,"请输入牛号！");
                    return;
                }
                if(list_cattles.size()==0){
                    ToastUtil.showShortToast(OestrusActivity.this,"请输入牛号！");
                    return;
                }else {

                    try {
                        // Unlike done_tv, this check includes the minute. Example: a chosen time
                        // of 10:00 today while the clock reads 09:30 is rejected.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd HH:mm"));
                        Date d2 = sdf.parse(date_text.getText().toString()+" "+time_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(OestrusActivity.this, "发情日期不能大于当前日期！");
                        } else {
                            pushData(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Sends the user token and the typed or passed cow number to the search endpoint. A matching
     * cow is appended through addCattle.
     */
    private void getInputData(String cowId) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(OestrusActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cowId", cowId);
        // Only in free-entry mode, check_ok is disabled until the response or error handler
        // re-enables it, so a second lookup can't start meanwhile.
        if(!remind_input&&StringUtils.isEmpty(read_cowId)){
            check_ok.setEnabled(false);
        }
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OestrusActivity.this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // In free-entry mode, the button is re-enabled and the field cleared before
                    // the reply is inspected, whether or not a cow is found.
                    if(!remind_input&&StringUtils.isEmpty(read_cowId)){
                        check_ok.setEnabled(true);
                        check_cattle_num.setText("");
                    }
                    // A returnStatus of "500" counts as failure and no cow is added.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败,请检查网络！");
                        ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        // Only the message "legal" yields a cow. Its cowId, cattleId, groupName
                        // and cattleType fields fill the row, and cattleId is what pushData later
                        // sends.
                        if (object.getString("message").equals("legal")) {
                           CowMessage cowMessage = new CowMessage();
                            cowMessage.setCowNo(object.getString("cowId"));
                            cowMessage.setId(object.getString("cattleId"));
                            cowMessage.setGroupName(object.getString("groupName"));
                            cowMessage.setCowType(object.getString("cattleType"));
                            addCattle(cowMessage);
                        } else {
                            ToastUtil.showShortToast(OestrusActivity.this, "查无此牛！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply also re-enables the button in free-entry mode, so the user
                    // can retry.
                    if(!remind_input&&StringUtils.isEmpty(read_cowId)){
                        check_ok.setEnabled(true);
                    }
                    ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(!remind_input&&StringUtils.isEmpty(read_cowId)) {
                    check_ok.setEnabled(true);
                }
                ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * is_finish chooses between closing with RESULT_OK and resetting for another batch after a
     * successful save.
     */
    private void pushData(Boolean is_finish) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(OestrusActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        int length = list_cattles.size();
        StringBuilder cattleIds = new StringBuilder();
        // Joins the row ids with commas and no trailing comma. Example: ids 11, 12 and 13 give
        // "11,12,13".
        for (int i = 0; i < length; i++) {
            cattleIds.append(list_cattles.get(i).getId());
            if (i < length - 1) {
                cattleIds.append(",");
            }
        }
        map.put("cattleIds", cattleIds.toString());
        // Date and time are sent as the on-screen strings, trimmed, in the formats set in
        // initEvent.
        map.put("heatDate", date_text.getText().toString().trim());
        map.put("heatTime", time_text.getText().toString().trim());
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(OestrusActivity.this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_event_write_heat, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A returnStatus of "500" is a failure; otherwise returnMessage.flag must be
                    // the string "true" for success.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        if (object.getString("flag").equals("true")) {
                            // Counts a save event through UMengCounts only after a confirmed save.
                            UMengCounts.onWorkEvent(OestrusActivity.this,"amnc_save_oestrus");
                            if (is_finish) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                                // RESULT_OK tells the caller a save happened; the keyboard is
                                // hidden first, as in the back button path.
                                setResult(RESULT_OK);
                                AppManager.getAppManager().finishActivity(OestrusActivity.this);
                            } else {
                                // Shows the add section again when a cow number was passed in; the
                                // check is against null, not empty.
                                if (read_cowId != null) {
                                    add_cattle.setVisibility(View.VISIBLE);
                                }
                                check_cattle_num.setText("");
                                // Both lists are cleared together so the duplicate check starts
                                // fresh for the next batch.
                                set_cattles.clear();
                                list_cattles.clear();
                                cattleListAdapter.setListCattles(list_cattles);
                                cattleListAdapter.notifyDataSetChanged();
                                listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles,cattleListAdapter));
                            }
                            ToastUtil.showShortToast(OestrusActivity.this, "保存成功");
                        } else {
                            // On rejection, the server's msg text is shown and the batch is kept.
                            ToastUtil.showShortToast(OestrusActivity.this, object.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(OestrusActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Closes through AppManager instead of super.onBackPressed, like iv_back, but does not
        // hide the keyboard first.
        AppManager.getAppManager().finishActivity(this);
    }
    /**
     * Page name passed to UMengCounts; onPageStart and onPageEnd must use the same string.
     */
    private final String mPageName = "OestrusActivity";
    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName); //统计页面
        // onResume and onPause call UMengCounts in matching pairs.
        UMengCounts.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
