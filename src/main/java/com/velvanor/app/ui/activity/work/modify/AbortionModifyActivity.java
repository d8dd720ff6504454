/*
 * Lets the user edit a recorded abortion event for one animal. The animal in the intent's
 * "cattle_details" extra fills the header and the date field. A dictionary request then fills a
 * grid of abortion types, with the event's current type preselected, and submit posts the date and
 * the chosen type code. abortionTypeId comes from the intent and drives both that preselection and
 * the fallback type sent on submit; selectedCode is set when the dictionary loads and again on
 * each grid tap. Cancel, the back icon and the system back key finish with result 102, and a
 * server-confirmed update finishes with -1 (RESULT_OK).
 */
package com.velvanor.app.ui.activity.work.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.AbortionType;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.GridRadioGroupAdapter;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbortionModifyActivity extends AmncActivity implements View.OnClickListener{
    /**
     * Animal and event being edited, taken from the intent; its cattle id is sent as cattleEventId
     * on submit.
     */
    private CowDetail cowDetailBean;
    private TextView etAddDate;
    private GridRadioGroupAdapter calving_status_adapter;
    private List<AbortionType> listAbortionType;
    /**
     * Code of the highlighted grid type; stays null until the dictionary response builds the grid.
     */
    private String selectedCode;
    /**
     * Type code stored on the event, from the intent; it may be the literal string "null", which
     * updateAbortionEvent treats as having no type.
     */
    private String abortionTypeId;
    private final String mPageName = "AbortionModifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abortion_modify);
        initView();



    }

    private void initView() {
        cowDetailBean = (CowDetail) this.getIntent().getSerializableExtra("cattle_details");
        ImageView ivBack = (ImageView) this.findViewById(R.id.iv_back);
        TextView tvCowNo = (TextView)this.findViewById(R.id.cattle_num);
        TextView tvCowType = (TextView)this.findViewById(R.id.cattle_type);
        TextView tvCowDes = (TextView)this.findViewById(R.id.cattle_group);
        this.findViewById(R.id.view_date).setOnClickListener(this);
        etAddDate = (TextView)this.findViewById(R.id.et_add_date);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.submit).setOnClickListener(this);


        ivBack.setOnClickListener(this);
        abortionTypeId = cowDetailBean.getAbortionTypeId();
        tvCowNo.setText(cowDetailBean.getCowId());
        tvCowType.setText(cowDetailBean.getCowType());
        tvCowDes.setText(cowDetailBean.getGroupName());
        etAddDate.setText(cowDetailBean.getDate());

        // Called after abortionTypeId is set, because the response compares each dictionary code
        // against it.
        getAbortionTypeDictionary();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel:
            case R.id.iv_back:
                // 102 tells the caller nothing changed, unlike the -1 sent after a successful
                // save.
                this.setResult(102);
                this.finish();
                break;
            case R.id.submit:
                updateAbortionEvent();
                break;
            case R.id.view_date:
                // date is shown as yyyy-MM-dd
                String [] temp = etAddDate.getText().toString().split("-");
                final DateDialog dateDialog = new DateDialog(this,R.style.CustomDialog,temp[0],temp[1],temp[2]);
                dateDialog.show();
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        etAddDate.setText(date);
                    }
                });

                break;

        }
    }



    private void getAbortionTypeDictionary() {
        Map<String,String> map = new HashMap<>();
        // The dictionary is requested under a fixed parent code, and the response lists code and
        // description pairs for the abortion types.
        map.put("pcode","082000");

        InterfaceViaVolleys Interface =new InterfaceViaVolleys(this);
        Interface.jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        final JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        // An empty list leaves the grid without an adapter and selectedCode null,
                        // so submit falls back to abortionTypeId.
                        if (jsonArray.length() != 0) {
                            listAbortionType = new ArrayList<AbortionType>();
                            // Index to preselect; it stays 0 when no code matches abortionTypeId,
                            // so the first type is highlighted, and if several codes matched the
                            // last one would win. Example: codes A, B, C with abortionTypeId B
                            // give num 1.
                            int num = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AbortionType abortionType = new AbortionType();
                                abortionType.setTypecode(object.getString("code"));
                                abortionType.setTypevalue(object.getString("description"));
                                if(object.getString("code").equals(abortionTypeId)) {
                                    abortionType.setSelectType(1);
                                    num = i;
                                }else {
                                    abortionType.setSelectType(0);
                                }
                                listAbortionType.add(abortionType);


                            }

                            GridView activity_view_abortion_type = (GridView)findViewById(R.id.activity_view_abortion_type);
                            // Tapping a cell moves the radio highlight and records that type's
                            // code for submit.
                            activity_view_abortion_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    calving_status_adapter.setCurrent_position(position);
                                    calving_status_adapter.notifyDataSetChanged();
                                    selectedCode = listAbortionType.get(position).getTypecode();
                                }
                            });
                            calving_status_adapter = new GridRadioGroupAdapter(AbortionModifyActivity.this, listAbortionType);
                            activity_view_abortion_type.setAdapter(calving_status_adapter);
                            // Preselect once the adapter is attached, and seed selectedCode so
                            // that submitting without a tap still sends the highlighted type.
                            calving_status_adapter.setCurrent_position(num);
                            selectedCode = listAbortionType.get(num).getTypecode();
                            calving_status_adapter.notifyDataSetChanged();
                        }
                    } else {

                        // A non-200 status shows a generic failure toast; JSON parse errors below
                        // are only printed.
                        ToastUtil.showShortToast(AbortionModifyActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(AbortionModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });

    }

    private void updateAbortionEvent(){
        Map<String,String> map = new HashMap<>();
        // Session token read from the current-user preferences and sent with the update.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleEventId",cowDetailBean.getCattleId());
        map.put("abortionDate",etAddDate.getText().toString().trim());
        // selectedCode is null only when the dictionary never produced a grid; the stored type is
        // then resent, unless it is the string "null", in which case abortionType is sent as null.
        if(selectedCode == null && !abortionTypeId.equals("null"))
            map.put("abortionType", abortionTypeId);
        else
            map.put("abortionType",selectedCode);

        InterfaceViaVolleys Interface =new InterfaceViaVolleys(this);
        Interface.jsonRequest(map, HttpUrl.http_event_write_updateabortion, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Success needs both a 200 returnStatus and returnMessage.flag equal to
                    // "true"; otherwise the server's msg is shown and the screen stays open for
                    // another try.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        final JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String flag = object.getString("flag");
                        String msg = object.getString("msg");
                        if (flag.equals("true")){
                            ToastUtil.showShortToast(AbortionModifyActivity.this, "修改成功!");
                            // -1 is RESULT_OK, so the caller can tell the event was changed.
                            setResult(-1);
                            finish();
                        }else{
                            ToastUtil.showShortToast(AbortionModifyActivity.this, msg);
                        }
                    } else {

                        ToastUtil.showShortToast(AbortionModifyActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(AbortionModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Formats with the same yyyy-MM-dd pattern the date field is split on; a new formatter is made
     * per call, so no SimpleDateFormat instance is shared.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onBackPressed() {
        this.setResult(102);
        this.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls bracket onResume and onPause, so the page is counted only while
        // it is in the foreground.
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
