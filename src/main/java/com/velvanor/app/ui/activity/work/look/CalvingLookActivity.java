/*
 * Displays one calving record loaded from the server and lets a user with write permission delete
 * it. onCreate reads the token from preferences and the record id from the intent.
 * loadCalvingEvent then fills the header views and adds one detail row per calf. That same load
 * response is the only place cowEventId is set, and the delete request sends that value rather
 * than the id used to load. The dialog field is shared across onClick cases: cancel and ok act on
 * whichever dialog the delete case built last.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both to its own buttons and to the confirmation dialog's cancel and ok buttons, because
 * this activity is passed as the listener to DialogUtil.getDialogView.
 */
public class CalvingLookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in the delete case; the cancel and ok cases call cancel() on it, so they rely on a
     * delete tap having come first.
     */
    private Dialog dialog = null;
    /**
     * Server id of the event, read from the load response under "cattleEventId"; it differs from
     * the workLogId sent to load the record, and only this one goes into the delete request.
     */
    private String cowEventId;
    /**
     * The same name is passed to onPageStart in onResume and onPageEnd in onPause, so each start
     * has a matching end.
     */
    private final String mPageName = "CalvingLookActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calving_look);

        CowMessage cattle_details = getIntent().getParcelableExtra("cattle_details");
        String limited = getIntent().getStringExtra("limited");
        String eventId = getIntent().getStringExtra("eventId");
        // Token stored under "user_token" in the "app_current_user_info" preferences; onClick
        // repeats this lookup for the delete request.
        String token = PreferenceHelper.readString(this, "app_current_user_info", "user_token");
        Button delete = (Button) findViewById(R.id.delete);
        // Without the "work_calving_write" permission the button is hidden; the listener is still
        // attached but cannot be reached while the button is gone.
        if (!LimitsManager.getLimitsManager(this).isShowItem("work_calving_write")) {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);


        // A "limited" extra of "0" keeps the button visible but disabled and gray; any other
        // value, or no extra, leaves it active. The null check keeps equals from being called on
        // null.
        if (limited!=null&&limited.equals("0")) {
            delete.setEnabled(false);
            delete.setBackgroundResource(R.color.gray);
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The intent's eventId takes priority; if it is empty, the CowMessage id is used; if both
        // are empty, only the token is sent.
        if (!StringUtils.isEmpty(eventId)) {
            map.put("workLogId", eventId);
        } else {
            if (!StringUtils.isEmpty(cattle_details.getId())) {
                map.put("workLogId", cattle_details.getId());
            }
        }
        loadCalvingEvent(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // Passing this routes the dialog's cancel and ok taps back into this same method.
                dialog = DialogUtil.getDialogView(this, "删除:", "确定要删除本条记录吗?", this);
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.ok:
                Map<String, String> map = new HashMap<>();
                String token = PreferenceHelper.readString(CalvingLookActivity.this, "app_current_user_info", "user_token");
                map.put("token", token);
                // cowEventId is assigned only by a successful load response. Before that it is
                // still null here, and no delete request is sent.
                if (cowEventId == null) {
                    ToastUtil.showShortToast(CalvingLookActivity.this, "网络请求失败！");
                    dialog.cancel();
                    break;
                }
                map.put("cattleEventId", cowEventId);
                deleteCalvingEvent(map);
                // The dialog closes as soon as the request is queued; the outcome is reported
                // later by toast from deleteCalvingEvent.
                dialog.cancel();
                break;
        }
    }


    private void loadCalvingEvent(Map<String, String> map) {
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_viewCalving, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    // Status is compared as a string; any value other than "200" shows a toast and
                    // leaves every view empty.
                    if (status.equals("200")) {
                        JSONObject returnMsg = jsonObject.getJSONObject("returnMessage");
                        TextView cowNum = (TextView) findViewById(R.id.cattle_num);
                        TextView cowType = (TextView) findViewById(R.id.cattle_type);
                        TextView cowDepartment = (TextView) findViewById(R.id.cattle_group);
                        TextView etAddDatetime = (TextView) findViewById(R.id.et_add_date);
                        cowNum.setText(returnMsg.getString("cowId"));
                        cowType.setText(returnMsg.getString("cattleType"));
                        cowDepartment.setText(returnMsg.getString("groupName"));
                        etAddDatetime.setText(returnMsg.getString("calvingDate"));
                        // Stored before the calf rows are built, so a later failure in the loop
                        // still leaves delete usable; a missing key earlier in this block throws
                        // first and leaves cowEventId null.
                        cowEventId = returnMsg.getString("cattleEventId");

                        TextView cattles = (TextView) findViewById(R.id.cattles);
                        cattles.setText(returnMsg.getString("number"));

                        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.calving_details);
                        // Rows are appended to calving_details in array order, one per entry. For
                        // example, two entries in "childs" give two rows; an empty array adds
                        // none.
                        JSONArray jsonArray = returnMsg.getJSONArray("childs");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonComp = jsonArray.getJSONObject(i);
                            View view = LayoutInflater.from(CalvingLookActivity.this).inflate(R.layout.calving_look_details_view, null);
                            TextView box = (TextView) view.findViewById(R.id.content_title);
                            TextView calvingNum1 = (TextView) view.findViewById(R.id.calving_1num);
                            TextView calvingStatus = (TextView) view.findViewById(R.id.calving_status);
                            TextView whereabouts = (TextView) view.findViewById(R.id.calving_whereabouts);
                            TextView sex = (TextView) view.findViewById(R.id.sex);
                            TextView weitht = (TextView) view.findViewById(R.id.birth_weight1);
                            TextView groups = (TextView) view.findViewById(R.id.groups1);
                            box.setText(jsonComp.getString("titleName"));
                            calvingNum1.setText(jsonComp.getString("childCowId"));
                            calvingStatus.setText(jsonComp.getString("childFetusState"));
                            whereabouts.setText(jsonComp.getString("childDestination"));
                            sex.setText(jsonComp.getString("childSex"));
                            weitht.setText(jsonComp.getString("childBirthWeight"));
                            groups.setText(jsonComp.getString("childGroupName"));
                            linearLayout.addView(view);
                        }

                    } else {
                        ToastUtil.showShortToast(CalvingLookActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CalvingLookActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    private void deleteCalvingEvent(Map<String, String> map) {
        // Deletion succeeds only when returnStatus is "200" and the nested flag equals the string
        // "true"; a "200" with any other flag shows the server's msg instead.
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_deleteCalving, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("200")) {
                        JSONObject returnMessage = jsonObject.getJSONObject("returnMessage");
                        String flag = returnMessage.getString("flag");
                        String msg = returnMessage.getString("msg");
                        if (flag.equals("true")) {
                            ToastUtil.showShortToast(CalvingLookActivity.this, "删除成功!");
                            // RESULT_OK tells the record list to reload without the deleted calving.
                            CalvingLookActivity.this.setResult(RESULT_OK);
                            AppManager.getAppManager().finishActivity(CalvingLookActivity.this);
                        } else {
                            ToastUtil.showShortToast(CalvingLookActivity.this, msg);
                        }
                    } else {
                        ToastUtil.showShortToast(CalvingLookActivity.this, "网络请求失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(CalvingLookActivity.this, "网络请求失败,请检查网络！");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key finishes with result code 102. The iv_back button finishes without
        // setting a result, and a successful delete reports RESULT_OK, so the caller sees three
        // distinct outcomes.
        this.setResult(102);
        AppManager.getAppManager().finishActivity(this);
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
