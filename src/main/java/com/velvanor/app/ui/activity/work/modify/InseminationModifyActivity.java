/*
 * Lets the user change the semen and the date of one recorded insemination event. The event
 * arrives as a serialized extra. initView fills the header and seeds insemination_id with the
 * event's current semen id. initData then fetches the frozen-semen list, preselects the matching
 * row, and lets a row tap replace insemination_id. Submit posts the token, event id, date text and
 * insemination_id, and on a "true" flag returns -1 (RESULT_OK). Cancel, the back arrow and the
 * back key return 102 instead. Both requests read the user token from preferences and report
 * failures only through toasts.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailInsernination;
import com.velvanor.app.base.ObjectClass.InseminationItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.base.uitls.ViewHeightManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.InseminationListAdapter;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InseminationModifyActivity extends AmncActivity implements View.OnClickListener {
    private final String mPageName="InseminationModifyActivity";
    /**
     * Filled only by a successful list response and null until then; row clicks index into it by
     * adapter position.
     */
    private ArrayList<InseminationItem> inseminationItems=null;
    private CowDetailInsernination cowDetailBean;
    private TextView etAddDate;
    private InseminationListAdapter inseminationListAdapter;
    /**
     * Semen id that submit sends. It starts as the event's current semen, so submitting before the
     * list loads, or without tapping a row, keeps the original semen.
     */
    private String insemination_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insemination_modify);
        // initView must run before initData: it sets cowDetailBean and insemination_id, which the
        // list response compares against to choose the preselected row.
        initView();
        initData();
    }

    private void initView() {
        // The caller must supply this extra; every later read of cowDetailBean assumes it is
        // present.
        cowDetailBean= (CowDetailInsernination) getIntent().getSerializableExtra("cattle_details");
        ImageView ivBack=findViewById(R.id.iv_back);
        TextView tvCowNo=findViewById(R.id.cattle_num);
        TextView tvCowType=findViewById(R.id.cattle_type);
        TextView tvCowDes=findViewById(R.id.cattle_group);
        findViewById(R.id.view_date).setOnClickListener(this);
        etAddDate=findViewById(R.id.et_add_date);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        ivBack.setOnClickListener(this);
        insemination_id=cowDetailBean.getSemenId();

        tvCowNo.setText(cowDetailBean.getCowId());
        tvCowType.setText(cowDetailBean.getCowType());
        tvCowDes.setText(cowDetailBean.getGroupName());
        // The date text is both the state the date picker starts from and the value submitted, so
        // it must stay in yyyy-MM-dd form.
        etAddDate.setText(cowDetailBean.getDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.cancel:
                // 102 marks a cancelled edit, distinct from the -1 set after a successful update.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.view_date:
                // Needs three dash-separated parts: yyyy-MM-dd text splits into year, month and
                // day, which seed the dialog.
                String[] temp = etAddDate.getText().toString().split("-");
                DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                // The listener is attached after show(); the chosen date only replaces the field
                // text and is sent later on submit.
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        etAddDate.setText(date);
                    }
                });
                break;
            case R.id.submit:
                updateInseminationEvent();
                break;
        }
    }

    private void initData() {
        Map<String,String> map=new HashMap<>();
        String token = PreferenceHelper.readString(InseminationModifyActivity.this, "app_current_user_info", "user_token");
        map.put("token",token);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_gitFrozenSemen, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "200" builds the list; any other status shows a failure toast
                    // and leaves the list unset.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        JSONArray jsonArray=jsonObject.getJSONArray("returnMessage");
                        InseminationItem inseminationItem;
                        JSONObject jsonObject1;
                        // A fresh list is built on each response, so a repeated response replaces
                        // the rows rather than appending to them.
                        inseminationItems=new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++) {
                            jsonObject1=jsonArray.getJSONObject(i);
                            inseminationItem=new InseminationItem();
                            inseminationItem.setInsemination_num(jsonObject1.getString("semenNum"));
                            inseminationItem.setInsemination_surplus(jsonObject1.getString("inventory"));
                            inseminationItem.setInsemination_type(jsonObject1.getString("semenType"));
                            inseminationItem.setInsemination_id(jsonObject1.getString("semenId"));
                            inseminationItems.add(inseminationItem);
                        }
                        inseminationListAdapter=new InseminationListAdapter(InseminationModifyActivity.this,inseminationItems);
                        ListView inseminationListView=findViewById(R.id.insemination_list);
                        // The loop has no break, so if several rows share the id, the last match
                        // is the one marked.
                        for (int i=0;i<inseminationItems.size();i++){
                            if(inseminationItems.get(i).getInsemination_id().equals(insemination_id)) {
                                inseminationListAdapter.setCurrentPosition(i);
                            }
                        }
                        inseminationListView.setLayoutParams(ViewHeightManager.setListViewHeight(inseminationListView,inseminationItems,inseminationListAdapter));
                        inseminationListView.setAdapter(inseminationListAdapter);
                        inseminationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Marks and redraws the tapped row, then swaps insemination_id so
                                // the next submit sends this semen; position indexes
                                // inseminationItems, the same list the adapter was built from.
                                inseminationListAdapter.setCurrentPosition(position);
                                inseminationListAdapter.notifyDataSetChanged();
                                insemination_id=inseminationItems.get(position).getInsemination_id();
                            }
                        });
                    }else {
                        ToastUtil.showShortToast(InseminationModifyActivity.this,"网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(InseminationModifyActivity.this,"网络请求失败,请检查网络！");
            }
        });

    }

    private void updateInseminationEvent() {
        Map<String,String> map=new HashMap<>();
        String token = PreferenceHelper.readString(InseminationModifyActivity.this, "app_current_user_info", "user_token");
        map.put("token",token);
        // The event id comes from getCattleId, not from getCowId shown in the header.
        map.put("cattleEventId",cowDetailBean.getCattleId());
        // The trimmed field text is sent as is, whether it came from the original event or from
        // the picker.
        map.put("inseminationDate",etAddDate.getText().toString().trim());
        map.put("semenId",insemination_id);
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_updateInsemination, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Success needs both status "200" and a flag of "true". A false flag shows the
                    // server's msg and keeps the screen open for another try.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        JSONObject jsonObject1=jsonObject.getJSONObject("returnMessage");
                        String flag=jsonObject1.getString("flag");
                        String msg=jsonObject1.getString("msg");
                        if (flag.equals("true")){
                            ToastUtil.showShortToast(InseminationModifyActivity.this,"修改成功!");
                            // -1 equals Activity.RESULT_OK and tells the caller the event changed.
                            setResult(-1);
                            AppManager.getAppManager().finishActivity(InseminationModifyActivity.this);
                        }else {
                            ToastUtil.showShortToast(InseminationModifyActivity.this,msg);
                        }

                    }else {
                        ToastUtil.showShortToast(InseminationModifyActivity.this,"网络请求失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(InseminationModifyActivity.this,"网络请求失败,请检查网络！");
            }
        });

    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 格式：yyyy-MM-dd
     */
    public static String getTime(Date date) {
        // Building a new formatter on each call keeps SimpleDateFormat, which is not thread-safe,
        // from being shared; it uses the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    @Override
    public void onBackPressed() {
        // Mirrors cancel: it returns 102 and finishes through AppManager without calling super.
        setResult(102);
        AppManager.getAppManager().finishActivity(InseminationModifyActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under mPageName; onPause ends it with the same name, so the two
        // calls must stay paired.
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }
}
