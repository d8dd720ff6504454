/*
 * Builds the home screen: an auto-playing image banner, a grid of today's reminder counts fetched
 * from the server, a grid of favourite reports kept in a per-user local database, and a prompt to
 * create a farm when the user has none. onCreateView inflates the view once and runs all setup in
 * that first pass. The banner shares its page index and direction flags between the timer handler,
 * the touch listener and the page listener. Reminders reload when the application-held handler
 * receives UPDATA_REMIND, and favourites reload when the chart selector returns. A version check
 * on the first pass decides whether an update dialog or the no-farm dialog appears.
 */
package com.velvanor.app.ui.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.ObjectClass.TodayRemindGridViewItem;
import com.velvanor.app.base.common.AmncApplication;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.base.uitls.UpdateManager;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.app.ui.activity.home.ChartSelectActivity;
import com.velvanor.app.ui.activity.home.SearchCowActivity;
import com.velvanor.app.ui.activity.mine.CreateFarmActivity;
import com.velvanor.app.ui.activity.mine.LookCreateFarmStatusActivity;
import com.velvanor.app.ui.activity.statistics.AbnormalIndexActivity;
import com.velvanor.app.ui.activity.statistics.AllChartsActivity;
import com.velvanor.app.ui.activity.statistics.DetectionRatioOfPregnancyAndPregnancyActivity;
import com.velvanor.app.ui.activity.statistics.ExpertReportActivity;
import com.velvanor.app.ui.activity.statistics.IndexAnalysisActivity;
import com.velvanor.app.ui.activity.statistics.LineChartMilkAmountActivity;
import com.velvanor.app.ui.activity.statistics.PastureIndexActivity;
import com.velvanor.app.ui.activity.statistics.PregnancyThanActivity;
import com.velvanor.app.ui.activity.statistics.RegisteredCowStatisticsActivity;
import com.velvanor.app.ui.activity.statistics.RemindStatisticsActivity;
import com.velvanor.app.ui.activity.statistics.ReportCattleNumbersActivity;
import com.velvanor.app.ui.activity.statistics.ReproductiveIndicatorActivity;
import com.velvanor.app.ui.activity.statistics.SpermHeatStatisticalChartActivity;
import com.velvanor.app.ui.activity.statistics.WorkPlanActivity;
import com.velvanor.app.ui.activity.statistics.WorkStatisticsActivity;
import com.velvanor.app.ui.adapter.HomeBannerAdapter;
import com.velvanor.app.ui.adapter.HomeChartAdapter;
import com.velvanor.app.ui.adapter.HomeRemindAdapter;
import com.velvanor.app.ui.control.ViewPagerSpeedScroller;
import com.velvanor.app.ui.view.HomeGridView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragmentNew extends Fragment implements View.OnClickListener {
    /**
     * CHART_LIST is the bundle key for the favourite list and CHART_DATA the intent extra that
     * carries that bundle when the chart selector is opened.
     */
    public static final String CHART_LIST = "chart_list";
    public static final String CHART_DATA = "chart_data";
    /**
     * Banner pages, fixed at three; the size sets both the page count used by auto-play and the
     * number of indicator dots.
     */
    private static ArrayList<Integer> mImageIds = new ArrayList<>();// 广告栏图片

    static {
        mImageIds.add(R.mipmap.home_banner04);
        mImageIds.add(R.mipmap.banner_lianniu);
        mImageIds.add(R.mipmap.banner_jibuqi);
    }

    /**
     * Tile backgrounds handed to the reminder adapter: 19 entries in a fixed order, with repeats.
     */
    private static ArrayList<Integer> mRemindBackground = new ArrayList<>();
    /**
     * Intent extra key under which the tapped reminder's name is passed to RemindActivity.
     */
    public static String REMIND_NAME = "remind_name";
    /**
     * Message code that makes the application-held remind handler reload the reminder counts.
     */
    public static final int UPDATA_REMIND = 100;
    /**
     * Request code for the chart selector; onActivityResult reloads favourites only when this code
     * comes back with RESULT_OK.
     */
    public static int UP_CHART = 10;

    static {
        mRemindBackground.add(R.mipmap.tx_01_01);
        mRemindBackground.add(R.mipmap.tx_01_02);
        mRemindBackground.add(R.mipmap.tx_01_03);
        mRemindBackground.add(R.mipmap.tx_01_04);
        mRemindBackground.add(R.mipmap.tx_01_02);
        mRemindBackground.add(R.mipmap.tx_01_03);
        mRemindBackground.add(R.mipmap.tx_01_04);
        mRemindBackground.add(R.mipmap.tx_01_01);
        mRemindBackground.add(R.mipmap.tx_01_03);
        mRemindBackground.add(R.mipmap.tx_01_04);
        mRemindBackground.add(R.mipmap.tx_01_02);
        mRemindBackground.add(R.mipmap.tx_01_03);
        mRemindBackground.add(R.mipmap.tx_01_01);
        mRemindBackground.add(R.mipmap.tx_01_02);
        mRemindBackground.add(R.mipmap.tx_01_03);
        mRemindBackground.add(R.mipmap.tx_01_04);
        mRemindBackground.add(R.mipmap.tx_01_03);
        mRemindBackground.add(R.mipmap.tx_01_02);
        mRemindBackground.add(R.mipmap.tx_01_01);
    }

    public Handler mHandler;
    /**
     * Set by reflection in initBannerViewPager and stays null if that fails; the timer handler and
     * the touch listener both set its duration.
     */
    private ViewPagerSpeedScroller mScroller = null;
    private View mMainView; // 主视图
    /**
     * True while a finger is down on the banner; the timer handler skips its step while it is set.
     */
    private boolean isFocus = false;
    private ViewPager mBannerVp; // 顶部广告Viewpager
    /**
     * -1 until initBannerViewPager sets it to the image count; the timer handler does nothing
     * while it is not positive.
     */
    private int mChatsCount = -1; // 顶部广告数量
    /**
     * Auto-play direction: true steps to higher pages, false to lower ones.
     */
    private boolean isAdd = true; // ViewPager是否向后滑动,false 则为向前滑动
    /**
     * Shared page index; auto-play steps it and the page listener overwrites it after manual
     * swipes.
     */
    private int mCurrentBannerPager = 0; // 顶部广告当前项
    private ArrayList<TodayRemindGridViewItem> mRemindList = new ArrayList<>(); // 今日提醒List
    private HomeGridView mChartGridView;
    private HomeRemindAdapter mRemindAdapter;
    private HomeChartAdapter mChartadapter;
    private String mToken;
    private AmncDataBase mDb;
    /**
     * Drives banner auto-play: each message 0 moves one page and re-posts itself 8 seconds later,
     * so one pending message keeps the loop going. The direction flips at the ends, so pages
     * bounce instead of wrapping; with 3 images and a start at page 0 the pages go 1, 2, 1, 0, 1,
     * 2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!isFocus) {
                    if (mChatsCount > 0) {
                        if (isAdd) {
                            mCurrentBannerPager++;
                        } else {
                            mCurrentBannerPager--;
                        }
                        // Overshooting the last page reverses direction and lands one before it
                        // (mChatsCount - 2). Undershooting zero goes forward to page 1. For 3
                        // images, index 3 becomes 1 and index -1 becomes 1.
                        if (mCurrentBannerPager > mChatsCount - 1) {
                            isAdd = false;
                            mCurrentBannerPager = mChatsCount - 2;
                        } else if (mCurrentBannerPager < 0) {
                            isAdd = true;
                            mCurrentBannerPager = 1;
                        }
                        mBannerVp.setCurrentItem(mCurrentBannerPager);
                        mScroller.setMDuration(1000);
                        // Removing before re-posting keeps at most one pending message 0, so the
                        // loop and the touch listener never stack timers.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 8000);
                    }
                }
            }
        }
    };
    /**
     * Favourite reports behind the chart grid and its click lookups. initChartData and
     * onActivityResult replace this reference rather than only refilling it, so anything holding
     * the old list sees stale data.
     */
    private ArrayList<ReportSonGridViewItem> reportSonGridViewItems = new ArrayList<>();
    private final String mPageName = "HomePageFragment";
    /**
     * Lets only the first build of the view run the version check.
     */
    private boolean isFirstLogin = true;
    /**
     * Filled from the version response and handed to UpdateManager. Null when no newer version
     * exists or the response lacks a field.
     */
    private Map<String, String> mUpdateMap = null;
    /**
     * The dialog shown most recently, whether the update dialog or the no-farm dialog; onClick
     * cancels or dismisses whichever one it holds.
     */
    private Dialog dialog = null;

    /**
     * 主页面初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused, so every setup step in this block runs once per
        // fragment instance; later calls return the same view.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_home_page_new,
                    container, false);
            // The token is read once and sent with reminder requests; goCreateFarm reads its own
            // copy at click time.
            mToken = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
            String userId = PreferenceHelper.readString(getActivity(), "app_user", "user_phone_num");
            // The local database is opened per user phone number and stores the favourite charts.
            mDb = AmncDataBase.getDb(getActivity(), userId);
            ImageView searchView = (ImageView) mMainView.findViewById(R.id.home_search_ig);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static MainActivity.is_farm_exit flag is read at click time, so a farm
                    // created later enables search without rebuilding the view.
                    if (MainActivity.is_farm_exit) {
                        Intent intent = new Intent(getActivity(), SearchCowActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(getContext(), "还没有所属牧场！");
                    }
                }
            });
            // The search icon is hidden when the "app_cattledetail" item is not permitted for this
            // user.
            if(!LimitsManager.getLimitsManager(getActivity()).isShowItem("app_cattledetail")){
                searchView.setVisibility(View.GONE);
            }
            initBannerViewPager();
            LinearLayout noFarmLl = (LinearLayout) mMainView.findViewById(R.id.no_farmid_ll);
            LinearLayout showFarmLl = (LinearLayout) mMainView.findViewById(R.id.farmid_show_ll);
            mMainView.findViewById(R.id.no_farmid_create_bt).setOnClickListener(this);
            mMainView.findViewById(R.id.no_farmid_call_worker_ll).setOnClickListener(this);
            // Without a farm only the prompt panel shows and reminders and charts are never
            // loaded. On the first pass the no-farm dialog is left to checkUpdate, which shows it
            // only when no newer version is offered, so both dialogs never open together.
            if (!MainActivity.is_farm_exit) {
                noFarmLl.setVisibility(View.VISIBLE);
                showFarmLl.setVisibility(View.GONE);
                if (isFirstLogin) {
                    isFirstLogin = false;
                    checkUpdate();
                } else {
                    dialog = new Dialog(getActivity(), R.style.CustomDialog);
                    dialog.setContentView(getCallMeView());
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                }
            } else {
                if (isFirstLogin) {
                    isFirstLogin = false;
                    checkUpdate();
                }
                noFarmLl.setVisibility(View.GONE);
                showFarmLl.setVisibility(View.VISIBLE);
                // Reminders and charts load only when a farm exists; their requests use the token
                // read above.
                initRemindData();
                initChartView();
                AmncApplication application = (AmncApplication) getActivity().getApplication();
                // The application keeps this handler so other screens can post UPDATA_REMIND and
                // make this fragment reload its counts; other message codes are ignored.
                application.setRemindHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == UPDATA_REMIND) {
                            initRemindData();
                        }
                    }
                });

            }
        }

        // A reused view may still be attached to the container from an earlier call. It is
        // detached first because a view that already has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    /**
     * Asks the server for the latest Android release and compares its dev_version with the
     * installed version code. For example, server 42 against installed 40 opens the update dialog,
     * while 40 or lower opens nothing or, when there is no farm, the no-farm dialog. Any missing
     * field raises JSONException, which clears mUpdateMap and shows no dialog; a network error is
     * ignored.
     */
    private void checkUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("product_type", "android");
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_get_product_pub_version, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int versionCode = SystemToolUtils.getAppVersionCode(getContext());
                mUpdateMap = new HashMap<>();
                try {
                    mUpdateMap.put("user_version", jsonObject.getString("user_version"));
                    mUpdateMap.put("pub_time", jsonObject.getString("pub_time"));
                    mUpdateMap.put("download_url", jsonObject.getString("download_url"));
                    mUpdateMap.put("version_desc", jsonObject.getString("version_desc"));
                    // The download file name is built from dev_version; version 42 gives
                    // "amnc_app42.apk".
                    mUpdateMap.put("name", "amnc_app" + jsonObject.getString("dev_version") + ".apk");
                    if (mUpdateMap != null) {
                        int serviceCode = jsonObject.getInt("dev_version");
                        if (serviceCode > versionCode) {
                            dialog = new Dialog(getActivity(), R.style.CustomDialog);
                            dialog.setContentView(getUpdateView(jsonObject.getBoolean("is_enforced")));
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                        } else {
                            mUpdateMap = null;
                            if (!MainActivity.is_farm_exit) {
                                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                dialog.setContentView(getCallMeView());
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    mUpdateMap = null;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }

    /**
     * Builds the update dialog body, showing version_desc as scrollable text. A forced update
     * hides the "next time" and close controls so only update-now remains. Either way "true" or
     * "false" is stored under "is_enforced" in mUpdateMap for UpdateManager, so this must run
     * after mUpdateMap is filled.
     */
    private View getUpdateView(boolean is_enforced) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        view.findViewById(R.id.dialog_update_now_tv).setOnClickListener(this);
        String content = mUpdateMap.get("version_desc");
        TextView textView = (TextView) view.findViewById(R.id.update_contant);
        textView.setText(content);
        view.findViewById(R.id.no_farmid_close_iv).setOnClickListener(this);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (is_enforced) {
            mUpdateMap.put("is_enforced", "true");
            view.findViewById(R.id.dialog_update_next_time_tv).setVisibility(View.GONE);
            view.findViewById(R.id.no_farmid_close_iv).setVisibility(View.GONE);
        } else {
            mUpdateMap.put("is_enforced", "false");
            view.findViewById(R.id.dialog_update_next_time_tv).setOnClickListener(this);
            view.findViewById(R.id.no_farmid_close_iv).setOnClickListener(this);
        }
        return view;
    }

    /**
     * Builds the no-farm dialog body. Its close, create and call controls all go to onClick, which
     * closes the dialog through the dialog field.
     */
    private View getCallMeView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_is_no_farmid, null);
        view.findViewById(R.id.no_farmid_close_iv).setOnClickListener(this);
        view.findViewById(R.id.no_farmid_create_bt_dialog).setOnClickListener(this);
        view.findViewById(R.id.no_farmid_call_worker_ll_dialog).setOnClickListener(this);
        return view;
    }


    /**
     * 初始化Banner ViewPager
     */
    private void initBannerViewPager() {
        // The adapter gets the static image list, so the page count matches the dot count built
        // below.
        mBannerVp = (ViewPager) mMainView.findViewById(R.id.home_banner_viewpager);
        HomeBannerAdapter adapter = new HomeBannerAdapter(getActivity(), mImageIds);
        mBannerVp.setAdapter(adapter);
        // Replaces ViewPager's private mScroller field with a ViewPagerSpeedScroller so this class
        // can set its duration. If reflection fails the pager keeps its own scroller and mScroller
        // stays null.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new ViewPagerSpeedScroller(mBannerVp.getContext(), new AccelerateInterpolator());
            mField.set(mBannerVp, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurrentBannerPager = 0;
        mBannerVp.setCurrentItem(mCurrentBannerPager); // 初始位置
        // 当点击在ViewPager上是触摸事件
        mBannerVp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press pauses auto-play and drops any pending step; release or cancel resumes
                // it after a full 8-second wait. Returning false lets the pager still handle the
                // drag itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFocus = true;
                    mScroller.setMDuration(0);
                    handler.removeMessages(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isFocus = false;
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 8000);
                }
                return false;
            }
        });

        // 从底部白色的点初始化顶部广告的指点位置
        LinearLayout linearLayout = (LinearLayout) mMainView.findViewById(R.id.home_banner_viewpager_dot_ll);

        // 底部的点为imageviews
        final ImageView[] imageViews = new ImageView[mImageIds.size()];

        /**
         * 轮播点的图片
         */
        for (int i = 0; i < mImageIds.size(); i++) {
            // One dot per banner image, all using the same selector drawable; the enabled state
            // marks the current page.
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.select_home_banner);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.rightMargin = UnitUtil.dip2px(getActivity(), 6);
            imageView.setLayoutParams(layoutparams);
            // Only the first dot starts enabled, matching the initial page 0.
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }

            imageViews[i] = imageView;

            linearLayout.addView(imageView);
        }

        // ViewPage滑动监听
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 底部白色点对应的位置
             */
            @Override
            public void onPageSelected(int position) {
                // Copying the swiped-to page into the shared index lets auto-play continue from
                // where the user left off, not from its own last step.
                mCurrentBannerPager = position;
                // Exactly one dot is enabled, the one at the selected position; every other dot is
                // disabled and centred.
                for (int i = 0; i < imageViews.length; i++) {

                    if (position == i) {
                        imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        imageViews[i].setEnabled(true);
                    } else {
                        imageViews[i].setScaleType(ImageView.ScaleType.CENTER);
                        imageViews[i].setEnabled(false);
                    }
                }

            }
        };

        // 自动轮播
        mChatsCount = mImageIds.size();
        // Auto-play starts only with two or more images, and its first step comes 8 seconds after
        // setup.
        if (mChatsCount > 1) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 8000);
        }
        // The listener is added after the dots exist, since it reads the final imageViews array.
        mBannerVp.addOnPageChangeListener(listener);
    }


    /**
     * 初始化今日提醒 GridView 及Adapter
     */
    private void initRemindView() {
        mRemindBackground.subList(0, mRemindList.size());
        final HomeGridView remindGriView = (HomeGridView) mMainView.findViewById(R.id.home_remind_gv);
        // The adapter gets the whole background list and the current reminder list; the grid gets
        // a new adapter on every reload.
        mRemindAdapter = new HomeRemindAdapter(getActivity(), mRemindList, mRemindBackground);
        remindGriView.setNumColumns(4); // 列数:4
        remindGriView.setAdapter(mRemindAdapter);
        remindGriView.setExpanded(true);
        remindGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRemindAdapter != null) {
                    // The adapter item is cast to an int index into mRemindList; -1 means no
                    // reminder and opens nothing.
                    int item = (int) mRemindAdapter.getItem(position);
                    if (item != -1) {
                        String chooseItem = mRemindList.get(item).getName();
                        Intent intent = new Intent(getActivity(), RemindActivity.class);
                        intent.putExtra(REMIND_NAME, chooseItem);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 初始化今日提醒数据
     */
    private void initRemindData() {

        // Requested codes come from the user's permitted home reminders. With none, no request is
        // sent and the current tiles stay as they are.
        List<String> remindKeys = LimitsManager.getLimitsManager(getActivity()).getHomeRemindDataKey();
        if (StringUtils.isEmptyArray(remindKeys)) {
            return;
        }

        // Codes are joined with commas, so a, b, c become "a,b,c"; the separator is added only
        // when another code follows, so there is no trailing comma.
        StringBuilder remindKeyStrings = new StringBuilder();
        for (int i = 0; i < remindKeys.size(); i++) {
            remindKeyStrings.append(remindKeys.get(i));
            if (i < remindKeys.size() - 1) {
                remindKeyStrings.append(",");
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", mToken);
        map.put("resourceCodes", remindKeyStrings.toString());
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_getRemindContent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A "500" status keeps the old tiles and shows a toast. Otherwise the list is
                    // cleared and rebuilt, so counts never pile up across reloads.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        mRemindList.clear();
                        checkRemind(object);
                    }
                } catch (JSONException e) {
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
     * Reads each known reminder code from returnMessage in a fixed order, which is also the order
     * of the tiles. optString gives "null" for a JSON null and "" for an absent key; the first is
     * skipped here and the second in checkTodayRemindCount. The grid is rebuilt at the end even
     * when no tile was added.
     */
    private void checkRemind(JSONObject object) throws JSONException {
        String remindHeat = object.optString("app_remind_heat");
        if (!remindHeat.equals("null")) {
            checkTodayRemindCount(remindHeat, getString(R.string.heat));
        }
        String remindPD = object.optString("app_remind_pregnancyInspection");
        if (!remindPD.equals("null")) {
            checkTodayRemindCount(remindPD, getString(R.string.pregnancy_examination));
        }
        String remindDryMilk = object.optString("app_remind_dryMilk");
        if (!remindDryMilk.equals("null")) {
            checkTodayRemindCount(remindDryMilk, getString(R.string.drymilk));
        }

        String remindCalving = object.optString("app_remind_calving");
        if (!remindCalving.equals("null")) {
            checkTodayRemindCount(remindCalving, getString(R.string.calving));
        }

        String remindWeaning = object.optString("app_remind_weaning");
        if (!remindWeaning.equals("null")) {
            checkTodayRemindCount(remindWeaning, getString(R.string.weaning));
        }

        String remindAbortion = object.optString("app_remind_abortion");
        if (!remindAbortion.equals("null")) {
            checkTodayRemindCount(remindAbortion, getString(R.string.abortion));
        }
        String remindTransFer = object.optString("app_remind_changegrp");
        if (!remindTransFer.equals("null")) {
            checkTodayRemindCount(remindTransFer, getString(R.string.tone_group));
        }
        String remindActivityError = object.optString("app_remind_hdlyichang");
        if (!remindActivityError.equals("null")) {
            checkTodayRemindCount(remindActivityError, getString(R.string.remind_activity_error));
        }

        String remindAmountMilkError = object.optString("app_remind_amountMilk");
        if (!remindAmountMilkError.equals("null")) {
            checkTodayRemindCount(remindAmountMilkError, getString(R.string.remind_amount_milk_error));
        }

        String remindPG = object.optString("app_remind_pg");
        if (!remindPG.equals("null")) {
            checkTodayRemindCount(remindPG, getString(R.string.remind_pg));
        }

        String remindDssj = object.optString("app_remind_dssj");
        if (!remindDssj.equals("null")) {
            checkTodayRemindCount(remindDssj, getString(R.string.remind_shuujing));
        }

        String remindJytq = object.optString("app_remind_jytq");
        if (!remindJytq.equals("null")) {
            checkTodayRemindCount(remindJytq, getString(R.string.remind_suggest));
        }

        String remindGnRH = object.optString("app_remind_gnrh");
        if (!remindGnRH.equals("null")) {
            checkTodayRemindCount(remindGnRH, getString(R.string.remind_GnRh1));
        }
        String remindChhl = object.optString("app_remind_chhl");
        if (!remindChhl.equals("null")) {
            checkTodayRemindCount(remindChhl, getString(R.string.postnatal_care));
        }
        String remindTkpf = object.optString("app_remind_tkpf");
        if (!remindTkpf.equals("null")) {
            checkTodayRemindCount(remindTkpf, getString(R.string.boby_condition));
        }
        String remindXt = object.optString("app_remind_xt");
        if (!remindXt.equals("null")) {
            checkTodayRemindCount(remindXt, getString(R.string.shoeing_check));
        }

        // Runs only after every code is checked, so the adapter receives the complete list at
        // once.
        initRemindView();
    }

    /**
     * Turns one count string into a tile. "3" adds a tile named remindName with count 3, while "0"
     * or "" adds nothing, so zero-count reminders never appear.
     */
    private void checkTodayRemindCount(String remindObject, String remindName) throws JSONException {
        if (!TextUtils.isEmpty(remindObject)) {
            int num = Integer.parseInt(remindObject);
            if (num != 0) {
                TodayRemindGridViewItem todayRemindGridViewItem = new TodayRemindGridViewItem(remindName, num);
                mRemindList.add(todayRemindGridViewItem);
            }
        }
    }

    /**
     * 初始化常用报表
     */
    private void initChartView() {
        // The grid is looked up before initChartData, which sets its adapter.
        mChartGridView = (HomeGridView) mMainView.findViewById(R.id.home_chart_gv);

        initChartData();
        TextView moreChartTv = (TextView) mMainView.findViewById(R.id.home_more_chart_tv);
        moreChartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static LimitsManager.is_submit flag gates the selector; when it is false
                // only a toast appears.
                if (LimitsManager.is_submit) {
                    Intent intent = new Intent(getContext(), ChartSelectActivity.class);
                    Bundle bundle = new Bundle();
                    // The current favourites go to the selector in a Bundle; its result comes back
                    // through onActivityResult with UP_CHART.
                    bundle.putSerializable(CHART_LIST, reportSonGridViewItems);
                    intent.putExtra(CHART_DATA, bundle);
                    startActivityForResult(intent, UP_CHART);
                } else {
                    ToastUtil.showShortToast(getContext(), "对不起，表格不存在！");
                }
            }
        });
    }

    /**
     * The first time there are no stored favourites, the permitted report list seeds the table
     * with at most its first 8 items; for example, 12 permitted reports store the first 8. Later
     * runs keep only stored favourites that are still in the permitted list, in their stored
     * order, and rewrite the table with them. The adapter reads back from the table on the first
     * run and otherwise shows the kept favourites.
     */
    private void initChartData() {
        int favouriteChartCount = mDb.getFavoriteChartCountFromDb();
        if (favouriteChartCount == 0) {
            reportSonGridViewItems.clear();
            reportSonGridViewItems = LimitsManager.getLimitsManager(getActivity()).getReportList(getActivity());
            if (reportSonGridViewItems.size() > 8) {
                // subList is a view onto the permitted list; copying it into a new ArrayList gives
                // an independent list of the first 8 to store.
                List<ReportSonGridViewItem> newList = reportSonGridViewItems.subList(0, 8);
                ArrayList<ReportSonGridViewItem> newArrayList = new ArrayList<>(newList);
                for (ReportSonGridViewItem item : newArrayList) {
                    mDb.addFavoriteChart(item);
                }
            } else {
                for (ReportSonGridViewItem item : reportSonGridViewItems) {
                    mDb.addFavoriteChart(item);
                }
            }
        } else {
            reportSonGridViewItems.clear();
            // clone makes a shallow copy, so retainAll below trims this copy rather than the list
            // the database returned.
            reportSonGridViewItems = (ArrayList<ReportSonGridViewItem>) mDb.getAllFavoriteChart().clone();
            // retainAll matches entries by ReportSonGridViewItem.equals, so favourites no longer
            // permitted drop out. For example, stored A, B, C with only A and C permitted keeps A,
            // C in that order.
            reportSonGridViewItems.retainAll(LimitsManager.getLimitsManager(getActivity()).getReportList(getActivity()));
            // Favourites are written back only when clearing the table reports success, so
            // re-adding never runs on top of rows that are still there.
            if (mDb.cleanFavoriteChart()) {
                for (ReportSonGridViewItem item : reportSonGridViewItems) {
                    mDb.addFavoriteChart(item);
                }
            }
        }
        // On the first run the adapter shows what was just stored; otherwise it shows the filtered
        // favourites.
        mChartadapter = new HomeChartAdapter(getActivity(), favouriteChartCount == 0 ? mDb.getAllFavoriteChart() : reportSonGridViewItems);
        mChartGridView.setAdapter(mChartadapter);
        mChartGridView.setExpanded(true);
        mChartGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mChartadapter != null) {
                    // The adapter item is cast to an index into reportSonGridViewItems, whose url
                    // picks the report screen; -1 opens nothing.
                    int item = (int) mChartadapter.getItem(position);
                    if (item != -1) {
                        ReportSonGridViewItem chooseItem = reportSonGridViewItems.get(item);

                        goChartActiviyt(chooseItem.getUrl());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the selector returns OK, favourites reload from the database. If the table is now
        // empty the previous list is kept and shown again.
        if (requestCode == UP_CHART && resultCode == Activity.RESULT_OK) {
            int favouriteChartCount = mDb.getFavoriteChartCountFromDb();
            if (favouriteChartCount != 0) {
                reportSonGridViewItems.clear();
                reportSonGridViewItems = (ArrayList<ReportSonGridViewItem>) mDb.getAllFavoriteChart().clone();
            }
            mChartadapter.refresh(reportSonGridViewItems);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog buttons act on the dialog field, which holds whichever dialog was shown last.
        switch (v.getId()) {
            case R.id.cancel_call_me:
            case R.id.dialog_update_next_time_tv:
                dialog.cancel();
                break;
            case R.id.dialog_update_now_tv:
                // UpdateManager receives the map filled in checkUpdate and getUpdateView,
                // including "is_enforced".
                UpdateManager updateManager = new UpdateManager(getContext(), mUpdateMap);
                updateManager.showDownloadDialog();
                dialog.cancel();
                break;

            case R.id.no_farmid_call_worker_ll:
                try {
                    // ACTION_CALL dials directly and needs the phone-call permission. Starting it
                    // without that permission throws a SecurityException, which the catch turns
                    // into a toast.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55501234"));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showShortToast(getContext(), "没有拨打电话的权限!");
                }
                break;

            // Same call from the dialog's button; the dialog stays open.
            case R.id.no_farmid_call_worker_ll_dialog:
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55501234"));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showShortToast(getContext(), "没有拨打电话的权限!");
                }
                break;


            // The dialog's create button also dismisses the dialog, unlike the panel button below,
            // which has no dialog to close.
            case R.id.no_farmid_create_bt_dialog:
                goCreateFarm();
                dialog.dismiss();
                break;

            case R.id.no_farmid_create_bt:
                goCreateFarm();

                break;
            // The close icon exists in both dialog bodies, so this closes either one.
            case R.id.no_farmid_close_iv:
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Asks the server whether this user has already applied for a farm. When returnMessage says
     * "true", it opens the status screen with the application's details; any other value opens the
     * create-farm form. A missing field ends in a logged JSONException and no navigation.
     */
    private void goCreateFarm() {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_getApplyFarmStatus, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        if (object.getString("success").equals("true")) {
                            // Each extra is copied from a returnMessage field of the same meaning;
                            // a missing field stops navigation before any screen opens.
                            Intent checked_mint_cattle_intent = new Intent(getActivity(), LookCreateFarmStatusActivity.class);
                            checked_mint_cattle_intent.putExtra("pasture_name", object.getString("farmName"));
                            checked_mint_cattle_intent.putExtra("pasture_g", object.getString("guiMo"));
                            checked_mint_cattle_intent.putExtra("pasture_user", object.getString("bossName"));
                            checked_mint_cattle_intent.putExtra("pasture_need", object.getString("xuQiu"));
                            checked_mint_cattle_intent.putExtra("province", object.getString("shenfen"));
                            checked_mint_cattle_intent.putExtra("region", object.getString("quYu"));
                            checked_mint_cattle_intent.putExtra("address", object.getString("address"));
                            checked_mint_cattle_intent.putExtra("status", object.getString("status"));
                            getActivity().startActivity(checked_mint_cattle_intent);
                        } else {
                            Intent create_mint_cattle_intent = new Intent(getActivity(), CreateFarmActivity.class);
                            getActivity().startActivity(create_mint_cattle_intent);
                        }
                    }

                } catch (JSONException e) {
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consuming every touch on the root keeps taps from passing through to views behind this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // UMengCounts start and end calls are paired under mPageName in onResume and onPause.
        UMengCounts.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }

    @Override
    public void onDestroy() {
        // Dropping pending banner messages stops the auto-play loop from touching the pager after
        // the fragment is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Maps a report url to its screen, records a UMengCounts event for it, and passes the url on
     * under "url". The first matching branch wins, so the order of checks matters. For example,
     * "app/v1/appMain/getMilkOutput" trims to "getMilkOutput" and opens
     * LineChartMilkAmountActivity. A url that StringUtils.isEmpty rejects opens nothing.
     */
    private void goChartActiviyt(String url) {
        if (!StringUtils.isEmpty(url)) {
            Intent intent;
            // Relative urls ("app/v1/appMain/" + name) are matched by stripping the 15-character
            // prefix; the four reports whose urls are full addresses are matched by name, as
            // ChartSelectActivity does. A url shorter than the offset throws
            // StringIndexOutOfBoundsException.
            if (url.substring(15).equals("perfectDetectionRatio")) {// 检孕率和妊娠率详情
                UMengCounts.onWorkEvent(getActivity(), "chart_pregnancy_detection");
                intent = new Intent(getActivity(), DetectionRatioOfPregnancyAndPregnancyActivity.class);
            } else if (url.substring(15).equals("getMilkOutput")) {// 产奶量折线图
                UMengCounts.onWorkEvent(getActivity(), "chart_milk_amount");
                intent = new Intent(getActivity(), LineChartMilkAmountActivity.class);
            } else if (url.substring(15).equals("targetSetGetInfo")) {// 牧场指标
                UMengCounts.onWorkEvent(getActivity(), "chart_pasture_index");
                intent = new Intent(getActivity(), PastureIndexActivity.class);
            } else if (url.substring(15).equals("getListByFarmIdXianNai")) {// 异常指标详情
                UMengCounts.onWorkEvent(getActivity(), "chart_abnormal_index");
                intent = new Intent(getActivity(),
                        AbnormalIndexActivity.class);
            } else if (url.substring(15).equals("findEachIndexNumberByDateFarmId")) {// 指标统计性分析
                UMengCounts.onWorkEvent(getActivity(), "chart_index_analysis");
                intent = new Intent(getActivity(), IndexAnalysisActivity.class);
            } else if (url.substring(15).equals("fanZhiZhiBiao")) {// 牛群繁殖指标
                UMengCounts.onWorkEvent(getActivity(), "chart_reproductive");
                intent = new Intent(getActivity(), ReproductiveIndicatorActivity.class);
            } else if (url.contains("getCattleEventTongJi")) {// 工作事件统计
                UMengCounts.onWorkEvent(getActivity(), "chart_work_event");
                intent = new Intent(getActivity(), WorkStatisticsActivity.class);
            } else if (url.contains("queryRemindStatistics")) {// 当日提醒未操作统计
                UMengCounts.onWorkEvent(getActivity(), "chart_undo_remind");
                intent = new Intent(getActivity(), RemindStatisticsActivity.class);
            } else if (url.contains("workPlanDataOfDay")) {// 当日工作计划
                UMengCounts.onWorkEvent(getActivity(), "chart_work_plan");
                intent = new Intent(getActivity(), WorkPlanActivity.class);
            } else if (url.contains("getBaoGao")) {// 专家决策报告
                UMengCounts.onWorkEvent(getActivity(), "chart_expert_report");
                intent = new Intent(getActivity(), ExpertReportActivity.class);
            } else if (url.substring(15).equals("get_app_report_spermHeatStatistical")) {// 精液利用率
                UMengCounts.onWorkEvent(getActivity(), "chart_sperm");
                intent = new Intent(getActivity(), SpermHeatStatisticalChartActivity.class);
            } else if (url.substring(15).equals("get_app_report_pregnancyThan")) {// 妊娠率(配种三阶统计）
                UMengCounts.onWorkEvent(getActivity(), "chart_pregnancy");
                intent = new Intent(getActivity(), PregnancyThanActivity.class);
            } else if (url.substring(15).equals("get_app_report_cattleNumbers")) {// 牧场牛头数
                UMengCounts.onWorkEvent(getActivity(), "chart_report_cattle_numbers");
                intent = new Intent(getActivity(), ReportCattleNumbersActivity.class);
            } else if (url.substring(15).equals("registeredCattleStatistics")) {// 已登录头牛统计
                UMengCounts.onWorkEvent(getActivity(), "chart_registered_cow");
                intent = new Intent(getActivity(), RegisteredCowStatisticsActivity.class);
            } else {
                // Unmatched urls open AllChartsActivity with the url. A trimmed name of
                // "cattleEventStatistics" records chart_day_event first, and other names record no
                // event.
                if (url.substring(15).equals("get_app_report_cattleNumbers")) {
                    UMengCounts.onWorkEvent(getActivity(), "chart_report_cattle_numbers");
                } else if (url.substring(15).equals("get_app_report_spermHeatStatistical")) {
                    UMengCounts.onWorkEvent(getActivity(), "chart_sperm");
                } else if (url.substring(15).equals("get_app_report_pregnancyThan")) {
                    UMengCounts.onWorkEvent(getActivity(), "chart_pregnancy");
                } else if (url.substring(15).equals("registeredCattleStatistics")) {
                    UMengCounts.onWorkEvent(getActivity(), "chart_registered_cow");
                } else if (url.substring(15).equals("cattleEventStatistics")) {
                    UMengCounts.onWorkEvent(getActivity(), "chart_day_event");
                }
                intent = new Intent(getActivity(), AllChartsActivity.class);
            }
            // 跳转并且传递Url
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

}
