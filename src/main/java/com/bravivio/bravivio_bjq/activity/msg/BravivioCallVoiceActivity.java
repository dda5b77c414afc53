package com.bravivio.bravivio_bjq.activity.msg;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.EasemobMessage;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音通话。音视频通话的媒体服务在此无法连接：呼出的电话无人接听，挂断即取消；来电可接听或拒绝。
 * 结束时在会话中发送 CHAT_ACTION_CALL_CANCEL / REJECT / END 消息，内容为 {"type", "duration"(毫秒)}
 */
public class BravivioCallVoiceActivity extends BaseActivity {

    public static final String EXTRA_USER_CODE = "EXTRA_USER_CODE";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String EXTRA_USER_HEAD_IMG = "EXTRA_USER_HEAD_IMG";
    public static final String EXTRA_IS_IN_COMING_CALL = "EXTRA_IS_IN_COMING_CALL";

    private final Handler handler = new Handler();
    private String userCode;
    private boolean incoming;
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
            answeredAt = SystemClock.elapsedRealtime();
            v.setVisibility(View.GONE);
            ((TextView) getView(R.id.btn_hang_up)).setText("挂断");
            showDuration();
        } else if (v.getId() == R.id.btn_hang_up) {
            if (answeredAt > 0) {
                endCall("CHAT_ACTION_CALL_END", SystemClock.elapsedRealtime() - answeredAt);
            } else {
                endCall(incoming ? "CHAT_ACTION_CALL_REJECT" : "CHAT_ACTION_CALL_CANCEL", 0);
            }
        }
    }

    private void showDuration() {
        long seconds = (SystemClock.elapsedRealtime() - answeredAt) / 1000;
        tv_state.setText(String.format("通话中 %02d:%02d", seconds / 60, seconds % 60));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDuration();
            }
        }, 1000);
    }

    private void endCall(String action, long duration) {
        handler.removeCallbacksAndMessages(null);
        Map<String, Object> call = new HashMap<>();
        call.put("type", getCallType());
        call.put("duration", duration);
        EasemobMessage.sendOtherMessage(EMMessage.ChatType.Chat, userCode, action, (Object) call);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
