/*
 * Sets up shared video support for the app: initConfig builds one HttpProxyCacheServer whose
 * requests carry the headers from UserAgentHeadersInjector, and registers a factory with AConfig
 * that creates BravivioIJKMediaPlayerView instances already given their thumbnail and video URLs.
 * getProxyCacheServer returns null until initConfig has run, so initConfig must be called first.
 */
package com.bravivio.base.mediaplayer;

import android.content.Context;
import android.view.View;

import com.bravivio.android.base.AConfig;
import com.bravivio.base.mediaplayer.views.BravivioIJKMediaPlayerView;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public class PLConfig {
    public static void initConfig(Context context) {
        // Calling initConfig again replaces the stored server with a newly built one.
        proxyCacheServer = new HttpProxyCacheServer.Builder(context)
                .headerInjector(new UserAgentHeadersInjector())
                .build();

        AConfig.setOnVideoViewListener(new AConfig.OnVideoViewListener() {
            @Override
            public View getVideoView(Context context, String thumbUrl, String url) {
                BravivioIJKMediaPlayerView videoView = new BravivioIJKMediaPlayerView(context);
                videoView.setThumbUrl(thumbUrl);
                videoView.setUrl(url);
                return videoView;
            }
        });
    }

    private static HttpProxyCacheServer proxyCacheServer;

    public static HttpProxyCacheServer getProxyCacheServer() {
        return proxyCacheServer;
    }

    public static class UserAgentHeadersInjector implements HeaderInjector {

        @Override
        public Map<String, String> addHeaders(String url) {
            // Each call builds a fresh map holding only the Accept header, whatever the URL, so
            // every proxied request gets the same header.
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/octet-stream");
            return headers;
        }
    }
}
