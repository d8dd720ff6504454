/*
 * Shows a paged list of per-date index records for the date string passed in the launching intent,
 * and opens DeliveryIndexActivity for a tapped row. onResume and pull-to-refresh reset
 * current_page to 1 and reload, clearing the list; push-to-load advances the page and appends.
 * Each request sends the token, page, a row count of 20 and the date string. The response's
 * returnMessage array is parsed into IndexDetailsItem objects and added to the list the adapter
 * displays. A "500" status, a JSON error or a transport error hides the refresh layout and shows a
 * toast.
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

/**
 * 类功能描述: -----> 统计管理 指标详情(1)
 */
public class IndexDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LoadRefreshLayout swipeLayout;
    /**
     * Sent as the "page" parameter. Load-more increments it; refresh and onResume set it back to
     * 1.
     */
    private int current_page = 1; // 获取数据的页数
    private ProgressBar mFooterProgress;
    private TextView mFooterTextView;
    /**
     * Backs both the adapter and the item click handler, so clearing or appending here changes
     * what the ListView shows once notifyDataSetChanged runs.
     */
    private ArrayList<IndexDetailsItem> list = null;
    private IndexDetailsAdapter indexDetailsAdapter = null;
    /**
     * Read from the "datesStr" extra in initView and sent unchanged as "arrayDates" on every
     * request.
     */
    private String dateStr; // 点击自定义日期传过来的时间数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_details);
        initView();
    }

    /**
     * 初始化控件,设置ListView
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        swipeLayout = (LoadRefreshLayout) findViewById(R.id.work_record_container);
        swipeLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.tabs_text_selector));
        swipeLayout.setTargetScrollWithLayout(false);
        swipeLayout.setFooterView(createFooterView());
        swipeLayout.setOnPullRefreshListener(new LoadRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // After a one-second delay, restarts from page 1 with clearing.
                // setRefreshing(false) runs as soon as the request is queued, so the spinner stops
                // before the response arrives.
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
                // Switches the footer into its loading state; onPushEnable later resets the
                // progress bar and text.
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterTextView.setText("正在加载");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the page before the request. After the first load of page 1,
                        // one push asks for page 2 and appends rows 21–40, because initData gets
                        // false and does not clear.
                        current_page = current_page + 1;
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
                // Hides the progress bar and switches the text between release-to-load and
                // pull-to-load, depending on whether releasing would trigger onLoadMore.
                mFooterProgress.setVisibility(View.GONE);
                mFooterTextView.setText(enable ? "松开加载" : "上拉加载");
            }
        });

        list       = new ArrayList<>();
        indexDetailsAdapter = new IndexDetailsAdapter(this,list);
        ListView listView = (ListView) findViewById(R.id.lists);
        /*为ListView添加头布局*/
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.list_view_header,null));
        // The header is added before the adapter is set, so ListView positions are shifted by one
        // against list indices.
        listView.setAdapter(indexDetailsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 头布局占第0位
                if (position < 1) {
                    return;
                }
                // Subtracts the header offset, e.g. tapping position 3 opens list.get(2). The
                // row's can number and date go to the next screen as the "CansNumber" and
                // "Date_time" extras.
                IndexDetailsItem indexDetailsItem = list.get(position - 1);
                Intent intent = new Intent(IndexDetailsActivity.this,DeliveryIndexActivity.class);
                intent.putExtra("CansNumber",indexDetailsItem.getCansNumber());
                intent.putExtra("Date_time",indexDetailsItem.getDate_time());
                startActivity(intent);
            }
        } ) ;
        TextView title =  (TextView) findViewById(R.id.titile_name);
        Intent intent = getIntent() ;
        String titles = intent.getStringExtra("title") ;
        title.setText(titles);
        // initView runs in onCreate, before onResume, so dateStr is set before the first initData
        // call.
        dateStr = intent.getStringExtra("datesStr");

    }

    /**
     * 上拉加载
     */
    private View createFooterView() {
        View footerView = View.inflate(this, R.layout.listview_footer, null);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.refresh_progress_bar);
        mFooterTextView = (TextView) footerView.findViewById(R.id.refresh_text_view);
        return footerView;
    }



    /**
     * 加载数据
     */
    private void initData(final boolean is_refreshing) {
        // Shows the layout again, because any earlier failure left it hidden.
        swipeLayout.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<>() ;
        String token = PreferenceHelper.readString(this,"app_current_user_info","user_token");
        map.put("token",token);
        map.put("page", current_page + "");
        // Page size is fixed at 20 rows, matching the page arithmetic in load-more.
        map.put("rows", "20");
        map.put("arrayDates",dateStr) ;

        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_url+"appMain/findByArrayDates", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The list is cleared only when the response arrives, so on a transport error
                    // the old rows stay in place.
                    if(is_refreshing){
                        list.clear();
                        indexDetailsAdapter.notifyDataSetChanged();
                    }
                    String returnStatus = response.getString("returnStatus");
                    // Only the exact string "500" counts as failure; any other status is parsed as
                    // data. A missing returnStatus throws JSONException and goes to the catch.
                    if(returnStatus.equals("500")){
                        swipeLayout.setVisibility(View.GONE);
                        ToastUtil.showShortToast(IndexDetailsActivity.this, "网络请求失败！");
                    }else{
                        JSONArray returnMessage = response.getJSONArray("returnMessage") ;
                        int len = returnMessage.length() ;
                        // An empty page adds nothing. On a refresh the list was already cleared
                        // and notified, so the screen ends up empty.
                        if(len==0){
                            return;
                        }else{

                            /**数据解析*/
                            for(int i=0;i<len;i++){
                                JSONObject object = returnMessage.getJSONObject(i) ;
                                IndexDetailsItem indexDetailsItem = new IndexDetailsItem();
                                indexDetailsItem.setDate_time(object.getString("date"));
                                // The double is stored as its string form, e.g. 12.5 becomes
                                // "12.5" and 12 becomes "12.0".
                                indexDetailsItem.setMilk_count(object.getDouble("allMilk")+"");
                                indexDetailsItem.setCansNumber(object.getString("cansNumber"));

                                // Each of the five indicator objects needs "number" and "warning".
                                // If any is missing, a JSONException leaves the loop and goes to
                                // the catch block.
                                JSONObject  bingDian        = object.getJSONObject("bingDian") ;
                                indexDetailsItem.setBd_c(bingDian.getString("number"));
                                boolean bd_b = bingDian.getBoolean("warning") ;
                                indexDetailsItem.setBd_yujing(bd_b);

                                JSONObject  tiXiBao        = object.getJSONObject("tiXiBao") ;
                                indexDetailsItem.setTxb_c(tiXiBao.getString("number"));
                                boolean txb_b = tiXiBao.getBoolean("warning") ;
                                indexDetailsItem.setTxb_yujing(txb_b);

                                JSONObject  zhiFang        = object.getJSONObject("zhiFang") ;
                                indexDetailsItem.setZf_c(zhiFang.getString("number"));
                                boolean zf_b = zhiFang.getBoolean("warning") ;
                                indexDetailsItem.setZf_yujing(zf_b);

                                JSONObject  danBai        = object.getJSONObject("danBai") ;
                                indexDetailsItem.setDb_c(danBai.getString("number"));
                                boolean db_b = danBai.getBoolean("warning") ;
                                indexDetailsItem.setDb_yujing(db_b);

                                JSONObject  junLuoZongShu        = object.getJSONObject("junLuoZongShu") ;
                                indexDetailsItem.setJlzs_c(junLuoZongShu.getString("number"));
                                boolean jlzs_b = junLuoZongShu.getBoolean("warning") ;
                                indexDetailsItem.setJlzs_yujing(jlzs_b);

                                // The row is flagged when at least one of the five indicators has
                                // its warning set.
                                indexDetailsItem.setIs_yujing(bd_b||txb_b||zf_b||db_b||jlzs_b) ;

                                list.add(indexDetailsItem);
                            }
                            // Notifies once after the whole page has been appended, rather than
                            // once per item.
                            indexDetailsAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are handled the same way as a "500" status: the layout is
                    // hidden and a toast is shown.
                    swipeLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                    ToastUtil.showShortToast(IndexDetailsActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Called for transport or server errors. The list is left as it was, only the
                // layout is hidden.
                swipeLayout.setVisibility(View.GONE);
                ToastUtil.showShortToast(IndexDetailsActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, in initView.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, e.g. back from
        // DeliveryIndexActivity, so the list is reloaded from page 1 each time.
        current_page = 1 ;
        initData(true);
    }
}
