package norsavia.core;

import android.content.Context;

import com.kaspersky.components.urlchecker.UrlCategory;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseViolationException;
import com.norsavia.shared.a.BrowsingProvider;
import com.norsavia.webfilter.AccessSource;
import com.norsavia.webfilter.WebAccessListener;
import com.norsavia.webfilter.WebFilter;

/**
 * The web filter: reports the visits of its browsing-history sources to the listener. The interface type is a
 * bit set over {@link AccessSource} ordinals; only {@link AccessSource#BrowserHistory} has sources here (no
 * proxy server runs, so the proxy host, port, certificate folder and auth count go unused).
 */
public class WebFilterImpl implements WebFilter {
    private final BrowsingProvider[] sources;
    private final WebAccessListener listener;
    private final Context context;
    private final int interfaceType;
    private boolean enabled;
    private UrlCategory[] categories;

    public WebFilterImpl(BrowsingProvider safeBrowser, BrowsingProvider browsingHistoryKSP,
            BrowsingProvider browsingHistoryProvider, WebAccessListener listener, Context context, int interfaceType,
            String httpProxyHost, int httpProxyPort, String certFilesDir, int maxAuthReqCount)
            throws LicenseViolationException {
        LicenseChecker.checkLicense();
        // Same order as DefaultBrowsingProvider's kinds 0, 1, 2. All three are used, so none may
        // be null when history is on.
        this.sources = new BrowsingProvider[]{safeBrowser, browsingHistoryKSP, browsingHistoryProvider};
        this.listener = listener;
        this.context = context;
        this.interfaceType = interfaceType;
    }

    @Override
    public synchronized void enable(boolean enable) {
        // Asking for the current state does nothing, so sources are never started or stopped twice
        // in a row.
        if (enable == enabled) {
            return;
        }
        // Set even when history is off, so isEnabled reports what was asked.
        enabled = enable;
        // The mask is 1 shifted left by BrowserHistory's ordinal; e.g. ordinal 2 gives 4, and
        // interfaceType 5 has that bit set.
        if ((interfaceType & 1 << AccessSource.BrowserHistory.ordinal()) == 0) {
            return;
        }
        for (BrowsingProvider source : sources) {
            if (enable) {
                source.start(context, listener);
            } else {
                source.stop();
            }
        }
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void setCategoriesEnabled(UrlCategory[] categories) {
        this.categories = categories;
    }
}
