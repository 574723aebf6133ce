/*
 * Binds a list to an AbsListView with the view-holder pattern. Each new row is inflated from one
 * layout, gets a fresh holder built through its no-arg constructor, and keeps that holder as the
 * view tag. Recycled rows reuse their holder and only rebind data. Row ids are simply positions.
 */
package cn.m4399.operate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Adapter whose rows are inflated from one layout and filled by an ItemHolder, built reflectively
 * (a private nested holder class too).
 */
public class HolderAdapter<T> extends BaseAdapter {
    private final AbsListView listView;
    private final List<T> items;
    /**
     * Needs a no-arg constructor of any access level; otherwise getView throws
     * IllegalStateException.
     */
    private final Class<? extends ItemHolder<T>> holderClass;
    private final int layoutId;

    public HolderAdapter(AbsListView listView, List<T> items,
                         Class<? extends ItemHolder<T>> holderClass, int layoutId) {
        this.listView = listView;
        this.items = items;
        this.holderClass = holderClass;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder<T> holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(listView.getContext()).inflate(layoutId, parent, false);
            try {
                Constructor<? extends ItemHolder<T>> c = holderClass.getDeclaredConstructor();
                // setAccessible lets a private constructor or a private nested class be
                // instantiated.
                c.setAccessible(true);
                holder = c.newInstance();
            } catch (Exception e) {
                // Wraps any reflection failure as unchecked, since getView cannot throw checked
                // exceptions.
                throw new IllegalStateException(e);
            }
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, so the cast holds for
            // rows this adapter created.
            holder = (ItemHolder<T>) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so bind must overwrite every view it touches.
        holder.bind(position, getItem(position));
        return convertView;
    }
}
