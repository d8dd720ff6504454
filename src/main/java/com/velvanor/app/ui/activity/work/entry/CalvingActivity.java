/*
 * Records a calving event for one looked-up cow and posts it to the server. A search request sets
 * cattle_id and fills the cow card. A count field from 1 to 5 rebuilds one input row per calf.
 * Each row is held in a NiuMole inside niuMoleViews, and its index is also stored in the row's
 * view tags, grid titles and group request codes. Grid taps and group picks returned through
 * onActivityResult update those NiuMole objects. Focus loss on the calf and ear number fields runs
 * a local duplicate check and then a server check. The save buttons check the date and count, then
 * pushData turns the rows into calfArr and posts them, and either finishes or resets the form for
 * another entry.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.NiuMole;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its buttons and group rows and the item listener for
 * every grid. Both handlers dispatch on the view id, and onItemClick also reads the grid's tag to
 * find which calf row was touched.
 */
public class CalvingActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    /**
     * Server id of the looked-up cow. It is set only by a legal search response and cleared by the
     * delete button or by a save that keeps the screen open. Every save button refuses to post
     * while it is empty.
     */
    private String cattle_id;
    /**
     * Current group of the looked-up cow. onActivityResult compares against it so the new group
     * picked for the mother cannot equal her present one.
     */
    private String group_id;
    private TextView date_text;
    private TextView groups_new;
    private ClearEditText check_cattle_num;
    private EditText calving_count;
    private LinearLayout main_layout;
    private LinearLayout cattle_search;
    /**
     * One NiuMole per calf row currently in main_layout, in display order. A row's index here
     * equals the integer tag on its number fields and group row, and the position its title string
     * maps to in onItemClick.
     */
    private ArrayList<NiuMole> niuMoleViews = null;
    private RelativeLayout cattle_data;
    /**
     * Last number parsed from the count field. It is kept even when out of range (typing 7 stores
     * 7), so the save buttons repeat the 0 to 5 check before posting. pushData reads this many
     * rows.
     */
    private int current_calving_num = 1;
    private static final int CALVING_1 = 0x0;
    private static final int CALVING_2 = 0x1;
    private static final int CALVING_3 = 0x2;
    private static final int CALVING_4 = 0x3;
    private static final int CALVING_5 = 0x4;
    /**
     * True when the caller asked for reminder entry. It selects the layout, triggers
     * setResult(RESULT_OK) after a finishing save, and picks the analytics event name.
     */
    private boolean remind_input = false;
    /**
     * Cow number handed in by the caller. When non-empty, the search box is hidden and this cow is
     * looked up straight away.
     */
    private String read_cowId = null;
    private AmncDataBase mDb;
    /**
     * Sex choices shared by all rows. Position in this list is the position reported by each row's
     * sex grid.
     */
    private List<Map<String, String>> sex_list;

    /**
     * Page name passed to UMengCounts, so the start in onResume and the end in onPause are paired
     * under the same key.
     */
    private final String mPageName = "CalvingActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calving);
        String userId = PreferenceHelper.readString(this, "app_user", "user_phone_num");
        // The database handle is chosen by the stored user phone number. The cow list for the
        // search box's suggestions is read from it.
        mDb = AmncDataBase.getDb(this, userId);
        // Touching blank space moves focus to the layout, which makes a focused number field lose
        // focus and run its validation.
        findViewById(R.id.main_layout).setOnTouchListener(onTouchListener);
        sex_list = initSexData();
        // intViewEvent must run before the first rows are built, because it assigns main_layout,
        // which initCavlingByNumView adds rows to. sex_list, assigned just above, is read for
        // every row too.
        intViewEvent();
        initCavlingByNumView(1);
    }

    private void intViewEvent() {
        findViewById(R.id.calving_back).setOnClickListener(this);
        findViewById(R.id.check_ok).setOnClickListener(this);
        final ImageButton delete_cattle = (ImageButton) findViewById(R.id.delete_cattle);
        delete_cattle.setOnClickListener(this);
        groups_new = (TextView) findViewById(R.id.groups_new);
        findViewById(R.id.groups_new_re).setOnClickListener(this);
        cattle_search = (LinearLayout) findViewById(R.id.cattle_search);
        cattle_data = (RelativeLayout) findViewById(R.id.cattle_data);
        findViewById(R.id.save_tv).setOnClickListener(this);
        final Intent intent = getIntent();
        // These two extras pick the mode. remind_input is checked first, then a non-empty
        // read_cowId, and otherwise the free search form is used.
        read_cowId = getIntent().getStringExtra("read_cowId");
        remind_input = intent.getBooleanExtra("remind_input", false);
        LinearLayout button_bottom = (LinearLayout) findViewById(R.id.button_bottom);
        // Reminder mode: the cow number comes from the cattle_num extra, search and delete are
        // hidden, and the card is made visible straight away instead of waiting for the lookup to
        // answer legal.
        if (remind_input) {
            View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
            button_bottom.addView(view);
            cattle_search.setVisibility(View.GONE);
            delete_cattle.setVisibility(View.GONE);
            getInputData(intent.getStringExtra("cattle_num"));
            cattle_data.setVisibility(View.VISIBLE);
        } else {
            // Preset-cow mode uses the same bar and hidden controls, but the card becomes visible
            // only when the lookup response says legal.
            if (!StringUtils.isEmpty(read_cowId)) {
                View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_2, null);
                button_bottom.addView(view);
                cattle_search.setVisibility(View.GONE);
                delete_cattle.setVisibility(View.GONE);
                getInputData(read_cowId);
            } else {
                // Free search mode. Only this bar's save_add_cav is wired here; it saves without
                // closing so another cow can be entered.
                View view = LayoutInflater.from(this).inflate(R.layout.work_input_buttom_view_1, null);
                button_bottom.addView(view);
                findViewById(R.id.save_add_cav).setOnClickListener(this);
            }
        }
        // These ids are looked up only after a bar view has been added, so the search also covers
        // the freshly inflated bar.
        findViewById(R.id.cancel_cav).setOnClickListener(this);
        findViewById(R.id.save_cav).setOnClickListener(this);

        date_text = (TextView) findViewById(R.id.time);
        // The date starts at today in yyyy-MM-dd. The date dialog splits it on "-" into three
        // parts and the save checks parse it with the same pattern, so the format has to stay.
        date_text.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        date_text.setOnClickListener(this);
        // All local cows are loaded once here. The adapter filters them as the user types a
        // number.
        final List<CowMessage> list = mDb.getAllCow();
        check_cattle_num = (ClearEditText) findViewById(R.id.check_cattle_num);
        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this, list);
        check_cattle_num.setAdapter(arrayAdapter);
        // The suggestion list is as wide as the screen minus 20 dp, converted to pixels.
        check_cattle_num.setDropDownWidth(UIUtil.getDisplayWidth(this)-UnitUtil.dip2px(this, 20));
        check_cattle_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts into the adapter's filtered list, not the full list given to
                // its constructor, so the number is read from getNewList.
                String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                check_cattle_num.setText(selectNum);
                // Puts the cursor after the chosen number so the user can keep typing.
                check_cattle_num.setSelection(selectNum.length());
            }
        });
        calving_count = (EditText) findViewById(R.id.calving_count);
        calving_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field shows one blank row, but current_calving_num keeps its last
                // value. pushData refuses an empty count field anyway.
                if (s.length() == 0) {
                    initCavlingByNumView(1);
                } else {
                    // The number is stored before the range test. For example, "3" stores 3 and
                    // builds three rows, while "12" stores 12, shows a toast and leaves the rows
                    // as they were.
                    int num = Integer.parseInt(s.toString());
                    current_calving_num = num;
                    // Only 1 to 5 rebuild the rows, because there are five row titles. A value of
                    // 0 is stored but builds nothing new.
                    if (5 >= num && num > 0) {
                        initCavlingByNumView(num);
                    } else {
                        ToastUtil.showShortToast(CalvingActivity.this,
                                "你输入的数字超出预定范围，请修改！");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
    }

    /**
     * Discards every current row, including anything typed into it, then inflates num fresh rows
     * into main_layout with default selections. Callers pass 1 to 5.
     */
    private void initCavlingByNumView(int num) {
        // The iterator's remove keeps the list and the layout in step while both are emptied.
        if (niuMoleViews != null) {
            Iterator<NiuMole> iter = niuMoleViews.iterator();
            while (iter.hasNext()) {
                NiuMole niuMole = iter.next();
                main_layout.removeView(niuMole.getFather_view());
                iter.remove();
            }
        } else {
            niuMoleViews = new ArrayList<NiuMole>();
        }

        // With num 0 the screen is left with no calf rows and niuMoleViews empty.
        if (num != 0) {
            for (int i = 0; i < num;i++) {
                NiuMole niuMole = new NiuMole();
                //获取子布局
                View view = LayoutInflater.from(this).inflate(R.layout.calving_data_view, null);
                niuMole.setFather_view(view);
                view.setOnTouchListener(onTouchListener);
                //获取胎次标题
                final TextView calving_details = (TextView) view.findViewById(R.id.calving_details);
                // 获取出生体重编辑框
                final EditText birth_weight = (EditText) view.findViewById(R.id.birth_weight);
                niuMole.setBirth_weight(birth_weight);
                //获取子布局--》耳号
                final EditText earsNum = (EditText) view.findViewById(R.id.ears_num);
                //获取子布局--》牛犊号
                final EditText calving_1num = (EditText) view.findViewById(R.id.calving_1num);
                niuMole.setCalving_1num(calving_1num);
                niuMole.setEarNumView(earsNum);
                // The row index is stored as the tag so the shared focus listeners below can find
                // their NiuMole in niuMoleViews.
                earsNum.setTag(i);
                calving_1num.setTag(i);
                //判断输入的牛犊号是否重复
                calving_1num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Runs when the field loses focus, for example after onTouchListener moves
                        // focus elsewhere. An empty field is not checked.
                        if (!hasFocus) {
                            NiuMole niuMole = niuMoleViews.get((Integer)v.getTag());
                            if (!StringUtils.isEmpty(niuMole.getCalving_1num().getText().toString())) {
                                // Compares against every other row. If rows 0 and 1 both hold the
                                // same number, the one just left is cleared and the toast is
                                // shown.
                                for (int i = 0; i < niuMoleViews.size(); i++) {
                                    if (i != (Integer)v.getTag() &&
                                            niuMole.getCalving_1num().getText().toString().equals(niuMoleViews.get(i).getCalving_1num().getText().toString())) {
                                        ToastUtil.showShortToast(CalvingActivity.this, "输入的牛号: " +
                                                niuMole.getCalving_1num().getText().toString() + " 已存在");
                                        niuMole.getCalving_1num().setText("");
                                        return;
                                    }
                                }
                                // Reached only when no other row holds the number; the server then
                                // checks whether the number is already taken.
                                isCattleNum(niuMole.getCalving_1num(), niuMole.getCalving_1num().getText().toString());
                            }
                        }
                    }
                });
                //判断修改的耳号是否重复
                earsNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            NiuMole niuMole = niuMoleViews.get((Integer)v.getTag());
                            if (!StringUtils.isEmpty(niuMole.getEarNumView().getText().toString())) {
                                for (int i = 0; i < niuMoleViews.size(); i++) {
                                    if (i != (Integer)v.getTag() &&
                                            niuMole.getEarNumView().getText().toString().equals(niuMoleViews.get(i).getEarNumView().getText().toString())) {
                                        ToastUtil.showShortToast(CalvingActivity.this, "输入的牛号: " +
                                                niuMole.getEarNumView().getText().toString() + " 已存在");
                                        niuMole.getEarNumView().setText("");
                                        return;
                                    }
                                }
                                isEarNum(niuMole.getEarNumView(), niuMole.getEarNumView().getText().toString());
                            }
                        }
                    }
                });
                final TextView groups = (TextView) view.findViewById(R.id.groups);
                niuMole.setGroups(groups);
                final RelativeLayout groups_relative = (RelativeLayout) view.findViewById(R.id.groups_relative);
                // Tapping the group row goes to onClick, which opens the group picker with this
                // row's index as the request code.
                groups_relative.setOnClickListener(this);
                //初始化胎儿状况选择列表
                final ArrayList<Map<String, String>> calving_status = LimitsManager.getLimitsManager(CalvingActivity.this).getCalving_status();
                groups_relative.setOnTouchListener(onTouchListener);
                final RadioGroupAdapter calving_status_adapter = new RadioGroupAdapter(this, calving_status);
                final GridView calving_status_r_g = (GridView) view.findViewById(R.id.calving_status_gridview);
                calving_status_r_g.setAdapter(calving_status_adapter);
                calving_status_r_g.setOnTouchListener(onTouchListener);
                // The grid gets explicit layout params computed by ViewHeightManager from its list
                // and adapter, with the argument 3.
                calving_status_r_g.setLayoutParams(
                        ViewHeightManager.setListGridViewHeight(calving_status_r_g
                                , calving_status
                                , calving_status_adapter
                                , 3));
                calving_status_r_g.setOnItemClickListener(this);
                // A new row starts with the first status, whereabouts and sex entries recorded as
                // its codes, matching position 0 of each adapter.
                niuMole.setCalving_status_id(calving_status.get(0).get("code"));
                niuMole.setCalving_status_adapter(calving_status_adapter);
                niuMole.setCalving_status_r_g(calving_status_r_g);

                //初始化去向选择列表
                final ArrayList<Map<String, String>> whereabouts_list = parseWhereabouts(calving_status.get(0).get("child"));
                niuMole.setWhereabouts_list(whereabouts_list);
                final RadioGroupAdapter whereabouts_adapter = new RadioGroupAdapter(this, whereabouts_list);
                final GridView whereabouts = (GridView) view.findViewById(R.id.whereabouts_gridview);
                whereabouts.setAdapter(whereabouts_adapter);
                whereabouts.setOnTouchListener(onTouchListener);
                whereabouts.setLayoutParams(
                        ViewHeightManager.setListGridViewHeight(whereabouts
                                , whereabouts_list
                                , whereabouts_adapter
                                , 3));
                whereabouts.setOnItemClickListener(this);
                niuMole.setWhereabouts_id(whereabouts_list.get(0).get("code"));
                niuMole.setWhereabouts_adapter(whereabouts_adapter);
                niuMole.setWhereabouts(whereabouts);

                //初始化性别
                final RadioGroupAdapter sex_adapter = new RadioGroupAdapter(this, sex_list);
                final GridView sex = (GridView) view.findViewById(R.id.sex_gridview);
                sex.setAdapter(sex_adapter);
                sex.setLayoutParams(
                        ViewHeightManager.setListGridViewHeight(sex
                                , sex_list
                                , sex_adapter
                                , 3));
                sex.setOnItemClickListener(this);
                niuMole.setSex_id(sex_list.get(0).get("code"));
                niuMole.setSex_adapter(sex_adapter);
                niuMole.setSex(sex);
                String tag = null;
                int current_num = 0;
                // Maps row index 0 to 4 onto the five title strings. The title also becomes the
                // grid tag that onItemClick maps back to the index, so titles must stay distinct.
                if (i == 0) {
                    tag = getResources().getString(R.string.calving_1);
                    current_num = 0;
                }
                else if (i == 1) {
                    tag = getResources().getString(R.string.calving_2);
                    current_num = 1;
                }
                else if (i == 2) {
                    tag = getResources().getString(R.string.calving_3);
                    current_num = 2;
                }
                else if (i == 3) {
                    tag = getResources().getString(R.string.calving_4);
                    current_num = 3;
                }
                else if (i == 4) {
                    tag = getResources().getString(R.string.calving_5);
                    current_num = 4;
                }
                calving_details.setText(tag);
                calving_status_r_g.setTag(tag);
                whereabouts.setTag(tag);
                sex.setTag(tag);
                // The integer tag becomes the request code for the group picker, kept within 0 to
                // 4 so it cannot clash with code 8 used for the mother's new group.
                groups_relative.setTag(current_num);
                niuMole.setGroups_relative(groups_relative);
                niuMole.setCalving_details(calving_details);
                String code = whereabouts_list.get(0).get("code");
                // When the default whereabouts code is 078002 or 078003, the group row, calf
                // number and ear number start disabled. Any other code starts them enabled.
                if (code.equals("078002") || code.equals("078003")) {
                    groups_relative.setEnabled(false);
                    niuMole.getCalving_1num().setEnabled(false);
                    niuMole.getEarNumView().setEnabled(false);
                } else {
                    groups_relative.setEnabled(true);
                    niuMole.getCalving_1num().setEnabled(true);
                    niuMole.getEarNumView().setEnabled(true);
                }

                niuMole.setWhereabouts_id(code);

                // View and NiuMole are added in the same order, so list index and on-screen
                // position stay equal.
                main_layout.addView(view);
                niuMoleViews.add(niuMole);
            }
        }
    }

    //将JSON数组解析为名称/编码列表
    private ArrayList<Map<String, String>> parseWhereabouts(String object) {
        // Parses a JSON array of objects with name and code into maps keyed text and code. On a
        // JSON error the entries parsed so far are returned, which may be none.
        ArrayList<Map<String, String>> calving_status = new ArrayList<Map<String, String>>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(object);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("text", jsonObject.getString("name"));
                map.put("code", jsonObject.getString("code"));
                calving_status.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calving_status;
    }

    private CharSequence temp;

    /**
     * Builds the two sex choices with their codes. The list order decides which one is the
     * default.
     */
    private List<Map<String, String>> initSexData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("text", "公");
        map.put("code", "039001");
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("text", "母");
        map1.put("code", "039002");
        // The entry labelled 母 is added first, so it is position 0 and the sex each new row starts
        // with.
        list.add(map1);
        list.add(map);
        return list;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calving_back:
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                AppManager.getAppManager().finishActivity(CalvingActivity.this);
                break;
            case R.id.check_ok:
                // A number must be typed before the lookup. A successful lookup fills the card and
                // sets cattle_id.
                if (StringUtils.isEmpty(check_cattle_num.getText().toString())) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    getInputData(check_cattle_num.getText().toString());
                }
                break;

            case R.id.delete_cattle:
                // Dropping the cow clears cattle_id, so every save button then shows the
                // enter-number toast until another lookup succeeds.
                cattle_id = null;
                cattle_data.setVisibility(View.GONE);
                break;

            case R.id.groups_relative:
                Intent housing_group_intent = new Intent(this, HousingGroupActivity.class);
                // The row index stored in the tag is used as the request code, and
                // onActivityResult writes the chosen group back to that row.
                startActivityForResult(housing_group_intent, (int)v.getTag());
                break;

            case R.id.groups_new_re:
                Intent new_group_intent = new Intent(this, HousingGroupActivity.class);
                // Request code 8 marks the new group for the mother, kept apart from row indexes 0
                // to 4.
                startActivityForResult(new_group_intent, 8);
                break;

            case R.id.time:
                // Relies on the yyyy-MM-dd text, giving year, month and day as the three dialog
                // arguments.
                String [] temp = date_text.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog,
                        temp[0], temp[1], temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        date_text.setText(date);
                    }
                });
                break;

            case R.id.save_add_cav:
                if (StringUtils.isEmpty(cattle_id)) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Both dates are parsed at day precision, so today passes and only a later
                        // day is rejected.
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "产犊日期不能大于当前日期！");
                        } else {
                            // Repeats the range test because the count field can hold an
                            // out-of-range value such as 7. A count of 0 passes here.
                            if (5 >= current_calving_num  && current_calving_num >= 0) {
                                // false keeps the activity open after a successful save and resets
                                // the form for the next cow.
                                pushData(false);
                            } else {
                                ToastUtil.showShortToast(this, "你输入的数字超出预定范围，请修改！");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.cancel_cav:
                AppManager.getAppManager().finishActivity(CalvingActivity.this);
                break;

            case R.id.save_cav:
                if (StringUtils.isEmpty(cattle_id)) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "产犊日期不能大于当前日期！");
                        } else {
                            if (5 >= current_calving_num  && current_calving_num >= 0) {
                                // true finishes the activity after a successful save.
                                pushData(true);
                            } else {
                                ToastUtil.showShortToast(this, "你输入的数字超出预定范围，请修改！");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Checks and saves the same way as save_cav, including finishing on success.
            case R.id.save_tv:
                if (StringUtils.isEmpty(cattle_id)) {
                    ToastUtil.showShortToast(this, "请输入牛号！");
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
                        Date d2 = sdf.parse(date_text.getText().toString());
                        if (d2.after(d1)) {
                            ToastUtil.showShortToast(this, "产犊日期不能大于当前日期！");
                        } else {
                            if (5 >= current_calving_num  && current_calving_num >= 0) {
                                pushData(true);
                            } else {
                                ToastUtil.showShortToast(this, "你输入的数字超出预定范围，请修改！");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Looks up a cow by number with the stored token. A legal answer sets cattle_id and group_id
     * and fills the card; anything else leaves them unchanged.
     */
    private void getInputData(String cowId) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cowId", cowId);
        InterfaceViaVolleys viaVolleys = new InterfaceViaVolleys(this);
        viaVolleys.jsonRequest(map, HttpUrl.http_searchcow_by_number, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only the free search form clears its box; in the other modes the box is
                    // hidden.
                    if (!remind_input && StringUtils.isEmpty(read_cowId)) {
                        check_cattle_num.setText("");
                    }
                    // A returnStatus of 500 is treated as a failed request, and nothing is read
                    // from returnMessage.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(CalvingActivity.this, "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        if (object.getString("message").equals("legal")) {
                            // cattle_id is set here only; pushData sends it as cattleId.
                            cattle_id = object.getString("cattleId");
                            final TextView cattle_num = (TextView) findViewById(R.id.cattle_num);
                            cattle_num.setText(object.getString("cowId"));
                            final TextView cattle_type = (TextView) findViewById(R.id.cattle_type);
                            cattle_type.setText(object.getString("cattleType"));
                            final TextView cattle_zu = (TextView) findViewById(R.id.cattle_zu);
                            cattle_zu.setText(object.getString("groupName"));
                            // Kept for the new-group check in onActivityResult.
                            group_id = object.getString("groupId");
                            cattle_data.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showShortToast(CalvingActivity.this, "查无此牛！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CalvingActivity.this,
                            "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CalvingActivity.this,
                        "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Asks the server to validate an ear number for the currently selected date. If success is not
     * "true", the field is cleared and the server's info text is shown.
     */
    private void isEarNum(final TextView textView, final String num) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("standardCowid", num);
        map.put("birthdate", date_text.getText().toString());
        InterfaceViaVolleys viaVolleys = new InterfaceViaVolleys(this);
        viaVolleys.jsonRequest(map, HttpUrl.validateStandardCowid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(CalvingActivity.this, "网络请求失败！");
                    } else {
                        if (!jsonObject.getString("success").equals("true")) {
                            textView.setText("");
                            ToastUtil.showShortToast(CalvingActivity.this, jsonObject.getString("info"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CalvingActivity.this,
                            "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CalvingActivity.this,
                        "网络请求失败,请检查网络！");
            }
        });
    }
    /**
     * Asks the server whether a calf number already exists. A flag of "true" clears the field and
     * shows the already-exists toast.
     */
    private void isCattleNum(final TextView textView, final String num) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cowId", num);
        InterfaceViaVolleys viaVolleys = new InterfaceViaVolleys(this);
        viaVolleys.jsonRequest(map, HttpUrl.http_validateCowId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(CalvingActivity.this, "网络请求失败！");
                    } else {
                        if (jsonObject.getString("flag").equals("true")) {
                            textView.setText("");
                            ToastUtil.showShortToast(CalvingActivity.this, "输入的牛号: " + num + " 已存在");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CalvingActivity.this,
                            "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CalvingActivity.this,
                        "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Validates the rows and posts the calving event. is_finish picks between closing the screen
     * and resetting it after success. Nothing is sent if cattle_id is null.
     */
    private void pushData(final Boolean is_finish) {
        if (cattle_id != null) {
            Map<String, String> map = new HashMap<>();
            String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
            map.put("token", token);
            // The tag is set together with the text in onActivityResult and cleared with it after
            // a save, so non-empty text means a picked group id.
            if (!StringUtils.isEmpty(groups_new.getText().toString())) {
                map.put("newGroupId", (String) groups_new.getTag());
            }
            map.put("cattleId", cattle_id);
            map.put("eventDate", date_text.getText().toString());
            // The fetus count goes as text, for example "2" when two rows are filled.
            map.put("fetalNumber", current_calving_num + "");
            JSONArray jsonArray = new JSONArray();
            // An empty count field stops the save, even though rows are on screen.
            if (StringUtils.isEmpty(calving_count.getText().toString())) {
                ToastUtil.showShortToast(this, "请输入胎儿数量!");
            } else {

                // Reads the first current_calving_num rows, which match the rows on screen when
                // the count is within range.
                for (int i = 0; i < current_calving_num; i++) {
                    NiuMole niuMole = niuMoleViews.get(i);
                    String cattle_num = niuMole.getCalving_1num().getText().toString();
                    // For whereabouts code 078001 a calf number and then a group are required. A
                    // missing one shows a toast and returns before any request is sent.
                    if (niuMole.getWhereabouts_id().equals("078001")) {
                        if (!StringUtils.isEmpty(cattle_num)) {
                            if (StringUtils.isEmpty(niuMole.getGroup_id())) {
                                ToastUtil.showShortToast(this, "请输入组别!");
                                return;
                            }
                        }else {
                            ToastUtil.showShortToast(this, "胎儿状况正常请输入牛犊号!");
                            return;
                        }
                    }
                    // Each calf becomes an array of key/value objects. Two calves give calfArr as
                    // [[{key:calfId,...},...],[...]].
                    JSONArray objects = new JSONArray();

                    try {
                        JSONObject object = new JSONObject();
                        object.put("key", "calfId");
                        object.put("value", niuMole.getCalving_1num().getText().toString());
                        objects.put(object);
                        JSONObject object11 = new JSONObject();
                        object11.put("key", "fetusState");
                        object11.put("value", niuMole.getCalving_status_id());
                        objects.put(object11);
                        JSONObject object21 = new JSONObject();
                        object21.put("key", "destination");
                        object21.put("value", niuMole.getWhereabouts_id());
                        objects.put(object21);
                        JSONObject object31 = new JSONObject();
                        object31.put("key", "fetusSex");
                        object31.put("value", niuMole.getSex_id());
                        objects.put(object31);
                        JSONObject object41 = new JSONObject();
                        object41.put("key", "birthWeight");
                        object41.put("value", niuMole.getBirth_weight().getText().toString());
                        objects.put(object41);
                        JSONObject object51 = new JSONObject();
                        object51.put("key", "newGroup");
                        // org.json drops a key whose value is put as null, so a row with no group
                        // gets an object holding only the key newGroup.
                        object51.put("value", niuMole.getGroup_id());
                        objects.put(object51);
                        JSONObject object61 = new JSONObject();
                        object61.put("key", "standardCowid");
                        object61.put("value", niuMole.getEarNumView().getText().toString());
                        objects.put(object61);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(objects);
                }
                // The array is sent as a JSON string in one form field alongside the other fields.
                map.put("calfArr", jsonArray.toString());
                InterfaceViaVolleys viaVolleys = new InterfaceViaVolleys(this);
                viaVolleys.jsonRequest(map, HttpUrl.http_calving, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("returnStatus").equals("500")) {
                                ToastUtil.showShortToast(CalvingActivity.this, "网络请求失败！");
                            } else {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                // Success is read from returnMessage.flag; otherwise the server's
                                // msg is shown and the form keeps its input.
                                if (object.getString("flag").equals("true")) {
                                    // The analytics event name depends on whether the screen was
                                    // opened for reminder entry.
                                    if (remind_input) {
                                        UMengCounts.onWorkEvent(CalvingActivity.this, "remind_save_calving");
                                    } else {
                                        UMengCounts.onWorkEvent(CalvingActivity.this, "amnc_save_calving");
                                    }
                                    if (is_finish) {
                                        InputMethodManager imm_finish = (InputMethodManager)
                                                getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm_finish.hideSoftInputFromWindow(check_cattle_num.getWindowToken(), 0);
                                        if (remind_input) {
                                            // Only reminder mode reports RESULT_OK to the caller.
                                            setResult(RESULT_OK);
                                        }
                                        UIUtil.updateRemind(CalvingActivity.this);
                                        AppManager.getAppManager().finishActivity(CalvingActivity.this);
                                    } else {
                                        // The search box is shown again only when a cow number was
                                        // preset by the caller.
                                        if (read_cowId != null) {
                                            cattle_search.setVisibility(View.VISIBLE);
                                        }
                                        check_cattle_num.setText("");
                                        // Clearing the count fires the text watcher, which
                                        // rebuilds a single blank row before the counter is reset
                                        // to 1 below.
                                        calving_count.setText("");
                                        current_calving_num = 1;
                                        cattle_id = null;
                                        group_id = null;
                                        groups_new.setText("");
                                        groups_new.setTag(null);
                                        cattle_data.setVisibility(View.GONE);
                                        ToastUtil.showShortToast(CalvingActivity.this, "保存成功");
                                    }
                                } else {
                                    ToastUtil.showShortToast(CalvingActivity.this, object.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(CalvingActivity.this,
                                    "网络请求失败,请检查网络！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(CalvingActivity.this,
                                "网络请求失败,请检查网络！");
                    }
                });
            }
        }
    }

    /**
     * Makes the touched view focusable and gives it focus, which pulls focus off any number field
     * and runs its validation. Returning false lets the view still handle the touch itself.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8) {
                String g_id = data.getStringExtra("group_id");
                // Picking the mother's current group is refused and the previous choice stays.
                if (group_id != null && group_id.equals(g_id)) {
                    ToastUtil.showShortToast(this, "与旧组别重复!");
                } else {
                    String g_string = data.getStringExtra("group_name");
                    groups_new.setText(g_string);
                    groups_new.setTag(g_id);
                }
            } else {
                // Any other request code is a row index from the group row's tag. The row's label
                // and its group id are both updated.
                String g_string = data.getStringExtra("group_name");
                niuMoleViews.get(requestCode).getGroups().setText(g_string);
                String g_id = data.getStringExtra("group_id");
                niuMoleViews.get(requestCode).setGroup_id(g_id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppManager.getAppManager().finishActivity(CalvingActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NiuMole niuMole = null;
        // Grids are tagged with their row's title string. Comparing it with the five titles gives
        // the row index, from 0 for the first title to 4 for the fifth.
        String tag = (String) parent.getTag();
        if (tag.equals(getResources().getString(R.string.calving_1))) {
            niuMole = niuMoleViews.get(0);
        }
        else if (tag.equals(getResources().getString(R.string.calving_2))) {
            niuMole = niuMoleViews.get(1);
        }
        else if (tag.equals(getResources().getString(R.string.calving_3))) {
            niuMole = niuMoleViews.get(2);
        }
        else if (tag.equals(getResources().getString(R.string.calving_4))) {
            niuMole = niuMoleViews.get(3);
        }
        else if (tag.equals(getResources().getString(R.string.calving_5))) {
            niuMole = niuMoleViews.get(4);
        }
        // The grid's id tells which of the row's three choices was changed.
        int view_id = parent.getId();

        // Changing status marks the new position and stores that status' code, then rebuilds the
        // whereabouts grid from the status' child list.
        if (view_id == R.id.calving_status_gridview) {
            niuMole.getCalving_status_adapter().setCurrent_position(position);
            niuMole.getCalving_status_adapter().notifyDataSetChanged();
            niuMole.setCalving_status_id(LimitsManager.getLimitsManager(this).
                    getCalving_status().get(position).get("code"));

            final ArrayList<Map<String, String>> calving_status = LimitsManager.getLimitsManager(CalvingActivity.this).getCalving_status();
            ArrayList<Map<String, String>> whereabouts_list = parseWhereabouts(calving_status.get(position).get("child"));
            niuMole.setWhereabouts_list(whereabouts_list);
            RadioGroupAdapter whereabouts_adapter = new RadioGroupAdapter(this, whereabouts_list);
            final GridView whereabouts = niuMole.getWhereabouts();
            whereabouts.setAdapter(whereabouts_adapter);
            whereabouts.setLayoutParams(
                    ViewHeightManager.setListGridViewHeight(whereabouts
                            , whereabouts_list
                            , whereabouts_adapter
                            , 3));
            whereabouts.setOnItemClickListener(this);
            // The whereabouts choice falls back to the first entry of the new list. Its code
            // decides the group row's visibility and the calf number field's state.
            String code = whereabouts_list.get(0).get("code");
            // Code 078001 shows the group row and enables the calf number; any other code hides
            // the group row and disables the field, keeping the text already there.
            if (code.equals("078001")) {
                niuMole.getGroups_relative().setVisibility(View.VISIBLE);
                niuMole.getCalving_1num().setEnabled(true);
            } else {
                niuMole.getGroups_relative().setVisibility(View.GONE);
                niuMole.getCalving_1num().setEnabled(false);
            }
            niuMole.setWhereabouts_id(code);
            niuMole.setWhereabouts_adapter(whereabouts_adapter);
        }
        else if (view_id == R.id.whereabouts_gridview) {
            niuMole.getWhereabouts_adapter().setCurrent_position(position);
            niuMole.getWhereabouts_adapter().notifyDataSetChanged();
            String code = niuMole.getWhereabouts_list().get(position).get("code");
            if (code.equals("078001")) {
                niuMole.getGroups_relative().setVisibility(View.VISIBLE);
                niuMole.getCalving_1num().setEnabled(true);
            } else {
                niuMole.getGroups_relative().setVisibility(View.GONE);
                niuMole.getCalving_1num().setEnabled(false);
            }
            niuMole.setWhereabouts_id(code);
        }
        else if (view_id == R.id.sex_gridview) {
            niuMole.getSex_adapter().setCurrent_position(position);
            niuMole.getSex_adapter().notifyDataSetChanged();
            niuMole.setSex_id(sex_list.get(position).get("code"));
        }
    }

    /**
     * Formats a date as yyyy-MM-dd, the same pattern the date field and save checks use.
     */
    public static String getTime(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onResume() {
        // Starts page timing under mPageName; onPause ends it with the same name.
        super.onResume();
        //统计时长
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        // Ends the page timing begun in onResume.
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
