/*
 * Shows a month's reminder rows in an expandable list under two tabs, loading 20 rows per request
 * from one server query. The oestrus tab (type 1) is filtered by a comma-separated status string,
 * and the insemination tab (type 2) is not. initData makes the first request, which also reads the
 * header counts shown on the tabs and menu rows, and then builds the adapter. After that,
 * pull-to-refresh, load-more and each popup's confirm button go through refreshData, which sets
 * mType, rewrites the tab label and calls refreshList to fetch a page. Tapping filter rows only
 * edits mStatusStr through checkClStatus, and nothing is requested until confirm. mGroupData and
 * mChildData are parallel lists shared with the adapter: each parsed row adds one entry to both,
 * so group i's details are child map i.
 */
package com.velvanor.app.ui.activity.statistics;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.RemindType;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.OestrusChildRemind;
import com.velvanor.app.ui.view.DrawableCheckButton;
import com.velvanor.app.ui.view.LoadRefreshLayout;
import com.velvanor.app.ui.view.MenuCheckedLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发情提醒
 */

public class OestrusRemindActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView mListView;
    private TextView mFooterTextView, mTitle;
    private ProgressBar mFooterProgress;
    /**
     * mStatusStr holds the codes of the checked oestrus filters joined by commas, for example
     * "0,1,2". tempStatus holds the value mStatusStr had when the last response was accepted. The
     * count strings come from the first response's header and feed the tab labels, the menu badges
     * and refreshTitle.
     */
    private String mMonth, mToken, mCountWcl, mCountHeat, mCountSjwtx, mCountBysj, mCountSj, mCountNotFq, mStatusStr, tempStatus;
    private LoadRefreshLayout mRefreshLayout;
    private LinearLayout mNoDataView;// 无数据提示
    /**
     * Group last expanded by groupExpandedPosition, which collapses it before expanding another,
     * so through that path at most one group stays open.
     */
    protected int last_expandable_position = 0;
    private ArrayList<RemindType> mGroupData = new ArrayList<>(); // 分组数据
    private ArrayList<Map<String, String>> mChildData = new ArrayList<>(); // 子列表数据
    private OestrusChildRemind mAdapter;
    private MenuCheckedLayout mUntreatedCl, mNoInseminationCl, mNoOestrusCl, mSpermCl, mInseminationUndoCl;
    private DrawableCheckButton mOestrusTabCb, mInseminationTabCb;
    private PopupWindow mOestrusMenu, mInseminationMenu;
    /**
     * Set by refreshData. The pull and load-more handlers reuse it to reload the same tab, and
     * both popup dismiss handlers use it to pick the tab colors.
     */
    private int mType = 1;// 1--发情，2--未输精
    /**
     * Page sent with the next request. It is reset to 1 by a pull, by a menu confirm and by a
     * filter change, and raised by one on load-more.
     */
    private int mPage = 1; // 默认为1
    private View mGrayView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oestrus_remind);
        // Starts equal to the untreated filter's code, which initOestrusMenu marks checked, so the
        // menu and the request agree before the user touches anything.
        mStatusStr = "0,1";
        // These counts start at "0" so refreshTitle's Integer.valueOf works even if it runs before
        // the first response arrives.
        mCountWcl = mCountNotFq = mCountBysj = mCountSj = "0";
        mToken = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        mMonth = getIntent().getStringExtra("remind_month");

        // Both menus are built before the first request because its response writes counts into
        // their rows.
        initView();
        initOestrusMenu();
        initInseminationMenu();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRefreshLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
        mNoDataView = (LinearLayout) findViewById(R.id.remind_no_data);
        mGrayView = findViewById(R.id.gray_layout);

        mTitle = (TextView) findViewById(R.id.oestrus_remind_title_tv);
        // The title count is the one passed in with the intent, not a count from the server
        // response.
        mTitle.setText(getResources().getString(R.string.remind_undo_title, "发情", getIntent().getStringExtra("remind_count")));

        mOestrusTabCb = (DrawableCheckButton) findViewById(R.id.remind_oestrus_check_button);
        mInseminationTabCb = (DrawableCheckButton) findViewById(R.id.remind_insemination_check_button);

        mListView = (ExpandableListView) findViewById(R.id.main_list_view);
        // Removes the default expand arrow on the groups.
        mListView.setGroupIndicator(null);
        mOestrusTabCb.setText(getResources().getString(R.string.remind_undo_tab, "0"));
        mOestrusTabCb.setTextColor(getResources().getColor(R.color.c_656565));
        mInseminationTabCb.setText(getResources().getString(R.string.insemination_remind_undo_tab, "0"));
        mOestrusTabCb.setOnClickListener(this);
        mInseminationTabCb.setOnClickListener(this);

        mRefreshLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
        mRefreshLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.tabs_text_selector));
        mRefreshLayout.setTargetScrollWithLayout(false);
        // createFooterView fills mFooterProgress and mFooterTextView, which the load-more
        // callbacks below use, so it runs before they are attached.
        mRefreshLayout.setFooterView(createFooterView());
        mRefreshLayout.setOnPullRefreshListener(new LoadRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the gesture. setRefreshing(false) runs as
                // soon as refreshData returns, not when the response is handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 1;// 当前页设置为1
                        // mType keeps the current tab, so a pull reloads that tab. isPull true
                        // makes the response replace the rows and not append to them.
                        if (mType == 1) {
                            // 第一个参数为isSjWtx，第二个参数为isPull
                            refreshData(false, true);
                        } else {
                            refreshData(true, true);
                        }
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);

            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        mRefreshLayout.setOnPushLoadMoreListener(new LoadRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterTextView.setText("正在加载");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the next page. isPull false makes the response append, unless
                        // the filter changed since the last response, in which case refreshList
                        // restarts at page 1 and replaces the rows.
                        mPage = mPage + 1;
                        if (mType == 1) {
                            refreshData(false, false);
                        } else {
                            refreshData(true, false);
                        }
                        mRefreshLayout.setLoadMore(false);
                    }
                }, 1000);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                // The text tells the user whether releasing now will load more: "松开加载" once the
                // push passes the layout's threshold, "上拉加载" before.
                mFooterProgress.setVisibility(View.GONE);
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");

            }
        });
    }

    private View createFooterView() {
        // The footer's progress bar and text are kept in fields so the load-more listener can
        // update them later.
        View footerView = View.inflate(this, R.layout.listview_footer, null);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.refresh_progress_bar);
        mFooterTextView = (TextView) footerView.findViewById(R.id.refresh_text_view);
        return footerView;
    }

    private void initData() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", mToken);
        requestMap.put("page", "" + mPage); // 当前页码,初始化
        requestMap.put("rows", "20");
        // The first load sends isInit "true", type 1 and a fixed status "0,1", so it asks for
        // untreated oestrus reminders, matching the initial mStatusStr.
        requestMap.put("isInit", "true");
        requestMap.put("month", mMonth);
        requestMap.put("type", "1");
        requestMap.put("status_str", "0,1");
        new InterfaceViaVolleys(this).jsonRequest(requestMap, HttpUrl.queryHeatRemindStatistics, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only returnStatus "500" is treated as a failure, and any other value is
                    // parsed. A missing key makes getString throw, which the catch below reports
                    // as a network failure.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(OestrusRemindActivity.this, "网络请求失败！");
                    } else {
                        // Recording the accepted filter lets a later refreshList with the same
                        // filter keep paging without a reset.
                        tempStatus = mStatusStr;
                        // The header counts are read only in this first response. Later loads
                        // leave the tab labels, badges and counts as set here.
                        JSONObject headObject = jsonObject.getJSONObject("headmap");
                        mCountSjwtx = headObject.getString("count_sjwtx");
                        mCountHeat = headObject.getString("count_heat");
                        mCountBysj = headObject.getString("count_bysj");
                        mCountWcl = headObject.getString("count_wcl");
                        mCountSj = headObject.getString("count_sj");
                        mCountNotFq = headObject.getString("count_notfq");
                        mOestrusTabCb.setText(getResources().getString(R.string.remind_undo_tab, mCountWcl));
                        mInseminationTabCb.setText(getResources().getString(R.string.insemination_remind_undo_tab, mCountSjwtx));
                        mUntreatedCl.setRemindNum(mCountWcl);
                        mNoInseminationCl.setRemindNum(mCountBysj);
                        mNoOestrusCl.setRemindNum(mCountNotFq);
                        mSpermCl.setRemindNum(mCountSj);
                        mInseminationUndoCl.setRemindNum(mCountSjwtx);

                        // getString yields the text of the value, which is parsed back into an
                        // array, so this accepts rows sent either as a JSON array or as a string
                        // holding one.
                        String str = jsonObject.getString("rows");
                        JSONArray array = new JSONArray(str); // 需要类型转换
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            RemindType remindCattle = new RemindType();
                            remindCattle.setCattleId(object.getString("cowId"));
                            remindCattle.setRemindDate(object.getString("remindDate"));
                            remindCattle.setStatus(object.getString("status"));
                            // The server's "-" placeholder is stored as an empty string.
                            if ("-".equals(object.getString("handleTime"))) {
                                remindCattle.setHandleTime("");
                            } else {
                                remindCattle.setHandleTime(object.getString("handleTime"));
                            }

                            // handlePeople may be absent from a row, and then it is treated like
                            // "-".
                            if (!object.has("handlePeople")) {
                                remindCattle.setHandlePeople("");
                            } else if ("-".equals(object.getString("handlePeople"))) {
                                remindCattle.setHandlePeople("");
                            } else {
                                remindCattle.setHandlePeople(object.getString("handlePeople"));
                            }
                            mGroupData.add(remindCattle); // 添加数据
                            // Adds this row's detail map right after its group, so the child index
                            // matches the group index.
                            initChildList(object);
                        }
                        if (mGroupData.size() == 0) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataView.setVisibility(View.GONE);
                        }
                        // The adapter is created only after the whole page parsed. If any row
                        // throws, the catch skips this, and refreshList creates the adapter on a
                        // later successful load.
                        createAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(OestrusRemindActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(OestrusRemindActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    /**
     * Creates the adapter over mGroupData and mChildData and sets it on the list. Its delete
     * callback toggles the group at that position through the accordion below.
     */
    private void createAdapter() {
        mAdapter = new OestrusChildRemind(OestrusRemindActivity.this, mGroupData, mChildData);
        mAdapter.setCattle_expandable_ListDeleteEventListener(new CattleListDeleteEventListener() {
            @Override
            public void onCattleListDelete(int position) {
                // The delete callback is used to toggle the group at that position open or closed.
                groupExpandedPosition(position);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    // 从服务器获取 获取子列表内容
    private void initChildList(JSONObject object) {
        // Reads all eight detail keys of a row. If any key is missing, the JSONException is caught
        // here, the row keeps a child map with the keys read before it, and loading continues.
        Map<String, String> mListMap = new HashMap<>();
        try {
            mListMap.put("inseminationType", object.getString("inseminationType"));
            mListMap.put("discoverMode", object.getString("discoverMode"));
            mListMap.put("gynecology", object.getString("gynecology"));
            mListMap.put("semenType", object.getString("semenType"));
            mListMap.put("semenNum", object.getString("semenNum"));
            mListMap.put("cowType", object.getString("cowType"));
            mListMap.put("groupName", object.getString("groupName"));
            mListMap.put("handleComment", object.getString("handleComment"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is added even when it is partial or empty, so mChildData stays the same length
        // as mGroupData.
        mChildData.add(mListMap);

    }

    /**
     * Accordion toggle. Example: with group 2 open, a tap on group 5 collapses 2, expands 5 and
     * records 5. A second tap on 5 only collapses it. Collapsing a group that is not expanded has
     * no effect.
     */
    protected void groupExpandedPosition(int groupPosition) {
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);// 收起
        } else {
            mListView.collapseGroup(last_expandable_position);// 收起上次展开的分组
            mListView.expandGroup(groupPosition);
            last_expandable_position = groupPosition;
        }
    }

    /**
     * 初始化发情提醒popupWindow显示的内容
     */
    private void initOestrusMenu() {
        LinearLayout menuContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_oestrus_remind, null);
        //初始只选中未处理
        mUntreatedCl = (MenuCheckedLayout) menuContainer.findViewById(R.id.remind_menu_untreated_cl);
        mNoInseminationCl = (MenuCheckedLayout) menuContainer.findViewById(R.id.remind_menu_no_insemination_cl);
        mNoOestrusCl = (MenuCheckedLayout) menuContainer.findViewById(R.id.remind_menu_no_oestrus_cl);
        mSpermCl = (MenuCheckedLayout) menuContainer.findViewById(R.id.remind_menu_sperm_cl);
        // The untreated row starts checked, matching the initial mStatusStr of "0,1".
        mUntreatedCl.setChecked(true);
        mUntreatedCl.setOnClickListener(this);
        mNoInseminationCl.setOnClickListener(this);
        mNoOestrusCl.setOnClickListener(this);
        mSpermCl.setOnClickListener(this);
        menuContainer.findViewById(R.id.oestrus_remind_menu_bt).setOnClickListener(this);
        // Every direct child of the menu routes clicks to onClick. Children whose ids match no
        // case fall to default and do nothing.
        int childCount = menuContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            menuContainer.getChildAt(i).setOnClickListener(this);
        }
        //新建popupWindow
        mOestrusMenu = new PopupWindow(menuContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mOestrusMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mOestrusMenu.setOutsideTouchable(true);
        mOestrusMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes what showOestrusMenu set: the gray overlay, the highlight color and the
                // disabled tab.
                mGrayView.setVisibility(View.GONE);
                // The tab of the list being shown gets the darker color and the other tab the
                // lighter one, matching refreshTitle.
                if (mType == 1) {
                    mOestrusTabCb.setTextColor(getResources().getColor(R.color.c_656565));
                } else {
                    mOestrusTabCb.setTextColor(getResources().getColor(R.color.c6c6c6));
                }

                // The tab stays disabled for 100 ms after dismissal, so the tap that closed the
                // popup is not also taken as a click that reopens it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOestrusTabCb.setEnabled(true);
                    }
                }, 100);

                if (mOestrusTabCb.isChecked()) {
                    mOestrusTabCb.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化输精提醒popupWindow显示的内容
     */
    private void initInseminationMenu() {
        LinearLayout menuContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_insemination_no_remind, null);
        //初始状态是被选中的
        mInseminationUndoCl = (MenuCheckedLayout) menuContainer.findViewById(R.id.remind_menu_insemination_undo_cl);

        // The single insemination filter row starts checked.
        mInseminationUndoCl.setChecked(true);
        mInseminationUndoCl.setOnClickListener(this);
        menuContainer.findViewById(R.id.insemination_no_remind_bt).setOnClickListener(this);
        // Same click routing as the oestrus menu: each direct child goes to onClick.
        int childCount = menuContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            menuContainer.getChildAt(i).setOnClickListener(this);
        }
        //新建popupWindow
        mInseminationMenu = new PopupWindow(menuContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same outside-touch dismissal setup as the oestrus popup.
        mInseminationMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mInseminationMenu.setOutsideTouchable(true);
        mInseminationMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mGrayView.setVisibility(View.GONE);
                // Color mapping mirrors the oestrus menu: when mType is 1, this tab is the
                // inactive one.
                if (mType == 1) {
                    mInseminationTabCb.setTextColor(getResources().getColor(R.color.c6c6c6));
                } else {
                    mInseminationTabCb.setTextColor(getResources().getColor(R.color.c_656565));
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInseminationTabCb.setEnabled(true);
                    }
                }, 100);

                if (mInseminationTabCb.isChecked()) {
                    mInseminationTabCb.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_back:
                finish(); //返回
                break;
            case R.id.remind_oestrus_check_button:
                showOestrusMenu();
                break;
            case R.id.remind_insemination_check_button:
                showInseminationMenu();
                break;
            // Only flips the row's checked state. The type 2 request built in refreshList sends no
            // status filter.
            case R.id.remind_menu_insemination_undo_cl:
                if (mInseminationUndoCl.isChecked()) {
                    mInseminationUndoCl.setChecked(false);
                } else {
                    mInseminationUndoCl.setChecked(true);
                }
                break;
            case R.id.remind_menu_untreated_cl:
                // Status codes per filter row: untreated "0,1", not oestrus "2", no insemination
                // "3", inseminated "4". These taps only edit mStatusStr; the request waits for the
                // confirm button.
                checkClStatus(mUntreatedCl, "0,1");
                break;
            case R.id.remind_menu_no_oestrus_cl:
                checkClStatus(mNoOestrusCl, "2");
                break;
            case R.id.remind_menu_no_insemination_cl:
                checkClStatus(mNoInseminationCl, "3");
                break;
            case R.id.remind_menu_sperm_cl:
                checkClStatus(mSpermCl, "4");
                break;
            // Confirm closes the popup and reloads the oestrus tab from page 1, replacing the rows
            // with the current filter.
            case R.id.oestrus_remind_menu_bt:
                mOestrusMenu.dismiss();
                mPage = 1;
                refreshData(false, true);
                break;
            // Confirm closes the popup and reloads the insemination tab from page 1.
            case R.id.insemination_no_remind_bt:
                mInseminationMenu.dismiss();
                mPage = 1;
                refreshData(true, true);
                break;
            default:
                break;
        }
    }

    /**
     * 显示发情提醒选择菜单
     */
    private void showOestrusMenu() {
        // A second call while open closes the popup. Otherwise it highlights and disables the tab
        // and shows the gray overlay until onDismiss undoes them.
        if (mOestrusMenu.isShowing()) {
            mOestrusMenu.dismiss();
        } else {
            mOestrusTabCb.setTextColor(getResources().getColor(R.color.c_3db55c));
            mOestrusTabCb.setEnabled(false); //按钮不能点击
            mGrayView.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mOestrusMenu.getContentView().measure(0, 0);
            // Drops the popup directly below the tab button.
            mOestrusMenu.showAsDropDown(mOestrusTabCb);
        }
    }

    /**
     * 显示输精提醒选择菜单
     */
    private void showInseminationMenu() {
        if (mInseminationMenu.isShowing()) {
            mInseminationMenu.dismiss();
        } else {
            mInseminationTabCb.setTextColor(getResources().getColor(R.color.c_3db55c));
            mInseminationTabCb.setEnabled(false); //按钮不能点击
            mGrayView.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mInseminationMenu.getContentView().measure(0, 0);
            mInseminationMenu.showAsDropDown(mInseminationTabCb);
        }

    }

    /**
     * 刷新提醒列表和标题TextView
     *
     * @param isSjWtx 是否是输精提醒
     */
    private void refreshData(boolean isSjWtx, boolean isPull) {
        // mType is set before loading, so later pulls and load-more reload this same tab.
        if (isSjWtx) {
            mType = 2; //显示输精提醒列表
        } else {
            mType = 1; //显示发情提醒列表
        }
        // The label is rewritten from the menu's checked rows before the request goes out, so it
        // changes even if the request fails.
        refreshTitle(isSjWtx);
        refreshList(isSjWtx, isPull);
    }

    private void refreshList(boolean isSjWtx, boolean isPull) {
        // With every oestrus filter unchecked, no request is sent on the oestrus tab. The rows
        // already shown stay in the lists behind the no-data view.
        if (!isSjWtx && TextUtils.isEmpty(mStatusStr)) {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            // tempStatus is the filter used by the last successful response. When the filter has
            // changed since then, paging restarts at 1 and the rows are replaced, so load-more does
            // not ask for page N of a different result set.
            final boolean isReset = !mStatusStr.equals(tempStatus);
            if (isReset) {
                mPage = 1;
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("token", mToken);
            requestMap.put("page", "" + mPage); // 当前页码
            requestMap.put("isInit", "false");
            requestMap.put("month", mMonth);
            requestMap.put("rows", "20");
            // Type 2 sends no status_str, so the insemination list ignores the oestrus filters.
            if (isSjWtx) {
                requestMap.put("type", "2");
            } else {
                requestMap.put("type", "1");
                requestMap.put("status_str", mStatusStr);
            }

            new InterfaceViaVolleys(this).jsonRequest(requestMap, HttpUrl.queryHeatRemindStatistics, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getString("returnStatus").equals("500")) {
                            ToastUtil.showShortToast(OestrusRemindActivity.this, "网络请求失败！");
                        } else {
                            // Set before the rows are parsed, so a response whose rows then fail
                            // to parse still counts as the last accepted filter.
                            tempStatus = mStatusStr;
                            String str = jsonObject.getString("rows");
                            // Same coercion as in initData: the rows text is parsed into an array.
                            JSONArray array = new JSONArray(str); // 需要类型转换
                            // A pull, a menu confirm or a filter change replaces the rows. Load-more
                            // appends to them. Both lists are cleared together so they stay the same length.
                            if (isPull || isReset) {
                                mGroupData.clear();//清空数据
                                mChildData.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                RemindType remindCattle = new RemindType();
                                remindCattle.setCattleId(object.getString("cowId"));
                                remindCattle.setRemindDate(object.getString("remindDate"));
                                remindCattle.setStatus(object.getString("status"));
                                if ("-".equals(object.getString("handleTime"))) {
                                    remindCattle.setHandleTime("");
                                } else {
                                    remindCattle.setHandleTime(object.getString("handleTime"));
                                }

                                if (!object.has("handlePeople")) {
                                    remindCattle.setHandlePeople("");
                                } else if ("-".equals(object.getString("handlePeople"))) {
                                    remindCattle.setHandlePeople("");
                                } else {
                                    remindCattle.setHandlePeople(object.getString("handlePeople"));
                                }
                                mGroupData.add(remindCattle); // 添加数据
                                initChildList(object);
                            }
                            // When appending, the list only grows, so the no-data view appears
                            // only when the combined rows are empty.
                            if (mGroupData.size() == 0) {
                                mNoDataView.setVisibility(View.VISIBLE);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                            }
                            // The adapter is built in the first load's response, or here if that
                            // response did not build it. Later loads refill mGroupData and
                            // mChildData in place, which are the same objects handed to it, and
                            // then notify it.
                            if (mAdapter == null) {
                                createAdapter();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(OestrusRemindActivity.this, "网络请求失败,请检查网络！");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showShortToast(OestrusRemindActivity.this, "网络请求失败,请检查网络！");
                }
            });
        }
    }

    /**
     * 根据选中的情况，设置发情或输精提醒的标题TextView
     *
     * @param isSjWtx 是否是输精提醒
     */
    private void refreshTitle(boolean isSjWtx) {
        // Builds the oestrus label from the checked rows in a fixed order, joined by "、", followed
        // by the sum of their header counts.
        if (!isSjWtx) {
            String str = "";
            int count = 0;
            if (mUntreatedCl.isChecked()) {
                if (TextUtils.isEmpty(str)) {
                    str += "未处理";
                } else {
                    str += "、未处理";
                }
                // The counts are the header totals read by the first load; later loads do not
                // update them. Integer.valueOf throws if a count is not numeric; until the first
                // load succeeds, each count is "0".
                count = count + Integer.valueOf(mCountWcl);
            }
            if (mNoOestrusCl.isChecked()) {
                if (TextUtils.isEmpty(str)) {
                    str += "不是发情";
                } else {
                    str += "、不是发情";
                }
                count = count + Integer.valueOf(mCountNotFq);
            }
            if (mNoInseminationCl.isChecked()) {
                if (TextUtils.isEmpty(str)) {
                    str += "不输精";
                } else {
                    str += "、不输精";
                }
                count = count + Integer.valueOf(mCountBysj);
            }
            if (mSpermCl.isChecked()) {
                if (TextUtils.isEmpty(str)) {
                    str += "输精";
                } else {
                    str += "、输精";
                }
                count = count + Integer.valueOf(mCountSj);
            }

            // Length is counted in characters. Example: untreated plus not-oestrus gives
            // "未处理、不是发情", 8 characters, so it becomes "未处理、不是发情(8)" for counts 5 and 3. Adding
            // no-insemination gives 12 characters, cut to "未处理、不是发" plus "...(count)".
            if (str.length() > 8) {
                str = str.substring(0, 7) + "...(" + String.valueOf(count) + ")";
            } else if (TextUtils.isEmpty(str)) {
                // With nothing checked, the label is "提醒" and shows no count.
                str = "提醒";
            } else {
                str = str + "(" + String.valueOf(count) + ")";
            }
            mOestrusTabCb.setText(str);
            mOestrusTabCb.setTextColor(getResources().getColor(R.color.c_656565));
            mInseminationTabCb.setTextColor(getResources().getColor(R.color.c6c6c6));
        } else {
            mInseminationTabCb.setTextColor(getResources().getColor(R.color.c_656565));
            mOestrusTabCb.setTextColor(getResources().getColor(R.color.c6c6c6));
        }
    }

    /**
     * 修改touch到的checkLayout的选中状态
     */
    private void checkClStatus(MenuCheckedLayout cl, String tempStatus) {
        // The parameter tempStatus shadows the field of the same name, so here and in
        // checkStatusStr it is the row's status code, not the last accepted filter.
        if (cl.isChecked()) {
            cl.setChecked(false);
            this.mStatusStr = checkStatusStr(tempStatus);
        } else {
            cl.setChecked(true);
            // The contains check keeps each code at most once. Example: "0,1" plus "3" becomes
            // "0,1,3". After the string empties, "2" becomes just "2" with no leading comma.
            if (!this.mStatusStr.contains(tempStatus)) {
                if (this.mStatusStr.length() != 0) {
                    this.mStatusStr = this.mStatusStr + "," + tempStatus;
                } else {
                    this.mStatusStr = this.mStatusStr + tempStatus;
                }
            }
        }
    }

    private String checkStatusStr(String tempStatus) {
        // Each pattern removes the code together with one adjacent comma. The leftmost match wins,
        // so "0,1,2,4" minus "2" matches ",2" and gives "0,1,4", and "0,1,3" minus "0,1" matches
        // "0,1," and gives "3". An unknown code leaves mStatusStr unchanged.
        switch (tempStatus) {
            case "0,1":
                return this.mStatusStr.replaceAll(",0,1|0,1,|0,1", "");
            case "2":
                return this.mStatusStr.replaceAll(",2|2,|2", "");
            case "3":
                return this.mStatusStr.replaceAll(",3|3,|3", "");
            case "4":
                return this.mStatusStr.replaceAll(",4|4,|4", "");
            default:
                return this.mStatusStr;
        }
    }
}
