/*
 * The path extra is decoded with downsampling, its centred square is cropped and scaled to at most
 * 400 pixels a side, and the result is shown. 确定 writes it as a PNG under the stored phone number
 * and returns RESULT_OK, while 取消 closes with no result. Callers launch it through startActivity
 * with a request code and read the saved file themselves.
 */
package com.velvanor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Clips the centred square of the given image and, on 确定, saves it as the avatar waiting for
 * upload: the private file "<phone>_user_view_cache.png" that MineDataActivityNew reads.
 */
public class ClipImageActivity extends AmncActivity implements View.OnClickListener {
    private static final String EXTRA_PATH = "path";
    /** Largest side of the saved avatar, in pixels. */
    private static final int MAX_SIZE = 400;
    private final String mPageName = "ClipImageActivity";
    /**
     * Set once in onCreate, and the OK branch of onClick compresses it, so saving depends on the
     * decode having succeeded.
     */
    private Bitmap clipped;

    public static void startActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        findViewById(R.id.clip_cancel_tv).setOnClickListener(this);
        findViewById(R.id.clip_ok_tv).setOnClickListener(this);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the image's dimensions into options and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the shorter side would still be at least 400 after another
        // halving, so a large source keeps a short side of at least 400. Example: for 3000x4000
        // the checks give 1500 and 750, then 375 fails, so the sample is 4 and the decode is
        // 750x1000.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A path that cannot be decoded gives null here, and the screen shows a toast and closes
        // without a result.
        if (bitmap == null) {
            ToastUtil.showShortToast(this, "图片读取失败！");
            AppManager.getAppManager().finishActivity(this);
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For the 750x1000 decode, the square starts at (0, 125) and is 750 pixels on a side.
        clipped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            // A source whose shorter side is under 400 keeps its own size, so the saved avatar can
            // be smaller than MAX_SIZE.
            clipped = Bitmap.createScaledBitmap(clipped, MAX_SIZE, MAX_SIZE, true);
        }
        ((ImageView) findViewById(R.id.clip_image_iv)).setImageBitmap(clipped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_ok_tv:
                String user = PreferenceHelper.readString(this, "app_user", "user_phone_num");
                FileOutputStream out = null;
                try {
                    out = openFileOutput(user + "_user_view_cache.png", Context.MODE_PRIVATE);
                    clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    // RESULT_OK is set only after the bytes are written and flushed; if an
                    // IOException occurs, the screen still closes but no result is set.
                    setResult(RESULT_OK);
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
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.clip_cancel_tv:
                AppManager.getAppManager().finishActivity(this);
                break;
        }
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
