/*
 * Lays out today's reminders in a grid, padding the cell count up to a multiple of four so the
 * last row is full. Real cells show the reminder count, its name with a suffix and the matching
 * background from mRemindBackground, and padding cells are blank.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.TodayRemindGridViewItem;

import java.util.ArrayList;

public class HomeRemindAdapter extends BaseAdapter {
    /**
     * Fixed at construction, so later changes to the reminder list do not change getCount.
     */
    private int items;
    private ArrayList<TodayRemindGridViewItem> mReminds = new ArrayList<TodayRemindGridViewItem>();
    /**
     * Read at the same index as mReminds, so it needs at least as many entries.
     */
    private ArrayList<Integer> mRemindBackground = new ArrayList<Integer>();

    private Context mContext;


    public HomeRemindAdapter(Context context,
                             ArrayList<TodayRemindGridViewItem> mReminds,
                             ArrayList<Integer> mRemindBackground) {
        this.mContext = context;
        this.mReminds = mReminds;
        this.mRemindBackground = mRemindBackground;
        items = mReminds.size();
    }

    @Override
    public int getCount() {
        // Rounds up to a multiple of four: 6 reminders give (6 / 4 + 1) * 4 = 8 cells, 8 give 8,
        // and 0 give 0.
        if (items%4==0){
            return items;
        }else{
            return (items/4+1)*4;
        }

    }

    @Override
    public Object getItem(int i) {

        // Padding positions return -1, while real ones return their own position.
        if(i >= mReminds.size()){
            return -1;
        }
        return i ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridViewHolder mGridViewHolder = null;
        if (convertView == null) {
            mGridViewHolder = new GridViewHolder();

            convertView = View.inflate(mContext, R.layout.item_home_remind,
                    null);
            mGridViewHolder.remindNumTv = (TextView) convertView
                    .findViewById(R.id.home_remind_num_tv);
            mGridViewHolder.remindNameTv = (TextView) convertView
                    .findViewById(R.id.home_remind_name_tv);
            mGridViewHolder.remindBackgroundIv = (ImageView) convertView
                    .findViewById(R.id.home_remind_bg_iv);
            convertView.setTag(mGridViewHolder);
        } else {
            mGridViewHolder = (GridViewHolder) convertView.getTag();
        }
        // Padding cells are cleared so a recycled view appears blank.
        if(i < mReminds.size()){
            mGridViewHolder.remindNumTv.setText(String.valueOf(mReminds.get(i)
                    .getNumber()));
            mGridViewHolder.remindNameTv.setText(String.valueOf(mReminds.get(i)
                    .getName() + "提醒"));
            mGridViewHolder.remindBackgroundIv
                    .setBackgroundResource(mRemindBackground.get(i));
        } else {
            mGridViewHolder.remindNumTv.setText("");
            mGridViewHolder.remindNameTv.setText("");
            // A resource id of 0 removes the background.
            mGridViewHolder.remindBackgroundIv.setBackgroundResource(0);
        }

        return convertView;
    }

    private class GridViewHolder {
        TextView remindNumTv;
        TextView remindNameTv;
        ImageView remindBackgroundIv;
    }
}
