/*
 * Builds the profile screen shown inside MainActivity: the layout is inflated once and kept in
 * rootView, the avatar comes first from an app-private file, and getNetData then fills name, job
 * and phone from the server and downloads a fresh avatar that saveBitmap writes back to that file.
 * When MainActivity.is_farm_exit is false, the staff entry is hidden and getFarmStatus records the
 * farm application state, which onClick later uses to choose between CreateFarmActivity and
 * LookCreateFarmStatusActivity. When it is true, each menu entry is hidden unless LimitsManager
 * allows its permission key. Every click disables its entry, and a delayed Handler message enables
 * it again after one second.
 */
package com.velvanor.app.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.mine.CreateFarmActivity;
import com.velvanor.app.ui.activity.mine.LookCreateFarmStatusActivity;
import com.velvanor.app.ui.activity.mine.MineDataActivityNew;
import com.velvanor.app.ui.activity.mine.MineFarmActivity;
import com.velvanor.app.ui.activity.mine.MineSetActivity;
import com.velvanor.app.ui.activity.mine.StaffActivity;
import com.velvanor.app.ui.activity.mine.WorkRecordActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.meg7.widget.CircleImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的Fragment
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Menu rows that onClick dispatches on; to_mine_set is bound to R.id.photo_layout, not to a
     * settings-specific id.
     */
    private ConstraintLayout to_staff_management, to_mine_cattle, to_mine_work_work_record, to_mine_set;
    private ImageView to_mine_view;
    private CircleImageView photo_view;
    private TextView user_name, user_type, user_phone_num;
    /**
     * Static flag read by onResume: when some other screen sets it to 1, the next resume refetches
     * the profile and clears it back to 0.
     */
    public static int RENAME = 0;
    /**
     * Filled only by getFarmStatus: farm_status stays null until a response arrives, becomes "1"
     * when the server reports success other than "true", and otherwise holds the server status
     * together with the application fields passed on to LookCreateFarmStatusActivity.
     */
    private String farm_status, farmName, guiMo, bossName, address, shenfen, quYu, xuQiu;
    /**
     * Kept across view recreations so the layout, permission checks and network requests run only
     * once per fragment instance.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is reused as is, so nothing below the inflate runs again;
        // onResume handles refreshes instead.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine_new, null);
            initView();
            //判断是否加入牧场
            if (!MainActivity.is_farm_exit) {
                to_staff_management.setVisibility(View.GONE);
                getFarmStatus();
            } else {
                if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("app_person_administration")) {
                    to_staff_management.setVisibility(View.GONE);
                }
                if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("app_personal_information")) {
                    to_mine_view.setVisibility(View.GONE);
                }
                if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("app_myfarm")) {
                    to_mine_cattle.setVisibility(View.GONE);
                }
                if (!LimitsManager.getLimitsManager(getActivity()).isShowItem("app_work_record")) {
                    to_mine_work_work_record.setVisibility(View.GONE);
                }
            }
            if (StringUtils.isNetworkConnected(getActivity())) {
                getNetData();
            } else {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        }

        // A cached rootView can still be attached to its previous container, and Android refuses
        // to add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        //个人头像
        photo_view = rootView.findViewById(R.id.photo);
        // The avatar file is named from the stored phone number plus "_user_view.png", the same
        // name saveBitmap writes; any failure, such as the file not existing yet, falls back to
        // the default mipmap image.
        try {
            String user = PreferenceHelper.readString(getContext(), "app_user", "user_phone_num");
            FileInputStream fis = getContext().openFileInput(user + "_user_view.png");
            Bitmap photo = BitmapFactory.decodeStream(fis);
            fis.close();
            photo_view.setImageBitmap(photo);
        } catch (Exception e) {
            photo_view.setImageResource(R.mipmap.tx);
        }
        user_name = rootView.findViewById(R.id.user_name);
        user_type = rootView.findViewById(R.id.user_type);
        user_phone_num = rootView.findViewById(R.id.user_phone_num);
        // Shows the locally stored phone until getNetData replaces it with the server's mobile
        // value.
        user_phone_num.setText(PreferenceHelper.readString(getContext(), "app_user", "user_phone_num"));
        //员工管理
        to_staff_management = rootView.findViewById(R.id.to_staff_management);
        to_staff_management.setOnClickListener(this);
        //我的牧场
        to_mine_cattle = rootView.findViewById(R.id.to_mine_cattle);
        to_mine_cattle.setOnClickListener(this);
        //工作记录
        to_mine_work_work_record = rootView.findViewById(R.id.to_mine_work_work_record);
        to_mine_work_work_record.setOnClickListener(this);
        //系统设置
        to_mine_set = rootView.findViewById(R.id.photo_layout);
        to_mine_set.setOnClickListener(this);
        //个人信息
        to_mine_view = rootView.findViewById(R.id.to_mine_view);
        to_mine_view.setOnClickListener(this);
    }

    //查询牧场申请状态
    private void getFarmStatus() {
        final Map<String, String> map = new HashMap<>();
        final String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        // A returnStatus of "500" only shows a toast and leaves farm_status unchanged; on a
        // JSONException the stack trace is printed and the fields keep whatever they held before.
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_getApplyFarmStatus, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject message = jsonObject.getJSONObject("returnMessage");
                        if (message.getString("success").equals("true")) {
                            farm_status = message.getString("status");
                            farmName = message.getString("farmName");
                            guiMo = message.getString("guiMo");
                            bossName = message.getString("bossName");
                            address = message.getString("address");
                            shenfen = message.getString("shenfen");
                            quYu = message.getString("quYu");
                            xuQiu = message.getString("xuQiu");
                        } else {
                            // "1" is the value onClick treats as "no application yet" and answers
                            // by opening CreateFarmActivity.
                            farm_status = "1";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    private void getNetData() {
        final Map<String, String> map = new HashMap<>();
        // The token comes from the "app_current_user_info" preferences, while the phone number
        // used for the avatar file comes from "app_user".
        final String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        new InterfaceViaVolleys(getContext()).jsonRequest(map, HttpUrl.http_mine_info, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject message = jsonObject.getJSONObject("returnMessage");
                        // getString throws when hendImgUrl or name is absent, which skips the
                        // whole update; jobName and mobile use optString and default to an empty
                        // string.
                        String hendImgUrl = message.getString("hendImgUrl");
                        String name = message.getString("name");
                        String job_name = message.optString("jobName");
                        String mobile = message.optString("mobile");
                        if (!hendImgUrl.isEmpty()) {
                            // The avatar is decoded at no more than 200x200 in RGB_565; no error
                            // listener is given, so a failed download leaves the cached image in
                            // place.
                            ImageRequest imageRequest = new ImageRequest(
                                    hendImgUrl,
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap response) {
                                            photo_view.setImageBitmap(response);

                                            saveBitmap(response);
                                        }
                                    }, 200, 200, Bitmap.Config.RGB_565,
                                    null);
                            RequestManagers.getRequestQueue(getContext()).add(imageRequest);
                        }
                        // org.json returns the text "null" for a JSON null, so that value keeps
                        // the current name instead of displaying it.
                        if (!name.equals("null")) {
                            user_name.setText(name);
                        }
                        if (!job_name.isEmpty()) {
                            // Only a single trailing space is removed, then the remaining spaces
                            // become "、"; for example "Vet Manager " becomes "Vet Manager" and
                            // then "Vet、Manager".
                            if (job_name.endsWith(" ")) {
                                job_name = job_name.substring(0, job_name.length() - 1);
                            }
                            if (job_name.contains(" ")) {
                                user_type.setText(job_name.replace(" ", "、").toString());
                            } else {
                                user_type.setText(job_name);
                            }
                        }
                        // Unlike name and job, mobile is always applied, so a missing value clears
                        // the phone shown from preferences.
                        user_phone_num.setText(mobile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }


    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // The image callback can arrive after the fragment has detached, in which case
            // getActivity is null and nothing is written.
            if (getActivity() != null) {
                String user = PreferenceHelper.readString(getActivity(), "app_user", "user_phone_num");
                fos = getActivity().openFileOutput(user + "_user_view.png", Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value 100 has no effect; the file is overwritten
                // on every successful download.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when compress or
            // flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RENAME == 1) {
            getNetData();
            RENAME = 0;
        }
        // Re-queried on every resume while no farm exists, so returning from CreateFarmActivity
        // shows the updated application status.
        if (!MainActivity.is_farm_exit) {
            getFarmStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_layout:
                // Each entry posts a different what code (0 info, 1 farm, 2 settings, 3 work
                // record, 4 staff) so the handler knows which row to enable again after 1000 ms;
                // this blocks double-taps from launching two activities.
                to_mine_set.setEnabled(false);
                handler.sendEmptyMessageDelayed(2, 1000);
                Intent mine_set_intent = new Intent(getActivity(), MineSetActivity.class);
                getActivity().startActivity(mine_set_intent);
                break;
            case R.id.to_mine_cattle:
                to_mine_cattle.setEnabled(false);
                handler.sendEmptyMessageDelayed(1, 1000);
                if (MainActivity.is_farm_exit) {
                    Intent mint_cattle_intent = new Intent(getActivity(), MineFarmActivity.class);
                    mint_cattle_intent.putExtra("is_farm_exit", MainActivity.is_farm_exit);
                    getActivity().startActivity(mint_cattle_intent);
                } else {
                    // A null status means getFarmStatus has not succeeded yet, so the click only
                    // shows a toast and sends the request again instead of navigating.
                    if (farm_status == null) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                        getFarmStatus();
                    } else if (farm_status.equals("1")) {
                        Intent create_mint_cattle_intent = new Intent(getActivity(), CreateFarmActivity.class);
                        getActivity().startActivity(create_mint_cattle_intent);
                    } else {
                        Intent checked_mint_cattle_intent = new Intent(getActivity(), LookCreateFarmStatusActivity.class);
                        checked_mint_cattle_intent.putExtra("pasture_name", farmName);
                        checked_mint_cattle_intent.putExtra("pasture_g", guiMo);
                        checked_mint_cattle_intent.putExtra("pasture_user", bossName);
                        checked_mint_cattle_intent.putExtra("pasture_need", xuQiu);
                        checked_mint_cattle_intent.putExtra("province", shenfen);
                        checked_mint_cattle_intent.putExtra("region", quYu);
                        checked_mint_cattle_intent.putExtra("address", address);
                        checked_mint_cattle_intent.putExtra("status", farm_status);
                        getActivity().startActivity(checked_mint_cattle_intent);
                    }
                }
                break;
            case R.id.to_mine_view:
                to_mine_view.setEnabled(false);
                handler.sendEmptyMessageDelayed(0, 1000);
                ToMinData();
                break;
            case R.id.to_mine_work_work_record:
                to_mine_work_work_record.setEnabled(false);
                handler.sendEmptyMessageDelayed(3, 1000);
                // The work record requires a network connection and membership in a farm, each
                // with its own toast when missing.
                if (StringUtils.isNetworkConnected(getActivity())) {
                    if (MainActivity.is_farm_exit) {
                        Intent mine_work_work_record = new Intent(getActivity(), WorkRecordActivity.class);
                        getActivity().startActivity(mine_work_work_record);
                    } else {
                        ToastUtil.showShortToast(getContext(), "还没有所属牧场！");
                    }
                } else {
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
                break;
            case R.id.to_staff_management:
                to_staff_management.setEnabled(false);
                handler.sendEmptyMessageDelayed(4, 1000);
                Intent intent = new Intent(getActivity(), StaffActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the texts currently on screen, so MineDataActivityNew receives server values only if
     * getNetData has already filled them.
     */
    private void ToMinData() {
        Intent mine_data_intent = new Intent(getActivity(), MineDataActivityNew.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user_name.getText().toString());
        bundle.putString("user_phone_num", user_phone_num.getText().toString());
        bundle.putString("user_style", user_type.getText().toString());
        mine_data_intent.putExtras(bundle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PHOTO_VIEW");
        getActivity().startActivity(mine_data_intent);
    }

    /*
     * 处理按钮是否可点击
     * */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what values match the codes sent in onClick; any other code is ignored.
            if (msg.what == 0) {
                to_mine_view.setEnabled(true);
            }
            if (msg.what == 1) {
                to_mine_cattle.setEnabled(true);
            }
            if (msg.what == 2) {
                to_mine_set.setEnabled(true);
            }
            if (msg.what == 3) {
                to_mine_work_work_record.setEnabled(true);
            }
            if (msg.what == 4) {
                to_staff_management.setEnabled(true);
            }
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes touches that no child handles, so they do not fall through to
        // views underneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
