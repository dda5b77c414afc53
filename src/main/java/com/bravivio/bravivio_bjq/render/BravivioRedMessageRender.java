/*
 * Renders red-packet chat bubbles and the notices posted when a packet is claimed. The packet data
 * is JSON text in the message body, and it is parsed into a RedEntity on every call. A packet
 * bubble first draws itself from a cached "redState" attribute. While that state is still 0, it
 * asks the server for the live state and writes the answer back into the stored message, so later
 * binds can skip the request. A tap starts one of three claim flows, and each successful claim
 * sends a "CHAT_ACTION_RED_TAKE" message into the same conversation, which this class then renders
 * as a linked notice.
 */
package com.bravivio.bravivio_bjq.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.extend.content.TouchableMovementMethod;
import com.bravivio.android.base.listener.OnBravivioRedTakeListener;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.EasemobMessage;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EConversationEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;
import com.bravivio.bravivio_bjq.view.EaseView.EaseChatListview;
import com.bravivio.bravivio_bjq.view.VipRedPackerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BravivioRedMessageRender extends BravivioBaseMessageRender {

    @Override
    public ShareEntity onShareToOther(String actionType, final EMMessage message) {
        // Both action types this render accepts return an entity with doShare set to false, so
        // packets and claim notices are declined for sharing.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setDoShare(false);

        return shareEntity;
    }

    @Override
    public boolean onChatShow(String actionType, EMMessage message) {
        boolean show = false;
        // Only the packet and claim action types are accepted here; any other action type returns
        // false and is left to other renders.
        if (actionType.equals("CHAT_ACTION_RED") ||
                actionType.equals("CHAT_ACTION_RED_TAKE"))
            show = true;
        return show;
    }

    @Override
    public CharSequence onMessageTipRender(Context context, String actionType, EMMessage message) {
        if (actionType.equals("CHAT_ACTION_RED")) {
            // The list tip is the app name plus a fixed packet label in brackets, followed by the
            // packet title from the parsed payload.
            RedEntity redEntity = RedEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            return "[" + BaseAppUtils.getApplicationName(context) + "红包]" + redEntity.getRedTitle();
        } else if (actionType.equals("CHAT_ACTION_RED_TAKE")) {
            RedEntity redEntity = RedEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            String tip = "";
            // A sent claim notice means the current user claimed it. A received one names the
            // claimer and the owner, switching to "your packet" wording when the owner code equals
            // the logged-in user.
            if (message.direct() == EMMessage.Direct.SEND) {
                tip = "你领取了" + redEntity.getUserNickName() + "的红包";
            } else {
                tip = redEntity.getTakeUserNickName() + "领取了" + redEntity.getUserNickName() + "的红包";
                if (redEntity.getUserCode().equals(EMClient.getInstance().getCurrentUser())) {
                    tip = redEntity.getTakeUserNickName() + "领取了你的红包";
                }
            }
            return "[" + tip + "]";
        }
        return super.onMessageTipRender(context, actionType, message);
    }

    @Override
    public int getChatLayout(String actionType, EMMessage message) {
        // Claim notices use their own layout; every other action type, including ones onChatShow
        // rejects, gets the packet bubble layout.
        if (actionType.equals("CHAT_ACTION_RED_TAKE"))
            return R.layout.easemob_message_red_take;
        else
            return R.layout.easemob_message_red;
    }

    @Override
    public void onChatRender(String actionType, final EMMessage message, final BravivioViewHolder holder, BravivioBaseChatAction chatAction) {
        if (actionType.equals("CHAT_ACTION_RED")) {
            final RedEntity redEntity = RedEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            final View llRedContainer = (View) holder.getView(R.id.android_base_llRedContainer);
            // A missing attribute defaults to 0, so a fresh message counts as open until a server
            // check stores another value; any non-zero value disables the container.
            int redState = message.getIntAttribute("redState", 0);
            llRedContainer.setEnabled(redState == 0);
            holder.setTextView(R.id.tvContent, redEntity.getRedTitle());
            holder.setTextView(R.id.tvAppTip, BaseAppUtils.getApplicationName(holder.context) + "红包");
            // The listener captures the redState read at bind time, so a later server update
            // changes the enabled flag but not the branch a tap takes.
            holder.onClick(R.id.llTop, new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The claim path depends on the payload: a non-empty justUserCode marks a
                    // targeted packet; otherwise a non-empty redAnswer marks a password packet;
                    // otherwise it is an ordinary packet.
                    if (StringUtils.isNotEmpty(redEntity.getJustUserCode())) {
                        //定向红包
                        if (redState == 0) {
                            // An open targeted packet shows the popup from showZDRed instead of
                            // going straight to the packet screen.
                            showZDRed(view.getContext(),redEntity,message);
                        } else {
                            // A targeted packet that is no longer open goes to the packet screen,
                            // with the group flag set from the message's chat type.
                            AIntent.startRedInfo(redEntity.getRedId(), message.getChatType() == EMMessage.ChatType.GroupChat, new OnBravivioRedTakeListener() {
                                @Override
                                public void takeSuccess(RedEntity redEntity) {
                                    // Each claim path sends the same notice: the "tipChat" flag
                                    // plus the claimed entity, addressed to the conversation id
                                    // derived from the original message.
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("tipChat", true);
                                    String conversionId = EConversationEntity.getConversionId(message);
                                    EasemobMessage.sendOtherMessage(message.getChatType(), conversionId
                                            , "CHAT_ACTION_RED_TAKE", redEntity, map);
                                }
                            });
                        }
                    } else {
                        if (StringUtils.isNotEmpty(redEntity.getRedAnswer())) {
                            //口令红包
                            DialogUtils.prompt(view.getContext(), "请输入口令", "口令红包", new DialogUtils.OnPromptCallBack() {
                                @Override
                                public void promptResult(boolean flag, String value) {
                                    if (flag) {
                                        // The prompt returns flag false on cancel, and then
                                        // nothing happens. An exact, case-sensitive match opens
                                        // the packet screen, and any other input only shows a
                                        // toast.
                                        if (redEntity.getRedAnswer().equals(value)) {
                                            AIntent.startRedInfo(redEntity.getRedId(), message.getChatType() == EMMessage.ChatType.GroupChat, new OnBravivioRedTakeListener() {
                                                @Override
                                                public void takeSuccess(RedEntity redEntity) {
                                                    Map<String, Object> map = new HashMap<>();
                                                    map.put("tipChat", true);
                                                    String conversionId = EConversationEntity.getConversionId(message);
                                                    EasemobMessage.sendOtherMessage(message.getChatType(), conversionId
                                                            , "CHAT_ACTION_RED_TAKE", redEntity, map);
                                                }
                                            });
                                        } else {
                                            // The toast uses the shared config context, not the
                                            // tapped view's context.
                                            ToastUtil.showLongToast(EasemobConfig.context, "口令不正确");
                                        }
                                    }
                                }
                            });
                        } else {
                            AIntent.startRedInfo(redEntity.getRedId(), message.getChatType() == EMMessage.ChatType.GroupChat, new OnBravivioRedTakeListener() {
                                @Override
                                public void takeSuccess(RedEntity redEntity) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("tipChat", true);
                                    String conversionId = EConversationEntity.getConversionId(message);
                                    EasemobMessage.sendOtherMessage(message.getChatType(), conversionId
                                            , "CHAT_ACTION_RED_TAKE", redEntity, map);
                                }
                            });
                        }
                    }
                }
            });
            TextView tvRedState = (TextView) holder.getView(R.id.android_base_tvRedState);
            // The first bind stores the layout's original state label in a view tag, so a recycled
            // view that showed a closed label can be reset when it later binds an open packet.
            if (tvRedState.getTag(R.id.android_base_tvRedState) == null) {
                tvRedState.setTag(R.id.android_base_tvRedState, tvRedState.getText());
            }
            if (redState != 0) {
                // A closed packet shows the state string saved from the server check, or a fixed
                // expired label if none was stored.
                tvRedState.setText(message.getStringAttribute("redStateStr", "红包已过期"));
            } else {
                tvRedState.setText((CharSequence) tvRedState.getTag(R.id.android_base_tvRedState));
            }
            ImageView imgRedState = (ImageView) holder.getView(R.id.android_base_imgRedState);
            // A closed packet gets the opened image at half alpha; an open one gets the closed
            // image at full alpha. Both branches are set so recycled views never keep the other
            // look.
            if (redState != 0) {
                imgRedState.setImageResource(R.drawable.android_base_easemob_red_open);
                imgRedState.setAlpha(0.5f);
            } else {
                imgRedState.setImageResource(R.drawable.android_base_easemob_red_close);
                imgRedState.setAlpha(1f);
            }

            LinearLayout llTop = (LinearLayout) holder.getView(R.id.llTop);
            LinearLayout llBottom = (LinearLayout) holder.getView(R.id.llBottom);
            // The padding mirrors by direction: the 20dp inset is on the right for sent bubbles
            // and on the left for received ones. Top and bottom use 10dp and 5dp respectively.
            if (message.direct() == EMMessage.Direct.SEND) {
                llTop.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(20), DensityUtils.dip2px(10));
                llBottom.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(5), DensityUtils.dip2px(20), DensityUtils.dip2px(5));
            } else {
                llTop.setPadding(DensityUtils.dip2px(20), DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10));
                llBottom.setPadding(DensityUtils.dip2px(20), DensityUtils.dip2px(5), DensityUtils.dip2px(10), DensityUtils.dip2px(5));
            }
            if (chatAction != null) {
                // The long-press menu is bound to both halves of the bubble, and only when a chat
                // action is supplied.
                chatAction.getLongClickMenu(message.getMsgId()).bindLongClick(llBottom, llTop);
            }

            if (redState == 0) {
                // The server is asked only while the cached state is 0. When the call succeeds,
                // the result is written into the message attributes and persisted through
                // updateMessage, so once a non-zero state arrives, later binds skip the request. A
                // failed call changes nothing.
                EaseRequestServer.checkRedState(redEntity.getRedId(), new SimpleHttpCallBack<Integer>() {
                    @Override
                    public void onCallBackEntity(boolean flag, String stateStr, Integer redState) {
                        super.onCallBackEntity(flag, stateStr, redState);
                        if (flag) {
                            llRedContainer.setEnabled(redState == 0);
                            message.setAttribute("redState", redState);
                            message.setAttribute("redStateStr", stateStr);
                            EMClient.getInstance().chatManager().updateMessage(message);
                            // Only non-zero states replace the label; a result of 0 keeps the text
                            // set during the bind.
                            if (redState != 0) {
                                tvRedState.setText(stateStr);
                            }
                            if (redState != 0) {
                                imgRedState.setImageResource(R.drawable.android_base_easemob_red_open);
                                imgRedState.setAlpha(0.5f);
                            } else {
                                imgRedState.setImageResource(R.drawable.android_base_easemob_red_close);
                                imgRedState.setAlpha(1f);
                            }
                        }
                    }
                });
            }
        } else if (actionType.equals("CHAT_ACTION_RED_TAKE")) {
            // The wording follows the same direction and owner rules as onMessageTipRender.
            RedEntity redEntity = RedEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            String tip = "";
            if (message.direct() == EMMessage.Direct.SEND) {
                tip = "你领取了" + redEntity.getUserNickName() + "的红包";
            } else {
                tip = redEntity.getTakeUserNickName() + "领取了" + redEntity.getUserNickName() + "的红包";
                if (redEntity.getUserCode().equals(EMClient.getInstance().getCurrentUser())) {
                    tip = redEntity.getTakeUserNickName() + "领取了你的红包";
                }
            }
            TextView tv = (TextView) holder.getView(R.id.android_base_tvRedTip);
            // The touchable movement method lets the link span below receive taps inside the
            // TextView.
            tv.setMovementMethod(TouchableMovementMethod.getInstance());
            LinkBuilder linkBuilder = LinkBuilder.from(holder.context, tip);
            // Only the packet word in the tip becomes a link. It is orange and not underlined, and
            // tapping it opens the packet screen with just the packet id and no claim callback.
            linkBuilder.addLink(new Link("红包")
                    .setTextColor(Color.parseColor("#e89f0f"))
                    .setUnderlined(false)
                    .setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String s) {
                            AIntent.startRedInfo(redEntity.getRedId());
                        }
                    }));
            tv.setText(linkBuilder.build());
        }
    }

    /**
     * Targeted packets open a VipRedPackerView, given the packet, the message and the popup
     * itself, in a popup shown centred over a mask.
     */
    private void showZDRed(Context mContext, RedEntity redEntity, EMMessage message) {
        BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(mContext);
        VipRedPackerView vipRedPackerView = new VipRedPackerView(mContext,redEntity,message,bravivioPopupMenu);
        bravivioPopupMenu.addItem(vipRedPackerView).showFromCenterMask();

    }
}
