/*
 * Hosts the app's bottom-tab home screen and, while it is created, refreshes farm data in the
 * background. onCreate reads the intent extras and the saved phone number and token, opens the
 * per-user database, and fires four Volley requests: cattle groups, cattle list, getNaiWeiByToken
 * and DHI save status. Their responses are either rewritten into the database on worker threads or
 * stored in preferences, and a DHI sync starts when the network is up. It then builds a
 * FragmentTabHost whose tabs depend on LimitsManager permissions, asks for storage permission,
 * and, when launched from a notification, opens RemindActivity on a chosen tab.
 */
package com.velvanor.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.Toast;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.Group;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.DHISync;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.interfaces.ControllerFather;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNew;
import com.velvanor.app.ui.fragment.mine.GroupFragment;
import com.velvanor.app.ui.fragment.mine.MineFragment;
import com.velvanor.app.ui.fragment.work.WorkFragment;
import com.velvanor.app.ui.view.TabsViewIndicator;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class MainActivity extends AmncActivity {

    /**
     * User token read from preferences in onCreate and sent with each request; it must be set
     * before initGroupName and initDHIisSave build their params.
     */
    private String token;
    /**
     * Set up in initFragment; any setCurrentTab call needs initFragment and initTabSpec to have
     * run first.
     */
    private FragmentTabHost mFragmentTabhost;
    /**
     * Assigned by initTabItem only for a tab whose tag equals the TAG_REMIND text.
     */
    private TabsViewIndicator remind_indicator;

    //Tab标题
    private final String TAG_HOME = "首页";
    /**
     * Each tag string is used both as the TabSpec tag and as the indicator's hint text.
     */
    private final String TAG_REMIND = "提醒";
    private final String TAG_WORK = "工作";
    private final String TAG_STATISTICS = "统计";
    private final String TAG_MINE = "我的";
    private final String TAG_GROUP = "牛群";
    /**
     * Time of the first back press of the current exit attempt, 0 until the first press; read and
     * reset by UpdateDoubleClick.
     */
    private long m_clickTime = 0L;

    //父接口
    public ControllerFather controllerFather = null;

    /**
     * Starts at 0 and changes only through setCurrent_remind_num.
     */
    private int current_remind_num = 0;
    /**
     * Reminder tab title picked from a notification sign, null when none matched; a non-null value
     * makes onCreate open RemindActivity.
     */
    private String current_remind_position = null;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Per-user database, opened only when a phone number has been saved; otherwise it keeps its
     * null default.
     */
    protected AmncDataBase mDb;

    /**
     * Cancelled in onDestroy before the activity is torn down.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    int i = 0;
    public static int PERMISSION_TYPE_SINGLE = 1;

    //农场是否在退出状态
    public static boolean is_farm_exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // Static, so the most recently created MainActivity sets it for every reader; it is false
        // when the extra is absent.
        is_farm_exit = intent.getBooleanExtra("is_farm_exit", false);
        boolean isNotification = intent.getBooleanExtra("isNotification", false);

        // The saved phone number keys the database and also serves as the user ID for the DHI
        // sync.
        String user_num = PreferenceHelper.readString(this, "app_user", "user_phone_num");
        if (!TextUtils.isEmpty(user_num))
            mDb = AmncDataBase.getDb(this, user_num);
        // Read before the requests below because initGroupName and initDHIisSave copy this field
        // into their params.
        token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");

        // The requests are asynchronous; their responses and the database writes they trigger
        // arrive after onCreate has returned.
        initGroupName();
        initCowChart();

        startDHISycn();
        initDHIisSave();

        //初始化Fragment
        initFragment();

        // Must follow initFragment, since addTab only works on a tab host that setup has prepared.
        initTabSpec();

        //申请文件权限
        initFilePression();

        //提醒跳转
        if (isNotification) {
            // A sign of "2" or "3" opens the reminder screen (RemindActivity) over the home tab, on
            // the heat or abortion tab. Any other value just shows tab 0.
            String sign = intent.getStringExtra("ssdw");

            // Example: sign "2" stores the heat title, and RemindActivity selects its tab only if
            // that title is among its permitted tabs.
            if (sign.equals("2")) {
                current_remind_position = this.getString(R.string.heat);
            } else if (sign.equals("3")) {
                current_remind_position = this.getString(R.string.abortion);
            }
            // Tab 0 is always the home tab, because initTabSpec adds it first and unconditionally.
            mFragmentTabhost.setCurrentTab(0);
            if (current_remind_position != null)
                startActivity(new Intent(this, RemindActivity.class).putExtra(HomePageFragmentNew.REMIND_NAME, current_remind_position));
        } else
            mFragmentTabhost.setCurrentTab(0);
    }

    //初始化组名
    private void initGroupName() {
        // The group request carries only the token.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        InterfaceViaVolleys interfaceVV = new InterfaceViaVolleys(this);
        interfaceVV.jsonRequest(params, HttpUrl.findCattleGroupInfoByFarmId, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject result) {
                try {

                    String status = result.getString("returnStatus");
                    // Only a returnStatus of "200" is processed; any other status, like a network
                    // error, leaves the stored groups untouched.
                    if (status.equals("200")) {

                        final ArrayList<Group> datas = new ArrayList<Group>();
                        // The value is not kept, but the call throws if "total" is missing, which
                        // aborts the whole update.
                        result.getInt("total");
                        JSONArray rows = result.getJSONArray("rows");

                        // Each row must carry all five keys; one missing key throws and the catch
                        // below drops the whole list, not just that row.
                        for (int i = 0; i < rows.length(); i++) {
                            Group group = new Group();
                            group.setId(rows.getJSONObject(i).getString("id"));
                            group.setGroupName(rows.getJSONObject(i).getString("groupName"));
                            group.setType(rows.getJSONObject(i).getString("type"));
                            group.setCattleNumbers(rows.getJSONObject(i).getString("cattleNumbers"));
                            group.setGroupCapacity(rows.getJSONObject(i).getString("groupCapacity"));
                            datas.add(group);
                        }

                        // The write runs off the main thread, and addGroup runs only when
                        // deleteGroupChar returns true, so the stored groups are replaced rather
                        // than merged.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mDb.deleteGroupChar()) {
                                        mDb.addGroup(datas);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        thread.setName("add_group");
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored; no retry or message follows.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });

    }

    /**
     * The sync is started only when checkNet reports a connection; nothing here retries it later.
     */
    private void startDHISycn() {
        //启动同步DHI上传数据
        if (SystemToolUtils.checkNet(MainActivity.this))
            DHISync.startSyncThread(MainActivity.this, getUserId_2());
    }

    //获取用户ID
    private String getUserId_2() {
        // Returns the same preference value that onCreate uses to open the database.
        return PreferenceHelper.readString(this, "app_user", "user_phone_num");
    }

    //获取牛只信息
    private void initCowChart() {
        //请求
        Map<String, String> params = new HashMap<String, String>();
        // Reads the same preference key as the token field, but into a local variable.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        params.put("token", token);
        // Both requests receive the same params map.
        getDataByNet(params);

        //乃位
        getNaiWeiByNet(params);
    }

    //请求判断DHI数据是否成功
    private void initDHIisSave() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        InterfaceViaVolleys ss = new InterfaceViaVolleys(this);
        ss.jsonRequest(params, HttpUrl.judgeDHI, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    String status = result.getString("returnStatus");
                    // On status "200", content.success and content.info are saved under
                    // DHI_is_save; any other status keeps the previously saved values.
                    if (status.equals("200")) {
                        JSONObject jsonObject = result.getJSONObject("content");
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            PreferenceHelper.write(MainActivity.this, "DHI_is_save", "success", true);
                            PreferenceHelper.write(MainActivity.this, "DHI_is_save", "info", jsonObject.getString("info"));
                        } else {
                            PreferenceHelper.write(MainActivity.this, "DHI_is_save", "success", false);
                            PreferenceHelper.write(MainActivity.this, "DHI_is_save", "info", jsonObject.getString("info"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    //牛只信息请求
    private void getDataByNet(final Map<String, String> params) {

        InterfaceViaVolleys ss = new InterfaceViaVolleys(this);
        // Follows the same pattern as initGroupName: parse on the response thread, then replace
        // the table on a worker thread.
        ss.jsonRequest(params, HttpUrl.getAllCattleByToken, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    String status = result.getString("returnStatus");
                    if (status.equals("200")) {
                        final ArrayList<CowDetail> datas = new ArrayList<CowDetail>();
                        // Each entry of content must have cowId and cowType, or the whole list is
                        // dropped.
                        JSONArray jsonArray = result.getJSONArray("content");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CowDetail cowDetail = new CowDetail();
                            cowDetail.setCowId(jsonArray.getJSONObject(i).getString("cowId"));
                            cowDetail.setCowType(jsonArray.getJSONObject(i).getString("cowType"));
                            datas.add(cowDetail);
                        }
                        Thread thread_1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Old rows are cleared first and new ones added only if the
                                    // delete returns true.
                                    if (mDb.deleteCowChar()) {
                                        mDb.addCowChartData(datas);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread_1.setName("add_cow");
                        thread_1.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    //初始化文件许可
    private void initFilePression() {
        // Runtime permissions exist from API 23; below that the manifest grant applies and nothing
        // is requested.
        if (Build.VERSION.SDK_INT >= 23) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array, as when the request is cancelled, is treated like a
                // denial and shows the same hint.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在设置中分配文件权限", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //牛只信息请求-->乃位
    private void getNaiWeiByNet(final Map<String, String> params) {

        InterfaceViaVolleys ss = new InterfaceViaVolleys(this);
        ss.jsonRequest(params, HttpUrl.getNaiWeiByToken, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // Unlike the other responses, this one is judged by a "success" field read as
                    // a string, so a JSON boolean true also compares equal to "true".
                    String status = result.getString("success");
                    // Read before branching, so a missing info field aborts without writing either
                    // preference.
                    String info = result.getString("info");
                    if (status.equals("true")) {

                        PreferenceHelper.write(MainActivity.this, "naiwei", "isSuccess", true);
                        PreferenceHelper.write(MainActivity.this, "naiwei", "info", info);

                    } else {
                        PreferenceHelper.write(MainActivity.this, "naiwei", "isSuccess", false);
                        PreferenceHelper.write(MainActivity.this, "naiwei", "info", info);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // The layout must contain a TabHost with the id android.R.id.tabhost and a main_container
        // view that holds the tab fragments.
        mFragmentTabhost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        mFragmentTabhost.setup(this, getSupportFragmentManager(), R.id.main_container);
    }

    /**
     * The index counts only the tabs that were actually added: with the group tab hidden, index 1
     * is the work tab.
     */
    public void setCurrentTabPage(int num) {
        mFragmentTabhost.setCurrentTab(num);
    }

    /**
     * 初始化Fragment各Tab容纳的布局
     */
    private void initTabSpec() {
        // Tab按键背景
        initTabItem(TAG_HOME, R.drawable.tab_home_btn, HomePageFragmentNew.class);
        // Home is always first; group, work and mine follow in this order, each only when
        // LimitsManager allows it, so tab indexes shift when tabs are hidden.
        if(LimitsManager.getLimitsManager(this).isShowItem("app_cattle_group"))
            initTabItem(TAG_GROUP, R.drawable.tab_group_btn, GroupFragment.class);
        if(LimitsManager.getLimitsManager(this).isShowItem("app_work"))
            initTabItem(TAG_WORK, R.drawable.tab_work_btn, WorkFragment.class);
        if(LimitsManager.getLimitsManager(this).isShowItem("app_myself"))
            initTabItem(TAG_MINE, R.drawable.tab_mine_btn, MineFragment.class);
    }


    /**
     * 初始化TabWidget（Item样式）
     */
    private void initTabItem(String Tag, int resId, Class<?> clx) {
        TabsViewIndicator indicator = new TabsViewIndicator(this);
        if (Tag.equals("提醒"))
            remind_indicator = indicator;
        indicator.setTabHint(Tag);
        indicator.setTabIcon(resId);

        // FragmentTabHost builds a clx fragment, with null arguments, when its tab is first
        // selected.
        TabHost.TabSpec tab = mFragmentTabhost.newTabSpec(Tag).setIndicator(indicator);
        mFragmentTabhost.addTab(tab, clx, null);
    }

    /**
     * 记录当前提醒数量
     */
    public void setCurrent_remind_num(int num)
    {
        this.current_remind_num = num;
    }

    /**
     * 获取当前提醒数量
     */
    public int getCurrent_remind_num()
    {
        return this.current_remind_num;
    }

    //实现双击返回退出程序
    @Override
    public void onBackPressed() {
        if (UpdateDoubleClick()) {
            // The milk_all preferences are cleared before every activity is finished and the app
            // exits.
            PreferenceHelper.clean(this, "milk_all");
            UMengCounts.onKillProcess(this);
            AppManager.getAppManager().finishAllActivity();
            AppManager.getAppManager().AppExit(getApplication());
        } else {
            Toast toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: a first press at t=1000 stores 1000 and returns false; a press at 2500 (1500 ms
     * later) returns true; a press at 4000 instead (3000 ms later) restarts the window at 4000 and
     * returns false.
     */
    private boolean UpdateDoubleClick() {
        boolean flag = false;

        if (m_clickTime == 0) m_clickTime = System.currentTimeMillis();
        else {
            // The two-second window is inclusive, so exactly 2000 ms still counts as a double
            // press.
            if ((System.currentTimeMillis() - m_clickTime) <= 2000)
                flag = true;
            else
                m_clickTime = System.currentTimeMillis();
        }
        return flag;
    }

    public String getCurrent_remind_position() {
        return current_remind_position;
    }

    public void setCurrent_remind_position(String current_remind_position) {
        this.current_remind_position = current_remind_position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking starts here and ends in onPause, so the two calls stay paired.
        UMengCounts.onPageStart("MainActivity");
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd("MainActivity");
        UMengCounts.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer's thread before the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

}
