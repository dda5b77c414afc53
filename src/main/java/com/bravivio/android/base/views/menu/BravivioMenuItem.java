package com.bravivio.android.base.views.menu;

/**
 * An entry of a BravivioPopupMenu.
 */
public class BravivioMenuItem {

    private final String title;

    /**
     * Each text row gets a new item, so two rows with the same title still give different items.
     */
    public BravivioMenuItem(String title) {
        this.title = title;
    }
}
