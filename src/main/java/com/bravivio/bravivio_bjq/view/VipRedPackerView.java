/*
 * Popup view for a red packet. It shows the name, avatar and sender nickname taken from a
 * RedEntity. Tapping the avatar acts only when the packet's user code equals the logged-in user's
 * code. It then opens the packet details through AIntent.startRedInfo. When the take succeeds, the
 * popup closes and a CHAT_ACTION_RED_TAKE message with a "tipChat" flag goes to the conversation
 * of the original message.
 */
package com.bravivio.bravivio_bjq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.listener.OnBravivioRedTakeListener;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.EasemobMessage;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EConversationEntity;
import com.bravivio.bravivio_bjq.view.EaseView.EaseChatListview;
import com.hyphenate.chat.EMMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class VipRedPackerView extends FrameLayout  {
    /**
     * These fields are copied from the RedEntity so the click handler can use them later. With a
     * null entity they keep their defaults, and userCode stays null.
     */
    private int redId;
    private String userHeadImgUrl;
    private String userCode;
    private String userNickName;
    public VipRedPackerView(@NonNull Context context, RedEntity redEntity, final EMMessage emMessage, final BravivioPopupMenu bravivioPopupMenu) {
        super(context);
        // Inflating with this view as the root attaches the layout directly, so no separate
        // addView is needed.
        View redView = LayoutInflater.from(context).inflate(R.layout.item_vip_red_pack, this);
        TextView tv_name = redView.findViewById(R.id.tv_name);
        TextView tv_from_name = redView.findViewById(R.id.tv_from_name);
        CircleImageView cir_head = redView.findViewById(R.id.cir_head);
        if (redEntity != null) {
            userNickName = redEntity.getJustUserName();
            // The avatar address is built by putting a fixed server base in front of the relative
            // path from the entity.
            userHeadImgUrl = "http://203.0.113.10/app/" + redEntity.getJustUserHeadImg();
            userCode = redEntity.getJustUserCode();
            redId = redEntity.getRedId();
            tv_name.setText(userNickName);
            tv_from_name.setText(String.valueOf("来自" + redEntity.getUserNickName()));
            ImageUtils.displayImage(cir_head, userHeadImgUrl, R.mipmap.icon_headdefault_me);
        }
        cir_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 领取
                if (userCode != null && userCode.equals(BJQApplication.getInstance().getUserInfo().getUserCode())) {
                    // The group flag is true only when the original message came from a group
                    // chat.
                    AIntent.startRedInfo(redId, emMessage.getChatType() == EMMessage.ChatType.GroupChat, new OnBravivioRedTakeListener() {
                        @Override
                        public void takeSuccess(RedEntity redEntity) {
                            bravivioPopupMenu.close();
                            Map<String, Object> ext = new HashMap<>();
                            ext.put("tipChat", true);
                            // The conversation id is derived from the original message, so the
                            // take notice goes back to the chat that held the packet.
                            String conversionId = EConversationEntity.getConversionId(emMessage);
                            EasemobMessage.sendOtherMessage( emMessage.getChatType(),conversionId, "CHAT_ACTION_RED_TAKE", redEntity, ext);
                        }
                    });
                }
            }
        });
    }
}
