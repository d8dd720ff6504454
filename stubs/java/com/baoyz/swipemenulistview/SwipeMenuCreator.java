// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): builds the menu items for a list row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
