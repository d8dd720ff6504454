// Stand-in for AndroidAutoLayout (com.zhy.autolayout): configuration singleton; setup is a no-op here.
package com.zhy.autolayout.config;

import android.content.Context;

public class AutoLayoutConifg {
	private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

	public static AutoLayoutConifg getInstance() {
		return INSTANCE;
	}

	public AutoLayoutConifg useDeviceSize() {
		return this;
	}

	public void init(Context context) {
	}
}
