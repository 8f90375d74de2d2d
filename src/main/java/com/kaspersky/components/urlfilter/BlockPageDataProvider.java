package com.kaspersky.components.urlfilter;

import com.kaspersky.components.urlchecker.UrlInfo;

import java.io.InputStream;

/**
 * Supplies the page shown in place of a blocked URL.
 */
public interface BlockPageDataProvider {
    /**
     * urlInfo carries what the checker knows about url.
     */
    InputStream getBlockPageData(String url, UrlInfo urlInfo);
}
