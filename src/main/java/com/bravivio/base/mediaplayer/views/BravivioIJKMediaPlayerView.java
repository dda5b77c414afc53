package com.bravivio.base.mediaplayer.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.base.mediaplayer.PLConfig;

/**
 * A video with its thumbnail in front until it plays; a tap plays or pauses it. The video is read
 * through the cache proxy.
 */
public class BravivioIJKMediaPlayerView extends FrameLayout {

    private final VideoView videoView;
    private final ImageView thumbView;

    public BravivioIJKMediaPlayerView(Context context) {
        this(context, null);
    }

    public BravivioIJKMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the video so it is drawn above it and hides it until the first frame.
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles: a playing video pauses, and any other state starts it.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    public void setThumbUrl(String thumbUrl) {
        ImageUtils.displayImage(thumbView, thumbUrl);
    }

    public void setUrl(String url) {
        // Plays from the cache proxy's address for the url, not from the url itself.
        videoView.setVideoPath(PLConfig.getProxyCacheServer().getProxyUrl(url));
    }

    /**
     * Plays the video, at once or as soon as it is ready; the thumbnail goes when the first frame
     * shows.
     */
    public void start() {
        // Set on each start. Once the thumbnail is gone, nothing in this view shows it again.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    thumbView.setVisibility(GONE);
                }
                // Returning false leaves the event unhandled here, so the player still handles it.
                return false;
            }
        });
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * Stops the video and lets its player go; call it when the screen closes.
     */
    public void destroy() {
        videoView.stopPlayback();
    }
}
