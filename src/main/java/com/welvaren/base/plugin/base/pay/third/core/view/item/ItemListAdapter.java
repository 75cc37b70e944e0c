/*
 * Lists PayChannelGroup entries as CheckRowHolder rows whose title is the group's code and whose
 * check mark follows isVisible. The list is kept by reference, so a caller that changes it must
 * call notifyDataSetChanged. A null list shows no rows.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {

    private Context context;
    private List<PayChannelGroup> groups;

    public ItemListAdapter(Context context, List<PayChannelGroup> data) {
        this.context = context;
        // Not copied: the adapter shares the caller's list.
        groups = data;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PayChannelGroup getItemAt(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckRowHolder holder;
        View row;
        if (convertView == null) {
            // 没缓存的是第一次则初始化holder
            holder = new CheckRowHolder(context);
            row = holder.getRoot();
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (CheckRowHolder) row.getTag();
        }

        // Binds only positions inside the list. Each bind sets both title and check state, so a
        // recycled holder never keeps the previous group's look.
        if (groups != null && position < groups.size()) {
            PayChannelGroup group = getItemAt(position);
            holder.setTitle(group.getCode());
            holder.setChecked(group.isVisible());
        }

        return row;
    }
}
