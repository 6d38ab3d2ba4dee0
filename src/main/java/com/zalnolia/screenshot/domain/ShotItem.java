/*
 * Pairs an image path with an int state code, using one of three public codes for normal,
 * unchecked and checked.
 */
package com.zalnolia.screenshot.domain;

public class ShotItem {
    public String path;
    public int state;

    public static int STATE_NORMAL = 1;
    public static int STATE_UNCHECKED = 2;
    public static int STATE_CHECKED = 3;

    public ShotItem(String path, int state) {
        this.path = path;
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
