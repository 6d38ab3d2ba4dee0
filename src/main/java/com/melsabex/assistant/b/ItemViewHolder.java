package com.melsabex.assistant.b;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewHolder {
    protected View itemView;
    protected ItemClickListener listener;
    protected ListItem item;

    protected int position;
    protected MultiTypeAdapter adapter;

    protected abstract int getLayoutRes();

    protected View createRootView() {
        return null;
    }

    public View inflate(LayoutInflater inflater) {
        int res = getLayoutRes();
        if (-1 == res) {
            itemView = createRootView();
        } else {
            if (null != inflater) {
                itemView = inflater.inflate(res, null);
            }
        }
        onViewCreated();
        return itemView;
    }

    public abstract void onViewCreated();

    public void bind(ListItem item, int position, int size, boolean resetVisible) {
        this.item = item;
        this.position = position;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {

        boolean onItemClick(View view, ListItem item, int position);

        boolean onItemLongClick(View view, ListItem item, int position);
    }


}
