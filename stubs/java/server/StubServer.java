package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to (the app API, the meta and bundle host, the payment server), which
 * cannot be had here. It listens on 127.0.0.1 at a port chosen at start, serves the files of a data folder
 * ({@code stubs/data}) over GET, and hands each POST to the handler registered for the end of its path.
 */
public class StubServer {
    /** Answers one POST: the path, the request body and headers in, the reply out. */
    public interface Handler {
        Reply handle(String path, byte[] body, Map<String, String> headers) throws Exception;
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
    private final File dataDir;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /** Starts a server over {@code dataDir} with every POST handler the stand-ins define. */
    public static StubServer start(File dataDir) throws IOException {
        StubServer server = new StubServer(dataDir);
        server.on("getAppVersion.Req", new AppVersionHandler(server.dataDir()));
        server.on("getApiTree.Req", new ApiTreeHandler(server.dataDir()));
        server.on("getAppStartPageConfig.Req", new StartPageConfigHandler(server.dataDir()));
        server.on("businessLog", new BusinessLogHandler());
        server.http.start();
        PayServer.register(server);
        return server;
    }

    /** Registers {@code handler} for POSTs whose path ends with {@code pathEnd}. */
    public StubServer on(String pathEnd, Handler handler) {
        handlers.put(pathEnd, handler);
        return this;
    }

    /** The base URL, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public File dataDir() {
        return dataDir;
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                reply = new Reply(404, "text/plain", ("no handler for " + path).getBytes());
                for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
                    if (path.endsWith(entry.getKey())) {
                        Map<String, String> headers = new LinkedHashMap<>();
                        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
                        reply = entry.getValue().handle(path, readAll(exchange.getRequestBody()), headers);
                        break;
                    }
                }
            } else {
                File file = new File(dataDir, path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(dataDir.getPath())) {
                    reply = new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    reply = new Reply(404, "text/plain", ("not found: " + path).getBytes());
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
