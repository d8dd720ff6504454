/*
 * Selectable menu row showing a reminder type, a count and a CheckBox, usable wherever a Checkable
 * is expected. Only the two-argument constructor inflates the row into this layout and reads
 * remind_type, remind_num and checked from XML; init then pushes those values into the views.
 * setChecked keeps mChecked, the CheckBox and the text colors in step, while the getters return
 * the stored strings.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;

/**
 * 自定义多条件选择de菜单条目
 */
public class MenuCheckedLayout extends RelativeLayout implements Checkable {

    private TextView mRemindTypeTv, mRemindNumTv;
    private String mRemindType, mRemindNum;
    /**
     * Boxed Boolean that stays null unless the two-argument constructor or setChecked assigns it.
     */
    private Boolean mChecked;

    private CheckBox mCheckeBox;

    public MenuCheckedLayout(Context context) {
        super(context);
        init();
    }

    public MenuCheckedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the parent makes the row's views children of this layout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.item_remind_check_menu, this);
        mRemindTypeTv = (TextView) findViewById(R.id.remind_menu_title_tv);
        mRemindNumTv = (TextView) findViewById(R.id.remind_menu_num_tv);
        mCheckeBox = (CheckBox) findViewById(R.id.remind_menu_cb);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MenuCheckedLayout);
        mRemindType = array.getString(R.styleable.MenuCheckedLayout_remind_type);
        mRemindNum = array.getString(R.styleable.MenuCheckedLayout_remind_num);
        mChecked = array.getBoolean(R.styleable.MenuCheckedLayout_checked, false);

        array.recycle();//回收内存
        init();
    }

    public MenuCheckedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //TODO:在这个构造方法里面如果调用mRemindTypeTv等会空指针
        init();
    }

    private void init() {
        //初始化界面
        mRemindTypeTv.setText(mRemindType);
        mRemindNumTv.setText(mRemindNum);
        // Only the CheckBox is set here; the text colors stay as the layout defines them until
        // setChecked is called.
        mCheckeBox.setChecked(mChecked);
    }

    public void setRemindType(String mRemindType) {
        // Stores the value only; the title text is not updated, since init, which copies it to the
        // view, runs only from the constructors.
        this.mRemindType = mRemindType;
    }

    public void setRemindNum(String mRemindNum) {
        this.mRemindNum = mRemindNum;
        mRemindNumTv.setText(mRemindNum);//需要显示的时候就设置显示，否则可能设置了看不见
    }

    public String getmRemindType() {
        return mRemindType;
    }

    public String getmRemindNum() {
        return mRemindNum;
    }

    @Override
    public void setChecked(boolean checked) {
        this.mChecked = checked;
        mCheckeBox.setChecked(checked);
        if (checked) {
            mRemindTypeTv.setTextColor(getResources().getColor(R.color.c_3db55c));
            mRemindNumTv.setTextColor(getResources().getColor(R.color.c_3db55c));
        } else {
            mRemindTypeTv.setTextColor(getResources().getColor(R.color.fort_first_color));
            mRemindNumTv.setTextColor(getResources().getColor(R.color.c_c6c6c6));
        }
    }

    @Override
    public boolean isChecked() {
        // Reads the CheckBox state, not mChecked.
        return mCheckeBox.isChecked();
    }

    @Override
    public void toggle() {
        // Flips the CheckBox starting from mChecked; mChecked and the text colors are left as they
        // were.
        mCheckeBox.setChecked(!mChecked);
    }
}
