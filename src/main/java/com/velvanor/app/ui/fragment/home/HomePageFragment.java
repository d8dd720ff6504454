/*
 * Builds the home tab of the main screen. For a user who belongs to a farm, it shows a pager of
 * report charts that scrolls back and forth by itself every 8 seconds, plus a paged grid of
 * today's reminder counts from the server. Otherwise it shows a no-permission background and a
 * contact dialog. onCreateView inflates and caches the layout once, onResume reloads reminders and
 * restarts or rebuilds the chart pager, and onPause stops the auto-scroll. A Handler drives the
 * auto-scroll through message 0 and shares current_page, isAdd, isFoucs and chats_count with the
 * pager's touch and page listeners.
 */
package com.velvanor.app.ui.fragment.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.TodayRemindGridViewItem;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.home.SearchCowActivity;
import com.velvanor.app.ui.activity.mine.CreateFarmActivity;
import com.velvanor.app.ui.activity.mine.LookCreateFarmStatusActivity;
import com.velvanor.app.ui.adapter.TodayRemindAdapter;
import com.velvanor.app.ui.adapter.ViewPagerAdapter;
import com.velvanor.app.ui.control.ViewPagerSpeedScroller;
import com.velvanor.app.ui.view.charts.BarGraphView;
import com.velvanor.app.ui.view.charts.DayEventCountChartsView;
import com.velvanor.app.ui.view.charts.DountChartView;
import com.velvanor.app.ui.view.charts.LandscapeStackBarChartView;
import com.velvanor.app.ui.view.charts.RegisteredCattleChartView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息/预警等
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {
    /**
     * Chart pager, assigned in initChartsView, so it stays null until charts have been built.
     */
    private ViewPager vp;
    /**
     * Update details filled in by the check_update response; set back to null when there is no
     * newer version or the response cannot be parsed.
     */
    private Map<String, String> mHashMap = null;
    /**
     * Index of the chart page on screen; written both by the auto-scroll step and by
     * onPageSelected, so an automatic step continues from the page the user swiped to.
     */
    private int current_page = 0;
    /**
     * True between ACTION_DOWN and ACTION_UP on the chart pager; while it is true, the Handler
     * skips its step.
     */
    private boolean isFoucs = false;
    /**
     * Direction of the auto-scroll; it flips at either end, so pages run forward and then backward
     * instead of wrapping.
     */
    private boolean isAdd = true;
    /**
     * Number of reminder pages; set in initTodayRemind before initTDots reads it to size the dot
     * array.
     */
    private int dots = 0;
    /**
     * Looked up and given a click listener only when the user has a farm, so it stays null
     * otherwise.
     */
    private ImageButton whole;
    /**
     * Holds the last dialog shown, either the contact dialog or the update dialog; each new dialog
     * replaces the reference.
     */
    private Dialog dialog = null;
    /**
     * Installed into vp by reflection in initChartsView; the scroll duration is switched between 0
     * while the user drags and 1000 after automatic steps.
     */
    private ViewPagerSpeedScroller mScroller = null;
    /**
     * Cleared on the first build in onCreateView, which then calls check_update; on a no-farm
     * build with the flag already false, the contact dialog is shown at once instead.
     */
    public boolean is_first_login = true;//标识是否是第一次进入登录界面
    /**
     * Root view cached across onCreateView calls, so the same tree and the data already loaded
     * into it are reused when the fragment's view is requested again.
     */
    private View main_view = null;
    /**
     * Number of chart pages; it is -1 until initChartsView runs, and the Handler moves pages only
     * when it is above 0.
     */
    private int chats_count = -1;
    /**
     * Static so that another screen can set it before this one resumes; onResume reads it and
     * resets it to 0.
     */
    public static int REFRESH = 0;//设置界面跳转回来是否需要刷新  1:需要刷新  0：不需要刷新
    /**
     * Page name passed to UMengCounts in onResume and onPause.
     */
    private final String mPageName = "HomePageFragment";

    /**
     * Message 0 advances the chart pager one page and posts itself again 8000 ms later, which
     * forms a loop that runs until removeMessages(0) is called. Message 1 re-enables the whole
     * button.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The step is skipped while the user touches the pager or when no chart pages
                // exist; nothing is posted again in that case, so the loop stays stopped until a
                // touch release or onResume posts message 0.
                if (!isFoucs && chats_count > 0) {
                    if (isAdd) {
                        current_page++;
                    } else {
                        current_page--;
                    }

                    // Bounces at the ends. With 3 pages the steps go 0, 1, 2; then 3 overflows to
                    // 1 and isAdd becomes false; then 0; then -1 becomes 1 and isAdd becomes true.
                    // The shown sequence is 0, 1, 2, 1, 0, 1, 2.
                    if (current_page > chats_count - 1) {
                        isAdd = false;
                        current_page = chats_count - 2;
                    } else if (current_page < 0) {
                        isAdd = true;
                        current_page = 1;
                    }

                    vp.setCurrentItem(current_page);
                    // The duration goes back to 1000 after each automatic step, because a touch
                    // sets it to 0.
                    mScroller.setMDuration(1000);
                    // Removing the message before posting keeps at most one message 0 pending, so
                    // the loop never runs twice as fast.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 8000);
                }
            } else if (msg.what == 1) {
                whole.setEnabled(true);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built only once; later calls skip this block and return the cached
        // main_view with whatever data it already shows.
        if (main_view == null) {
            main_view = inflater.inflate(R.layout.fragment_home_page, container, false);
            // Below API level 19, the dingbu view is hidden.
            if (SystemToolUtils.getSDKVersion() < 19)
                main_view.findViewById(R.id.dingbu).setVisibility(View.GONE);
            main_view.findViewById(R.id.check_cattle_num).setOnClickListener(this);
            // The static MainActivity.is_farm_exit flag chooses which of the two screen setups is
            // built.
            if (!MainActivity.is_farm_exit) {
                // 未加入任何牧场时的界面

                main_view.findViewById(R.id.remind_no).setVisibility(View.VISIBLE);
                ((LinearLayout) main_view.findViewById(R.id.home_bg)).setBackgroundResource(R.mipmap.home_wuquanxian);
                // On the first build, check_update decides after its response whether to show the
                // update dialog or the contact dialog; otherwise the contact dialog appears right
                // away.
                if (is_first_login) {
                    is_first_login = false;
                    check_update();
                } else {
                    dialog = new Dialog(getActivity(), R.style.CustomDialog);
                    dialog.setContentView(getCallMeView());
                    dialog.show();
                    // Tapping outside the dialog does not close it, so the user must act on its
                    // own controls.
                    dialog.setCanceledOnTouchOutside(false);
                }

            } else {
                // With a farm, the update check runs on the first build, but no contact dialog
                // follows when the version is current.
                if (is_first_login) {
                    is_first_login = false;
                    check_update();
                }
                main_view.findViewById(R.id.remind_no).setVisibility(View.GONE);
                whole = (ImageButton) main_view.findViewById(R.id.whole);
                whole.setOnClickListener(this);
                // Charts are set up here, while the reminder grid is filled later by the network
                // callback that initRemindData registers.
                refreshChartsData();
                initRemindData(main_view);
            }
        }

        // A cached view may still be attached to the container from an earlier view creation. It
        // is detached first because a view can have only one parent, and adding an attached view
        // again would throw.
        ViewGroup parent = (ViewGroup) main_view.getParent();
        if (parent != null) {
            parent.removeView(main_view);
        }
        return main_view;
    }

    /**
     * 刷新报表数据
     */
    private void refreshChartsData() {
        // getReportList is called before the static LimitsManager.is_submit flag is read. That
        // flag gates all chart display; when it is false, only the no-permission background is
        // set.
        LimitsManager.getLimitsManager(getActivity()).getReportList();
        if (LimitsManager.is_submit) {
            // Report URLs are stored per user: the preference file name is the saved phone number
            // followed by father_type_include_select, with one key for each of slots 0 to 2.
            String name = PreferenceHelper.readString(getActivity(), "app_user", "user_phone_num");
            String url = PreferenceHelper.readString(getActivity(), name + "father_type_include_select", "father_type_report_url_0");
            String url01 = PreferenceHelper.readString(getActivity(), name + "father_type_include_select", "father_type_report_url_1");
            String url02 = PreferenceHelper.readString(getActivity(), name + "father_type_include_select", "father_type_report_url_2");

            if (!StringUtils.isEmpty(url01) && StringUtils.isEmpty(url)) {
                url = PreferenceHelper.readString(getActivity(), name + "father_type_include_select", "father_type_report_url_0");
            }

            // Slots are tried in the order 0, 1, 2, and that order becomes the chart page order.
            // Empty URLs and URLs that sendNetData does not recognize add no page, and an empty
            // list makes initChartsView hide the pager.
            ArrayList<View> viewList = new ArrayList<>();
            View view;
            if (!TextUtils.isEmpty(url)) {
                view = sendNetData(url);
                if (view != null) {
                    viewList.add(view);
                }
            }

            if (!TextUtils.isEmpty(url01)) {
                view = sendNetData(url01);
                if (view != null) {
                    viewList.add(view);
                }
            }

            if (!TextUtils.isEmpty(url02)) {
                view = sendNetData(url02);
                if (view != null) {
                    viewList.add(view);
                }
            }

            initChartsView(viewList);
        } else {
            ((LinearLayout) main_view.findViewById(R.id.home_bg)).setBackgroundResource(R.mipmap.home_wuquanxian);
        }
    }

    /**
     * 根据参数返回相应的View
     */
    private View sendNetData(String url) {

        View view = null;

        // The URL text after its first 15 characters is compared with five known report names.
        // Each match inflates a layout and hands the full URL to that chart view's updateHttpData;
        // any other URL returns null, which refreshChartsData drops.
        if (url.substring(15).equals("get_app_report_cattleNumbers")) {
            view = View.inflate(getActivity(), R.layout.view_cow_statistics, null);
            DountChartView dountChartView = (DountChartView) view.findViewById(R.id.cattle_type_chart);

            // The donut chart is the one chart here that also receives the activity.
            dountChartView.updateHttpData(url, getActivity());
        } else if (url.substring(15).equals("get_app_report_spermHeatStatistical")) {
            view = View.inflate(getActivity(), R.layout.view_week_heat_oes, null);
            BarGraphView barGraphView = (BarGraphView) view.findViewById(R.id.bar_graph_first);
            barGraphView.updateHttpData(url);

        } else if (url.substring(15).equals("get_app_report_pregnancyThan")) {
            view = View.inflate(getActivity(), R.layout.view_pregnancy_ratio, null);
            LandscapeStackBarChartView barGraphView = (LandscapeStackBarChartView) view.findViewById(R.id.cattle_pregnancy_proportion);
            barGraphView.updateHttpData(url);

        }else if (url.substring(15).equals("registeredCattleStatistics")){ //新注册的牛只
            view = View.inflate(getActivity(),R.layout.charts_registered_cattle,null);
            RegisteredCattleChartView registeredCattleChartView = (RegisteredCattleChartView) view.findViewById(R.id.registered_cattle_chart);
            registeredCattleChartView.updateHttpData(url,getActivity());

        }else if (url.substring(15).equals("cattleEventStatistics")){  //当前日期所有牛的情况
            view = View.inflate(getActivity(),R.layout.day_event_count_charts_view,null);
            DayEventCountChartsView dayEventCountChartsView = (DayEventCountChartsView) view.findViewById(R.id.day_event_count_view);

            // This chart also receives today's date formatted as yyyy-MM-dd.
            dayEventCountChartsView.updateHttpData(url, TimeUtil.getDataTime("yyyy-MM-dd"));
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Starts page tracking under mPageName; onPause ends it.
        UMengCounts.onPageStart(mPageName);

        //如果已加入牧场   首页添加各种消息的数据加载
        if (MainActivity.is_farm_exit) {

            // Reminders are requested again on every resume while the user has a farm, separately
            // from the chart handling below.
            refreshData();

            // When REFRESH is 1, the chart pager is rebuilt from the stored URLs. removeMessages
            // first cancels the old loop, and initChartsView restarts it only if more than one
            // page results. The flag is then reset, so later resumes only restart the timer.
            if (REFRESH == 1) {  //判断是否需要刷新

                LimitsManager.getLimitsManager(getActivity()).getReportList();
                if (LimitsManager.is_submit) {

                    handler.removeMessages(0);

                    refreshChartsData();

                }
                REFRESH = 0;
            } else {
                // Otherwise the existing pager is kept, and auto-scroll resumes 8 seconds later
                // after onPause stopped it.
                LimitsManager.getLimitsManager(getActivity()).getReportList();
                if (LimitsManager.is_submit) {

                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 8000);
                }
            }

        }
    }

    //活动间通信的广播接受者

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A DATA_REFRESH broadcast reloads only the reminder grid, not the charts.
            String action = intent.getAction();
            if (action.equals("DATA_REFRESH")) {
                refreshData();
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered on the hosting activity here and unregistered in onDestroy.
        // Broadcasts are therefore received for the whole life of the fragment, not only while it
        // is resumed.
        super.onCreate(savedInstanceState);
        // 注册广播接受者
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("DATA_REFRESH"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消广播注册
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // main_view must already exist, because the reminder callback looks up its pager and dot
        // views inside this view.
        initRemindData(main_view);

    }

    /**
     * 初始化报表界面
     */
    private void initChartsView(final ArrayList<View> viewList) {
        // Each call rebuilds the chart pager from scratch: a new adapter, a new scroller and new
        // listeners, with current_page reset to 0.
        vp = (ViewPager) main_view.findViewById(R.id.charts_viewpager);
        final LinearLayout home_bg = (LinearLayout) main_view.findViewById(R.id.home_bg);
        home_bg.setEnabled(false);
        if (viewList != null && viewList.size() != 0) {
            home_bg.setBackgroundResource(R.mipmap.home_bg);
            vp.setVisibility(View.VISIBLE);
            ViewPagerAdapter vpAdapter = new ViewPagerAdapter(viewList);
            vp.setAdapter(vpAdapter);
            // ViewPager keeps its scroller in a private field named mScroller. Reflection swaps in
            // ViewPagerSpeedScroller so the duration can be set. If the lookup or the set fails,
            // the stack trace is printed and the pager keeps its own scroller.
            try {
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);

                mScroller = new ViewPagerSpeedScroller(vp.getContext(), new AccelerateInterpolator());

                mField.set(vp, mScroller);

            } catch (Exception e) {
                e.printStackTrace();
            }

            current_page = 0;
            vp.setCurrentItem(current_page);

            // Pressing stops auto-scroll and sets the duration to 0 so that manual swipes are not
            // slowed; releasing restarts the 8 second countdown. Returning false lets the pager
            // still handle the swipe itself.
            vp.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isFoucs = true;
                        mScroller.setMDuration(0);
                        handler.removeMessages(0);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isFoucs = false;
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 8000);
                    }
                    return false;
                }
            });

            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Manual swipes update current_page, so the next automatic step continues from
                    // the page the user left.
                    current_page = position;

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Auto-scroll starts only with two or more pages; a single chart stays still.
            chats_count = viewList.size();
            if (chats_count > 1) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 8000);
            }
        } else {
            // With no charts, the loop is cancelled when is_submit holds, and the pager is hidden
            // behind the no-permission background.
            LimitsManager.getLimitsManager(getActivity()).getReportList();
            if (LimitsManager.is_submit) {
                handler.removeMessages(0);
            }
            home_bg.setBackgroundResource(R.mipmap.home_wuquanxian);
            vp.setVisibility(View.GONE);
        }
    }

    //弹出确认电话Dialog
    private View getCallMeView() {
        // Inflated without a parent, because Dialog.setContentView attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_is_no_farmid, null);
        return view;
    }


    // 检查版本更新

    public void check_update() {
        // Sends product_type=android to the version endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put("product_type", "android");
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_get_product_pub_version, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // The local version code and the server's dev_version are compared as integers.
                // For example, local 40 and server 41 bring up the update dialog, while 41 and 41
                // do not.
                int version_name = SystemToolUtils.getAppVersionCode(getContext());//本地的
                mHashMap = new HashMap<>();
                try {
                    mHashMap.put("user_version", jsonObject.getString("user_version"));
                    mHashMap.put("pub_time", jsonObject.getString("pub_time"));
                    mHashMap.put("download_url", jsonObject.getString("download_url"));
                    mHashMap.put("version_desc", jsonObject.getString("version_desc"));
                    // The download file name is built from dev_version, so a dev_version of 41
                    // gives amnc_app41.apk.
                    mHashMap.put("name", "amnc_app" + jsonObject.getString("dev_version") + ".apk");
                    if (mHashMap != null) {
                        int serviceCode = jsonObject.getInt("dev_version");//服务的
                        if (serviceCode > version_name) {
                            dialog = new Dialog(getActivity(), R.style.CustomDialog);
                            dialog.setContentView(getUpdateView(jsonObject.getBoolean("is_enforced")));
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                        } else {
                            // With no newer version, the stored update details are dropped, and a
                            // user without a farm sees the contact dialog here instead of in
                            // onCreateView.
                            mHashMap = null;
                            if (!MainActivity.is_farm_exit) {
                                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                dialog.setContentView(getCallMeView());
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Any missing field in the response raises JSONException, which clears the
                    // update details and shows no dialog at all.
                    mHashMap = null;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so on a first build without a farm neither the update
            // dialog nor the contact dialog appears.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }


    //弹出更新框Dialog
    private View getUpdateView(boolean is_enforced) {
        // Inflated without a parent, because the dialog attaches it through setContentView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_cattle_num://搜索
                // Search opens only for users in a farm; others get a toast.
                if (MainActivity.is_farm_exit) {
                    Intent intent = new Intent(getActivity(), SearchCowActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(getContext(), "还没有所属牧场！");
                }
                break;
            case R.id.ok_call_me:
                // ACTION_CALL dials directly. Starting it throws when the call permission is
                // missing, and the exception is caught and shown as a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showShortToast(getContext(), "没有拨打电话的权限!");
                }
                break;
        }
    }

    /**
     * Asks the server, with the saved user token, for the status of a farm application.
     * returnStatus 500 shows a failure toast. A returnMessage whose success is true opens the
     * status screen with the application's fields passed as extras; anything else opens the
     * create-farm screen.
     */
    private void goCreateFarm() {

        Map<String, String> map = new HashMap<String, String>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_getApplyFarmStatus, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String returnStatus = jsonObject.getString("returnStatus");
                    if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject js = jsonObject.getJSONObject("returnMessage");
                        if (js.getString("success").equals("true")) {
                            Intent checked_mint_cattle_intent = new Intent(getActivity(), LookCreateFarmStatusActivity.class);
                            checked_mint_cattle_intent.putExtra("pasture_name", js.getString("farmName"));
                            checked_mint_cattle_intent.putExtra("pasture_g", js.getString("guiMo"));
                            checked_mint_cattle_intent.putExtra("pasture_user", js.getString("bossName"));
                            checked_mint_cattle_intent.putExtra("pasture_need", js.getString("xuQiu"));
                            checked_mint_cattle_intent.putExtra("province", js.getString("shenfen"));
                            checked_mint_cattle_intent.putExtra("region", js.getString("quYu"));
                            checked_mint_cattle_intent.putExtra("address", js.getString("address"));
                            checked_mint_cattle_intent.putExtra("status", js.getString("status"));
                            getActivity().startActivity(checked_mint_cattle_intent);
                        } else {
                            Intent create_mint_cattle_intent = new Intent(getActivity(), CreateFarmActivity.class);
                            getActivity().startActivity(create_mint_cattle_intent);
                        }
                    }
                } catch (JSONException e) {
                    // A missing field raises JSONException, which is only printed, so no screen
                    // opens.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Listener for the reminder pager; only page selection is used, to move the highlighted dot.
     */
    ViewPager.OnPageChangeListener todayPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setDCurDot(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Index of the dot currently disabled, which marks the reminder page on screen.
     */
    private int today_remind_currentIndex;
    /**
     * Dot images taken from the children of today_remind_dot by initTDots.
     */
    private ImageView[] today_remind_dots;

    /**
     * Uses the first dots children of the layout as dot images, so it relies on the layout holding
     * at least that many ImageView children. All are enabled, shown and tagged with their index,
     * and dot 0 is then disabled to mark page 0 as current.
     */
    private void initTDots(LinearLayout ll) {
        today_remind_dots = new ImageView[dots];

        // 循环取得小点图片
        for (int i = 0; i < dots; i++) {
            today_remind_dots[i] = (ImageView) ll.getChildAt(i);
            today_remind_dots[i].setEnabled(true);
            today_remind_dots[i].setVisibility(View.VISIBLE);
            today_remind_dots[i].setTag(i);
        }

        today_remind_currentIndex = 0;
        today_remind_dots[today_remind_currentIndex].setEnabled(false);
    }

    /**
     * 设置当前的引导页
     */
    private void setDCurDot(int positon) {
        // Out-of-range positions and reselecting the current page are ignored. Otherwise the new
        // dot is disabled and the old one re-enabled, which keeps exactly one dot disabled.
        if (positon < 0 || positon > dots - 1 || today_remind_currentIndex == positon) {
            return;
        }
        today_remind_dots[positon].setEnabled(false);
        today_remind_dots[today_remind_currentIndex].setEnabled(true);

        today_remind_currentIndex = positon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from a started activity rebuilds the charts, whatever the request or result
        // code.
        refreshChartsData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //设置触摸事件拦截  让viewpager滑动的时候  底部的控件不动
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //此处必须返回ture，作用是把事件消费掉，不让子控件再次获得事件
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The auto-scroll message is removed while paused so that pages do not move off screen;
        // onResume posts it again.
        if (MainActivity.is_farm_exit) {
            LimitsManager.getLimitsManager(getActivity()).getReportList();
            if (LimitsManager.is_submit) {
                handler.removeMessages(0);
            }

        }
        // Ends the page tracking started in onResume.
        UMengCounts.onPageEnd(mPageName);
    }

    /*************************************************************提醒*********************************/
    private void initRemindData(final View phoneText) {
        // Requests today's reminder counts with the saved user token; the response fills the
        // reminder pager inside main_view.
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_getRemindContent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String returnStatus = jsonObject.getString("returnStatus");
                    if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {

                        // Categories are added in the fixed order of the keys read below, and only
                        // when present, so absent ones leave no gap in the grid.
                        ArrayList<TodayRemindGridViewItem> todayRemindGridViewItemList = new ArrayList<>();
                        JSONObject objectJson = jsonObject.getJSONObject("returnMessage");

                        String remindHeat = objectJson.getString("remindHeat");
                        // The true total is passed to MainActivity before the clamp. A count of 0
                        // is then raised to 1 so that the percent division in
                        // addTodayRemindGridViewItem never divides by zero.
                        int count = objectJson.getInt("totalNumber");
                        ((MainActivity) getActivity()).setCurrent_remind_num(count);
                        if (count == 0) count = 1;
                        // A JSON null comes back from getString as the text null, so such
                        // categories are left out.
                        if (!remindHeat.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindHeat, R.string.heat, count));
                        }

                        String remindPD = objectJson.getString("remindPD");
                        if (!remindPD.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindPD, R.string.pregnancy_examination, count));
                        }

                        String remindDryMilk = objectJson.getString("remindDryMilk");
                        if (!remindDryMilk.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindDryMilk, R.string.drymilk, count));
                        }

                        String remindCalving = objectJson.getString("remindCalving");
                        if (!remindCalving.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindCalving, R.string.calving, count));
                        }

                        String remindWeaning = objectJson.getString("remindWeaning");
                        if (!remindWeaning.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindWeaning, R.string.weaning, count));
                        }

                        String remindAbortion = objectJson.getString("remindAbortion");
                        if (!remindAbortion.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindAbortion, R.string.abortion, count));
                        }

                        String remindTransFer = objectJson.getString("remindTransFer");
                        if (!remindTransFer.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindTransFer, R.string.tone_group, count));
                        }

                        String remindActivityError = objectJson.getString("remindActivityError");
                        if (!remindActivityError.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindActivityError, R.string.remind_activity_error, count));
                        }

                        String remindAmountMilkError = objectJson.getString("remindAmountMilkError");
                        if (!remindAmountMilkError.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(remindAmountMilkError, R.string.remind_amount_milk_error, count));
                        }

                        String synchronizationInsemination = objectJson.getString("synchronizationInsemination");
                        if (!synchronizationInsemination.equals("null")) {
                            todayRemindGridViewItemList.add(addTodayRemindGridViewItem(synchronizationInsemination, R.string.remind_synchronizationInsemination, count));
                        }

                        // Built only after all ten keys were read, so a single missing key
                        // prevents any grid from being built.
                        initTodayRemind(phoneText, todayRemindGridViewItemList);

                    }
                } catch (JSONException e) {
                    // A missing key or a malformed returnMessage ends here and shows the network
                    // failure toast, and no grid is built from this response.
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Each reminder value is itself JSON text holding a number field stored as a string. The
     * percent is num*100/count in integer math: 3 of 8 gives 300/8 = 37. If the text is not valid
     * JSON, the item keeps its name but its number and percent are never set.
     */
    private TodayRemindGridViewItem addTodayRemindGridViewItem(String remind, int name_id, int count) {
        TodayRemindGridViewItem todayRemindGridViewItem = new TodayRemindGridViewItem();
        try {
            todayRemindGridViewItem.setName(getString(name_id));
            JSONObject js = new JSONObject(remind);
            int num = Integer.parseInt(js.getString("number"));
            todayRemindGridViewItem.setNumber(num);

            todayRemindGridViewItem.setPercent(num * 100 / count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return todayRemindGridViewItem;
    }

    /**
     * Lays out reminder items three to a page, using either one plain grid or a pager with dots.
     */
    private void initTodayRemind(final View view, final ArrayList<TodayRemindGridViewItem> todayRemindGridViewItemList) {
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.today_remind_dot);

        final ViewPager today_remind_vp = (ViewPager) view.findViewById(R.id.viewpager_today_remind);

        // With no items, both the pager and the dot row are hidden.
        if (todayRemindGridViewItemList.size() <= 0) {
            today_remind_vp.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);

        } else {
            // Pages of three items, rounded up: 7 items give 7/3 = 2, plus 1 for the remainder, so
            // 3 pages.
            int viewPageNumber = todayRemindGridViewItemList.size() / 3 + (todayRemindGridViewItemList.size() % 3 != 0 ? 1 : 0);
            // A single page skips the pager and dots and adds one grid straight into
            // today_remind_view. Tapping an item stores its name in MainActivity and switches to
            // tab 1.
            if (viewPageNumber == 1) {
                today_remind_vp.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                RelativeLayout today_remind_rl = (RelativeLayout) view.findViewById(R.id.today_remind_view);
                TodayRemindAdapter todayRemindDataAdapter = new TodayRemindAdapter(getContext(), todayRemindGridViewItemList);
                View todayView = LayoutInflater.from(getContext()).inflate(R.layout.today_remind_gridview, null);
                GridView gridView = (GridView) todayView.findViewById(R.id.gridview);
                gridView.setAdapter(todayRemindDataAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        ((MainActivity) getActivity()).setCurrent_remind_position(todayRemindGridViewItemList.get(position).getName());
                        ((MainActivity) getActivity()).setCurrentTabPage(1);

                    }
                });
                //将GridView加入布局
                today_remind_rl.addView(todayView);

            } else {
                // dots must be set before initTDots, which sizes the dot array from it.
                dots = viewPageNumber;

                final List<View> today_remind_views = new ArrayList<View>();


                today_remind_vp.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < viewPageNumber; i++) {
                    TodayRemindAdapter todayRemindDataAdapter;
                    // The last page takes whatever remains: with 7 items, the pages cover indexes
                    // 0 to 3, 3 to 6 and 6 to 7.
                    if (i == viewPageNumber - 1) {
                        todayRemindDataAdapter = new TodayRemindAdapter(getContext(), todayRemindGridViewItemList.subList(i * 3, todayRemindGridViewItemList.size()));
                    } else {
                        todayRemindDataAdapter = new TodayRemindAdapter(getContext(), todayRemindGridViewItemList.subList(i * 3, (i + 1) * 3));
                    }
                    View todayView = LayoutInflater.from(getContext()).inflate(R.layout.today_remind_gridview, null);
                    GridView gridView = (GridView) todayView.findViewById(R.id.gridview);
                    // The tag stores the page index so the click handler can map a grid position
                    // back to the full list: page 1, position 2 gives item 1*3+2 = 5.
                    gridView.setTag(i);
                    gridView.setAdapter(todayRemindDataAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            int index = (int) adapterView.getTag();
                            ((MainActivity) getActivity()).setCurrent_remind_position(todayRemindGridViewItemList.get(index * 3 + position).getName());
                            ((MainActivity) getActivity()).setCurrentTabPage(1);

                        }
                    });
                    //将View加入集合中。
                    today_remind_views.add(todayView);
                }

                // One grid view per page, in page order, so that pager position matches the tag
                // index.
                ViewPagerAdapter todayRemindViewPagerAdapter = new ViewPagerAdapter(today_remind_views);
                //设置Adapter
                today_remind_vp.setAdapter(todayRemindViewPagerAdapter);
                //绑定回调
                today_remind_vp.setOnPageChangeListener(todayPageChange);
                // Dots are reset to page 0 after the new adapter is set.
                this.initTDots(linearLayout);

            }
        }
    }
/**************************************************消息提醒结束******************************************************************************/
}
