package com.norsavia.webfilter;

import com.kaspersky.components.urlchecker.UrlInfo;

import java.io.InputStream;

/**
 * Provides block page data.
 */
public abstract class BlockPageProvider implements com.kaspersky.components.urlfilter.BlockPageDataProvider {

    /**
     * The default supplies no page. Subclasses serve content through openPageStream, which takes
     * filter settings instead of URL info.
     */
    @Override
	public InputStream getBlockPageData(String url, UrlInfo urlInfo) {
        // Do nothing
	    return null;
	}
	
    /**
     * Provides block page content.
     * 
     * @param url - blocked URL
     * @param settings - web filter settings
     * @return page content stream
     */
    public abstract InputStream openPageStream(String url,  WebFilterSettings settings);
}
