/*
 * Records a calving event for one or more selected cows, one cow at a time, and posts each record
 * to the server. The cows arrive as a parcelable list in the launching intent, and the first one
 * becomes the current mother. After each confirmed save, refresh() drops that cow and rebuilds the
 * screen for the next one, or finishes the activity once only one cow was left. The count field
 * drives initCalvingViewByNum, which inflates one row per calf; each row's title tag lets the
 * status, whereabouts, sex and group dialogs find it in mCalvingViews. Calf numbers are checked
 * against the other rows when a field loses focus and then by a server request, and saveData packs
 * every row into the calfArr JSON parameter.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CalvingView;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.AddCalvingStatusAdapter;
import com.velvanor.app.ui.adapter.AddMorNameAdapter;
import com.velvanor.app.ui.adapter.AddNewGroupAdapter;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.velvanor.app.ui.view.dialogs.StrongBottomSheetDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles both the screen's buttons and every row's
 * selector views, dispatching by view id.
 */
public class CalvingMoreActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * mMotherNewGroupTv holds the chosen group name as its text and the group id as its tag;
     * saveData sends the tag only when the text is not empty.
     */
    private TextView mDateTv, mMotherEarNumTv, mMotherCowNumTv, mNextCowOrDoneTv, mMotherNewGroupTv;
    private LinearLayout mMainLl;
    private EditText mCalvingNumEd;

    /**
     * The calf count is capped so that every row index from 0 to 4 has a title string, calving_1
     * to calving_5, which rows and dialogs map back to an index.
     */
    private static int MAX_CALVING_NUM = 5;     // 最大产子数量
    private static int DEF_CALVING_NUM = 1;     // 默认值

    /**
     * One entry per visible calf row, in display order; index i is the row whose number field
     * carries tag i, and the dialogs reach a row by index through its title tag.
     */
    private ArrayList<CalvingView> mCalvingViews = new ArrayList<>();

    /**
     * Last accepted value of the count field; out-of-range input leaves it unchanged, and saveData
     * iterates over exactly this many rows.
     */
    private int mCurrentCalvingNum = 1;         // 当前分娩产子数量

    /**
     * Group choices from the server, each map holding groupName and id; the mother's group dialog
     * and every row's group dialog share this list.
     */
    private ArrayList<Map<String, String>> mNewGroups = new ArrayList<>();
    /**
     * Calving status options from LimitsManager, each with text, code and a child JSON string that
     * lists that status's whereabouts.
     */
    private ArrayList<Map<String, String>> mCalvingStatus = new ArrayList<>();
    /**
     * Whereabouts (text, code) of the status picked most recently in any row, or of the first
     * status until one is picked; new rows read its first code to decide whether their number
     * fields start enabled.
     */
    private ArrayList<Map<String, String>> mWhereaboutsLists = new ArrayList<>();
    private List<Map<String, String>> mSexLists = new ArrayList<>();
    private boolean remind_input = false;       // 是否为提醒进入
    private String mSelectStatusCode = "077001";
    /**
     * True when only one selected cow remains; the action button then shows done, and a successful
     * save finishes the activity instead of moving on.
     */
    private boolean isDone = false;
    /**
     * Cows passed in the intent extra cattles; the head of the list is the cow being recorded.
     */
    private ArrayList<CowMessage> mSelectedCowDatas = new ArrayList<>();
    private StrongBottomSheetDialog mMorNewGroupDialog, mMorCalvingStatusDialog, mWhereaboutsDialog, mCalvingNewGroupDialog, mSexDialog;
    private AddNewGroupAdapter mNewGroupAdapter;
    private CowMessage mCurrentCowMessage;
    private String token;

    /**
     * Touching a row makes the row itself focusable and focused, which takes focus away from an
     * edit field inside it so that field's focus-loss duplicate check runs; returning false lets
     * the row's own touch handling continue.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read first because initDefectData starts the group request with it.
        token = PreferenceHelper.readString(CalvingMoreActivity.this, "app_current_user_info", "user_token");
        setContentView(R.layout.activity_calving_more);

        // initDefectData must run before initView, which reads isDone and mCurrentCowMessage.
        initDefectData();
        initView();
    }

    /**
     * @function 初始化数据
     */
    private void initDefectData() {
        // The group list loads asynchronously. Until the response arrives, mNewGroups stays empty
        // and both group dialogs show no entries. Each call replaces mNewGroups with the returned
        // groups.
        initNewGroupData();

        // remind_input decides which analytics event a save logs and whether finishing the
        // activity sets RESULT_OK.
        Intent intent = getIntent();
        remind_input = intent.getBooleanExtra("remind_input", false);

        mSelectedCowDatas = intent.getParcelableArrayListExtra("cattles");
        // The whereabouts list starts as the children of the first status, matching the status
        // that every new row defaults to.
        mCalvingStatus = LimitsManager.getLimitsManager(this).getCalving_status();
        mWhereaboutsLists = parseWhereabouts(mCalvingStatus.get(0).get("child"));
        mSexLists = initSexData();

        // With a single cow the first save is also the last, so the button shows done.
        if (mSelectedCowDatas.size() == 1)
            isDone = true;

        // The current cow is the head of the list; refresh removes it after a save so that the
        // next cow moves to index 0.
        mCurrentCowMessage = mSelectedCowDatas.get(0);
    }

    private void initView() {
        mMainLl = findViewById(R.id.calving_main_layout_ll);
        mNextCowOrDoneTv = findViewById(R.id.calving_next_or_done_tv);
        mMotherCowNumTv = findViewById(R.id.calving_mother_cow_num_tv);
        mMotherEarNumTv = findViewById(R.id.calving_mother_ear_num_tv);
        mDateTv = findViewById(R.id.calving_selected_date_tv);
        mCalvingNumEd = findViewById(R.id.calving_num_ed);
        mMotherNewGroupTv = findViewById(R.id.calving_new_group_tv);

        // The date defaults to today in year-month-day form. It is sent as eventDate and as the
        // birthdate for ear number checks, and the date dialog writes its result straight into
        // this view.
        mDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mDateTv.setOnClickListener(this);
        mMotherNewGroupTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mNextCowOrDoneTv.setOnClickListener(this);

        if (isDone)
            mNextCowOrDoneTv.setText(R.string.done);
        else
            mNextCowOrDoneTv.setText(R.string.next_cow);


        mMotherEarNumTv.setText(mCurrentCowMessage.getEarNum());
        mMotherCowNumTv.setText(mCurrentCowMessage.getCowNo());

        initCalvingNumEditText();
    }

    /**
     * @function 输入框内容改变监听
     */
    private void initCalvingNumEditText() {
        mCalvingNumEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds all rows and discards what was typed in them. Empty text
                // falls back to one row, and a value from 1 to 5 gives that many rows. Any other
                // value only shows a toast and keeps the current rows and count. Example: typing 3
                // replaces the rows with three, titled calving_1 to calving_3.
                if (s.length() == 0) {
                    mCurrentCalvingNum = DEF_CALVING_NUM;
                    initCalvingViewByNum(DEF_CALVING_NUM);
                } else {
                    int num = Integer.parseInt(s.toString());
                    if (MAX_CALVING_NUM >= num && num > 0) {
                        mCurrentCalvingNum = num;
                        initCalvingViewByNum(num);
                    } else {
                        ToastUtil.showShortToast(CalvingMoreActivity.this, R.string.calving_num_tip);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text fires the watcher, which builds one row; the next call clears that row
        // and builds one again, so the screen starts with one row and a count of 1.
        mCalvingNumEd.setText("1");
        initCalvingViewByNum(DEF_CALVING_NUM);
    }

    /**
     * @function 产子数量
     */
    private void initCalvingViewByNum(int num) {
        // Removes every existing row from the layout and from the list before building new ones,
        // so afterwards the list holds exactly num rows, matching the inflated views.
        if (mCalvingViews != null) {
            Iterator<CalvingView> iterator = mCalvingViews.iterator();
            while (iterator.hasNext()) {
                CalvingView itemView = iterator.next();
                mMainLl.removeView(itemView.getRootView());
                iterator.remove();
            }
        } else {
            mCalvingViews = new ArrayList<>();
        }

        // A count of zero leaves the screen with no rows.
        if (num != 0) {
            for (int i = 0; i < num; i++) {
                CalvingView itemView = new CalvingView();
                // Each row is inflated without a parent and added to mMainLl at the end of its
                // loop pass, in creation order, so the on-screen order matches the list index.
                View view = LayoutInflater.from(this).inflate(R.layout.item_more_calving_data, null);
                itemView.setRootView(view);
                view.setOnTouchListener(mTouchListener);
                TextView numTitleTv = view.findViewById(R.id.calving_num_title_tv);
                TextView statusTv = view.findViewById(R.id.calving_status_tv);
                TextView whereAboutsTv = view.findViewById(R.id.calving_whereabouts_tv);
                TextView sexTv = view.findViewById(R.id.calving_sex_tv);
                EditText calvingNumEt = view.findViewById(R.id.calving_num_et);
                EditText calvingEarNumEt = view.findViewById(R.id.calving_ear_num_et);
                TextView calvingGroupTv = view.findViewById(R.id.calving_group_tv);
                EditText calvingBirthWeightTv = view.findViewById(R.id.calving_birth_weight_et);


                itemView.setNumTitleTv(numTitleTv);
                itemView.setStatusTv(statusTv);
                itemView.setWhereAboutsTv(whereAboutsTv);
                itemView.setSexTv(sexTv);
                itemView.setCalvingNumEt(calvingNumEt);
                itemView.setCalvingEarNumEt(calvingEarNumEt);
                itemView.setCalvingGruopTv(calvingGroupTv);
                itemView.setCalvingBirthWeightTv(calvingBirthWeightTv);

                // The number field's tag is its row index; the focus listener uses it to find its
                // own row and to skip that row when comparing.
                calvingNumEt.setTag(i);
                calvingNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // When focus is lost, a non-empty calf number is compared with the number
                        // field of every other row. A match clears this field and stops; otherwise
                        // the server check isCattleNum runs. Example: row 0 holds 12 and row 1 is
                        // typed as 12, so leaving row 1 clears it.
                        if (!hasFocus) {
                            final CalvingView view = mCalvingViews.get(((int) v.getTag()));
                            if (!StringUtils.isEmpty(view.getCalvingNumEt().getText().toString())) {
                                for (int k = 0; k < mCalvingViews.size(); k++) {
                                    if (k != ((int) v.getTag()))
                                        if (view.getCalvingNumEt().getText().toString().equals(mCalvingViews.get(k).getCalvingNumEt().getText().toString())) {
                                            ToastUtil.showShortToast(CalvingMoreActivity.this, "输入的牛号" + view.getCalvingNumEt().getText().toString() + "已存在");
                                            view.getCalvingNumEt().setText("");
                                            return;
                                        }
                                }
                                isCattleNum(view.getCalvingNumEt(), view.getCalvingNumEt().getText().toString());
                            }
                        }
                    }
                });

                calvingEarNumEt.setTag(i);
                calvingEarNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Same check for the ear number field, except that the server validation
                        // is isEarNum, which also sends the selected date.
                        if (!hasFocus) {
                            final CalvingView view = mCalvingViews.get(((int) v.getTag()));
                            if (!StringUtils.isEmpty(view.getCalvingEarNumEt().getText().toString())) {
                                for (int k = 0; k < mCalvingViews.size(); k++) {
                                    if (k != ((int) v.getTag()))
                                        if (view.getCalvingEarNumEt().getText().toString().equals(mCalvingViews.get(k).getCalvingEarNumEt().getText().toString())) {
                                            ToastUtil.showShortToast(CalvingMoreActivity.this, "输入的牛号: " + view.getCalvingEarNumEt().getText().toString() + " 已存在");
                                            view.getCalvingEarNumEt().setText("");
                                            return;
                                        }
                                }
                                isEarNum(view.getCalvingEarNumEt(), view.getCalvingEarNumEt().getText().toString());
                            }
                        }
                    }
                });


                // Each new row starts on the first status and on the first whereabouts of that
                // status. It keeps its own copy of that whereabouts list, which the row's group
                // dialog reads later.
                itemView.setmWhereaboutsLists(parseWhereabouts(mCalvingStatus.get(0).get("child")));
                itemView.setCalvingStatusId(LimitsManager.getLimitsManager(this).getCalving_status().get(0).get("code"));
                itemView.setWhereaboutsId(parseWhereabouts(mCalvingStatus.get(0).get("child")).get(0).get("code"));
                // Every selector view shares the activity's onClick, which tells them apart by
                // view id; the row a view belongs to is found through the title tag set below.
                statusTv.setOnClickListener(this);
                whereAboutsTv.setOnClickListener(this);
                sexTv.setOnClickListener(this);
                calvingGroupTv.setOnClickListener(this);
                String tag = null;

                // Index 0 to 4 picks the title string. It becomes the visible title and the tag of
                // each selector view in the row, and the dialogs turn that tag back into the row
                // index. Example: the third row gets calving_3, which maps back to index 2.
                switch (i) {
                    case 0:
                        tag = getResources().getString(R.string.calving_1);
                        break;
                    case 1:
                        tag = getResources().getString(R.string.calving_2);
                        break;
                    case 2:
                        tag = getResources().getString(R.string.calving_3);
                        break;
                    case 3:
                        tag = getResources().getString(R.string.calving_4);
                        break;
                    case 4:
                        tag = getResources().getString(R.string.calving_5);
                        break;
                }
                numTitleTv.setText(tag);
                statusTv.setTag(tag);
                whereAboutsTv.setTag(tag);
                sexTv.setTag(tag);
                calvingGroupTv.setTag(tag);
                calvingBirthWeightTv.setTag(tag);

                // Whether the number fields start enabled follows the first whereabouts code of
                // the activity-wide list, which reflects the last status picked in any row: codes
                // 078002 and 078003 disable both fields, and any other code enables them.
                String code = mWhereaboutsLists.get(0).get("code");
                if (code.equals("078002") || code.equals("078003")) {
                    itemView.getCalvingEarNumEt().setEnabled(false);
                    itemView.getCalvingNumEt().setEnabled(false);
                } else {
                    itemView.getCalvingEarNumEt().setEnabled(true);
                    itemView.getCalvingNumEt().setEnabled(true);
                }
                mMainLl.addView(view);
                mCalvingViews.add(itemView);
            }
        }
    }

    /**
     * @function 标准耳牛号校验
     */
    private void isEarNum(final TextView textView, String num) {
        // Asks the server to validate an ear number against the chosen date. When success is not
        // true, the field is cleared and the server's info message is shown; a returnStatus of 500
        // or a transport error only shows a toast.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("standardCowid", num);
        map.put("birthdate", mDateTv.getText().toString());

        InterfaceViaVolleys volleys = new InterfaceViaVolleys(this);
        volleys.jsonRequest(map, HttpUrl.validateStandardCowid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败！");
                    } else {
                        if (!response.getString("success").equals("true")) {
                            textView.setText("");
                            ToastUtil.showShortToast(CalvingMoreActivity.this, response.getString("info"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * @function 查询牛号是否存在
     */
    private void isCattleNum(final TextView textView, final String cow_num) {
        // Asks the server whether a calf number already exists; here a flag of true means it does,
        // so the field is cleared and a toast names the number. Every other outcome leaves the
        // field untouched.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cowId", cow_num);

        InterfaceViaVolleys volleys = new InterfaceViaVolleys(this);
        volleys.jsonRequest(map, HttpUrl.http_validateCowId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败！");
                    } else {
                        if (response.getString("flag").equals("true")) {
                            textView.setText("");
                            ToastUtil.showShortToast(CalvingMoreActivity.this, "输入的牛号: " + cow_num + " 已存在");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Row views share ids across rows, so the row handlers receive the clicked view and
        // resolve its row from that view's tag.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this); // 关闭当前activity
                break;
            case R.id.calving_selected_date_tv:
                DialogUtil.showTimeDialog(this, mDateTv);
                break;
            case R.id.calving_new_group_tv:
                // The mother's group view is unclickable only while showNewGroupDialog builds the
                // dialog; that method makes it clickable again after show().
                mMotherNewGroupTv.setClickable(false);
                showNewGroupDialog();
                break;
            case R.id.calving_status_tv:
                initCalvingStatsData((TextView) v);
                break;
            case R.id.calving_next_or_done_tv:
                saveData();
                break;
            case R.id.calving_whereabouts_tv:
                initWhereaboutsDialog((TextView) v);
                break;
            case R.id.calving_group_tv:
                initCalvingNewGruopDialog((TextView) v);
                break;
            case R.id.calving_sex_tv:
                initSexDialog((TextView) v);
                break;
            // Both group dialogs inflate the same layout, so their confirm buttons share this id,
            // and a tap dismisses each group dialog that has been created.
            case R.id.mor_dialog_new_group_ok_tv:
                if (mMorNewGroupDialog != null)
                    mMorNewGroupDialog.dismiss();
                if (mCalvingNewGroupDialog != null)
                    mCalvingNewGroupDialog.dismiss();
                break;
        }
    }

    /**
     * @function 初始化加入新组数据
     */
    private void initNewGroupData() {
        // A response whose returnStatus is not 500 carries the groups as a JSON array string in
        // returnMessage. The list is cleared only after that string parses, so a malformed array
        // keeps the previous groups, while a bad element stops the loop and keeps only the groups
        // before it. Transport errors are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        InterfaceViaVolleys volleys = new InterfaceViaVolleys(this);
        volleys.jsonRequest(map, HttpUrl.http_getGroupComBox, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getString("returnStatus").equals("500")) {
                        String object = response.getString("returnMessage");
                        JSONArray jsonArray = new JSONArray(object);
                        int length = jsonArray.length();
                        mNewGroups.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map<String, String> groupData = new HashMap<>();
                            groupData.put("groupName", jsonObject.getString("groupName"));
                            groupData.put("id", jsonObject.getString("id"));
                            mNewGroups.add(groupData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * @function 新组Dialog
     */
    private void showNewGroupDialog() {
        // The dialog and its adapter are built anew on every click over the live mNewGroups list,
        // so the dialog shows whatever the group request has delivered by then.
        mMorNewGroupDialog = new StrongBottomSheetDialog(this);
        mMorNewGroupDialog.setMaxHeight(UnitUtil.dip2px(this, 450));
        mMorNewGroupDialog.setPeekHeight(UnitUtil.dip2px(this, 450));
        mMorNewGroupDialog.setCancelable(false);
        mMorNewGroupDialog.setCanceledOnTouchOutside(true);

        View newGroupView = LayoutInflater.from(this).inflate(R.layout.dialog_new_group, null);

        mMorNewGroupDialog.setContentView(newGroupView);

        RecyclerView newGroupListView = newGroupView.findViewById(R.id.add_mor_new_group_list_view);

        newGroupView.findViewById(R.id.mor_dialog_new_group_ok_tv).setOnClickListener(this);
        mNewGroupAdapter = new AddNewGroupAdapter(this, mNewGroups);
        newGroupListView.setLayoutManager(new LinearLayoutManager(this));
        newGroupListView.setAdapter(mNewGroupAdapter);
        // Picking a group shows its name and stores its id as the view's tag, which saveData sends
        // as newGroupId.
        mNewGroupAdapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                mNewGroupAdapter.setCurrentPosition(pos);
                mMotherNewGroupTv.setText(mNewGroups.get(pos).get("groupName"));
                mMotherNewGroupTv.setTag(mNewGroups.get(pos).get("id"));
                mMorNewGroupDialog.dismiss();
            }
        });
        // Every dismissal, whether by a pick, the confirm button or a touch outside, resets the
        // adapter's highlighted position to -1.
        mMorNewGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mNewGroupAdapter.setCurrentPosition(-1);
            }
        });
        mMorNewGroupDialog.show();

        mMotherNewGroupTv.setClickable(true);
    }

    /**
     * @function 生产状况
     */
    private void initCalvingStatsData(final TextView statusView) {
        // Status picker for one row; statusView is the clicked status view, and its title tag
        // names the row.
        mMorCalvingStatusDialog = new StrongBottomSheetDialog(this);
        mMorCalvingStatusDialog.setMaxHeight(UnitUtil.dip2px(this, 340));
        mMorCalvingStatusDialog.setPeekHeight(UnitUtil.dip2px(this, 340));
        mMorCalvingStatusDialog.setCancelable(false);
        mMorCalvingStatusDialog.setCanceledOnTouchOutside(true);

        View newGroupView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_person, null);
        mMorCalvingStatusDialog.setContentView(newGroupView);

        RecyclerView newGroupListView = newGroupView.findViewById(R.id.person_ry);
        ((TextView) newGroupView.findViewById(R.id.dialog_type_title)).setText(R.string.calving_status);
        newGroupView.findViewById(R.id.dismiss_dialog_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorCalvingStatusDialog.dismiss();
            }
        });
        final AddCalvingStatusAdapter adapter = new AddCalvingStatusAdapter(this, mCalvingStatus);
        newGroupListView.setLayoutManager(new LinearLayoutManager(this));
        newGroupListView.setAdapter(adapter);
        adapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The tag is matched against the five title strings to get the row index; for
                // example, calving_2 gives index 1.
                CalvingView view = null;
                String tag = (String) statusView.getTag();
                if (tag.equals(getResources().getString(R.string.calving_1)))
                    view = mCalvingViews.get(0);
                else if (tag.equals(getResources().getString(R.string.calving_2)))
                    view = mCalvingViews.get(1);
                else if (tag.equals(getResources().getString(R.string.calving_3)))
                    view = mCalvingViews.get(2);
                else if (tag.equals(getResources().getString(R.string.calving_4)))
                    view = mCalvingViews.get(3);
                else if (tag.equals(getResources().getString(R.string.calving_5)))
                    view = mCalvingViews.get(4);

                TextView whereView = view.getWhereAboutsTv();

                adapter.setCurrentPosition(pos);
                statusView.setText(mCalvingStatus.get(pos).get("text"));

                // Only the activity-wide mWhereaboutsLists is reassigned here. Rows built later
                // read it; the list the row stored at creation stays as it was.
                mSelectStatusCode = mCalvingStatus.get(pos).get("code");
                mWhereaboutsLists = parseWhereabouts(mCalvingStatus.get(pos).get("child"));
                // Picking a status also resets the row's whereabouts to the first child of that
                // status, both as displayed text and as the row's stored whereabouts id.
                whereView.setText(mWhereaboutsLists.get(0).get("text"));
                view.setCalvingStatusId(mCalvingStatus.get(pos).get("code"));
                String code = mWhereaboutsLists.get(0).get("code");
                view.setWhereaboutsId(mWhereaboutsLists.get(0).get("code"));

                // When code 078001 is the first whereabouts, the group view and both number fields
                // are shown and enabled. Any other code hides and disables them and empties both
                // numbers, so saveData then sends empty calf and ear numbers for that row.
                if (code.equals("078001")) {
                    view.getCalvingGruopTv().setVisibility(View.VISIBLE);
                    view.getCalvingNumEt().setVisibility(View.VISIBLE);
                    view.getCalvingEarNumEt().setVisibility(View.VISIBLE);
                    view.getCalvingNumEt().setEnabled(true);
                    view.getCalvingEarNumEt().setEnabled(true);
                } else {
                    view.getCalvingGruopTv().setVisibility(View.GONE);
                    view.getCalvingNumEt().setVisibility(View.GONE);
                    view.getCalvingEarNumEt().setVisibility(View.GONE);
                    view.getCalvingNumEt().setEnabled(false);
                    view.getCalvingEarNumEt().setEnabled(false);
                    view.getCalvingNumEt().setText("");
                    view.getCalvingEarNumEt().setText("");
                }
                mMorCalvingStatusDialog.dismiss();
            }
        });
        mMorCalvingStatusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.setCurrentPosition(-1);
            }
        });
        mMorCalvingStatusDialog.show();

        statusView.setClickable(true);
    }

    /**
     * @function 去向Dialog
     */
    private void initWhereaboutsDialog(final TextView textView) {
        mWhereaboutsDialog = new StrongBottomSheetDialog(this);
        mWhereaboutsDialog.setMaxHeight(UnitUtil.dip2px(this, 170));
        mWhereaboutsDialog.setPeekHeight(UnitUtil.dip2px(this, 170));
        mWhereaboutsDialog.setCancelable(false);
        mWhereaboutsDialog.setCanceledOnTouchOutside(true);

        View newGroupView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_person, null);
        mWhereaboutsDialog.setContentView(newGroupView);

        RecyclerView newGroupListView = newGroupView.findViewById(R.id.person_ry);
        ((TextView) newGroupView.findViewById(R.id.dialog_type_title)).setText(R.string.calving_whereabouts);
        newGroupView.findViewById(R.id.dismiss_dialog_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWhereaboutsDialog.dismiss();
            }
        });
        // The choices shown are the whereabouts of this row's status.
        final ArrayList<Map<String, String>> whereaboutsLists = whereaboutsOfRow(textView);
        final AddCalvingStatusAdapter adapter = new AddCalvingStatusAdapter(this, whereaboutsLists);
        newGroupListView.setLayoutManager(new LinearLayoutManager(this));
        newGroupListView.setAdapter(adapter);
        adapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                CalvingView view = null;
                String tag = (String) textView.getTag();
                if (tag.equals(getResources().getString(R.string.calving_1)))
                    view = mCalvingViews.get(0);
                else if (tag.equals(getResources().getString(R.string.calving_2)))
                    view = mCalvingViews.get(1);
                else if (tag.equals(getResources().getString(R.string.calving_3)))
                    view = mCalvingViews.get(2);
                else if (tag.equals(getResources().getString(R.string.calving_4)))
                    view = mCalvingViews.get(3);
                else if (tag.equals(getResources().getString(R.string.calving_5)))
                    view = mCalvingViews.get(4);
                // The chosen code sets visibility as in the status dialog, except that the sex
                // selector is also shown or hidden along with the group and number fields.
                String code = whereaboutsLists.get(pos).get("code");

                if (code.equals("078001")) {
                    view.getCalvingGruopTv().setVisibility(View.VISIBLE);
                    view.getCalvingNumEt().setVisibility(View.VISIBLE);
                    view.getCalvingEarNumEt().setVisibility(View.VISIBLE);
                    view.getSexTv().setVisibility(View.VISIBLE);
                    view.getCalvingNumEt().setEnabled(true);
                    view.getCalvingEarNumEt().setEnabled(true);
                } else {
                    view.getCalvingGruopTv().setVisibility(View.GONE);
                    view.getCalvingNumEt().setVisibility(View.GONE);
                    view.getCalvingEarNumEt().setVisibility(View.GONE);
                    view.getSexTv().setVisibility(View.GONE);
                    view.getCalvingNumEt().setEnabled(false);
                    view.getCalvingEarNumEt().setEnabled(false);
                    view.getCalvingNumEt().setText("");
                    view.getCalvingEarNumEt().setText("");
                }

                adapter.setCurrentPosition(pos);
                textView.setText(whereaboutsLists.get(pos).get("text"));
                // saveData checks the row's whereabouts id against 078001 to decide whether a calf
                // number and a group are required.
                view.setWhereaboutsId(code);
                mWhereaboutsDialog.dismiss();
            }
        });
        mWhereaboutsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.setCurrentPosition(-1);
            }
        });
        mWhereaboutsDialog.show();

        textView.setClickable(true);
    }

    /**
     * @function 性别
     */
    private void initSexDialog(final TextView textView) {
        // Sex picker for one row, offering the two fixed entries from initSexData.
        mSexDialog = new StrongBottomSheetDialog(this);
        mSexDialog.setMaxHeight(UnitUtil.dip2px(this, 170));
        mSexDialog.setPeekHeight(UnitUtil.dip2px(this, 170));
        mSexDialog.setCancelable(false);
        mSexDialog.setCanceledOnTouchOutside(true);

        View newGroupView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_person, null);
        mSexDialog.setContentView(newGroupView);

        RecyclerView newGroupListView = newGroupView.findViewById(R.id.person_ry);
        ((TextView) newGroupView.findViewById(R.id.dialog_type_title)).setText("性别");
        newGroupView.findViewById(R.id.dismiss_dialog_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexDialog.dismiss();
            }
        });
        final AddCalvingStatusAdapter adapter = new AddCalvingStatusAdapter(this, mSexLists);
        newGroupListView.setLayoutManager(new LinearLayoutManager(this));
        newGroupListView.setAdapter(adapter);
        adapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                CalvingView view = null;
                String tag = (String) textView.getTag();
                if (tag.equals(getResources().getString(R.string.calving_1)))
                    view = mCalvingViews.get(0);
                else if (tag.equals(getResources().getString(R.string.calving_2)))
                    view = mCalvingViews.get(1);
                else if (tag.equals(getResources().getString(R.string.calving_3)))
                    view = mCalvingViews.get(2);
                else if (tag.equals(getResources().getString(R.string.calving_4)))
                    view = mCalvingViews.get(3);
                else if (tag.equals(getResources().getString(R.string.calving_5)))
                    view = mCalvingViews.get(4);

                adapter.setCurrentPosition(pos);
                textView.setText(mSexLists.get(pos).get("text"));
                // The picked code is stored as the row's sex id and sent as fetusSex.
                view.setSexId(mSexLists.get(pos).get("code"));
                mSexDialog.dismiss();
            }
        });
        mSexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.setCurrentPosition(-1);
            }
        });
        mSexDialog.show();

        textView.setClickable(true);
    }


    /**
     * @function 产子反馈选择组别 Dialog
     */
    private void initCalvingNewGruopDialog(final TextView textView) {
        // Group picker for a calf row, over the same mNewGroups list as the mother's dialog; its
        // confirm button goes through onClick, as the mother's does.
        mCalvingNewGroupDialog = new StrongBottomSheetDialog(this);
        mCalvingNewGroupDialog.setMaxHeight(UnitUtil.dip2px(this, 450));
        mCalvingNewGroupDialog.setPeekHeight(UnitUtil.dip2px(this, 450));
        mCalvingNewGroupDialog.setCancelable(false);
        mCalvingNewGroupDialog.setCanceledOnTouchOutside(true);

        View newGroupView = LayoutInflater.from(this).inflate(R.layout.dialog_new_group, null);
        mCalvingNewGroupDialog.setContentView(newGroupView);

        RecyclerView newGroupListView = newGroupView.findViewById(R.id.add_mor_new_group_list_view);

        newGroupView.findViewById(R.id.mor_dialog_new_group_ok_tv).setOnClickListener(this);
        final AddNewGroupAdapter adapter = new AddNewGroupAdapter(CalvingMoreActivity.this, mNewGroups);
        newGroupListView.setLayoutManager(new LinearLayoutManager(CalvingMoreActivity.this));
        newGroupListView.setAdapter(adapter);
        adapter.setItemClickListener(new AddMorNameAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int pos) {
                CalvingView view = null;
                String tag = (String) textView.getTag();
                if (tag.equals(getResources().getString(R.string.calving_1)))
                    view = mCalvingViews.get(0);
                else if (tag.equals(getResources().getString(R.string.calving_2)))
                    view = mCalvingViews.get(1);
                else if (tag.equals(getResources().getString(R.string.calving_3)))
                    view = mCalvingViews.get(2);
                else if (tag.equals(getResources().getString(R.string.calving_4)))
                    view = mCalvingViews.get(3);
                else if (tag.equals(getResources().getString(R.string.calving_5)))
                    view = mCalvingViews.get(4);
                // Visibility here follows the first code of the whereabouts list the row stored
                // when it was created. Code 078001 shows and enables the group and number fields;
                // any other code hides them and clears both numbers.
                String code = view.getmWhereaboutsLists().get(0).get("code");
                if (code.equals("078001")) {
                    view.getCalvingGruopTv().setVisibility(View.VISIBLE);
                    view.getCalvingNumEt().setVisibility(View.VISIBLE);
                    view.getCalvingEarNumEt().setVisibility(View.VISIBLE);
                    view.getCalvingNumEt().setEnabled(true);
                    view.getCalvingEarNumEt().setEnabled(true);
                } else {
                    view.getCalvingGruopTv().setVisibility(View.GONE);
                    view.getCalvingNumEt().setVisibility(View.GONE);
                    view.getCalvingEarNumEt().setVisibility(View.GONE);
                    view.getCalvingNumEt().setEnabled(false);
                    view.getCalvingEarNumEt().setEnabled(false);
                    view.getCalvingNumEt().setText("");
                    view.getCalvingEarNumEt().setText("");
                }

                // saveData requires this group id for rows whose whereabouts id is 078001.
                view.setGruop(mNewGroups.get(pos).get("id"));
                adapter.setCurrentPosition(pos);
                textView.setText(mNewGroups.get(pos).get("groupName"));
                mCalvingNewGroupDialog.dismiss();
            }
        });
        mCalvingNewGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.setCurrentPosition(-1);
            }
        });
        mCalvingNewGroupDialog.show();

        textView.setClickable(true);

    }

    /**
     * @function 去向转换
     */
    private ArrayList<Map<String, String>> parseWhereabouts(String object) {
        // Turns a JSON array string of objects with name and code into maps keyed text and code,
        // the shape the pickers display. Parsing stops at the first malformed element and returns
        // the entries before it, and an unparsable string gives an empty list. Example: an array
        // of two objects gives two maps in the same order.
        ArrayList<Map<String, String>> calving_status = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(object);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> groupData = new HashMap<>();
                groupData.put("text", jsonObject.getString("name"));
                groupData.put("code", jsonObject.getString("code"));
                calving_status.add(groupData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return calving_status;
    }

    private ArrayList<Map<String, String>> whereaboutsOfRow(TextView whereView) {
        // Finds the row that owns this exact whereabouts view by identity, then the status whose
        // code equals that row's status id, and returns that status's parsed children. If no row
        // or status matches, it returns the activity-wide list from the last status pick.
        for (CalvingView row : mCalvingViews) {
            if (row.getWhereAboutsTv() == whereView) {
                for (Map<String, String> status : mCalvingStatus) {
                    if (status.get("code").equals(row.getCalvingStatusId()))
                        return parseWhereabouts(status.get("child"));
                }
            }
        }
        return mWhereaboutsLists;
    }

    /**
     * @function 性别数据源
     */
    private List<Map<String, String>> initSexData() {
        // Two fixed entries; the one with text 母 is added first, so it is position 0 in the sex
        // dialog and 公 is position 1.
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("text", "公");
        map.put("code", "039001");
        Map<String, String> map1 = new HashMap<>();
        map1.put("text", "母");
        map1.put("code", "039002");
        list.add(map1);
        list.add(map);
        return list;
    }


    /**
     * @function 保存数据
     */
    private void saveData() {
        Map<String, String> map = new HashMap<>();
        // The token is read from preferences again here. The request carries the mother-level
        // fields: the optional new group id, cattle id, date and calf count.
        String token = PreferenceHelper.readString(CalvingMoreActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        // newGroupId is sent only when a group name is shown, taking the id that the group dialog
        // stored in the view's tag.
        if (!StringUtils.isEmpty(mMotherNewGroupTv.getText().toString()))
            map.put("newGroupId", (String) mMotherNewGroupTv.getTag());
        map.put("cattleId", mCurrentCowMessage.getId());
        map.put("eventDate", mDateTv.getText().toString());
        map.put("fetalNumber", mCurrentCalvingNum + "");

        JSONArray jsonArray = new JSONArray();

        // An empty count field stops the save with a toast; nothing is sent, and the rows keep
        // their content.
        if (StringUtils.isEmpty(mCalvingNumEd.getText().toString())) {
            ToastUtil.showShortToast(CalvingMoreActivity.this, "请输入胎儿数量!");
        } else {
            // Rows are validated in order, and the first failure returns without sending anything.
            // A row whose whereabouts id is 078001 needs both a calf number and a group; rows with
            // any other whereabouts skip these checks.
            for (int i = 0; i < mCurrentCalvingNum; i++) {
                CalvingView itemView = mCalvingViews.get(i);
                String cattle_num = itemView.getCalvingNumEt().getText().toString();
                if (itemView.getWhereaboutsId().equals("078001")) {
                    if (StringUtils.isEmpty(cattle_num)) {
                        ToastUtil.showShortToast(CalvingMoreActivity.this, "胎儿状况正常请输入牛犊号!");
                        return;
                    }
                    if (StringUtils.isEmpty(itemView.getGruop())) {
                        ToastUtil.showShortToast(CalvingMoreActivity.this, "请输入组别!");
                        return;
                    }
                }

                // Each calf becomes an array of seven key/value objects: calfId, fetusState,
                // destination, fetusSex, birthWeight, newGroup and standardCowid. Example: with
                // two calves, calfArr is a JSON array holding two such seven-entry arrays.
                JSONArray array = new JSONArray();
                try {
                    JSONObject calfId = new JSONObject();
                    calfId.put("key", "calfId");
                    calfId.put("value", itemView.getCalvingNumEt().getText().toString());
                    array.put(calfId);
                    JSONObject fetusState = new JSONObject();
                    fetusState.put("key", "fetusState");
                    fetusState.put("value", itemView.getCalvingStatusId());
                    array.put(fetusState);
                    JSONObject destination = new JSONObject();
                    destination.put("key", "destination");
                    destination.put("value", itemView.getWhereaboutsId());
                    array.put(destination);
                    JSONObject fetusSex = new JSONObject();
                    fetusSex.put("key", "fetusSex");
                    fetusSex.put("value", itemView.getSexId());
                    array.put(fetusSex);
                    JSONObject birthWeight = new JSONObject();
                    birthWeight.put("key", "birthWeight");
                    birthWeight.put("value", itemView.getCalvingBirthWeightTv().getText().toString());
                    array.put(birthWeight);
                    JSONObject newGroup = new JSONObject();
                    newGroup.put("key", "newGroup");
                    newGroup.put("value", itemView.getGruop());
                    array.put(newGroup);
                    JSONObject standardCowid = new JSONObject();
                    standardCowid.put("key", "standardCowid");
                    standardCowid.put("value", itemView.getCalvingEarNumEt().getText().toString());
                    array.put(standardCowid);
                } catch (JSONException e) {
                    // A put failure is only logged; the partly filled array is still added to
                    // calfArr.
                    e.printStackTrace();
                }
                jsonArray.put(array);
            }
            map.put("calfArr", jsonArray.toString());
            InterfaceViaVolleys volleys = new InterfaceViaVolleys(this);
            // The result is nested in a returnMessage object: a flag of true counts as saved, and
            // anything else shows that object's msg text. A returnStatus of 500 shows a failure
            // toast; a missing field or a transport error shows a network failure toast.
            volleys.jsonRequest(map, HttpUrl.http_calving, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("returnStatus").equals("500")) {
                            ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败！");
                        } else {
                            JSONObject returnMessage = response.getJSONObject("returnMessage");
                            if (returnMessage.getString("flag").equals("true")) {
                                // The analytics event name depends on whether the screen was
                                // opened from a reminder.
                                if (remind_input) {
                                    UMengCounts.onWorkEvent(CalvingMoreActivity.this, "remind_save_calving");
                                } else {
                                    UMengCounts.onWorkEvent(CalvingMoreActivity.this, "amnc_save_calving");
                                }
                                ToastUtil.showShortToast(CalvingMoreActivity.this, "保存成功");
                                // Only a confirmed save moves on to the next cow or closes the
                                // screen.
                                refresh();
                            } else {
                                ToastUtil.showShortToast(CalvingMoreActivity.this, returnMessage.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败,请检查网络！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showShortToast(CalvingMoreActivity.this, "网络请求失败,请检查网络！");
                }
            });
        }
    }

    /**
     * @function 刷新当前界面
     */
    private void refresh() {
        // After the last cow, RESULT_OK is set only for reminder launches; reminders are then
        // updated and the activity closes.
        if (isDone) {
            if (remind_input)
                setResult(RESULT_OK);
            UIUtil.updateRemind(this);
            AppManager.getAppManager().finishActivity(this);
        } else {
            // Every entry whose cow number equals the current cow's is removed, including
            // duplicates of that number; isDone becomes true when exactly one cow remains.
            Iterator<CowMessage> iter = mSelectedCowDatas.iterator();
            while (iter.hasNext()) {
                CowMessage s = iter.next();
                if (s.getCowNo().equals(mCurrentCowMessage.getCowNo())) {
                    iter.remove();      // 将当前牛号移出
                }
            }
            isDone = mSelectedCowDatas.size() == 1;

            // initDefectData fetches the groups again, re-reads the intent extras and takes the
            // head of mSelectedCowDatas as the new current cow.
            initDefectData();
            // The rows are cut down to one before initView runs. initView then resets the date to
            // today, refreshes the mother's numbers and the button text, and sets the count field
            // back to 1, which rebuilds the single row.
            initCalvingViewByNum(1);
            initView();
        }
    }
}
