package com.norvero.show.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

/**
 * A list adapter whose rows are one layout filled by a ViewHolder. The constructor attaches the
 * adapter to the given AdapterView, so callers never call setAdapter themselves.
 */
public abstract class SimpleAdapter<T> extends BaseAdapter {

    protected Context context;

    private int layoutRes;

    private List<T> list;

    public SimpleAdapter(AdapterView adapterView, int layoutRes) {
        this.context = adapterView.getContext();
        this.layoutRes = layoutRes;
        adapterView.setAdapter(this);
    }

    /**
     * The list is kept as given, not copied, so later changes to it show after
     * notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public abstract ViewHolder<T> getViewHolder();

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null) {
            // A new row: inflate, bind the holder's views and run its one-time hook. The holder
            // travels with the row as its tag so a recycled row reuses it.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = getViewHolder();
            ButterKnife.bind(holder, convertView);
            holder.root = convertView;
            holder.afterViewBind();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder<T>) convertView.getTag();
        }
        holder.data = getItem(position);
        holder.position = position;
        holder.afterDataBind();
        return convertView;
    }
}
