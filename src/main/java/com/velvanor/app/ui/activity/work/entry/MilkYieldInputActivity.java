/*
 * Groups three entry screens for cattle count, milk and DHI as fragment tabs in a ViewPager with a
 * sliding tab strip. One save button in the toolbar asks the adapter for the current fragment and
 * calls that fragment's own commit method. Selecting the second tab calls initData on the public
 * controllerSon field, which other code must assign. getDialog shows a notice that this month's
 * DHI sampling is already done, and isShowed limits it to one showing.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.ControllerSon;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.adapter.MainViewAdapter;
import com.velvanor.app.ui.fragment.work.MilkYieldInputDHIFragment;
import com.velvanor.app.ui.fragment.work.MilkYieldInputMilkFragment;
import com.velvanor.app.ui.fragment.work.MilkYieldInputNumberFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MilkYieldInputActivity extends BaseActivity {

    private String mPageName = "MilkYieldInputActivity";
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;


    private TextView saveTv;
    /**
     * Not assigned in this class. onPageSelected dereferences it when position 1 is chosen, so it
     * must be set before the user reaches that tab.
     */
    public ControllerSon controllerSon = null;
    private List<Fragment> fragments = new ArrayList<>();
    
    private Dialog dialog = null;
    /**
     * Set to true after the first showing and never reset here, so getDialog shows at most once
     * per activity instance unless outside code clears the flag.
     */
    public boolean isShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_yield_input);
        findViewById(R.id.back_milk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputManagerUtil.hideSoftInputWindow(MilkYieldInputActivity.this);
                AppManager.getAppManager().finishActivity(MilkYieldInputActivity.this);
            }
        });
        initView();
    }

    private void initView() {
        // Titles and fragments are added in pairs, so index i of each list belongs to the same
        // tab. This order fixes position 0 as cattle number, 1 as milk and 2 as DHI.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.cattle_number));
        fragments.add(new MilkYieldInputNumberFragment());
        titles.add(getString(R.string.milk_lu));
        fragments.add(new MilkYieldInputMilkFragment());
        titles.add(getString(R.string.DHI));
        fragments.add(new MilkYieldInputDHIFragment());

        mTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.milk_main_layout);
        final MainViewAdapter mFragmentAdapter = new MainViewAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // ViewPager does not accept a limit below 1. It logs a warning and keeps one page on each
        // side, so neighbouring fragments still get created.
        mViewPager.setOffscreenPageLimit(0);
        mTabLayout.setViewPager(mViewPager);

        saveTv = (TextView) findViewById(R.id.milk_done_tv);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof chain picks the commit call for that tab type. If the adapter
                // returns null or another type, the click does nothing.
                Fragment fragment = mFragmentAdapter.getCurrentFragment();
                if(fragment instanceof MilkYieldInputNumberFragment){
                    ((MilkYieldInputNumberFragment) fragment).commit_cattles();
                }else if(fragment instanceof MilkYieldInputMilkFragment) {
                    ((MilkYieldInputMilkFragment) fragment).commit_milks();
                }else if(fragment instanceof MilkYieldInputDHIFragment) {
                    ((MilkYieldInputDHIFragment) fragment).commit_dhi();
                }
            }
        });



        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the milk fragment in the order set above, and initData runs every
                // time that tab becomes selected, not only the first time.
                if (position == 1) {
                    controllerSon.initData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    public void getDialog(){
        if(!isShowed) {
            android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setMessage("当月已经完成DHI采样了");
            dialog = builder.create();
            dialog.show();
            isShowed = true;
        }
    }

    /**
     * Builds a tab label view with the given title and a fixed text color. Because the view is
     * inflated with a null parent, the layout params of the XML root are not applied.
     */
    private View getTabItemView(String title_name){
        View view = LayoutInflater.from(this).inflate(R.layout.remind_tab_item_view, null);
        TextView title = (TextView) view.findViewById(R.id.title_name);
        title.setText(title_name);
        title.setTextColor(getResources().getColor(R.color.c_b3eec2));
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }

}
