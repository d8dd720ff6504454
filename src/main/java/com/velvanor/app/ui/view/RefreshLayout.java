/*
 * Watches the raw touch Y in dispatchTouchEvent, before any child handles the gesture. On release
 * canLoad checks for an upward push at the end of the list; if it finds one, setLoading(true) adds
 * the footer and the OnLoadListener runs, and the owner ends the load with setLoading(false). The
 * ListView is found by a depth-first search of the children on first need and then cached.
 */
package com.velvanor.app.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvanor.app.R;

/**
 * 下拉刷新、上拉加载更多。Pulling down is SwipeRefreshLayout's refresh. Pushing up while the
 * inner ListView shows its last row starts a load: the footer (listview_footer) is added to the
 * list and the OnLoadListener runs; setLoading(false) removes the footer again.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    private ListView mListView;
    /**
     * The field is protected so a subclass can replace the footer; replace it only while no footer
     * is added, because removal uses whatever this field holds.
     */
    protected View mFooterView;
    /**
     * Tracks whether the footer is in the list, so it is added and removed at most once each.
     */
    private boolean mFooterAdded = false;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private float mDownY;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated without a parent; the list gives it layout params when it is added as a footer.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        ListView listView = getListView();
        // With no ListView found, the loading flag is still recorded but no footer change happens.
        if (listView == null) {
            return;
        }
        if (loading && !mFooterAdded) {
            listView.addFooterView(mFooterView);
            mFooterAdded = true;
        } else if (!loading && mFooterAdded) {
            listView.removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance independent of child views that scroll
                // under the finger.
                mDownY = event.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The load starts on release, not during the move, so one push causes at most one
                // load.
                if (canLoad()) {
                    setLoading(true);
                    // setLoading(true) runs first, so isLoading is already set when the listener
                    // runs and a second release cannot start another load.
                    mOnLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        ListView listView = getListView();
        // Example: with a touch slop of 24 px, a press at y=900 released at y=870 gives 30 ≥ 24,
        // so a load starts if the list cannot scroll further down and no refresh is running; a
        // downward pull gives a negative difference and never loads.
        return mOnLoadListener != null && !isLoading && !isRefreshing() && listView != null
                && listView.getCount() > 0 && !listView.canScrollVertically(1)
                && mDownY - mLastY >= mTouchSlop;
    }

    private ListView getListView() {
        // The first ListView found is kept; a null result leads to a new search on the next call.
        if (mListView == null) {
            mListView = findListView(this);
        }
        return mListView;
    }

    /**
     * Depth-first in child order, and the first ListView reached wins.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
