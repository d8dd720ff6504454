/*
 * Shows one month of work-plan counts as a calendar grid and lets the user drill down by event
 * type or by day. onCreate creates the lunar calendar helper and binds the views. It then sends
 * the month, token and farm id from the launching Intent to the server, and the reply fills mDatas
 * with one WorkPlan per row and sets the three month totals. MyAdapter lays the month out in a
 * Sunday-first grid of 35 or 42 cells and maps each cell to a zero-based day index, which reads
 * mDatas by position. Tapping a total row opens WorkPlanMonthTotalActivity with an event type
 * code, and tapping a day opens WorkPlanDayActivity with that day's non-zero counts.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.WorkPlan;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.LunarCalendar;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历风格统计某月工作计划的页面
 *
 */

public class WorkPlanMonthActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * mTitle shows the month followed by the month_work_plan string, while mTitleText shows the
     * month text alone.
     */
    private TextView mTitle;
    private GridView mGridView;
    private TextView mTitleText;

    /**
     * Month totals from the reply. Each TextView sits inside a clickable row whose id onClick maps
     * to an event type code.
     */
    private TextView mAllDryMilk;
    private TextView mAllGroupPlan;
    private TextView mAllCalving;

    /**
     * Used by MyAdapter.getView for the lunar label of each day, so it must exist before the
     * adapter is set.
     */
    private LunarCalendar lu = null;

    /**
     * Bundle keys for the detail pages. WorkPlanMonthTotalActivity reads EVENTTYPE through this
     * constant.
     */
    public static final String DATE = "date";
    public static final String EVENTTYPE = "event_type";

    /**
     * Raw strings from the reply, shown unchanged with no parsing.
     */
    private String mDryCattleTotal;
    private String mTranslateCattleTotal;
    private String mCalvingCattleTotal;

    /**
     * One WorkPlan per reply row, in reply order. The adapter and onItemClick both treat position
     * i as day i + 1. It is filled once, because initData runs only from onCreate.
     */
    private ArrayList<WorkPlan> mDatas = new ArrayList<>();

    /**
     * Stays null until a successful reply arrives, so onItemClick ignores taps made before then.
     */
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initData writes the titles, and lu must exist before the
        // adapter draws any cell.
        setContentView(R.layout.activiyt_work_plan_month);
        lu = new LunarCalendar();//新建一个农历对象
        initView();
        initData();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.calendar_view);
        mTitleText = (TextView) findViewById(R.id.remind_choosed_date_tv);
        mAllDryMilk = (TextView) findViewById(R.id.all_drymilk_tv);
        mAllGroupPlan = (TextView) findViewById(R.id.all_group_plan_tv);
        mAllCalving = (TextView) findViewById(R.id.all_calving_tv);
        mTitle = (TextView) findViewById(R.id.activity_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.all_drymilk_ll).setOnClickListener(this);
        findViewById(R.id.all_group_plan_ll).setOnClickListener(this);
        findViewById(R.id.all_calving_ll).setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    private void initData() {
        // The first four characters must be the year, and the characters from index 5 onward must
        // be the month. Index 4 is skipped as a separator.
        final String dateS = getIntent().getStringExtra("eventMonth");
        mTitle.setText(String.valueOf(dateS + getString(R.string.month_work_plan)));
        // If either part is not numeric, Integer.valueOf throws before the request is sent. A null
        // extra fails even earlier, at substring.
        final DateBean dateBean = new DateBean(Integer.valueOf(dateS.substring(0, 4)), Integer.valueOf(dateS.substring(5)));
        Map<String, String> map = new HashMap<>();
        map.put("token", getIntent().getStringExtra("token"));
        map.put("farmId", getIntent().getStringExtra("farmId"));
        map.put("eventMonth", dateS);
        mTitleText.setText(dateS);
        // The reply listener reads the body. The error listener only shows a toast, and in that
        // case no adapter is ever set.
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.workPlanDataOfDay, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A returnStatus of "500" in the body counts as a failure. Any other value is
                    // parsed. A missing key throws JSONException and ends in the catch below.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(WorkPlanMonthActivity.this, "网络请求失败！");
                    } else {
                        mDryCattleTotal = jsonObject.getString("dryCattleTotal");
                        mTranslateCattleTotal = jsonObject.getString("translateCattleTotal");
                        mCalvingCattleTotal = jsonObject.getString("calvingCattleTotal");
                        // The value is read as a string and parsed again, so it works whether the
                        // server sends an array or an array encoded as text.
                        String object = jsonObject.getString("rows");
                        JSONArray rows = new JSONArray(object);
                        // Every row key is required. A missing key throws partway through the
                        // loop, which leaves the earlier rows in mDatas but sets no adapter.
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject chat = rows.getJSONObject(i);
                            WorkPlan data = new WorkPlan();
                            data.setDryCattleSumDay(chat.getString("dryCattleSum"));
                            data.setCalvingCattleSumDay(chat.getString("calvingCattleSum"));
                            data.setTranslateCattleDay(chat.getString("translateCattleSum"));
                            data.setDate(chat.getString("date"));
                            data.setXuhao(chat.getString("xuhao"));
                            mDatas.add(data);

                        }
                        // The adapter gets the same list object, not a copy, so its datas and
                        // mDatas stay in step.
                        mAdapter = new MyAdapter(WorkPlanMonthActivity.this, dateBean, mDatas, dateS);
                        mGridView.setAdapter(mAdapter);
                        mAllDryMilk.setText(mDryCattleTotal);
                        mAllGroupPlan.setText(mTranslateCattleTotal);
                        mAllCalving.setText(mCalvingCattleTotal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(WorkPlanMonthActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(WorkPlanMonthActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    @Override
    public void onClick(View view) {

        // The Intent and Bundle are built before the switch, so the back button also builds one it
        // never uses. The Bundle travels nested under the "bundle" extra, which is where
        // WorkPlanMonthTotalActivity looks for it.
        Intent intent = new Intent(WorkPlanMonthActivity.this, WorkPlanMonthTotalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("token", getIntent().getStringExtra("token"));
        bundle.putString("farmId", getIntent().getStringExtra("farmId"));
        bundle.putString("eventMonth", getIntent().getStringExtra("eventMonth"));
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.all_drymilk_ll:
                // "g", "w" and "c" are sent to the server as eventType by
                // WorkPlanMonthTotalActivity. The title feeds that page's header.
                bundle.putString(EVENTTYPE, "g");
                bundle.putString("title", "干奶");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.all_group_plan_ll:
                bundle.putString(EVENTTYPE, "w");
                bundle.putString("title", "围产");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.all_calving_ll:
                bundle.putString(EVENTTYPE, "c");
                bundle.putString("title", "产犊");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mAdapter != null) {
            // -1 marks a blank cell before day 1 and values past the month's days the blank cells
            // after it; any other value is the zero-based day, used as an index into mDatas.
            int item = (int) mAdapter.getItem(i);
            // This check keeps trailing blank cells, and any day without a matching reply row,
            // from indexing mDatas out of range.
            if (item != -1 && item < mDatas.size()) {
                // All the non-zero counts go into the single map below. The list gets one entry
                // per non-zero count, so it is empty only when all three counts are "0".
                ArrayList<Map<String, String>> list = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                Intent intent = new Intent(WorkPlanMonthActivity.this, WorkPlanDayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(DATE, mDatas.get(item).getDate());
                WorkPlan mData = mDatas.get(item);
                // The counts are compared as the text "0", so only that exact string counts as
                // zero.
                if (!mDatas.get(item).getCalvingCattleSumDay().equals("0")) {
                    map.put("c", mDatas.get(item).getCalvingCattleSumDay());
                    list.add(map);
                }
                if (!mDatas.get(item).getDryCattleSumDay().equals("0")) {
                    map.put("g", mDatas.get(item).getDryCattleSumDay());
                    list.add(map);
                }
                if (!mDatas.get(item).getTranslateCattleDay().equals("0")) {
                    map.put("w", mDatas.get(item).getTranslateCattleDay());
                    list.add(map);
                }
                // A day with no work planned opens nothing.
                if (list.size() != 0) {
                    bundle.putString("token", getIntent().getStringExtra("token"));
                    bundle.putString("farmId", getIntent().getStringExtra("farmId"));
                    // The whole WorkPlan for the day is passed along, together with the list of
                    // non-zero counts under EVENTTYPE.
                    bundle.putSerializable("work_plan", mData);
                    bundle.putSerializable(EVENTTYPE, list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        }
    }

    //每年每月对象，用来求某月天数
    class DateBean {
        /**
         * The year and month parsed from the eventMonth extra, read by MyAdapter's constructor.
         */
        private int currentYear;
        private int currentMonth;

        public DateBean(int currentYear, int currentMonth) {
            this.currentYear = currentYear;
            this.currentMonth = currentMonth;
        }
    }

    //获取某个月的天数
    public static int getDaysOfMonth(int currentYear, int currentMonth) {
        // The day is set to 1 so the date is valid in every month; a day such as 31 would roll
        // into the next month. The month is lowered by one because Calendar months start at 0. For
        // example, month 2 in a leap year returns 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(currentYear, currentMonth - 1, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }


    /**
     * Maps grid positions to day indexes and draws each cell. Day 1 sits in column dayOfWeeks, and
     * the days follow in order from there.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * The number of days in the selected month, from getDaysOfMonth.
         */
        private int days;//某一月多少天
        private DateBean dateBean;

        // 获取每个月第一天是星期几
        private int dayOfWeeks;
        /**
         * Holds the raw DAY_OF_WEEK before the Saturday remap below. getCount uses it to decide
         * whether a sixth row is needed.
         */
        private int dayItemCount;// 上月最后一天是星期几
        private Context context;
        private ArrayList<WorkPlan> datas = new ArrayList<>();
        private String sDate;//所选年月

        public MyAdapter(Context context, DateBean dateBean, ArrayList<WorkPlan> datas, String sDate) {

            this.dateBean = dateBean;
            days = getDaysOfMonth(dateBean.currentYear, dateBean.currentMonth);
            // 获取每个月第一天是星期几
            Calendar calendar = new GregorianCalendar(dateBean.currentYear, dateBean.currentMonth - 1, 0);
            // Day 0 resolves leniently to the last day of the previous month. DAY_OF_WEEK runs
            // from Sunday = 1 to Saturday = 7, which for a Sunday-first grid equals the number of
            // blanks before day 1. For example, a Wednesday value of 4 puts day 1 on Thursday in
            // column 4. A Saturday value of 7 puts day 1 on Sunday, hence 0 blanks.
            dayOfWeeks = calendar.get(Calendar.DAY_OF_WEEK);
            dayItemCount = dayOfWeeks;
            if (dayOfWeeks == Calendar.SATURDAY) {
                dayOfWeeks = 0;
            }
            this.context = context;
            this.dateBean = dateBean;
            this.datas = datas;
            this.sDate = sDate;
        }


        @Override
        public int getCount() {

            // The grid needs 42 cells only when blanks plus days exceed 35. For example, with
            // Friday (6) there are 6 blanks, and 6 + 30 = 36. With Thursday (5) there are 5
            // blanks, and 5 + 31 = 36. Every other case fits in 5 rows.
            if ((dayItemCount == 6 && days >= 30) || (dayItemCount == 5 && days >= 31)) {
                //上月最后一天为星期五且本月30天以上，或为星期四且本月31天时需要42个；其他的35个就装下
                return 42;
            } else {
                return 35;
            }
        }

        @Override
        public Object getItem(int position) {
            // The result is boxed as an Integer, and callers cast it back with (int). Positions
            // past the last day return values of days or more.
            if (position < dayOfWeeks) {
                return -1;
            } else {
                return position - dayOfWeeks;
            }
        }

        @Override
        public long getItemId(int i) {
            // Cells are never looked up by id, so every id is 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder hold;
            // The holder caches the five TextViews once per inflated view, so recycled views skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(WorkPlanMonthActivity.this).inflate(R.layout.item_calendar_view, parent, false);
                hold = new GridViewHolder();
                hold.dayTv = (TextView) convertView.findViewById(R.id.calendar_day_tv);
                hold.lunarDayTv = (TextView) convertView.findViewById(R.id.calendar_lunar_day_tv);
                hold.dryCattleTv = (TextView) convertView.findViewById(R.id.calendar_dry_cattle_sum_tv);
                hold.translateCattleTv = (TextView) convertView.findViewById(R.id.calendar_translate_cattle_sum_tv);
                hold.calvingCattleTv = (TextView) convertView.findViewById(R.id.calendar_calving_cattle_sum_tv);
                convertView.setTag(hold);
            } else {
                hold = (GridViewHolder) convertView.getTag();
            }
            int tempDay = (int) getItem(position);
            // A recycled view keeps the text and visibility of the cell it showed before, so
            // everything is cleared before the current cell is drawn.
            hold.dayTv.setText("");
            hold.lunarDayTv.setText("");
            hold.dryCattleTv.setVisibility(View.GONE);
            hold.translateCattleTv.setVisibility(View.GONE);
            hold.calvingCattleTv.setVisibility(View.GONE);

            if (tempDay == -1) {

                hold.dayTv.setText("");
                hold.lunarDayTv.setText("");
            } else if (tempDay < getDaysOfMonth(Integer.valueOf(sDate.substring(0, 4)), Integer.valueOf(sDate.substring(5)))) {
                // Reached only for cells inside the month. Cells after the last day fall through
                // both branches and keep the cleared state set above.
                hold.dayTv.setText(String.valueOf(tempDay + 1));
                hold.lunarDayTv.setText(lu.getLunarDate(Integer.valueOf(sDate.substring(0, 4)), Integer.valueOf(sDate.substring(5)), tempDay + 1, true));
                // Column 0 is Sunday and column 6 is Saturday. The activated state marks weekend
                // day numbers.
                if (position % 7 == 0 || position % 7 == 6) {
                    hold.dayTv.setActivated(true);
                } else {
                    hold.dayTv.setActivated(false);
                }
                // datas is indexed by tempDay, so reply row tempDay must belong to day tempDay +
                // 1. Each count label appears only when its text is not "0".
                if (!datas.get(tempDay).getDryCattleSumDay().equals("0")) {
                    hold.dryCattleTv.setText(String.valueOf("干奶: " + datas.get(tempDay).getDryCattleSumDay()));
                    hold.dryCattleTv.setVisibility(View.VISIBLE);
                }
                if (!datas.get(tempDay).getCalvingCattleSumDay().equals("0")) {
                    hold.calvingCattleTv.setText(String.valueOf("产犊: " + datas.get(tempDay).getCalvingCattleSumDay()));
                    hold.calvingCattleTv.setVisibility(View.VISIBLE);
                }
                if (!datas.get(tempDay).getTranslateCattleDay().equals("0")) {
                    hold.translateCattleTv.setText(String.valueOf("围产: " + datas.get(tempDay).getTranslateCattleDay()));
                    hold.translateCattleTv.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }


    /**
     * Holds the views of one calendar cell, attached to it with setTag.
     */
    class GridViewHolder {

        public TextView dayTv;
        public TextView lunarDayTv;
        public TextView dryCattleTv;
        public TextView translateCattleTv;
        public TextView calvingCattleTv;

    }

}
