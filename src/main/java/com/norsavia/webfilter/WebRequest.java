package com.norsavia.webfilter;

/**
 * Incapsulate request data for web access.
 */
public interface WebRequest {
	/**
	 * Returns requested URL.
	 * @return URL string.
	 */
	public String getUrl();
}
