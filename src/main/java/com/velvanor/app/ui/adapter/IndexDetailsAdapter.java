/*
 * Binds IndexDetailsItem records to rows that show a count, a date and five value fields. An item
 * whose is_yujing() is true uses a layout that also holds five indicator images, each shown or
 * hidden by its own per-field flag. Other items use a second layout without them. Both layouts
 * must contain the seven text views under the same ids, because the text binding after the branch
 * is shared.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.IndexDetailsItem;

import java.util.List;

public class IndexDetailsAdapter extends BaseAdapter {
    Context context;
    List<IndexDetailsItem> list;

    public IndexDetailsAdapter(Context context, List<IndexDetailsItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list given to the constructor is used directly, and size() throws if it is null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. Because rows come from
        // two layouts, a recycled view could belong to the other layout than the one this item
        // needs.
        IndexDetailsItem indexDetailsItem = list.get(position);
        if (indexDetailsItem.is_yujing()) {
            convertView = View.inflate(context, R.layout.milk_index_details_item, null);
            ImageView bd_yujing, db_yujing, zf_yujing, txb_yujing, jlzs_yujing;
            bd_yujing = (ImageView) convertView.findViewById(R.id.bd_yujing);
            db_yujing = (ImageView) convertView.findViewById(R.id.db_yujing);
            zf_yujing = (ImageView) convertView.findViewById(R.id.zf_yujing);
            txb_yujing = (ImageView) convertView.findViewById(R.id.txb_yujing);
            jlzs_yujing = (ImageView) convertView.findViewById(R.id.jlzs_yujing);
            // GONE rather than INVISIBLE, so hidden indicators take no space in the row.
            bd_yujing.setVisibility(indexDetailsItem.isBd_yujing() ? View.VISIBLE : View.GONE);
            db_yujing.setVisibility(indexDetailsItem.isDb_yujing() ? View.VISIBLE : View.GONE);
            zf_yujing.setVisibility(indexDetailsItem.isZf_yujing() ? View.VISIBLE : View.GONE);
            txb_yujing.setVisibility(indexDetailsItem.isTxb_yujing() ? View.VISIBLE : View.GONE);
            jlzs_yujing.setVisibility(indexDetailsItem.isJlzs_yujing() ? View.VISIBLE : View.GONE);

        } else {
            convertView = View.inflate(context, R.layout.milk_index_details_item1, null);
        }

        // This runs for both layouts. If an id is absent from the inflated layout, findViewById
        // returns null and the matching setText below throws.
        TextView milk_count, date_time, bd_c, db_c, zf_c, txb_c, jlzs_c;
        milk_count = (TextView) convertView.findViewById(R.id.milk_count);
        date_time = (TextView) convertView.findViewById(R.id.date_time);
        bd_c = (TextView) convertView.findViewById(R.id.bd_c);
        db_c = (TextView) convertView.findViewById(R.id.db_c);
        zf_c = (TextView) convertView.findViewById(R.id.zf_c);
        txb_c = (TextView) convertView.findViewById(R.id.txb_c);
        jlzs_c = (TextView) convertView.findViewById(R.id.jlzs_c);
        milk_count.setText(indexDetailsItem.getMilk_count());
        date_time.setText(indexDetailsItem.getDate_time());
        bd_c.setText(indexDetailsItem.getBd_c());
        db_c.setText(indexDetailsItem.getDb_c());
        zf_c.setText(indexDetailsItem.getZf_c());
        txb_c.setText(indexDetailsItem.getTxb_c());
        jlzs_c.setText(indexDetailsItem.getJlzs_c());
        return convertView;
    }
}
