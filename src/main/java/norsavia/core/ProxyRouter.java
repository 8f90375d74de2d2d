package norsavia.core;

import java.net.InetSocketAddress;

/**
 * Routes proxied requests through its filters and tells which proxy the traffic goes to.
 */
public interface ProxyRouter extends RequestFilter {
    /**
     * Also a RequestFilter, so a router filters requests too.
     */
    int getPort();

    InetSocketAddress getProxyAddress();

    RoutingConfig getConfig();
}
