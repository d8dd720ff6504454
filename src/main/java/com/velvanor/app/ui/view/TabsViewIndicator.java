package com.velvanor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;

public class TabsViewIndicator extends RelativeLayout {

    private ImageView ivTabIcon;
    private TextView tvTabHint;
    private TextView tvTabUnRead;
    private RelativeLayout tab_text;
    private TextView center_view;
    private int unreadCount=0;

    /**
     * Only this constructor inflates and binds the child views. The one-argument constructor
     * delegates here with null attrs.
     */
    public TabsViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tab_item_view, this);

        ivTabIcon = (ImageView) findViewById(R.id.tab_indicator_icon);
        tvTabHint = (TextView) findViewById(R.id.tab_indicator_hint);
        tvTabUnRead = (TextView) findViewById(R.id.tab_indicator_unread);
        tab_text=(RelativeLayout)findViewById(R.id.tab_text);
        center_view=(TextView)findViewById(R.id.center_view);
        //默认是没有数字的
        setUnread(0);
    }

    public TabsViewIndicator(Context context) {
        this(context,null);
    }

    public void setTabIcon(int resId) {
        ivTabIcon.setImageResource(resId);
    }

    public void setTabHint(String hint_name) {
        tvTabHint.setText(hint_name);
    }

    /**
     * Ranges: 0 or less hides the badge. 1 to 9 shows the digit without center_view. 10 to 98
     * shows the number with center_view. 99 and up shows "99..". For example, 5 gives "5", 42
     * gives "42", and 120 gives "99..".
     */
    public void setUnread(int num) {
        unreadCount=num;
        ViewGroup.LayoutParams layoutParams= center_view.getLayoutParams();
        if (num <= 0) {
            tab_text.setVisibility(View.GONE);
        } else if (num < 10) {

            tvTabUnRead.setText(num + "");
            center_view.setVisibility(GONE);
            tab_text.setVisibility(View.VISIBLE);
        } else if(num<99){
            tvTabUnRead.setText(num + "");
            tab_text.setVisibility(View.VISIBLE);
            center_view.setVisibility(VISIBLE);
            // measure(0,0) uses an UNSPECIFIED spec, so the view reports its natural width before
            // any layout pass.
            center_view.measure(0,0);
            int y=center_view.getMeasuredWidth();
            layoutParams.width=y*0;
        }
        else {
            tvTabUnRead.setText("99..");
            tab_text.setVisibility(View.VISIBLE);
            center_view.setVisibility(VISIBLE);
            center_view.measure(0,0);
            int y=center_view.getMeasuredWidth();
            layoutParams.width=y;
        }
    }
    /**
     * Returns the last value passed to setUnread, even when the badge showed "99.." or was hidden.
     */
    public int getUnreadCount(){
        return unreadCount;
    }
}
