// The sample server for runs and tests: serves the stand-in Firebase data and the catalogue,
// audio and images from stubs/data/ on 127.0.0.1 at a port chosen at run time. In served .json
// bodies every ${server} becomes base().
package sample;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SampleServer {
    /** The data folder, relative to the project root (the working directory of Maven runs). */
    public static final String DEFAULT_DATA_DIR = "stubs/data";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dataDir;
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> overrides = new ConcurrentHashMap<String, String>();

    /** Binds 127.0.0.1 on a free port and starts serving dataDir. */
    public SampleServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on DEFAULT_DATA_DIR. */
    public static SampleServer start() throws IOException {
        return new SampleServer(new File(DEFAULT_DATA_DIR));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>" */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Paths requested so far, in order (thread-safe). */
    public List<String> requests() {
        return requests;
    }

    /** Serves body at path (e.g. "/v2server.json") instead of the file; ${server} is replaced too. */
    public void put(String path, String body) {
        overrides.put(path, body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = null;
            String override = overrides.get(path);
            if (override != null) {
                body = override.replace("${server}", base()).getBytes(UTF8);
            } else {
                File file = new File(dataDir, path);
                boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
                if (inside && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    if (path.endsWith(".json")) {
                        body = new String(body, UTF8).replace("${server}", base()).getBytes(UTF8);
                    }
                }
            }
            if (body == null) {
                body = ("Not found: " + path + "\n").getBytes(UTF8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                send(exchange, 404, body);
            } else {
                exchange.getResponseHeaders().set("Content-Type", contentType(path));
                send(exchange, 200, body);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json";
        }
        if (path.endsWith(".wav")) {
            return "audio/wav";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
