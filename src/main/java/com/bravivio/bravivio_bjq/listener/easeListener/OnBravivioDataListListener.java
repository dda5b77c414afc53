package com.bravivio.bravivio_bjq.listener.easeListener;

import com.bravivio.android.base.views.control.BravivioViewHolder;

/**
 * 数据 ListView事件
 */
public interface OnBravivioDataListListener<T> {

    /**
     * @param t        item数据
     * @param position item索引
     * @param itemType 类型（操作不同类型的ListView 初始化不同类型的布局）
     * @param holder   the holder
     * @return the boolean
     */
    boolean onRenderView(T t, int position, int itemType, BravivioViewHolder holder);

    /**
     * 获取 Item Layout
     *
     * @param t
     * @param position
     * @param itemType
     * @return
     */
    int getItemViewLayout(T t, int position, int itemType);
}
