/*
 * Listener told when connectivity is lost or becomes available.
 */
package com.renbetix.core.util;

public interface NetworkCallback {
    void onDisconnected();
    void onConnected();
}
