package com.melsabex.assistant.b;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class MultiTypeAdapter extends BaseAdapter {

    protected Map<String, Queue<View>> recycledViews;
    protected List<? extends ListItem> items;
    protected LayoutInflater inflater;
    protected SparseArray<Class<? extends ItemViewHolder>> holderClasses;
    protected ItemViewHolder.ItemClickListener listener;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public MultiTypeAdapter(Context context,
                            List<? extends ListItem> items,
                            SparseArray<Class<? extends ItemViewHolder>> holderClasses,
                            ItemViewHolder.ItemClickListener listener) {
        recycledViews = new HashMap<>();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.holderClasses = holderClasses;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    public ListItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (position < 0 || getCount() <= position) ? position : items.get(position).getStableId();
    }

    @Override
    public int getItemViewType(int position) {
        return (position < 0 || getCount() <= position) ? super.getItemViewType(position) : items.get(position).getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        return position < 0 || position >= getCount() ? false : items.get(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return holderClasses.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ListItem item = getItemAt(position);

        if (null == convertView) {
            ItemViewHolder holder = createHolder(viewType);
            if (null != holder) {
                holder.setListener(listener);
                holder.adapter = this;
                convertView = holder.inflate(inflater);
                holder.bind(item, position, getCount(), true);
                convertView.setTag(holder);
            }
        } else {
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            if (holder.getClass().getName().equals(holderClasses.get(viewType).getName())) {
                holder.bind(item, position, getCount(), true);
            } else {
                //回收场景
                Queue<View> oldQueue = recycledViews.get(holder.getClass().getName());
                if (null == oldQueue) {
                    oldQueue = new LinkedList<>();
                }
                oldQueue.offer(convertView);
                recycledViews.put(holder.getClass().getName(), oldQueue);

                //复用场景
                Queue<View> reuseQueue = recycledViews.get(holderClasses.get(viewType).getName());
                if (null != reuseQueue && reuseQueue.size() > 0) {
                    View reusedView = reuseQueue.poll();
                    ItemViewHolder reusedHolder = (ItemViewHolder) reusedView.getTag();
                    reusedHolder.bind(item, position, getCount(), true);
                    convertView = reusedView;
                } else {
                    holder = createHolder(viewType);
                    if (null != holder) {
                        holder.setListener(listener);
                        holder.adapter = this;
                        convertView = holder.inflate(inflater);
                        holder.bind(item, position, getCount(), true);
                        convertView.setTag(holder);
                    }
                }
            }
        }
        return convertView;
    }

    protected ItemViewHolder createHolder(int viewType) {
        ItemViewHolder holder = null;
        try {
            holder = holderClasses.get(viewType).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }
}
