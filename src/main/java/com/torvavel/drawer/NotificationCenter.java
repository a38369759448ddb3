/*
 * Callback run when DataHandler's category load ends, whether it succeeded or failed.
 */
package com.torvavel.drawer;

public interface NotificationCenter {

    void didCategoryLoaded();
}
