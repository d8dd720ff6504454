/*
 * Shows one CansNumberFragment per can number from the CansNumber extra, all for the same
 * Date_time, in a ViewPager linked to a TabLayout. The numbers are sorted numerically first, so
 * page order and tab order follow that sort. Tabs get custom title views after setupWithViewPager
 * has created them. The tab listener recolours titles and switches pages.
 */
package com.velvanor.app.ui.activity.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.ui.adapter.MainViewAdapter;
import com.velvanor.app.ui.fragment.statistics.CansNumberFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DeliveryIndexActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is applied to the window before super.onCreate and
        // setContentView run.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_index);
        initView();
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<Fragment> fragments = new ArrayList<Fragment>();

        // Requires the CansNumber extra that AbnormalIndexActivity sets; a missing extra throws on
        // split. Every comma-separated entry must parse as an int, or the sort throws
        // NumberFormatException.
        String[] can_numbers = getIntent().getStringExtra("CansNumber").split(",");
        String date = getIntent().getStringExtra("Date_time");

        // This is a numeric sort, so "3,10,2" orders as "2","3","10".
        Arrays.sort(can_numbers, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.valueOf(a).compareTo(Integer.valueOf(b));
            }
        });

        // count equals the number of fragments and drives both the tab mode and the loop that sets
        // tab views.
        int count = can_numbers.length;
        for (String can_number : can_numbers) {
            CansNumberFragment cansNumberFragment = new CansNumberFragment();
            cansNumberFragment.setCansNumberAndDate(can_number, date);
            fragments.add(cansNumberFragment);
        }
        // Fragments were added in sorted order, so page i corresponds to can_numbers[i].
        MainViewAdapter mFragmentAdapteradapter = new MainViewAdapter(getSupportFragmentManager(), fragments, null);
        mViewPager.setAdapter(mFragmentAdapteradapter);
        mViewPager.setOffscreenPageLimit(0);
        // Tabs exist only after setupWithViewPager, so the custom views are attached in the loop
        // after it.
        mTabLayout.setTabsFromPagerAdapter(mFragmentAdapteradapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Up to four tabs share the width; five or more scroll. For example, six cans give a
        // scrollable strip.
        if (count <= 4) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else if (count > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // The tag stores the tab's index for updateTab to compare. The title is built from
                // the parsed number through UnitUtil.foematInteger.
                tab.setCustomView(getTabItemView("第" + UnitUtil.foematInteger(Integer.parseInt(can_numbers[i])) + "罐"));
                tab.setTag(i);
            }
        }
        // Marks the first tab's title white at start, since getTabItemView colours every title as
        // unselected.
        updateTab(mTabLayout.getTabAt(0));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting or reselecting a tab whitens its title and moves the pager to that
                // tab's position.
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.title_name);
                tv.setTextColor(getResources().getColor(R.color.white));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.title_name);
                tv.setTextColor(getResources().getColor(R.color.c_b3eec2));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.title_name);
                tv.setTextColor(getResources().getColor(R.color.white));
                mViewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    private View getTabItemView(String title_name) {
        // Inflated without a parent; the title starts in the unselected colour.
        View view = LayoutInflater.from(this).inflate(R.layout.remind_tab_item_view, null);
        TextView title = (TextView) view.findViewById(R.id.title_name);
        title.setText(title_name);
        title.setTextColor(getResources().getColor(R.color.c_b3eec2));
        return view;
    }


    private void updateTab(TabLayout.Tab tab1) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.title_name);
            // Tags are compared as ints. The tab whose tag equals tab1's turns white, and each
            // other tab visited gets the unselected colour.
            if ((int) tab.getTag() == (int) tab1.getTag()) {
                tv.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv.setTextColor(getResources().getColor(R.color.c_b3eec2));
            }
        }
    }
}
