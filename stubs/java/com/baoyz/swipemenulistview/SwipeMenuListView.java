// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose row menu opens on long press, beside the row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// If the app sets its own OnItemLongClickListener, it replaces this one and the menu never
		// opens. The library opens the menu by swiping the row instead.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return showMenu(view, position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** Shows the row's menu items right-aligned over the row; tapping one reports it and closes the menu. */
	private boolean showMenu(View row, final int position) {
		if (mMenuCreator == null) {
			return false;
		}
		final SwipeMenu menu = new SwipeMenu(getContext());
		mMenuCreator.create(menu);
		List<SwipeMenuItem> items = menu.getMenuItems();
		if (items.isEmpty()) {
			return false;
		}
		LinearLayout bar = new LinearLayout(getContext());
		final PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
		int total = 0;
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setScaleType(ImageView.ScaleType.CENTER);
			if (item.getIcon() != 0) button.setImageResource(item.getIcon());
			if (item.getBackground() != null) button.setBackgroundDrawable(item.getBackground());
			int width = item.getWidth() > 0 ? item.getWidth() : row.getHeight();
			total += width;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(row, row.getWidth() - total, -row.getHeight());
		return true;
	}
}
