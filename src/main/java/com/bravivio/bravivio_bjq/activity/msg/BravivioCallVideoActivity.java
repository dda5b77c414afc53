/*
 * Reuses the whole voice-call flow. Only the call type "video" differs, which also selects
 * makeVideoCall and the header title, plus the now visible video container.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.view.View;

import com.bravivio.bravivio_bjq.R;

/**
 * 视频通话：与语音通话相同，另有双方的视频画面，消息的 type 为 video
 */
public class BravivioCallVideoActivity extends BravivioCallVoiceActivity {

    @Override
    public void initData() {
        super.initData();
        getView(R.id.videoContainer).setVisibility(View.VISIBLE);
    }

    @Override
    protected String getCallType() {
        return "video";
    }
}
