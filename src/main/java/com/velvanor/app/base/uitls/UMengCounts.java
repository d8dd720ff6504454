/*
 * Thin wrappers over Umeng's MobclickAgent that forward page, session, custom event and shutdown
 * reports only while IS_DEVELOP is false.
 */
package com.velvanor.app.base.uitls;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 内容：友盟统计
 * 备注：
 */
public class UMengCounts {

    /**
     * Public mutable static read on every call; setting it true turns every wrapper here into a
     * no-op from then on.
     */
    public static boolean IS_DEVELOP = false;

    public static void onPageStart(String localClassName) {
        if (!IS_DEVELOP) {
            MobclickAgent.onPageStart(localClassName);
        }
    }

    public static void onPageEnd(String localClassName) {
        if (!IS_DEVELOP) {
            MobclickAgent.onPageEnd(localClassName);
        }
    }

    public static void onResume(Context context) {
        if (!IS_DEVELOP) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (!IS_DEVELOP) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * The map is handed to MobclickAgent unchanged as the event's attributes.
     */
    public static void onEvent(Context context, String eventId, Map map) {
        if (!IS_DEVELOP) {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    /**
     * Same gate as onEvent but reports only the event id, without an attribute map.
     */
    public static void onWorkEvent(Context context, String eventId) {
        if (!IS_DEVELOP) {
            MobclickAgent.onEvent(context, eventId);
        }
    }


    /**
     * 关闭数据统计
     */

    public static void onKillProcess(Context context) {
        if (!IS_DEVELOP) {
            MobclickAgent.onKillProcess(context);
        }
    }

    /**
     * 打开页面的时长统计
     */
    public static void openActivityDurationTrack(boolean is_open) {
        if (!IS_DEVELOP) {
            MobclickAgent.openActivityDurationTrack(is_open);
        }
    }
}
