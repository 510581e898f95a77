/*
 * Stand-in for the OSS service (not reachable here): an HTTP server on 127.0.0.1 that takes the SDK's
 * PUT /<bucket>/<object key>, stores the body as <folder>/<bucket>/<object key> and answers 200
 * (500 where it can't be stored); other methods get 405.
 * Start: java stubs/ossstandin/OssServer.java [port=9000] [folder=oss-data]
 */
package ossstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OssServer {

    /** Starts the server on port (0: a free one), storing into folder. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 405;
                if ("PUT".equals(exchange.getRequestMethod())) {
                    File target = new File(folder, exchange.getRequestURI().getPath());
                    target.getParentFile().mkdirs();
                    try (InputStream body = exchange.getRequestBody()) {
                        Files.copy(body, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        status = 200;
                    } catch (IOException e) {
                        status = 500;
                    }
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9000, new File(args.length > 1 ? args[1] : "oss-data"));
    }
}
