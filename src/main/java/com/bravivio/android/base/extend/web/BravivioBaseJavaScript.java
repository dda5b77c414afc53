package com.bravivio.android.base.extend.web;

import android.content.Context;

/**
 * The app's methods that a web page may call. Each takes a WebResponse first, through which the
 * page gets its answer.
 */
public class BravivioBaseJavaScript {

    /**
     * Null until whoever creates this object assigns it.
     */
    public Context context;

    /**
     * Answers one call of the page.
     */
    public interface WebResponse {
        void callBack(boolean success, String message);
    }
}
