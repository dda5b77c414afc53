/*
 * Activity that plays one fixed video in a BravivioIJKMediaPlayerView taken from its layout.
 * onCreate inflates the layout, sizes or hides a status-bar spacer, then calls initView to find
 * the player and set its URL. Playback starts in onStart, pauses in onPause and is released in
 * onDestroy; onError shows the error code and closes the activity.
 */
package com.bravivio.base.mediaplayer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.base.mediaplayer.R;
import com.bravivio.base.mediaplayer.views.BravivioIJKMediaPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BravivioIJKMediaPlayerActivity extends BravivioBaseSlidingActivity implements IMediaPlayer.OnErrorListener {

    private BravivioIJKMediaPlayerView bravivioIJKMediaPlayerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_media_activity_player);
        View statusBaseHolder = findViewById(R.id.statusBaseHolder);
        // When fullScreen(false) returns true the spacer takes the status bar height so content
        // sits below it; otherwise GONE removes it from layout.
        if (fullScreen(false)) {
            statusBaseHolder.getLayoutParams().height = DensityUtils.getStatusBarHeight(context);
        } else {
            statusBaseHolder.setVisibility(View.GONE);
        }
        // Must run after setContentView, since the player is looked up by id in the inflated
        // layout and onStart relies on the field being set.
        initView();
    }

    public void initView() {
        bravivioIJKMediaPlayerView = getView(R.id.android_base_mediaPlayerView);
        bravivioIJKMediaPlayerView.setUrl("https://a1.easemob.com/example-org/example-app/chatfiles/857e7450-cdf8-11e7-ba39-f95a57df1629");
    }


    @Override
    protected void onPause() {
        super.onPause();
        bravivioIJKMediaPlayerView.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bravivioIJKMediaPlayerView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bravivioIJKMediaPlayerView.destroy();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        DialogUtils.alert(context, "视频错误", "视频播放失败：" + what, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    finish();
            }
        });
        // Returning true reports the error as handled.
        return true;
    }
}
