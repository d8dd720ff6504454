/*
 * Binds a list of Disease entries to rows of disease_list_item, each showing the type name and
 * disease name with a delete icon. Rows are recycled through a ViewHolder kept in the view tag. A
 * tap on the icon passes the row position to the CattleListDeleteEventListener set through
 * setCattleListDeleteEventListener, so the host can remove the entry.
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
import com.velvanor.app.base.ObjectClass.Description;
import com.velvanor.app.base.ObjectClass.Disease;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.ArrayList;
import java.util.List;

public class DiseaseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. It must be set through the constructor or setListDiseases before getCount
     * runs, since a null list throws there.
     */
    private List<Disease> list_diseases = null;
    private CattleListDeleteEventListener cattleListDeleteEventListener = null;
    private List<Description> morTypes = new ArrayList<Description>();

    public DiseaseListAdapter(Context c, List<Disease> list) {
        super();
        context = c;
        list_diseases = list;
    }

    public int getCount() {
        return list_diseases.size();
    }

    // 获取指定索引的项
    public Object getItem(int position) {
        return list_diseases.get(position);
    }

    // 获取指定索引项的id
    public long getItemId(int position) {
        return position;
    }

    // 获取指定位置的View
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.disease_list_item, null);
            holder = new ViewHolder();
            holder.morbidity_type_code = (TextView) convertView
                    .findViewById(R.id.morbidity_type_code);
            holder.disease_name_code = (TextView) convertView
                    .findViewById(R.id.disease_name_code);
            holder.delete_cattle = (ImageView) convertView
                    .findViewById(R.id.delete_cattle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Disease disease = list_diseases.get(position);
        holder.morbidity_type_code.setText(disease.getDisease_type_name());
        holder.disease_name_code.setText(disease.getDisease_name_name());

        // The listener is reattached on every bind, so a recycled row reports its current position
        // rather than the one it was first drawn for. Taps made before a delete listener is set do
        // nothing.
        holder.delete_cattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cattleListDeleteEventListener != null) {
                    cattleListDeleteEventListener.onCattleListDelete(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView morbidity_type_code;
        private TextView disease_name_code;
        private ImageView delete_cattle;
    }

    public void setCattleListDeleteEventListener(CattleListDeleteEventListener cattleListDeleteEventListener) {
        this.cattleListDeleteEventListener = cattleListDeleteEventListener;
    }

    /**
     * Swaps only the backing list; the rows change after the caller calls notifyDataSetChanged.
     */
    public void setListDiseases(List<Disease> list_diseases) {
        this.list_diseases = list_diseases;
    }
}
