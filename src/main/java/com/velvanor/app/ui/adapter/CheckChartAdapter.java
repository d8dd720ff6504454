/*
 * Drives a sectioned chart grid: a top header, the checked charts, a second header, then the
 * unchecked charts, all derived from two caller-owned lists that the adapter reorders in place.
 * The external edit button toggles edit mode. In edit mode, tapping a chart moves it between the
 * two lists, and a bitmap copy of the cell flies to the new spot. Dragging reorders checked charts
 * through the ItemTouchHelper and onItemMove. Leaving edit mode rewrites the favorite-chart table
 * from the checked list. Outside edit mode, taps go to the two click listeners as list indices.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.uitls.BitmapUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.ui.view.DragRecycleView.OnDragVHListener;
import com.velvanor.app.ui.view.DragRecycleView.OnItemMoveListener;

import java.util.ArrayList;

public class CheckChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnItemMoveListener {

    /**
     * Used only to post deferred notifyItemMoved calls on the thread that built the adapter.
     */
    private Handler delayHandler = new Handler();
    /**
     * Header rows ahead of the unchecked section, both headers, so unchecked index i sits at
     * adapter position checkedSize + 2 + i.
     */
    private static final int COUNT_PRE_OTHER_HEADER = 2;
    /**
     * Header rows ahead of the checked section, so checked index i sits at adapter position i + 1.
     */
    private static final int COUNT_PRE_MY_HEADER = 1;
    /**
     * The unchecked-click handler refuses additions only when the checked list already holds more
     * than this many entries.
     */
    private static final int MAX_CHART_NUM = 7;
    private Context context;
    public static final int TYPE_FIRST_HEADER = 0;
    public static final int TYPE_CHECKED_CHART = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_UNCHECKED_CHART = 3;
    private LayoutInflater mInflater;
    private ArrayList<ReportSonGridViewItem> mCheckedLists;
    private ArrayList<ReportSonGridViewItem> mUnCheckedLists;
    private ItemTouchHelper mItemTouchHelper;
    //是否处于编辑模式
    private boolean isEditMode;
    private UnCheckedItemClickListener mUnCheckedItemClickListener;
    private CheckedItemClickListener mCheckedItemClickListener;
    /**
     * tipTv is assigned by FirstHeaderViewHolder's constructor, so it stays null until the first
     * header row is created; both edit-mode toggles check for that.
     */
    private TextView mEditView, tipTv;
    private AmncDataBase mDb;
    /**
     * Time of the last ACTION_DOWN on a checked chart's label, reset to 0 on up or cancel,
     * compared against SPACE_TIME on each move.
     */
    private long startTime;
    private static final long SPACE_TIME = 100;
    /**
     * Length of the flight animation, and also how long moveOtherToMyWithDelay postpones its move
     * notification.
     */
    private static final long ANIM_TIME = 360;

    /**
     * if view type of the position equal to CONSTANT.TYPE_FIRST_HEADER
     */
    class FirstHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stores the header's tip view in the adapter-level tipTv so startEditMode and
         * cancelEditMode can show or hide it.
         */
        public FirstHeaderViewHolder(View itemView) {
            super(itemView);
            tipTv = (TextView) itemView.findViewById(R.id.chart_header_view_tip_tv);
        }
    }

    /**
     * if view type of the position equal to CONSTANT.TYPE_CHECKED_CHART
     */
    class CheckedViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView textView;
        private ImageView chartStyle, imgEdit;
        private ConstraintLayout relativeLayout;

        /**
         * Checked and unchecked cells inflate the same item_check_chart layout, so both holders
         * look up the same ids.
         */
        public CheckedViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.check_chart_name_tv);
            imgEdit = (ImageView) itemView.findViewById(R.id.check_chart_status_iv);
            chartStyle = (ImageView) itemView.findViewById(R.id.check_chart_icon_iv);
            relativeLayout = (ConstraintLayout) itemView.findViewById(R.id.item_checked_rl);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }

    /**
     * if view type of the position equal to CONSTANT.TYPE_UNCHECKED_CHART
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView chartStyle, imgEdit;
        private ConstraintLayout relativeLayout;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.check_chart_name_tv);
            imgEdit = (ImageView) itemView.findViewById(R.id.check_chart_status_iv);
            chartStyle = (ImageView) itemView.findViewById(R.id.check_chart_icon_iv);
            relativeLayout = (ConstraintLayout) itemView.findViewById(R.id.item_checked_rl);
        }
    }

    /**
     * Keeps the passed lists by reference; every move and drag below edits them directly, so the
     * caller's lists always reflect the current order.
     */
    public CheckChartAdapter(Context context, ItemTouchHelper mItemTouchHelper,
                             ArrayList<ReportSonGridViewItem> mCheckedLists, ArrayList<ReportSonGridViewItem> mUnCheckedLists, TextView editView,
                             AmncDataBase db) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItemTouchHelper = mItemTouchHelper;
        this.mCheckedLists = mCheckedLists;
        this.mUnCheckedLists = mUnCheckedLists;
        this.mEditView = editView;
        this.mDb = db;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Example with 3 checked and 4 unchecked: 0 is the first header, 1–3 are checked, 4 is the
     * other header, 5–8 are unchecked. With 0 checked, position 1 already matches the other-header
     * test, which is why it is checked before the checked-range test.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_FIRST_HEADER;
        }
        if (position == mCheckedLists.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_OTHER_HEADER;
        }
        if (position > 0 && position < mCheckedLists.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_CHECKED_CHART;
        }
        return TYPE_UNCHECKED_CHART;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final RecyclerView.ViewHolder holder;
        //编辑按钮监听
        mEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode is always allowed. Leaving it requires at least one checked
                // chart, because cancelEditMode rebuilds the favorites table from that list. The
                // listener is re-set on every holder creation, each time capturing the current
                // parent.
                if (!isEditMode) {
                    mEditView.setText("完成");
                    startEditMode((RecyclerView) parent);
                } else {
                    if (mCheckedLists.size() == 0) {
                        ToastUtil.showShortToast(context, "请最少选择一项报表");
                    } else {
                        mEditView.setText("管理");
                        cancelEditMode((RecyclerView) parent);
                    }
                }
            }
        });


        View itemView;
        switch (viewType) {
            case TYPE_FIRST_HEADER:
                itemView = mInflater.inflate(R.layout.item_checked_chart_header, parent, false);
                holder = new FirstHeaderViewHolder(itemView);
                break;
            case TYPE_CHECKED_CHART:
                itemView = mInflater.inflate(R.layout.item_check_chart, parent, false);
                final CheckedViewHolder myHolder = new CheckedViewHolder(itemView);
                myHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adapter position minus the one leading header gives the checked-list
                        // index that the listener receives below.
                        final int position = myHolder.getAdapterPosition();
                        if (isEditMode) {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            // The target is the first unchecked slot, at checkedSize + 2. If that
                            // slot has no laid-out child (off screen), the move happens with no
                            // animation.
                            View targetView = recyclerView.getLayoutManager().findViewByPosition(mCheckedLists.size() + COUNT_PRE_OTHER_HEADER);
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
                            if (recyclerView.indexOfChild(targetView) < 0) {
                                moveMyToOther(myHolder);
                            } else {
                                int targetPosition;
                                int top, left;
                                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                                int column = ((GridLayoutManager) manager).getSpanCount();
                                // If checkedSize − 1 is a multiple of the span count (for example
                                // 5 checked in 4 columns), the coordinates come from position
                                // checkedSize + 1, the second header, instead of from the first
                                // unchecked slot.
                                if ((mCheckedLists.size() - 1) % column == 0) {
                                    targetPosition = mCheckedLists.size() + COUNT_PRE_OTHER_HEADER - 1;
                                    View preTargetView = recyclerView.getLayoutManager().findViewByPosition(targetPosition);
                                    left = preTargetView.getLeft();
                                    top = preTargetView.getTop();

                                } else {
                                    left = targetView.getLeft();
                                    top = targetView.getTop();
                                }

                                // The lists and the notification change first. currentView was
                                // fetched beforehand, so the mirror still starts from the tapped
                                // cell's old place.
                                moveMyToOther(myHolder);
                                startAnimation(recyclerView, currentView, left, top);

                            }
                        } else {
                            mCheckedItemClickListener.onItemClick(v, position - 1);
                        }
                    }
                });

                myHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The long press is consumed even outside edit mode, so no other
                        // long-press handling runs on these cells.
                        if (isEditMode) {
                            mItemTouchHelper.startDrag(myHolder);
                        }
                        return true;
                    }
                });

                myHolder.textView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (isEditMode) {
                            switch (MotionEventCompat.getActionMasked(event)) {
                                case MotionEvent.ACTION_DOWN:
                                    startTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    startTime = 0;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // A move counts as a drag only after the finger has been down
                                    // for more than SPACE_TIME ms.
                                    if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                        mItemTouchHelper.startDrag(myHolder);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Returning false lets the cell's click and long-click listeners still
                        // receive the gesture.
                        return false;
                    }
                });
                holder = (RecyclerView.ViewHolder) myHolder;
                break;
            case TYPE_OTHER_HEADER:
                itemView = mInflater.inflate(R.layout.item_other_chart_header, parent, false);
                holder = new RecyclerView.ViewHolder(itemView) {
                };
                break;
            case TYPE_UNCHECKED_CHART:
                itemView = mInflater.inflate(R.layout.item_check_chart, parent, false);
                final OtherViewHolder otherHolder = new OtherViewHolder(itemView);
                otherHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isEditMode) {
                            if (mCheckedLists.size() > MAX_CHART_NUM) {
                                ToastUtil.showShortToast(context, R.string.chart_more_tip);
                                return;
                            }
                            int targetPosition ;
                            int top, left;
                            RecyclerView recyclerView = (RecyclerView) parent;
                            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                            int currentPiosition = otherHolder.getAdapterPosition();
                            View currentView = manager.findViewByPosition(currentPiosition);
                            // This is the last checked cell, at position checkedSize. When it is
                            // not on screen, the chart is added without animation.
                            View preTargetView = manager.findViewByPosition(mCheckedLists.size() - 1 + COUNT_PRE_MY_HEADER);
                            if (recyclerView.indexOfChild(preTargetView) < 0) {
                                moveOtherToMy(otherHolder);
                            } else {

                                // This is the second header's current position. After the add, the
                                // new checked chart takes exactly this position.
                                targetPosition = mCheckedLists.size() - 1 + COUNT_PRE_OTHER_HEADER;
                                left = preTargetView.getLeft();
                                top = preTargetView.getTop();
                                int column = ((GridLayoutManager) manager).getSpanCount();
                                // This is true when checkedSize is a multiple of the span count
                                // (for example 4 checked, 4 columns → targetPosition 5). The new
                                // chart then starts a row, so it flies to where the header sits
                                // now. Otherwise it lands one cell width right of the last checked
                                // chart.
                                if ((targetPosition - 1) % column == 0) {
                                    View targetView = manager.findViewByPosition(targetPosition);
                                    left = targetView.getLeft();
                                    top = targetView.getTop();
                                } else {
                                    left += preTargetView.getWidth();
                                    // A vertical correction applies only when the last item is
                                    // visible and unchecked count − 1 is a multiple of the span
                                    // count. That means the unchecked block's last row holds one
                                    // cell, for example 5 unchecked in 4 columns.
                                    if (((GridLayoutManager) manager).findLastVisibleItemPosition() == getItemCount() - 1) {
                                        if ((getItemCount() - 1 - mCheckedLists.size() - COUNT_PRE_OTHER_HEADER) % column == 0) {
                                            int firstVisible = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
                                            if (firstVisible == 0) {
                                                if (((GridLayoutManager) manager).findFirstCompletelyVisibleItemPosition() != 0) {
                                                    // The amount the first row is scrolled past the
                                                    // list's top padding is added to top.
                                                    int totalScrollY = -recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop();
                                                    top += totalScrollY;
                                                }

                                            } else {
                                                top += preTargetView.getHeight();
                                            }
                                        }
                                    } else {
                                        System.out.println("current--No");
                                    }
                                }


                                // The notification is delayed by ANIM_TIME only when the tapped
                                // cell is the last visible one, is not first in its unchecked row,
                                // and the target does not start a new checked row.
                                if (currentPiosition == ((GridLayoutManager) manager).findLastVisibleItemPosition()
                                        && (currentPiosition - mCheckedLists.size() - COUNT_PRE_OTHER_HEADER) % column != 0 &&
                                        (targetPosition - 1) % column != 0) {
                                    moveOtherToMyWithDelay(otherHolder);
                                } else
                                    moveOtherToMy(otherHolder);

                                startAnimation(recyclerView, currentView, left, top);


                            }
                        } else {
                            // Adapter position minus checkedSize and both headers gives the
                            // unchecked-list index.
                            mUnCheckedItemClickListener.onItemClick(v, otherHolder.getAdapterPosition() - mCheckedLists.size() - COUNT_PRE_OTHER_HEADER);
                        }
                    }
                });
                holder = (RecyclerView.ViewHolder) otherHolder;
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CheckedViewHolder) {
            CheckedViewHolder myholder = (CheckedViewHolder) holder;

            myholder.textView.setText(mCheckedLists.get(position - 1).getName());
            myholder.chartStyle.setImageBitmap(BitmapUtil.getImage(mCheckedLists.get(position - 1).getBitmapByte()));
            myholder.imgEdit.setBackgroundResource(R.mipmap.tongji_del);

            if (isEditMode) {
                myholder.imgEdit.setVisibility(View.VISIBLE);
            } else {
                myholder.imgEdit.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof OtherViewHolder) {
            if (isEditMode) {
                ((OtherViewHolder) holder).imgEdit.setVisibility(View.VISIBLE);
            } else {
                ((OtherViewHolder) holder).imgEdit.setVisibility(View.INVISIBLE);
            }
            ((OtherViewHolder) holder).textView.setText(mUnCheckedLists.get(position - mCheckedLists.size() - COUNT_PRE_OTHER_HEADER).getName());
            ((OtherViewHolder) holder).chartStyle.setImageBitmap(BitmapUtil.getImage(mUnCheckedLists.get(position - mCheckedLists.size() - COUNT_PRE_OTHER_HEADER).getBitmapByte()));

        } else if (holder instanceof FirstHeaderViewHolder) {
            final FirstHeaderViewHolder headerholder = (FirstHeaderViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return mCheckedLists.size() + mUnCheckedLists.size() + COUNT_PRE_OTHER_HEADER;
    }

    /**
     * A bitmap copy of currentView is added to the RecyclerView's parent and moved by (left −
     * currentView.left, top − currentView.top) over ANIM_TIME. Meanwhile the real cell is hidden.
     * When the animation ends, the copy is removed and the cell is shown again.
     */
    private void startAnimation(RecyclerView recyclerView, View currentView, float left, float top) {
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView mirrwView = addMirrorView(parent, recyclerView, currentView);
        Animation mAnimation = getTranslateAnimator(left - currentView.getLeft(), top - currentView.getTop());
        currentView.setVisibility(View.INVISIBLE);
        mirrwView.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(mirrwView);
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Moves the tapped checked chart to the front of the unchecked list. Example with 3 checked,
     * tapping position 2: index 1 is removed, and the move is 2 → 4, the first unchecked slot once
     * 2 checked remain. A position past the checked list returns without change.
     */
    private void moveMyToOther(CheckedViewHolder myHolder) {

        int position = myHolder.getAdapterPosition();
        int startPosition = position - 1;
        if (startPosition > mCheckedLists.size() - 1) {
            return;
        }
        ReportSonGridViewItem myItem = mCheckedLists.get(startPosition);
        mCheckedLists.remove(startPosition);
        mUnCheckedLists.add(0, myItem);
        notifyItemMoved(position, mCheckedLists.size() + COUNT_PRE_OTHER_HEADER);

    }

    /**
     * Appends the tapped unchecked chart to the checked list. With 3 checked, a chart at position
     * 6 moves to position 4, the last checked slot.
     */
    private void moveOtherToMy(OtherViewHolder otherHolder) {

        int position = processItemRemoveAdd(otherHolder);
        if (position != -1) {
            notifyItemMoved(position, mCheckedLists.size() - 1 + COUNT_PRE_MY_HEADER);
        }

    }

    /**
     * The lists change immediately, but the move notification runs ANIM_TIME ms later. Its target
     * is computed from the checked size at that moment.
     */
    private void moveOtherToMyWithDelay(final OtherViewHolder otherHolder) {
        final int position = processItemRemoveAdd(otherHolder);
        if (position != -1) {
            delayHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyItemMoved(position, mCheckedLists.size() - 1 + COUNT_PRE_MY_HEADER);
                }
            }, ANIM_TIME);
        }
    }

    /**
     * Converts the adapter position to an unchecked index, moves that chart to the end of the
     * checked list, and returns the original adapter position. It returns −1, changing nothing,
     * when the index lies past the unchecked list.
     */
    private int processItemRemoveAdd(OtherViewHolder otherHolder) {
        int position = otherHolder.getAdapterPosition();
        int startPosition = position - mCheckedLists.size() - COUNT_PRE_OTHER_HEADER;
        if (startPosition > mUnCheckedLists.size() - 1) {
            return -1;
        }
        ReportSonGridViewItem otherItem = mUnCheckedLists.get(startPosition);
        mUnCheckedLists.remove(startPosition);
        mCheckedLists.add(otherItem);
        return position;
    }


    /**
     * Snapshots the view through its drawing cache. The copy is placed at the view's on-screen x,
     * and at its on-screen y minus the list's on-screen y. FrameLayout params are used, so the
     * parent must accept them.
     */
    private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(recyclerView.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        recyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        layoutParams.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, layoutParams);
        return mirrorView;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ReportSonGridViewItem item = mCheckedLists.get(fromPosition - 1);
        mCheckedLists.remove(fromPosition - 1);
        mCheckedLists.add(toPosition - 1, item);
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * Only currently attached children get their delete icon shown; rows bound later pick it up in
     * onBindViewHolder. Header rows lack the icon id and are skipped.
     */
    private void startEditMode(RecyclerView parent) {
        isEditMode = true;
        if (tipTv != null) {
            tipTv.setVisibility(View.VISIBLE);
        }
        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View itemView = parent.getChildAt(i);
            ImageView delButton = (ImageView) itemView.findViewById(R.id.check_chart_status_iv);
            if (delButton == null) {
                continue;
            }
            delButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the tip and delete icons, then saves the checked order. The favorites table is cleared
     * first, and the checked charts are written only if that clear succeeds.
     */
    private void cancelEditMode(RecyclerView parent) {
        isEditMode = false;
        if (tipTv != null)
            tipTv.setVisibility(View.INVISIBLE);

        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View itemView = parent.getChildAt(i);
            ImageView delButton = (ImageView) itemView.findViewById(R.id.check_chart_status_iv);
            if (delButton == null) {
                continue;
            }
            delButton.setVisibility(View.INVISIBLE);
        }

        //先删除数据库中的常用报表表中的记录
        boolean isCleaned = false;
        boolean isFinish = false;
        isCleaned = mDb.cleanFavoriteChart();
        if (isCleaned) {
            // Items are added in checked-list order. isFinish keeps only the last add's result,
            // and only that decides whether the success toast appears.
            for (ReportSonGridViewItem item : mCheckedLists) {
                isFinish = mDb.addFavoriteChart(item);
            }
            if (isFinish) {
                ToastUtil.showShortToast(context, "已完成常用报表设定");
            }

        }
    }

    /**
     * Moves from the view's own place to an absolute offset. setFillAfter keeps the mirror at the
     * end point until the listener removes it.
     */
    private TranslateAnimation getTranslateAnimator(float targetX, float targetY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, targetX,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, targetY);
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Unchecked taps outside edit mode call this listener directly, so it must be set before such
     * taps.
     */
    public void setUnCheckedItemClickListener(UnCheckedItemClickListener unCheckedItemClickListener) {
        mUnCheckedItemClickListener = unCheckedItemClickListener;
    }

    /**
     * Registers the listener for checked-chart taps outside edit mode. It must be set before such
     * taps.
     */
    public void setOnMyChannelItemClickListener(CheckedItemClickListener myChannelItemClickListener) {
        mCheckedItemClickListener = myChannelItemClickListener;
    }

    /**
     * Receives the index into the unchecked list, not the adapter position.
     */
    public interface UnCheckedItemClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * Receives the index into the checked list, not the adapter position.
     */
    public interface CheckedItemClickListener {
        public void onItemClick(View v, int position);
    }
}
