// Stand-in for the app's resource server, whose address the app keeps encrypted: serves the files
// of a folder over HTTP on 127.0.0.1, each under its path in the folder (GET and HEAD; else 404).
// Alone: java stubs/resourceserver/ResourceServer.java DIR [PORT]
package resourceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class ResourceServer {
    private final HttpServer server;
    private final File root;

    private ResourceServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Serves the files under root on 127.0.0.1:port (0: any free port). */
    public static ResourceServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ResourceServer resources = new ResourceServer(server, root.getCanonicalFile());
        server.createContext("/", resources::handle);
        server.start();
        return resources;
    }

    /** The base address, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public File root() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            File file = resolve(exchange.getRequestURI());
            if (file == null || !("GET".equals(method) || "HEAD".equals(method))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    /** The regular file inside root that the request names, or null. */
    private File resolve(URI uri) throws IOException {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ResourceServer DIR [PORT]");
            System.exit(2);
        }
        ResourceServer resources = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("serving " + resources.root() + " at " + resources.url());
    }
}
