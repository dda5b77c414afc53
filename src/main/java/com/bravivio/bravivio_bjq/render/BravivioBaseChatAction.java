/*
 * Base for the chat screen's hooks passed to message renderers: it gives the bubble's maximum
 * width as the full screen width in pixels, holds a forward-click callback and asks each subclass
 * for the long-press menu for an action.
 */
package com.bravivio.bravivio_bjq.render;

import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;

public abstract class BravivioBaseChatAction {


    public int getMaxWidth() {
        return (int) DensityUtils.getWidthInPx();
    }

    private OnBravivioMenuClick onForwardClick;

    public OnBravivioMenuClick getOnForwardClick() {
        return onForwardClick;
    }

    public void setOnForwardClick(OnBravivioMenuClick onForwardClick) {
        this.onForwardClick = onForwardClick;
    }

    public boolean removeMessage(String msgId) {
        return false;
    }

    public abstract BravivioPopupMenu getLongClickMenu(String action);
}
