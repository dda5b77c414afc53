package com.bravivio.android.base.listener;

/**
 * Feeds a list grouped under letter headers: besides the pages and rows, the letter of each item.
 */
public interface OnBravivioLetterListener<T> extends OnBravivioRecyclerDataListener<T> {

    /**
     * The letter the item is filed under (A to Z; anything else goes under "#").
     */
    String getLetter(T item);
}
