/*
 * Builds a three-column grid of square album thumbnails, with the cell size taken from the screen
 * width at construction. Each cell is an ImageView created in code and reused when the grid passes
 * it back. Each bind decodes the item's thumbnail, or the full image if there is no thumbnail, at
 * a reduced sample size.
 */
package com.velvanor.app.ui.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvanor.app.base.ObjectClass.ImageItem;

import java.util.List;

/**
 * Square thumbnails of one album's images.
 */
public class ImageGridAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageItem> list;
    private int size;

    public ImageGridAdapter(Activity activity, List<ImageItem> list) {
        this.activity = activity;
        this.list = list;
        // A third of the screen width in pixels: on a 1080-pixel-wide screen each cell is 360 by
        // 360.
        size = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageItem item = list.get(position);
        String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
        // Decoded at a reduced size: the sample halves until the image is near the cell size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image size into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example with size 360 and a 3000 by 4000 image: the short side divided by 2, 4 and 8
        // gives 1500, 750 and 375, all at least 360, so sample reaches 8. The next division gives
        // 187, which is too small, so the loop stops.
        while (size > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return imageView;
    }
}
