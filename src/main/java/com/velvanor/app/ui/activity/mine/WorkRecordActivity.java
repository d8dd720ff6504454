/*
 * Builds a tabbed screen of work record lists, with one tab per record type that the current
 * user's limits allow. initView checks limit keys in a fixed order. For each one shown, it adds a
 * title and a new fragment at the same position in two parallel lists, which MainViewAdapter
 * serves to the ViewPager that the SlidingTabLayout follows. Tab order therefore follows the order
 * of the checks, and a user matching none of them gets an empty pager. onCreate also sets
 * HomePageFragment.REFRESH to 1 and wires the back icon to close the screen through AppManager.
 * onResume and onPause report to UMengCounts.
 */
package com.velvanor.app.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.adapter.MainViewAdapter;
import com.velvanor.app.ui.fragment.home.HomePageFragment;
import com.velvanor.app.ui.fragment.work.record.AbortionRecordFragment;
import com.velvanor.app.ui.fragment.work.record.BanRecordFragment;
import com.velvanor.app.ui.fragment.work.record.BlindMilkRecordFragment;
import com.velvanor.app.ui.fragment.work.record.BodyConditionRecordFragment;
import com.velvanor.app.ui.fragment.work.record.CalvingRecordFragment;
import com.velvanor.app.ui.fragment.work.record.CancelBanFragment;
import com.velvanor.app.ui.fragment.work.record.ChamferFragment;
import com.velvanor.app.ui.fragment.work.record.CureRecordFragment;
import com.velvanor.app.ui.fragment.work.record.DryMilkRecordFragment;
import com.velvanor.app.ui.fragment.work.record.GrowthTestRecordFragment;
import com.velvanor.app.ui.fragment.work.record.ImmuneRecordFragment;
import com.velvanor.app.ui.fragment.work.record.InseminationRecordFragment;
import com.velvanor.app.ui.fragment.work.record.MilkAllRecordFragment;
import com.velvanor.app.ui.fragment.work.record.MilkYieldRecordFragment;
import com.velvanor.app.ui.fragment.work.record.MorbidityRecordFragment;
import com.velvanor.app.ui.fragment.work.record.OestrusRecordFragment;
import com.velvanor.app.ui.fragment.work.record.OutlierRecordFragment;
import com.velvanor.app.ui.fragment.work.record.OverTheSamePeriodRecordFragment;
import com.velvanor.app.ui.fragment.work.record.PostnatalRecordFragment;
import com.velvanor.app.ui.fragment.work.record.PregnancyExaminationRecordFragment;
import com.velvanor.app.ui.fragment.work.record.QuarantineRecordFragement;
import com.velvanor.app.ui.fragment.work.record.ShoeingCheckFragment;
import com.velvanor.app.ui.fragment.work.record.ToneGroupRecordFragment;
import com.velvanor.app.ui.fragment.work.record.TreatmentRecordFragment;
import com.velvanor.app.ui.fragment.work.record.ViceMilkFragment;
import com.velvanor.app.ui.fragment.work.record.WeaningRecordFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_record);
        // Runs each time this screen is created, before any tab is built.
        HomePageFragment.REFRESH = 1;
        initView();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(WorkRecordActivity.this);
            }
        });
    }


    private void initView() {
        // Fetched once and reused for every tab check below.
        final LimitsManager manager = LimitsManager.getLimitsManager(this);
        // Titles and fragmentList must keep the same length and order, because the adapter pairs
        // them by index; a new record type needs one block that appends to both.
        List<String> Titles = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        // Example: if only app_work_heat and app_work_calving are allowed, the pager has two tabs,
        // 发情 at index 0 and 产犊 at index 1.
        if (manager.isShowItem("app_work_heat")) {
            Titles.add("发情");
            fragmentList.add(new OestrusRecordFragment());
        }
        if (manager.isShowItem("app_work_insemination")) {
            Titles.add("输精");
            fragmentList.add(new InseminationRecordFragment());
        }
        if (manager.isShowItem("app_work_pregnancyInspection")) {
            Titles.add("妊检");
            fragmentList.add(new PregnancyExaminationRecordFragment());
        }
        if (manager.isShowItem("app_work_abortion")) {
            Titles.add("流产");
            fragmentList.add(new AbortionRecordFragment());
        }
        if (manager.isShowItem("app_work_dryMilk")) {
            Titles.add("干奶");
            fragmentList.add(new DryMilkRecordFragment());
        }
        if (manager.isShowItem("app_work_calving")) {
            Titles.add("产犊");
            fragmentList.add(new CalvingRecordFragment());
        }
        if (manager.isShowItem("app_work_weaning")) {
            Titles.add("断奶");
            fragmentList.add(new WeaningRecordFragment());
        }
        if (manager.isShowItem("app_work_changegrp")) {
            Titles.add("调群");
            fragmentList.add(new ToneGroupRecordFragment());
        }
        if (manager.isShowItem("app_work_exit")) {
            Titles.add("离群");
            fragmentList.add(new OutlierRecordFragment());
        }
        if (manager.isShowItem("app_work_milkTotalYield")) {
            Titles.add("总产");
            fragmentList.add(new MilkAllRecordFragment());
        }
        if (manager.isShowItem("app_work_milkYield")) {
            Titles.add("单产");
            fragmentList.add(new MilkYieldRecordFragment());
        }
        if (manager.isShowItem("app_work_sickness")) {
            Titles.add("发病");
            fragmentList.add(new MorbidityRecordFragment());
        }
        if (manager.isShowItem("app_work_treatment")) {
            Titles.add("治疗");
            fragmentList.add(new TreatmentRecordFragment());
        }
        if (manager.isShowItem("app_work_cure")) {
            Titles.add("治愈");
            fragmentList.add(new CureRecordFragment());
        }
        if (manager.isShowItem("app_work_ban")) {
            Titles.add("禁配");
            fragmentList.add(new BanRecordFragment());
        }
        if (manager.isShowItem("app_work_cancelban")) {
            Titles.add("解禁");
            fragmentList.add(new CancelBanFragment());
        }
        if (manager.isShowItem("app_work_bodycondition")) {
            Titles.add("体况评分");
            fragmentList.add(new BodyConditionRecordFragment());
        }
        if (manager.isShowItem("app_work_determination")) {
            Titles.add("生长测定");
            fragmentList.add(new GrowthTestRecordFragment());
        }
        if (manager.isShowItem("app_work_chamfer")) {
            Titles.add("去角");
            fragmentList.add(new ChamferFragment());
        }
        if (manager.isShowItem("app_work_tovicemilk")) {
            Titles.add("去副乳");
            fragmentList.add(new ViceMilkFragment());
        }
        if (manager.isShowItem("app_work_blindmilk")) {
            Titles.add("盲乳");
            fragmentList.add(new BlindMilkRecordFragment());
        }
        if (manager.isShowItem("app_work_quarantine")) {
            Titles.add("检疫");
            fragmentList.add(new QuarantineRecordFragement());
        }
        if (manager.isShowItem("app_work_immune")) {
            Titles.add("免疫");
            fragmentList.add(new ImmuneRecordFragment());
        }
        if (manager.isShowItem("app_work_postnatalcare")) {
            Titles.add("产后护理");
            fragmentList.add(new PostnatalRecordFragment());
        }
        if (manager.isShowItem("app_work_shoeing")) {
            Titles.add("修蹄");
            fragmentList.add(new ShoeingCheckFragment());
        }
        // Gated as the cow event list gates its 同期 events.
        if (manager.getLimits().containsKey("workAppWorkSi") && !manager.getLimits().get("workAppWorkSi").equals("null")) {
            Titles.add("同期");
            fragmentList.add(new OverTheSamePeriodRecordFragment());
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        // A fresh fragment instance is created for each allowed tab every time the screen is
        // built.
        viewPager.setAdapter(new MainViewAdapter(getSupportFragmentManager(), fragmentList, Titles));
        // Bound after the adapter is set, so the tab strip is built from the filled pager.
        tabs.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so each visible period of this screen is reported as
        // a start and an end.
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPause(this);
    }
}
