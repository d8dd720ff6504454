/*
 * Lets the user change the date and time of an existing heat record for one animal and send the
 * change to the server. onCreate reads the record passed in the launching intent under
 * "cattle_details", shows its animal fields and fills the date and time fields from it. onClick
 * sends taps to the picker dialogs, to cancel, or to updateOestrusEvent. The pickers write their
 * choice straight back into the two text views, and updateOestrusEvent reads whatever those views
 * hold at submit time. A successful reply finishes the screen with RESULT_OK, while back, cancel
 * and the back key finish it with result code 102.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetailOestrus;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.TimeDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*修改发情*/
public class OestrusModifyActivity extends AmncActivity implements View.OnClickListener {
    /**
     * These two views hold the values that seed the pickers and are also the values sent on
     * submit, so they are the single source of the edited date and time.
     */
    private TextView etAddTime, etAddDate;
    private CowDetailOestrus cowDetailBean;
    private final String mPageName = "OestrusModifyActivity";//友盟统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oestrus_modify);
        // The caller must put a CowDetailOestrus under "cattle_details"; every field shown below
        // and the event id sent on submit come from it.
        cowDetailBean = (CowDetailOestrus) getIntent().getSerializableExtra("cattle_details");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvCowNo = (TextView) findViewById(R.id.cattle_num);
        TextView tvCowType = (TextView) findViewById(R.id.cattle_type);
        TextView tvCowDes = (TextView) findViewById(R.id.cattle_group);
        etAddDate = (TextView) findViewById(R.id.et_add_date);
        etAddTime = (TextView) findViewById(R.id.et_add_time);
        findViewById(R.id.view_date).setOnClickListener(this);
        findViewById(R.id.view_time).setOnClickListener(this);
        ivBack.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        tvCowNo.setText(cowDetailBean.getCowId());
        tvCowType.setText(cowDetailBean.getCowType());
        tvCowDes.setText(cowDetailBean.getGroupName());
        etAddDate.setText(cowDetailBean.getDate());
        etAddTime.setText(cowDetailBean.getTime());
    }

    @Override
    public void onClick(View v) {
        TextView edit_txt;
        DateDialog dateDialog;
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.cancel://返回
                // A cancel returns 102, which differs from the RESULT_OK set after a successful
                // update, so the caller gets a different code for each outcome.
                setResult(102);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.view_date://选择时间
                edit_txt = etAddDate;
                // The picker is seeded from the current field text, which must split on '-' into
                // at least three parts (year, month, day) for temp[0] to temp[2] to exist.
                String[] temp = edit_txt.getText().toString().split("-");
                dateDialog = new DateDialog(OestrusModifyActivity.this,
                        R.style.CustomDialog, temp[0], temp[1], temp[2]);
                dateDialog.show();
                // The listener is attached after show(); the picked date replaces the field text,
                // so a later submit sends it.
                dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        etAddDate.setText(date);
                    }
                });
                break;
            case R.id.view_time://选择时间
                edit_txt = etAddTime;
                // The time text must contain a ':' so that it splits into an hour part and a
                // minute part for the time picker.
                String[] temp1 = edit_txt.getText().toString().split(":");
                TimeDialog timeDialog = new TimeDialog(OestrusModifyActivity.this,
                        R.style.CustomDialog, temp1[0], temp1[1]);
                timeDialog.show();
                timeDialog.setDateSelectedEventListenser(new TimeDialog.DateSelectedEventListenser() {
                    @Override
                    public void onDateSelected(String date) {
                        etAddTime.setText(date);
                    }
                });
                break;
            case R.id.submit://修改提交
                updateOestrusEvent();
                break;
        }
    }

    /*修改发情*/
    private void updateOestrusEvent() {
        Map<String, String> map = new HashMap<>();
        // The session token is read through PreferenceHelper from "app_current_user_info" under
        // key "user_token" on every submit.
        String token = PreferenceHelper.readString(OestrusModifyActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleEventId", cowDetailBean.getCattleId());
        // The trimmed field texts are sent as they stand; no format check is done here.
        map.put("heatDate", etAddDate.getText().toString().trim());
        map.put("heatTime", etAddTime.getText().toString().trim());
        new InterfaceViaVolleys(OestrusModifyActivity.this).jsonRequest(map, HttpUrl.http_event_write_updateheat, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Success needs both returnStatus "200" and returnMessage.flag "true"; any
                    // other flag shows the server's msg and leaves the screen open, so the user
                    // can edit and submit again.
                    if (jsonObject.getString("returnStatus").equals("200")) {
                        JSONObject object = jsonObject.getJSONObject("returnMessage");
                        String flag = object.getString("flag");
                        String msg = object.getString("msg");
                        if (flag.equals("true")) {
                            ToastUtil.showShortToast(OestrusModifyActivity.this, "修改成功!");
                            setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(OestrusModifyActivity.this);
                        } else {
                            ToastUtil.showShortToast(OestrusModifyActivity.this, msg);
                        }
                    } else {
                        ToastUtil.showShortToast(OestrusModifyActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    // A reply that lacks returnStatus, returnMessage, flag or msg lands here.
                    // Because msg is read before flag is tested, a missing msg fails even when
                    // flag is "true".
                    e.printStackTrace();
                    ToastUtil.showShortToast(OestrusModifyActivity.this, "网络请求失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for transport or HTTP errors, which is a separate path from
                // the returnStatus check above.
                ToastUtil.showShortToast(OestrusModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The back key behaves like the back icon and the cancel button. It sets result 102 and
        // finishes through AppManager instead of using the default super call.
        setResult(102);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is closed in onPause under the same mPageName, so each
        // visible period is counted once.
        UMengCounts.onPageStart(mPageName);//友盟统计数据
        UMengCounts.onResume(this);//友盟统计数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);//友盟统计数据
    }
}
