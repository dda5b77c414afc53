package com.bravivio.android.base.listener;

import java.util.List;

/**
 * Where a list's data source hands over a page.
 */
public interface PageDataCallBack<T> {

    /**
     * The rows of a page; page 1 replaces what the list shows.
     */
    void loadData(int page, List<T> data);

    /**
     * @param isLastPage no page follows this one
     */
    void loadData(int page, List<T> data, boolean isLastPage);

    /**
     * No more data: the list stops asking.
     */
    void loadDone();
}
