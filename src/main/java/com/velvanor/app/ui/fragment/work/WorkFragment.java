/*
 * Builds the work tab as one titled grid section per non-empty item list from LimitsManager, or
 * per list whose isShowItem key is set, and opens an entry screen when a named item is tapped.
 * onCreateView calls initDataView once per section, and each call appends a four-column grid to
 * the shared container. Taps go through the static is_Click_item flag, which a tap clears and
 * onResume sets again, so only the first tap counts. The DHI item first waits on a network check,
 * saves its outcome to preferences and then opens its screen.
 */
package com.velvanor.app.ui.fragment.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.WorkGridViewItem;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.work.entry.AbortionActivity;
import com.velvanor.app.ui.activity.work.entry.BanCattleActivity;
import com.velvanor.app.ui.activity.work.entry.BlindMilkActivity;
import com.velvanor.app.ui.activity.work.entry.BodyConditionActivity;
import com.velvanor.app.ui.activity.work.entry.CalvingActivity;
import com.velvanor.app.ui.activity.work.entry.CancelBanActivity;
import com.velvanor.app.ui.activity.work.entry.ChamferActivity;
import com.velvanor.app.ui.activity.work.entry.CureActivity;
import com.velvanor.app.ui.activity.work.entry.DHIactivity;
import com.velvanor.app.ui.activity.work.entry.DryMilkActivity;
import com.velvanor.app.ui.activity.work.entry.GrowthTestActivity;
import com.velvanor.app.ui.activity.work.entry.ImmuneActivity;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.app.ui.activity.work.entry.MilkAllActivity;
import com.velvanor.app.ui.activity.work.entry.MilkYieldInputActivity;
import com.velvanor.app.ui.activity.work.entry.MorbidityActivity;
import com.velvanor.app.ui.activity.work.entry.OestrusActivity;
import com.velvanor.app.ui.activity.work.entry.OutlierActivity;
import com.velvanor.app.ui.activity.work.entry.PostnatalActivity;
import com.velvanor.app.ui.activity.work.entry.PregnancyExaminationActivity;
import com.velvanor.app.ui.activity.work.entry.QuarantineActivity;
import com.velvanor.app.ui.activity.work.entry.ShoeingCheckActivity;
import com.velvanor.app.ui.activity.work.entry.ToneGroupActivity;
import com.velvanor.app.ui.activity.work.entry.TreatmentActivity;
import com.velvanor.app.ui.activity.work.entry.ViceMilkActivity;
import com.velvanor.app.ui.activity.work.entry.WeaningActivity;
import com.velvanor.app.ui.adapter.WorkAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkFragment extends Fragment {
    /**
     * Page name passed to UMengCounts in both onResume and onPause, so page start and page end are
     * reported under the same key.
     */
    private final String mPageName = "WorkFragment";
    /**
     * Container that initDataView appends every section to. It is only assigned when the data
     * layout is inflated, so initDataView must not run on the no-data path, where this stays null.
     */
    private LinearLayout linearLayout = null;

    /***
     * 添加一个标识位,控制点击按钮只有一次点击事件。
     */
    public static boolean is_Click_item=false;


    /**
     * Picks one of three results: the no-data layout when MainActivity.is_farm_exit is false, the
     * no-data layout when all four lists are empty, or the data layout filled with sections. The
     * sections appear in the order breed, milk, veterinary, feeding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view;
        if (MainActivity.is_farm_exit) {
            List<WorkGridViewItem> workBreedGridViewItemList = LimitsManager.getLimitsManager(getActivity()).getWorkBreedGridViewItemList();
            List<WorkGridViewItem> workMilkGridViewItemList = LimitsManager.getLimitsManager(getActivity()).getWorkMilkGridViewItemList();
            List<WorkGridViewItem> workVeterinaryGridViewItemList = LimitsManager.getLimitsManager(getActivity()).getWorkVeterinaryGridViewItemList();
            List<WorkGridViewItem> workFeedingGridViewItemList = LimitsManager.getLimitsManager(getActivity()).getWorkFeedingGridViewItemList();

            int breedCount = workBreedGridViewItemList.size();
            int milkCount = workMilkGridViewItemList.size();
            int veterinaryCount = workVeterinaryGridViewItemList.size();
            int feedingCount = workFeedingGridViewItemList.size();
            int countAll = breedCount + milkCount + veterinaryCount + feedingCount;

            // The sum is zero only when all four lists are empty, for example 0+0+0+0. The
            // isShowItem keys are never checked on this path, so no empty sections are drawn.
            if (countAll == 0) {
                view = inflater.inflate(R.layout.fragment_work_no_data, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_work_data, container, false);
                linearLayout = (LinearLayout) view.findViewById(R.id.list_gridVIew);
                // Cleared before the sections are appended, so a rebuilt view never keeps rows
                // from an earlier build.
                linearLayout.removeAllViews();
                // A section is drawn if its list has items or its isShowItem key is true. An empty
                // list can therefore still give a titled section with an empty grid, because an
                // empty list needs no padding.
                if (breedCount != 0 || LimitsManager.getLimitsManager(getActivity()).isShowItem("app_work_fanyu")) {
                    initDataView("繁育", workBreedGridViewItemList);
                }
                if (milkCount != 0 || LimitsManager.getLimitsManager(getActivity()).isShowItem("app_work_naiting")) {
                    initDataView("奶厅", workMilkGridViewItemList);
                }
                if (veterinaryCount != 0 || LimitsManager.getLimitsManager(getActivity()).isShowItem("app_work_shouyi")) {
                    initDataView("兽医", workVeterinaryGridViewItemList);
                }
                if (feedingCount != 0 || LimitsManager.getLimitsManager(getActivity()).isShowItem("app_work_siyang")) {
                    initDataView("饲养", workFeedingGridViewItemList);
                }
            }
        } else {
            // Same layout as the empty-lists case, but its text is replaced by work_no_data_2 so
            // the two cases show different messages.
            view = inflater.inflate(R.layout.fragment_work_no_data, container, false);
            TextView textView = (TextView) view.findViewById(R.id.text_content);
            textView.setText(R.string.work_no_data_2);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause.
        UMengCounts.onPageStart(mPageName);
        // Re-enables taps each time the fragment resumes, for example after returning from an
        // entry screen that a tap opened.
        is_Click_item= true;
    }


    /**
     * Inflates one titled grid section, pads the given list to whole rows of four, binds it to a
     * WorkAdapter and appends the section to linearLayout. The list is changed in place by the
     * padding, and the click listener reads positions from that same padded list.
     */
    public void initDataView(String namel, final List<WorkGridViewItem> workGridViewItemList) {
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.work_entry_list_item, null);
        TextView text = (TextView) parentView.findViewById(R.id.name);
        text.setText(namel);
        GridView gridView = (GridView) parentView.findViewById(R.id.gridview);
        // Remainder of the item count over the four columns. For 6 items it is 2, so 4-2 = 2 blank
        // items are added, giving 8 cells in two full rows. For 8 items it is 0 and nothing is
        // added.
        int yu = workGridViewItemList.size() % 4;

        if (yu != 0) {
            for (int i = 0; i < 4 - yu; i++) {
                WorkGridViewItem workGridViewItem = new WorkGridViewItem();
                workGridViewItemList.add(workGridViewItem);
            }
        }
        // The adapter and the height helper both get the padded list, so the grid's cells and its
        // measured height cover the same number of whole rows.
        WorkAdapter workDataAdapter = new WorkAdapter(getContext(), workGridViewItemList);
        gridView.setAdapter(workDataAdapter);
        // Gets the padded list, its adapter and the column count 4, which must match the modulus
        // used for the padding above.
        ViewHeightManager.setListGridViewHeight(gridView, workGridViewItemList, workDataAdapter, 4);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (is_Click_item && !StringUtils.isEmpty(workGridViewItemList.get(position).getName())) {
                    // Clear the flag before dispatching so a second tap, before onResume sets it
                    // back to true, is ignored. Taps on blank padding cells leave it set.
                    is_Click_item = false;
                    workItemOnClickEvent(workGridViewItemList.get(position).getName());
                }
            }
        });
        // Sections are stacked in the order initDataView is called.
        linearLayout.addView(parentView);
    }


    /**
     * Routes a tapped item's display name to its screen. Each case reports an event key through
     * UMengCounts and then starts the matching activity, except "DHI采样", which goes through goDHI.
     * A name that matches no case starts nothing, and since the tap already cleared is_Click_item,
     * taps stay ignored until the next onResume.
     */
    private void workItemOnClickEvent(String name) {
        if (StringUtils.isEmpty(name)) {
            return;
        }

        // Matching is exact string equality on the item names, so a name that differs even
        // slightly from these labels falls through every case.
        switch (name) {
            case "发情":
                Intent oestrusIntent = new Intent(getActivity(), OestrusActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_oestrus");
                startActivity(oestrusIntent);
                break;
            case "输精":
                Intent insemination_intent = new Intent(getActivity(), InseminationActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_insemination");
                startActivity(insemination_intent);
                break;
            case "妊检":
                Intent pregnancy_examination_intent = new Intent(getActivity(), PregnancyExaminationActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_pregnancy");
                startActivity(pregnancy_examination_intent);
                break;

            case "干奶":
                Intent drymilkIntent = new Intent(getActivity(), DryMilkActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_dryMilk");
                startActivity(drymilkIntent);
                break;
            case "断奶":
                Intent weaningIntent = new Intent(getActivity(), WeaningActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_weaning");
                startActivity(weaningIntent);
                break;
            case "流产":
                Intent abortionIntent = new Intent(getActivity(), AbortionActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_abortion");
                startActivity(abortionIntent);
                break;
            case "产犊":
                Intent calving_intent = new Intent(getActivity(), CalvingActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_calving");
                startActivity(calving_intent);
                break;

            case "调群":
                Intent tone_intent = new Intent(getActivity(), ToneGroupActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_tone_group");
                startActivity(tone_intent);
                break;
            case "离群":
                Intent outlier_intent = new Intent(getActivity(), OutlierActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_outlier");
                startActivity(outlier_intent);
                break;

            case "单产":
                Intent peryield_intent = new Intent(getActivity(), MilkYieldInputActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_milk_yielde_input");
                startActivity(peryield_intent);
                break;
            case "总产":
                Intent milk_intent = new Intent(getActivity(), MilkAllActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_milk_all");
                startActivity(milk_intent);
                break;
            // Unlike the other cases, the DHI screen opens only after an asynchronous request
            // returns, so this case returns at once with the loading dialog showing.
            case "DHI采样":
                goDHI();
                break;

            case "发病":
                Intent morbidity_intent = new Intent(getActivity(), MorbidityActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_morbidity");
                startActivity(morbidity_intent);
                break;

            case "治疗":
                Intent treatment_intent = new Intent(getActivity(), TreatmentActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_treatment");
                startActivity(treatment_intent);
                break;
            case "治愈":
                Intent cure_intent = new Intent(getActivity(), CureActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_cure");
                startActivity(cure_intent);
                break;
            case "去角":
                Intent chamfer = new Intent(getActivity(), ChamferActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_chamfer");
                startActivity(chamfer);
                break;
            case "禁配":
                Intent ban = new Intent(getActivity(), BanCattleActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_banCattle");
                startActivity(ban);
                break;
            case "解禁":
                Intent cancelban = new Intent(getActivity(), CancelBanActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_cancelBan");
                startActivity(cancelban);
                break;
            case "体况评分":
                Intent bodyCondition = new Intent(getActivity(), BodyConditionActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_bodyCondition");
                startActivity(bodyCondition);
                break;
            case "生长测定":
                Intent growth = new Intent(getActivity(), GrowthTestActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_growthTest");
                startActivity(growth);
                break;
            case "去副乳":
                Intent viceMilk = new Intent(getActivity(), ViceMilkActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_vice_milk");
                startActivity(viceMilk);
                break;
            case "盲乳":
                Intent blind = new Intent(getActivity(), BlindMilkActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_blindMilk");
                startActivity(blind);
                break;
            case "检疫":
                Intent quarantine = new Intent(getActivity(), QuarantineActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_quarantine");
                startActivity(quarantine);
                break;
            case "免疫":
                Intent immune = new Intent(getActivity(), ImmuneActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_immune");
                startActivity(immune);
                break;
            case "产后护理":
                Intent pos = new Intent(getActivity(), PostnatalActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_postnatal");
                startActivity(pos);
                break;
            case "修蹄":
                Intent shoeCheck = new Intent(getActivity(), ShoeingCheckActivity.class);
                UMengCounts.onWorkEvent(getActivity(), "amnc_work_shoeing_check");
                startActivity(shoeCheck);
                break;
        }

    }

    /**
     * Set by getProgress and dismissed from the goDHI callbacks. Each goDHI call replaces it with
     * a new dialog.
     */
    Dialog progressDilog;

    /**
     * Shows a blocking dialog, then posts the stored user token to HttpUrl.judgeDHI. On a parsed
     * response it saves the result and opens DHIactivity. On a request error or a parse failure it
     * only closes the dialog and clears the tap block, so the user can tap again.
     */
    private void goDHI() {
        getProgress();
        Map<String, String> judgeDHI = new HashMap<>();
        // The token is read from the "app_current_user_info" preferences and is the only request
        // parameter.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        judgeDHI.put("token", token);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getActivity());
        interfaceViaVolleys.jsonRequest(judgeDHI, HttpUrl.judgeDHI, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // The status is compared as a string. A status other than "200" skips both
                    // preference writes, but the dialog is still closed and DHIactivity still
                    // opens.
                    if (status.equals("200")) {
                        JSONObject jsonobject2 = jsonObject.getJSONObject("content");
                        boolean success = jsonobject2.getBoolean("success");
                        // Both branches write the same two keys to the "DHI_is_save" store:
                        // success holds the response's boolean, and info holds its text.
                        if (success) {
                            PreferenceHelper.write(getActivity(), "DHI_is_save", "success", true);
                            PreferenceHelper.write(getActivity(), "DHI_is_save", "info", jsonobject2.getString("info"));

                        } else {
                            PreferenceHelper.write(getActivity(), "DHI_is_save", "success", false);
                            PreferenceHelper.write(getActivity(), "DHI_is_save", "info", jsonobject2.getString("info"));
                        }
                    }
                    progressDilog.dismiss();
                    Intent dhi_intent = new Intent(getActivity(), DHIactivity.class);
                    UMengCounts.onWorkEvent(getActivity(), "amnc_work_DHI");
                    startActivity(dhi_intent);
                } catch (Exception e) {
                    progressDilog.dismiss();
                    is_Click_item = true;
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A request failure never opens DHIactivity. It closes the dialog and re-enables
                // taps.
                progressDilog.dismiss();
                is_Click_item = true;
            }
        });

    }

    /**
     * Builds and shows a dialog from loading_dialog that cannot be cancelled by touching outside
     * it or by the back key, so it stays up until a goDHI callback dismisses it.
     */
    private void getProgress() {
        progressDilog = new Dialog(getActivity(), R.style.CustomDialog);
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
        progressDilog.setContentView(mView);
        progressDilog.show();
        progressDilog.setCanceledOnTouchOutside(false);
        progressDilog.setCancelable(false);
    }


    /**
     * Installs a touch listener on the fragment's root view. Touches that the grids and other
     * child views handle reach them first. The root only receives the rest, and consuming those
     * keeps them from reaching whatever lies beneath.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /***
         * 添加触摸拦截 ，放置事件穿透到下一界面。
         */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//这里return true 就是拦截这个事件,不让它向上传递
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing started in onResume. is_Click_item is not reset here, so it keeps
        // whatever value the last tap or callback left.
        UMengCounts.onPageEnd(mPageName);
    }


}
