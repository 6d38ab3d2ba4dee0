/*
 * Models a list row of view type 1 that holds at most four screenshot paths, each wrapped as a
 * ShotItem in the normal state. addItem reports whether room remains, and setAllStates applies one
 * state to every held item.
 */
package com.zalnolia.screenshot.domain;

import com.melsabex.assistant.b.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotQueue extends ListItem {
    public List<ShotItem> items;
    private int maxItems;

    public ScreenshotQueue() {
        this.enabled = false;
        this.viewType = 1;
        maxItems = 4;
    }

    public int addItem(String path) {
        if (items == null) {
            items = new ArrayList<ShotItem>();
        }
        if (items.size() < maxItems) {
            items.add(new ShotItem(path, ShotItem.STATE_NORMAL));
        }

        // Returns 1 while room remains after the call and 2 once full; the fourth add gives size 4
        // and returns 2, and later adds are dropped and also return 2.
        return items.size() < maxItems ? 1 : 2;
    }

    public int setAllStates(int state) {
        if (items != null) {
            for (ShotItem item : items) {
                item.setState(state);
            }
        }
        // Returns the requested state even when the list was never created and nothing changed.
        return state;
    }
}
