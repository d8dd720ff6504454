/*
 * Contract for controllers that receive a boolean visibility flag through is_Visible.
 */
package com.velvanor.app.base.interfaces;

public interface ControllerFather {
    void is_Visible(boolean is_Visible);
}
