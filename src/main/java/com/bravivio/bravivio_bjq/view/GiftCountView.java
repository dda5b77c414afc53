/*
 * A popup-menu body with six rows, each standing for a fixed gift count. Tapping a row posts an
 * Intent on the default EventBus and then closes the menu given to the constructor. The Intent's
 * "EXTRA_DO_ACTION" extra is "selectAction" and its "giftCount" extra holds the count. Subscribers
 * therefore receive the choice as an Intent event and tell it apart by that action extra.
 */
package com.bravivio.bravivio_bjq.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.R;

import org.greenrobot.eventbus.EventBus;

public class GiftCountView extends FrameLayout implements View.OnClickListener{
    private Context context;
    /**
     * The menu passed in at construction, held only so that a selection can close it.
     */
    private BravivioPopupMenu bravivioPopupMenu;
    public GiftCountView(@NonNull Context context, BravivioPopupMenu bravivioPopupMenu) {
        super(context);
        this.context = context;
        this.bravivioPopupMenu = bravivioPopupMenu;
        initView(context);
    }

    private void initView(Context context){
        View giftView = LayoutInflater.from(context).inflate(R.layout.item_select_gift_count, null);
        giftView.findViewById(R.id.ll_item1).setOnClickListener(this);
        giftView.findViewById(R.id.ll_item2).setOnClickListener(this);
        giftView.findViewById(R.id.ll_item3).setOnClickListener(this);
        giftView.findViewById(R.id.ll_item4).setOnClickListener(this);
        giftView.findViewById(R.id.ll_item5).setOnClickListener(this);
        giftView.findViewById(R.id.ll_item6).setOnClickListener(this);
        addView(giftView);
    }

    @Override
    public void onClick(View view) {
        // Maps row ids to counts, from ll_item1 giving 1314 down to ll_item6 giving 1; taps on any
        // other view do nothing.
        switch (view.getId()){
            case R.id.ll_item1:
                selectCount(1314);
                break;
            case R.id.ll_item2:
                selectCount(520);
                break;
            case R.id.ll_item3:
                selectCount(188);
                break;
            case R.id.ll_item4:
                selectCount(30);
                break;
            case R.id.ll_item5:
                selectCount(10);
                break;
            case R.id.ll_item6:
                selectCount(1);
                break;

        }
    }

    /**
     * The type parameter carries the count itself, and the event is posted before the menu is
     * closed.
     */
    private void selectCount(int type) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DO_ACTION", "selectAction");
        intent.putExtra("giftCount", type);
        EventBus.getDefault().post(intent);
        bravivioPopupMenu.close();
    }
}
