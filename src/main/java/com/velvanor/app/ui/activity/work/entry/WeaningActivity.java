/*
 * Records a weaning event for one or more cattle and posts it to the server. Cow numbers are
 * validated one at a time by getInputData, and each legal response becomes a CowMessage that
 * addCattle appends to list_cattles and set_cattles. The save buttons check that the list is not
 * empty and that the date is not after today, then pushData sends the joined cattle ids, the date
 * and any group picked through HousingGroupActivity. initEvent picks one of three modes from the
 * intent extras: a remind list passed in, a single cow fetched by read_cowId, or free entry, which
 * can also save and keep adding.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Activity;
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

/**************************************
 * 断奶
 **************************************/
public class WeaningActivity extends BaseActivity implements View.OnClickListener,
        CattleListDeleteEventListener {
    /**
     * Row for adding cows by number; hidden in the remind and read_cowId modes, and shown again
     * after a save-and-continue when read_cowId is set.
     */
    private LinearLayout add_cattle;
    private TextView date_text, groups;
    /**
     * Cows to be saved; the adapter is given this same list and pushData reads the ids from it, so
     * every change must be followed by setListCattles and notifyDataSetChanged.
     */
    private List<CowMessage> list_cattles = new ArrayList<>();
    private CattleListAdapter cattleListAdapter;
    private ListView listView;
    private AmncDataBase mDb;
    /**
     * Cow numbers kept in step with list_cattles; check_ok compares typed numbers against it to
     * refuse duplicates.
     */
    private List<String> set_cattles = new ArrayList<>();
    private ClearEditText check_cattle_num = null;
    /**
     * Stays null until a group comes back in onActivityResult; while null, pushData omits groupId
     * and addCattle keeps overwriting the group label.
     */
    private String group_id = null;
    private Button check_ok;
    /**
     * True when the screen is opened with the remind_input extra; the cattle then come from the
     * intent and the add row is hidden.
     */
    private boolean remind_input=false;
    /**
     * When set, that cow is fetched at start-up instead of being typed in.
     */
    private String read_cowId=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weaning);
        // The stored phone number selects the per-user local database; mDb must be open before
        // initEvent, which reads all cows from it.
        String userId = PreferenceHelper.readString(WeaningActivity.this, "app_user", "user_phone_num");
        mDb = AmncDataBase.getDb(WeaningActivity.this, userId);

        initEvent();
    }

    private void initEvent() {
        /*是否是提醒输入*/
        Intent intent= getIntent();
        remind_input = intent.getBooleanExtra("remind_input",false);
        read_cowId = getIntent().getStringExtra("read_cowId");

        add_cattle = (LinearLayout) findViewById(R.id.add_cattle);
        groups = (TextView) findViewById(R.id.groups);
        findViewById(R.id.save_tv).setOnClickListener(this);

        LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);

        // The remind and read_cowId modes inflate work_input_buttom_view_2; free entry inflates
        // view_1, whose save_add_cav button exists only there.
        if (remind_input) {
            View  view=LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);

            // The passed-in cattle replace the empty list, so the adapter and pushData use them
            // directly.
            list_cattles = intent.getParcelableArrayListExtra("cattles");

            cattleListAdapter= new CattleListAdapter(this, list_cattles, false);

            add_cattle.setVisibility(View.GONE);
        } else if(!StringUtils.isEmpty(read_cowId)){
            View  view=LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);

            add_cattle.setVisibility(View.GONE);

            cattleListAdapter= new CattleListAdapter(this, list_cattles, false);

            // The lookup response arrives after initEvent returns, so listView and the adapter
            // listener set below are ready by the time addCattle runs.
            getInputData(read_cowId);
        } else {
            View  view=LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
            button_bottom.addView(view);

            findViewById(R.id.save_add_cav).setOnClickListener(this);

            cattleListAdapter = new CattleListAdapter(WeaningActivity.this, list_cattles, true);
        }

        cattleListAdapter.setCattleListDeleteEventListener(this);
        listView = (ListView) findViewById(R.id.list_weaning);
        listView.setAdapter(cattleListAdapter);
        // The list height is recomputed after every change to list_cattles, here and in addCattle,
        // onCattleListDelete and pushData.
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattles,cattleListAdapter));

        check_ok = (Button) findViewById(R.id.check_ok);
        check_ok.setOnClickListener(this);

        // cancel_cav and save_cav are looked up in every mode, so both bottom layouts must contain
        // them or setOnClickListener fails on a null view.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);
        findViewById(R.id.groups_relative).setOnClickListener(this);

        date_text = (TextView) findViewById(R.id.time);
        // Defaults to today in yyyy-MM-dd; the save checks parse this pattern and the date dialog
        // splits it on "-".
        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        date_text.setOnClickListener(this);


        //设置自动补全的数据源
        check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
        // Every cow in the local database feeds the suggestions, but a chosen number is still
        // checked with the server through check_ok.
        final List<CowMessage> list = mDb.getAllCow();

        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this, list);
        check_cattle_num.setAdapter(arrayAdapter);
        check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this) - UnitUtil.dip2px(this, 20));
        check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion only fills the field and moves the cursor to its end; the
                // cow is added when check_ok is pressed.
                String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                check_cattle_num.setText(selectNum);
                check_cattle_num.setSelection(selectNum.length());
            }
        });
    }

    /**
     * Appends without checking for duplicates; check_ok does that against set_cattles before the
     * lookup.
     */
    private void addCattle(CowMessage cowMessage) {
            // The group label shows the group of the most recently added cow, until a group is
            // picked.
            if (group_id == null) {
                groups.setText(cowMessage.getGroupName());
            }
            list_cattles.add(cowMessage);
            set_cattles.add(cowMessage.getCowNo());
            cattleListAdapter.setListCattles(list_cattles);
            cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattles,cattleListAdapter));
    }

    @Override
    public void onCattleListDelete(int position) {
        // The cow number is read before the entry is removed, so both lists drop the same cow.
        set_cattles.remove(list_cattles.get(position).getCowNo());
        list_cattles.remove(list_cattles.get(position));
        cattleListAdapter.setListCattles(list_cattles);
        cattleListAdapter.notifyDataSetChanged();
        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattles,cattleListAdapter));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                InputMethodManager imm = (InputMethodManager) WeaningActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(),
                        0);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.check_ok:
                // An empty field only shows a toast; no request is sent.
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())) {
                    ToastUtil.showShortToast(WeaningActivity.this, "请输入牛号！");
                    break;
                }else {
                    // is_have becomes true on the first mismatch, and a match returns early. With
                    // set_cattles ["A","B"] and input "B", i=0 sets is_have and i=1 matches, so a
                    // toast appears. With "C", both mismatch and the lookup runs.
                    boolean is_have = false;
                    if(set_cattles.size()==0){
                       getInputData(check_cattle_num.getText().toString());
                    } else {
                        for (int i = 0; i < set_cattles.size(); i++) {
                            if (set_cattles.get(i).equals(check_cattle_num.getText().toString())) {
                                ToastUtil.showShortToast(WeaningActivity.this, "牛号已添加！");
                                return;
                            } else {
                                is_have = true;
                            }
                        }
                        if(is_have) {
                            getInputData(check_cattle_num.getText().toString());
                        }
                    }
                }
                break;
            case R.id.cancel_cav:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.save_cav:
                // Saving needs at least one validated cow; a number typed but not confirmed with
                // check_ok is not sent.
                if(StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size()==0  ){
                    ToastUtil.showShortToast(WeaningActivity.this,"请输入牛号！");
                    break;
                }
                if(list_cattles.size()==0) {
                    ToastUtil.showShortToast(WeaningActivity.this,"请输入牛号！");
                    break;
                }

                try {
                    // Both dates go through the same pattern, so time of day is dropped and today
                    // passes because after is strict. A date one day ahead is rejected. Text that
                    // does not parse sends nothing and shows no toast.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                    Date d2 = sdf.parse(date_text.getText().toString());
                    if (d2.after(d1)) {
                        ToastUtil.showShortToast(this,
                                "断奶日期不能大于当前日期！");
                        break;
                    }
                    // true makes pushData finish the screen after a successful save.
                    pushData(true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Same checks as save_cav, but pushData(false) clears the list on success so more cows
            // can be entered.
            case R.id.save_add_cav:
                if(StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size()==0  ){
                    ToastUtil.showShortToast(WeaningActivity.this,"请输入牛号！");
                    break;
                }
                if(list_cattles.size()==0) {
                    ToastUtil.showShortToast(WeaningActivity.this,"请输入牛号！");
                    break;
                }

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                    Date d2 = sdf.parse(date_text.getText().toString());
                    if (d2.after(d1)) {
                        ToastUtil.showShortToast(this,
                                "断奶日期不能大于当前日期！");
                        break;
                    }
                    pushData(false);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.groups_relative:
                // 进入圈舍选择页面
                Intent housing_group_intent = new Intent(this, HousingGroupActivity.class);
                // The chosen group comes back through onActivityResult; request code 10 is not
                // checked there.
                startActivityForResult(housing_group_intent, 10);
                break;
            case R.id.time:
                // The yyyy-MM-dd text splits into year, month and day, which open the dialog at
                // the current value.
                String[] temp = date_text.getText().toString().split("-");
                DateDialog dateDialog=new DateDialog(this,R.style.CustomDialog,temp[0],temp[1],temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        date_text.setText(date);
                    }
                });
                break;
            // Behaves the same as save_cav: the same checks, then pushData(true).
            case R.id.save_tv:
                if(StringUtils.isEmpty(check_cattle_num.getText().toString()) && list_cattles.size()==0  ){
                    ToastUtil.showShortToast(WeaningActivity.this,"请输入牛号！");
                    break;
                }
                if(list_cattles.size()==0) {
                    ToastUtil.showShortToast(WeaningActivity.this,"请输入牛号！");
                    break;
                }

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                    Date d2 = sdf.parse(date_text.getText().toString());
                    if (d2.after(d1)) {
                        ToastUtil.showShortToast(this,
                                "断奶日期不能大于当前日期！");
                        break;
                    }
                    pushData(true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 验证牛号是否正确
     *
     * @param cowId
     */
    private void getInputData(String cowId) {
        // The lookup sends the typed number with the stored user token.
        Map<String, String> map = new HashMap<>();
        map.put("cowId", cowId);

        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);

        // 非连续输入时，防止快速点击提交两次
        if(!remind_input && StringUtils.isEmpty(read_cowId)) {
            check_ok.setEnabled(false);
        }

        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_searchcow_by_number,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // 非连续输入时，防止快速点击提交两次
                            if(!remind_input && StringUtils.isEmpty(read_cowId)){
                                check_ok.setEnabled(true);
                                // In free entry the field is cleared once a response arrives,
                                // whether or not the cow was found.
                                check_cattle_num.setText("");
                            }

                            // returnStatus "500" means failure; otherwise returnMessage.message
                            // equal to "legal" means the cow exists.
                            if (response.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(WeaningActivity.this, "网络请求失败！");
                            } else {
                                JSONObject object = response.getJSONObject("returnMessage");
                                if (object.getString("message").equals("legal")) {
                                    // cattleId becomes the id that pushData joins into cattleIds,
                                    // while cowId is the number shown and checked for duplicates.
                                    CowMessage cowMessage=new CowMessage();
                                    cowMessage.setCowNo(object.getString("cowId"));
                                    cowMessage.setId(object.getString("cattleId"));
                                    cowMessage.setGroupName(object.getString("groupName"));
                                    cowMessage.setCowType(object.getString("cattleType"));
                                    addCattle(cowMessage);
                                } else {
                                    ToastUtil.showShortToast(WeaningActivity.this, "查无此牛！");
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON re-enables check_ok in free entry, so the user can
                            // retry.
                            e.printStackTrace();
                            // 非连续输入时，防止快速点击提交两次
                            if(!remind_input && StringUtils.isEmpty(read_cowId)){
                                check_ok.setEnabled(true);
                            }

                            ToastUtil.showShortToast(WeaningActivity.this, "网络请求失败,请检查网络！");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 非连续输入时，防止快速点击提交两次
                        if(!remind_input && StringUtils.isEmpty(read_cowId)){
                            // A network error re-enables the button in free entry, the same as a
                            // parse error does.
                            check_ok.setEnabled(true);
                        }

                        ToastUtil.showShortToast(WeaningActivity.this, "网络请求失败,请检查网络！");
                    }
                });
    }

    /**
     * 上传数据
     */
    private void pushData(final Boolean is_finish) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);

        // The ids are joined with commas and none after the last: ids 11, 12 and 13 give
        // "11,12,13". The save handlers never call this with an empty list.
        StringBuilder cattleIds=new StringBuilder();
        int length = list_cattles.size();
        for(int i=0;i<length;i++){
            cattleIds.append(list_cattles.get(i).getId());
            if(i<length-1){
                cattleIds.append(",");
            }
        }
        map.put("cattleIds", cattleIds.toString());
        // The date is sent as shown, which is yyyy-MM-dd whether it is the default or a dialog
        // choice.
        map.put("weaningDate", date_text.getText().toString().trim());
        if (group_id != null)
            map.put("groupId", group_id);

        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(
                WeaningActivity.this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_event_write_weaning,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(WeaningActivity.this, "网络请求失败！");
                            } else {
                                JSONObject object = response.getJSONObject("returnMessage");
                                // Only flag "true" counts as saved; any other value shows the
                                // server's msg text instead.
                                if (object.getString("flag").equals("true")) {
                                    // The analytics event name tells remind saves apart from
                                    // normal saves.
                                    if(remind_input){
                                        UMengCounts.onWorkEvent(WeaningActivity.this,
                                                "remind_save_weaning");
                                    }else {
                                        UMengCounts.onWorkEvent(WeaningActivity.this,
                                                "amnc_save_weaning");
                                    }

                                    if(is_finish){
                                        InputMethodManager imm = (InputMethodManager) WeaningActivity.this
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(),
                                                0);

                                        if(remind_input){
                                            // RESULT_OK is set only in remind mode, so the screen
                                            // that started it can react to a finished reminder.
                                            setResult(Activity.RESULT_OK);
                                        }

                                        UIUtil.updateRemind(WeaningActivity.this);

                                        AppManager.getAppManager().finishActivity(WeaningActivity.this);
                                    } else {

                                        // Re-shows the add row when the screen started from a
                                        // single cow, letting the user add more after that cow was
                                        // saved.
                                        if(read_cowId!=null){
                                            add_cattle.setVisibility(View.VISIBLE);
                                        }
                                        check_cattle_num.setText("");
                                        // Both lists are cleared together to keep set_cattles in
                                        // step with list_cattles.
                                        set_cattles.clear();
                                        list_cattles.clear();
                                        cattleListAdapter.setListCattles(list_cattles);
                                        cattleListAdapter.notifyDataSetChanged();
                                        listView.setLayoutParams(ViewHeightManager.setListViewHeight(listView,list_cattles,cattleListAdapter));
                                    }

                                    ToastUtil.showShortToast(WeaningActivity.this, "保存成功");
                                } else {
                                    ToastUtil.showShortToast(WeaningActivity.this,
                                            object.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response shows the network error toast; nothing is saved
                            // locally.
                            ToastUtil.showShortToast(WeaningActivity.this, "网络请求失败,请检查网络！");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(WeaningActivity.this, "网络请求失败,请检查网络！");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back finishes through AppManager like iv_back, but without hiding the keyboard first.
        AppManager.getAppManager().finishActivity(this);
    }

    public static String getTime(Date date) {
        // Uses the same yyyy-MM-dd pattern as date_text, in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return format.format(date);
    }

    /**
     * 接收返回值的方法
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK result is read as a group choice, and
        // data is used without a null check.
        if (resultCode == Activity.RESULT_OK) {
            String g_string = data.getStringExtra("group_name");
            data.getStringExtra("group_house");
            groups.setText(g_string);
            // Once group_id is set, addCattle stops replacing the group label and pushData sends
            // groupId.
            group_id = data.getStringExtra("group_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPageName is declared at the bottom but set when the object is built, so it has its
        // value before any lifecycle call.
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause mirror the page start and resume calls in onResume.
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }

    private final String mPageName = "WeaningActivity";
}
