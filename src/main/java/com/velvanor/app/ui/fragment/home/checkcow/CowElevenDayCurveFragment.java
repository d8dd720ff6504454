/*
 * Shows an ElevenDayCurveChartView with up to four selectable options. On view creation it reads
 * the saved user token and asks the server how many options exist. The returned total decides how
 * many of the rows one to four become visible and clickable. It then gives the chart the cattleId
 * from the host activity's intent and loads option 1. Clicking a row swaps the radio images so
 * only that row looks selected, and reloads the chart with that row's number; the chart and image
 * fields are assigned only inside a successful response.
 */
package com.velvanor.app.ui.fragment.home.checkcow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.charts.ElevenDayCurveChartView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 11日曲线
 */

public class CowElevenDayCurveFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until the count request succeeds with a non-zero total; onClick uses it without a
     * check.
     */
    private ElevenDayCurveChartView elevendaycurvechartview;

    /**
     * Radio-style markers for rows one to four, assigned in the same response step as the chart.
     */
    private ImageView tu_one, tu_two, tu_three, tu_four;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cow_eleven_day_curve, container, false);
        // The request starts on every view creation, so recreating the view repeats the count
        // query.
        initData(view);
        return view;
    }


    private void initData(final View view) {

        Map<String, String> params = new HashMap<>();
        Context context = getActivity();
        String SHARED_PREFERENCES_NAME = "app_current_user_info";
        String key = "user_token";
        // The token comes from the app_current_user_info preferences under user_token and is sent
        // as the token parameter.
        String user_token = PreferenceHelper.readString(context, SHARED_PREFERENCES_NAME, key);
        params.put("token", user_token);

        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(getContext());
        // The response is expected to carry returnStatus and total. A missing key throws
        // JSONException, which is handled below with the network toast.
        interfaceViaVolleys.jsonRequest(params, HttpUrl.http_getJinaiBanciTotal, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String returnStatus = response.getString("returnStatus");
                    // Only the literal status "500" counts as failure; any other status goes on to
                    // read total.
                    if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {

                        int total = response.getInt("total");
                        // A total of 0 leaves every row and the chart untouched.
                        if (total == 0) {

                        } else {

                            // A count n makes rows one to n visible and clickable, and rows above
                            // n keep the layout's state. For example, total 2 enables rows one and
                            // two only, while a total above 4 enables no row but still loads the
                            // chart.
                            if (total == 4) {
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.two).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.three).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.four).setVisibility(View.VISIBLE);

                                view.findViewById(R.id.one).setOnClickListener(CowElevenDayCurveFragment.this);
                                view.findViewById(R.id.two).setOnClickListener(CowElevenDayCurveFragment.this);
                                view.findViewById(R.id.three).setOnClickListener(CowElevenDayCurveFragment.this);
                                view.findViewById(R.id.four).setOnClickListener(CowElevenDayCurveFragment.this);


                            } else if (total == 3) {
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.two).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.three).setVisibility(View.VISIBLE);

                                view.findViewById(R.id.one).setOnClickListener(CowElevenDayCurveFragment.this);
                                view.findViewById(R.id.two).setOnClickListener(CowElevenDayCurveFragment.this);
                                view.findViewById(R.id.three).setOnClickListener(CowElevenDayCurveFragment.this);

                            } else if (total == 2) {
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.two).setVisibility(View.VISIBLE);

                                view.findViewById(R.id.one).setOnClickListener(CowElevenDayCurveFragment.this);
                                view.findViewById(R.id.two).setOnClickListener(CowElevenDayCurveFragment.this);

                            } else if (total == 1) {
                                view.findViewById(R.id.one).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.one).setOnClickListener(CowElevenDayCurveFragment.this);
                            }

                            // The response can arrive after the fragment has left its activity.
                            // Returning here avoids calling getIntent on null, and the chart is
                            // then never configured.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = getActivity().getIntent();
                            String cattleId = intent.getStringExtra("cattleId");
                            elevendaycurvechartview = (ElevenDayCurveChartView) view.findViewById(R.id.elevendaycurvechartview);
                            elevendaycurvechartview.setCattleId(cattleId);
                            // The chart starts on option "1". The radio images are not changed
                            // here, so their first look comes from the layout.
                            elevendaycurvechartview.updateHttpData("1");

                            tu_one = (ImageView) view.findViewById(R.id.tu_one);
                            tu_two = (ImageView) view.findViewById(R.id.tu_two);
                            tu_three = (ImageView) view.findViewById(R.id.tu_three);
                            tu_four = (ImageView) view.findViewById(R.id.tu_four);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be read as expected shows the same toast as a transport
                    // failure.
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors end here; no row is enabled and the chart is not loaded.
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case marks its own image with danxuan_sel, resets the other three to danxuan_nor,
        // and reloads the chart with the row's number as a string; for example, row three sends
        // "3".
        switch (v.getId()) {
            case R.id.one: {
                tu_one.setImageResource(R.mipmap.danxuan_sel);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
                elevendaycurvechartview.updateHttpData("1");
            }
            break;

            case R.id.two: {
                tu_one.setImageResource(R.mipmap.danxuan_nor);
                tu_two.setImageResource(R.mipmap.danxuan_sel);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
                elevendaycurvechartview.updateHttpData("2");
            }
            break;

            case R.id.three: {
                tu_one.setImageResource(R.mipmap.danxuan_nor);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_sel);
                tu_four.setImageResource(R.mipmap.danxuan_nor);
                elevendaycurvechartview.updateHttpData("3");
            }
            break;

            case R.id.four: {
                tu_one.setImageResource(R.mipmap.danxuan_nor);
                tu_two.setImageResource(R.mipmap.danxuan_nor);
                tu_three.setImageResource(R.mipmap.danxuan_nor);
                tu_four.setImageResource(R.mipmap.danxuan_sel);
                elevendaycurvechartview.updateHttpData("4");
            }
            break;

            default:
                // Other ids are ignored; only rows one to four are given this listener.
                break;

        }
    }

}
