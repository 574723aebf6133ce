/*
 * Holder contract: bindViews runs once per inflated row, and bind runs on every display of that
 * row.
 */
package cn.m4399.operate;

import android.view.View;

/**
 * 列表项视图持有者，由 HolderAdapter 反射创建
 */
public abstract class ItemHolder<T> {
    protected abstract void bindViews(View rootView);

    protected abstract void bind(int position, T model);
}
