package com.bravivio.android.base.listener;

import java.util.List;

/**
 * Where a list's data source hands over a page.
 */
public interface PageDataCallBack<T> {

    /**
     * The rows of a page; page 1 replaces what the list shows. An empty page is the last one.
     */
    void loadData(int page, List<T> data);

    /**
     * @param isLastPage no page follows this one
     */
    void loadData(int page, List<T> data, boolean isLastPage);

    /**
     * All the data at once: it replaces the rows.
     *
     * @param isLastPage no page follows this one
     */
    void loadData(List<T> data, boolean isLastPage);

    /**
     * All the data at once, with no page after it.
     */
    void loadData(List<T> data);

    /**
     * No more data: the list stops asking. As the answer to page 1 it empties the list.
     */
    void loadDone();

    /**
     * Inserts the rows at that index of the data; rows already in the list are left out.
     *
     * @return true when at least one row was inserted
     */
    boolean appendData(List<T> data, int position);

    /**
     * Inserts one row at that index of the data, unless the list already holds it.
     *
     * @return true when the row was inserted
     */
    boolean appendData(T item, int position);
}
