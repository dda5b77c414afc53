package com.bravivio.base.mediaplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.base.mediaplayer.PLConfig;

/**
 * A video with its thumbnail in front until it plays; the video is read through the cache proxy.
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
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setThumbUrl(String thumbUrl) {
        ImageUtils.displayImage(thumbView, thumbUrl);
    }

    public void setUrl(String url) {
        videoView.setVideoPath(PLConfig.getProxyCacheServer().getProxyUrl(url));
    }
}
