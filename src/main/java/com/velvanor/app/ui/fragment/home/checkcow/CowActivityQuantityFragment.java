/*
 * Shows a line chart of one cow's step activity for a chosen date and shift. On first view
 * creation it requests the number of shifts using the stored user token, then wires the date and
 * time pickers, reveals one selectable row per shift and loads shift 1. Choosing a shift row, a
 * date or an hour highlights the matching radio image and calls updateHttpData. That method posts
 * the cattleId from the host activity's intent together with the date and shift number, then plots
 * the returned comma-separated steps and labels. The date, time and radio views are assigned only
 * inside the shift-count callback, so click handling and checkTime rely on that request having
 * succeeded.
 */
package com.velvanor.app.ui.fragment.home.checkcow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.charts.LineView;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.TimeDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CowActivityQuantityFragment extends Fragment implements View.OnClickListener{

    /**
     * Kept across view recreation so that onCreateView can return the same inflated layout and
     * skip reloading.
     */
    private LinearLayout contentView;
    /**
     * Passed to both UMengCounts.onPageStart and onPageEnd so that the two calls pair up.
     */
    private String mPageName = "CowActivityQuantityFragment";
    private LineView lineChartActivityQuantityView;
    private TextView date_setting;
    private TextView time_setting;
    private ImageView tu_one,tu_two,tu_three,tu_four;
    /**
     * Holds the date shown before the latest dialog pick; checkTime writes it back when the pick
     * is in the future.
     */
    private String previousDate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the fragment's view is recreated, the cached layout may still be attached to its
        // old parent. A view can have only one parent, so the layout is detached before it is
        // returned.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = (LinearLayout) inflater.inflate(R.layout.fragment_cow_activity_quantity, container, false);
            // Runs only on first inflation, so the shift-count request is made once per fragment
            // instance.
            initData(contentView);
        }
        return contentView;
    }

    /**
     * Dates are compared at day precision, so today is accepted. A future date shows a toast and
     * puts the previous date back. Otherwise the selection resets to shift 1 and the data reloads. A
     * parse failure is only logged.
     */
    private void checkTime(){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = sdf.parse(TimeUtil.getDataTime("yyyy-MM-dd"));
            Date d2 = sdf.parse(date_setting.getText().toString());
            if(d2.after(d1)){
                ToastUtil.showShortToast(getContext(),"选中时间不能大于当前时间！");
                date_setting.setText(previousDate);
            }else{
                tu_one.setImageResource(R.mipmap.danxuan_sel);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
                updateHttpData("1");
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    private void initData( final View view) {
        Map<String, String> map = new HashMap<>();
        // The shift-count request sends only the token read from the "app_current_user_info"
        // preferences.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);

        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_getJinaiBanciTotal, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A returnStatus of "500" only shows a toast and wires nothing, so the date,
                    // time and shift rows stay inactive.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        date_setting = (TextView) contentView.findViewById(R.id.date_setting);
                        time_setting = (TextView) contentView.findViewById(R.id.time_setting);
                        time_setting.setText(TimeUtil.getDataTime("HH:mm"));
                        time_setting.setOnClickListener(CowActivityQuantityFragment.this);
                        date_setting.setText(TimeUtil.getDataTime("yyyy-MM-dd"));
                        date_setting.setOnClickListener(CowActivityQuantityFragment.this);
                        // Rows one to total become visible and clickable; for example, total 3
                        // shows rows one, two and three and leaves four untouched. A value outside
                        // 0 to 4 reveals no row but still loads shift 1.
                        int total = jsonObject.getInt("total");
                        // The radio images are assigned here whatever total is, and onClick and
                        // checkTime rely on that.
                        tu_one = (ImageView)view.findViewById(R.id.tu_one);
                        tu_two = (ImageView)view.findViewById(R.id.tu_two);
                        tu_three = (ImageView)view.findViewById(R.id.tu_three);
                        tu_four = (ImageView)view.findViewById(R.id.tu_four);
                        if(total != 0 ){
                            if (total == 4) {
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.two).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.three).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.four).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.one).setOnClickListener(CowActivityQuantityFragment.this);
                                view.findViewById(R.id.two).setOnClickListener(CowActivityQuantityFragment.this);
                                view.findViewById(R.id.three).setOnClickListener(CowActivityQuantityFragment.this);
                                view.findViewById(R.id.four).setOnClickListener(CowActivityQuantityFragment.this);
                            }else if(total == 3){
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.two).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.three).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.one).setOnClickListener(CowActivityQuantityFragment.this);
                                view.findViewById(R.id.two).setOnClickListener(CowActivityQuantityFragment.this);
                                view.findViewById(R.id.three).setOnClickListener(CowActivityQuantityFragment.this);
                            }else if(total == 2){
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.two).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.one).setOnClickListener(CowActivityQuantityFragment.this);
                                view.findViewById(R.id.two).setOnClickListener(CowActivityQuantityFragment.this);
                            }else if(total == 1){
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.one).setOnClickListener(CowActivityQuantityFragment.this);
                            }
                            // With total 0, no row is shown and no data is requested.
                            // getActivity() is null if the fragment was detached before the
                            // response arrived, and the first load is skipped in that case.
                            if (getActivity() != null) {
                                getActivity().getIntent().getStringExtra("cattleId");
                                updateHttpData("1");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures only show a toast; no retry is made, and the views stay
                // unwired.
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root, so taps on empty areas do not
        // fall through to views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * fragment 统计
     */
    @Override
    public void onResume() {
        super.onResume();
        String version_name = SystemToolUtils.getAppVersionName(getActivity());

        // The flag is keyed by app version name with default true, so it reads true once per
        // installed version. Clearing the whole preference file before writing false drops entries
        // left by earlier versions.
        boolean is_first_start = PreferenceHelper.readBoolean(getActivity(), "first_start_cow_parity_curve_fragment", version_name, true);
        if (is_first_start) {
            PreferenceHelper.clean(getActivity(), "first_start_cow_parity_curve_fragment");
            PreferenceHelper.write(getActivity(), "first_start_cow_parity_curve_fragment", version_name, false);
        }

        UMengCounts.onPageStart(mPageName);

        // Each resume also logs an "amnc_tj_query" event tagged with this chart type.
        HashMap<String, String> map = new HashMap<>();
        map.put("type","cow_activity_quantity");
        UMengCounts.onEvent(getActivity(),"amnc_tj_query",map);
    }


    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_setting:
                // The yyyy-MM-dd text split on '-' gives the year, month and day strings that
                // preset the dialog.
                String[] temp = date_setting.getText().toString().split("-");
                final DateDialog dateDialog = new DateDialog(getContext(), R.style.CustomDialog,temp[0],temp[1],temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        // Saved before the text is overwritten so that checkTime can restore it if
                        // the new date is in the future.
                        previousDate = date_setting.getText().toString();
                        date_setting.setText(date);
                        checkTime();
                    }
                });
                break;
            case R.id.time_setting:
                // The current "HH:mm" text is split into hour and minute to preset the dialog.
                String[] temp1 = time_setting.getText().toString().split(":");
                final TimeDialog timeDialog = new TimeDialog(getContext(), R.style.CustomDialog,temp1[0],temp1[1]);
                timeDialog.show();
                timeDialog.setDateSelectedEventListenser(new TimeDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        String[] temp = date.split(":");
                        // Minutes are dropped, so a picked "14:37" becomes "14:00" before
                        // checkTime runs.
                        time_setting.setText(temp[0]+":00");
                        checkTime();
                    }
                });
                break;
            // Each shift row selects its own radio image, clears the other three and requests that
            // shift's data, using its number as the banci string.
            case R.id.one:
                tu_one.setImageResource(R.mipmap.danxuan_sel);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
                updateHttpData("1");
                break;
            case R.id.two:
                tu_one.setImageResource(R.mipmap.danxuan_nor);
                tu_two.setImageResource(R.mipmap.danxuan_sel);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
                updateHttpData("2");
                break;
            case R.id.three:
                tu_one.setImageResource(R.mipmap.danxuan_nor);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_sel);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
               updateHttpData("3");
                break;
            case R.id.four:
                tu_one.setImageResource(R.mipmap.danxuan_nor);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_sel);
                updateHttpData("4");
                break;
            default:
                break;
        }
    }
    /**
     * banci is the shift number string "1" to "4". The date comes from date_setting and the
     * cattleId from the host activity's intent, so this method must run only after initData has
     * assigned date_setting and while the fragment is attached.
     */
    public void updateHttpData(String banci){
        String date = date_setting.getText().toString();
        String cattleId = getActivity().getIntent().getStringExtra("cattleId");
        Map<String, String> map = new HashMap<>();
        map.put("cattleId", cattleId);
        map.put("date", date);
        map.put("banci", banci);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_queryBanciActivity, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                      // stepData and dateStr are comma-separated lists read in parallel, with
                      // entry i of each forming one chart point.
                      String  s_data = jsonObject.getString("stepData");
                      String  s_dateStr = jsonObject.getString("dateStr");
                        lineChartActivityQuantityView = (LineView) contentView.findViewById(R.id.line_chart_activity_quantity_view);
                        lineChartActivityQuantityView.refreData();
                        // A '-' anywhere in either string counts as no pedometer data for this
                        // shift, shows a toast and hides the chart.
                        if(s_data.contains("-")||s_dateStr.contains("-")){
                            ToastUtil.showShortToast(getContext(),"该班次没有计步器数据");
                            lineChartActivityQuantityView.setVisibility(View.GONE);
                        }else{
                            // An empty stepData hides the chart without a toast.
                            if(StringUtils.isEmpty(s_data)){
                                lineChartActivityQuantityView.setVisibility(View.GONE);
                            }else{
                                lineChartActivityQuantityView.setVisibility(View.VISIBLE);
                                // For example, stepData "12,30,7" with dateStr "08:00,09:00,10:00"
                                // gives the points 12.0, 30.0 and 7.0, labelled with the three
                                // times. dateStr must have at least as many entries as stepData,
                                // because date_array is indexed by each step's position.
                                String data_array[] = s_data.split(",");
                                String date_array[] = s_dateStr.split(",");
                                LinkedList<Double> datas3 = new LinkedList<Double>();
                                LinkedList<String> datas2 = new LinkedList<String>();
                                LinkedList<String> datas4 = new LinkedList<String>();
                                for(int i = 0;i<data_array.length;i++){
                                    double step = Double.parseDouble(data_array[i]);
                                    datas3.add(step);
                                    datas2.add(date_array[i]);
                                }
                                Double[] step_array = new Double[datas3.size()];
                                for (int i = 0; i <datas3.size() ; i++) {
                                    step_array[i] = datas3.get(i);
                                }
                                lineChartActivityQuantityView.setData(step_array);
                                // The labels are the full date_array, so any dateStr entries
                                // beyond the step count are passed to the chart as well.
                                lineChartActivityQuantityView.setLables(date_array);
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A missing returnStatus, stepData or dateStr key throws JSONException, which
                    // is reported with the same toast as a network failure.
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
}
