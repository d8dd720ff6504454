/*
 * Shows one cow's detail record as a column of label and value lines, and reports page statistics.
 * onCreateView inflates the layout once, binds every TextView field and returns the same cached
 * view on later calls. updateViewData must run after that, because it writes into those fields.
 * Each line is built by getContentDes as a two-colour HTML snippet and rendered with
 * Html.fromHtml. Updating also stores the parity as an int in the static
 * CowDesFragmentActivity.taici, which other code can read.
 */
package com.velvanor.app.ui.fragment.home.checkcow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowDetailBean;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.activity.home.CowDesFragmentActivity;

import java.util.HashMap;

/**
 * The fragment keeps no copy of the record; the shown data lives only in the TextViews' text, so
 * the screen changes only when a new bean is pushed through updateViewData.
 */
public class CowDetailInfoFragment extends Fragment {
    /**
     * Cached root view. The fragment keeps this reference across view recreation, which is why
     * onCreateView checks it before inflating.
     */
    private RelativeLayout contentView;
    /**
     * All of these are null until the first onCreateView. updateViewData dereferences each one
     * without a check, so calling it earlier throws NullPointerException.
     */
    private TextView tvCowNo, tvRegisterNo, tvSuperiorDepartment, tvCowBirthday, tvGender,
            tvVariety, tvOldCowNo, tvRegisterCow, tvRecordNo,
            tvPasture, tvGroup, tvAge, tvPedometer, tvCowColor, tvCowSource,
            tvReproductionStatus, tvBirthChildDate, tvExpectedDate, tvLastInseminationDate,
            tvBirthDays, tvPregnantDays, tvPreProductionMilkDate,
            tvGravida, tvLactationDays, tvToFarrowingDays,
            tvInseminationTimes, tvInseminationDays, tvDryMilkDays, tvToDryMilkDays,tvRenJianFu,tvLiuChanHou;
    /**
     * Passed to both the start and the end statistics calls, so each resume and pause pair is
     * reported under one page name.
     */
    private final String mPageName = "CowDetailInfoFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An already built view is detached from its old parent before being returned, because a
        // view that still has a parent cannot be added to the new container; the bound TextViews
        // and their text stay valid.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView = (RelativeLayout) inflater.inflate(
                    R.layout.layout_cowdetail_fragment, container, false);
            tvCowNo = (TextView) contentView.findViewById(R.id.tvCowNo);
            tvRegisterNo = (TextView) contentView.findViewById(R.id.tvRegisterNo);
            tvSuperiorDepartment = (TextView) contentView.findViewById(R.id.tvSuperiorDepartment);
            tvCowBirthday = (TextView) contentView.findViewById(R.id.tvCowBirthday);
            tvGender = (TextView) contentView.findViewById(R.id.tvGender);
            tvVariety = (TextView) contentView.findViewById(R.id.tvVariety);
            tvOldCowNo = (TextView) contentView.findViewById(R.id.tvOldCowNo);
            tvRegisterCow = (TextView) contentView.findViewById(R.id.tvRegisterCow);
            tvRecordNo = (TextView) contentView.findViewById(R.id.tvRecordNo);
            tvPasture = (TextView) contentView.findViewById(R.id.tvPasture);
            tvGroup = (TextView) contentView.findViewById(R.id.tvGroup);
            tvAge = (TextView) contentView.findViewById(R.id.tvAge);
            tvPedometer = (TextView) contentView.findViewById(R.id.tvPedometer);
            tvCowColor = (TextView) contentView.findViewById(R.id.tvCowColor);
            tvCowSource = (TextView) contentView.findViewById(R.id.tvCowSource);
            tvReproductionStatus = (TextView) contentView.findViewById(R.id.tvReproductionStatus);
            tvBirthChildDate = (TextView) contentView.findViewById(R.id.tvBirthChildDate);
            tvExpectedDate = (TextView) contentView.findViewById(R.id.tvExpectedDate);
            tvLastInseminationDate = (TextView) contentView.findViewById(R.id.tvLastInseminationDate);
            tvBirthDays = (TextView) contentView.findViewById(R.id.tvBirthDays);
            tvPregnantDays = (TextView) contentView.findViewById(R.id.tvPregnantDays);
            tvPreProductionMilkDate = (TextView) contentView.findViewById(R.id.tvPreProductionMilkDate);
            tvGravida = (TextView) contentView.findViewById(R.id.tvGravida);
            tvLactationDays = (TextView) contentView.findViewById(R.id.tvLactationDays);
            tvToFarrowingDays = (TextView) contentView.findViewById(R.id.tvToFarrowingDays);
            tvInseminationTimes = (TextView) contentView.findViewById(R.id.tvInseminationTimes);
            tvInseminationDays = (TextView) contentView.findViewById(R.id.tvInseminationDays);
            tvDryMilkDays = (TextView) contentView.findViewById(R.id.tvDryMilkDays);
            tvToDryMilkDays = (TextView) contentView.findViewById(R.id.tvToDryMilkDays);
            tvRenJianFu=(TextView) contentView.findViewById(R.id.tvRenJianFu);
            tvLiuChanHou=(TextView) contentView.findViewById(R.id.tvLiuChanHou);
        }
        return contentView;
    }

    /**
     * Return The Content of Des: a grey label followed by a dark value.
     */
    private String getContentDes(String title, String body) {
        // A null body becomes an empty string, but the title is used as given; for example, title
        // "X:" with a null body yields the grey "X:" followed by an empty dark segment.
        return "<font color='#7f7f7f'>" + title + "</font>"
                + "<font color='#313131'>" + "&nbsp&nbsp;" + (body == null ? "" : body) + "</font>";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only forwards to the superclass; the data arrives later through updateViewData, not
        // here.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Update View with data.
     *
     * @param cowDetailBean
     */
    public void updateViewData(CowDetailBean cowDetailBean) {
        // Every line follows one pattern: a fixed label, a bean getter, getContentDes, then
        // Html.fromHtml. Getter values are shown unchanged, and null is shown as empty.
        tvCowNo.setText(Html.fromHtml(getContentDes("牛号:", cowDetailBean.getCowId())));
        tvRegisterNo.setText(Html.fromHtml(getContentDes("注册号:", cowDetailBean.getRegisterNumDairyassociation())));
        tvSuperiorDepartment.setText(Html.fromHtml(getContentDes("上级部门:", cowDetailBean.getOrgName())));
        tvCowBirthday.setText(Html.fromHtml(getContentDes("出生日期:", cowDetailBean.getBirthDate())));
        tvGender.setText(Html.fromHtml(getContentDes("性别:", cowDetailBean.getSex())));
        tvVariety.setText(Html.fromHtml(getContentDes("品种:", cowDetailBean.getBreed())));
        tvOldCowNo.setText(Html.fromHtml(getContentDes("旧牛号:", cowDetailBean.getOldId())));
        tvRegisterCow.setText(Html.fromHtml(getContentDes("注册牛:", cowDetailBean.getRegisterStatus())));
        tvRecordNo.setText(Html.fromHtml(getContentDes("登记号:", cowDetailBean.getRegisternumGroup())));
        // This is the only value that is trimmed; a null farm name shows as empty like other
        // null values.
        tvPasture.setText(Html.fromHtml(getContentDes("牧场:", cowDetailBean.getFarmName() == null ? null : cowDetailBean.getFarmName().trim())));
        tvGroup.setText(Html.fromHtml(getContentDes("组别:", cowDetailBean.getGroupName())));
        // Unlike the fixed labels around it, this label comes from the bean itself, with a colon
        // appended.
        tvAge.setText(Html.fromHtml(getContentDes(cowDetailBean.getDayMonthText() + ":", cowDetailBean.getDayMonth())));
        tvPedometer.setText(Html.fromHtml(getContentDes("计步器:", cowDetailBean.getTag())));
        tvCowColor.setText(Html.fromHtml(getContentDes("花色:", cowDetailBean.getColor())));
        tvCowSource.setText(Html.fromHtml(getContentDes("来源:", cowDetailBean.getCattleSource())));
        tvReproductionStatus.setText(Html.fromHtml(getContentDes("繁殖状况:", cowDetailBean.getGynecology())));
        tvBirthChildDate.setText(Html.fromHtml(getContentDes("产犊日期:", cowDetailBean.getCalvingDate())));
        tvExpectedDate.setText(Html.fromHtml(getContentDes("预产日期:", cowDetailBean.getEDC())));
        tvLastInseminationDate.setText(Html.fromHtml(getContentDes("最近输精日期:", cowDetailBean.getSemenDate())));
        tvBirthDays.setText(Html.fromHtml(getContentDes("产后天数:", cowDetailBean.getPostpartumDay())));
        tvPregnantDays.setText(Html.fromHtml(getContentDes("怀孕天数:", cowDetailBean.getCalvingDays())));
        tvPreProductionMilkDate.setText(Html.fromHtml(getContentDes("预计干奶日期:", cowDetailBean.getPredictDryDate())));
        // The parity line is set before the parse below, so it is already shown even if parsing
        // fails.
        tvGravida.setText(Html.fromHtml(getContentDes("胎次:", cowDetailBean.getLactationnum())));
        // When StringUtils.isEmpty rejects the text, it must parse as an integer, or parseInt
        // throws NumberFormatException and the lines after it are not updated. Example: "3" stores
        // 3, while null or empty text stores 0.
        if (!StringUtils.isEmpty(cowDetailBean.getLactationnum()))
            CowDesFragmentActivity.taici = Integer.parseInt(cowDetailBean.getLactationnum());
        else
            CowDesFragmentActivity.taici = 0;
        tvLactationDays.setText(Html.fromHtml(getContentDes("泌乳天数:", cowDetailBean.getMilkDays())));
        tvToFarrowingDays.setText(Html.fromHtml(getContentDes("距产犊天数:", cowDetailBean.getToCalvingDays())));
        tvInseminationTimes.setText(Html.fromHtml(getContentDes("输精次数:", cowDetailBean.getInseminationnum())));
        tvInseminationDays.setText(Html.fromHtml(getContentDes("输精后天数:", cowDetailBean.getToSemenDays())));
        tvDryMilkDays.setText(Html.fromHtml(getContentDes("干奶天数:", cowDetailBean.getDryDays())));
        tvToDryMilkDays.setText(Html.fromHtml(getContentDes("距干奶天数:", cowDetailBean.getToDryDays())));
        tvRenJianFu.setText(Html.fromHtml(getContentDes("妊检-天数:", cowDetailBean.getRecentlyRenJianFuDayNumber())));
        tvLiuChanHou.setText(Html.fromHtml(getContentDes("流产后天数:", cowDetailBean.getRecentlyLiuChanDayNumber())));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consume every touch on the content view
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the event as handled, so it is not handed up to the parent
                // view's touch handling.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Opens the page timing that onPause closes under the same name.
        super.onResume();
        // Statistics
        UMengCounts.onPageStart(mPageName);

        // Each resume also logs a query event tagged type cow_detail, so coming back to this page
        // counts again.
        HashMap<String, String> um_tj_map_query = new HashMap<>();
        um_tj_map_query.put("type", "cow_detail");
        UMengCounts.onEvent(getActivity(), "amnc_tj_query", um_tj_map_query);

    }

    @Override
    public void onPause() {
        // Closes the page timing opened in onResume.
        super.onPause();
        // Statistics
        UMengCounts.onPageEnd(mPageName);
    }
}
