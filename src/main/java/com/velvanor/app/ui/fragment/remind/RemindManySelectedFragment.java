/*
 * Adds single-row toggling to the reminder list: a tapped group is added to or removed from
 * selected_items, its is_check flag is kept in step, and the select-all button is refreshed.
 */
package com.velvanor.app.ui.fragment.remind;

import com.velvanor.app.base.ObjectClass.CowMessage;

/**
 * 信息可单选多选模式
 */
public abstract class RemindManySelectedFragment extends RemindBaseFragment {

    /**
     * groupPosition indexes groupData.
     */
    protected void selectItemPosition(int groupPosition) {
        CowMessage cowMessage = groupData.get(groupPosition);
        if (!selected_items.contains(cowMessage)) {
            //添加对象
            selected_items.add(cowMessage);
            //为对象赋值
            cowMessage.setIs_check("true");
        } else {
            selected_items.remove(cowMessage);
            cowMessage.setIs_check("false");
        }
        refresh();
    }

}
