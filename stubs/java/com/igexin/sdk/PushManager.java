// Stand-in for the Getui push SDK (com.igexin.sdk): no push service; the client id is a local per-install id.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	public String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
		String id = prefs.getString("client_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("client_id", id).apply();
		}
		return id;
	}
}
