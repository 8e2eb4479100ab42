/*
 * Serves folder files by request path on loopback, logging each body; others get 404.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Stand-in for the game's config server and the SDK's backend: answers each path with that file. */
public class StandInServer {
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            System.out.println(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, 0);
            if (file.isFile()) exchange.getResponseBody().write(Files.readAllBytes(file.toPath()));
            exchange.close();
        });
        server.start();
        return server;
    }
}
