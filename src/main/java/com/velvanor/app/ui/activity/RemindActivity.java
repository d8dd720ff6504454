/*
 * Shows the reminder categories as swipeable pages under a sliding tab strip, one page for each
 * category the user's LimitsManager remind permissions allow. onCreate reads the optional reminder
 * name passed under HomePageFragmentNew.REMIND_NAME, wires the close button, and builds the pages.
 * initViewPager fills three collections in one fixed order: titles, fragments and a title-to-index
 * map. initFragment then hands the lists to MainViewAdapter and the tab strip, and selects the tab
 * whose title matches the passed name.
 */
package com.velvanor.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.ui.adapter.MainViewAdapter;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNew;
import com.velvanor.app.ui.fragment.remind.AbnormalActivityFragment;
import com.velvanor.app.ui.fragment.remind.AbnormalMilkzProducteFragment;
import com.velvanor.app.ui.fragment.remind.AbortionFragment;
import com.velvanor.app.ui.fragment.remind.BodyConditionFragment;
import com.velvanor.app.ui.fragment.remind.CalvingFragment;
import com.velvanor.app.ui.fragment.remind.DryMilkFragment;
import com.velvanor.app.ui.fragment.remind.GnRHFragment;
import com.velvanor.app.ui.fragment.remind.OestrusFragment;
import com.velvanor.app.ui.fragment.remind.OverTheSamePeriodFragment;
import com.velvanor.app.ui.fragment.remind.PGFragment;
import com.velvanor.app.ui.fragment.remind.PostnatalFragment;
import com.velvanor.app.ui.fragment.remind.PregnancyExaminationFragment;
import com.velvanor.app.ui.fragment.remind.ShoeingFragment;
import com.velvanor.app.ui.fragment.remind.SpermFragment;
import com.velvanor.app.ui.fragment.remind.SuggestPeriodFragment;
import com.velvanor.app.ui.fragment.remind.ToneGroupFragment;
import com.velvanor.app.ui.fragment.remind.WeaningFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒列表
 */

public class RemindActivity extends BaseActivity {

    // 提醒界面ViewPager
    private ViewPager mViewPager;

    // 提醒界面tab
    private SlidingTabLayout mTabs;

    //提醒fragment的名字对应的位置
    private Map<String, Integer> mNamePositions = new HashMap<>();

    // 是不是点进来选择的
    private int mChooseId = -1;

    /**
     * Title of the tab to open first, taken from the intent; when it is null or empty, the first
     * tab stays selected.
     */
    private String mChooseItemName;

    private View mRootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_main);

        Intent intent = getIntent();
        // MainActivity sets this extra when opened from a notification; otherwise it may be
        // absent.
        mChooseItemName = intent.getStringExtra(HomePageFragmentNew.REMIND_NAME);

        ImageView finish = (ImageView) findViewById(R.id.finish_activity);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initViewPager();
    }

    /**
     * 初始化fragment
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.remind_view_pager);
        mTabs = (SlidingTabLayout) findViewById(R.id.remind_tabs);
        final List<String> titles = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();

        // Starts at -1 so the first permitted category gets index 0; each block increments before
        // use, which keeps the values in mNamePositions equal to list indexes. Example: if only
        // heat and dryMilk are allowed, heat maps to 0 and dryMilk to 1.
        int position = -1;

        // Each key read below must map to a value, since the result is used directly as a
        // condition.
        Map<String, Boolean> permissionMap = LimitsManager.getLimitsManager(this).getRemindLimitMap();

        // The order of these blocks fixes the tab order, and titles, fragments and mNamePositions
        // are always extended together so their indexes line up.
        if (permissionMap.get("app_remind_pregnancyInspection")) {
            position++;
            mNamePositions.put(getString(R.string.pregnancy_examination), position);
            titles.add(getString(R.string.pregnancy_examination));
            fragments.add(new PregnancyExaminationFragment());
        }

        if (permissionMap.get("app_remind_heat")) {
            position++;
            mNamePositions.put(getString(R.string.heat), position);
            titles.add(getString(R.string.heat));
            fragments.add(new OestrusFragment());
        }

        if (permissionMap.get("app_remind_abortion")) {
            position++;
            mNamePositions.put(getString(R.string.abortion), position);
            titles.add(getString(R.string.abortion));
            fragments.add(new AbortionFragment());
        }

        if (permissionMap.get("app_remind_dryMilk")) {
            position++;
            mNamePositions.put(getString(R.string.drymilk), position);
            titles.add(getString(R.string.drymilk));
            fragments.add(new DryMilkFragment());
        }

        if (permissionMap.get("app_remind_calving")) {
            position++;
            mNamePositions.put(getString(R.string.calving), position);
            titles.add(getString(R.string.calving));
            fragments.add(new CalvingFragment());
        }

        if (permissionMap.get("app_remind_weaning")) {
            position++;
            mNamePositions.put(getString(R.string.weaning), position);
            titles.add(getString(R.string.weaning));
            fragments.add(new WeaningFragment());
        }

        if (permissionMap.get("app_remind_changegrp")) {
            position++;
            mNamePositions.put(getString(R.string.tone_group), position);
            titles.add(getString(R.string.tone_group));
            fragments.add(new ToneGroupFragment());
        }

        if (permissionMap.get("app_remind_hdlyichang")) {
            position++;
            mNamePositions.put(getString(R.string.remind_activity_error), position);
            titles.add(getString(R.string.remind_activity_error));
            fragments.add(new AbnormalActivityFragment());
        }

        if (permissionMap.get("app_remind_amountMilk")) {
            position++;
            mNamePositions.put(getString(R.string.remind_amount_milk_error), position);
            titles.add(getString(R.string.remind_amount_milk_error));
            fragments.add(new AbnormalMilkzProducteFragment());
        }

        if (permissionMap.get("app_remind_pg")) {
            position++;
            mNamePositions.put(getString(R.string.remind_pg), position);
            titles.add(getString(R.string.remind_pg));
            fragments.add(new PGFragment());
        }

        if (permissionMap.get("app_remind_gnrh")) {
            position++;
            mNamePositions.put(getString(R.string.remind_GnRh1), position);
            titles.add(getString(R.string.remind_GnRh1));
            fragments.add(new GnRHFragment());
        }

        if (permissionMap.get("app_remind_dssj")) {
            position++;
            mNamePositions.put(getString(R.string.remind_shuujing), position);
            titles.add(getString(R.string.remind_shuujing));
            fragments.add(new SpermFragment());
        }

        if (permissionMap.get("app_remind_jytq")) {
            position++;
            mNamePositions.put(getString(R.string.remind_suggest), position);
            titles.add(getString(R.string.remind_suggest));
            fragments.add(new SuggestPeriodFragment());
            // The same-period (同期) tabs follow the suggested synchronisation, under its permission.
            position++;
            mNamePositions.put(getString(R.string.remind_synchronizationInsemination), position);
            titles.add(getString(R.string.remind_synchronizationInsemination));
            fragments.add(new OverTheSamePeriodFragment());
        }

        if (permissionMap.get("app_remind_chhl")) {
            position++;
            mNamePositions.put(getString(R.string.postnatal_care), position);
            titles.add(getString(R.string.postnatal_care));
            fragments.add(new PostnatalFragment());
        }

        if (permissionMap.get("app_remind_tkpf")) {
            position++;
            mNamePositions.put(getString(R.string.boby_condition), position);
            titles.add(getString(R.string.boby_condition));
            fragments.add(new BodyConditionFragment());
        }

        if (permissionMap.get("app_remind_xt")) {
            position++;
            mNamePositions.put(getString(R.string.shoeing_check), position);
            titles.add(getString(R.string.shoeing_check));
            fragments.add(new ShoeingFragment());
        }

        // With no permitted category, no adapter is set and the pager stays empty.
        if (titles.size() != 0)
            initFragment(titles, fragments);
    }

    /**
     * 初始化Fragment
     * @param titles
     * @param fragments
     */
    private void initFragment(List<String> titles, List<Fragment> fragments) {

        //适配器
        MainViewAdapter adapter = new MainViewAdapter(getSupportFragmentManager(), fragments, titles);
        // titles and fragments are passed in matching order, so page i shows fragments[i] under
        // titles[i].
        mViewPager.setAdapter(adapter);
        //ViewPager预加载的个数
        mViewPager.setOffscreenPageLimit(0);
        // Must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        mTabs.setViewPager(mViewPager);

        if (!TextUtils.isEmpty(mChooseItemName)) {
            checkRemindName(mChooseItemName, titles);
            // A name that is not among the titles, such as the heat title when the heat permission
            // is off, leaves mChooseId at -1, and the first tab stays selected.
            if(checkRemindName(mChooseItemName, titles) != -1){
                mTabs.setCurrentTab(mChooseId);
            }
        }
    }

    /**
     * Searches the title list rather than mNamePositions; both give the same index. mChooseId
     * changes only on a match, so its previous value is returned when the name is missing.
     */
    private int checkRemindName(String remindName, List<String> titles){
        if ((titles).contains(remindName)) {
            mChooseId = titles.indexOf(remindName);
        }
        return mChooseId;
    }

}
