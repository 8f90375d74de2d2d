package com.kaspersky.components.webfilter;

/**
 * A request passing through the proxy.
 */
public class Request {
}
