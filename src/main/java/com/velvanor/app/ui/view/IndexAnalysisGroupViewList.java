/*
 * Compound row view that inflates a layout with an icon, a name, a total and a content text and
 * adds it as its child. The three-argument constructor reads the icon and name from XML attributes
 * before initView applies them; afterwards the setters change each field, skipping empty text or a
 * -1 resource.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.uitls.StringUtils;

public class IndexAnalysisGroupViewList extends LinearLayout {
    private int mIconId;
    private String mTitleText;
    private ImageView icon;
    private TextView item_name;
    private TextView item_total;
    private TextView item_content;

    public IndexAnalysisGroupViewList(Context context) {
        super(context);
        initView(context);
    }

    public IndexAnalysisGroupViewList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexAnalysisGroupViewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.IndexAnalysisView, defStyleAttr, 0);
        // getIndexCount covers only attributes actually set in XML, so an absent icon_image leaves
        // mIconId at 0 rather than -1, and initView then calls setImageResource(0).
        int n = mTypedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = mTypedArray.getIndex(i);
            switch (attr) {
                case R.styleable.IndexAnalysisView_icon_image:
                    mIconId = mTypedArray.getResourceId(attr, -1);
                    break;
                case R.styleable.IndexAnalysisView_item_name:
                    mTitleText = mTypedArray.getString(attr);
                    break;
            }
        }
        mTypedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent discards the item layout's own root layout params, so
        // addView gives the child LinearLayout's default params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.index_analysis_view_group_item, null);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        if (mIconId != -1)
            icon.setImageResource(mIconId);
        item_name = (TextView) rootView.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(mTitleText)) item_name.setText(mTitleText);
        item_total = (TextView) rootView.findViewById(R.id.item_total);
        item_content = (TextView) rootView.findViewById(R.id.item_content);
        addView(rootView);
    }

    public void setIconImage(int resID) {
        if (resID != -1)
            icon.setImageResource(resID);
    }

    /**
     * Empty names, as StringUtils.isEmpty judges them, keep the previous text instead of clearing
     * it; the total and content setters behave the same way.
     */
    public void setItemName(String item_name_) {
        if (!StringUtils.isEmpty(item_name_)) item_name.setText(item_name_);
    }

    public void setItemContent(String item_content_) {
        if (!StringUtils.isEmpty(item_content_)) item_content.setText(item_content_);
    }

    public void setItemTotal(String item_total_) {
        if (!StringUtils.isEmpty(item_total_)) item_total.setText(item_total_);
    }

}
