/*
 * Stand-in for the MAA network-acceleration SDK (com.mato.sdk), not the real SDK: opens the
 * connection with url.openConnection(), so the JVM's proxy settings (http.proxyHost and
 * http.proxyPort) apply as to any other connection. It measures nothing.
 */
package com.mato.sdk.instrumentation;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
