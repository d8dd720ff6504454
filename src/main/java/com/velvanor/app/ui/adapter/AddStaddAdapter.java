/*
 * Shows Role entries in a BaseAdapter list, each with a name, a checkbox and an avatar, and lets
 * the user tick any number of them. Each Role's is_select flag holds the selection. getView
 * re-syncs the checkbox from that flag on every bind, so recycled rows show the right state, and
 * callers read the ticks back through getList. The avatar image is picked from keywords in the
 * role name.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.Role;

import java.util.List;

public class AddStaddAdapter extends BaseAdapter {

    private List<Role> list;
    private Context context;

    public AddStaddAdapter(Context context, List<Role> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id points to a different role after the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // The holder is built once per inflated row and stored as the view's tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_staff_user_style, null);
            holderView = new HolderView();
            holderView.textView = convertView.findViewById(R.id.add_adapter_text);
            holderView.avatarView = convertView.findViewById(R.id.staff_tx);
            holderView.checkBox = convertView.findViewById(R.id.add_adapert_button);
            holderView.layout = convertView.findViewById(R.id.staff_check_layout);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final Role role = list.get(position);
        holderView.textView.setText(role.getName());
        // 默认不选中
        if (role.is_select()) {
            holderView.checkBox.setChecked(true);
        } else {
            holderView.checkBox.setChecked(false);
            role.setIs_select(false);
        }
        final HolderView view = holderView;
        // A new listener is set on each bind, capturing this position's role and holder, so a
        // recycled row toggles the role it now shows rather than the one it showed before.
        holderView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox and the role flag are flipped together, so the next rebind draws
                // the same tick.
                if (view.checkBox.isChecked()) {
                    view.checkBox.setChecked(false);
                    role.setIs_select(false);
                } else {
                    view.checkBox.setChecked(true);
                    role.setIs_select(true);
                }
            }
        });
        // 防止滑动的时候，选中的位置变化
        holderView.checkBox.setChecked(role.is_select());
        checkStaffAvatar(role.getName(),holderView.avatarView);

        return convertView;
    }
    /**
     * Returns the adapter's own list, so the is_select flags set by taps are what the caller
     * reads.
     */
    public List<Role> getList() {
        return list;
    }
    class HolderView {
        private TextView textView;
        private CheckBox checkBox;
        private ImageView avatarView;
        private ConstraintLayout layout;
    }

    /**
     * Tests the name by substring in a fixed order, and the first match wins. A name containing
     * both the first and third keywords gets the changzhang image, and a name matching none gets
     * fuzongjinli.
     */
    private void checkStaffAvatar(String name,ImageView imageView){
        if (name.contains("场长")){
            imageView.setBackgroundResource(R.mipmap.changzhang);
        } else if (name.contains("繁育员")) {
            imageView.setBackgroundResource(R.mipmap.fanyuyuan);
        } else if (name.contains("兽医")) {
            imageView.setBackgroundResource(R.mipmap.shouyizhuguan);
        } else if (name.contains("信息员")) {
            imageView.setBackgroundResource(R.mipmap.xinxizhuguan);
        } else if (name.contains("测试牧场")) {
            imageView.setBackgroundResource(R.mipmap.naitingzhuguan);
        }else {
            imageView.setBackgroundResource(R.mipmap.fuzongjinli);
        }
    }
}
