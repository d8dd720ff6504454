/*
 * Lets the user look up cattle by one of two identifier types, either typed into a search box or
 * picked from a locally stored history list, and opens a detail screen for a chosen result.
 * onCreate reads the user token and wires the views. From then on, clicks, list taps and text
 * changes decide which of the history, empty and results panels is visible. A search builds a
 * parameter map keyed by the current check_type and hands it to getCattleInfoByCowId, whose
 * callback fills the shared searchContentList and, on a 200 status, records the query in history.
 * The popup built by showDialogView switches check_type and resets the screen through setSearchM.
 */
package com.velvanor.app.ui.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.interfaces.SearchHistoryRecordDao;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.db.SearchHistoryRecordDaoImpl;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.SearchCowAdapter;
import com.velvanor.app.ui.adapter.SearchHistoryListAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own buttons and for the popup's two options, and as item
 * listener for both the history and result lists, telling the sources apart by view id.
 */
public class SearchCowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText search_conent;
    private TextView dialog_position,btn_search;
    private ListView searchedResults;
    private ImageView et_search_clear;
    /**
     * Backing list shared by searchCowAdapter and the response callback; it is changed in place,
     * so each change is followed by notifyDataSetChanged.
     */
    private List<CowMessage> searchContentList = null;
    private SearchCowAdapter searchCowAdapter=null;
    /**
     * check_type is used directly as the request parameter name for the search text, so only
     * "cowId" or "oldId" is ever sent; it starts as "cowId".
     */
    private String token,check_type = "cowId";
    /**
     * Stays null when no history existed at startup, until the first successful search creates it.
     */
    private SearchHistoryListAdapter searchHistoryListAdapter;
    private List<String> localSearchHistoryList;
    private RelativeLayout historyLayout,layout_none;
    /**
     * Null until the filter popup is first shown; the handlers for the popup's options and
     * setSearchM rely on it being set.
     */
    private Dialog dialog = null;
    private SearchHistoryRecordDao searchHistoryRecordDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cow);
        // The token is read once here and reused as the "token" parameter of every search.
        token = PreferenceHelper.readString(SearchCowActivity.this, "app_current_user_info", "user_token");
        initViewEvent();
        initData();
    }

    /**
     * init view and listener
     */
    private void initViewEvent() {
        search_conent=(EditText) findViewById(R.id.et_search_cow);
        dialog_position=(TextView) findViewById(R.id.dialog_position);
        btn_search=(TextView)findViewById(R.id.btn_search_cow);
        searchedResults=(ListView)findViewById(R.id.lv_searched_content);
        findViewById(R.id.btn_clear_content).setOnClickListener(this);
        historyLayout=(RelativeLayout) findViewById(R.id.layout_history);
        layout_none=(RelativeLayout) findViewById(R.id.layout_none);
        et_search_clear=(ImageView)findViewById(R.id.et_search_clear);
        et_search_clear.setOnClickListener(this);
        findViewById(R.id.niuqunsaixuan).setOnClickListener(this);
        btn_search.setOnClickListener(this);

        search_conent.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Loads stored history and shows either the history panel or the empty panel, then binds an
     * initially empty, hidden results list; both lists share onItemClick.
     */
    private void initData(){

        ListView searchHistory=(ListView) findViewById(R.id.lv_search_history);
        searchHistoryRecordDao=new SearchHistoryRecordDaoImpl(this);
        localSearchHistoryList=searchHistoryRecordDao.getAllHistoryData();
        // With no history the adapter is not created, which is why later code checks
        // searchHistoryListAdapter for null.
        if(localSearchHistoryList.size()>0){
            historyLayout.setVisibility(View.VISIBLE);
            searchHistoryListAdapter=new SearchHistoryListAdapter(this,localSearchHistoryList);
            searchHistory.setAdapter(searchHistoryListAdapter);
        }else{
            layout_none.setVisibility(View.VISIBLE);
        }
        //searched result
        searchContentList =new ArrayList<CowMessage>();
        searchCowAdapter=new SearchCowAdapter(this, searchContentList);
        searchedResults.setAdapter(searchCowAdapter);
        searchedResults.setVisibility(View.GONE);
        searchedResults.setOnItemClickListener(this);
        searchHistory.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_content:
                // Clears the database first, then the in-memory copy the adapter displays, so the
                // two stay in step.
                searchHistoryRecordDao.deleteAllHistoryData();
                localSearchHistoryList.clear();
                // the adapter only exists when history was present at startup
                if (searchHistoryListAdapter != null) {
                    searchHistoryListAdapter.notifyDataSetChanged();
                }
                historyLayout.setVisibility(View.GONE);
                layout_none.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_search_cow:
                // The search button doubles as a close button: while its label is 取消 (set whenever
                // the box is empty) a tap hides the keyboard and finishes the activity instead of
                // searching.
                if(btn_search.getText().toString().equals("取消")){
                    InputManagerUtil.hideSoftInputWindow(SearchCowActivity.this);
                    finish();
                    break;
                }

                if (StringUtils.isNetworkConnected(SearchCowActivity.this)) {
                    // The callback appends results, so old ones are cleared here; otherwise a
                    // second search would show both result sets together.
                    if (searchContentList.size() > 0) {
                        searchContentList.clear();
                        searchCowAdapter.notifyDataSetChanged();
                    }
                    historyLayout.setVisibility(View.GONE);
                    searchedResults.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_conent.getWindowToken(), 0);
                    Map<String, String> map = new HashMap<>();
                    map.put("token", token);
                    // The search text is trimmed and sent under the current check_type key, e.g.
                    // {"token": ..., "oldId": "A12"} after the second popup option was chosen.
                    map.put(check_type, search_conent.getText().toString().trim());
                    getCattleInfoByCowId(map);
                } else {
                    ToastUtil.showShortToast(SearchCowActivity.this, "网络请求失败,请检查网络！");
                }
                break;
            case R.id.et_search_clear:
                // Emptying the box also fires onTextChanged, which clears results and shows
                // history; the label and clear icon are set here as well.
                search_conent.setText("");
                et_search_clear.setVisibility(View.GONE);
                btn_search.setText("取消");
                break;
            // Selects the first identifier type; setSearchM clears any shown results so they are
            // not mixed with a search of the other type.
            case R.id.new_cow:
                dialog.dismiss();
                setSearchM();
                search_conent.setHint(R.string.hint_text_check_cattle);
                check_type="cowId";
                break;
            case R.id.old_group_cow:
                setSearchM();
                search_conent.setHint(R.string.hint_text_check_cattle1);
                check_type="oldId";
                break;
            case R.id.niuqunsaixuan:
                showDialogView();
                break;
            default:
                break;

        }
    }

    /**
     * Returns the screen to its empty-query state: closes the popup, empties the box, clears
     * results and shows history. Requires dialog to be non-null, i.e. showDialogView has run.
     */
    private void setSearchM(){
        dialog.dismiss();
        search_conent.setText("");
        btn_search.setText("取消");
        searchContentList.clear();
        searchCowAdapter.notifyDataSetChanged();
        searchedResults.setVisibility(View.GONE);
        et_search_clear.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh popup on each call and places it at an absolute screen position derived from
     * the dialog_position view.
     */
    private void showDialogView(){
        dialog=new Dialog(this, R.style.CustomDialog1);//创建Dialog并设置样式主题
        View view =getDialogView();//得到加载view
        // Measuring with unspecified specs (0, 0) gives the content's natural size, which then
        // becomes the window's width and height.
        view.measure(0, 0);
        dialog.setContentView(view);//将布局设置给Dialog
        Window window = dialog.getWindow();//获取Dialog所在的窗体
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        int[] pos = new int[2];
        dialog_position.getLocationOnScreen(pos);
        // The vertical offset is computed from the anchor's x coordinate: for pos[0] = 100, off_ny
        // = 100 * 96 / 20 = 480 in integer arithmetic.
        int off_ny = (pos[0] * 96) / 20;
        lp.x = pos[0];
        lp.y = off_ny;
        lp.width=view.getMeasuredWidth();
        lp.height=view.getMeasuredHeight();
        window.setAttributes(lp);
        dialog.show();//显示对话框
        dialog.setCanceledOnTouchOutside(true);
    }

    private View getDialogView(){
        View view= LayoutInflater.from(SearchCowActivity.this).inflate(R.layout.dialog_search_cow_select_view, null);
        TextView old_group_cow=(TextView) view.findViewById(R.id.old_group_cow);
        TextView new_cow=(TextView) view.findViewById(R.id.new_cow);
        // Highlights the option matching the current check_type with c_3db55c and dims the other
        // with c_313131.
        if(check_type.equals("cowId")){
            new_cow.setTextColor(getResources().getColor(R.color.c_3db55c));
            old_group_cow.setTextColor(getResources().getColor(R.color.c_313131));
        }else{
            new_cow.setTextColor(getResources().getColor(R.color.c_313131));
            old_group_cow.setTextColor(getResources().getColor(R.color.c_3db55c));
        }
        // Both options route to this activity's onClick, cases new_cow and old_group_cow.
        old_group_cow.setOnClickListener(this);
        new_cow.setOnClickListener(this);
        return view;
    }

    /**
     * get informate by cow id
     */
    private void getCattleInfoByCowId(final Map<String, String> sParams) {
        // check_type is captured at request time; if the user switches type before the reply
        // arrives, onResponse drops the reply instead of adding it to the list for the new type.
        final String searchType = check_type;
        InterfaceViaVolleys cattle = new InterfaceViaVolleys(this);
        cattle.jsonRequest(sParams, HttpUrl.http_select_cattle_by_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonString) {
                if (!searchType.equals(check_type)) {
                    return;
                }
                try {
                    String returnStatus = jsonString.getString("returnStatus");
                    // Only status "200" updates the screen; "500" shows a toast and any other
                    // status is ignored. A missing key raises JSONException, caught below, so
                    // parsing stops at that item while items already added stay in the list.
                    if (returnStatus.equals("200")) {
                        JSONArray jArrayList = jsonString.getJSONArray("returnMessage");
                        if(jArrayList.length()==0){
                            ToastUtil.showShortToast(SearchCowActivity.this, "查无此牛!");
                        }else{
                            for(int i=0;i<jArrayList.length();i++){
                                JSONObject jb=jArrayList.getJSONObject(i);
                                String id=jb.getString("id");
                                String cowId=jb.getString("cowId");
                                String cattleType=jb.getString("cowType");
                                String groupName=jb.getString("groupName");
                                CowMessage cowMessage=new CowMessage();
                                cowMessage.setGroupName(groupName);
                                cowMessage.setId(id);
                                cowMessage.setCowNo(cowId);
                                cowMessage.setCowType(cattleType);
                                searchContentList.add(cowMessage);
                            }
                            layout_none.setVisibility(View.GONE);
                        }
                        searchCowAdapter.notifyDataSetChanged();

                        // The query is read back under the captured key, so it is the exact text
                        // that was sent; it is recorded even when the server returned zero
                        // results.
                        String cowId=sParams.get(searchType);
                        //将查询成功的数据插入本地数据表
                        searchHistoryRecordDao.insertHistoryData(cowId);
                        // The list is refilled in place instead of replaced, because the adapter
                        // holds a reference to this same list object.
                        localSearchHistoryList.clear();
                        localSearchHistoryList.addAll(searchHistoryRecordDao.getAllHistoryData());
                        // Creates the history adapter lazily when history was empty at startup.
                        if (searchHistoryListAdapter == null) {
                            searchHistoryListAdapter=new SearchHistoryListAdapter(SearchCowActivity.this,localSearchHistoryList);
                            ((ListView) findViewById(R.id.lv_search_history)).setAdapter(searchHistoryListAdapter);
                        } else {
                            searchHistoryListAdapter.notifyDataSetChanged();
                        }
                    } else if (returnStatus.equals("500")) {
                        ToastUtil.showShortToast(SearchCowActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(SearchCowActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this handler; the parent's id decides whether a tap re-runs a stored
        // query or opens a result.
        switch (parent.getId()){
            case R.id.lv_search_history:
                historyLayout.setVisibility(View.GONE);
                searchedResults.setVisibility(View.VISIBLE);
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                // The stored text is searched under the current check_type, not the type it was
                // first saved with; setText below fires onTextChanged, which switches the button
                // to its query label.
                map.put(check_type, localSearchHistoryList.get(position));
                search_conent.setText(localSearchHistoryList.get(position));
                et_search_clear.setVisibility(View.VISIBLE);
                getCattleInfoByCowId(map);
                break;
            case R.id.lv_searched_content:
                // Result rows map by position to searchContentList; the detail screen gets the
                // record id as "cattleId" and the number as "cowId", with is_adapter false.
                CowMessage cowMessage = searchContentList.get(position);
                Intent intent = new Intent(SearchCowActivity.this, CowDesFragmentActivity.class);
                intent.putExtra("is_adapter", false);
                intent.putExtra("cattleId", cowMessage.getId());
                intent.putExtra("cowId", cowMessage.getCowNo());
                startActivity(intent);
                break;

        }

    }

    /**
     * Keeps the button label and panels in step with whether the box is empty; only onTextChanged
     * acts.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box restores the history view and clears results; any text hides history
            // and switches the button to 查询 so the next tap searches.
            if(s.length() == 0){
                btn_search.setText("取消");
                searchContentList.clear();
                searchCowAdapter.notifyDataSetChanged();
                searchedResults.setVisibility(View.GONE);
                et_search_clear.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
            }else{
                btn_search.setText("查询");
                historyLayout.setVisibility(View.GONE);
                et_search_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private final String mPageName = "SearchCowActivity";
    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page start and a "search_cow" query event on each resume; onPause reports the
        // matching page end.
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "search_cow");
        UMengCounts.onEvent(this, "amnc_tj_query", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // softInputMode holds both state and adjust flags, so the keyboard is hidden only when the
        // window declares neither.
        if (this.getWindow().getAttributes().softInputMode
                == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            SystemToolUtils.hideKeyBoard(this);
        }
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
