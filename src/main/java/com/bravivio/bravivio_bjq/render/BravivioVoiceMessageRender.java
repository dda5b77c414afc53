/*
 * Renders voice chat messages and plays them. The bubble width grows with the clip length,
 * received unheard messages show a red dot, and a click starts or stops playback through
 * MediaUtils. While a clip plays, a 50ms Timer posts its duration and position as strings over
 * EventBus. Per-message flags live in ARecord, keyed by message id: "play" (heard), "listening"
 * (playing now) and "doPlay" (play on the next bind). The static voiceMessage pool holds unheard
 * received messages. When a received clip ends, the next one in the pool is flagged doPlay and the
 * adapter is refreshed, and its rebind triggers the click.
 */
package com.bravivio.bravivio_bjq.render;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.MediaUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMVoiceEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BravivioVoiceMessageRender extends BravivioBaseMessageRender {
    /**
     * Bound to the main looper, so the delayed auto-advance and its notifyDataSetChanged run on
     * the UI thread, whatever thread the completion callback uses.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Events are posted as "ACTION|value"; for example, a position of 1250ms is posted as
     * "ACTION_PLAY|1250". ACTION_STOP is posted with no value.
     */
    public static String ACTION_MAX_DURATION = "ACTION_MAX_DURATION";
    public static String ACTION_PLAY = "ACTION_PLAY";
    public static String ACTION_STOP = "ACTION_STOP";

    private int[] rightVoiceResource = new int[]{R.drawable.android_base_easemob_right_voice_0, R.drawable.android_base_easemob_right_voice_1, R.drawable.android_base_easemob_right_voice_2};
    private int[] leftVoiceResource = new int[]{R.drawable.android_base_easemob_left_voice_0, R.drawable.android_base_easemob_left_voice_1, R.drawable.android_base_easemob_left_voice_2};

    /**
     * One field shared by all rows; each bind overwrites it with that row's icon.
     */
    private ImageView voiceImage;

    @Override
    public ShareEntity onShareToOther(String messageType, EMMessage message) {
        ShareEntity shareEntry = new ShareEntity();
        // doShare false keeps voice messages out of sharing.
        shareEntry.setDoShare(false);
        return shareEntry;
    }

    @Override
    public boolean onChatShow(String messageType, EMMessage message) {
        return message.getType() == EMMessage.Type.VOICE;
    }

    @Override
    public CharSequence onMessageTipRender(String messageType, EMMessage message) {
        if(messageType.equals("voice")){
            return "[语音]";
        }
        return super.onMessageTipRender(messageType, message);
    }

    @Override
    public int getChatLayout(String messageType, EMMessage message) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            return R.layout.easemob_message_voice_left;
        } else {
            return R.layout.easemob_message_voice_right;
        }
    }

    /**
     * Both fields are static, so every render instance shares them. The pool keeps entries until
     * they are removed or clearAutoPool is called.
     */
    private static boolean autoNext = true;
    private static LinkedHashMap<String, EMMessage> voiceMessage = new LinkedHashMap<String, EMMessage>();

    @Override
    public void onChatRender(String messageType, final EMMessage message, final BravivioViewHolder itemHolder, BravivioBaseChatAction chatAction) {
        EMVoiceMessageBody emVoiceMessageBody = null;
        if (message.getType() == EMMessage.Type.VOICE) {
            emVoiceMessageBody = (EMVoiceMessageBody) message.getBody();
        } else {
            EMTextMessageBody emTextMessageBody = (EMTextMessageBody) message.getBody();
            EMessageEntity emessageEntity = EMessageEntity.objectFromData(emTextMessageBody.getMessage());
            emVoiceMessageBody = (EMVoiceMessageBody) emessageEntity.checkEMMessageBody();
        }

        // Shows the clip length followed by a double-quote mark, as a seconds marker.
        itemHolder.setTextView(R.id.android_base_tvMessage, emVoiceMessageBody.getLength() + "\"");
        voiceImage = itemHolder.getView(R.id.android_base_imgVoice);
        FrameLayout flVoice = itemHolder.getView(R.id.android_base_flVoice);
        // maxWidth is 80% of the screen width minus 50dp.
        int maxWidth = (int) ((DensityUtils.getWidthInPx() - DensityUtils.dip2px(50)) * 0.8);
        // 计算长度，最多1分钟
        double lengthPercent = (NumberUtils.formatToDouble(emVoiceMessageBody.getLength()) / 60);
        // Length is scaled against 60 seconds and capped at 1, with a floor of 100dp. If the
        // screen is 1080px and dip2px(50)=150 and dip2px(100)=300, then maxWidth is 744; 30s gives
        // 372px, 90s gives 744px and 5s gives 62px, raised to 300px.
        int width = Math.max((int) (maxWidth * Math.min(lengthPercent, 1)), DensityUtils.dip2px(100));
        ViewGroup.LayoutParams lp = flVoice.getLayoutParams();
        lp.width = width;
        flVoice.setLayoutParams(lp);
        LinearLayout llVoiceContainer = itemHolder.getView(R.id.android_base_llVoiceContainer);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            //收到的消息
            if (ARecord.get(message.getMsgId()).getBoolean("play", false)) {
                itemHolder.setVisibility(R.id.android_base_red, View.GONE);
                voiceMessage.remove(message.getMsgId());
            } else {
                itemHolder.setVisibility(R.id.android_base_red, View.VISIBLE);
                voiceMessage.put(message.getMsgId(), message);
            }
            llVoiceContainer.setBackgroundColor(Color.WHITE);
            ImageUtils.tintDrawable(voiceImage.getDrawable(), ColorStateList.valueOf(Color.GRAY));
        } else {
            //自己发送的消息
            llVoiceContainer.setBackgroundColor(Color.WHITE);
            ImageUtils.tintDrawable(voiceImage.getDrawable(), ColorStateList.valueOf(Color.GRAY));
        }
        final EMVoiceMessageBody messageBody = emVoiceMessageBody;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a playing clip stops it. autoNext is cleared so that auto-advance
                // does not continue from this message.
                if (ARecord.get(message.getMsgId()).getBoolean("listening", false)) {
                    autoNext = false;
                    ARecord.get(message.getMsgId()).setAttr("listening", false);
                    MediaUtils.stopMedia(v.getContext());
                    stopProgress();
                } else {
                    Toast.makeText(itemHolder.context, "当前为听筒播放模式", Toast.LENGTH_SHORT).show();
                    autoNext = true;
                    // "play" marks the clip as heard, so the red dot stays hidden and the next
                    // bind removes it from the pool.
                    ARecord.get(message.getMsgId()).setAttr("play", true);
                    ARecord.get(message.getMsgId()).setAttr("listening", true);
                    itemHolder.setVisibility(R.id.android_base_red, View.GONE);
                    final String playUrl = EMVoiceEntity.checkVoiceUrl(messageBody);
                    MediaUtils.playUrl(v.getContext(), playUrl, false, true, new Runnable() {
                        @Override
                        public void run() {
                            // Completion clears the playing flag and stops the progress timer
                            // before any auto-advance is considered.
                            ARecord.get(message.getMsgId()).setAttr("listening", false);
                            stopProgress();
                            EasemobConfig.playVoicePlayDone();
                            // Auto-advance happens only for received messages, while
                            // ChatActivity.ISCHATING is true, and only if no manual stop has
                            // cleared autoNext.
                            if (message.direct() == EMMessage.Direct.RECEIVE && ChatActivity.ISCHATING && autoNext) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The next key is looked up before the current message is
                                        // removed, because getNextVoiceKey finds the successor by
                                        // locating the current message in the pool.
                                        String nextMsgId = getNextVoiceKey(message.getMsgId());
                                        voiceMessage.remove(message.getMsgId());
                                        if (nextMsgId != null && voiceMessage.get(nextMsgId) != null) {
                                            if (!ARecord.get(voiceMessage.get(nextMsgId).getMsgId()).getBoolean("listening", false)) {
                                                // The next message is flagged doPlay, and the
                                                // adapter refresh rebinds it. Its onChatRender then
                                                // sees the flag and simulates a click.
                                                ARecord.get(voiceMessage.get(nextMsgId).getMsgId()).setAttr("doPlay", true);
                                                itemHolder.getAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }, 300);

                            }
                        }
                    });
                    startPlay(message.direct() == EMMessage.Direct.RECEIVE, message.getMsgId(), 0);
                    // Starts the progress timer once playback has been requested.
                    startProgressNotify();
                }
            }
        };
        flVoice.setOnClickListener(onClickListener);
        if (ARecord.get(message.getMsgId()).getBoolean("doPlay", false)) {
            // The doPlay flag is used once: the click runs, then the flag is cleared so later
            // rebinds do not replay the clip.
            onClickListener.onClick(flVoice);
            ARecord.get(message.getMsgId()).setAttr("doPlay", false);
        }
        if (chatAction != null) {
            chatAction.getLongClickMenu(message.getMsgId()).bindLongClick(flVoice);
        }
        if (ARecord.get(message.getMsgId()).getBoolean("listening", false)) {
            startPlay(message.direct() == EMMessage.Direct.RECEIVE, message.getMsgId(), 0);
        }
    }

    private Timer timer;

    /**
     * Each call cancels the previous Timer before making a new one, so only the latest one runs
     * and is referenced by stopProgress.
     */
    private void startProgressNotify() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick posts the duration and then the position, only while the shared player
                // reports playing. Exceptions from the player, for example when it is in an
                // invalid state, are swallowed.
                if (MediaUtils.getMediaPlayer() != null) {
                    try {
                        if (MediaUtils.getMediaPlayer().isPlaying()) {
                            EventBus.getDefault().post(ACTION_MAX_DURATION + "|" + MediaUtils.getMediaPlayer().getDuration());
                            EventBus.getDefault().post(ACTION_PLAY + "|" + MediaUtils.getMediaPlayer().getCurrentPosition());
                        }
                    } catch (Exception e) {
                    }
                }

            }
        };
        // No initial delay and a 50ms period, so about 20 progress updates per second.
        timer.schedule(timerTask, 0, 50);
    }


    private void stopProgress() {
        // The reference is kept after cancel; startProgressNotify replaces it. ACTION_STOP is
        // posted even when no timer was ever started.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().post(ACTION_STOP);
    }

    private void startPlay(boolean isLeft, String msgId, int speed) {
    }

    /**
     * 获取下一个消息key
     */
    private String getNextVoiceKey(String msgId) {
        // Copies the pool values, orders them with the base sortMessage, and returns the id after
        // msgId. If msgId is last or not in the pool, the first id is returned; for sorted
        // [A,B,C], B gives C, C gives A and X gives A. An empty pool gives null.
        List<EMMessage> emMessageList = new ArrayList<EMMessage>();
        for (Map.Entry<String, EMMessage> stringEMMessageEntry : voiceMessage.entrySet()) {
            emMessageList.add(stringEMMessageEntry.getValue());
        }
        sortMessage(emMessageList);
        for (int i = 0; i < emMessageList.size(); i++) {
            if (emMessageList.get(i).getMsgId().equals(msgId)) {
                if (i < emMessageList.size() - 1) {
                    i++;
                    return emMessageList.get(i).getMsgId();
                }
            }
        }
        if(emMessageList.size()>0){
            return emMessageList.get(0).getMsgId();
        }
        return null;
    }

    public static void clearAutoPool() {
        // Empties the shared pool, which otherwise outlives any single chat screen.
        voiceMessage.clear();
    }

}
