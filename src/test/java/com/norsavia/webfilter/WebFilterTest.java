/*
 * Tests the web filter's licence gate and its browser-history sources. The nested Browser provider
 * keeps its rows in an in-memory SQLite table. visit() inserts rows through the content resolver,
 * so the provider's change notification fires. DefaultBrowsingProvider must report only visits
 * newer than its start and go quiet after stop. WebFilterImpl.enable must start its sources once
 * per enabling and stop them on disable. That filter is assembled by reflection because its
 * constructor requires a licence.
 */
package com.norsavia.webfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norsavia.license.LicenseViolationException;
import com.norsavia.shared.a.BrowsingProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norsavia.core.DefaultBrowsingProvider;
import norsavia.core.WebFilterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class WebFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebAccessListener listener = request -> { };

    /** Plays the platform browser's history provider. */
    public static class Browser extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so the rows live only as long as this
            // provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE bookmarks (url TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("bookmarks", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("bookmarks", null, values);
            // notifyChange lets any ContentObserver registered for this URI react to the new row.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Inserting through the resolver rather than into the table directly runs the provider's
     * insert, and with it the change notification.
     */
    private void visit(String url, long date) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("date", date);
        context.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), values);
    }

    /**
     * Collects, in log order, the messages logged under the WebAccessHandler tag. The test relies
     * on the app's logger writing each reported URL there.
     */
    private static List<String> logged() {
        List<String> urls = new ArrayList<>();
        ShadowLog.getLogsForTag("->WebAccessHandler").forEach(log -> urls.add(log.msg));
        return urls;
    }

    @Test
    public void factoryRefusesWithoutLicence() {
        try {
            // The test context carries no licence, so the factory must throw
            // LicenseViolationException; reaching fail() means it returned normally.
            new WebFilterFactory().createDefaultWebFilter(listener, context, 4, null, 0, null, 0);
            fail();
        } catch (LicenseViolationException expected) {
        }
    }

    @Test
    public void browserHistoryReportsNewerVisitsUntilStopped() {
        Browser browser = Robolectric.setupContentProvider(Browser.class, "browser");
        // Dated 1, long before the provider starts, so this visit must not be reported.
        visit("http://old.example/", 1);
        // The app's listener logs each URL under its tag.
        WebAccessListener logger = new com.zenvitra.mi_ksp_security.WebAccessLogger();
        DefaultBrowsingProvider history = new DefaultBrowsingProvider(2);
        history.start(context, logger);
        new DefaultBrowsingProvider(0).start(context, logger); // a hidden address: watches nothing
        // Later visits are dated from the current time plus one and two seconds, so they fall
        // after the provider's start.
        long now = System.currentTimeMillis();
        visit("http://a.example/", now + 1000);
        visit("http://b.example/", now + 2000);
        // Exactly the two newer URLs, in insert order: the old visit is skipped and the second
        // provider adds nothing.
        assertEquals(Arrays.asList("http://a.example/", "http://b.example/"), logged());
        history.stop();
        visit("http://c.example/", now + 3000);
        // Still two entries: after stop, the c.example visit is not reported.
        assertEquals(2, logged().size());
        browser.db.close();
    }

    @Test
    public void enableStartsAndStopsBrowserHistorySources() throws Exception {
        // A one-element array lets the anonymous source change the count from inside its methods,
        // since captured locals must be effectively final.
        final int[] running = {0};
        BrowsingProvider source = new BrowsingProvider() {
            @Override
            public void start(Context c, WebAccessListener l) {
                running[0]++;
            }

            @Override
            public void stop() {
                running[0]--;
            }
        };
        // The same source fills all three slots, so the counter measures starts minus stops across
        // the whole array.
        WebFilterImpl filter = filter(4, source);
        filter.enable(true);
        // Two enables still leave 3 running, so enabling an already enabled filter does not start
        // the sources again.
        filter.enable(true);
        assertTrue(filter.isEnabled());
        assertEquals(3, running[0]);
        filter.enable(false);
        assertFalse(filter.isEnabled());
        // Disabling stops each of the three, bringing the count back to 0.
        assertEquals(0, running[0]);
        // Without the BrowserHistory bit (2 = HttpProxy only) no source starts.
        filter = filter(2, source);
        filter.enable(true);
        assertTrue(filter.isEnabled());
        assertEquals(0, running[0]);
    }

    /** Builds the filter's state without its constructor, which refuses without a licence. */
    private WebFilterImpl filter(int interfaceType, BrowsingProvider source) throws Exception {
        // theUnsafe is Unsafe's singleton field. allocateInstance creates the object without
        // running any constructor, so every field the test needs is set by hand below.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        WebFilterImpl filter = (WebFilterImpl) ((Unsafe) f.get(null)).allocateInstance(WebFilterImpl.class);
        // These names must match WebFilterImpl's private fields. ReflectionHelpers.setField fails
        // at run time if a name does not exist.
        ReflectionHelpers.setField(filter, "sources", new BrowsingProvider[]{source, source, source});
        ReflectionHelpers.setField(filter, "listener", listener);
        ReflectionHelpers.setField(filter, "context", context);
        ReflectionHelpers.setField(filter, "interfaceType", interfaceType);
        return filter;
    }
}
