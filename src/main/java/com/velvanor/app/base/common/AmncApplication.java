/*
 * Sets up shared libraries and starts two background network jobs when the process starts.
 * onCreate configures AutoLayout, the Volley request queue and Fresco. initData then fetches the
 * calving-destination text and stores it in preferences, retrying through retryInitData as needed.
 * Next, with the development flag off, sendErrorLog fetches an upload token and passes each .log
 * file in the log folder to sendLog, which uploads it and deletes it on success. The two Handler
 * fields are only stored and returned here.
 */
package com.velvanor.app.base.common;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.uitls.CrashHandler;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmncApplication extends MultiDexApplication {
    private Handler groupHandler;
    private Handler remindHandler;
    /** Pause in ms before a failed request for the calving destinations is sent again. */
    private static final int RETRY_DELAY = 5000;
    @Override
    public void onCreate() {
        super.onCreate();
        //使用设备尺寸作为自动布局的标准
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);
        //初始化请求队列
        RequestManagers.init(AmncApplication.this);
        //初始化Fresco加载图片
        Fresco.initialize(this);

        initData();
        //正式生产环境去访问服务器
        UMengCounts.IS_DEVELOP = false;
        // The flag is set false just above, so this branch always runs: each start uploads pending
        // logs and installs the crash handler.
        if(!UMengCounts.IS_DEVELOP){
            sendErrorLog();
            // 初始化日志崩溃工具类
            CrashHandler.getInstance().init(getApplicationContext());
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files before any code in them runs, which is
        // why it sits in attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
    }


    public Handler getGroupHandler() {
        return groupHandler;
    }

    public void setGroupHandler(Handler groupHandler) {
        this.groupHandler = groupHandler;
    }

    public Handler getRemindHandler() {
        return remindHandler;
    }

    public void setRemindHandler(Handler remindHandler) {
        this.remindHandler = remindHandler;
    }

    public void initData(){
        final Map<String, String> http_request_data = new HashMap<String, String>();
        //获取产犊去向,失败时重新请求
        final InterfaceViaVolleys interfaceVolley = new InterfaceViaVolleys(this);
        interfaceVolley.jsonRequest(http_request_data, HttpUrl.http_getTheFetusTo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String returnStatus = jsonObject.getString("returnStatus");
                    // A "500" status, a JSON error or a network error each ask again after
                    // RETRY_DELAY ms. Requests repeat until some other status arrives, and that
                    // reply's returnMessage is stored as the calving destination.
                    if (returnStatus.equals("500")) {
                        retryInitData();
                    } else {
                        String message = jsonObject.getString("returnMessage");
                        PreferenceHelper.write(AmncApplication.this,"app_current_user_info","calving_status_whereabouts",message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    retryInitData();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                retryInitData();
            }
        });
    }

    private void retryInitData() {
        // new Handler() binds to the looper of the thread running this method, so that thread must
        // have one. Each retry calls initData again with a fresh empty map and request object, and
        // there is no cap on attempts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, RETRY_DELAY);
    }


    private void sendErrorLog(){
        // With a null body, Volley's JsonObjectRequest issues a GET; the reply's returnMessage is
        // taken as the upload token for every log file found.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(HttpUrl.http_getQiNiuTokenTypeFile, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final String token = response.getString("returnMessage");
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amnc/log/";//自定义路径
                            File file = new File(path);
                            //筛选.log结尾的文件
                            File[] childFiles = file.listFiles();
                            // listFiles returns null when the folder is missing or unreadable, so
                            // the null check skips uploading in that case; only names ending in
                            // ".log" are sent.
                            if (childFiles !=null&&childFiles.length>0){
                                for (File childFile : childFiles) {
                                    if (childFile.getName().endsWith(".log")) {
                                        //上传文件
                                        sendLog(childFile,token);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        RequestManagers.getRequestQueue(AmncApplication.this).add(mJsonObjectRequest);
    }

    private void sendLog(final File file,String token){
        UploadManager uploadManager = new UploadManager();
        String key = file.getName();
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);
            // The whole file is read into memory before put is called, so the stream can be closed
            // right after put while the upload reports back later through complete.
            byte[] b = new byte[fis.available()];
            fis.read(b);
            uploadManager.put(b, key,
                    token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo,
                                             JSONObject jsonObject) {
                            //上传完成后删除本地日志
                            if (responseInfo != null && responseInfo.isOK() && file.isFile() && file.exists()) {
                                file.delete() ;
                            }
                        }
                    }, null);
            fis.close();
        }
        catch (Exception e1)
        {
            System.out.println("文件读取失败");
        }
    }
}
