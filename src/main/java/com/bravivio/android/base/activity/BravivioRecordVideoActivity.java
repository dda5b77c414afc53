/*
 * Builds its camera UI in code and opens the camera only once three things hold: the surface
 * exists, permissions are granted, and the screen is not finishing. openCamera is tried from
 * onResume, surfaceCreated and the permission result, and whichever comes last succeeds. The
 * button toggles on whether recorder is null: startRecord unlocks the camera into a MediaRecorder,
 * and releaseRecorder locks it back. onPause releases the camera each time, so the next resume
 * reopens it.
 */
package com.bravivio.android.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * Records a video with the back camera and the microphone to EXTRA_RECORD_VIDEO_PATH. Stopping
 * hands back RESULT_VIDEO_PATH and RESULT_VIDEO_DURATION (milliseconds) under the caller's
 * "EXTRA_DO_ACTION"; leaving the screen while recording drops the video. Needs the CAMERA and
 * RECORD_AUDIO permissions.
 */
public class BravivioRecordVideoActivity extends Activity implements SurfaceHolder.Callback {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Created on the main thread, so tick runs there and may update tvTime directly.
     */
    private final Handler handler = new Handler();
    private SurfaceView surfaceView;
    private TextView tvTime;
    private Button btnRecord;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not affect the timer or the
     * reported duration.
     */
    private long startTime;
    private boolean surfaceReady;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, 125000 ms elapsed gives 125 s, shown as "02:05". Posting every 500 ms
            // keeps the display at most half a second behind.
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            tvTime.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no camera the screen finishes before any layout exists, and openCamera later
        // returns early because surfaceReady stays false and isFinishing is true.
        if (Camera.getNumberOfCameras() == 0) {
            Toast.makeText(this, "没有可用的摄像头，无法录制视频！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        videoPath = getIntent().getStringExtra(AConstant.BravivioRecordVideoActivity.EXTRA_RECORD_VIDEO_PATH.name());
        if (videoPath == null) {
            // With no path given, a timestamped file in the cache folder is used; the caller
            // learns it through RESULT_VIDEO_PATH.
            videoPath = new File(getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        }
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        layout.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        bar.setPadding(0, 0, 0, DensityUtils.dip2px(24));
        tvTime = new TextView(this);
        tvTime.setTextColor(Color.WHITE);
        tvTime.setText("00:00");
        bar.addView(tvTime);
        btnRecord = new Button(this);
        btnRecord.setText("录制");
        bar.addView(btnRecord);
        layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layout);
        surfaceView.getHolder().addCallback(this);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recorder is non-null only while recording, because releaseRecorder sets it back
                // to null.
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        // Below API 23 permissions are granted at install, which is why hasPermissions returns
        // true there.
        if (Build.VERSION.SDK_INT >= 23 && !hasPermissions()) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the actual permission state rather than grantResults, so granting only one of the
        // two still finishes the screen.
        if (!hasPermissions()) {
            Toast.makeText(this, "没有相机或录音权限，无法录制视频！", Toast.LENGTH_LONG).show();
            finish();
        } else {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early if the camera is already open or the surface is not yet ready.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running when the screen pauses is stopped without a result: its
        // unfinished file is deleted and the screen closes.
        if (recorder != null) {
            releaseRecorder();
            new File(videoPath).delete();
            finish();
        }
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // openCamera now waits for the next surfaceCreated; the camera itself is released in
        // onPause.
        surfaceReady = false;
    }

    /**
     * Opens the back camera (or the first one) and shows its preview, once the surface and the
     * permissions are there.
     */
    private void openCamera() {
        if (camera != null || !surfaceReady || !hasPermissions() || isFinishing()) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera, so index 0 is
            // tried next.
            camera = Camera.open();
            if (camera == null) {
                camera = Camera.open(0);
            }
            // Rotates the preview by 90 degrees, matching the orientation hint given to the
            // recorded file.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.e("BravivioRecordVideo", "camera", e);
            // Releases a camera left partly set up before the screen closes.
            releaseCamera();
            Toast.makeText(this, "摄像头打开失败，无法录制视频！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        File file = new File(videoPath);
        if (file.getParentFile() != null) {
            // Creates any missing folders of a caller-given path before the recorder opens the
            // file.
            file.getParentFile().mkdirs();
        }
        try {
            // unlock hands the camera over to MediaRecorder and must come before setCamera;
            // releaseRecorder locks it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Both sources must be set before setProfile, which applies the output format and
            // encoders.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Uses 480p when the device offers it, otherwise the lowest-quality profile.
            recorder.setProfile(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.get(CamcorderProfile.QUALITY_480P) : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("BravivioRecordVideo", "record", e);
            // The recorder is released and set to null, so the button starts a new recording next
            // time.
            releaseRecorder();
            restartPreview();
            Toast.makeText(this, "视频录制失败！", Toast.LENGTH_LONG).show();
            return;
        }
        // The timer and the button text change only after start has succeeded.
        startTime = SystemClock.elapsedRealtime();
        handler.post(tick);
        btnRecord.setText("停止");
    }

    private void stopRecord() {
        // Measured from startTime before stopping. For example, a start at 10000 ms and a stop at
        // 13500 ms gives 3500.
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written
            saved = false;
        }
        releaseRecorder();
        if (!saved) {
            // Removes the unusable file and resets the timer and the button so the user can record
            // again.
            new File(videoPath).delete();
            restartPreview();
            Toast.makeText(this, "录制时间太短！", Toast.LENGTH_SHORT).show();
            tvTime.setText("00:00");
            btnRecord.setText("录制");
            return;
        }
        // The action name is copied from the starting Intent; a caller that gave none receives an
        // Intent whose action is null.
        EventBus.getDefault().post(new Intent()
                .putExtra("EXTRA_DO_ACTION", getIntent().getStringExtra("EXTRA_DO_ACTION"))
                .putExtra(AConstant.BravivioRecordVideoActivity.RESULT_VIDEO_PATH.name(), videoPath)
                .putExtra(AConstant.BravivioRecordVideoActivity.RESULT_VIDEO_DURATION.name(), duration));
        finish();
    }

    private void releaseRecorder() {
        // Stops the timer first, even when no recorder exists.
        handler.removeCallbacks(tick);
        if (recorder != null) {
            // reset comes before release; lock afterwards takes the camera back from the recorder
            // so the preview can be restarted.
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                try {
                    camera.lock();
                } catch (RuntimeException e) {
                    // the camera is released below anyway
                }
            }
        }
    }

    private void restartPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The preview may have stopped during a failed or aborted recording, so it is started
            // again on the same surface.
            camera.startPreview();
        } catch (RuntimeException e) {
            // the preview still runs
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Sets camera to null after release, so openCamera can open it again on the next
            // resume.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
