/*
 * Downloads an update APK from the map's download_url in four parallel HTTP range requests, shows
 * the progress in a dialog and opens the package installer once every part succeeds.
 * showDownloadDialog builds the dialog and calls downloadApk, whose setup thread reads the content
 * length, preallocates the file and starts one DownloadApkThread per block. Each worker writes its
 * slice in place and keeps its byte count in a per-thread record file, so a later run can resume.
 * Workers add to shared counters under a lock and post messages to mHandler; the last one to
 * finish dismisses the dialog and deletes the records.
 */
package com.velvanor.app.base.uitls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velvanor.app.R;
import com.velvanor.app.ui.view.NumberProgressBar.NumberProgressBar;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UpdateManager {
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 保存更新信息 */
    private Map<String, String> mHashMap;
    /* 下载保存路径 */
    private String mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amnc";
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;
    /**
     * Set from the map's is_enforced entry; when true the cancel button is hidden, so the download
     * cannot be stopped from the dialog.
     */
    private boolean isForce = false;
    private Context mContext;
    /* 更新进度条 */
    private NumberProgressBar mProgress;
    private Dialog mDownloadDialog;

    /* 开启线程个数 */
    private static int threadCount = 4;
    /* 每个线程下载文件的大小 */
    private static int blockSize = 0;
    /* 尚未结束的线程数量 */
    private static int livingThread = 0;
    /* 下载的文件总长度 */
    private int apk_file_length;
    /* 记录当前下载了多少 */
    private int current_down_file_length = 0;
    /* 是否有线程下载失败 */
    private boolean downloadFailed = false;

    /**
     * The map must hold is_enforced, download_url and name; a missing is_enforced makes the equals
     * call throw NullPointerException, and only the exact string true turns on forced mode.
     */
    public UpdateManager(Context context, Map<String, String> map) {
        this.mContext = context;
        if (map.get("is_enforced").equals("true")) {
            isForce = true;
        }
        this.mHashMap = map;
    }

    /**
     * 显示下载进度对话框
     */
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 创建对话框
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (NumberProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        Button button = (Button) v.findViewById(R.id.udapter_cancel);

        mDownloadDialog = builder.create();
        // Back and outside touches cannot close the dialog; only the cancel button, a failed setup
        // or the last worker finishing dismiss it.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();

        if (!isForce) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置取消状态
                    mDownloadDialog.dismiss();
                    // Workers check this flag after each read and stop at their next buffer; the
                    // last worker's finally block still deletes the record files and skips the
                    // install.
                    cancelUpdate = true;
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new Thread() {
            @Override
            public void run() {
                // Setup runs off the calling thread because it opens a network connection; an
                // IOException here dismisses the dialog and starts no worker.
                try {
                    // 初始化url
                    URL url = new URL(mHashMap.get("download_url"));
                    // 获取连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置请求方式
                    conn.setRequestMethod("GET");
                    // 超时时间
                    conn.setConnectTimeout(5 * 1000);
                    // 获取文件长度
                    apk_file_length = conn.getContentLength();
                    // 创建File对象
                    File path = new File(mSavePath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // 设置文件路径
                    String file_path = saveFile("").getPath();
                    File file = new File(file_path);

                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Preallocating the full length lets every worker seek to its own offset and
                    // write out of order; rwd mode writes content to storage synchronously.
                    RandomAccessFile raf = new RandomAccessFile(file_path, "rwd");
                    try {
                        raf.setLength(apk_file_length);
                    } finally {
                        raf.close();
                    }
                    System.out.println("文件的总长度:" + apk_file_length);
                    // 每一个快的平均长度
                    blockSize = apk_file_length / threadCount;
                    System.out.println("每一个块的平均长度:" + blockSize);
                    // 记录尚未结束的线程数量
                    livingThread = threadCount;
                    // livingThread is set before any worker starts, so an early finisher cannot
                    // count it down to zero too soon. Example: a length of 10,000,003 gives
                    // blockSize 2,500,000; thread 1 takes 0 to 2,499,999, thread 4 starts at
                    // 7,500,000 and its end is set to the full length, so it also takes the 3
                    // bytes left by the integer division.
                    for (int i = 1; i <= threadCount; i++) {
                        // 计算每个线程开始下载的位置
                        int startIndex = (i - 1) * blockSize;
                        int endIndex = (i * blockSize) - 1;
                        // 最后一个线程比较特殊
                        if (i == threadCount) {
                            endIndex = apk_file_length;
                        }
                        // 启动一个线程
                        new DownloadApkThread(i, startIndex, endIndex).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mDownloadDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * 分段下载，并把已下载的大小记录到文本
     */
    private class DownloadApkThread extends Thread {
        // 当前线程id
        private int id;
        // 当前线程开始下载的位置
        private int startIndex;
        // 当前线程结束下载的位置
        private int endIndex;

        public DownloadApkThread(int id, int startIndex, int endIndex) {
            this.id = id;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            RandomAccessFile raf = null;
            InputStream is = null;
            try {
                URL url = new URL(mHashMap.get("download_url"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5 * 1000);
                // 读取上次记录的已下载大小
                File f = saveFile(id + ".txt");
                // A nonempty record file holds the bytes this thread wrote in an earlier run; they
                // are added to the shared count and the start offset moves past them, so the range
                // request skips them.
                if (f.exists()) {// 判断有没有
                    if (f.length() > 0) {// 判断文件的大小
                        FileInputStream fis = new FileInputStream(f);
                        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                        int downloadCount = Integer.parseInt(br.readLine());
                        synchronized (UpdateManager.this) {
                            current_down_file_length = current_down_file_length
                                    + downloadCount;
                            // 计算当前进度条的长度
                            progress = (int) (((float) current_down_file_length / apk_file_length) * 100);
                        }
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        startIndex += downloadCount;
                        br.close();
                        fis.close();
                    }
                }
                // 设置范围
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                System.out.println("线程id:" + id + " 下载的位置:" + startIndex + "~~~" + endIndex);

                // 获得连接开始下载重新创建个下载器
                raf = new RandomAccessFile(saveFile(""), "rwd");

                is = conn.getInputStream();
                // 定位流读取的位置
                raf.seek(startIndex);
                // 因为文件会面一部分数据已经被下载了，所以在接着续传时候文件的起始位置和结束位置要从上次残余的位置开始
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                // total counts this thread's bytes in its slice, resumed part included: with
                // blockSize 2,500,000, thread 2 resuming after 1,000 bytes seeks to 2,501,000 and
                // starts total at 1,000.
                int total = startIndex - (id - 1) * blockSize;
                while ((len = is.read(buffer)) != -1) {

                    if (cancelUpdate) {
                        break;
                    } else {
                        // 写入文件
                        File file = saveFile(id + ".txt");
                        RandomAccessFile fos = new RandomAccessFile(file, "rwd");
                        raf.write(buffer, 0, len);
                        // 统计当前线程下载的大小
                        total += len;
                        // Shared total and percentage change under the instance lock; for example,
                        // 250,000 of 1,000,000 bytes gives progress 25.
                        synchronized (UpdateManager.this) {
                            current_down_file_length = current_down_file_length
                                    + len;
                            // 计算当前进度条的长度
                            progress = (int) (((float) current_down_file_length / apk_file_length) * 100);
                        }
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // 记录当前线程已下载的大小
                        fos.write(String.valueOf(total).getBytes());
                        fos.close();
                    }


                }
                raf.close();
                is.close();
                System.out.println("线程:" + id + "下载完毕...");

            } catch (Exception e) {
                // One worker's failure marks the whole download failed and deletes every record
                // file, so the next attempt starts from zero instead of resuming.
                downloadFailed = true;
                ToastUtil.showShortToast(mContext, "网络异常中断下载！");
                for (int i = 1; i <= threadCount; i++) {
                    File f = saveFile(i + ".txt");
                    if (f.exists()) {
                        System.out.println(f.delete());
                    }
                }
                e.printStackTrace();
            } finally {
                closeQuietly(raf);
                closeQuietly(is);
                // livingThread is decremented under the class lock; the thread that brings it to
                // zero dismisses the dialog, deletes the records and requests the install only if
                // nothing was cancelled or failed.
                synchronized (UpdateManager.class) {
                    livingThread--;
                    if (livingThread <= 0) {
                        System.out.println("全部下载完毕...");
                        if (!cancelUpdate && !downloadFailed) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        }
                        mDownloadDialog.dismiss();
                        // 删除中间的文件
                        for (int i = 1; i <= threadCount; i++) {
                            File f = saveFile(i + ".txt");
                            System.out.println(f.delete());
                        }
                    }
                }

            }
        }
    }


    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = saveFile("");
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        // From API 24 on, a FileProvider content URI with a read grant is used; older versions get
        // a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            apkUri = FileProvider.getUriForFile(mContext, "com.velvanor.app.fileProvider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkfile);
        }
        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }


    /**
     * 下载目录下以更新信息中的文件名（仅取文件名部分）加后缀构成的文件
     */
    private File saveFile(String suffix) {
        // Only the last path part of the name entry is used: a name of dir/app.apk with suffix
        // 1.txt gives app.apk1.txt in the save directory, and an empty suffix gives the APK
        // itself.
        return new File(mSavePath, new File(mHashMap.get("name")).getName() + suffix);
    }

    /**
     * Closes c if it is non-null, printing instead of rethrowing an IOException so the remaining
     * cleanup in finally still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the constructing thread's Looper, so the progress updates and the install run there
     * rather than on the workers; that thread must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 设置进度条
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };
}
