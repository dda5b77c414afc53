/*
 * Stand-in for AndroidVideoCache, which no registry serves: no local caching proxy runs, so a
 * video's address is played as it is.
 */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.headers.HeaderInjector;

public class HttpProxyCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Ignored here; the library adds these headers to its requests.
         */
        public Builder headerInjector(HeaderInjector headerInjector) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
