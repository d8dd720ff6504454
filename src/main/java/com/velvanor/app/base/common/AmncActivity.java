/*
 * Gives subclasses shared lifecycle bookkeeping and a runtime-permission flow. Each instance is
 * passed to AppManager on create and again to its finishActivity on destroy. onStop and onResume
 * together detect a return from the background, and on that return a statistics message with the
 * saved user details is posted once. requestPermission either reports an existing grant at once or
 * asks the system, and onRequestPermissionsResult routes the answer to the two hooks that
 * subclasses override.
 */
package com.velvanor.app.base.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.control.StatusbarColorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AmncActivity extends AutoLayoutActivity {
    /** 请求相机权限 **/
    public final static String CAMERA = "android.permission.CAMERA";
    /**
     * A request code given to requestPermission comes back unchanged in onPermissionGranted or
     * onPermissionDeny, which lets a subclass tell which action asked for the permission.
     */
    public final static int CAMERA_PERMISSION_INFO = 11;

    public final static int CAMERA_PERMISSION_EDIT = 0x00c;
    public final static int CAMERA_PERMISSION_PASS = 13;

    /** 请求语音转录权限 **/
    public final static String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public final static int RECORD_AUDIO_VOICE2TEXT_PERMISSION_EDIT = 21;
    public final static int RECORD_AUDIO_RECORD_PERMISSION_EDIT = 22;

    /** 请求写入文件权限 **/
    public final static String EXTERNAL = "android.permission.WRITE_EXTERNAL_STORAGE";
    public final static int EXTERNAL_PERMISSION_CHOOSE = 31;
    public final static int EXTERNAL_PERMISSION_SETTING = 32;
    public final static int EXTERNAL_PERMISSION_SHARE = 33;
    public final static int EXTERNAL_PERMISSION_MULTI_SHARE = 34;
    public final static int EXTERNAL_PERMISSION_EDIT_PIC = 35;

    /**
     * Starts true, so the first onResume after creation sends nothing; only a stop while the app
     * is in the background turns it false.
     */
    private boolean isActive = true;
    public boolean is_no_start_activity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将Activity添加到Activity栈
        AppManager.getAppManager().addActivity(this);
        if (StatusbarColorUtils.isMeizu(this)) {
            StatusbarColorUtils.setStatusBarDarkIcon(AmncActivity.this, true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user presses Home, so onStop finds no foreground process and sets isActive
        // false. On return, this sends the message once and sets isActive true again, so later
        // resumes stay silent until the next background stop. Setting the public
        // is_no_start_activity to false suppresses the report.
        if(!isActive && is_no_start_activity){
            sendMsg();
            isActive = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked after super.onStop, when this activity is no longer visible; if another activity
        // of the app has come to the front, the process is still foreground and isActive stays
        // true.
        boolean is_on_foreground = isAppOnForeground();
        if(!is_on_foreground){
            isActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(AmncActivity.this);
    }



    public void sendMsg(){
        final HashMap<String, String> LoginInfoHashMap = new HashMap<String, String>();
        String token = PreferenceHelper.readString(this,"app_current_user_info", "user_token");
        LoginInfoHashMap.put("token", token);
        String user = PreferenceHelper.readString(this,"app_user", "user_phone_num");
        LoginInfoHashMap.put("mobile", user);
        String farmId = PreferenceHelper.readString(this,"app_user", "farmId");
        LoginInfoHashMap.put("farmId",farmId);
        LoginInfoHashMap.put("content", "登入账户:"+user+",ip:"+ SystemToolUtils.getLocalHostIp());

        InterfaceViaVolleys interfaceVolley = new InterfaceViaVolleys(this);
        // The reply's returnStatus is read and discarded, and network errors are ignored, so the
        // message is sent once with no retry.
        interfaceVolley.jsonRequest(LoginInfoHashMap, HttpUrl.http_reSwitchFrontendStatistics, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    jsonObject.getString("returnStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }





    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are examined, which matches requestPermission
        // asking for exactly one permission per request. An empty result, as when the request is
        // interrupted, calls neither hook.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        String permission = permissions[0];
        boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            // 允许权限
            onPermissionGranted(permission, requestCode);
        } else {
            // 拒绝权限,是否拒绝后不在询问
            boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            onPermissionDeny(permission, requestCode, isShowRequest);
        }
    }

    protected void onPermissionGranted(String permission, int requestCode) {
    }

    protected void onPermissionDeny(String permission, int requestCode, boolean isShowAgain) {
    }

    /**
     * 请求权限
     */
    protected void requestPermission(String permission, int requestCode) {
        // When the permission is already granted, the grant hook runs synchronously, so a subclass
        // gets the same callback whether or not the system dialog was shown.
        if (isPermissionGranted(permission)) {
            onPermissionGranted(permission, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * 是否有权限
     */
    private boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
