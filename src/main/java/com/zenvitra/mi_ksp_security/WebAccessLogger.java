package com.zenvitra.mi_ksp_security;

import android.util.Log;

import com.norsavia.webfilter.d_2;
import com.norsavia.webfilter.e_2;

/**
 * Logs each URL the web filter sees, without blocking or changing the request.
 */
public class WebAccessLogger implements e_2 {
    @Override
    public void onWebAccess(d_2 request) {
        Log.i("->WebAccessHandler", request.getUrl());
    }
}
