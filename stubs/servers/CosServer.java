// Stand-in for Tencent COS (object storage), which this machine cannot reach: a local HTTP server
// that keeps uploaded files in a temporary folder and serves them back by URL.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** COS stand-in: PUT /name stores the body, GET /name serves it (404 if absent). */
public final class CosServer {

    private CosServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), storing in a new temp folder. */
    public static HttpServer start(int port) throws IOException {
        Path root = Files.createTempDirectory("cos");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(root, exchange));
        server.start();
        return server;
    }

    private static void handle(Path root, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        // one flat file per decoded object name: however it is encoded, and never outside the folder
        Path file = root.resolve("o_" + URLEncoder.encode(name, StandardCharsets.UTF_8));
        try (InputStream in = exchange.getRequestBody()) {
            if (name.isEmpty()) {
                exchange.sendResponseHeaders(404, -1);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    long size = Files.size(file);
                    exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file, out);
                    }
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }
}
