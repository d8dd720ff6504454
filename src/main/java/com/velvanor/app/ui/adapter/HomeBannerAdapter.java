/*
 * Supplies the home banner pages to a ViewPager, creating one ImageView per resource id in
 * imageIds. Two resource ids get a click listener that starts AmuFinanceActivity with a web_type
 * extra; every other banner is static. Each page view is added in instantiateItem and removed in
 * destroyItem, and the view itself serves as the page key.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvanor.app.R;
import com.velvanor.app.ui.activity.home.AmuFinanceActivity;

import java.util.ArrayList;

/**
 * Home banner: one page per image resource. The 链牛 banner opens its web page in
 * AmuFinanceActivity ("amn_lianniu"), home_banner04 the finance page ("amu_finance").
 */
public class HomeBannerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Integer> imageIds;

    public HomeBannerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the test is identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int resId = imageIds.get(position);
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        if (resId == R.mipmap.banner_lianniu || resId == R.mipmap.home_banner04) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AmuFinanceActivity.class);
                    // Only the two ids checked above reach this line, so any id other than
                    // banner_lianniu is home_banner04.
                    intent.putExtra("web_type", resId == R.mipmap.banner_lianniu ? "amn_lianniu" : "amu_finance");
                    context.startActivity(intent);
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the pager drop the page; a new ImageView is built if the page is
        // instantiated again.
        container.removeView((View) object);
    }
}
