/*
 * Records one insemination event for one or more cattle. It loads the frozen-semen stock into a
 * selectable list, lets the user look up cows by number with an autocomplete drawn from the local
 * database, and collects them into a second list. It then posts the collected cattle ids, the
 * chosen date and the selected semen id in one request. initEvent picks one of three modes from
 * the intent: cattle passed in for a reminder, a single cow number to look up, or free entry with
 * an extra "save and add" button. Saving either closes the screen or clears the collected cattle
 * so the next group can be entered.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.velvanor.app.base.ObjectClass.InseminationItem;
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
import com.velvanor.app.ui.adapter.InseminationListAdapter;
import com.velvanor.app.ui.adapter.SearchCowViewAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delete listener for its own cattle adapter and as the click listener for every
 * button, the date field and the back control, all routed through onClick by view id.
 */
public class InseminationActivity extends BaseActivity implements CattleListDeleteEventListener, View.OnClickListener {

    /**
     * The collected-cattle list (R.id.list_insemination); the semen list is a different ListView
     * that initData looks up locally.
     */
    private ListView listView;
    private TextView date_text;
    private ClearEditText check_cattle_num;
    private Button check_ok;
    private AmncDataBase mDb;
    private CharSequence temp;
    private CowMessage cowMessage;

    /**
     * Cows that will be saved, in the order their ids are joined into cattleIds; in reminder mode
     * this reference is replaced by the intent's list.
     */
    private List<CowMessage> list_cattles = new ArrayList<>();
    /**
     * Cow numbers of list_cattles in the same order, used by check_ok to refuse a number already
     * added; in reminder mode it stays empty even though list_cattles starts filled.
     */
    private List<String> set_cattles = new ArrayList<>();
    private CattleListAdapter cattleListAdapter;
    private LinearLayout add_cattle;

    /**
     * Starts null and is set from the first semen row once the stock loads, then from list clicks;
     * pushData sends whatever value it holds.
     */
    private String insemination_id = null; //冻精ID
    private ArrayList<InseminationItem> inseminationItems = null;
    private InseminationListAdapter inseminationListAdapter;

    /**
     * Read from the intent in initEvent; when true, the screen works on passed-in cattle and
     * reports RESULT_OK after a finishing save.
     */
    private boolean remind_input = false;
    /**
     * Cow number passed by the caller; when non-empty and not in reminder mode, it is looked up at
     * start instead of being typed.
     */
    private String read_cowId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insemination);
        // The database is opened per user, keyed by the stored phone number, and must exist before
        // initEvent, which reads every cow from it for the autocomplete.
        String userId = PreferenceHelper.readString(this, "app_user", "user_phone_num");
        mDb = AmncDataBase.getDb(this, userId);
        // initEvent builds the views and reads the intent first; initData only fills the semen
        // list when its response arrives.
        initEvent();
        initData();
    }

    /**
     * Fetches the semen stock with the stored token and, on success, builds one InseminationItem
     * per array element and attaches a new adapter to the semen list.
     */
    private void initData() {
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_gitFrozenSemen, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("returnStatus");
                    if (status.equals("500")) {
                        // A "500" status repeats the whole request. A JSON error and a network
                        // error do the same, so the semen list only appears once a call succeeds.
                        // Each failure sends the request again after a pause, while the screen is open.
                        retryInitData();
                    } else {
                        // returnMessage holds the array as a JSON string, so it is parsed a second
                        // time here.
                        String array = response.getString("returnMessage");
                        JSONArray jsonArray = new JSONArray(array);
                        int n = jsonArray.length();
                        // A fresh list is built on each success, so the click handler below reads
                        // the items of the latest load.
                        inseminationItems = new ArrayList<>();
                        for (int i = 0; i < n; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            InseminationItem inseminationItem = new InseminationItem();
                            inseminationItem.setInsemination_num(jsonObject.getString("semenNum"));//冻精编号
                            inseminationItem.setInsemination_surplus(jsonObject.getString("inventory"));//库存/支
                            inseminationItem.setInsemination_type(jsonObject.getString("semenType"));//冻精类型
                            // Only the first row's id is preselected, so saving without touching
                            // the list uses row 0. An empty array leaves insemination_id
                            // unchanged, which is null on a first load.
                            if (i == 0) {
                                insemination_id = jsonObject.getString("semenId");
                            }
                            inseminationItem.setInsemination_id(jsonObject.getString("semenId"));//冻精ID
                            inseminationItems.add(inseminationItem);
                        }
                        inseminationListAdapter = new InseminationListAdapter(InseminationActivity.this, inseminationItems);
                        ListView listView = (ListView) findViewById(R.id.insemination_list);
                        // The height is computed from the item count before the adapter is
                        // attached, so every row is laid out at its full height.
                        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, inseminationItems, inseminationListAdapter));
                        listView.setAdapter(inseminationListAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The highlighted row and the stored id are updated together, so
                                // the row that looks selected is the semen that gets sent.
                                inseminationListAdapter.setCurrentPosition(position);
                                inseminationListAdapter.notifyDataSetChanged();
                                insemination_id = inseminationItems.get(position).getInsemination_id();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    retryInitData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                retryInitData();
            }
        });
    }

    /**
     * The Handler is created on the thread that runs the callback, and there is no retry count or
     * backoff, so the gap between tries stays fixed at 5000 ms. The isFinishing check stops the
     * chain once the activity is closing.
     */
    private void retryInitData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    initData();
                }
            }
        }, 5000);
    }

    /**
     * Reads the mode from the intent, inflates the matching bottom bar, builds the cattle adapter
     * and wires up every click listener; onCreate calls it before initData.
     */
    private void initEvent() {
        Intent intent = getIntent();
        remind_input = intent.getBooleanExtra("remind_input", false);
        read_cowId = getIntent().getStringExtra("read_cowId");
        add_cattle = (LinearLayout) findViewById(R.id.add_cattle);
        LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);
        findViewById(R.id.save_tv).setOnClickListener(this);
        // Reminder mode: the cattle come ready-made from the "cattles" extra and the add row is
        // hidden, so no lookups are made from this screen.
        if (remind_input) {
            View v = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(v);
            list_cattles = intent.getParcelableArrayListExtra("cattles");
            cattleListAdapter = new CattleListAdapter(this, list_cattles, false);
            add_cattle.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(read_cowId)) {
            View v = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(v);
            add_cattle.setVisibility(View.GONE);
            cattleListAdapter = new CattleListAdapter(this, list_cattles, false);
            getInputData(read_cowId);
        } else {
            // Free entry: only this bottom bar gets a save_add_cav listener, and the adapter is
            // built with true, unlike the other two modes.
            View v = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
            button_bottom.addView(v);
            findViewById(R.id.save_add_cav).setOnClickListener(this);
            cattleListAdapter = new CattleListAdapter(this, list_cattles, true);
        }
        // Without this registration, a delete in the adapter would never reach onCattleListDelete,
        // and list_cattles and set_cattles would fall out of step.
        cattleListAdapter.setCattleListDeleteEventListener(this);
        listView = (ListView) findViewById(R.id.list_insemination);
        listView.setAdapter(cattleListAdapter);
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
        findViewById(R.id.insemination_back).setOnClickListener(this);
        check_ok = (Button) findViewById(R.id.check_ok);
        check_ok.setOnClickListener(this);
        // These ids are looked up after the bottom bar is inflated, so each bottom layout used
        // above has to contain them, or the call on a null view would throw.
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);
        date_text = (TextView) findViewById(R.id.time);
        // The default is today in yyyy-MM-dd, the same pattern that the save checks parse and that
        // the date dialog splits on "-".
        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        date_text.setOnClickListener(this);
        check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
        // The suggestions are loaded once when the screen opens, so cows written to the database
        // later do not appear until the screen is reopened.
        List<CowMessage> cowMessages = mDb.getAllCow();
        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this,cowMessages);
        check_cattle_num.setAdapter(arrayAdapter);
        // The dropdown spans the display width minus 20 dp.
        check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this) - UnitUtil.dip2px(this, 20));
        check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //传递字符串到输入框中
                String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                 // position indexes the adapter's getNewList result, not cowMessages, because the
                 // two lists can differ in order and length.
                 check_cattle_num.setText(selectNum);
                check_cattle_num.setSelection(selectNum.length());
            }
        });
    }

    /**
     * Appends to both lists in the same order, then refreshes the adapter and recomputes the list
     * height so the new row is shown.
     */
    private void addCattle(CowMessage cattle) {
        cowMessage = cattle;
        set_cattles.add(cattle.getCowNo());
        list_cattles.add(cattle);
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
    }

    @Override
    public void onCattleListDelete(int position) {
        // The number is removed first, while position still points at the right cow;
        // remove(String) drops the first equal number.
        set_cattles.remove(list_cattles.get(position).getCowNo());
        list_cattles.remove(list_cattles.get(position));
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
    }

    @Override
    public void onClick(View v) {
        SimpleDateFormat sdf;
        Date d1;
        Date d2;
        switch (v.getId()) {
            // Looks up a typed number unless it is already collected. For example, with
            // set_cattles ["A12","B07"] and input "B07", i=0 sets is_have true, i=1 matches, so
            // is_have becomes false and no lookup is made; input "C01" ends the loop true and is
            // looked up. The match is exact, so case and spaces count.
            case R.id.check_ok:
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    boolean is_have = false;
                    // With an empty list the loop never runs and is_have would stay false, so this
                    // case is handled first; the break leaves the whole switch.
                    if (set_cattles.size() == 0) {
                        getInputData(check_cattle_num.getText().toString());
                        break;
                    }
                    for (int i = 0; i < set_cattles.size(); i++) {
                        if (set_cattles.get(i).equals(check_cattle_num.getText().toString())) {
                            is_have = false;
                            ToastUtil.showShortToast(this, "牛号已添加！");
                            break;
                        } else {
                            is_have = true;
                        }
                    }
                    if (is_have) {
                        getInputData(check_cattle_num.getText().toString());
                    }
                }
                break;
            case R.id.insemination_back:
                // The keyboard is hidden before the screen closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cancel_cav:
                AppManager.getAppManager().finishActivity(this);
                break;
            // Saving needs at least one collected cow; a number that is typed but not added
            // through check_ok does not count.
            case R.id.save_tv: {
                if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                    break;
                }
                if (list_cattles.size() == 0) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    try {
                        // Today and the chosen date are both parsed with a day-only pattern, so
                        // today passes and only a later day is refused. If either string fails to
                        // parse, saving stops with just a stack trace.
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "输精日期不能大于当前日期！");
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        break;
                    }
                    // true makes pushData close the screen after a successful save.
                    pushData(true);
                }
            }
            break;
            case R.id.save_add_cav: {
                if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                    break;
                }
                if (list_cattles.size() == 0) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    try {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "输精日期不能大于当前日期！");
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        break;
                    }
                    // false keeps the screen open and clears the collected cattle after a
                    // successful save, ready for the next group.
                    pushData(false);
                }
            }
            break;
            case R.id.save_cav: {
                if (StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                    break;
                }
                if (list_cattles.size() == 0) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    try {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "输精日期不能大于当前日期！");
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        break;
                    }
                    // Behaves the same as save_tv: validate, then save and close.
                    pushData(true);
                }
            }
            break;
            case R.id.time:
                // The split relies on the text being yyyy-MM-dd, giving year, month and day
                // strings for the dialog; the value it returns replaces the text and must keep
                // that form for later splits and save checks.
                String[] temp = date_text.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String data) {
                        date_text.setText(data);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Looks up one cow by number, sent under "cowId". In free entry, check_ok is disabled while
     * the request is in flight and re-enabled on success, on a JSON error and on a network error.
     */
    private void getInputData(String data) {
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);

        map.put("cowId", data);
        if (!remind_input && StringUtils.isEmpty(read_cowId)) {
            check_ok.setEnabled(false);
        }
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // In free entry the input is cleared before the status is read, so even a
                    // "500" reply empties the field.
                    if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                        check_ok.setEnabled(true);
                        check_cattle_num.setText("");
                    }
                    String status = response.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(InseminationActivity.this, "网络请求失败！");
                    } else {
                        JSONObject jsonObject = response.getJSONObject("returnMessage");
                        // Only a "legal" message adds the cow; cattleId becomes the id that
                        // pushData sends, and cowId becomes the number used in the duplicate
                        // check.
                        if (jsonObject.getString("message").equals("legal")) {
                            CowMessage cattle = new CowMessage();
                            cattle.setCowNo(jsonObject.getString("cowId"));
                            cattle.setId(jsonObject.getString("cattleId"));
                            cattle.setGroupName(jsonObject.getString("groupName"));
                            cattle.setCowType(jsonObject.getString("cattleType"));
                            addCattle(cattle);
                        } else {
                            ToastUtil.showShortToast(InseminationActivity.this, "查无此牛！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                        check_ok.setEnabled(true);
                    }
                    ToastUtil.showShortToast(InseminationActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                    check_ok.setEnabled(true);
                }
                ToastUtil.showShortToast(InseminationActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    /**
     * Sends every collected cattle id, the date text and the selected semen id in one request;
     * is_finish chooses between closing the screen and clearing the list after a successful save.
     */
    private void pushData(final Boolean is_finish) {
        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        StringBuilder stringBuilder;
        int n = list_cattles.size();
        stringBuilder = new StringBuilder();
        // Joins the ids with commas and no trailing comma: for ids 11, 12 and 13, i=0 and i=1
        // append a comma and i=2 does not, giving "11,12,13".
        for (int i = 0; i < n; i++) {
            stringBuilder.append(list_cattles.get(i).getId());
            if (i < n - 1) {
                stringBuilder.append(",");
            }
        }
        map.put("cattleIds", stringBuilder.toString());
        map.put("inseminationDate", date_text.getText().toString());
        map.put("semenId", insemination_id);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_insemination, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(InseminationActivity.this, "网络请求失败！");
                    } else {
                        JSONObject jsonObject = response.getJSONObject("returnMessage");
                        // flag is compared as the string "true"; anything else shows the server's
                        // msg text.
                        if (jsonObject.getString("flag").equals("true")) {
                            // The event name recorded depends on whether the screen was opened
                            // from a reminder.
                            if (remind_input) {
                                UMengCounts.onWorkEvent(InseminationActivity.this, "remind_save_insemination");
                            } else {
                                UMengCounts.onWorkEvent(InseminationActivity.this, "amnc_save_insemination");
                            }
                            if (is_finish) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                                // RESULT_OK is set only in reminder mode, then updateRemind runs
                                // and the screen closes through AppManager.
                                if (remind_input) {
                                    setResult(RESULT_OK);
                                }
                                UIUtil.updateRemind(InseminationActivity.this);
                                AppManager.getAppManager().finishActivity(InseminationActivity.this);
                            } else {
                                // The add row is shown again only when the screen was opened with
                                // a cow number; the check is against null, not against an empty
                                // string.
                                if (read_cowId != null) {
                                    add_cattle.setVisibility(View.VISIBLE);
                                }
                                check_cattle_num.setText("");
                                // Both lists are cleared together so the duplicate check in
                                // check_ok matches the now-empty cattle list.
                                set_cattles.clear();
                                list_cattles.clear();
                                cattleListAdapter.setListCattles(list_cattles);
                                cattleListAdapter.notifyDataSetChanged();
                                listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
                            }
                            ToastUtil.showShortToast(InseminationActivity.this, "保存成功");
                        } else {
                            ToastUtil.showShortToast(InseminationActivity.this, jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(InseminationActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(InseminationActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppManager.finishActivity, the same as cancel, instead of the default
        // handling.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Page name passed to UMengCounts in onResume and onPause, so each start is paired with an end
     * under the same name.
     */
    private final String mPageName = "InseminationActivity";
    @Override
    protected void onResume() {
        super.onResume();
        // Each start here is matched by onPageEnd in onPause.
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
