// Stand-in for the Tencent open SDK (com.tencent.open.utils): gives the application context.
package com.tencent.open.utils;

import android.content.Context;

public class Global {

	/** The running Application, looked up from the framework's current ActivityThread; null if unavailable. */
	public static Context getContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
