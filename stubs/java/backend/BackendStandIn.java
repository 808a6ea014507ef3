/*
 * Stand-in for the app's backend servers (game server, attribution server, ad-config server and
 * risk service): one plain HTTP server on a free localhost port. Each path it knows is an entry of
 * the data file stubs/backend.json; the entry's "form" says how the answer is sent:
 *   plain   - the entry's "data" as JSON ("{base}" replaced by this server's URL)
 *   packed  - "envelope" plus encrypt_compress_resp_data = pack(data)
 *   game    - "envelope" plus result = pack(data) and serverTime
 *   wxlogin - as game, with data a user made from the login code (a template: "{code}" is replaced,
 *             "{base}" by this server's URL)
 *   page    - "data" as an HTML page;  image - a small PNG;  file - "data" as bytes
 * pack(json) = Base64(gzip(Base64(NativeLib-encoded json))), as the app's DecompressUtils and
 * NativeLib.d read it. The sign query is decoded with NativeLib and kept with each request.
 */
package backend;

import com.android.nativelib.NativeLib;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class BackendStandIn {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final JsonObject data;
    /** Each request as "path sign-params body", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public BackendStandIn(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The data file's entry for a path, to change answers in a run. */
    public JsonObject entry(String path) {
        return data.getAsJsonObject(path);
    }

    public void stop() {
        server.stop(0);
    }

    /** pack(json) as described above. */
    public static String pack(String json) throws IOException {
        String encoded = NativeLib.encode(json).replace('-', '+').replace('_', '/');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(encoded.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String sign = "";
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.startsWith("sign=")) {
                    sign = NativeLib.decode(URLDecoder.decode(kv.substring(5), "UTF-8"));
                }
            }
            if (sign.codePoints().anyMatch(c -> c < 32 || c == 0xFFFD)) {
                sign = "(sign not NativeLib-encoded: the risk service's Aes form)";
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + sign + " " + body);
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " " + sign + " " + body.replaceAll("\\p{Cntrl}", "?"));
        JsonObject entry = data.has(path) ? data.getAsJsonObject(path) : null;
        if (entry == null) {
            send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String form = entry.get("form").getAsString();
        JsonElement payload = entry.get("data");
        JsonObject answer = entry.has("envelope") ? entry.getAsJsonObject("envelope").deepCopy() : new JsonObject();
        switch (form) {
            case "page":
                send(ex, 200, "text/html; charset=utf-8", payload.getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            case "image":
                send(ex, 200, "image/png", PNG);
                return;
            case "file":
                send(ex, 200, "application/octet-stream", payload.getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            case "packed":
                answer.addProperty("encrypt_compress_resp_data", pack(payload.toString()));
                break;
            case "game":
                answer.addProperty("result", pack(payload.toString()));
                answer.addProperty("serverTime", System.currentTimeMillis());
                break;
            case "wxlogin":
                String code = param(sign + "&" + body, "code");
                answer.addProperty("result", pack(payload.toString().replace("{code}", code).replace("{base}", url())));
                answer.addProperty("serverTime", System.currentTimeMillis());
                break;
            default:
                answer = JsonParser.parseString(payload.toString().replace("{base}", url())).getAsJsonObject();
        }
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String param(String params, String name) {
        for (String kv : params.split("[&?]")) {
            if (kv.startsWith(name + "=")) {
                return kv.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
