/*
 * Brings the app forward when a pushed notification is tapped. If AppManager reports any open
 * activity, the first running task whose top activity belongs to this package is moved to the
 * front and a "DATA_REFRESH" broadcast follows. Otherwise StartActivity is launched fresh with the
 * incoming "ssdw" extra.
 */
package com.velvanor.app.data.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.ui.activity.StartActivity;

import java.util.List;

public class BringActivityToFrontReceiver extends BroadcastReceiver {
	/**
	 * TransparentReceiver puts this action on its notification's content intent, so tapping that
	 * notification reaches this receiver.
	 */
	public static final String ACTION_BRING_TO_FRONT = "amnc.push.action.BringActivityToFrontReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( AppManager.getAppManager().getActivitysCount() > 0 ) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
			for (RunningTaskInfo runningTaskInfo : taskInfoList) {
				if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
					am.moveTaskToFront(runningTaskInfo.id, 0);
					//更新数据
					context.sendBroadcast(new Intent("DATA_REFRESH"));
					break;
				}
			}
		} else {
			Intent resultIntent = new Intent();
			resultIntent.setClass(context, StartActivity.class);
			resultIntent.putExtra("isNotification", true);
			// NEW_TASK is required because a receiver's context is not an activity.
			// EXCLUDE_FROM_RECENTS keeps the new task out of the recents list.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			resultIntent.putExtra("ssdw",intent.getStringExtra("ssdw"));
			context.startActivity(resultIntent);
		}
	}

}
