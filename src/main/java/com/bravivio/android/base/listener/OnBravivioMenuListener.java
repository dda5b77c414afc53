package com.bravivio.android.base.listener;

import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;

/**
 * Follows a popup menu as it shows, closes and has its items tapped.
 */
public interface OnBravivioMenuListener {

    /**
     * Called around showing the menu: once before it appears and once after.
     */
    void onBeforeShow(BravivioPopupMenu menu);

    void onAfterShow(BravivioPopupMenu menu);

    /**
     * The menu is about to close through close().
     */
    void onBeforeClose(BravivioPopupMenu menu);

    /**
     * The menu has closed, however it was closed.
     */
    void close(BravivioPopupMenu menu);

    /**
     * Gets the item that was tapped.
     */
    void onItemClick(BravivioMenuItem item);
}
