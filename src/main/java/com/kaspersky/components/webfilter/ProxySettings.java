/*
 * Reports the HTTP proxy that is set on a network of a given transport, with one reader for Wi-Fi
 * and one for cellular. Each NetworkProxy holds only its transport constant and uses the outer
 * instance's context, so every getPort or getAddress call queries ConnectivityManager again
 * instead of caching. getInstance builds a new object on each call.
 */
package com.kaspersky.components.webfilter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;

import java.net.InetSocketAddress;

/**
 * The HTTP proxies the platform has set for the Wi-Fi and the mobile networks.
 */
public final class ProxySettings {
    public final Context context;
    public final NetworkProxy wifiProxy;
    public final NetworkProxy mobileProxy;

    private ProxySettings(Context context) {
        this.context = context;
        wifiProxy = new NetworkProxy(NetworkCapabilities.TRANSPORT_WIFI);
        mobileProxy = new NetworkProxy(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static ProxySettings getInstance(Context context) {
        return new ProxySettings(context);
    }

    /**
     * The proxy of the networks of one transport, read at each call; port -1 and a null address
     * when none is set.
     */
    public final class NetworkProxy {
        private final int transport;

        NetworkProxy(int transport) {
            this.transport = transport;
        }

        private ProxyInfo read() {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns the first network that has this transport and whose link properties carry a
            // proxy; when several match, the platform's network order decides the winner.
            for (Network network : manager.getAllNetworks()) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                LinkProperties properties = manager.getLinkProperties(network);
                if (capabilities != null && capabilities.hasTransport(transport)
                        && properties != null && properties.getHttpProxy() != null) {
                    return properties.getHttpProxy();
                }
            }
            // Having no such network gives null, which the getters turn into -1 or null.
            return null;
        }

        public int getPort() {
            ProxyInfo proxy = read();
            return proxy == null ? -1 : proxy.getPort();
        }

        /**
         * Reads the proxy separately from getPort, so the two getters can disagree if the proxy
         * changes between calls.
         */
        public InetSocketAddress getAddress() {
            ProxyInfo proxy = read();
            // createUnresolved does no DNS lookup: a proxy at host h and port 8080 gives an
            // unresolved address (h, 8080), and the call does no network I/O.
            return proxy == null ? null : InetSocketAddress.createUnresolved(proxy.getHost(), proxy.getPort());
        }
    }
}
