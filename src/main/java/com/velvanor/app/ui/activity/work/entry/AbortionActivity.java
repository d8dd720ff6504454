/*
 * Records abortion events for one or more cows and sends them to the server. The activity opens in
 * one of three modes, chosen in initEvent from the intent: opened from a reminder with a
 * ready-made cow list, opened from a health event with a single cow number, or free entry where
 * the user adds cows by number. Cow numbers are checked against the server in getInputData, and
 * each valid cow goes through addCattle into list_cattles and the list view. The abortion type
 * comes from a dictionary request started in onCreate. The save buttons check the date and then
 * call pushData, which posts every listed cow ID in one request.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.velvanor.app.ui.adapter.RadioGroupAdapter;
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

public class AbortionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,CattleListDeleteEventListener {


    /**
     * Holds the abortion date as yyyy-MM-dd text; it starts at today and is read back by the date
     * dialog, the save-time date check and pushData.
     */
    private TextView date_text;//流产时间
    private AmncDataBase mDb;

    /**
     * Cows that will be submitted; pushData reads each entry's getId(), and the list adapter and
     * list height are rebuilt from it after every change.
     */
    private List<CowMessage> list_cattles = new ArrayList<>();//牛号列表
    /**
     * Cow numbers added in free-entry mode, kept beside list_cattles so the check_ok handler can
     * reject a number that is already listed.
     */
    private List<String> set_cattles = new ArrayList<>();//已添加的牛号
    private ClearEditText check_cattle_num = null;//牛号（可下拉）
    private LinearLayout add_cattle;

    private Button check_ok;
    private ListView listView;
    private CattleListAdapter cattleListAdapter;

    /**
     * Comes from the intent extra; true means the screen was opened from a reminder, which changes
     * the buttons, the statistics event name and whether a result is returned.
     */
    private boolean remind_input = false;
    /**
     * When not empty, the screen was opened from a health event and this cow number is looked up
     * once at start.
     */
    private String read_cowId = null;

    private ArrayList<Map<String, String>> list_abortion_type;
    /**
     * Dictionary code sent as abortionType; it defaults to the first dictionary entry and changes
     * when a grid item is tapped.
     */
    private String abortion_type_code;
    private RadioGroupAdapter calving_status_adapter;
    private CharSequence temp;

    /**
     * Page name passed to the page start and end statistics calls in onResume and onPause.
     */
    private static final String mPageName = "AbortionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abortion);
        String userId = PreferenceHelper.readString(this, "app_user", "user_phone_num");

        // The local database is opened per user phone number, so the cow number suggestions only
        // show that user's cows.
        mDb = AmncDataBase.getDb(this, userId);

        initEvent();
        //获取流产类型
        if (list_abortion_type == null) {
            // The field has no initializer, so this branch runs on every creation and the
            // dictionary request fills the new list.
            list_abortion_type = new ArrayList<Map<String, String>>();
            getAbortionTypeDictionary();
        }

    }


    private void initEvent() {
        Intent intent = getIntent();
        // The intent decides the mode, and the mode decides which bottom button layout is inflated
        // and whether the add-cow area is shown.
        remind_input = intent.getBooleanExtra("remind_input", false);
        //用来判断从健康事件中跳转到此
        read_cowId = getIntent().getStringExtra("read_cowId");

        findViewById(R.id.save_tv).setOnClickListener(this);
        add_cattle = (LinearLayout) findViewById(R.id.add_cattle);


        //进入判断，是从健康事件，还是从提醒进入的，初始化牛号列表添加，和按钮的显示设置
        //获取添加列表的父组件布局，用来动态添加 保存等按钮
        LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);
        if (remind_input) {//是提醒，有保存按钮
            // Reminder mode: the bottom view with the save and cancel buttons is added, and the
            // cows passed in the intent are shown without the delete option.
            View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);
            //添加传递过来的牛只信息
            list_cattles = intent.getParcelableArrayListExtra("cattles");

            // The third argument is false here and in health-event mode, and true only in
            // free-entry mode, where listed cows can be removed.
            cattleListAdapter = new CattleListAdapter(this, list_cattles, false);
            add_cattle.setVisibility(View.GONE);
        } else {

            if (!StringUtils.isEmpty(read_cowId)) {
                //进入处理健康事件
                View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
                button_bottom.addView(view);
                add_cattle.setVisibility(View.GONE);
                cattleListAdapter = new CattleListAdapter(this, list_cattles, false);
                getInputData(read_cowId);

            } else {
                // Free-entry mode uses the other bottom layout, which has the save-and-add button
                // that keeps the screen open after saving.
                View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
                button_bottom.addView(view);
                findViewById(R.id.save_add_cav).setOnClickListener(this);

                cattleListAdapter = new CattleListAdapter(this, list_cattles, true);
            }

        }
        //给牛号列表适配器传递接口，用于删除牛号时更新界面
        cattleListAdapter.setCattleListDeleteEventListener(this);
        listView = (ListView) findViewById(R.id.list_abortion);
        listView.setAdapter(cattleListAdapter);

        // The list height is recomputed here and after every add, delete or reset, because the
        // list's own height does not follow its contents.
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));

        findViewById(R.id.iv_back).setOnClickListener(this);
        check_ok = (Button) findViewById(R.id.check_ok);
        check_ok.setOnClickListener(this);
        // The cancel and save buttons come from the inflated bottom view, so they have to be
        // looked up after it has been added.
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);

        date_text = (TextView) findViewById(R.id.time);
        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        date_text.setOnClickListener(this);

        check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);

        // All cows in the local database feed the number suggestions; only the server lookup
        // decides whether a number can be added.
        List<CowMessage> list = mDb.getAllCow();
        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this, list);
        check_cattle_num.setAdapter(arrayAdapter);

        // The dropdown is as wide as the screen minus 20 dp.
        check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this) - UnitUtil.dip2px(this, 20));
        check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's getNewList(), so the number is taken from
                // that list and not from the full cow list.
                String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                check_cattle_num.setText(selectNum);
                check_cattle_num.setSelection(selectNum.length());
            }
        });
    }

    //添加牛只方法
    private void addCattle(CowMessage cowMessage) {
        //将牛号存放至set中
        set_cattles.add(cowMessage.getCowNo());

        list_cattles.add(cowMessage);
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();

        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before closing, because the number field may still have
                // focus.
                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cancel_cav:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.time:
                // Splits the current yyyy-MM-dd text into year, month and day so the dialog opens
                // on the date already shown.
                String[] temp = date_text.getText().toString().split("-");
                final DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        // The chosen date replaces the text, and the save handlers later parse it
                        // with yyyy-MM-dd.
                        date_text.setText(date);
                    }
                });
                break;
            case R.id.check_ok:
                if (!StringUtils.isEmpty(check_cattle_num.getText().toString())) {

                    // Duplicate check: the loop returns on the first listed number equal to the
                    // input. If none match, is_have ends true because the set is not empty. With
                    // the set {"101","102"} and input "103", both turns fail to match and the
                    // lookup runs; with input "102" the second turn shows the toast.
                    boolean is_have = false;
                    //判断list中是否已经添加次奶牛，判断依据是牛号是否相同
                    if (set_cattles.size() == 0) {
                        // With no cows added yet there is nothing to compare, so the lookup starts
                        // at once.
                        getInputData(check_cattle_num.getText().toString());
                    } else {
                        for (int i = 0; i < set_cattles.size(); i++) {
                            if (set_cattles.get(i).equals(check_cattle_num.getText().toString())) {
                                ToastUtil.showShortToast(AbortionActivity.this, "牛号已添加！");
                                return;
                            }
                            is_have = true;
                        }
                        if (is_have) {
                            getInputData(check_cattle_num.getText().toString());
                        }
                    }
                } else {
                    ToastUtil.showShortToast(AbortionActivity.this, "请输入牛号！");
                }
                break;
            case R.id.save_add_cav:
                //不提醒操作，保存并添加数据，保存后清空界面
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())
                        && list_cattles.size() == 0) {
                    ToastUtil.showShortToast(AbortionActivity.this, "请输入牛号！");
                } else if (list_cattles.size() == 0) {
                    ToastUtil.showShortToast(AbortionActivity.this, "请添加牛号！");
                } else {
                    try {
                        // Today and the chosen date are both parsed with the same pattern, so only
                        // calendar days are compared. Today itself passes, because after() is
                        // strict, while the day after today is rejected.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(AbortionActivity.this, "流产日期不能大于当前日期！");
                        } else {
                            // false keeps the screen open and clears the form after a successful
                            // save.
                            pushData(false);
                        }
                    } catch (ParseException e) {
                        // A date that cannot be parsed only prints the stack trace; nothing is
                        // saved and no message is shown.
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.save_cav:
                //保存事件，并关闭页面
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())
                        && list_cattles.size() == 0) {
                    ToastUtil.showShortToast(AbortionActivity.this, "请输入牛号！");
                } else if (list_cattles.size() == 0) {
                    ToastUtil.showShortToast(AbortionActivity.this, "请添加牛号！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(AbortionActivity.this, "流产日期不能大于当前日期！");
                        } else {
                            // true hides the keyboard, refreshes reminders and closes the screen
                            // after a successful save.
                            pushData(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.save_tv:
                //保存事件，并关闭页面
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())
                        && list_cattles.size() == 0) {
                    ToastUtil.showShortToast(AbortionActivity.this, "请输入牛号！");
                } else if (list_cattles.size() == 0) {
                    ToastUtil.showShortToast(AbortionActivity.this, "请添加牛号！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(AbortionActivity.this, "流产日期不能大于当前日期！");
                        } else {
                            // The save button in the title bar behaves the same as the bottom save
                            // button.
                            pushData(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    //获取输入的牛号信息
    private void getInputData(String cowId) {
        // Sends the token and the cow number to the search endpoint; a reply whose message is
        // "legal" becomes a CowMessage that goes through addCattle.
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cowId", cowId);

        // Only in free-entry mode is the confirm button turned off while a request is running, and
        // each callback path below turns it back on in that mode.
        if (!remind_input && StringUtils.isEmpty(read_cowId)) {
            check_ok.setEnabled(false);//防止多次点击
        }
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                        check_ok.setEnabled(true);//防止多次点击
                        // The typed number is cleared when the reply arrives, whether or not the
                        // cow is found.
                        check_cattle_num.setText("");
                    }
                    String status = jsonObject.getString("returnStatus");
                    // A status of "500" shows a failure message; any other status is read as a
                    // returnMessage object.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String message = object.getString("message");
                        if (message.equals("legal")) {
                            CowMessage cowMessage = new CowMessage();
                            cowMessage.setCowNo(object.getString("cowId"));//牛号
                            cowMessage.setId(object.getString("cattleId"));//牛只ID
                            cowMessage.setGroupName(object.getString("groupName"));//牛舍名称
                            cowMessage.setCowType(object.getString("cattleType"));//牛只阶段

                            // In health-event mode this is the only way the cow passed in reaches
                            // the list, so a failed lookup leaves nothing to save.
                            addCattle(cowMessage);
                        } else {
                            ToastUtil.showShortToast(AbortionActivity.this, "查无此牛！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without the expected keys is treated like a network failure, and the
                    // button is enabled again so the user can retry.
                    if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                        check_ok.setEnabled(true);//防止多次点击
                    }
                    ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                    check_ok.setEnabled(true);//防止多次点击
                }
                ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    //将数据加入流产记录
    private void pushData(final Boolean is_finish) {
        // Builds one request for all listed cows. Their IDs are joined with commas and no trailing
        // comma, so IDs 11, 12 and 13 become "11,12,13".
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);

        int length = list_cattles.size();
        StringBuilder cattleIds = new StringBuilder();
        for (int i = 0; i < length; i++) {
            cattleIds.append(list_cattles.get(i).getId());
            if (i < length - 1) {
                cattleIds.append(",");
            }
        }
        map.put("cattleIds", cattleIds.toString());
        map.put("abortionDate", date_text.getText().toString());
        // This is null if the dictionary request has not filled in a default code.
        map.put("abortionType", abortion_type_code);
        new InterfaceViaVolleys(AbortionActivity.this).jsonRequest(map, HttpUrl.http_event_write_abortion, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String message_status = object.getString("flag");//状态信息
                        // Only a flag of "true" counts as success; otherwise the server's msg text
                        // is shown.
                        if (message_status.equals("true")) {
                            if(remind_input){
                                // The statistics event name depends on whether the screen came
                                // from a reminder.
                                UMengCounts.onWorkEvent(AbortionActivity.this,"remind_save_abortion");
                            }else{
                                UMengCounts.onWorkEvent(AbortionActivity.this,"amnc_save_abortion");
                            }
                            if(is_finish){
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                                if (remind_input) {//由提醒进入
                                    Intent intent = new Intent();
                                    //直接回到上一页面即可，界面刷新工作在上一页面完成
                                    setResult(RESULT_OK, intent);
                                }
                                UIUtil.updateRemind(AbortionActivity.this);
                                AppManager.getAppManager().finishActivity(AbortionActivity.this);
                            }else{
                                // After a save-and-add, the health-event mode shows the add area
                                // again so further cows can be entered by number.
                                if(read_cowId != null){//从健康事件进入时，重新显示添加牛区域
                                    add_cattle.setVisibility(View.VISIBLE);
                                }
                                check_cattle_num.setText("");
                                // Both lists are cleared together, so the next duplicate check
                                // starts from an empty set.
                                set_cattles.clear();
                                list_cattles.clear();
                                cattleListAdapter.setListCattles(list_cattles);
                                cattleListAdapter.notifyDataSetChanged();
                                listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));

                            }

                            ToastUtil.showShortToast(AbortionActivity.this, "保存成功");

                        } else {
                            ToastUtil.showShortToast(AbortionActivity.this, object.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    //流产类型
    private void getAbortionTypeDictionary() {
        Map<String, String> map = new HashMap<>();
        // The pcode value picks which dictionary the server returns.
        map.put("pcode", "082000");
        new InterfaceViaVolleys(AbortionActivity.this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // Only status "200" builds the type grid; other statuses leave it empty and
                    // show no message.
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("text", object.getString("description"));
                            map.put("code", object.getString("code"));
                            // The first entry's code becomes the default, so a save works without
                            // a grid tap.
                            if (i == 0) {
                                abortion_type_code = object.getString("code");
                            }
                            list_abortion_type.add(map);
                        }

                        GridView abortion = (GridView) findViewById(R.id.view_abortion_type);
                        // Item clicks are routed to this activity's onItemClick, and the grid
                        // height is set for two columns.
                        abortion.setOnItemClickListener(AbortionActivity.this);
                        calving_status_adapter = new RadioGroupAdapter(AbortionActivity.this, list_abortion_type);
                        abortion.setAdapter(calving_status_adapter);
                        abortion.setLayoutParams(ViewHeightManager.setListGridViewHeight(abortion, list_abortion_type, calving_status_adapter, 2));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(AbortionActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppManager, the same way as the back icon and the cancel button.
        AppManager.getAppManager().finishActivity(this);
    }

    //将日期格式化为 yyyy-MM-dd
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the adapter's selected mark to the tapped item and keeps the code that pushData
        // will send.
        calving_status_adapter.setCurrent_position(position);
        calving_status_adapter.notifyDataSetChanged();
        abortion_type_code = list_abortion_type.get(position).get("code");
    }

    @Override
    public void onCattleListDelete(int position) {
        // The cow is read by position before it is removed from the list. Reversing the two lines
        // would make the position point at the next cow.
        set_cattles.remove(list_cattles.get(position).getCowNo());
        list_cattles.remove(list_cattles.get(position));
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
