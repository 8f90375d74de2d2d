/*
 * Registers a content observer on one history provider address. On each change it queries rows
 * dated after the last reported visit and passes their URLs to the web access listener. start
 * records the current time as the baseline, so only visits after start are reported.
 */
package norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.norsavia.license.ResourceStrings;
import com.norsavia.webfilter.WebAccessListener;

/**
 * Watches a browsing-history provider and reports each visit newer than the start as a web request.
 * Kinds: 0 the safe browser's history, 1 the SDK's own browsing history, 2 the platform browser's history.
 */
public class DefaultBrowsingProvider implements com.norsavia.shared.a.BrowsingProvider {
    /**
     * Indexed by kind, so a kind outside 0 to 2 makes the constructor throw.
     */
    private static final String[] ADDRESSES = {
            ResourceStrings.getString(""),
            ResourceStrings.getString(""),
            "content://browser/bookmarks"};

    private final String address;
    private ContentResolver resolver;
    private ContentObserver observer;
    private WebAccessListener listener;
    private long lastVisit;

    public DefaultBrowsingProvider(int kind) {
        address = ADDRESSES[kind];
    }

    @Override
    public synchronized void start(Context context, WebAccessListener listener) {
        // A hidden address is not decoded here, so it names no provider to watch.
        if (address.isEmpty()) {
            return;
        }
        this.listener = listener;
        lastVisit = System.currentTimeMillis();
        resolver = context.getContentResolver();
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                reportNewVisits(this);
            }
        };
        resolver.registerContentObserver(Uri.parse(address), true, observer);
    }

    @Override
    public synchronized void stop() {
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    private synchronized void reportNewVisits(ContentObserver source) {
        // Callbacks from an observer that stop or a later start has replaced are ignored.
        if (source != observer) {
            return;
        }
        // Sorted by date ascending, so lastVisit ends at the newest row. For example, with
        // lastVisit 1000 and rows dated 1500 and 2000, both are reported and lastVisit is left at
        // 2000, so the next change asks for date > 2000.
        Cursor cursor = resolver.query(Uri.parse(address), new String[]{"url", "date"}, "date > ?",
                new String[]{Long.toString(lastVisit)}, "date");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                final String url = cursor.getString(0);
                lastVisit = cursor.getLong(1);
                listener.onWebAccess(() -> url);
            }
        } finally {
            cursor.close();
        }
    }
}
