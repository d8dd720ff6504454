/*
 * Edits a recorded treatment event. The intent supplies the animal number, type, current group
 * (name, plus its id kept in the view tag), date, illness fields and event id, which initView
 * copies into views. The user may change the date through DateDialog and pick a new group through
 * HousingGroupActivity, whose result sets group_id. Submit posts the token, event id, date and
 * disease code, and adds newGroupId only when a different group was picked. A confirmed save
 * finishes with -1; cancel and back finish with 102.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CureModifyActivity extends AmncActivity implements View.OnClickListener {
    /**
     * Id of a group picked in HousingGroupActivity; null means no move, so newGroupId is left out
     * of the request.
     */
    private String group_id = null;
    /**
     * Event being edited, sent back as cattleEventId.
     */
    private String cattleEventId = null;
    private TextView disease_name;
    private TextView etAddDate;
    private TextView tvCowDes;
    private final String mPageName = "CureModifyActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cure_modify);
        initView();

    }

    private void initView() {
        ImageView ivBack = (ImageView) this.findViewById(R.id.iv_back);
        TextView tvCowNo = (TextView)this.findViewById(R.id.cattle_num);
        TextView tvCowType = (TextView)this.findViewById(R.id.cattle_type);
        tvCowDes = (TextView)this.findViewById(R.id.cattle_group);
        etAddDate = (TextView)this.findViewById(R.id.et_add_date);
        TextView morbidity_type = (TextView)this.findViewById(R.id.morbidity_type);
        TextView disease_type = (TextView)this.findViewById(R.id.disease_type);
        disease_name = (TextView)this.findViewById(R.id.disease_name);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.submit).setOnClickListener(this);
        this.findViewById(R.id.groups_new_re).setOnClickListener(this);
        ivBack.setOnClickListener(this);
        this.findViewById(R.id.view_date).setOnClickListener(this);
        Intent intent = this.getIntent();
        tvCowNo.setText(intent.getStringExtra("cowNo"));
        tvCowType.setText(intent.getStringExtra("cowType"));
        tvCowDes.setText(intent.getStringExtra("cowDes"));
        // The tag keeps the current group id so that submit can reject picking the same group
        // again.
        tvCowDes.setTag(intent.getStringExtra("cowDesID"));
        etAddDate.setText(intent.getStringExtra("etAddDate"));
        morbidity_type.setText(intent.getStringExtra("morbidity_type"));
        disease_type.setText(intent.getStringExtra("disease_type"));
        disease_name.setText(intent.getStringExtra("disease_name"));
        // The disease code is kept in the tag and sent as diseasesNameCode; the visible text is
        // only the name.
        disease_name.setTag(intent.getStringExtra("disease_name_code"));
        cattleEventId = intent.getStringExtra("cattleEventId");

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel:
            case R.id.iv_back:
                this.setResult(102);
                this.finish();
                break;
        case R.id.groups_new_re:
                Intent housing_group_intent = new Intent(CureModifyActivity.this,HousingGroupActivity.class);
                // Request code 10 is the one matched in onActivityResult.
                startActivityForResult(housing_group_intent, 10);
                break;
            case R.id.submit:
                updateCureEvent();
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 10 updates the group title and group_id; a cancelled pick
        // keeps the earlier choice.
        if (resultCode == RESULT_OK && requestCode==10) {
            String g_string = data.getStringExtra("group_name");
            data.getStringExtra("group_house");
            TextView housing_group_title = (TextView)this.findViewById(R.id.housing_group_title);
            housing_group_title.setText(g_string);
            group_id = data.getStringExtra("group_id");
        }
    }
    private void updateCureEvent(){
        Map<String,String> map = new HashMap<>();
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        map.put("token", token);
        if(group_id !=null) {
            // Example: with current group tag G1, picking G1 shows a toast and sends nothing,
            // while picking G2 adds newGroupId G2 to the request.
            if (group_id.equals((String) tvCowDes.getTag())) {
                ToastUtil.showShortToast(CureModifyActivity.this, "新组不能和现组相同！");
                return;
            } else
                map.put("newGroupId", group_id);
        }
        map.put("cattleEventId",cattleEventId);
        map.put("date",etAddDate.getText().toString().trim());
        map.put("diseasesNameCode",(String) disease_name.getTag());
        InterfaceViaVolleys Interface =new InterfaceViaVolleys(this);
        Interface.jsonRequest(map, HttpUrl.http_update_cure, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        final JSONObject object = jsonObject.getJSONObject("returnMessage");
                        // This endpoint reports its outcome under the success and info keys rather
                        // than flag and msg.
                        String flag = object.getString("success");
                        String msg = object.getString("info");
                        if (flag.equals("true")){
                            ToastUtil.showShortToast(CureModifyActivity.this, "修改成功!");
                            setResult(-1);
                            finish();
                        }else{
                            ToastUtil.showShortToast(CureModifyActivity.this, msg);
                        }
                    } else {

                        // A non-200 status shows a generic failure toast; JSON errors are only
                        // printed and leave the screen open.
                        ToastUtil.showShortToast(CureModifyActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CureModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like cancel: result 102 and nothing saved.
        this.setResult(102);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
