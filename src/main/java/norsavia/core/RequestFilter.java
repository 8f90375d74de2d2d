package norsavia.core;

import com.kaspersky.components.webfilter.Request;

import java.io.OutputStream;

/**
 * Looks at a proxied request; a result of 1 means the filter handled it.
 */
public interface RequestFilter {
    int filterRequest(Request request, OutputStream output);
}
