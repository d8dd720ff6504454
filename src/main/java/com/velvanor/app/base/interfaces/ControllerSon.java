/*
 * Contract for controllers that load their data when initData is called.
 */
package com.velvanor.app.base.interfaces;

public interface ControllerSon {
    void initData();
}
