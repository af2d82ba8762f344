// Stand-in for the app's backend server (the paths in com.teldavo.dajie.model.AmayaUrls), which cannot be
// reached here: a small HTTP server on loopback that keeps its data in memory, seeded from seed.json beside it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every server path the app calls with the envelope {"code":200,"msg":"ok","data":...},
 * or {"code":n,"msg":"<text shown to the user>","data":null}, always as HTTP 200 (the work is done
 * by Backend). Also serves the files of the seed under files/, the pages under assets/ and the
 * uploaded files under upload/. Start it with start(port) and point the app at baseUrl() through
 * the system property amaya.base.url.
 */
public class StubServer {

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Backend backend;

    private StubServer(HttpServer http) {
        this.http = http;
        this.backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(executor);
    }

    /**
     * Starts a server on 127.0.0.1 at the port, or at a free port when port is 0.
     */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer server = new StubServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for amaya.base.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last code sent by sendSms to the phone for the type (1 register, 2 reset, 3 bind), or
     * null when none is waiting.
     */
    public String lastSmsCode(String phone, int type) {
        return backend.smsCode(phone, type);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/") || path.startsWith("assets/")) {
                sendResource(ex, path);
            } else if (path.startsWith("upload/")) {
                sendBytes(ex, backend.file(path), path);
            } else {
                String body;
                try {
                    body = envelope(200, "ok", backend.handle(path, new Call(ex)));
                } catch (Backend.Fail fail) {
                    body = envelope(fail.code, fail.getMessage(), null);
                }
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static String envelope(int code, String msg, Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    /** A file shipped beside this class: files/... (seed images, the update file) or assets/... */
    private void sendResource(HttpExchange ex, String path) throws IOException {
        InputStream in = path.contains("..") ? null : StubServer.class.getResourceAsStream(path);
        sendBytes(ex, in == null ? null : Call.readAll(in), path);
    }

    private void sendBytes(HttpExchange ex, byte[] bytes, String path) throws IOException {
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        if (path.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        }
        send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the server as its own program: java backend.StubServer [port] (default 8080). */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening at " + server.baseUrl());
    }
}
