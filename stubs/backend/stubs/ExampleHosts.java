// Points the app's fixed hosts (https://*.example) at the backend replacement on this machine, without changing the
// app's URLs: the JDK asks this provider for "https" handlers, and the port comes from the system property
// "backend.port". Other https hosts are refused.
package stubs;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

public class ExampleHosts extends URLStreamHandlerProvider {
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("https")) return null;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return openConnection(u, Proxy.NO_PROXY);
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                String port = System.getProperty("backend.port");
                if (port == null || !u.getHost().endsWith(".example")) throw new IOException("No way to " + u.getHost() + " from here");
                return new URL("http", "127.0.0.1", Integer.parseInt(port), u.getFile()).openConnection(Proxy.NO_PROXY);
            }
        };
    }
}
