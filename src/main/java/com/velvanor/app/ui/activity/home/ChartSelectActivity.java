/*
 * Lets the user see and open report charts, split into favourites stored per user in AmncDataBase
 * and the remaining charts permitted by LimitsManager, shown in a four-column grid that supports
 * dragging. onCreate loads the favourites first, then initData derives the unchecked list by
 * removing the favourites from the permitted list. Only then are the views and the
 * CheckChartAdapter built, and the adapter receives both lists. Taps in either section go to
 * goChartActiviyt, which picks a chart screen by substrings of the item's url. Leaving through the
 * finish button or the back key sets RESULT_OK for the caller.
 */
package com.velvanor.app.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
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
import com.velvanor.app.ui.adapter.CheckChartAdapter;
import com.velvanor.app.ui.view.DragRecycleView.ItemDragHelperCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class ChartSelectActivity extends AmncActivity implements View.OnClickListener {

    /**
     * Favourite charts, starting as a copy of the database list and shared with the adapter, whose
     * click positions index into it.
     */
    private ArrayList<ReportSonGridViewItem> mCheckedList = new ArrayList<>();
    /**
     * Permitted charts that are not favourites, built by initData and also shared with the
     * adapter.
     */
    private ArrayList<ReportSonGridViewItem> mUnCheckedList = new ArrayList<>();
    /**
     * Holds the list returned by getReportList, which initData prunes through its iterator.
     */
    private ArrayList<ReportSonGridViewItem> mAllChartList = new ArrayList<>();

    /**
     * Edit toggle handed to the adapter; hidden when no charts are permitted.
     */
    private TextView mEditeView;
    private ImageView mFinishView;

    private RecyclerView mChartView;
    private CheckChartAdapter mAdapter;
    /**
     * Per-user database, opened with the phone number stored in preferences.
     */
    private AmncDataBase mDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_select);

        // The database is opened per user, so the key read here decides whose favourites appear.
        String userId = PreferenceHelper.readString(this, "app_user", "user_phone_num");
        mDb = AmncDataBase.getDb(this, userId);
        // The clone is a shallow copy, so adding or removing entries here does not change the list
        // the database returned, though the items themselves are shared.
        mCheckedList = (ArrayList<ReportSonGridViewItem>) mDb.getAllFavoriteChart().clone();

        // initData needs mCheckedList already filled, and initCheckGridView needs both lists plus
        // mEditeView from initView, so this order must hold.
        initData();
        initView();
        initCheckGridView();

    }

    private void initView() {
        mEditeView = (TextView) findViewById(R.id.chart_setting_tv);
        mFinishView = (ImageView) findViewById(R.id.chart_finish);
        mFinishView.setOnClickListener(this);

        // With no permitted charts, the empty-state layout is shown and the edit toggle hidden,
        // since there is nothing to arrange.
        if (LimitsManager.getLimitsManager(this).getReportList(this).size() == 0) {
            findViewById(R.id.chart_no_chart_rr).setVisibility(View.VISIBLE);
            mEditeView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mAllChartList = LimitsManager.getLimitsManager(this).getReportList(this);
        // Favourites are matched by name, not by identity: for example, permitted [A, B, C] with
        // favourites [B] leaves [A, C].
        Iterator<ReportSonGridViewItem> iterator = mAllChartList.iterator();
        while (iterator.hasNext()) {
            ReportSonGridViewItem item = iterator.next();
            for (int i = 0; i < mCheckedList.size(); i++) {
                if (item.getName().equals(mCheckedList.get(i).getName())) {
                    iterator.remove();
                }
            }
        }
        // Copied so the adapter's unchecked list is a separate ArrayList from the one held in
        // mAllChartList.
        mUnCheckedList = (ArrayList<ReportSonGridViewItem>) mAllChartList.clone();
    }

    private void initCheckGridView() {
        mChartView = (RecyclerView) findViewById(R.id.chart_rv);
        // Four columns; the span lookup below returns this same 4 for full-width rows, so the two
        // numbers must change together.
        GridLayoutManager manager = new GridLayoutManager(ChartSelectActivity.this, 4);
        mChartView.setLayoutManager(manager);
        // Dragging is handled by ItemDragHelperCallback through this helper, which the adapter
        // also receives.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mChartView);
        mAdapter = new CheckChartAdapter(ChartSelectActivity.this, helper, mCheckedList, mUnCheckedList, mEditeView, mDb);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                // view types 1 and 3 take a single cell, every other type spans the whole row
                if (viewType != 1 && viewType != 3) {
                    return 4;
                }
                return 1;
            }
        });
        mChartView.setAdapter(mAdapter);
        // Positions reported by the adapter are used directly as indices into mCheckedList, so the
        // adapter and the list must stay in the same order.
        mAdapter.setOnMyChannelItemClickListener(new CheckChartAdapter.CheckedItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                goChartActiviyt(mCheckedList.get(position).getUrl());
            }
        });
        // Same rule for the unchecked section: the position indexes mUnCheckedList directly.
        mAdapter.setUnCheckedItemClickListener(new CheckChartAdapter.UnCheckedItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                goChartActiviyt(mUnCheckedList.get(position).getUrl());
            }
        });
    }

    private void goChartActiviyt(String url) {
        // An empty url is ignored, so tapping such an item does nothing.
        if (!StringUtils.isEmpty(url)) {
            Intent intent;
            // The first matching substring wins, so the order of these checks matters if a url
            // contains two keys. Each branch records an event name through UMengCounts.onWorkEvent
            // before choosing its screen.
            if (url.contains("perfectDetectionRatio")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_pregnancy_detection");
                intent = new Intent(ChartSelectActivity.this, DetectionRatioOfPregnancyAndPregnancyActivity.class);
            } else if (url.contains("getMilkOutput")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_milk_amount");
                intent = new Intent(ChartSelectActivity.this, LineChartMilkAmountActivity.class);
            } else if (url.contains("targetSetGetInfo")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_pasture_index");
                intent = new Intent(ChartSelectActivity.this, PastureIndexActivity.class);
            } else if (url.contains("getListByFarmIdXianNai")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_abnormal_index");
                intent = new Intent(ChartSelectActivity.this, AbnormalIndexActivity.class);
            } else if (url.contains("findEachIndexNumberByDateFarmId")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_index_analysis");
                intent = new Intent(ChartSelectActivity.this, IndexAnalysisActivity.class);
            } else if (url.contains("fanZhiZhiBiao")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_reproductive");
                intent = new Intent(ChartSelectActivity.this, ReproductiveIndicatorActivity.class);
            } else if (url.contains("getCattleEventTongJi")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_work_event");
                intent = new Intent(ChartSelectActivity.this, WorkStatisticsActivity.class);
            } else if (url.contains("queryRemindStatistics")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_undo_remind");
                intent = new Intent(ChartSelectActivity.this, RemindStatisticsActivity.class);
            } else if (url.contains("workPlanDataOfDay")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_work_plan");
                intent = new Intent(ChartSelectActivity.this, WorkPlanActivity.class);
            } else if (url.contains("getBaoGao")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_expert_report");
                intent = new Intent(ChartSelectActivity.this, ExpertReportActivity.class);
            } else if (url.contains("get_app_report_spermHeatStatistical")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_sperm");
                intent = new Intent(ChartSelectActivity.this, SpermHeatStatisticalChartActivity.class);
            } else if (url.contains("get_app_report_pregnancyThan")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_pregnancy");
                intent = new Intent(ChartSelectActivity.this, PregnancyThanActivity.class);
            } else if (url.contains("get_app_report_cattleNumbers")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_report_cattle_numbers");
                intent = new Intent(ChartSelectActivity.this, ReportCattleNumbersActivity.class);
            } else if (url.contains("registeredCattleStatistics")) {
                UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_registered_cow");
                intent = new Intent(ChartSelectActivity.this, RegisteredCowStatisticsActivity.class);
            } else {
                if (url.contains("get_app_report_cattleNumbers")) {
                    UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_report_cattle_numbers");
                } else if (url.contains("get_app_report_spermHeatStatistical")) {
                    UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_sperm");
                } else if (url.contains("get_app_report_pregnancyThan")) {
                    UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_pregnancy");
                } else if (url.contains("registeredCattleStatistics")) {
                    UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_registered_cow");
                } else if (url.contains("cattleEventStatistics")) {
                    UMengCounts.onWorkEvent(ChartSelectActivity.this, "chart_day_event");
                }
                // A url matching none of the keys above opens the generic AllChartsActivity.
                intent = new Intent(ChartSelectActivity.this, AllChartsActivity.class);
            }
            // Whichever screen is chosen, it receives the full url as its "url" extra.
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chart_finish:
                finishAndRefushHome();
                break;
        }
    }


    /**
     * The back key also goes through finishAndRefushHome, so the caller gets RESULT_OK whichever
     * way the user leaves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndRefushHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result is set before finish, so a caller that started this screen for a result receives
     * RESULT_OK.
     */
    private void finishAndRefushHome() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
        finish();
    }
}
