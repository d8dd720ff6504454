/*
 * Fills a grid with report chart entries, each cell showing the item's name and an image produced
 * by BitmapUtil.getImage from the item's stored bytes. refresh swaps in a new list and asks the
 * attached view to redraw.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.uitls.BitmapUtil;

import java.util.ArrayList;

public class HomeChartAdapter extends BaseAdapter {

    private ArrayList<ReportSonGridViewItem> reportSonGridViewItems = new ArrayList<ReportSonGridViewItem>();
    private Context mContext;

    public HomeChartAdapter(Context context,
                            ArrayList<ReportSonGridViewItem> reportSonGridViewItems) {
        this.mContext = context;
        this.reportSonGridViewItems = reportSonGridViewItems;
    }

    @Override
    public int getCount() {
        return reportSonGridViewItems.size();
    }

    /**
     * Replaces the list reference rather than copying it, and getCount and getView read the new
     * list as soon as notifyDataSetChanged triggers a rebind.
     */
    public void refresh(ArrayList<ReportSonGridViewItem> Items) {
        reportSonGridViewItems = Items;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the item, so callers must index the list they own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridViewHolder holder = null;

        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(mContext, R.layout.item_home_chart, null);
            holder.chartIconIv = (ImageView) convertView
                    .findViewById(R.id.home_chart_icon_iv);
            holder.chartNameTv = (TextView) convertView
                    .findViewById(R.id.home_chart_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // String.valueOf turns a null name into the text "null" instead of failing.
        holder.chartNameTv.setText(String.valueOf(reportSonGridViewItems.get(i).getName()));
        holder.chartIconIv.setImageBitmap(BitmapUtil.getImage(reportSonGridViewItems
                .get(i).getBitmapByte()));
        return convertView;
    }



    /**
     * Caches a cell's icon and name views on the cell through setTag.
     */
    private class GridViewHolder {
        ImageView chartIconIv;
        TextView chartNameTv;

    }
}
