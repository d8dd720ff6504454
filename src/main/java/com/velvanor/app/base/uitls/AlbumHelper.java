/*
 * Builds the album list in two passes: first a map from image id to thumbnail path, then a walk
 * over all images that groups them into buckets by bucket id. init must supply a Context before
 * getImagesBucketList is called, because that method uses the stored ContentResolver. The
 * singleton keeps the resolver between calls.
 */
package com.velvanor.app.base.uitls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velvanor.app.base.ObjectClass.ImageBucket;
import com.velvanor.app.base.ObjectClass.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images from the MediaStore and groups them by album (bucket).
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver cr;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * Every album with its images, newest first, each image with its thumbnail path when the
     * MediaStore has one.
     */
    public List<ImageBucket> getImagesBucketList() {
        Map<String, String> thumbnails = new HashMap<>();
        // A null cursor is skipped, leaving the map empty so every thumbnailPath becomes null.
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                // Columns are read by index in projection order: 0 is the image id and 1 is the
                // thumbnail file path.
                thumbnails.put(cur.getString(0), cur.getString(1));
            }
            cur.close();
        }
        // LinkedHashMap keeps buckets in first-seen order; since images arrive newest first, the
        // album holding the latest image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                String bucketId = cur.getString(2);
                ImageBucket bucket = buckets.get(bucketId);
                // The first image of a bucket creates it and gives it the name from that row.
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cur.getString(3);
                    bucket.imageList = new ArrayList<>();
                    buckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cur.getString(0);
                item.imagePath = cur.getString(1);
                // Looked up by image id; null when no thumbnail row exists.
                item.thumbnailPath = thumbnails.get(item.imageId);
                bucket.imageList.add(item);
                // count follows the size of imageList, one per row.
                bucket.count++;
            }
            cur.close();
        }
        return new ArrayList<>(buckets.values());
    }
}
