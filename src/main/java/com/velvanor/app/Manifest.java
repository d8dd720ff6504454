/*
 * Holds a single permission name as a compile-time string constant.
 */
package com.velvanor.app;

public final class Manifest {
    public static final class permission {
        public static final String app="getui.permission.GetuiService.com.amnc.app";
    }
}
