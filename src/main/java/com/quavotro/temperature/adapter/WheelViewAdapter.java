package com.quavotro.temperature.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 数据提供adapter，用于为wheelview提供数据（每个值的文字等）
 *
 */
public interface WheelViewAdapter {

    /**
     * 获取条目的数量
     * <p>@return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 设置wheel items的view对象
     * <p>@param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel items view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 设置上方或者下方空白的条目view
     * <p>@param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个数据观察者
     * <p>@param observer the observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册数据观察者
     * <p>@param observer the observer to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
