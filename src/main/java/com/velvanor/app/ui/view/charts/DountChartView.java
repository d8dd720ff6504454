/*
 * Shows a ring chart of the herd split by cattle type, with the total count in its centre, and
 * fills related text views in the hosting activity. updateHttpData sends the stored user token and
 * reads the four type proportions into pie slices, plus the four type counts and the total. It
 * writes the counts and two percentages into the activity through initDountCharts, then hands the
 * slices and the total to setDataSource. setDataSource re-runs chartRender, which sets the
 * padding, the centre text and caption, and the ring's inner radius and colour, before
 * invalidating. Until data arrives, the constructors show the ring with "0" in its centre.
 */
package com.velvanor.app.ui.view.charts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class DountChartView extends GraphicalView {

    private String TAG = "DountChartView";
    private DountChart mChart = null;

    public DountChartView(Context context) {
        super(context);
        mChart = new DountChart(context);
        chartRender("0");
    }

    public DountChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChart = new DountChart(context);
        chartRender("0");
    }

    public DountChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mChart = new DountChart(context);
        chartRender("0");
    }

    /**
     * The activity passed in must contain the six text views that initDountCharts looks up. The
     * result arrives later, so the views and chart stay as they were until the response is
     * handled.
     */
    public void updateHttpData(String url, final Activity view){
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(getContext(), "app_current_user_info", "user_token");
        map.put("token", token);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_url_01+url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // Status "500" ends with a toast and changes neither the chart nor the text
                    // views.
                    if(status.equals("500")){
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                        return;
                    }
                    JSONObject allCattleTypeStatistics_object = jsonObject.getJSONObject("returnMessage").getJSONObject("allCattleTypeStatistics");
                    LinkedList<PieData> chartDountData = new LinkedList<>();
                    int milkAmount = allCattleTypeStatistics_object.getInt("milkAmount");
                    int replacementAmount = allCattleTypeStatistics_object.getInt("replacementAmount");
                    int dryAmount = allCattleTypeStatistics_object.getInt("dryAmount");
                    int bullAmount = allCattleTypeStatistics_object.getInt("bullAmount");
                    // Proportions come as strings and are scaled by 100 into slice values, so
                    // "0.45" gives 45.0; each slice has its own colour resource.
                    chartDountData.add(new PieData("cattle_milk", "", Double.parseDouble(allCattleTypeStatistics_object.getString("cowInMilkProportion"))*100, getResources().getColor(R.color.c_2cbf5f)));
                    chartDountData.add(new PieData("replacement_cattle", "",  Double.parseDouble(allCattleTypeStatistics_object.getString("replacementCattleProportion"))*100, getResources().getColor(R.color.c_fdb704)));
                    chartDountData.add(new PieData("dry_cow", "", Double.parseDouble(allCattleTypeStatistics_object.getString("dryCowProportion"))*100, getResources().getColor(R.color.c_9138df)));
                    // Scaling by 1000 and then dividing by 10 gives the same scale as the other
                    // slices: "0.125" becomes 125, then 12.5.
                    double pull_proportion = Double.parseDouble(allCattleTypeStatistics_object.getString("bullCattleProportion"))*1000;
                    chartDountData.add(new PieData("bull", "", pull_proportion/10, getResources().getColor(R.color.c_17c1ed)));
                    int cattleAmount = allCattleTypeStatistics_object.getInt("cattleAmount");
                    // Every key has been read before this call, so a missing key ends in the catch
                    // with neither the text views nor the chart changed. The total is passed as
                    // text for the centre of the ring.
                    initDountCharts(milkAmount, replacementAmount, dryAmount, bullAmount, cattleAmount, view);
                    setDataSource(chartDountData, cattleAmount+"");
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

    /**
     * Writes the four counts, and the shares of milk cows and bulls in the total, into the
     * activity's text views.
     */
    private void initDountCharts(int milkAmount, int replacementAmount, int dryAmount, int bullAmount, int cattleAmount, final Activity view){
        TextView cattle_milk_num = (TextView) view.findViewById(R.id.cattle_milk_num);
        TextView replacement_cattle_num = (TextView) view.findViewById(R.id.replacement_cattle_num);
        TextView dry_cow_num = (TextView) view.findViewById(R.id.dry_cow_num);
        TextView bull_num = (TextView) view.findViewById(R.id.bull_num);
        TextView cow_proportion = (TextView) view.findViewById(R.id.cow_proportion);
        TextView proportion_of_bull = (TextView) view.findViewById(R.id.proportion_of_bull);
        cattle_milk_num.setText(milkAmount+"");
        replacement_cattle_num.setText(replacementAmount+"");
        dry_cow_num.setText(dryAmount+"");
        bull_num.setText(bullAmount+"");
        double milk_proportion = 0, bull_proportion = 0;
        // A total of zero or less leaves both shares at 0 and shows "0.0%", with no division. The
        // division is done in float and then widened to double.
        if(cattleAmount > 0){
            milk_proportion = milkAmount*100.0f/cattleAmount;
            bull_proportion = bullAmount*100.0f/cattleAmount;
        }
        // "0.0" keeps the integer digit, giving "0.5%", "0.0%" and, for 0.99, "1.0%". 45 of 150
        // gives "30.0%".
        DecimalFormat df=new DecimalFormat("0.0");
        proportion_of_bull.setText(df.format(bull_proportion) + "%");
        cow_proportion.setText(df.format(milk_proportion) + "%");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Nothing else in this class sets the range, because render does not reset it, so this is
        // where the chart takes its size.
        mChart.setChartRange(w,h);
    }

    /**
     * Replaces the slices, re-runs the styling with num as the centre text, and schedules a
     * redraw.
     */
    public void setDataSource(LinkedList<PieData> chartDountData, String num)
    {
        mChart.setDataSource(chartDountData);
        chartRender(num);
        invalidate();
    }


    /**
     * Applies the styling to the same chart on each call. An exception is logged, and the settings
     * after the failing step are skipped for that call.
     */
    private void chartRender(String num)
    {
        try {
            int[] ltrb = getBarLnDefaultSpadding();
            // All four padding values are 0 here: getBarLnDefaultSpadding converts 0 dip for every
            // side, and the left side is converted separately from 0 dip.
            mChart.setPadding(DensityUtil.dip2px(getContext(), 0), ltrb[1], ltrb[2], ltrb[3]);
            addAttrInfo(num);
            mChart.setInitialAngle(0f);
            mChart.getPlotLegend().hide();//隐藏图例
            // An inner radius of 0.913 leaves a thin ring, and its hole is painted white.
            mChart.setInnerRadius(0.913f);
            mChart.getInnerPaint().setColor(Color.WHITE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Sets the large centred number at text size 90, then adds a grey caption of size 30 at the
     * bottom of the plot, placed with the factor 0.35.
     */
    private void addAttrInfo(String num)
    {
        int width = SystemToolUtils.getScerrenWidth(getContext());
        if(SystemToolUtils.getSDKVersion()>=19 && width != 540) {

        }else{
            if(width == 720){

            }else if (width == 480){

            }else{

            }
        }
        mChart.getCenterTextPaint().setColor(getResources().getColor(R.color.fort_first_color));
        mChart.getCenterTextPaint().setTextAlign(Paint.Align.CENTER);
        mChart.getCenterTextPaint().setTextSize(90);
        mChart.setCenterText(num);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.c6c6c6));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
        mChart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM, "牛总数(头)", 0.35f, paint);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            mChart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns left, top, right and bottom padding in pixels, in that order, each converted from 0
     * dip.
     */
    protected int[] getBarLnDefaultSpadding()
    {
        int[] ltrb = new int[4];
        ltrb[0] = DensityUtil.dip2px(getContext(), 0);     //left
        ltrb[1] = DensityUtil.dip2px(getContext(), 0);  //top
        ltrb[2] = DensityUtil.dip2px(getContext(), 0);    //right
        ltrb[3] = DensityUtil.dip2px(getContext(), 0); //bottom
        return ltrb;
    }
}
