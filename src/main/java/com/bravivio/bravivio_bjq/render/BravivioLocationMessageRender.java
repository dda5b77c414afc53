/*
 * Renders LOCATION-type messages as an address text plus a map thumbnail, which Glide loads from
 * the message's "mapUrl" attribute. Tapping either the text or the thumbnail opens a map at the
 * body's latitude, longitude and address. Sharing is switched off for every message this render
 * handles.
 */
package com.bravivio.bravivio_bjq.render;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

public class BravivioLocationMessageRender extends BravivioBaseMessageRender {
    @Override
    public ShareEntity onShareToOther(String type, final EMMessage message) {
        // Returns an entity with doShare false instead of deferring to the base render.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setDoShare(false);
        return shareEntity;
    }

    @Override
    public boolean onChatShow(String type, EMMessage message) {
        return message.getType() == EMMessage.Type.LOCATION;
    }

    @Override
    public void onChatRender(String type, EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction action) {
        final EMLocationMessageBody messageBody = (EMLocationMessageBody) message.getBody();
        // setTextView returns the TextView, so it can be padded and given listeners.
        TextView tvMap = holder.setTextView(R.id.tvMap, messageBody.getAddress());
        // The wider 20 dp padding sits on the left for received messages and on the right for sent
        // ones.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            tvMap.setPadding(DensityUtils.dip2px(20), DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10));
        } else {
            tvMap.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(20), DensityUtils.dip2px(10));
        }
        // One listener instance is shared by both the address text and the map image.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIntent.startLocationInMap(v.getContext(), messageBody.getLatitude(), messageBody.getLongitude(), messageBody.getAddress());
            }
        };
        ImageView imgMap = holder.getView(R.id.android_base_imgMap);
            // Any exception while building or starting the load is only logged, and the click
            // listeners below are still attached.
            try {
                // Decodes in ARGB_8888, crops to fill the view, and uses the default image as
                // placeholder, error and fallback.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.android_base_default_img)
                        .centerCrop()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .error(R.drawable.android_base_default_img)
                        .fallback(R.drawable.android_base_default_img);
                Glide.with(holder.context.getApplicationContext())
                        .load(message.getStringAttribute("mapUrl", ""))
                        .apply(options)
                        .into(imgMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        tvMap.setOnClickListener(onClickListener);
        imgMap.setOnClickListener(onClickListener);
        // Both the text and the image get the message's long-click menu.
        if (action != null) {
            action.getLongClickMenu(message.getMsgId())
                    .bindLongClick(tvMap, imgMap);
        }
    }

    @Override
    public int getChatLayout(String type, EMMessage message) {
        return R.layout.easemob_message_location;
    }
}
