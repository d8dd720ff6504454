/*
 * Listener callback fired for cattle list deletion, passed one int value.
 */
package com.velvanor.app.base.interfaces;

public interface CattleListDeleteEventListener {
    void onCattleListDelete(int mount_of_catlle_list);
}
