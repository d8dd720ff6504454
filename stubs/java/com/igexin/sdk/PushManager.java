// Stand-in for the Getui push SDK (com.igexin.sdk): no push service; the client id is a local per-install id, and a payload is delivered by deliverPayload.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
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

	/** Hands a pass-through message to the app as the push service does: the receiver's action, action 10001, the payload bytes. */
	public void deliverPayload(Context context, byte[] payload) {
		Intent intent = new Intent("com.igexin.sdk.action.velvanor").setPackage(context.getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload);
		context.sendBroadcast(intent);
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
