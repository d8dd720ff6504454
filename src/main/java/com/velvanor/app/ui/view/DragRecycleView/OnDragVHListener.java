package com.velvanor.app.ui.view.DragRecycleView;

/**
 * ViewHolder side of a drag: picked up, then let go.
 */
public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
