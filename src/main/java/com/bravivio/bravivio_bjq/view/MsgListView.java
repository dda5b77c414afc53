/*
 * Popup-menu content that lists five categories. Tapping a row opens NvshenActivity with a "title"
 * string, read from a string resource, and an integer "type" extra, then closes the popup menu the
 * view was built with. The rows map to types as follows: ll_nanshen 0, ll_nvshen 1, ll_fuhao 2,
 * ll_meili 3, ll_renqi 4. Every row opens the same activity, which tells the lists apart only by
 * these extras.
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
import com.bravivio.bravivio_bjq.activity.msg.NvshenActivity;

public class MsgListView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Supplied by the caller and closed after each selection, so a choice dismisses the popup.
     */
    private BravivioPopupMenu bravivioPopupMenu;

    public MsgListView(@NonNull Context context, BravivioPopupMenu bravivioPopupMenu) {
        super(context);
        this.context = context;
        this.bravivioPopupMenu = bravivioPopupMenu;
        View menuView = LayoutInflater.from(context).inflate(R.layout.item_msg_list_view, null);
        // All five rows share this view as their click listener and are distinguished by id in
        // onClick.
        menuView.findViewById(R.id.ll_nvshen).setOnClickListener(this);
        menuView.findViewById(R.id.ll_nanshen).setOnClickListener(this);
        menuView.findViewById(R.id.ll_fuhao).setOnClickListener(this);
        menuView.findViewById(R.id.ll_meili).setOnClickListener(this);
        menuView.findViewById(R.id.ll_renqi).setOnClickListener(this);
        addView(menuView);
    }

    @Override
    public void onClick(View view) {
        // Any click whose id matches none of the five rows falls through and does nothing, so the
        // popup stays open.
        switch (view.getId()) {
            case R.id.ll_nvshen:
                context.startActivity(new Intent(context, NvshenActivity.class).putExtra("title", context.getResources().getString(R.string.nvShenTitle)).putExtra("type", 1));
                // Closing comes after startActivity, so the menu is dismissed only once the launch
                // has been requested.
                bravivioPopupMenu.close();
                break;
            case R.id.ll_nanshen:
                context.startActivity(new Intent(context, NvshenActivity.class).putExtra("title", context.getResources().getString(R.string.nanShenTitle)).putExtra("type", 0));
                bravivioPopupMenu.close();
                break;
            case R.id.ll_fuhao:
                context.startActivity(new Intent(context, NvshenActivity.class).putExtra("title", context.getResources().getString(R.string.fuHaoTitle)).putExtra("type", 2));
                bravivioPopupMenu.close();
                break;
            case R.id.ll_meili:
                context.startActivity(new Intent(context, NvshenActivity.class).putExtra("title", context.getResources().getString(R.string.meiLiTitle)).putExtra("type", 3));
                bravivioPopupMenu.close();
                break;
            case R.id.ll_renqi:
                context.startActivity(new Intent(context, NvshenActivity.class).putExtra("title", context.getResources().getString(R.string.renQiTitle)).putExtra("type", 4));
                bravivioPopupMenu.close();
                break;
        }
    }
}
