/*
 * Stand-in for AndroidVideoCache, which no registry serves: headers for the proxied requests.
 */
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
