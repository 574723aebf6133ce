/*
 * Wraps a bar view and looks its parts up by resource name on each call: left and right buttons, a
 * title and a container for extra items. Each setter returns this for chaining and does nothing
 * when its view or the root is absent. That absence is what makes EmptyNavigationBar inert.
 */
package cn.m4399.operate.helper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.helper.ResUtil;

/**
 * 导航栏：左右按钮、标题和附加项，找不到的视图直接跳过
 */
public class NavigationBar {
    private final View root;

    public NavigationBar(View root) {
        this.root = root;
    }

    private <T extends View> T find(String name) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return null != root ? (T) root.findViewById(ResUtil.getViewId(name)) : null;
    }

    public NavigationBar setLeftClickListener(View.OnClickListener listener) {
        View left = find("m4399_navigation_left");
        if (null != left) {
            left.setOnClickListener(listener);
        }
        return this;
    }

    public NavigationBar setRightClickListener(View.OnClickListener listener) {
        View right = find("m4399_navigation_right");
        if (null != right) {
            // The right button becomes visible only once a listener is set; the left one keeps its
            // layout visibility.
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(listener);
        }
        return this;
    }

    public NavigationBar setTitle(CharSequence title) {
        TextView view = find("m4399_navigation_title");
        if (null != view) {
            view.setText(title);
        }
        return this;
    }

    public NavigationBar setTitleRes(int titleRes) {
        return setTitle(ResUtil.getStringById(titleRes));
    }

    /**
     * Inflates the layout into the bar's item container, then binds each item's listener by id.
     */
    public NavigationBar addItems(int layoutId, NavigationItem... items) {
        ViewGroup container = find("m4399_navigation_items");
        if (null != container) {
            // attachToRoot true adds the inflated views to the container, so repeated calls append
            // more items.
            LayoutInflater.from(root.getContext()).inflate(layoutId, container, true);
            for (NavigationItem item : items) {
                // Ids are searched across the whole container, so when the same layout is added
                // twice, the first match wins.
                View view = container.findViewById(item.id);
                if (null != view) {
                    view.setOnClickListener(item.listener);
                }
            }
        }
        return this;
    }

    public static class NavigationItem {
        final int id;
        final View.OnClickListener listener;

        public NavigationItem(int id, View.OnClickListener listener) {
            this.id = id;
            this.listener = listener;
        }
    }

    /**
     * 无视图的导航栏，所有调用都不起作用
     */
    public static class EmptyNavigationBar extends NavigationBar {
        public EmptyNavigationBar(Context context) {
            // Passes a null root, so find always returns null; the context is not kept.
            super(null);
        }
    }
}
