package com.bravivio.android.base.server;

/**
 * Addresses of the app's server, set by the app at start.
 */
public class BaseRequest {

    /**
     * Empty until the app assigns them; not final, so any code can change them.
     */
    public static String mainUrl = "";
    public static String checkVersionUrl = "";
}
