/*
 * Computes the height a ListView or GridView needs to show every item without scrolling, by
 * measuring only the item at position 0 and multiplying; the view's own LayoutParams are changed
 * in place and returned.
 */
package com.velvanor.app.base.uitls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

//自适应
public class ViewHeightManager {

    public static ViewGroup.LayoutParams setListViewHeight(ListView listView, List list, BaseAdapter baseAdapter) {

        int totalHeight = 0;
        int count = list.size();

        // Runs at most once, for position 0, so every item is taken to have that height; a null
        // adapter or an empty list leaves the height at 0.
        for (int i = 0; baseAdapter != null && count != 0 && i < 1; i++) {

            // listItem存放的是布局文件
            View listItem = baseAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight = listItem.getMeasuredHeight() * count;
        }
        // listView.getDividerHeight()表示子item项间分隔符的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 5 items of 40 px with a 1 px divider give 204, and Math.max keeps an empty
        // list at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(count - 1, 0));


        return params;
    }

    //适用于gridview
    public static ViewGroup.LayoutParams setListGridViewHeight(GridView listView, List list, BaseAdapter baseAdapter, int lie_nu) {

        int totalHeight = 0;
        int count = list.size();

        for (int i = 0; baseAdapter != null && count != 0 && i < 1; i++) {

            // listItem存放的是布局文件
            View listItem = baseAdapter.getView(i, null, listView);

            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 如果数量 除以 列数 如果有余数 行数加1
            int hang_shu = count / lie_nu;
            // For example, 7 items in 3 columns give 2 full rows plus 1; no spacing is added.
            int yu = count % lie_nu;
            if (yu != 0) {
                hang_shu += 1;
            }
            // 计算所有子项的高度
            totalHeight = listItem.getMeasuredHeight() * hang_shu;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;

        return params;
    }
}
