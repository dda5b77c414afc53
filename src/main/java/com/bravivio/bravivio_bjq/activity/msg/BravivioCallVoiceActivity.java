/*
 * Runs one call with a single peer through the Hyphenate call manager. initData registers this
 * screen for call states and dials when the call is outgoing. The buttons answer, reject or end
 * the call. onCallStateChanged starts a once-a-second duration display on ACCEPTED; on
 * DISCONNECTED it stops that display, records the call and closes the screen. The listener is
 * removed in onDestroy.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.EasemobMessage;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音通话：呼出、来电（接听、拒绝）、挂断。通话结束时由呼出方在会话中发送
 * CHAT_ACTION_CALL_CANCEL / REJECT / END 消息，内容为 {"type", "duration"(毫秒)}
 */
public class BravivioCallVoiceActivity extends BaseActivity implements EMCallStateChangeListener {

    public static final String EXTRA_USER_CODE = "EXTRA_USER_CODE";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String EXTRA_USER_HEAD_IMG = "EXTRA_USER_HEAD_IMG";
    public static final String EXTRA_IS_IN_COMING_CALL = "EXTRA_IS_IN_COMING_CALL";

    /**
     * Drives the duration refresh. Its callbacks are cleared on disconnect and on destroy, so no
     * update runs after the call is over.
     */
    private final Handler handler = new Handler();
    private String userCode;
    private boolean incoming;
    /**
     * elapsedRealtime at acceptance, and 0 before it. That 0 is how the code tells an unanswered
     * call from one in progress.
     */
    private long answeredAt;
    private TextView tv_state;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_call;
    }

    /**
     * The kind of call, as the call messages name it.
     */
    protected String getCallType() {
        return "voice";
    }

    @Override
    public void initView() {
        userCode = getIntent().getStringExtra(EXTRA_USER_CODE);
        incoming = getIntent().getBooleanExtra(EXTRA_IS_IN_COMING_CALL, false);
        tv_state = getView(R.id.tv_state);
    }

    @Override
    public void initData() {
        // The listener is registered before dialling, so it is in place for the new call's state
        // changes.
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
        if (!incoming && "video".equals(getCallType())) {
            EMClient.getInstance().callManager().makeVideoCall(userCode);
        } else if (!incoming) {
            EMClient.getInstance().callManager().makeVoiceCall(userCode);
        }
        setHeadTitle("video".equals(getCallType()) ? "视频通话" : "语音通话");
        hideBackkey();
        ((TextView) getView(R.id.tv_name)).setText(getIntent().getStringExtra(EXTRA_USER_NAME));
        ImageUtils.displayImage(getView(R.id.img_head), getIntent().getStringExtra(EXTRA_USER_HEAD_IMG), R.mipmap.icon_headdefault_me);
        tv_state.setText(incoming ? "邀请你通话" : "正在呼叫对方…");
        getView(R.id.btn_answer).setVisibility(incoming ? View.VISIBLE : View.GONE);
        ((TextView) getView(R.id.btn_hang_up)).setText(incoming ? "拒绝" : "取消");
    }

    @Override
    public void initClick() {
        findViewById(R.id.btn_answer).setOnClickListener(this);
        findViewById(R.id.btn_hang_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_answer) {
            EMClient.getInstance().callManager().answerCall();
        } else if (v.getId() == R.id.btn_hang_up) {
            // An incoming call not yet accepted is rejected; an outgoing or already answered call
            // is ended.
            if (incoming && answeredAt == 0) {
                EMClient.getInstance().callManager().rejectCall();
            } else {
                EMClient.getInstance().callManager().endCall();
            }
        }
    }

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        if (callState == CallState.ACCEPTED) {
            answeredAt = SystemClock.elapsedRealtime();
            getView(R.id.btn_answer).setVisibility(View.GONE);
            ((TextView) getView(R.id.btn_hang_up)).setText("挂断");
            showDuration();
        } else if (callState == CallState.DISCONNECTED) {
            handler.removeCallbacksAndMessages(null);
            // Only the caller sends a record, so each call produces one message. An answered call
            // sends END with the talk time in milliseconds: accepted at 10000 and disconnected at
            // 75500 gives 65500. An unanswered call sends REJECT if the peer refused and CANCEL
            // otherwise, both with 0.
            if (!incoming && answeredAt > 0) {
                sendCallMessage("CHAT_ACTION_CALL_END", SystemClock.elapsedRealtime() - answeredAt);
            } else if (!incoming) {
                sendCallMessage(error == CallError.REJECTED ? "CHAT_ACTION_CALL_REJECT" : "CHAT_ACTION_CALL_CANCEL", 0);
            }
            finish();
        }
    }

    private void showDuration() {
        // For example, 125 seconds after acceptance shows 通话中 02:05. Each run schedules the next,
        // so updates repeat until the handler is cleared.
        long seconds = (SystemClock.elapsedRealtime() - answeredAt) / 1000;
        tv_state.setText(String.format("通话中 %02d:%02d", seconds / 60, seconds % 60));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDuration();
            }
        }, 1000);
    }

    private void sendCallMessage(String action, long duration) {
        Map<String, Object> call = new HashMap<>();
        call.put("type", getCallType());
        call.put("duration", duration);
        // Sent as a single-chat message to the peer's user code, with the action name and the map
        // as content.
        EasemobMessage.sendOtherMessage(EMMessage.ChatType.Chat, userCode, action, (Object) call);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending updates are cleared here as well, in case the screen closes before a
        // DISCONNECTED state arrives.
        handler.removeCallbacksAndMessages(null);
        EMClient.getInstance().callManager().removeCallStateChangeListener(this);
    }
}
