/*
 * Shows a list of counts per work type for one chosen day and opens a detail screen for a tapped
 * row. onCreate reads the user token and calls initData, which wires the today, yesterday and
 * date-picker controls and requests today's counts. Later date changes go through refreshData.
 * Both request paths fill the shared mDatas list with the same eleven type keys in a fixed order.
 * Each request is tagged with an increasing number so that only the newest request's reply fills
 * the list. The adapter holds the same list object, so clearing or adding rows followed by
 * notifyDataSetChanged is enough to redraw.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.WorkStatisticType;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows shown by the list. This same instance is handed to MyAdapter, so the activity and the
     * adapter always see the same rows.
     */
    private ArrayList<WorkStatisticType> mDatas = new ArrayList<>();
    private ListView mWorkDataListView;
    private RadioButton mTodayWorkCb;
    private RadioButton mYesterdayWorkCb;
    private TextView mChoosedDateTextView;
    private MyAdapter mAdapter;
    private RadioGroup mDataRg;
    /**
     * Read once in onCreate, then sent with every request and passed on to the detail screen.
     */
    private String mToken;//用户token
    /**
     * Each request captures the value it raised this field to. A reply whose captured value no
     * longer matches was overtaken by a later request and is ignored. For example, tapping today
     * makes 2 and then tapping yesterday makes 3; if reply 2 arrives last, 2 != 3 and it is
     * dropped.
     */
    private int mRequestSeq;//最近一次请求的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_statistic);
        // The token must be read before initData, because initData puts it straight into the first
        // request.
        mToken = PreferenceHelper.readString(WorkStatisticsActivity.this, "app_current_user_info", "user_token");
        initData();
    }

    /**
     * Must run after setContentView, since every findViewById here depends on that layout. The
     * adapter is not created here but only inside a successful reply.
     */
    private void initData() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mDataRg = (RadioGroup) findViewById(R.id.work_rg);
        mTodayWorkCb = (RadioButton) findViewById(R.id.today_work_rb);//今天按钮
        mYesterdayWorkCb = (RadioButton) findViewById(R.id.yesterday_work_rb);//昨天按钮
        //默认选中今天
        mDataRg.check(R.id.today_work_rb);
        //当前时间
        mChoosedDateTextView = (TextView) findViewById(R.id.choosed_date_tv);
        // Shows today's date in yyyy-MM-dd form. dateDialog later splits this text on "-", so it
        // has to keep that form.
        mChoosedDateTextView.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
        LinearLayout chooseWorkLl = (LinearLayout) findViewById(R.id.choose_word_date_ll);
        mTodayWorkCb.setOnClickListener(this);
        mYesterdayWorkCb.setOnClickListener(this);
        chooseWorkLl.setOnClickListener(this);

        //准备数据
        String url = HttpUrl.getCattleEventTongJi;
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", mToken);
        map.put("date", TimeUtil.getCurTimeStrByYMD());
        // Claims the next sequence number before sending, so any reply to an earlier request is
        // discarded.
        final int seq = ++mRequestSeq;
        new InterfaceViaVolleys(WorkStatisticsActivity.this).jsonRequest(map, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stale reply check against the newest sequence number, as described for
                // mRequestSeq.
                if (seq != mRequestSeq) {
                    return;
                }

                try {
                    //如果访问失败
                    if (response.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(WorkStatisticsActivity.this, "网络请求失败！");

                    } else {
                        //访问成功
                        JSONObject json = response.getJSONObject("returnMessage");
                        //创建数据
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047003", json.getInt("type_047003")));
                        // getInt throws JSONException when a key is missing or not numeric. That
                        // stops the adding at that key and jumps to the catch block, so the
                        // adapter below is created only when all eleven keys are read.
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047004", json.getInt("type_047004")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047005", json.getInt("type_047005")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047007", json.getInt("type_047007")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047008", json.getInt("type_047008")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047009", json.getInt("type_047009")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047010", json.getInt("type_047010")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047015", json.getInt("type_047015")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047016", json.getInt("type_047016")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047017", json.getInt("type_047017")));
                        mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047019", json.getInt("type_047019")));

                        //设置适配器
                        mWorkDataListView = (ListView) findViewById(R.id.work_data_list_lv);
                        // The adapter receives mDatas itself rather than a copy, which lets
                        // refreshData update rows in place.
                        mAdapter = new MyAdapter(WorkStatisticsActivity.this, mDatas);
                        mWorkDataListView.setAdapter(mAdapter);
                        // The click listener is attached only once a list with data exists;
                        // refreshData repeats this when the first load did not get this far.
                        initListViewClick();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(WorkStatisticsActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(WorkStatisticsActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /***
     * 点击条目，进入详情页面
     */
    private void initListViewClick() {
        mWorkDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose count is 0 only show a toast. Other rows pass their key, name, count,
                // the token and the displayed date text to the detail screen.
                mDatas.get(position).getmWorkName();
                if (mDatas.get(position).getmWorkCount() == 0) {
                    ToastUtil.showShortToast(WorkStatisticsActivity.this, "数据为空");
                } else {
                    Intent intent = new Intent(WorkStatisticsActivity.this, WorkStatisticsDetailsActivity.class);
                    intent.putExtra("work_type_num", mDatas.get(position).getmWorkNameId());
                    intent.putExtra("work_type_name", mDatas.get(position).getmWorkName());
                    intent.putExtra("work_type_count", mDatas.get(position).getmWorkCount());
                    intent.putExtra("work_token", mToken);
                    // This passes the date text currently on screen, not the date string that was
                    // sent in the request.
                    intent.putExtra("work_time", mChoosedDateTextView.getText());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 更新界面数据
     */
    private void refreshData(String date) {
        // A null or empty date does nothing, so the current rows stay on screen.
        if (!TextUtils.isEmpty(date)) {
            // Clears the rows and redraws at once, so the old day's numbers disappear while the
            // new request is pending.
            mDatas.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            //准备数据
            String url = HttpUrl.getCattleEventTongJi;
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", mToken);
            map.put("date", date);
            // Raising the number here makes any reply still in flight for an older date stale.
            final int seq = ++mRequestSeq;
            new InterfaceViaVolleys(WorkStatisticsActivity.this).jsonRequest(map, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (seq != mRequestSeq) {
                        return;
                    }

                    try {
                        //如果访问失败
                        if (response.getString("returnStatus").equals("500")) {
                            ToastUtil.showShortToast(Global.getContext(), "网络请求失败！");

                        } else {
                            //访问成功
                            JSONObject json = response.getJSONObject("returnMessage");
                            //创建数据
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047003", json.getInt("type_047003")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047004", json.getInt("type_047004")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047005", json.getInt("type_047005")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047007", json.getInt("type_047007")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047008", json.getInt("type_047008")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047009", json.getInt("type_047009")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047010", json.getInt("type_047010")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047015", json.getInt("type_047015")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047016", json.getInt("type_047016")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047017", json.getInt("type_047017")));
                            mDatas.add(new WorkStatisticType(WorkStatisticsActivity.this, "type_047019", json.getInt("type_047019")));
                            // The adapter is still null when the first load in initData never
                            // reached its success branch. In that case the list, adapter and click
                            // listener are set up here instead of only being redrawn.
                            if (mAdapter == null) {
                                //首次加载失败时还没有适配器
                                mWorkDataListView = (ListView) findViewById(R.id.work_data_list_lv);
                                mAdapter = new MyAdapter(WorkStatisticsActivity.this, mDatas);
                                mWorkDataListView.setAdapter(mAdapter);
                                initListViewClick();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key may leave some of the eleven rows already added. They stay
                        // in mDatas until the next refreshData clears them.
                        ToastUtil.showShortToast(Global.getContext(), "网络请求失败,请检查网络！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showShortToast(Global.getContext(), "网络请求失败,请检查网络！");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each date button first updates the displayed date and then reloads the rows for that
            // day.
            case R.id.today_work_rb:
                mTodayWorkCb.setChecked(true);
                mChoosedDateTextView.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
                refreshData(TimeUtil.getCurTimeStrByYMD());

                break;
            case R.id.yesterday_work_rb:
                mYesterdayWorkCb.setChecked(true);
                // Yesterday is computed from a new Date on each tap, so it follows the device
                // clock at the moment of the tap.
                mChoosedDateTextView.setText(TimeUtil.getCurDateTimePastForDay(new Date(), 1));
                refreshData(TimeUtil.getCurDateTimePastForDay(new Date(), 1));
                break;
            case R.id.choose_word_date_ll:
                chooseDate();
                break;
        }
    }

    /**
     * 选择日期
     */
    private void chooseDate() {
        dateDialog(mChoosedDateTextView);
    }

    private void dateDialog(final TextView textView) {
        // Expects the displayed text to be in yyyy-MM-dd form. Text with fewer than two dashes
        // yields fewer than three parts, and temp[1] or temp[2] then throws.
        String temp[] = textView.getText().toString().split("-");
        // The dialog opens preset to the date currently shown.
        DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog,
                temp[0], temp[1], temp[2]);
        dateDialog.show();
        dateDialog
                .setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String obj) {
                        // The chosen string is shown and used for the request as it is, so a later
                        // dateDialog call splits it again.
                        textView.setText(obj);
                        refreshData(obj);
                        // Clearing the group first lets the branches below set both buttons
                        // explicitly. A date that is neither today nor yesterday leaves both
                        // unchecked.
                        mDataRg.clearCheck();
                        if (TimeUtil.isToday(obj)) {//是否是今天，更改按钮状态
                            mDataRg.clearCheck();
                            mTodayWorkCb.setChecked(true);
                            mYesterdayWorkCb.setChecked(false);
                        } else if (TimeUtil.isYesterday(obj)) {//是否是昨天，更改按钮状态
                            mDataRg.clearCheck();
                            mTodayWorkCb.setChecked(false);
                            mYesterdayWorkCb.setChecked(true);
                        } else {
                            mDataRg.clearCheck();
                            mTodayWorkCb.setChecked(false);
                            mYesterdayWorkCb.setChecked(false);
                        }

                    }
                });
    }

    /**
     * listview适配器
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<WorkStatisticType> datas = new ArrayList<>();

        public MyAdapter(Context context, ArrayList<WorkStatisticType> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // Reads the shared list, so the row count changes as soon as the activity clears or
            // fills mDatas.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up the two TextViews only when no recycled row is offered.
            // Otherwise it reuses the holder stored in the row's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_work_statistic, null);
                holder.countTextView = (TextView) convertView.findViewById(R.id.work_stat_count_tv);
                holder.styleTextView = (TextView) convertView.findViewById(R.id.work_stat_style_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The count is converted to a String first, because setText with a bare int would be
            // taken as a resource id.
            holder.countTextView.setText(String.valueOf(datas.get(position).getmWorkCount()));
            holder.styleTextView.setText(datas.get(position).getmWorkName());
            return convertView;
        }

        /**
         * Caches a row's two TextViews so that a recycled row needs no further findViewById calls.
         */
        class ViewHolder {
            public TextView countTextView;
            public TextView styleTextView;
        }
    }
}
