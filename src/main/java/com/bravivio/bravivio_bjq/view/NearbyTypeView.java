/*
 * Popup-menu content offering four filters for a nearby list. A click does not start a screen. It
 * posts an Intent on the default EventBus whose "EXTRA_DO_ACTION" is "type_action" and whose
 * "type" is 1 for woman, 2 for man, 0 for all or 3 for online, and then closes the popup.
 * Subscribers recognise the event by that action extra.
 */
package com.bravivio.bravivio_bjq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.R;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ViewConstructor")
public class NearbyTypeView extends FrameLayout implements View.OnClickListener {
    private BravivioPopupMenu bravivioPopupMenu;

    public NearbyTypeView(@NonNull Context context, BravivioPopupMenu bravivioPopupMenu) {
        super(context);
        this.bravivioPopupMenu = bravivioPopupMenu;
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby_type_view, null);
        view.findViewById(R.id.ll_nearby_woman).setOnClickListener(this);
        view.findViewById(R.id.ll_nearby_man).setOnClickListener(this);
        view.findViewById(R.id.ll_nearby_all).setOnClickListener(this);
        view.findViewById(R.id.ll_nearby_online).setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_nearby_woman:
                lookNearbyInfoType(1);
                break;
            case R.id.ll_nearby_man:
                lookNearbyInfoType(2);
                break;
            case R.id.ll_nearby_all:
                lookNearbyInfoType(0);
                break;
            case R.id.ll_nearby_online:
                lookNearbyInfoType(3);
                break;
        }
    }

    /**
     * The Intent is used only as an event payload carrying the two extras. Any Intent subscriber
     * on the default bus receives it.
     */
    private void lookNearbyInfoType(int type) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DO_ACTION", "type_action");
        intent.putExtra("type", type);
        EventBus.getDefault().post(intent);
        bravivioPopupMenu.close();
    }
}
