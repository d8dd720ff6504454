/*
 * Turns a push message carried in the broadcast extras into a system notification. Only an
 * "action" of 10001 is handled. Its "payload" bytes are parsed as a JSON object whose "title" and
 * "text" fill the notification. Its "sign" is forwarded as the "ssdw" extra of a broadcast to
 * BringActivityToFrontReceiver, which fires when the notification is tapped.
 */
package com.velvanor.app.data.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.velvanor.app.R;
import com.velvanor.app.base.uitls.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransparentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            // transmitted payload data
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset. A null or empty
                    // payload posts nothing.
                    String data = new String(payload);
                    if (!StringUtils.isEmpty(data)) {
                        try {
                            // If any key read below ("title", "text", "sign", "shake" or "bell")
                            // is missing, getString throws. The catch absorbs it, so no
                            // notification is shown.
                            JSONObject js = new JSONObject(data);
                            NotificationCompat.Builder mBuilder =
                                    (NotificationCompat.Builder)
                                            new NotificationCompat.Builder(context)
                                                    .setSmallIcon(R.mipmap.aboutamc)
                                                    .setContentTitle(js.getString("title"))
                                                    .setContentText(js.getString("text"));
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(BringActivityToFrontReceiver.ACTION_BRING_TO_FRONT);
                            resultIntent.putExtra("ssdw",js.getString("sign"));
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent.
                            // Each new message therefore overwrites the "ssdw" extra of any
                            // earlier notification still showing.
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getBroadcast(context, 0, resultIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(resultPendingIntent);
                            mBuilder.setAutoCancel(true);
                            if (js.getString("shake").equals("1")) {
                                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                            }
                            if (js.getString("bell").equals("1")) {
                                // The pattern alternates off and on times in milliseconds: wait
                                // 300, vibrate 1000, pause 1500, vibrate 2000.
                                mBuilder.setVibrate(new long[]{300, 1000, 1500, 2000});
                            }
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // A fixed id of 1 means each new message replaces the previous
                            // notification instead of stacking beside it.
                            mNotificationManager.notify(1, mBuilder.build());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
