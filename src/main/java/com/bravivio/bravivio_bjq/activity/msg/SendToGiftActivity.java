/*
 * Shows the user's contacts and, after a confirm dialog, buys the gift given in the intent extras
 * for the tapped contact. initView reads the gift path, count, id and name, and contacts are paged
 * from EaseRequestServer.showContact. On confirm, payGift calls RequestServer.shopGift. If the
 * purchase succeeds, it posts an Intent with the gift path and a tip text, then the string
 * "finishSelectGift", on EventBus, and closes.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.view.EaseView.EaseChatListview;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 投喂礼
 */
public class SendToGiftActivity extends BaseActivity implements OnBravivioRecyclerDataListener<EContactEntity> {
    /**
     * Intent extra keys. EXTRA_GIFT_PATH is also reused as the key in the success event.
     */
    public static final String EXTRA_GIFT_PATH = "gift_path";
    public static final String EXTRA_GIFT_COUNT = "gift_count";
    public static final String EXTRA_GIFT_ID = "gift_id";
    public static final String EXTRA_GIFT_NAME = "gift_name";
    private BravivioRecyclerView<EContactEntity> recyclerView;
    /**
     * Gift image path, forwarded as received in the success event.
     */
    private String giftPaht;
    private EditText et_search;
    private int giftCount;
    private int giftId;
    private String giftName;

    @Override
    public void initView() {
        giftPaht = getIntent().getStringExtra(EXTRA_GIFT_PATH);
        // Count and id default to 0 when the extras are absent.
        giftCount = getIntent().getIntExtra(EXTRA_GIFT_COUNT, 0);
        giftId = getIntent().getIntExtra(EXTRA_GIFT_ID, 0);
        giftName = getIntent().getStringExtra(EXTRA_GIFT_NAME);
        recyclerView = getView(R.id.recyclerView);
        et_search = getView(R.id.et_search);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.selectSendTitle));
    }

    @Override
    public void initClick() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key reloads the list from page 1. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    v.getText().toString();
                    recyclerView.loadData(1);


                }
                return false;
            }
        });
    }


    @Override
    public void getData(int page, final PageDataCallBack<EContactEntity> callBack) {
        // Whatever list arrives is handed to the pager for this page.
        EaseRequestServer.showContact(page, -1, new SimpleHttpCallBack<List<EContactEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<EContactEntity> obj) {
                super.onCallBackEntity(isSuccess, message, obj);
                callBack.loadData(page, obj);
            }
        });
    }

    @Override
    public int getItemViewLayout(EContactEntity obj, int position, int viewTypeEnumOridinal) {
        return R.layout.item_contact;
    }

    @Override
    public void onRenderView(final EContactEntity obj, int position, int viewTypeEnumOridinal, BravivioViewHolder holder) {
        // Each row shows the contact's head image, with a default image as fallback, and the mark
        // name.
        holder.displayImage(R.id.cir_head, obj.getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_name, obj.getMarkName());
        holder.onClick(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase runs only after the user confirms; the negative button just
                // dismisses the dialog.
                DialogUtils.confirm(context, "赠送礼物", "是否购买礼物赠送给此人!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The tip reads as the giver's nickname + "送给" + mark name + count +
                                // "个" + gift name, e.g. "A送给B3个花".
                                payGift(obj.getsUserId(), BJQApplication.getInstance().getUserInfo().getUserNickName() + "送给" + obj.getMarkName() + giftCount + "个" + giftName);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }

                );
            }
        });

    }

    /**
     * Shows a progress dialog, hides it when the reply arrives, and toasts the server message on
     * both outcomes.
     */
    private void payGift(int sUserId, final String msgContent) {
        showProgress("赠送礼物……");
        RequestServer.shopGift(giftId, giftCount, -1, sUserId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String message, Object obj) {
                super.onCallBack(isSuccess, message, obj);
                hideProgress();
                toast(message);
                if (isSuccess) {

                    Intent intent = new Intent();
                    // The "send_gift" action tag lets the receiver of this Intent tell it apart
                    // from other posted Intents. The tip text goes under the EaseChatListview key.
                    intent.putExtra("EXTRA_DO_ACTION", "send_gift");
                    intent.putExtra(EXTRA_GIFT_PATH, giftPaht);
                    intent.putExtra(EaseChatListview.EXTRA_SEND_GROUP_GIFT_TIPMESSAGE, msgContent);
                    EventBus.getDefault().post(intent);
                    // A second, plain-string event posted after the Intent.
                    EventBus.getDefault().post("finishSelectGift");
                    finish();
                }
            }
        });


    }


    @Override
    public int getLayoutResId() {
        // Layout with the search box and the contact list.
        return R.layout.activity_send_gift;
    }
}
