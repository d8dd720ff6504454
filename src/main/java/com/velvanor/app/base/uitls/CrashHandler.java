/*
 * Installed as the process-wide default handler by init. On a crash it first writes a report of
 * the time, app version, device model and stack trace, then passes the exception to the handler
 * that was installed before it. init must run before any crash so that the Context for the version
 * lines is set.
 */
package com.velvanor.app.base.uitls;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes each uncaught exception to a .log file under external storage /amnc/log/ (which
 * AmncApplication uploads on the next start), then hands it on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // A second init must not make this handler its own successor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first because the previous handler normally ends the process.
        saveLog(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveLog(Throwable ex) {
        // Without mounted external storage nothing is written, but the exception is still passed
        // on.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time=" + TimeUtil.getDataTime("yyyy-MM-dd HH:mm:ss"));
        printWriter.println("versionName=" + SystemToolUtils.getAppVersionName(mContext));
        printWriter.println("versionCode=" + SystemToolUtils.getAppVersionCode(mContext));
        printWriter.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
        // The whole report is built in memory before the file is opened.
        ex.printStackTrace(printWriter);
        printWriter.close();
        FileOutputStream out = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/amnc/log/");
            // When the folder cannot be created, opening the stream fails and the exception is
            // only printed.
            dir.mkdirs();
            // Adding the millisecond clock keeps two crashes within one second from writing to the
            // same file.
            String name = "crash-" + TimeUtil.getDataTime("yyyy-MM-dd-HH-mm-ss") + "-" + System.currentTimeMillis() + ".log";
            out = new FileOutputStream(new File(dir, name));
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
