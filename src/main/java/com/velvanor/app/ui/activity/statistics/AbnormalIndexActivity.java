/*
 * Shows a paged list of records from the appMain/getListByFarmIdXianNai endpoint, each carrying
 * five measured values with warning flags, and opens DeliveryIndexActivity for a tapped row.
 * initView wires pull-to-refresh and push-to-load-more on the LoadRefreshLayout, then starts the
 * first load. Each gesture changes current_page and calls initData after a one-second delay.
 * initData sends the stored token, the page and a fixed page size of 20, then appends parsed items
 * to list, which the adapter shares; it clears the list first only when refreshing. Failures hide
 * the layout and show a toast.
 */
package com.velvanor.app.ui.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.IndexDetailsItem;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.IndexDetailsAdapter;
import com.velvanor.app.ui.view.LoadRefreshLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One-based page number sent as the page parameter. Refresh resets it to 1 and each load-more
     * adds 1 before the request, so the first load-more asks for page 2.
     */
    private int current_page = 1;
    private LoadRefreshLayout swipeLayout;
    /**
     * Backing list shared by reference with indexDetailsAdapter. The adapter reflects changes only
     * after notifyDataSetChanged, and ListView positions map to it offset by one because of the
     * header.
     */
    private ArrayList<IndexDetailsItem> list = null;
    private IndexDetailsAdapter indexDetailsAdapter = null;
    /**
     * Footer widgets assigned in createFooterView. They exist before any load-more callback can
     * touch them because setFooterView(createFooterView()) runs before the listeners are set.
     */
    private ProgressBar mFooterProgress;
    private TextView mFooterTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_details);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        swipeLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
        swipeLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.tabs_text_selector));
        swipeLayout.setTargetScrollWithLayout(false);
        // 加载更多
        swipeLayout.setFooterView(createFooterView());
        swipeLayout.setOnPullRefreshListener(new LoadRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the reset one second later on the Handler's thread. setRefreshing(false)
                // follows initData, which only queues the request, so the spinner stops as soon as
                // the request is sent rather than when data returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current_page = 1;
                        initData(true);
                        swipeLayout.setRefreshing(false);
                    }
                }, 1000);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        swipeLayout.setOnPushLoadMoreListener(new LoadRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Shows the footer spinner while the delayed request is pending; onPushEnable
                // hides it again.
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterTextView.setText("正在加载");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the page before requesting with is_refreshing false, so new
                        // results are appended after the rows already shown.
                        current_page++;
                        initData(false);
                        swipeLayout.setLoadMore(false);
                    }
                }, 1000);
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
                // enable picks one of the two prompt texts, and the progress bar is hidden in both
                // cases.
                mFooterProgress.setVisibility(View.GONE);
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
            }
        });

        list = new ArrayList<IndexDetailsItem>();
        indexDetailsAdapter = new IndexDetailsAdapter(this, list);
        ListView listView = (ListView) findViewById(R.id.lists);
        // Adding this header shifts every adapter row down by one ListView position, which the
        // click handler undoes.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.list_view_header, null));
        listView.setAdapter(indexDetailsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position < 1) {
                    return;
                }
                // Position 3 maps to list index 2. The row's comma-separated CansNumber and its
                // date go out as extras under the keys DeliveryIndexActivity reads.
                IndexDetailsItem indexDetailsItem = list.get(position - 1);
                Intent intent = new Intent(AbnormalIndexActivity.this, DeliveryIndexActivity.class);
                intent.putExtra("CansNumber", indexDetailsItem.getCansNumber());
                intent.putExtra("Date_time", indexDetailsItem.getDate_time());
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.titile_name)).setText(R.string.jiaonai_zhibiao);
        // The first load runs with current_page at its initial 1 and in refresh mode.
        initData(true);
    }

    /**
     * 创建底部脚部
     */
    private View createFooterView() {
        View view = View.inflate(this, R.layout.listview_footer, null);
        mFooterProgress = (ProgressBar) view.findViewById(R.id.refresh_progress_bar);
        mFooterTextView = (TextView) view.findViewById(R.id.refresh_text_view);
        return view;
    }

    private void initData(final boolean is_refreshing) {
        // Makes the layout visible again on every request, because each failure path below hides
        // it.
        swipeLayout.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();
        // The token is read from the stored user-info preferences and sent as the token parameter.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("page", current_page + "");
        map.put("rows", "20");
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_url + "appMain/getListByFarmIdXianNai",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Clearing inside the callback rather than before sending keeps the
                            // old rows visible until the new page arrives.
                            if (is_refreshing) {
                                list.clear();
                                indexDetailsAdapter.notifyDataSetChanged();
                            }
                            String status = jsonObject.getString("returnStatus");
                            // Only the exact string 500 counts as failure. Any other status is
                            // treated as success and must carry a returnMessage array.
                            if (status.equals("500")) {
                                swipeLayout.setVisibility(View.GONE);
                                ToastUtil.showShortToast(AbnormalIndexActivity.this, "网络请求失败！");
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                                int len = jsonArray.length();
                                // An empty array adds nothing, so a load-more past the last page
                                // leaves the list unchanged.
                                if (len != 0) {
                                    for (int i = 0; i < len; i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        IndexDetailsItem indexDetailsItem = new IndexDetailsItem();
                                        indexDetailsItem.setDate_time(object.getString("date"));
                                        // The double becomes text through string concatenation, so
                                        // 12 is stored as 12.0 and 12.5 as 12.5.
                                        indexDetailsItem.setMilk_count(object.getDouble("allMilk") + "");
                                        indexDetailsItem.setCansNumber(object.getString("cansNumber"));

                                        // Each of the five sub-objects must hold a number string
                                        // and a warning boolean. A missing key or wrong type
                                        // throws JSONException, which ends the loop and goes to
                                        // the catch block.
                                        JSONObject bingDian = object.getJSONObject("bingDian");
                                        indexDetailsItem.setBd_c(bingDian.getString("number"));
                                        boolean bd_b = bingDian.getBoolean("warning");
                                        indexDetailsItem.setBd_yujing(bd_b);

                                        JSONObject tiXiBao = object.getJSONObject("tiXiBao");
                                        indexDetailsItem.setTxb_c(tiXiBao.getString("number"));
                                        boolean txb_b = tiXiBao.getBoolean("warning");
                                        indexDetailsItem.setTxb_yujing(txb_b);

                                        JSONObject zhiFang = object.getJSONObject("zhiFang");
                                        indexDetailsItem.setZf_c(zhiFang.getString("number"));
                                        boolean zf_b = zhiFang.getBoolean("warning");
                                        indexDetailsItem.setZf_yujing(zf_b);

                                        JSONObject danBai = object.getJSONObject("danBai");
                                        indexDetailsItem.setDb_c(danBai.getString("number"));
                                        boolean db_b = danBai.getBoolean("warning");
                                        indexDetailsItem.setDb_yujing(db_b);

                                        JSONObject junLuoZongShu = object.getJSONObject("junLuoZongShu");
                                        indexDetailsItem.setJlzs_c(junLuoZongShu.getString("number"));
                                        boolean jlzs_b = junLuoZongShu.getBoolean("warning");
                                        indexDetailsItem.setJlzs_yujing(jlzs_b);
                                        // The row-level flag is true when any one of the five
                                        // warnings is set. For example, only tiXiBao warning true
                                        // still gives true.
                                        indexDetailsItem.setIs_yujing(bd_b || txb_b || zf_b || db_b || jlzs_b);
                                        list.add(indexDetailsItem);
                                    }
                                    // Notifies once after the whole batch rather than once per
                                    // item.
                                    indexDetailsAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSON problem is reported with the same message as a transport
                            // error and hides the list.
                            swipeLayout.setVisibility(View.GONE);
                            e.printStackTrace();
                            ToastUtil.showShortToast(AbnormalIndexActivity.this, "网络请求失败,请检查网络！");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley errors hide the list the same way a status of 500 does.
                        swipeLayout.setVisibility(View.GONE);
                        ToastUtil.showShortToast(AbnormalIndexActivity.this, "网络请求失败,请检查网络！");
                    }
                }

        );
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
