/*
 * Renders plain text bubbles: every TXT-type message is accepted, regardless of action type. Body
 * text beginning with "#WEB" is shown as HTML; any other text goes through the config's URL and
 * content formatting. Padding, background and text colour mirror by send direction. A "link"
 * attribute makes the whole bubble open a browser, and otherwise the config's max-text binding
 * applies. When a chat action is present, the long-press menu gets a copy entry in first position.
 */
package com.bravivio.bravivio_bjq.render;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareTextEntity;
import com.bravivio.android.base.extend.content.TouchableMovementMethod;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import org.apache.commons.lang3.StringUtils;

public class BravivioTextMessageRender extends BravivioBaseMessageRender {

    @Override
    public boolean onChatShow(String actionType, EMMessage message) {
        return message.getType() == EMMessage.Type.TXT;
    }

    @Override
    public ShareEntity onShareToOther(String actionType, EMMessage message) {
        // Sharing passes on the raw body text; non-TXT messages fall back to the base render.
        if (message.getType() == EMMessage.Type.TXT) {
            final EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
            ShareTextEntity shareTextEntity = new ShareTextEntity();
            shareTextEntity.setText(messageBody.getMessage());
            return shareTextEntity;
        }
        return super.onShareToOther(actionType, message);
    }

    @Override
    public void onChatRender(String actionType, EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction chatAction) {
        final EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        FrameLayout flTextContainer = (FrameLayout) holder.getView(R.id.flTextContainer);
        TextView tvMessage = (TextView) holder.getView(R.id.tvMessage);
        String text = messageBody.getMessage();
        CharSequence spandString = EasemobConfig.formatTextContent(EasemobConfig.formatUrlText(Color.BLUE, text));
        // replace removes every "#WEB" in the text, not just the prefix, before parsing. For
        // example, "#WEB<b>hi</b>" shows a bold "hi".
        if (text.startsWith("#WEB")) {
            tvMessage.setText(Html.fromHtml(text.replace("#WEB", "")));
        } else {
            tvMessage.setText(spandString);
        }

        int padding = DensityUtils.dip2px(10);
        // Received bubbles get the 20dp inset on the left with the left colours; sent bubbles get
        // it on the right with the right colours. The other sides use 10dp.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            tvMessage.setPadding(DensityUtils.dip2px(20), padding, padding, padding);
            flTextContainer.setBackgroundColor(EasemobConfig.getLeftChatBackgroundColor());
            tvMessage.setTextColor(EasemobConfig.getLeftChatTextColor());
        } else {
            tvMessage.setPadding(padding, padding, DensityUtils.dip2px(20), padding);
            flTextContainer.setBackgroundColor(EasemobConfig.getRightChatBackgroundColor());
            tvMessage.setTextColor(EasemobConfig.getRightChatTextColor());
        }

        // Clears any click listener a recycled view kept from an earlier message before the link
        // check decides whether to set one.
        tvMessage.setOnClickListener(null);
        try {
            // The one-argument getStringAttribute declares HyphenateException. The catch handles
            // it the same way as an empty link, binding the max-text behaviour instead.
            String link = message.getStringAttribute("link");
            if (StringUtils.isNotEmpty(link)) {
                tvMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AIntent.startBrowser(view.getContext(), link);
                    }
                });
            } else {
                EasemobConfig.bindShowMaxText(tvMessage);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
            EasemobConfig.bindShowMaxText(tvMessage);
        }
        // Set after the listeners so that formatted spans in the text still receive touches.
        tvMessage.setMovementMethod(TouchableMovementMethod.getInstance());

        if (chatAction != null) {
            // The copy entry is inserted at index 0 and copies the raw body text, not the
            // formatted or HTML-rendered version.
            chatAction.getLongClickMenu(message.getMsgId()).addItem(0, "复制", new OnBravivioMenuClick() {
                @Override
                public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                    BaseAppUtils.copyText(view.getContext(), messageBody.getMessage());
                    Toast.makeText(view.getContext(), "复制成功！", Toast.LENGTH_LONG).show();
                }
            }).bindLongClick(tvMessage);
        }
    }

    @Override
    public int getChatLayout(String actionType, EMMessage message) {
        // Every text message uses the same layout; direction is handled only through padding and
        // colours.
        return R.layout.easemob_message_text;
    }
}
