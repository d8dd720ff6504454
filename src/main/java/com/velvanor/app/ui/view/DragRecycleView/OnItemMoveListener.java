package com.velvanor.app.ui.view.DragRecycleView;

/**
 * Adapter side of a drag: the item at fromPosition was dragged over toPosition.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
