/*
 * Stand-in for the kit's update server, which this project does not have: a small HTTP server on
 * this machine. It answers the app's POST with a page that holds the latest software version for the
 * language asked (the "lang" parameter) in a hidden num_version field, from its own table; for a
 * language it does not know, the page has no such field.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {
    /** Latest software version by the language names the app sends. */
    public final Map<String, String> latestVersions = new ConcurrentHashMap<String, String>();

    private final HttpServer server;

    /** Listens on localhost at the port and path of the given address, such as the app's server_url. */
    public UpdateServer(String url) throws IOException {
        URI address = URI.create(url);
        latestVersions.put("english", "2.1.0");
        latestVersions.put("french", "2.1.0");
        latestVersions.put("german", "2.0.7");
        latestVersions.put("spanish", "2.0.7");
        latestVersions.put("italian", "2.0.7");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), address.getPort()), 0);
        server.createContext(address.getPath(), this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String language = null;
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("lang=")) {
                    language = pair.substring("lang=".length());
                }
            }
        }
        String version = language == null ? null : latestVersions.get(language);
        StringBuilder page = new StringBuilder("<html><body><form>\n");
        if (version != null) {
            page.append("<input type=\"hidden\" name=\"num_version\" value=\"").append(version).append("\">\n");
        }
        page.append("</form></body></html>\n");
        byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
