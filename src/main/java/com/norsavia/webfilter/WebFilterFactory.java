package com.norsavia.webfilter;

import android.content.Context;

import com.norsavia.license.LicenseViolationException;

import norsavia.core.DefaultBrowsingProvider;
import norsavia.core.WebFilterImpl;

/**
 * Gives possibilities to create instance of {@link WebFilter} interface.
 */
public class WebFilterFactory {
	/**
	 * Creates instance of Web Filter.
	 * 
	 * @param safeBrowser		Safe browsing provider, or null for the default one.
	 * @param browsingHistoryKSP Browsing history provider, or null for the default one.
	 * @param browsingHistoryProvider Browsing history provider, or null for the default one.
	 * @param listener			Implementation of {@link WebAccessListener}.
	 * @param context			Instance of {@link Context}.
	 * @param interfaceType		Interface type.
	 * @param httpProxyHost		Proxy host.
	 * @param httpProxyPort		Number of port.
	 * @param certFilesDir		Directory to certificates.
	 * @param maxAuthReqCount	Maximum number of requests.
	 * @return Instance of Web Filter.
	 * @throws LicenseViolationException thrown by the Web Filter constructor.
	 */
	public WebFilter createWebFilter(
			com.norsavia.shared.a.BrowsingProvider safeBrowser,
			com.norsavia.shared.a.BrowsingProvider browsingHistoryKSP, 
			com.norsavia.shared.a.BrowsingProvider browsingHistoryProvider,
			WebAccessListener listener, 
			Context context,
			int interfaceType, String httpProxyHost, int httpProxyPort,
			String certFilesDir, int maxAuthReqCount) throws LicenseViolationException {
		
		// A null provider is replaced by a default, so callers may pass null for any of the three.
		if (safeBrowser == null) {
			safeBrowser = new DefaultBrowsingProvider(0);
		}
		
		if (browsingHistoryKSP == null) {
			browsingHistoryKSP = new DefaultBrowsingProvider(1);
		}
		
		if (browsingHistoryProvider == null) {
			browsingHistoryProvider = new DefaultBrowsingProvider(2);
		}			
		
		return new WebFilterImpl(
				safeBrowser,
				browsingHistoryKSP,
				browsingHistoryProvider,
				listener, context,
				interfaceType, httpProxyHost, httpProxyPort,
				certFilesDir, maxAuthReqCount);
	}

	/**
	 * Creates instance of Web Filter using default input arguments.
	 */
	public WebFilter createDefaultWebFilter(WebAccessListener listener,
			Context context, int interfaceType, String httpProxyHost,
			int httpProxyPort, String certFilesDir, int maxAuthReqCount) throws LicenseViolationException {
		// Passing nulls selects all three default providers.
		return createWebFilter(null, null, null, listener, context, interfaceType,
				httpProxyHost, httpProxyPort, certFilesDir, maxAuthReqCount);
	}
}
