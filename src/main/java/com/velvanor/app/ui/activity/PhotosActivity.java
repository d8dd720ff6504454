/*
 * Loads the image buckets from AlbumHelper, lists each one as "name(count)", and passes the picked
 * bucket's images to ImageGridActivity. A RESULT_OK from that screen is returned unchanged as this
 * screen's result before it closes, so the caller receives ImageGridActivity's data directly.
 */
package com.velvanor.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.ImageBucket;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.AlbumHelper;
import com.velvanor.app.base.uitls.UMengCounts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: lists the albums; an album opens ImageGridActivity, whose chosen image ("path_value") is
 * handed back to the caller.
 */
public class PhotosActivity extends AmncActivity {
    private static final int SELECT_IMAGE = 1;
    private final String mPageName = "PhotosActivity";
    private List<ImageBucket> buckets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        AlbumHelper helper = AlbumHelper.getHelper();
        // The helper is initialised with the application context before the bucket list is read
        // from it.
        helper.init(getApplicationContext());
        buckets = helper.getImagesBucketList();
        List<String> names = new ArrayList<>();
        for (ImageBucket bucket : buckets) {
            // Labels are built in bucket order, so a row's position is also its index into
            // buckets.
            names.add(bucket.bucketName + "(" + bucket.count + ")");
        }
        ListView listView = (ListView) findViewById(R.id.photos_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotosActivity.this, ImageGridActivity.class);
                // An intent extra of this kind needs a Serializable, so the list is cast, and a
                // list type that is not Serializable would throw ClassCastException here.
                intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, (Serializable) buckets.get(position).imageList);
                startActivityForResult(intent, SELECT_IMAGE);
            }
        });
        findViewById(R.id.photos_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(PhotosActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the album list open for another choice; only RESULT_OK closes
        // this screen.
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            AppManager.getAppManager().finishActivity(this);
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
