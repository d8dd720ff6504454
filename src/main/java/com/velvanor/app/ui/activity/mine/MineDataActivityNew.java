/*
 * Shows the user's profile (name, phone number, user style and avatar) and sends any change of
 * avatar or name to the server. For a new avatar, onClick opens ChangePhotoActivity. When that
 * returns OK, onActivityResult reads the `<phone>_user_view_cache.png` internal file, shows it and
 * calls save(true). save(true) shows a blocking dialog, fetches an upload token from
 * HttpUrl.http_qiniu, uploads the cached bytes under a random key, copies the cache to
 * `<phone>_user_view.png` and submits the key. A name edited in EditUserNameActivity is shown and
 * submitted through save(false). Both paths end in fixNetData. Every avatar file name is prefixed
 * with the phone number stored under "app_user"/"user_phone_num", so reads and writes must see the
 * same stored value.
 */
package com.velvanor.app.ui.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.activity.ChangePhotoActivity;
import com.velvanor.app.ui.fragment.mine.MineFragment;
import com.velvanor.app.ui.view.SelectPicPopupWindow;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meg7.widget.CustomShapeImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MineDataActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Set to true when a photo result arrives and passed on to save; it selects the upload path
     * there.
     */
    private boolean isPic = false;
    private ConstraintLayout mAvatarLayout;
    private CustomShapeImageView mAvatarIv;
    private TextView mNameText;
    private TextView mNumberText;
    private TextView mUserStyle;
    private SelectPicPopupWindow menuWindow;
    /**
     * Request code for ChangePhotoActivity, matched in onActivityResult. EDIT_NAME (102) plays the
     * same role for EditUserNameActivity.
     */
    private static int OPEN_CHANGE_PHOTO = 101;
    public static int EDIT_NAME = 102;
    /**
     * Created only by getProgress on the avatar path and dismissed by each avatar callback.
     * fixNetData null-checks it because the name-only path never creates it.
     */
    private Dialog dialog = null;//等待框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_data_new);
        initView();
    }

    /**
     * Wires the three click targets and fills the text views from the launching Intent's extras,
     * so that Intent must carry a Bundle with "user_name", "user_phone_num" and "user_style".
     */
    private void initView() {
        findViewById(R.id.photo_layout).setOnClickListener(this);
        findViewById(R.id.edit_name).setOnClickListener(this);
        findViewById(R.id.mine_data_back).setOnClickListener(this);
        mNameText = (TextView) findViewById(R.id.name);
        mNumberText = (TextView) findViewById(R.id.phone_edit_number);
        mUserStyle = (TextView) findViewById(R.id.user_stpye);
        mAvatarIv = (CustomShapeImageView) findViewById(R.id.photo);
        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        mNameText.setText(bundle.getString("user_name"));
        mNumberText.setText(bundle.getString("user_phone_num"));
        mUserStyle.setText(bundle.getString("user_style"));
        // Loads the last saved avatar from internal storage. Any exception while opening or
        // reading it, such as the file not existing yet, falls back to the default R.mipmap.tx
        // image.
        try {
            String user = PreferenceHelper.readString(MineDataActivityNew.this, "app_user", "user_phone_num");
            FileInputStream fis = openFileInput(user + "_user_view.png");
            Bitmap photo = BitmapFactory.decodeStream(fis);
            fis.close();
            mAvatarIv.setImageBitmap(photo);
        } catch (Exception e) {
            mAvatarIv.setImageResource(R.mipmap.tx);
        }
    }

    /**
     * With isAvatar false, only the profile fields are submitted, with no image key. With true,
     * the upload chain runs first: token request, then upload, then local copy, then profile
     * submit.
     */
    private void save(boolean isAvatar) {
        if (!isAvatar) {
            sendSaveEidtData(null);
        } else {
            // The dialog must exist before the request is queued, because every outcome below
            // dismisses it through the field.
            getProgress();
            //获取上传头像的token
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(HttpUrl.http_qiniu, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    //解析请求成功后的数据
                    try {
                        // A returnStatus of "500" ends the flow with a toast. Any other status is
                        // treated as success, with returnMessage holding the upload token.
                        if (jsonObject.getString("returnStatus").equals("500")) {
                            MineDataActivityNew.this.dialog.dismiss();
                            ToastUtil.showShortToast(MineDataActivityNew.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
                        } else {
                            UploadManager uploadManager = new UploadManager();
                            //key
                            String key = "0_" + UUID.randomUUID().toString();
                            //token
                            String token = jsonObject.getString("returnMessage");
                            //图片
                            try {
                                //读取文件信息
                                String user = PreferenceHelper.readString(MineDataActivityNew.this, "app_user", "user_phone_num");
                                // Reads the whole cache file into memory: the buffer is sized from
                                // available() and filled with a single read() call.
                                FileInputStream fis = openFileInput(user + "_user_view_cache.png");
                                byte[] buff = new byte[fis.available()];
                                fis.read(buff);
                                fis.close();
                                //上传
                                uploadManager.put(buff, key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                        // The dialog is dismissed before the outcome is checked,
                                        // so the profile submit that follows runs without a
                                        // visible progress dialog.
                                        MineDataActivityNew.this.dialog.dismiss();
                                        // On a null or non-OK upload response, both the local
                                        // avatar file and the server profile stay unchanged.
                                        if (responseInfo == null || !responseInfo.isOK()) {
                                            ToastUtil.showShortToast(MineDataActivityNew.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
                                            return;
                                        }
                                        //成功之后，读取文件存为最终头像
                                        try {
                                            FileInputStream fis = null;
                                            fis = openFileInput(user + "_user_view_cache.png");
                                            Bitmap photo = BitmapFactory.decodeStream(fis);
                                            fis.close();
                                            saveBitmap(photo);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        //存储网络
                                        sendSaveEidtData(s);
                                    }
                                }, null);
                            } catch (Exception e) {
                                MineDataActivityNew.this.dialog.dismiss();
                                System.out.println("\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25");
                            }
                        }
                    } catch (JSONException e) {
                        MineDataActivityNew.this.dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    MineDataActivityNew.this.dialog.dismiss();
                    ToastUtil.showShortToast(MineDataActivityNew.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                }
            });
            // Queues the token request on the shared RequestManagers queue; the listeners above
            // fire later, when the response arrives.
            RequestManagers.getRequestQueue(this).add(jsonObjectRequest);
        }
    }

    /**
     * Each call builds a new Dialog from loading_dialog and replaces the field, so callbacks
     * dismiss the most recently created one.
     */
    private void getProgress() {
        dialog = new Dialog(this, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.loading_dialog, null);
        dialog.setContentView(inflate);
        dialog.show();
        // Outside touches and the back key are both disabled, so only the network callbacks can
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        //屏蔽按键
        dialog.setCancelable(false);
    }

    /**
     * The photo row and the name row each start an activity for a result handled in
     * onActivityResult; the back view just finishes.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.photo_layout:
                //新的头像选取Activity
                Intent intent1 = new Intent(this, ChangePhotoActivity.class);
                startActivityForResult(intent1, OPEN_CHANGE_PHOTO);
                break;
            case R.id.edit_name:
                Intent intent = new Intent(this, EditUserNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_name", mNameText.getText().toString());
                // The current name travels inside a nested Bundle under the extra "user", not as a
                // direct string extra.
                intent.putExtra("user", bundle);
                startActivityForResult(intent, EDIT_NAME);
                break;
            case R.id.mine_data_back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed child activities are ignored entirely.
        if (resultCode == -1) {
            if (requestCode == OPEN_CHANGE_PHOTO) {
                isPic = true;
                // The cached image is shown before the upload starts. If reading it fails, the
                // default image is shown and save is never called.
                try {
                    FileInputStream fis = null;
                    String user = PreferenceHelper.readString(MineDataActivityNew.this, "app_user", "user_phone_num");
                    fis = openFileInput(user + "_user_view_cache.png");
                    Bitmap photo = BitmapFactory.decodeStream(fis);
                    fis.close();
                    mAvatarIv.setImageBitmap(photo);
                    save(isPic);
                } catch (Exception e) {
                    mAvatarIv.setImageResource(R.mipmap.tx);
                    System.out.println("\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25");
                }
            }
            if (requestCode == EDIT_NAME) {
                // Expects the child to return a "new_name" string extra. The name is shown and
                // submitted at once.
                String name = data.getStringExtra("new_name");
                mNameText.setText(name);
                save(false);
            }
        }
    }

    /**
     * 确定保存姓名和头像的网络数据
     */
    private void sendSaveEidtData(String qiniu_token) {
        Map<String, String> params = new HashMap<>();
        //获取token
        String token = PreferenceHelper.readString(MineDataActivityNew.this, "app_current_user_info", "user_token");
        params.put("token", token);
        if (qiniu_token != null) {
            params.put("hendImgUrl", qiniu_token);
        }
        String name = mNameText.getText().toString();
        // A name containing emoji blocks the whole request, including an already uploaded avatar
        // key; only a toast is shown.
        if (!StringUtils.containsEmoji(name)) {
            params.put("name", name);
            fixNetData(params);
        } else {
            ToastUtil.showShortToast(this, "\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b\u8868\u60c5!");
        }
    }

    /**
     * 提交修改后的姓名和头像
     *
     * @param params
     */
    private void fixNetData(Map<String, String> params) {
        //网络请求，处理数据。
        InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys(this);
        interfaceViaVolleys.jsonRequest(params, HttpUrl.http_update_mine_info, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Success is signalled by returnMessage "true". For any other value a failure
                    // toast is shown.
                    if (jsonObject.getString("returnMessage").equals("true")) {
                        // The null check covers the name-only path, where getProgress never ran.
                        if (dialog != null) dialog.dismiss();
                        ToastUtil.showShortToast(MineDataActivityNew.this, "\u4fee\u6539\u6210\u529f!");
                        //告知修改成功
                        MineFragment.RENAME = 1;
                    } else {
                        if (dialog != null) dialog.dismiss();
                        ToastUtil.showShortToast(MineDataActivityNew.this, "\u4fee\u6539\u5931\u8d25!");
                    }
                } catch (JSONException e) {
                    if (dialog != null) dialog.dismiss();
                    ToastUtil.showShortToast(MineDataActivityNew.this, "\u4fee\u6539\u5931\u8d25!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a Volley error, the dialog is dismissed if it exists and a toast is shown.
                if (dialog != null) dialog.dismiss();
                ToastUtil.showShortToast(MineDataActivityNew.this, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
            }
        });
    }

    /**
     * 将读取的文件存储到内部存储
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            String user = PreferenceHelper.readString(MineDataActivityNew.this, "app_user", "user_phone_num");
            out = openFileOutput(user + "_user_view.png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
