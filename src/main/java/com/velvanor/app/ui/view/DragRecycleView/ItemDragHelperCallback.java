/*
 * Tells ItemTouchHelper which rows may move and in which directions. It passes each accepted move
 * to the adapter through OnItemMoveListener and tells the dragged row through OnDragVHListener
 * when it is picked up and when it is released. Long-press drag is off, so the owner must call
 * ItemTouchHelper.startDrag itself.
 */
package com.velvanor.app.ui.view.DragRecycleView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖拽排序：只有实现 OnDragVHListener 的条目可拖，且只能落在同一类型的条目上；移动交给实现
 * OnItemMoveListener 的 adapter。Drags are started by the adapter (startDrag), not by long press,
 * and there is no swipe.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows that do not implement OnDragVHListener get no flags, so they cannot be dragged.
        if (!(viewHolder instanceof OnDragVHListener)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        // In a grid an item can move sideways into neighboring cells; in a list only vertical
        // moves are allowed.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false refuses the swap, so an item never crosses into rows of another view
        // type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter has to reorder its own data and notify the move; this callback only passes
        // on the two positions.
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends the helper calls this with IDLE and a null holder, so the idle case is
        // skipped; the release is reported from clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the item has settled after release, which is where the row undoes
        // its drag look.
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
