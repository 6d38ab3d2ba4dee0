package com.melsabex.assistant.b;

public abstract class ListItem {
    protected int viewType = 0;
    protected long stableId = 1;
    protected boolean enabled = true;
    protected long pendingId = -1;

    protected ListItem() {
    }


    public int getViewType() {
        return viewType;
    }

    public long getStableId() {
        return stableId;
    }
    public boolean isEnabled() {
        return enabled;
    }

}
