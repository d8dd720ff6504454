/*
 * Shows one cow's detail screen: tab pages are chosen by permission flags, the cow's detail is
 * fetched from the server, and the parsed result fills the info tab and builds a bar of
 * record-entry buttons. onCreate fixes the order: the permission manager comes first, then the
 * tabs, then the views, and the request last, because the response callback uses objects from all
 * three. Bottom actions are collected into itemList, and the list index ties each fixed slot or
 * grid cell to its entry activity. Every entry activity is launched with this cow's id attached.
 */
package com.velvanor.app.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailBean;
import com.velvanor.app.base.ObjectClass.MoreViewItem;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.entry.AbortionActivity;
import com.velvanor.app.ui.activity.work.entry.CalvingActivity;
import com.velvanor.app.ui.activity.work.entry.CureActivity;
import com.velvanor.app.ui.activity.work.entry.DryMilkActivity;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.app.ui.activity.work.entry.MorbidityActivity;
import com.velvanor.app.ui.activity.work.entry.OestrusActivity;
import com.velvanor.app.ui.activity.work.entry.OutlierActivity;
import com.velvanor.app.ui.activity.work.entry.PregnancyExaminationActivity;
import com.velvanor.app.ui.activity.work.entry.ToneGroupActivity;
import com.velvanor.app.ui.activity.work.entry.TreatmentActivity;
import com.velvanor.app.ui.activity.work.entry.WeaningActivity;
import com.velvanor.app.ui.adapter.GridMoreViewAdapter;
import com.velvanor.app.ui.adapter.MainViewAdapter;
import com.velvanor.app.ui.fragment.home.checkcow.CowActivityQuantityFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowDetailInfoFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowElevenDayCurveFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowEventFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowParityCurveFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowPhotoFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own click listener for the back, expand and collapse icons, the four
 * fixed bottom slots, and the overflow grid cells.
 */
public class CowDesFragmentActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GridView more_view_gv;
    private ImageView iv_more;
    private RelativeLayout cow_more_relative_view;
    private LinearLayout more_view_icon_view;

    /**
     * Permission lookup. It must be assigned before initGroup and getBottonView, which both query
     * it.
     */
    private LimitsManager limit;

    /**
     * Read from the launching Intent in getCattleDetail. It goes into the request and is forwarded
     * to every entry activity as "read_cowId".
     */
    private String cowId;
    /**
     * Static, so one value is shared by every instance of this screen, and any new instance resets
     * it.
     */
    public static int taici = 0;
    /**
     * Bottom actions in the order getBottonView adds them. Index 0 to 3 match the four fixed
     * slots, and the grid adapter receives the same list, so grid positions match too.
     */
    private List<MoreViewItem> itemList = new ArrayList<MoreViewItem>();
    /**
     * Stays null until a response with status "200" is parsed. getBottonView dereferences it, so
     * it is only called from that callback.
     */
    private CowDetailBean cowDetailBean;

    private CowDetailInfoFragment cowDetailInfoFragment;
    /**
     * Left null when the parity-curve tab is not permitted. The response callback checks for this
     * before using it.
     */
    private CowParityCurveFragment cowParityCurveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cow_description);
        taici = 0; // the previous cow's parity must not show before this cow's detail arrives

        // Must run before initGroup, which queries the manager for every optional tab.
        limit = LimitsManager.getLimitsManager(this);
        initGroup();
        initView();
        // Called last because its asynchronous callback writes into views found in initView and
        // fragments built in initGroup.
        getCattleDetail();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        ImageView iv_zhankai = (ImageView) findViewById(R.id.iv_zhankai);
        iv_more.setOnClickListener(this);
        iv_zhankai.setOnClickListener(this);

        cow_more_relative_view = (RelativeLayout) findViewById(R.id.cow_more_relative_view);
        more_view_icon_view = (LinearLayout) findViewById(R.id.more_view_icon_view);

        more_view_gv = (GridView) findViewById(R.id.more_view_gv);
        more_view_gv.setOnItemClickListener(this);
    }


    /**
     * Fragment头部标题
     */
    private void initGroup() {
        // Parallel lists: the title at index i labels the fragment at index i, so each add must be
        // paired.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        // The detail tab is unconditional and always first. It is kept in a field because the
        // response callback pushes data into it.
        cowDetailInfoFragment = new CowDetailInfoFragment();
        titles.add("牛明细");
        fragments.add(cowDetailInfoFragment);
        if (limit.isShowItem("app_cattledetail_event")) {
            titles.add("牛事件");
            fragments.add(new CowEventFragment());
        }
        if (limit.isShowItem("app_cattledetail_taiciqx")) {
            titles.add("胎次曲线");
            // The only place this field is assigned.
            fragments.add(cowParityCurveFragment = new CowParityCurveFragment());
        }
        if (limit.isShowItem("app_cattledetail_11dayqx")) {
            titles.add("十一天曲线");
            fragments.add(new CowElevenDayCurveFragment());
        }
        if (limit.isShowItem("app_cattledetail_hdl")) {
            titles.add("活动量");
            fragments.add(new CowActivityQuantityFragment());
        }
        if (limit.isShowItem("app_cattledetail_photo")) {
            titles.add("牛照片");
            fragments.add(new CowPhotoFragment());
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        // The adapter gets both lists, and the tab strip then takes its titles from the pager.
        viewPager.setAdapter(new MainViewAdapter(getSupportFragmentManager(), fragments, titles));
        tabs.setViewPager(viewPager);
    }

    /**
     * 底部事件按钮根据按钮权限和按钮大小显示按钮
     */
    private void getBottonView() {
        // A button is added only when the user has the write permission and the server's flag for
        // it is exactly the string "true". The order of these checks fixes the slot order: if only
        // heat and calving pass, heat takes slot 0 and calving slot 1.
        if (limit.isShowItem("work_heat_write") && cowDetailBean.getHeatButton().equals("true")) {
            addListItem(R.mipmap.oestrus_nor, R.string.heat, OestrusActivity.class);
        }
        if (limit.isShowItem("work_pregnancyInspection_write") && cowDetailBean.getPregnancyInspectionButton().equals("true")) {
            addListItem(R.mipmap.preg_check, R.string.pregnancy_examination, PregnancyExaminationActivity.class);
        }
        if (limit.isShowItem("work_insemination_write") && cowDetailBean.getInseminationButton().equals("true")) {
            addListItem(R.mipmap.insemination, R.string.insemination_text, InseminationActivity.class);
        }
        if (limit.isShowItem("work_weaning_write") && cowDetailBean.getWeaningButton().equals("true")) {
            addListItem(R.mipmap.ablactation, R.string.weaning, WeaningActivity.class);
        }
        if (limit.isShowItem("work_dryMilk_write") && cowDetailBean.getDryMilkButton().equals("true")) {
            addListItem(R.mipmap.dry_milk, R.string.drymilk, DryMilkActivity.class);
        }
        if (limit.isShowItem("work_calving_write") && cowDetailBean.getCalvingButton().equals("true")) {
            addListItem(R.mipmap.calving_small, R.string.calving, CalvingActivity.class);
        }
        if (limit.isShowItem("work_abortion_write") && cowDetailBean.getAbortionButton().equals("true")) {
            addListItem(R.mipmap.abortion, R.string.abortion, AbortionActivity.class);
        }
        if (limit.isShowItem("work_changegrp_write") && cowDetailBean.getChangeGrpButton().equals("true")) {
            addListItem(R.mipmap.home_group_small, R.string.tone, ToneGroupActivity.class);
        }
        if (limit.isShowItem("work_exit_write") && cowDetailBean.getExitButton().equals("true")) {
            addListItem(R.mipmap.outlier_small, R.string.outlier, OutlierActivity.class);
        }
        if (limit.isShowItem("work_sickness_write") && cowDetailBean.getSicknessButton().equals("true")) {
            addListItem(R.mipmap.pathogenesis, R.string.morbidity, MorbidityActivity.class);
        }
        if (limit.isShowItem("work_treatment_write") && cowDetailBean.getTreatmentButton().equals("true")) {
            addListItem(R.mipmap.treatment, R.string.treatment, TreatmentActivity.class);
        }
        if (limit.isShowItem("work_cure_write") && cowDetailBean.getCureButton().equals("true")) {
            addListItem(R.mipmap.cure, R.string.cure, CureActivity.class);
        }

        // Four fixed slots. Each slot is a container, a label and an icon, addressed by index 0 to
        // 3 in onClick.
        LinearLayout more_view_linear_view = (LinearLayout) findViewById(R.id.more_view_linear_view);
        LinearLayout more_view_linear_view_01 = (LinearLayout) findViewById(R.id.more_view_linear_view_01);
        LinearLayout more_view_linear_view_02 = (LinearLayout) findViewById(R.id.more_view_linear_view_02);
        LinearLayout more_view_linear_view_03 = (LinearLayout) findViewById(R.id.more_view_linear_view_03);

        more_view_linear_view.setOnClickListener(this);
        more_view_linear_view_01.setOnClickListener(this);
        more_view_linear_view_02.setOnClickListener(this);
        more_view_linear_view_03.setOnClickListener(this);
        TextView more_view_tv = (TextView) findViewById(R.id.more_view_tv);
        TextView more_view_tv_01 = (TextView) findViewById(R.id.more_view_tv_01);
        TextView more_view_tv_02 = (TextView) findViewById(R.id.more_view_tv_02);
        TextView more_view_tv_03 = (TextView) findViewById(R.id.more_view_tv_03);

        ImageView more_view_iv = (ImageView) findViewById(R.id.more_view_iv);
        ImageView more_view_iv_01 = (ImageView) findViewById(R.id.more_view_iv_01);
        ImageView more_view_iv_02 = (ImageView) findViewById(R.id.more_view_iv_02);
        ImageView more_view_iv_03 = (ImageView) findViewById(R.id.more_view_iv_03);

        // With four or fewer items, the expand icon is hidden and only the first itemList.size()
        // slots are filled. For 3 items, slots 0 to 2 are filled and slot 3 keeps its layout
        // state. With 0 items, no slot is touched.
        if (itemList.size() <= 4) { // 初始化控件
            iv_more.setVisibility(View.GONE);
            if (itemList.size() == 1) {
                initBottomItem(more_view_iv, more_view_tv, more_view_linear_view, 0);
            } else if (itemList.size() == 2) {
                initBottomItem(more_view_iv, more_view_tv, more_view_linear_view, 0);
                initBottomItem(more_view_iv_01, more_view_tv_01, more_view_linear_view_01, 1);
            } else if (itemList.size() == 3) {
                initBottomItem(more_view_iv, more_view_tv, more_view_linear_view, 0);
                initBottomItem(more_view_iv_01, more_view_tv_01, more_view_linear_view_01, 1);
                initBottomItem(more_view_iv_02, more_view_tv_02, more_view_linear_view_02, 2);
            } else if (itemList.size() == 4) {
                initBottomItem(more_view_iv, more_view_tv, more_view_linear_view, 0);
                initBottomItem(more_view_iv_01, more_view_tv_01, more_view_linear_view_01, 1);
                initBottomItem(more_view_iv_02, more_view_tv_02, more_view_linear_view_02, 2);
                initBottomItem(more_view_iv_03, more_view_tv_03, more_view_linear_view_03, 3);
            }
        } else {
            // With more than four items, the first four fill the slots, and the grid adapter
            // receives the whole list. For 6 items, the grid shows all six, including the four
            // already in the slots.
            iv_more.setVisibility(View.VISIBLE);
            initBottomItem(more_view_iv, more_view_tv, more_view_linear_view, 0);
            initBottomItem(more_view_iv_01, more_view_tv_01, more_view_linear_view_01, 1);
            initBottomItem(more_view_iv_02, more_view_tv_02, more_view_linear_view_02, 2);
            initBottomItem(more_view_iv_03, more_view_tv_03, more_view_linear_view_03, 3);

            GridMoreViewAdapter moreViewAdapter = new GridMoreViewAdapter(this, itemList);
            more_view_gv.setAdapter(moreViewAdapter);
        }
    }

    /**
     * Resolves the label from the string resource at add time. The activity class is stored with
     * it for slot clicks.
     */
    private void addListItem(int drawable_id, int name_id, Class cz) {
        MoreViewItem moreViewItem = new MoreViewItem();
        moreViewItem.setImv(drawable_id);
        moreViewItem.setText(getString(name_id));
        moreViewItem.setActivity(cz);
        itemList.add(moreViewItem);
    }

    /**
     * Copies item n's icon and text into one slot and makes the slot visible. n must be below
     * itemList.size(), or get throws.
     */
    private void initBottomItem(ImageView image_view, TextView textView, LinearLayout linearLayout, int n) {
        image_view.setImageResource(itemList.get(n).getImv());
        textView.setText(itemList.get(n).getText());
        linearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The expand icon swaps the bar for the grid container. The
        // collapse icon swaps them back. The slot containers launch the item at their index.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_more:
                // Hides the bottom bar, shows the grid container, and slides the grid in.
                Animation push_bottom_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
                cow_more_relative_view.setVisibility(View.GONE);
                more_view_icon_view.setVisibility(View.VISIBLE);
                more_view_gv.startAnimation(push_bottom_in);
                break;
            case R.id.iv_zhankai:
                // The slide-out duration is set to 400 ms here, replacing whatever the animation
                // resource defines.
                Animation push_bottom_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                push_bottom_out.setDuration(400);
                more_view_icon_view.startAnimation(push_bottom_out);
                more_view_icon_view.setVisibility(View.GONE);
                cow_more_relative_view.setVisibility(View.VISIBLE);
                break;
            case R.id.more_view_linear_view:
                // Slot clicks use the activity class stored in the item, unlike grid clicks, which
                // go by label.
                startActivity(itemList.get(0).getActivity());
                break;
            case R.id.more_view_linear_view_01:
                startActivity(itemList.get(1).getActivity());
                break;
            case R.id.more_view_linear_view_02:
                startActivity(itemList.get(2).getActivity());
                break;
            case R.id.more_view_linear_view_03:
                startActivity(itemList.get(3).getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid cells dispatch on the item's displayed text, not on its stored class. A label that
        // equals none of these literals launches nothing. position indexes itemList because the
        // adapter was built on that same list.
        switch (itemList.get(position).getText()) {
            case "发情":
                startActivity(OestrusActivity.class);
                break;
            case "输精":
                startActivity(InseminationActivity.class);
                break;
            case "妊检":
                startActivity(PregnancyExaminationActivity.class);
                break;
            case "干奶":
                startActivity(DryMilkActivity.class);
                break;
            case "断奶":
                startActivity(WeaningActivity.class);
                break;
            case "流产":
                startActivity(AbortionActivity.class);
                break;
            case "产犊":
                startActivity(CalvingActivity.class);
                break;
            case "调群":
                startActivity(ToneGroupActivity.class);
                break;
            case "离群":
                startActivity(OutlierActivity.class);
                break;
            case "发病":
                startActivity(MorbidityActivity.class);
                break;
            case "治疗":
                startActivity(TreatmentActivity.class);
                break;
            case "治愈":
                startActivity(CureActivity.class);
                break;
        }
    }

    /**
     * Private overload that adds this cow's id as "read_cowId" before the platform
     * startActivity(Intent) runs.
     */
    private void startActivity(Class cz) {
        Intent intent = new Intent(this, cz);
        intent.putExtra("read_cowId", cowId);
        startActivity(intent);
    }

    /**
     * 请求牛明细的信息
     */
    private void getCattleDetail() {
        // cowId is kept in the field for later launches. cattleId and the token from preferences
        // are only sent with this request.
        Intent intent = getIntent();
        cowId = intent.getStringExtra("cowId");
        String cattleId = intent.getStringExtra("cattleId");
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("cowId", cowId);
        map.put("cattleId", cattleId);

        // Asynchronous request. Volley delivers both listeners on the main thread, so they may
        // touch views directly.
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_get_cattle_detail,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Success means "returnStatus" equals the string "200". Any other
                            // status shows a failure toast. A JSONException, such as a missing
                            // key, is only printed, and the screen stays unfilled.
                            if (jsonObject.getString("returnStatus").equals("200")) {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                Gson gson = new Gson();
                                // Gson maps the "returnMessage" object onto the bean's fields.
                                cowDetailBean = gson.fromJson(object.toString(), CowDetailBean.class);
                                // The detail tab is filled first, then the parity-curve tab is
                                // told to show its data, when that tab exists.
                                cowDetailInfoFragment.updateViewData(cowDetailBean);
                                if (cowParityCurveFragment != null) {
                                    cowParityCurveFragment.showTaici();
                                }

                                // The whole action bar depends on a separate write permission.
                                // Without it the bar is hidden and getBottonView is never called.
                                if (LimitsManager.getLimitsManager(CowDesFragmentActivity.this).isShowItem("app_cattledetail_write")) {
                                    cow_more_relative_view.setVisibility(View.VISIBLE);
                                    getBottonView();
                                } else {
                                    cow_more_relative_view.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtil.showShortToast(CowDesFragmentActivity.this, "网络请求失败！");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures, such as no connection or a timeout, reach here
                        // rather than onResponse.
                        ToastUtil.showShortToast(CowDesFragmentActivity.this, "网络请求失败,请检查网络！");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra defaults to true when absent, so the event is counted unless the launcher
        // passes false.
        if (getIntent().getBooleanExtra("is_adapter", true))
            UMengCounts.onWorkEvent(this, "remind_to_cow_des");

        // Paired with UMengCounts.onPause below, so each visible session of this screen is
        // reported.
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPause(this);
    }
}
