/*
 * Lists AddMedicationMsg entries as rows with a name, an amount joined to another text field, a
 * treatment type and an optional delete icon. Rows are reused through a ViewHolder stored in the
 * view tag. Tapping the delete icon passes the row position to a CattleListDeleteEventListener
 * registered through the setter. The adapter does not remove the entry or refresh itself.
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
import com.velvanor.app.base.ObjectClass.AddMedicationMsg;
import com.velvanor.app.base.interfaces.CattleListDeleteEventListener;

import java.util.List;

public class MedicationListAdapter extends BaseAdapter {
    private Context context;
    private List<AddMedicationMsg> list_addMedicationMsg = null;

    /**
     * Null until the setter runs, so taps made before that are ignored.
     */
    private CattleListDeleteEventListener cattleListDeleteEventListener = null;

    public MedicationListAdapter(Context context, List<AddMedicationMsg> list_addMedicationMsg) {
        this.context = context;
        this.list_addMedicationMsg = list_addMedicationMsg;
    }

    @Override
    public int getCount() {
        return list_addMedicationMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return list_addMedicationMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medication_information_view, null);
            holder = new ViewHolder();
            holder.medication_msg = (TextView) convertView.findViewById(R.id.medication_msg);
            holder.medication_count = (TextView) convertView.findViewById(R.id.medication_count);
            holder.medication_type = (TextView) convertView.findViewById(R.id.medication_type);
            holder.delete_item = (ImageView) convertView.findViewById(R.id.delete_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddMedicationMsg medicationMsg = list_addMedicationMsg.get(position);
        holder.medication_msg.setText(medicationMsg.getMedication_name_name());
        // Plain string concatenation with no separator: a quantity "2" and a company name "ml"
        // give "2ml". A null part appears as the text "null".
        String count_str = medicationMsg.getUse_quantity() + medicationMsg.getCompany_name();
        holder.medication_count.setText(count_str);
        holder.medication_type.setText(medicationMsg.getTherapeutic_modality_name());

        // Visibility is set both ways on every bind because a recycled row may carry the other
        // state.
        if (!medicationMsg.is_visible_delete()){
            holder.delete_item.setVisibility(View.GONE);
        }else {
            holder.delete_item.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind so it captures this call's position. Without
        // that, a recycled row would report the position of the row it showed earlier.
        holder.delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cattleListDeleteEventListener !=null){
                    cattleListDeleteEventListener.onCattleListDelete(position);
                }
            }
        });
        return convertView;
    }


    public void setCattleListDeleteEventListener(CattleListDeleteEventListener cattleListDeleteEventListener){
        this.cattleListDeleteEventListener =cattleListDeleteEventListener;
    }

    static class ViewHolder {
        private TextView medication_msg;
        private TextView medication_count;
        private TextView medication_type;
        private ImageView delete_item;
    }

}
