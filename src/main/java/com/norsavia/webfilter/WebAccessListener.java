package com.norsavia.webfilter;

/**
 * A listener to get browsers web access events.
 */
public interface WebAccessListener {
	/**
	 * Called to send information about the web access event.
	 * @param request An access request.
	 */
	public void onWebAccess(WebRequest request);
}
