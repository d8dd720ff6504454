/*
 * Shows one day's work plan as tabs for calving, dry-off and transition events, each tab labelled
 * with a title and a count. Everything comes from a Bundle extra named "bundle" carrying the date,
 * a WorkPlan and a list of maps. The keys "c", "g" and "w" in the first map decide which tabs
 * exist. initData fills three parallel lists (fragments, titles, counts) in that fixed key order,
 * so index i in each refers to the same tab. MyAdapter feeds the fragments to the ViewPager and
 * builds each tab's custom view from the title and count. A tab listener toggles the selected
 * state of those views.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.WorkPlan;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.ui.fragment.statistics.WorkPlanDryMilkFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkPlanDayActivity extends BaseActivity implements View.OnClickListener{
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_day);
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.work_plan_day_title);
        Bundle bundle = getIntent().getBundleExtra("bundle");
       // Precondition: the launching intent must carry the "bundle" extra with a "date" string,
       // which is formatted into the day_work_plan string resource.
       title.setText(getResources().getString(R.string.day_work_plan,
                bundle.getString("date")));
        mTabLayout = (TabLayout) findViewById(R.id.table_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_fragment);
    }
    private void initData(){
        WorkPlan date_events = new WorkPlan ();
        ArrayList<Map<String, String>> map = new ArrayList<>();
        Map<String,String> event_type = new HashMap<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        date_events = (WorkPlan) bundle.getSerializable("work_plan");
        // Unchecked cast: the extra must really be an ArrayList of String maps, or a
        // ClassCastException follows.
        map = (ArrayList<Map<String, String>>) bundle.getSerializable("event_type");

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Only the first map's keys are consulted. If the list is null, event_type stays the empty
        // HashMap and no tabs are added.
        if (map != null){
            event_type = map.get(0);
        }
        ArrayList<String> titils = new ArrayList<>();
        ArrayList<String> count = new ArrayList<>();
        // Checks run in the order c, g, w, which fixes the tab order. For example, if only "g" and
        // "w" are present, tab 0 is 干奶 and tab 1 is 围产. Each branch adds to all three lists so
        // they stay the same length.
        if (event_type.containsKey("c")){//产犊
            WorkPlanDryMilkFragment chanduFragmet = WorkPlanDryMilkFragment.newInstance("c");
            fragmentList.add(chanduFragmet);
            titils.add("产犊");
            count.add(date_events.getCalvingCattleSumDay());
        }
        if (event_type.containsKey("g")){
            WorkPlanDryMilkFragment dryMilkFragment = WorkPlanDryMilkFragment.newInstance("g");
            fragmentList.add(dryMilkFragment);
            titils.add("干奶");
            count.add(date_events.getDryCattleSumDay());
        }
        if (event_type.containsKey("w")){
            WorkPlanDryMilkFragment weichanFragment = WorkPlanDryMilkFragment.newInstance("w");
            fragmentList.add(weichanFragment);
            titils.add("围产");
            count.add(date_events.getTranslateCattleDay());
        }
        MyAdapter myFragmentAdapter = new MyAdapter(getSupportFragmentManager(), fragmentList, titils, count);
        mViewPager.setAdapter(myFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With a single tab, the indicator height is set to 0 so no underline is drawn.
        if (fragmentList.size() == 1){
            mTabLayout.setSelectedTabIndicatorHeight(0);
        }
        //添加自定义view到tab
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(myFragmentAdapter.getTabView(i));
        }
        //设置默认页
        mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.chandu_title_tv).setSelected(true);
        mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.chandu_count_tv).setSelected(true);
        //tab选中变色
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Marks the title and count views selected so that state-dependent styling in
                // tab_layout_self can apply, then moves the pager to the chosen page.
                tab.getCustomView().findViewById(R.id.chandu_title_tv).setSelected(true);
                tab.getCustomView().findViewById(R.id.chandu_count_tv).setSelected(true);
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.chandu_title_tv).setSelected(false);
                tab.getCustomView().findViewById(R.id.chandu_count_tv).setSelected(false);
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pager adapter over the prebuilt fragments. The fragment, title and count lists must have
     * equal length and matching order, because getTabView indexes the other two lists by the page
     * position.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> mTitles = new ArrayList<String>();
        private ArrayList<String> mDatas = new ArrayList<String>();

        public MyAdapter(FragmentManager fm, ArrayList<Fragment> fragments,ArrayList<String> mTitles,ArrayList<String> mDatas) {
            super(fm);
            this.fragments = fragments;
            this.mTitles = mTitles;
            this.mDatas = mDatas;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        public View getTabView(int position){
            // Inflates a new view on each call with no parent, so each tab receives its own title
            // and count views.
            View view = LayoutInflater.from(WorkPlanDayActivity.this).inflate(R.layout.tab_layout_self,null);
            TextView titel = (TextView) view.findViewById(R.id.chandu_title_tv);
            TextView count = (TextView) view.findViewById(R.id.chandu_count_tv);
            count.setText(mDatas.get(position));

            titel.setText(mTitles.get(position));
            return view;
        }
    }
}
