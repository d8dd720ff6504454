/*
 * Shows one cattle photo at full screen width from the URL passed in the "url" intent extra,
 * loaded through the shared Volley image loader from ImageCacheManager. A back button closes the
 * screen, and page views are reported on resume and pause.
 */
package com.velvanor.app.ui.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.SystemToolUtils;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.plugins.volley.ImageCacheManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

/**
 *
 *展示牛肖像页面
 */
public class ShowCattlePhotoViewActivity extends AmncActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cattle_photo_view);
        NetworkImageView imageView=(NetworkImageView) findViewById(R.id.net_work_imagetview);
        // Width is forced to the screen width and FIT_XY stretches the bitmap to fill the view, so
        // the aspect ratio is not kept.
        int sW=SystemToolUtils.getScerrenWidth(ShowCattlePhotoViewActivity.this);
        ViewGroup.LayoutParams lreImg =imageView.getLayoutParams();
        lreImg.width = sW;
        imageView.setLayoutParams(lreImg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same placeholder shows while loading and when loading fails.
        imageView.setDefaultImageResId(R.mipmap.tupianjiazaishibai);
        imageView.setErrorImageResId(R.mipmap.tupianjiazaishibai);
        // The cache manager is initialised before its loader is fetched; the loader is then bound
        // to the view along with the URL.
        ImageCacheManager.getInstance().init(this, 3 * 1024);
        ImageLoader imageLoader =ImageCacheManager.getInstance().getImageLoader();
        imageView.setImageUrl(getIntent().getStringExtra("url"), imageLoader);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private final String mPageName = "ShowCattlePhotoViewActivity";
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end, plus a "show_cattle_photos" event, are reported through UMengCounts
        // on each resume and pause.
        UMengCounts.onPageStart(mPageName);
        UMengCounts.onResume(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "show_cattle_photos");
        UMengCounts.onEvent(this, "amnc_tj_cattle_photos", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
        UMengCounts.onPause(this);
    }

}
