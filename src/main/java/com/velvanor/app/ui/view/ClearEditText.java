/*
 * Keeps AutoCompleteTextView's suggestions and uses the right compound drawable slot as a clear
 * button. init captures that drawable once, then focus and text changes put it into the slot or
 * take it out, and onTouchEvent empties the text on a release over it. hasFoucs is stored because
 * the TextWatcher callbacks carry no focus state.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * 带清除按钮的输入框（可下拉提示）。The clear icon is the right compound drawable given in XML,
 * or the platform's clear icon; it shows while the field has focus and text, and a tap on it
 * empties the field.
 */
public class ClearEditText extends AutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable (left, top, right, bottom); it must be read before
        // setClearIconVisible(false) empties that slot.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // The fallback icon is 20dp square, e.g. 60 px at density 3.
            int size = (int) (getResources().getDisplayMetrics().density * 20);
            mClearDrawable.setBounds(0, 0, size, size);
        } else {
            // setCompoundDrawables, used below, draws nothing for a drawable without bounds, so
            // the intrinsic size is set here.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Testing the slot rather than mClearDrawable means a tap clears text only while the icon
        // is actually shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit strip runs from the icon's left edge (right padding edge minus icon width)
            // to the view's right edge, so the right padding also counts as part of the button.
            boolean touchable = event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < getWidth();
            if (touchable) {
                // The event still goes on to super below, so normal touch handling such as focus
                // and cursor placement runs too.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are kept, so only the right one toggles.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Without focus the icon stays hidden, even when text is set from code.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
