/*
 * Shows a passed-in list of images in a grid and returns the path of the one tapped. The list
 * arrives as a serialized extra under EXTRA_IMAGE_LIST. Tapping a cell finishes with RESULT_OK and
 * that image's path, while the back button finishes without setting a result.
 */
package com.velvanor.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.ImageItem;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.AlbumHelper;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.adapter.ImageGridAdapter;

import java.util.List;

/**
 * 显示所有图片的页面
 */
public class ImageGridActivity extends AmncActivity {
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private List<ImageItem> dataList;
    private final String mPageName = "ImageGridActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // If the extra is absent, dataList stays null and is passed as null to the adapter.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        initView();
    }

    /**
     * 初始化view视图
     */
    private void initView() {
        GridView gridView = (GridView) findViewById(R.id.gridview);
        // Colour 0 is fully transparent, which hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0));
        ImageGridAdapter adapter = new ImageGridAdapter(this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent=new Intent();
                // position indexes dataList directly, because the adapter was built from the same
                // list.
                intent.putExtra("path_value", dataList.get(position).imagePath);
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(ImageGridActivity.this);
            }
        });

        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call is made here, so the caller receives RESULT_CANCELED.
                AppManager.getAppManager().finishActivity(ImageGridActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause, so UMengCounts records
        // each visit to the screen.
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
