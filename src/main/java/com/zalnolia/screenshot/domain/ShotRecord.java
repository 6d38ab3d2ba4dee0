/*
 * A disabled list row of view type 0 that carries a date label and a check state that starts at 0.
 */
package com.zalnolia.screenshot.domain;

import com.melsabex.assistant.b.ListItem;

public class ShotRecord extends ListItem {

    public int checkState = 0;
    public String label;

    public ShotRecord() {
        this.enabled = false;
        this.viewType = 0;
    }

    public ShotRecord(String dateString) {
        this();
        label = dateString;
    }
}
