/*
 * Records a dry-off event for one or more cattle: cow numbers are looked up on the server, each
 * valid result is added to a list shown on screen, and the list's cattle ids are then posted with
 * the chosen date and an optional new group. Intent extras decide the mode in initEvent: cattle
 * handed in ready-made (reminder mode), a single cow id fetched at start, or free entry with an
 * extra "save and keep adding" button. list_cattles and set_cattles are changed together on add,
 * delete and reset. A save is allowed only once at least one lookup or preloaded cow has filled
 * list_cattles.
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
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.adapter.CattleListAdapter;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DryMilkActivity extends BaseActivity implements View.OnClickListener, CattleListDeleteEventListener {

    private LinearLayout add_cattle;
    private TextView date_text;
    private TextView groups;
    private ClearEditText check_cattle_num;
    /**
     * Rows shown in the ListView and the source of the ids sent by pushData; in reminder mode it
     * is replaced by the intent's list before the adapter is built.
     */
    private List<CowMessage> list_cattles = new ArrayList<CowMessage>();//存放牛只信息
    /**
     * Cow numbers kept in step with list_cattles and used only for the duplicate check in onClick;
     * cattle preloaded in reminder mode are not copied here.
     */
    private List<String> set_cattles = new ArrayList<>();
    private CattleListAdapter cattleListAdapter;//适配器
    private ListView listView;
    private Button check_ok;
    private AmncDataBase mDb;//本地数据库
    private CharSequence temp;
    /**
     * Group picked in HousingGroupActivity; while null, pushData sends no newGroupId and addCattle
     * keeps overwriting the group label.
     */
    private String group_id = null;
    /**
     * True when the caller supplies the cattle; together with read_cowId it decides whether
     * check_ok is toggled during lookups.
     */
    private boolean remind_input = false;
    private String read_cowId = null;
    /**
     * Page name reported in onResume and onPause.
     */
    private final String mPageName = "DryMilkActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drymilk);
        // The local database is opened per user, keyed by the stored phone number, so that value
        // is read first.
        String userId= PreferenceHelper.readString(DryMilkActivity.this, "app_user", "user_phone_num");
        mDb = AmncDataBase.getDb(this,userId);
        // Needs setContentView to have run, since initEvent looks up views.
        initEvent();
    }

    private void initEvent() {
        Intent intent = getIntent();
        remind_input = intent.getBooleanExtra("remind_input",false);
        read_cowId = getIntent().getStringExtra("read_cowId");
        add_cattle = (LinearLayout) findViewById(R.id.add_cattle);
        findViewById(R.id.save_tv).setOnClickListener(this);
        groups = (TextView)findViewById(R.id.groups);
        LinearLayout button_bottom = (LinearLayout)findViewById(R.id.button_bottom);
        // Reminder mode: the add row is hidden, so the list cannot grow here.
        if(remind_input){
            View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);
            list_cattles = intent.getParcelableArrayListExtra("cattles");
            cattleListAdapter = new CattleListAdapter(this, this.list_cattles,false);
            add_cattle.setVisibility(View.GONE);
        }else if(!StringUtils.isEmpty(read_cowId)){
            // Single-cow mode: the list starts empty and is filled by the lookup started below.
            View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);
            add_cattle.setVisibility(View.GONE);
            cattleListAdapter = new CattleListAdapter(this, this.list_cattles,false);
            getInputData(read_cowId);
        }else{
            // Free entry mode: save_add_cav is looked up only here, after the bottom view that
            // holds it has been added.
            View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
            button_bottom.addView(view);
            findViewById(R.id.save_add_cav).setOnClickListener(this);
            cattleListAdapter = new CattleListAdapter(this, this.list_cattles,true);
        }
        // Row delete actions come back to onCattleListDelete.
        cattleListAdapter.setCattleListDeleteEventListener(this);
        listView = (ListView)findViewById(R.id.list_dry_milk);
        listView.setAdapter(cattleListAdapter);
        // The ListView height is set to fit its current rows; every later list change repeats this
        // call.
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
        findViewById(R.id.iv_back).setOnClickListener(this);
        check_ok = (Button)findViewById(R.id.check_ok);
        check_ok.setOnClickListener(this);
        // These lookups need the inflated bottom view to hold views with these ids, in every mode.
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);
        findViewById(R.id.groups_relative).setOnClickListener(this);
        date_text = (TextView)findViewById(R.id.time);
        // Defaults to today in yyyy-MM-dd, the form that the save checks parse and the date dialog
        // splits.
        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        date_text.setOnClickListener(this);
        check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
        // Suggestions come from all cows in the local database, loaded once when the screen opens.
        List<CowMessage> list = mDb.getAllCow();
        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this, list);
        check_cattle_num.setAdapter(arrayAdapter);
        // Dropdown spans the screen width minus 20dp.
        check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this)- UnitUtil.dip2px(this,20));
        check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //对AutoCompleteTextView的输入内容进行填充选择的号码
                String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                check_cattle_num.setText(selectNum);
                //将光标移动至文字末尾
                check_cattle_num.setSelection(selectNum.length());
            }
        });
    }

    /**
     * 添加一条动物信息到待向服务器提交的数据结构中，刷新listView
     */
    private void addCattle(CowMessage cowMessage){
        // Until a group is chosen explicitly, the label shows the group of the most recently added
        // cow.
        if(group_id == null){
            groups.setText(cowMessage.getGroupName());
        }
        // Both lists are appended together so a row position also finds the matching cow number.
        set_cattles.add(cowMessage.getCowNo());
        list_cattles.add(cowMessage);
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
    }
    @Override
    public void onCattleListDelete(int position) {
        // The number is removed by value and the row by object, so each list drops its first equal
        // entry.
        set_cattles.remove(list_cattles.get(position).getCowNo());
        list_cattles.remove(list_cattles.get(position));
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
    }

    @Override
    public void onClick(View v) {
        boolean is_have;
        switch(v.getId()){
            case R.id.check_ok:
                if(StringUtils.isEmpty(check_cattle_num.getText().toString())){
                    ToastUtil.showShortToast(this,"请输入牛号！");
                }else{
                    is_have = false;
                    // With nothing added yet there is nothing to compare, so the lookup starts at
                    // once.
                    if(set_cattles.size() == 0){
                        getInputData(check_cattle_num.getText().toString());
                    }else{
                        // is_have ends true only if no stored number equals the typed one. For
                        // [A1, B2] with B2 typed, i=0 sets it true, then i=1 matches, shows a
                        // toast, sets false and breaks, so no lookup is made.
                        for (int i = 0;i < set_cattles.size();i++){
                            if(set_cattles.get(i).equals(check_cattle_num.getText().toString())){
                                ToastUtil.showShortToast(DryMilkActivity.this,"牛号已添加！");
                                is_have = false;
                                break;
                            }else{
                                is_have = true;
                            }
                        }
                        if(is_have){
                            getInputData(check_cattle_num.getText().toString());
                        }
                    }
                }
                break;
            case R.id.iv_back://返回键
                // The keyboard is hidden before the screen closes.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(),0);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.cancel_cav://取消
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.groups_relative://分组
                Intent housing_group_intent = new Intent(this, HousingGroupActivity.class);
                // Request code 10; onActivityResult reads the group name and id from any RESULT_OK
                // reply.
                startActivityForResult(housing_group_intent, 10);
                break;
            case R.id.save_tv://保存 只填写干奶
            case R.id.save_cav://保存 只填写干奶
                // Both branches show the same prompt; only rows already in the list are saved, and
                // a typed but unconfirmed number is ignored.
                if(StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0){
                    ToastUtil.showShortToast(this,"请输入牛号！");
                }else if(list_cattles.size() == 0){
                    ToastUtil.showShortToast(this,"请输入牛号！");
                }else{
                    // Today is formatted and parsed again so both values are midnight dates in the
                    // same pattern, and the comparison is by day only.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this,"干奶日期不能大于当前日期！");
                        }else{
                            // true closes the screen after a successful save.
                            pushData(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.save_add_cav://保存继续添加
                if(StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size() == 0){
                    ToastUtil.showShortToast(this,"请输入牛号！");
                }else if(list_cattles.size() == 0){
                    ToastUtil.showShortToast(this,"请输入牛号！");
                }else{
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this,"干奶日期不能大于当前日期！");
                        }else{
                            // false keeps the screen open and clears the list after a successful
                            // save.
                            pushData(false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.time:
                // 日期选择
                String[] temp = date_text.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this,R.style.CustomDialog,temp[0],temp[1],temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser(){
                    @Override
                    public void onDateSelected(String date) {
                        // The picked string is shown as is and later sent as dryMilkDate.
                        date_text.setText(date);
                    }
                });
                break;
        }
    }

    /**
     * 查询奶牛信息
     */
    private void getInputData(String cowId){
        // Looks up one cow number on the server with the user's token; a reply marked legal
        // becomes a CowMessage added through addCattle.
        String url = HttpUrl.http_searchcow_by_number;
        Map<String, String> map = new HashMap<String, String>();
        String token= PreferenceHelper.readString(DryMilkActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cowId", cowId);
        // Only in free entry mode the button is disabled to block a second lookup while one is
        // pending; each callback path below enables it again in that mode.
        if(!remind_input && StringUtils.isEmpty(read_cowId)){
            check_ok.setEnabled(false);
        }
        new InterfaceViaVolleys(DryMilkActivity.this).jsonRequest(map, url, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(!remind_input && StringUtils.isEmpty(read_cowId)){
                        check_ok.setEnabled(true);
                        // The typed number is cleared whatever the answer, before the status is
                        // checked.
                        check_cattle_num.setText("");
                    }
                    // Status "500" means failure; any other status is expected to carry a
                    // returnMessage object.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(DryMilkActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        if(object.getString("message").equals("legal")){
                            CowMessage cowMessage = new CowMessage();
                            // cowId is the visible cow number, while cattleId is the id that
                            // pushData later sends.
                            cowMessage.setCowNo(object.getString("cowId"));
                            cowMessage.setId(object.getString("cattleId"));
                            cowMessage.setGroupName(object.getString("groupName"));
                            cowMessage.setCowType(object.getString("cattleType"));
                            addCattle(cowMessage);
                        }else {
                            ToastUtil.showShortToast(DryMilkActivity.this, "查无此牛！");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply still re-enables the button before showing the network
                    // error.
                    e.printStackTrace();
                    if(!remind_input && StringUtils.isEmpty(read_cowId)){
                        check_ok.setEnabled(true);
                    }
                    ToastUtil.showShortToast(DryMilkActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(!remind_input && StringUtils.isEmpty(read_cowId)){
                    check_ok.setEnabled(true);
                }
                ToastUtil.showShortToast(DryMilkActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * 提交数据到服务器
     */
    private void pushData(final Boolean is_finish){
        String url = HttpUrl.http_event_write_drymilk;
        Map<String, String> map = new HashMap<String, String>();
        String token= PreferenceHelper.readString(DryMilkActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        // Ids are joined with commas and no trailing separator; rows with ids 7, 9 and 12 give
        // "7,9,12".
        int length = list_cattles.size();
        StringBuilder cattleIds = new StringBuilder();
        for (int i = 0 ; i < length; i++){
            cattleIds.append(list_cattles.get(i).getId());
            if(i < length -1){
                cattleIds.append(",");
            }
        }
        map.put("cattleIds", cattleIds.toString());
        map.put("dryMilkDate", date_text.getText().toString().trim());
        // The group change is sent only when a group was picked on this screen.
        if(group_id != null){
            map.put("newGroupId", group_id);
        }
        new InterfaceViaVolleys(DryMilkActivity.this).jsonRequest(map, url, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(DryMilkActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        // Success is the string "true" in flag; otherwise the server's msg is
                        // shown.
                        if(object.getString("flag").equals("true") ){
                            if (remind_input){
                                // The analytics event name differs for reminder mode and normal
                                // entry.
                                UMengCounts.onWorkEvent(DryMilkActivity.this,"remind_save_dryMilk");
                            }else{
                                UMengCounts.onWorkEvent(DryMilkActivity.this, "amnc_save_dryMilk");
                            }
                            if(is_finish){
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                                // In reminder mode the caller gets RESULT_OK and the handed-in
                                // list is cleared.
                                if(remind_input){
                                    setResult(RESULT_OK);
                                    list_cattles.clear();
                                }
                                // Reminder data is refreshed before the screen is closed.
                                UIUtil.updateRemind(DryMilkActivity.this);
                                AppManager.getAppManager().finishActivity(DryMilkActivity.this);
                            }else{
                                // After a single-cow save, the add row is shown so more cattle can
                                // be entered on the same screen.
                                if(read_cowId !=null){
                                    add_cattle.setVisibility(View.VISIBLE);
                                }
                                check_cattle_num.setText("");
                                // Both lists are reset together so the duplicate check and the
                                // rows stay in step for the next batch.
                                set_cattles.clear();
                                list_cattles.clear();
                                cattleListAdapter.setListCattles(list_cattles);
                                cattleListAdapter.notifyDataSetChanged();
                                listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView, list_cattles, cattleListAdapter));
                            }
                            ToastUtil.showShortToast(DryMilkActivity.this, "保存成功");
                        }else {
                            ToastUtil.showShortToast(DryMilkActivity.this, object.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(DryMilkActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(DryMilkActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back goes through AppManager instead of the default handling, the same way the back and
        // cancel buttons close the screen.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 把日期转换为字符串格式 yyyy-MM-dd
     */
    public static String getTime(Date date) {
        // Uses the default locale with the same pattern as the date field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Only resultCode is checked; the name becomes the label, and the id is sent later as
        // newGroupId and stops addCattle from replacing the label.
        if(resultCode==RESULT_OK){
            String g_string = data.getStringExtra("group_name");
            data.getStringExtra("group_house");
            groups.setText(g_string);
            group_id = data.getStringExtra("group_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page timing that onPause ends.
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
