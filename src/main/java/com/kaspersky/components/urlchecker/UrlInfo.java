package com.kaspersky.components.urlchecker;

/**
 * What the URL checker knows about a URL.
 */
public class UrlInfo {
}
