/*
 * Listener that receives the current login state as a single boolean.
 */
package com.velvanor.app.base.interfaces;

public interface LoginStatusEventListenser {
    void onLoginStatus(boolean isLogin);
}
