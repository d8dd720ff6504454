package com.velvanor.app.ui.view.TagView;

import android.view.View;

/**
 * A tap on the tag at position in the layout.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
