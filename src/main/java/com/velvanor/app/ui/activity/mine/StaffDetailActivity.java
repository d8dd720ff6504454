/*
 * Shows one staff member's details from a Staff object passed in the starting intent, and lets a
 * user with the person_administration_write limit enable or disable that person or open role
 * editing. initView fills the views and wires the buttons and the status switch, and onClick
 * dispatches back, role edit, start, stop and the stop dialog's buttons. The start and stop
 * buttons and the switch all end in updatePerson, which posts to HttpUrl.http_updatePerson. Only
 * on a successful reply does it update the status text, the start/stop buttons and the switch.
 * onActivityResult copies edited values back into the views, and a name edit also calls
 * setSaveModifyStaffRule to save the new name. The syncingSwitch flag keeps the switch's own
 * programmatic updates from sending a second request.
 */
package com.velvanor.app.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Staff;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.adapter.StaffAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.kyleduo.switchbutton.SwitchButton;
import com.meg7.widget.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the "staff_info" extra; its id and webUserId identify the person in every
     * update request, and edits shown in the views are not written back into it.
     */
    private Staff staff;
    private TextView statusTv;
    private TextView phone_edit_number;
    private CircleImageView photo_view;
    private TextView name_textview;
    private Button stop_use;
    private SwitchButton switchButton;
    private TextView role_text;
    private Button start_use;
    private TextView add_text_nic;
    private TextView add_text_name;
    /**
     * Stop confirmation dialog, created anew on each stop_use click and set back to null when its
     * stop or cancel button is pressed.
     */
    private Dialog dialog;
    /**
     * Role names as one space-separated string, kept after one trailing space has been trimmed.
     */
    private String roleName;
    /**
     * True only while updatePerson moves the switch to match a confirmed server status, so the
     * change listener skips sending a request for that programmatic change.
     */
    private boolean syncingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_detail_layout);
        initView();
    }

    private void initView() {
        // Every later step reads from this object, so the activity expects its starting intent to
        // carry a Staff under "staff_info".
        staff = (Staff) getIntent().getSerializableExtra("staff_info");

        findViewById(R.id.add_back_staff).setOnClickListener(this);
        findViewById(R.id.role_edit).setOnClickListener(this);

        photo_view = (CircleImageView) findViewById(R.id.photo);

        String image_url = staff.getPortrait();
        // The portrait is requested only when a URL is present; Volley scales the image to fit
        // 200x200 in RGB_565, and with no error listener a failed load leaves the view unchanged.
        if (!StringUtils.isEmpty(image_url)) {
            ImageRequest imageRequest = new ImageRequest(image_url, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap response) {
                    photo_view.setImageBitmap(response);
                }
            }, 200, 200, Bitmap.Config.RGB_565, null);
            RequestManagers.getRequestQueue(this).add(imageRequest);
        }
        statusTv = (TextView) findViewById(R.id.user_status_text);
        add_text_name = (TextView) findViewById(R.id.add_text_name);
        add_text_name.setText(staff.getNAME());
        add_text_nic = (TextView) findViewById(R.id.add_text_nic);
        add_text_nic.setText(staff.getNicheng());
        name_textview = (TextView) findViewById(R.id.name_textview);
        name_textview.setText(staff.getNAME());
        phone_edit_number = (TextView) findViewById(R.id.phone_edit_number);
        phone_edit_number.setText(staff.getMobilePhone());
        role_text = (TextView) findViewById(R.id.role_text);

        // Without the write limit the role edit row and the status row are hidden, so the screen
        // becomes read-only.
        if (!LimitsManager.getLimitsManager(this).isShowItem("person_administration_write")) {
            findViewById(R.id.role_edit).setVisibility(View.GONE);
            findViewById(R.id.user_status_rl).setVisibility(View.GONE);
        }
        roleName = staff.getRoleName();
        // Example: "A B " loses its trailing space to become "A B", then each space becomes "、",
        // giving "A、B"; a single name such as "A" is shown as is.
        if (!roleName.isEmpty()) {
            if (roleName.endsWith(" ")) {
                roleName = roleName.substring(0,
                        roleName.length() - 1);
            }
            if (staff.getRoleName().contains(" ")) {
                role_text.setText(roleName.replace(" ", "、"));
            } else {
                role_text.setText(roleName);
            }
        }
        String status = staff.getStatu();
        start_use = (Button) findViewById(R.id.start_use);
        stop_use = (Button) findViewById(R.id.stop_use);
        stop_use.setOnClickListener(this);
        start_use.setOnClickListener(this);
        switchButton = (SwitchButton) findViewById(R.id.user_status_switch);

        // Only these two status codes set the display; any other value leaves the status text,
        // switch and buttons as laid out. For 073002 the start button replaces the stop button.
        if (status.equals(StaffAdapter.START_USING)) {
            statusTv.setText("已启用");
            statusTv.setTextColor(getResources().getColor(R.color.main_fill_color));
            switchButton.setChecked(true);
        } else if (status.equals("073002")) {
            statusTv.setText("已停用");
            statusTv.setTextColor(getResources().getColor(R.color.c_ff3600));
            switchButton.setChecked(false);
            start_use.setVisibility(View.VISIBLE);
            stop_use.setVisibility(View.GONE);
        }
        // The listener is attached only after the initial setChecked calls above, so opening the
        // screen sends no request; later user toggles send the matching status.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (syncingSwitch) {
                    return;
                }
                if (isChecked) {
                    updatePerson(StaffAdapter.START_USING);
                } else {
                    updatePerson("073002");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the activity's buttons and the stop dialog's buttons, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.add_back_staff:
                // Back always returns RESULT_OK, whether or not anything changed, the same as
                // onBackPressed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.role_edit:
                // Role editing opens only while stop_use is visible, so once the person is shown
                // as stopped (073002) tapping the role row does nothing.
                if (stop_use.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(StaffDetailActivity.this, ModifyRoleActivity.class);
                    intent.putExtra("personId", staff.getId());
                    intent.putExtra("webUserId", staff.getWebUserId());
                    intent.putExtra("mobile", phone_edit_number.getText().toString());
                    // Request code 3 is handled by the roles branch of onActivityResult.
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.start_use:
                updatePerson(StaffAdapter.START_USING);
                break;
            case R.id.stop_use:
                // The dialog can't be dismissed by touching outside it, so only its stop or cancel
                // button closes it.
                dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(getDialogView());
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.stop:
                // The request goes out and the dialog closes at once; the status views change only
                // when the server confirms.
                updatePerson("073002");
                dialog.cancel();
                dialog = null;
                break;
            case R.id.cancel:
                dialog.cancel();
                dialog = null;
                break;
            default:
                break;
        }
    }

    private View getDialogView() {
        // The view is inflated with a null parent, so the layout root's own layout parameters are
        // not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_stop_view, null);
        view.findViewById(R.id.stop).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results apply only on RESULT_OK. Codes 1 and 2 set the name and phone text, 3 sets the
        // roles text as returned, and EDIT_NAME updates both name views and then saves the name.
        // Only that last branch sends a request.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                name_textview.setText(data.getStringExtra("text"));
            } else if (requestCode == 2) {
                phone_edit_number.setText(data.getStringExtra("text"));
            } else if (requestCode == 3) {
                role_text.setText(data.getStringExtra("roles"));
            } else if (requestCode == MineDataActivityNew.EDIT_NAME) {
                String name = data.getStringExtra("new_name");
                add_text_name.setText(name);
                name_textview.setText(name);
                // Runs after both name views are set, because it reads the new name back from
                // name_textview.
                setSaveModifyStaffRule();
            }
        }
    }


    /**
     * Posts the new name with the stored user token and the staff id, adding webUserId only when
     * present. An empty name shows a toast and sends nothing.
     */
    private void setSaveModifyStaffRule() {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(
                this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("id", staff.getId());
        if (!StringUtils.isEmpty(staff.getWebUserId())) {
            map.put("webUserId", staff.getWebUserId());
        }
        if (StringUtils.isEmpty(name_textview.getText().toString())) {
            ToastUtil.showShortToast(this, "名称不能为空！");
        } else {
            map.put("name", name_textview.getText().toString());
            InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
            interfaceViaVolleys.jsonRequest(map, HttpUrl.http_updatePerson, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("returnStatus");
                                // returnStatus 500 means failure, and 200 is read through
                                // returnMessage.success. Any other status shows nothing, and JSON
                                // errors are only logged.
                                if (status.equals("500")) {
                                    ToastUtil.showShortToast(StaffDetailActivity.this, "网络请求失败,请检查网络");
                                } else if (status.equals("200")) {
                                    JSONObject object = jsonObject.getJSONObject("returnMessage");
                                    if (object.getString("success").equals("true")) {
                                        ToastUtil.showShortToast(StaffDetailActivity.this, "修改成功！");
                                    } else {
                                        ToastUtil.showShortToast(StaffDetailActivity.this, object.optString("info"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.showShortToast(StaffDetailActivity.this, "网络请求失败,请检查网络！");
                        }
                    });
        }
    }

    /**
     * Sends status_s together with the token, the id and an optional webUserId, to the same URL as
     * the name save.
     */
    private void updatePerson(final String status_s) {
        Map<String, String> map = new HashMap<>();
        String token = PreferenceHelper.readString(
                StaffDetailActivity.this, "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("id", staff.getId());
        if (!StringUtils.isEmpty(staff.getWebUserId())) {
            map.put("webUserId", staff.getWebUserId());
        }
        map.put("status", status_s);
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(StaffDetailActivity.this);
        interfaceViaVolleys.jsonRequest(map, HttpUrl.http_updatePerson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String status = jsonObject.getString("returnStatus");
                            // Unlike the name save, any returnStatus other than 500 is read as a
                            // reply carrying returnMessage, and a JSON error also shows the
                            // network toast.
                            if (status.equals("500")) {
                                ToastUtil.showShortToast(StaffDetailActivity.this, "网络请求失败！");
                            } else {
                                JSONObject object = jsonObject.getJSONObject("returnMessage");
                                // The views change only on success; after a failure the status
                                // text and buttons keep their earlier state.
                                if (object.getString("success").equals("true")) {
                                    ToastUtil.showShortToast(StaffDetailActivity.this, "修改成功！");
                                    if (status_s.equals(StaffAdapter.START_USING)) {
                                        statusTv.setText("已启用");
                                        statusTv.setTextColor(getResources().getColor(R.color.main_fill_color));
                                        stop_use.setVisibility(View.VISIBLE);
                                        start_use.setVisibility(View.GONE);
                                        // The flag is raised just around this setChecked so the
                                        // listener ignores the change it causes; the same pattern
                                        // is used for the stopped case below.
                                        syncingSwitch = true;
                                        switchButton.setChecked(true);
                                        syncingSwitch = false;
                                    } else if (status_s.equals("073002")) {
                                        statusTv.setText("已停用");
                                        statusTv.setTextColor(getResources().getColor(R.color.c_ff3600));
                                        start_use.setVisibility(View.VISIBLE);
                                        stop_use.setVisibility(View.GONE);
                                        syncingSwitch = true;
                                        switchButton.setChecked(false);
                                        syncingSwitch = false;
                                    }
                                } else {
                                    ToastUtil.showShortToast(StaffDetailActivity.this, object.getString("info"));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(StaffDetailActivity.this, "网络请求失败,请检查网络！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShortToast(StaffDetailActivity.this, "网络请求失败,请检查网络！");
                    }
                });
    }
}
