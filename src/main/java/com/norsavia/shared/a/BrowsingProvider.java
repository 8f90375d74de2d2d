package com.norsavia.shared.a;

import android.content.Context;

import com.norsavia.webfilter.WebAccessListener;

/**
 * A source of browsing visits: once started, it reports each visit to the listener.
 */
public interface BrowsingProvider {
    void start(Context context, WebAccessListener listener);

    /**
     * Ends reporting to the listener given to start.
     */
    void stop();
}
