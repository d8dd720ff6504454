/*
 * Handles back navigation: tag 0 finishes the activity through AppManager, tag 1 pops the fragment
 * back stack, and any other value does nothing.
 */
package com.velvanor.app.base.common;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class MineFragmentManager {

	public static int TAG_FIRST = 0;
	public static int TAG_NO_FIRST = 1;
	
	public static void clickBack(FragmentManager manager,Activity context,int current_fragment){
		if(current_fragment==TAG_FIRST){
			AppManager.getAppManager().finishActivity(context);
		}else if(current_fragment==TAG_NO_FIRST){
			manager.popBackStack();
		}
	}
}
