/*
 * Callback contract with a single no-argument hook that a caller invokes to trigger a refresh.
 */
package com.zalnolia.screenshot.callback;

public interface RefreshCallback {

    /**
     * 刷新操作.
     */
    void onRefresh();
}
