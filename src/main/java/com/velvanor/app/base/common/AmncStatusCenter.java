/*
 * Per-user sync threads in a static map, guarded by class-level synchronization on both methods.
 */
package com.velvanor.app.base.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current DHI sync thread of each user.
 */
public class AmncStatusCenter {

    private static final Map<String, Thread> syncThreads = new HashMap<String, Thread>();

    public static synchronized Thread getCurrentSyncThread(String userId) {
        return syncThreads.get(userId);
    }

    public static synchronized void setCurrentSyncThread(String userId, Thread thread) {
        // Replaces any earlier thread for that user; get returns null for an unknown user.
        syncThreads.put(userId, thread);
    }
}
