package com.velvanor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * RefreshLayout with pull and push listeners and a footer given by the caller. The list does not
 * move with the pull; only the refresh circle does.
 */
public class LoadRefreshLayout extends RefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    public LoadRefreshLayout(Context context) {
        super(context);
    }

    public LoadRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultCircleProgressColor(int color) {
        setColorSchemeColors(color);
    }

    /**
     * Only false (the list stays put while pulling) is supported, which is what every caller
     * passes.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(final OnPushLoadMoreListener listener) {
        setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                listener.onLoadMore();
            }
        });
    }

    public void setLoadMore(boolean loadMore) {
        setLoading(loadMore);
    }
}
