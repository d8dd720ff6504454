/*
 * Binds a list of CowEvent records to rows of the cow_event_list_item layout for an AdapterView.
 * getView recycles row views through a ViewHolder stored as the view tag. It fills in the date,
 * name and event message, then decides for each row whether the right-hand icon shows. The list
 * passed to the constructor is held by reference, so changes to it appear once the host view
 * refreshes.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowEvent;
import com.velvanor.app.base.uitls.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CowEventListAdapter extends BaseAdapter {

    private List<CowEvent> listCowInfo = new ArrayList<>();
    private Context context;
    /**
     * Event type codes whose rows hide the right-hand icon; a code matches only by exact string
     * equality.
     */
    private String[] type_name = {"047001", "047002", "047011", "047014", "047018"};
    public CowEventListAdapter(Context c, List<CowEvent> list) {
        super();
        context = c;
        listCowInfo = list;
    }

    // 获取列表的总记录数
    public int getCount() {
        return listCowInfo.size();
    }

    // 获取指定索引的项
    public Object getItem(int position) {
        return listCowInfo.get(position);
    }

    // 获取指定索引项的id
    public long getItemId(int position) {
        return position;
    }

    // 获取指定位置的视图
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 获取当前要显示的对象
        final CowEvent mCowInfo = listCowInfo.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cow_event_list_item, null);
            holder = new ViewHolder();
            holder.tvRecordDate = (TextView) convertView
                    .findViewById(R.id.tvRecordDate);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tvName);
            holder.tvRecorder = (TextView) convertView
                    .findViewById(R.id.tvRecorder);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.icon_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record date string is parsed as a long and formatted by TimeUtil with the pattern
        // yyyy-MM-dd. A null or non-numeric value makes parseLong throw NumberFormatException, and
        // the row fails to bind.
        long recordDatelong = Long.parseLong(mCowInfo.getRecorddate());
        holder.tvRecordDate.setText(TimeUtil.DatetoString(recordDatelong,
                "yyyy-MM-dd"));
        holder.tvName.setText(mCowInfo.getName());
        holder.tvRecorder.setText(mCowInfo.getEventMessage());
        // 复用的视图可能已隐藏箭头，先恢复显示
        holder.imageView.setVisibility(View.VISIBLE);
        // Any match hides the icon, and so does source "4" below. INVISIBLE keeps the icon's
        // space, so the row text does not shift. For example, type "047011" hides the icon
        // whatever the source is.
        for (int i = 0; i < type_name.length; i++) {
            if (mCowInfo.getEventType().equals(type_name[i])) {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }
        if (mCowInfo.getSource().equals("4")) {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView tvRecordDate;
        private TextView tvName;
        private TextView tvRecorder;
        private ImageView imageView;
    }
}
