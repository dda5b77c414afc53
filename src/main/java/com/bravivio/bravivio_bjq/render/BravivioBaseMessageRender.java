/*
 * Picks and drives message renderers for a chat list. Renderer classes come from
 * EasemobConfig.getMessageRenders(), and each static entry point walks that list from the last
 * index down. It makes a fresh instance at each step and stops at the first renderer whose
 * onChatShow accepts the message's "action" attribute. The same walk gives a view-type key, an
 * inflated and bound view, or a share entity; conversation-list preview text instead takes the
 * first non-null tip. Image and video messages kept in the shared static images list feed the
 * full-screen viewer that seeImage opens.
 */
package com.bravivio.bravivio_bjq.render;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.activity.image.BravivioShowImageActivity;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMImageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMVideoEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.OnBravivioMessageLoadListener;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BravivioBaseMessageRender {
    /**
     * doRender sets this on each fresh instance before onChatRender. It may be null, and the load
     * helpers below allow for that.
     */
    protected OnBravivioMessageLoadListener onBravivioChatLoadListener;

    //        消息类型根据位置获取对应的类型
    public static int checkRenderType(int pos, EMMessage emMessage) {
        try {
            // An index below 0 means no renderer accepted the action, and the alert then names the
            // action, or "none" when the attribute is missing.
            if (pos >= EasemobConfig.getMessageRenders().size() || pos < 0) {
                AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
                return -1;
            }
            // newInstance needs each registered renderer class to have an accessible no-argument
            // constructor; if it fails, the catch below handles it.
            BravivioBaseMessageRender chat = EasemobConfig.getMessageRenders().get(pos).newInstance();
            if (chat.onChatShow(emMessage.getStringAttribute("action", "none"), emMessage)) {
                // The key joins the renderer class name and the message direction, so one renderer
                // gets separate view types for sent and received messages. For example, the call
                // renderer yields the hash of "BravivioCallMessageRender" followed by the
                // direction's name.
                return (chat.getClass().getSimpleName() + emMessage.direct().toString()).hashCode();
            }
            // Recursing toward index 0 gives renderers registered later priority over earlier
            // ones; started from the same index as doRender, it reaches the same renderer.
            return checkRenderType(pos - 1, emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs at every level of the recursion, once for each renderer tried.
            System.gc();
        }
        // Every path inside the try returns, so this point is reached only after an exception was
        // caught.
        AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
        return -1;
    }

    /**
     * The tip search calls this form that takes a context. By default it ignores the context and
     * hands off to the two-argument form, so a subclass may override either one.
     */
    public CharSequence onMessageTipRender(Context context, String action, EMMessage messageEntity) {
        return onMessageTipRender(action, messageEntity);
    }

    /**
     * A null result means this renderer has no preview text, and doMessageTipRender then moves to
     * the next lower renderer.
     */
    public CharSequence onMessageTipRender(String action, EMMessage messageEntity) {
        return null;
    }

    public OnBravivioMessageLoadListener getOnBravivioChatLoadListener() {
        return onBravivioChatLoadListener;
    }

    public void setOnBravivioChatLoadListener(OnBravivioMessageLoadListener onBravivioChatLoadListener) {
        this.onBravivioChatLoadListener = onBravivioChatLoadListener;
    }

    //    加载开始
    protected void startLoad(String msgId) {
        // The listener is optional, so each load helper does nothing when doRender was given no
        // listener.
        if (onBravivioChatLoadListener != null) {
            onBravivioChatLoadListener.onStartLoad(msgId);
        }
    }

    protected void onLoadDone(String msgId) {
        if (onBravivioChatLoadListener != null) {
            onBravivioChatLoadListener.onLoadDone(msgId);
        }
    }

    protected void onLoadFail(String msgId) {
        if (onBravivioChatLoadListener != null) {
            onBravivioChatLoadListener.onLoadFail(msgId);
        }
    }

    /**
     * All renderer instances share this list, and it keeps its entries until clearImageUrlCache
     * runs. seeImage reads it as the gallery source and skips repeated entries.
     */
    protected static List<EMMessage> images = new ArrayList<>();

//    查看图片
    protected void seeImage(Context context, String msgId) {
        // This stays empty when msgId is not among the collected messages.
        String firstPath = "";
        // Sorting the shared list in place makes the gallery pages follow send time, whatever
        // order the messages were added in.
        sortMessage(images);
        List<String> stringUrls = new ArrayList<>();
        List<String> stringThumbUrls = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        // The same message can be in the list more than once, so only its first occurrence by
        // msgId becomes a page.
        Set<String> loaded = new HashSet<>();
        for (EMMessage message : images) {
            if (!loaded.contains(message.getMsgId())) {
                loaded.add(message.getMsgId());
            } else {
                continue;
            }
            // Messages whose action is neither image nor video add no page. The three lists stay
            // aligned by index because each accepted message adds exactly one entry to each of
            // them.
            String action = message.getStringAttribute("action", "NONE");
            if (action.equals("image")) {
                EMImageMessageBody messageBody = null;
                if (message.getType() == EMMessage.Type.IMAGE) {
                    messageBody = (EMImageMessageBody) message.getBody();
                } else {
//                   将文本解析为图片实体
                    EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                    EMessageEntity msgEntity = EMessageEntity.objectFromData(textMessageBody.getMessage());
                    messageBody = (EMImageMessageBody) msgEntity.checkEMMessageBody();
                }
                String imageUrl = EMImageEntity.checkImageUrl(messageBody);
                String thumbUrl = EMImageEntity.checkImageThumbUrl(messageBody);
                stringUrls.add(imageUrl);
                stringThumbUrls.add(thumbUrl);
                fileNames.add(messageBody.getFileName());
                // The tapped message's address is recorded so the viewer opens on that page.
                if (message.getMsgId().equals(msgId)) {
                    firstPath = imageUrl;
                }
            } else if (action.equals("video")) {
                EMVideoMessageBody messageBody = null;
                if (message.getType() == EMMessage.Type.VIDEO) {
                    messageBody = (EMVideoMessageBody) message.getBody();
                } else {
//                   将文本解析为视频实体
                    EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                    EMessageEntity msgEntity = EMessageEntity.objectFromData(textMessageBody.getMessage());
                    messageBody = (EMVideoMessageBody) msgEntity.checkEMMessageBody();
                }
                String videoUrl = EMVideoEntity.checkVideoUrl(messageBody);
                String thumbUrl = EMVideoEntity.checkVideoThumbUrl(messageBody);
                // The viewer is handed the original video address, the same as firstPath.
                stringUrls.add(videoUrl);
                stringThumbUrls.add(thumbUrl);
                // Video file names get an .mp4 suffix when it is missing: "clip" becomes
                // "clip.mp4", while "a.mp4" stays as it is.
                if (messageBody.getFileName().endsWith(".mp4")) {
                    fileNames.add(messageBody.getFileName());
                } else {
                    fileNames.add(messageBody.getFileName() + ".mp4");
                }
                Log.e("IsVideo", "seeImage: "+ fileNames.get(0).toString());
                Log.e("IsVideo", "videoUrl: "+ videoUrl);
                if (message.getMsgId().equals(msgId)) {
                    firstPath = videoUrl;
                }
            }
        }

        // The viewer receives three parallel arrays plus the tapped message's path, which is empty
        // if that message was not found.
        Intent intent = new Intent(context, BravivioShowImageActivity.class);
        intent.putExtra(BravivioShowImageActivity.EXTRA_THUMB_IMAGES_PATH, stringThumbUrls.toArray(new String[0]));
        intent.putExtra(BravivioShowImageActivity.EXTRA_IMAGES_PATH, stringUrls.toArray(new String[0]));
        intent.putExtra(BravivioShowImageActivity.EXTRA_FILE_NAME, fileNames.toArray(new String[0]));
        intent.putExtra(BravivioShowImageActivity.EXTRA_FIRST_PATH, firstPath);
        context.startActivity(intent);
    }

    /**
     * Messages with equal times compare as equal, so the stable sort keeps their existing order.
     */
    public void sortMessage(List<EMMessage> messages) {
//        按时间排序,从小到大排序
        Collections.sort(messages, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage o1, EMMessage o2) {
                // Long.compare avoids the overflow that casting the difference of two millisecond
                // timestamps to int could cause.
                return Long.compare(o1.getMsgTime(), o2.getMsgTime());
            }
        });
    }

    //    响应是否需要渲染
    public abstract boolean onChatShow(String action, EMMessage messageEntity);

    /**
     * Returning 0 or -1 makes the inflating doRender alert and return null, without trying another
     * renderer.
     */
    public abstract int getChatLayout(String action, EMMessage messageEntity);

    /**
     * doShareToOther stops at the first renderer that accepts the message, so null here means
     * nothing is shared, even if a lower renderer could share it.
     */
    public ShareEntity onShareToOther(String action, EMMessage messageEntity) {
        return null;
    }

    // 渲染layout
    public abstract void onChatRender(String action, EMMessage messageEntity, BravivioViewHolder holder, BravivioBaseChatAction baseChatAction);

    /**
     * The search starts from the last registered renderer, with no listener, view holder, adapter
     * or chat action.
     */
    public static View doRender(Context context, EMMessage emMessage) {
        return doRender(context, EasemobConfig.getMessageRenders().size() - 1, emMessage, null, null, null, null);
    }

    public static View doRender(Context context, EMMessage emMessage, BravivioBaseChatAction baseChatAction) {
        return doRender(context, EasemobConfig.getMessageRenders().size() - 1, emMessage, null, null, null, baseChatAction);
    }

//    从后向前寻找渲染器，设置预渲染view
    public static View doRender(Context context, int pos, EMMessage emMessage, OnBravivioMessageLoadListener onBravivioChatLoadListener, RecyclerView.ViewHolder superHolder, RecyclerView.Adapter adapter, BravivioBaseChatAction bravivioBaseChatAction, View view) {
        // This overload binds into the caller's existing view instead of inflating one, and never
        // calls getChatLayout.
        try {
            if (pos >= EasemobConfig.getMessageRenders().size() || pos < 0) {
                AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
                return null;
            }
            BravivioBaseMessageRender chat = EasemobConfig.getMessageRenders().get(pos).newInstance();
            chat.setOnBravivioChatLoadListener(onBravivioChatLoadListener);
            String action = emMessage.getStringAttribute("action", "none");
            if (chat.onChatShow(action, emMessage)) {
                // The given view is wrapped so the renderer can reach the RecyclerView holder and
                // adapter while binding.
                BravivioViewHolder bravivioViewHolder = BravivioViewHolder.build(view).setSuperHolder(superHolder).setAdapter(adapter);
                chat.onChatRender(action, emMessage, bravivioViewHolder, bravivioBaseChatAction);
                return view;
            }
            // When this renderer declines, the search continues through the inflating overload, so
            // a lower renderer builds a new view from its own layout instead of binding into the
            // view passed in.
            return doRender(context, pos - 1, emMessage, onBravivioChatLoadListener, superHolder, adapter, bravivioBaseChatAction);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
        return null;
    }

    /**
     * Inflates the accepted renderer's layout with no parent, binds it through onChatRender and
     * returns it. It alerts and returns null when no renderer matches, the layout is 0 or -1, or
     * an exception is caught.
     */
    public static View doRender(Context context, int pos, EMMessage emMessage, OnBravivioMessageLoadListener onBravivioChatLoadListener, RecyclerView.ViewHolder superHolder, RecyclerView.Adapter adapter, BravivioBaseChatAction bravivioBaseChatAction) {
        try {
            if (pos >= EasemobConfig.getMessageRenders().size() || pos < 0) {
                AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
                return null;
            }
            BravivioBaseMessageRender chat = EasemobConfig.getMessageRenders().get(pos).newInstance();
            chat.setOnBravivioChatLoadListener(onBravivioChatLoadListener);
            String action = emMessage.getStringAttribute("action", "none");
            if (chat.onChatShow(action, emMessage)) {
                int layout = chat.getChatLayout(action, emMessage);
                // A renderer that accepts the message but has no layout ends the search here;
                // lower renderers are not tried.
                if (layout == -1 || layout == 0) {
                    AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
                    return null;
                }
//                根据layout创建view
                View convertView = LayoutInflater.from(context).inflate(layout, null);
                BravivioViewHolder bravivioViewHolder = BravivioViewHolder.build(convertView).setSuperHolder(superHolder).setAdapter(adapter);
                chat.onChatRender(action, emMessage, bravivioViewHolder, bravivioBaseChatAction);

                return convertView;
            }
            return doRender(context, pos - 1, emMessage, onBravivioChatLoadListener, superHolder, adapter, bravivioBaseChatAction);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        AIntent.doAlert("未检测到消息类型：" + emMessage.getStringAttribute("action", "none") + "的渲染器！");
        return null;
    }

    //     会话列表提示文字
    public static CharSequence doMessageTipRender(Context context, String action, EMMessage emMessage, boolean isFull) {
        // The preview search starts at the last renderer. With an empty registry, get(-1) throws
        // and the fallback "[新的消息]" is returned.
        return doMessageTipRender(context, EasemobConfig.getMessageRenders().size() - 1, action, emMessage, isFull);
    }

    /**
     * Unlike the render search, this one ignores onChatShow. Each renderer from the top is asked
     * for a tip in turn, and the first non-null tip is used.
     */
    private static CharSequence doMessageTipRender(Context context, int pos, String action, EMMessage emMessage, boolean isFull) {

        try {
            BravivioBaseMessageRender chat = EasemobConfig.getMessageRenders().get(pos).newInstance();
            CharSequence charSequence = chat.onMessageTipRender(context, action, emMessage);
            if (charSequence == null) {
                if (pos > 0) {
                    return doMessageTipRender(context, pos - 1, action, emMessage, isFull);
                }
                // When no renderer gave a tip by index 0, the shared default below builds the text
                // from the message type and action.
                return chat.onMessageTipRender(action, emMessage, isFull);
            }
            return charSequence;

        } catch (Exception e) {
            // Any exception while creating a renderer or building its tip, including a failed body
            // parse, gives the generic new-message text.
            e.printStackTrace();
        }
        return "[新的消息]";
    }

    /**
     * For text messages, the default preview checks for recall, delete-for-both and link actions,
     * accepting both the short names and the CHAT_ACTION_ names, and otherwise shows the message
     * text. Other message types map to a bracketed label.
     */
    private final CharSequence onMessageTipRender(String action, EMMessage emMessage, boolean isFull) {

        if (emMessage == null) {
            return "[暂无消息]";
        }
        if (emMessage.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody textMessageBody = (EMTextMessageBody) emMessage.getBody();
            // For a received recall, the tipContent attribute, when present, replaces the default
            // wording; a sent recall always uses fixed wording.
            if (action.equals("callBack") || action.equals("CHAT_ACTION_CALL_BACK")) {
                if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                    return "[" + emMessage.getStringAttribute("tipContent", "对方撤回了一条消息") + "]";
                } else {
                    return "[你撤回了一条消息]";
                }
            } else if (action.equals("callBackAll") || action.equals("CHAT_ACTION_CALL_BACK_GROUP")) {
                if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                    return "[" + emMessage.getStringAttribute("tipContent", "对方同步删除了一条消息") + "]";
                } else {
                    return "[你同步删除了一条消息]";
                }
            } else if (action.toLowerCase().equals("weburl") || action.equals("CHAT_ACTION_WEB_URL")) {
                return "[链接]";
            } else {
//               默认显示文字
                return EasemobConfig.formatTextContent(Html.fromHtml(textMessageBody.getMessage().replace("#WEB","")),isFull, DensityUtils.dip2px(20));
            }
        }
        //根据类型显示
        if (emMessage.getType() == EMMessage.Type.IMAGE) {
            if (action.equals("shanImage")) {
                return "[闪照]";
            }
            return "[图片]";
        } else if (emMessage.getType() == EMMessage.Type.VOICE) {
            return "[语音]";
        } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
            return "[视频]";
        } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
            EMLocationMessageBody locationMessageBody = (EMLocationMessageBody) emMessage.getBody();
            // A location preview appends the body's address straight after the "[位置]" label.
            return "[位置]" + locationMessageBody.getAddress();
        } else if (emMessage.getType() == EMMessage.Type.FILE) {
            return "[文件]";
        }
        return "[新的消息]";
    }
//    分享外部
    public static ShareEntity doShareToOther(String action, EMMessage emMessage) {
        // The search starts at the last renderer, the same order rendering uses, so the renderer
        // that shares a message is the one that drew it.
        return doShareToOther(EasemobConfig.getMessageRenders().size() - 1, action, emMessage);
    }
//从后向前遍历
    private static ShareEntity doShareToOther(int pos, String action, EMMessage emMessage) {
        // An index below 0 means no renderer accepted the message, so there is nothing to share.
        if (pos < 0) {
            return null;
        }
        try {
            // An exception while creating or asking a renderer ends the search with null.
            BravivioBaseMessageRender chat = EasemobConfig.getMessageRenders().get(pos).newInstance();
            if (!chat.onChatShow(action, emMessage)) {
                return doShareToOther(pos - 1, action, emMessage);
            }
//            对应消息渲染器
            return chat.onShareToOther(action, emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int adapterPosition;

    public static void clearImageUrlCache() {
        // Empties the gallery source shared by all renderers; seeImage then finds nothing until
        // messages are added to the list again.
        images.clear();
    }
}
