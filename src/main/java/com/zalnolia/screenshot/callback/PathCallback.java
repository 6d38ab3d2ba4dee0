/*
 * Callback contract through which a caller receives one chosen path string.
 */
package com.zalnolia.screenshot.callback;

public interface PathCallback {

    void onPathSelected(String path);
}
