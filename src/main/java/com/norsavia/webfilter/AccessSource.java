package com.norsavia.webfilter;

/**
 * Indicates web access source.
 */
public enum AccessSource {
	/**
	 * Web access reported by a log event.
	 */
	LogEvent,
	
	/**
	 * Web access came from an HTTP proxy.
	 */
	HttpProxy,
	
	/**
	 * Web access read from the browser history.
	 */
	BrowserHistory,

	/**
	 * Web access detected by the Accessibility service.
	 */
	Accessibility;
}
