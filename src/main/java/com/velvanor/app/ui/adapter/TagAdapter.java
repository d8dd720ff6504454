/*
 * Feeds items of any type to a tag layout and shows each one through String.valueOf in its own
 * TextView. Items live in an internal list that callers fill through onlyAddAll or clearAndAddAll,
 * and each of these refreshes the views.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.velvanor.app.R;

/**
 * Tags of a FlowTagLayout (the added cow numbers), one TextView per item.
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Owned by the adapter: the caller's items are added into this list, and the caller's list is
     * not kept.
     */
    private final List<T> mDataList = new ArrayList<T>();

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is inflated on every call, and convertView is not reused.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        textView.setText(String.valueOf(mDataList.get(position)));
        return textView;
    }

    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clearing first replaces the tags instead of appending. For example, adding [12, 15] and then
     * [15, 20] leaves only 15 and 20.
     */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }
}
