package com.bravivio.android.base.listener;

import com.bravivio.android.base.views.control.BravivioViewHolder;

/**
 * Feeds a list: its pages of data, the layout of each row and the binding of a row.
 */
public interface OnBravivioRecyclerDataListener<T> {

    /**
     * Answer through callBack, at once or later. Page 1 replaces the rows shown.
     */
    void getData(int page, PageDataCallBack<T> callBack);

    int getItemViewLayout(T item, int position, int viewType);

    void onRenderView(T item, int position, int viewType, BravivioViewHolder holder);
}
