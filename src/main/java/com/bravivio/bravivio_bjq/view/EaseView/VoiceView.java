/*
 * Implements a press-and-hold voice recorder. A press on the inner record area starts a
 * MediaRecorder writing an AMR file and starts a label that shows elapsed time once a second.
 * While dragging, the listener is told whether the finger is still inside the view or up to 80dp
 * above it. On release the recorder stops, and the recording is either cancelled or the file and
 * its whole seconds go to the listener. The touch handler, the recorder's info callback and the
 * timer runnable share recorder, file, startTime, seconds and recordState.
 */
package com.bravivio.bravivio_bjq.view.EaseView;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.layout.BravivioTouchListenerFrameLayout;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.util.Date;

/**
 * 录音控件
 */
public class VoiceView extends BravivioTouchListenerFrameLayout implements MediaRecorder.OnInfoListener, View.OnTouchListener {

    private FrameLayout flRecordVoice;
    private TextView tv_voice_time;
    private boolean isRecording = false;
    private boolean isEnable = true;
    /**
     * Passed to MediaRecorder.setMaxDuration in milliseconds (60000 = 60 s); reaching it makes
     * onInfo stop the recorder before the finger lifts.
     */
    private int maxDuration = 60000;
    /**
     * Wall-clock millis taken after the recorder starts; both the timer label and stopRecoding
     * subtract it to get elapsed time.
     */
    private long startTime;
    private OnBravivioRecordVoiceListener onBravivioRecordVoiceListener;
    private int seconds; //录制时长
    private boolean isMaxDuration; //是否是录音时长达到最大值
    private String voiceFilePath = null;//录制的音频文件路径
    private String voiceFileName = null;//录制的音频文件名字
    private int recordState; //录音状态，0正常，1应该为用户点取消了或落于它无法触及的区域

    public VoiceView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added as a child; the touch listener goes on the
        // inner flRecordVoice, so only gestures starting there drive recording.
        View view = LayoutInflater.from(context).inflate(R.layout.voice_view, null);
        flRecordVoice = (FrameLayout) view.findViewById(R.id.flRecordVoice);
        tv_voice_time = (TextView) view.findViewById(R.id.tv_voice_time);

        flRecordVoice.setOnTouchListener(this);
        addView(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EasemobConfig.playVoiceStartRecord();
            BaseAppUtils.vibrator(getContext(),50L);
            // Starts the once-a-second label update. It keeps rescheduling itself until ACTION_UP
            // or ACTION_CANCEL clears the handler.
            handler.post(time);
            //按下
            startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //移动
            if (isEnable) {
                // Raw screen coordinates are used because isPointInView compares against on-screen
                // bounds; leaving the area sets recordState to 1, which turns the release into a
                // cancel.
                if (isPointInView(this, event.getRawX(), event.getRawY())) {
                    onRecording();
                } else {
                    onCancelRecord();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //抬起
            handler.removeCallbacksAndMessages(null);
            tv_voice_time.setText("按住说话");
            //结束录音
            if (isEnable) {
                // Whole seconds of the recording; if onInfo already stopped it at the max
                // duration, recorder is null here and the seconds computed then are returned
                // unchanged.
                int returnInt = stopRecoding();

                if(onBravivioRecordVoiceListener != null){
                    // Cancel when the last move was outside, or when the recording is under one
                    // second (800 ms gives 800 / 1000 = 0); only the too-short case without a
                    // drag-away shows the toast.
                    if(recordState == 1||returnInt<1){
                        onBravivioRecordVoiceListener.onRecordCancel();
                        discardRecording();
                        file.delete();
                        if(returnInt<1&&recordState != 1){
                            Toast.makeText(getContext(),"录音时间太短了！",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // The listener gets the file and whole seconds, and its boolean result
                        // decides whether discardRecording is invoked afterwards.
                        if(onBravivioRecordVoiceListener.onRecordSuccess(file,returnInt)){
                            discardRecording();
                        }
                    }
                    tv_voice_time.setText("按住说话");
                    handler.removeCallbacksAndMessages(null);
                    // -1 tells the listener the gesture is over, distinct from the 0 (inside) and
                    // 1 (outside) states sent during moves.
                    onBravivioRecordVoiceListener.onRecording(-1);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture discards the recording with no duration check and no success
            // callback.
            handler.removeCallbacksAndMessages(null);
            tv_voice_time.setText("按住说话");
            discardRecording();
            if (isEnable && onBravivioRecordVoiceListener != null) {
                onBravivioRecordVoiceListener.onRecordCancel();
                onBravivioRecordVoiceListener.onRecording(-1);
            }
        }

        // Consuming every event keeps MOVE and UP arriving for the rest of this gesture.
        return true;
    }

    /**
     * The view's on-screen bounds are extended upward by 80dp in pixels; e.g. with top at 1000 px
     * and 80dp = 240 px, touchY from 760 to bottom counts as inside.
     */
    public boolean isPointInView(View localView, float touchX, float touchY) {
        int[] location = new int[2];
        localView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + localView.getMeasuredWidth();
        int bottom = top + localView.getMeasuredHeight();

        if (touchY >= top - DensityUtils.dip2px(80.0F) && touchY <= bottom && touchX >= left && touchX <= right) {
            return true;
        }
        return false;
    }

    MediaRecorder recorder;

    static final String EXTENSION = ".amr";
    private File file;

    /**
     * 开始录音
     */
    public String startRecording() {
        // Per-recording state is reset so values from a previous press don't leak, and any
        // leftover recorder is released before a new one is built.
        file = null;
        isMaxDuration = false;
        seconds = 0;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();

            // MediaRecorder needs source, then output format, then encoder, all before
            // setOutputFile and prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//输出amr格式文件  
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//AMR编码
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);//支持8khz采样率  
            recorder.setAudioEncodingBitRate(64);//比特率:64  
            //设置录音的最大时长  
            recorder.setMaxDuration(maxDuration);
            recorder.setOnInfoListener(this);

            // MD5 of the chat client's current user plus the current millis gives each press a
            // fresh name; ".amr" matches the AMR_NB output format.
            voiceFileName = MD5Encrypt.MD5(EMClient.getInstance().getCurrentUser() + System.currentTimeMillis()) + EXTENSION;
            voiceFilePath = getContext().getFilesDir().getAbsolutePath() + "/Bravivio/Voice/" + voiceFileName;
            file = new File(voiceFilePath);
            // The Bravivio/Voice directory under app files is created on first use.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            recorder.setOutputFile(file.getAbsolutePath());

            recorder.prepare();
            isRecording = true;
            recorder.start();
            isEnable = true;
        } catch (Exception e) {
            AIntent.doAlert("录音启动失败，请确定录音权限是否已开启！");
            isEnable = false;
            return null;
        }
        // Taken after start() so the measured duration excludes setup time.
        startTime = new Date().getTime();
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * 录音事件监听，响应达到最大可录音时间的操作
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Stopping here nulls recorder, so the later stopRecoding on release just returns the
        // seconds stored now.
        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {//如果达到最大可录制时间，则进行停止录制操作  
            stopRecoding();
            onMaxDuration();
        }
    }

    /**
     * 放弃录音，停止录音并删除录制的音频文件
     */
    public void discardRecording() {
        // Any exception from stop or release skips the rest of the block and is ignored;
        // isRecording is cleared either way.
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;

                if (file != null && file.exists() && !file.isDirectory()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
            isRecording = false;
        }
    }

    /**
     * 停止录音
     */
    public int stopRecoding() {
        // With no active recorder this returns the last computed seconds (0 right after
        // startRecording).
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
            }
            // The cast applies to the millisecond difference before dividing, so 59,900 ms
            // truncates to 59 seconds.
            seconds = (int) (new Date().getTime() - startTime) / 1000;
        }
        return seconds;
    }

    private void onRecording() {
        recordState = 0;
        if (onBravivioRecordVoiceListener != null) {
            onBravivioRecordVoiceListener.onRecording(recordState);
        }
    }

    private void onCancelRecord() {
        recordState = 1;
        if (onBravivioRecordVoiceListener != null) {
            onBravivioRecordVoiceListener.onRecording(recordState);
        }
    }

    /**
     * When the user has dragged away, recordState stays 1, so the release is still treated as a
     * cancel.
     */
    private void onMaxDuration() {
        if (recordState != 1) {
            recordState = 0;
            isMaxDuration = true;
        }
    }

    /**
     * Created on the thread that builds the view, so the timer runnable runs there too.
     */
    private Handler handler=new Handler();
    /**
     * Formats time since startTime as mm:ss and reschedules itself one second later; the loop ends
     * only through removeCallbacksAndMessages.
     */
    Runnable time = new Runnable() {
        @Override
        public void run() {
            long timeInMillis = System.currentTimeMillis()-startTime;
            tv_voice_time.setText(SelfDateTimeUtils.formatMillisecond(timeInMillis,"mm:ss"));
            handler.postDelayed(VoiceView.this.time, 1000L);
        }
    };

    public OnBravivioRecordVoiceListener getOnBravivioRecordVoiceListener() {
        return onBravivioRecordVoiceListener;
    }

    public void setOnBravivioRecordVoiceListener(OnBravivioRecordVoiceListener onBravivioRecordVoiceListener) {
        this.onBravivioRecordVoiceListener = onBravivioRecordVoiceListener;
    }

    /**
     * onRecording receives 0 (inside), 1 (outside) or -1 (gesture over); returning true from
     * onRecordSuccess makes the view call discardRecording.
     */
    public interface OnBravivioRecordVoiceListener {
        void onRecordCancel();
        boolean onRecordSuccess(File file, int seconds);
        void onRecording(int recordingState);
    }

}
