/*
 * Draws a step-and-milk curve for one parity of a cow and lets the user page through it or pick
 * another parity. initData requests the two comma-separated series for a parity number, stores
 * them with a step scale factor and resets to the newest page. setCurrent_page decides which
 * 50-point window the page number allows, and refreshView builds the chart series and labels for
 * that window. The parity count comes from the static CowDesFragmentActivity.taici, which
 * showTaici reads when the view is created and whenever the activity calls it again. Arrow buttons
 * move current_page, and the parity dialog's items feed back into onClick to request a new parity.
 */
package com.velvanor.app.ui.fragment.home.checkcow;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.home.CowDesFragmentActivity;
import com.velvanor.app.ui.view.charts.LineChartParityCurveView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineData;
import org.xclcharts.renderer.XEnum;

public class CowParityCurveFragment extends Fragment implements View.OnClickListener {
    private LineChartParityCurveView lineChartParityCurveView;
    /**
     * Step and milk values for the loaded parity as strings, one per point, in server order;
     * refreshView reads both arrays with the same index, so milkTheGraph needs at least as many
     * entries as stepData.
     */
    private String[] stepData;
    private String[] milkTheGraph;
    private final String mPageName = "CowParityCurveFragment";
    /**
     * Number of 25-point steps back from the newest point; 0 shows the last window.
     */
    private int current_page = 0;
    private TextView taici_select;
    private RelativeLayout contentView;
    private Dialog dialog = null;
    private TextView dialog_position;
    private ImageView huodongliang_view;
    private ImageView changnailiang_view;
    /**
     * Divisor applied to step values so that the largest one is drawn at 70 or less.
     */
    private int scale_value = 1;//缩放值
    /**
     * X-axis range passed to the chart along with the current window.
     */
    private int max_value = 50;
    private int min_value = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The built view is reused when the fragment's view is recreated and is detached from any
        // old parent, since a view can only have one; only the first creation wires listeners and
        // requests data.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = (RelativeLayout) inflater.inflate(R.layout.layout_cowdata_fragment, container, false);
            lineChartParityCurveView = (LineChartParityCurveView) contentView.findViewById(R.id.line_chart_parity_curveView);
            taici_select = (TextView) contentView.findViewById(R.id.taici_select);
            taici_select.setOnClickListener(this);
            dialog_position = (TextView) contentView.findViewById(R.id.dialog_position);
            contentView.findViewById(R.id.huodongliang).setOnClickListener(this);
            contentView.findViewById(R.id.changnailiang).setOnClickListener(this);
            huodongliang_view = (ImageView) contentView.findViewById(R.id.huodongliang_view);
            changnailiang_view = (ImageView) contentView.findViewById(R.id.changnailiang_view);
            showTaici();
        }
        return contentView;
    }

    /**
     * Reads the cow's parity; CowDesFragmentActivity calls this again when the detail reply has
     * set it, in case this view was created before.
     */
    public void showTaici() {
        if (contentView == null) {
            return;
        }
        // With parity 0 or less the selector is disabled and the arrow buttons never get a
        // listener, so no data is requested and paging cannot start.
        if (CowDesFragmentActivity.taici <= 0) {
            taici_select.setText("0胎");
            taici_select.setEnabled(false);
        } else {
            contentView.findViewById(R.id.left_press).setOnClickListener(this);
            contentView.findViewById(R.id.right_press).setOnClickListener(this);
            taici_select.setEnabled(true);
            taici_select.setText(CowDesFragmentActivity.taici + "胎");
            initData(CowDesFragmentActivity.taici + "");
        }
    }

    private void initData(String taici) {
        String cattleId = getActivity().getIntent().getStringExtra("cattleId");
        Map<String, String> map = new HashMap<>();
        map.put("cattleId", cattleId);
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("taici", taici);

        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_tireTimeCurve, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "500" counts as a failure; any other status is parsed as data,
                    // and a missing field ends in the JSONException branch.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        stepData = jsonObject.getJSONObject("returnMessage").getString("stepData").split(",");
                        milkTheGraph = jsonObject.getJSONObject("returnMessage").getString("milkTheGraph").split(",");
                        String maxStep = jsonObject.getJSONObject("returnMessage").getString("maxStep");
                        double max_step = Double.parseDouble(maxStep);
                        // Scale is maxStep / 70 rounded up: for maxStep 150.5, (int)150.5 / 70
                        // gives 2, and the remainder 10.5 is not zero, so scale is 3 and the
                        // largest step is drawn at about 50. Values up to 70 keep scale 1.
                        scale_value = 1;
                        if (max_step > 70) {
                            scale_value = (int) max_step / 70;
                            if (max_step % 70 != 0) {
                                scale_value++;
                            }
                        }
                        // A new parity always opens on its newest window.
                        current_page = 0;
                        setCurrent_page();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });


    }

    private void showDialogView() {
        dialog = new Dialog(getContext(), R.style.CustomDialog1);
        View view = getDialogView();
        // Measuring with 0 for both specs means unspecified, so the measured size is the layout's
        // natural size, which is then given to the window.
        view.measure(0, 0);  // 此view是dialog要显示的layout
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With top-left gravity, lp.x and lp.y are offsets from the screen's top-left corner; x
        // follows the horizontal screen position of dialog_position.
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        int[] location = new int[2];
        dialog_position.getLocationOnScreen(location);
        lp.x = location[0];
        lp.y = location[0] * 2 / 3;
        lp.width = view.getMeasuredWidth();
        lp.height = view.getMeasuredHeight();

        window.setAttributes(lp);
        dialog.show();
        // Tapping outside dismisses the dialog without changing parity.
        dialog.setCanceledOnTouchOutside(true);
    }

    private View getDialogView() {
        View views = LayoutInflater.from(getContext()).inflate(R.layout.dialog_taici_view, null);
        // The layout holds items tagged "1", "2" and so on, plus separators tagged "l_2" upward;
        // only the first taici items and the separators between them are shown, and each item's
        // click reaches onClick's default branch, which reads the tag.
        for (int i = 1; i <= CowDesFragmentActivity.taici; i++) {
            View view1 = views.findViewWithTag(i + "");
            view1.setOnClickListener(this);
            view1.setVisibility(View.VISIBLE);
            if (i != 1) {
                View view2 = views.findViewWithTag("l_" + i);
                view2.setVisibility(View.VISIBLE);
            }
        }
        return views;
    }

    /**
     * For L points, window k covers indices L-25k-50 up to but not including L-25k. With L = 120,
     * page 1 shows 45..94 and page 2 shows 20..69. Page 3 would start at -5, so it shows 0..50
     * instead. Page 4 is refused because page 3 already reached the start, so the page steps back
     * to 3 with a toast.
     */
    private void setCurrent_page() {
        if (stepData == null) {
            current_page = 0;
            return;
        }
        // A right press past the newest window clamps the page back to 0.
        if (current_page < 0) {
            current_page = 0;
            ToastUtil.showShortToast(getContext(), "已经滑动到最后一天!");
        } else if (current_page == 0) {
            // A series of 50 points or fewer fits at once and is drawn from index 0, with empty
            // space to the right.
            if (stepData.length <= 50) {
                refreshView(true, true);
            } else {
                refreshView(false, false);
            }
        } else if (current_page * 25 + 50 <= stepData.length) {
            refreshView(false, false);
        } else if (current_page * 25 + 50 > stepData.length) {
            if ((current_page - 1) * 25 + 50 < stepData.length) {
                refreshView(true, false);
            } else {
                current_page--;
                ToastUtil.showShortToast(getContext(), "已经滑动到第一天!");
            }
        }
    }

    /**
     * is_no_50 fixes the x range to 0..50 and draws from index 0; is_min_50 marks a series shorter
     * than 51 points, whose labels are padded to 51 slots. Otherwise the 50 points ending at
     * end_position are drawn and become the x range.
     */
    private void refreshView(boolean is_no_50, boolean is_min_50) {
        LinkedList<String> labels = new LinkedList<>();
        List<PointD> linePoint1 = new ArrayList<>();
        List<PointD> linePoint2 = new ArrayList<>();
        int end_position = stepData.length - current_page * 25;
        if (is_no_50) {
            max_value = 50;
            min_value = 0;
            if (is_min_50) {
                for (int i = 0; i < end_position; i++) {
                    // Only step values are divided by scale_value; milk values are drawn unscaled.
                    double step = Double.parseDouble(stepData[i]) / scale_value;
                    double milk = Double.parseDouble(milkTheGraph[i]);
                    linePoint1.add(new PointD(i, step));
                    linePoint2.add(new PointD(i, milk));
                    // Every fifth index gets its number as a label and the rest get empty strings,
                    // so the axis reads 0, 5, 10 and so on.
                    if (i == 0 || i % 5 == 0) {
                        labels.add(i + "");
                    } else {
                        labels.add("");
                    }
                }
                // Labels without data pad the axis to 51 slots, the same as the full-window case.
                for (int i = end_position; i < 51; i++) {
                    if (i == 0 || i % 5 == 0) {
                        labels.add(i + "");
                    } else {
                        labels.add("");
                    }
                }
            } else {
                // Draws 51 points, indices 0 to 50; this branch is reached only when the previous
                // page ended past index 50, so at least 51 points exist.
                for (int i = 0; i < 51; i++) {
                    double step = Double.parseDouble(stepData[i]) / scale_value;
                    double milk = Double.parseDouble(milkTheGraph[i]);
                    linePoint1.add(new PointD(i, step));
                    linePoint2.add(new PointD(i, milk));
                    if (i == 0 || i % 5 == 0) {
                        labels.add(i + "");
                    } else {
                        labels.add("");
                    }
                }
            }
        } else {
            // For end_position 95 the window is 45..94 and the chart range is 45 to 95.
            max_value = end_position;
            min_value = end_position - 50;
            for (int i = end_position - 50; i < end_position; i++) {
                double step = Double.parseDouble(stepData[i]) / scale_value;
                double milk = Double.parseDouble(milkTheGraph[i]);
                linePoint1.add(new PointD(i, step));
                linePoint2.add(new PointD(i, milk));
                if (i == 0 || i % 5 == 0) {
                    labels.add(i + "");
                } else {
                    labels.add("");
                }
            }
        }
        // Both series hide their point markers and use 2-pixel lines; the first carries steps and
        // the second carries milk.
        SplineData dataSeries1 = new SplineData("", linePoint1, Color.rgb(234, 231, 132));
        dataSeries1.setDotStyle(XEnum.DotStyle.HIDE);
        dataSeries1.getLinePaint().setStrokeWidth(2);
        SplineData dataSeries2 = new SplineData("", linePoint2, Color.rgb(84, 207, 243));
        dataSeries2.setDotStyle(XEnum.DotStyle.HIDE);
        dataSeries2.getLinePaint().setStrokeWidth(2);
        lineChartParityCurveView.setChartDataAndLabels(labels, dataSeries1, dataSeries2, max_value, min_value);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consumes touches that no child handles, so they do not reach views under this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired with onPageEnd in onPause, and each resume logs one query event
        // tagged cow_parity_curve.
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "cow_parity_curve");
        UMengCounts.onEvent(getActivity(), "amnc_tj_query", map);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huodongliang:
                // Each toggle flips the chart's line visibility and swaps the button icon to
                // match.
                if (lineChartParityCurveView.isIs_show_huodongliang_line()) {
                    huodongliang_view.setImageResource(R.mipmap.huodongliang_unsel);
                    lineChartParityCurveView.setShowHuodongliangLine(false);
                } else {
                    lineChartParityCurveView.setShowHuodongliangLine(true);
                    huodongliang_view.setImageResource(R.mipmap.huodongliang_sel);
                }
                break;
            case R.id.changnailiang:
                if (lineChartParityCurveView.isIs_show_channailiang_line()) {
                    lineChartParityCurveView.setShowChannailiangLine(false);
                    changnailiang_view.setImageResource(R.mipmap.cannailiang_unsel);
                } else {
                    lineChartParityCurveView.setShowChannailiangLine(true);
                    changnailiang_view.setImageResource(R.mipmap.cannailiang_sel);
                }
                break;
            // Left moves one step toward older points and right one step toward newer ones;
            // setCurrent_page undoes a move that goes past either end.
            case R.id.left_press:
                current_page++;
                setCurrent_page();
                break;
            case R.id.right_press:
                current_page--;
                setCurrent_page();
                break;
            case R.id.taici_select:
                if (CowDesFragmentActivity.taici > 0)
                    showDialogView();
                break;
            default:
                // Only the parity dialog's items reach this branch; their tag is the parity
                // number, which is shown at once and requested, and then the dialog is closed.
                String taci = (String) v.getTag();
                taici_select.setText(taci + "胎");
                initData(taci);
                dialog.cancel();
                break;

        }
    }
}
