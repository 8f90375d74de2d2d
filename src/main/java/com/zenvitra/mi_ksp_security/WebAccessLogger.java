/*
 * Logs the URL of every web request reported to this listener, at info level.
 */
package com.zenvitra.mi_ksp_security;

import android.util.Log;

import com.norsavia.webfilter.WebAccessListener;
import com.norsavia.webfilter.WebRequest;

public class WebAccessLogger implements WebAccessListener {
    @Override
    public void onWebAccess(WebRequest request) {
        Log.i("->WebAccessHandler", request.getUrl());
    }
}
