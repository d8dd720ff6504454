/*
 * Builds its two children in code: a 16dp square icon and a name label with a 5dp left gap, in a
 * horizontal row centered vertically. The initial icon and text come from the IndexAnalysisView
 * styleable attributes, and setIconImage later swaps the icon.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;

/**
 * 指标分析的单选项：左边选中图标，右边指标名。Icon and name come from the IndexAnalysisView
 * attributes (icon_image, item_name); the icon changes through setIconImage.
 */
public class IndexAnaluysisSelectedView extends LinearLayout {

    private ImageView icon;
    private TextView name;

    public IndexAnaluysisSelectedView(Context context) {
        this(context, null);
    }

    public IndexAnaluysisSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        icon = new ImageView(context);
        addView(icon, new LayoutParams((int) (16 * density), (int) (16 * density)));
        name = new TextView(context);
        name.setTextColor(0xFF313131);
        name.setPadding((int) (5 * density), 0, 0, 0);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndexAnalysisView);
        // Without icon_image in XML the icon defaults to R.mipmap.danxuan_nor; both children must
        // exist before this point.
        setIconImage(array.getResourceId(R.styleable.IndexAnalysisView_icon_image, R.mipmap.danxuan_nor));
        name.setText(array.getString(R.styleable.IndexAnalysisView_item_name));
        // The TypedArray has to be recycled once its values are read.
        array.recycle();
    }

    public void setIconImage(int resID) {
        icon.setImageResource(resID);
    }
}
