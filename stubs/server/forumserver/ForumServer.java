package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the forum server, which is not part of this code. It serves, on this machine's
 * loopback, the forums and threads of a JSON data file ({"forums": [...], "threads": [...]}):
 * <ul>
 * <li>GET forum/list?page&amp;fid&amp;sortMode&amp;threadType&amp;filterValue&amp;filterKey: the
 * forum's threads, newest last reply first (sortMode 0) or newest first (1), only the hot ones for
 * threadType 1, only those whose filterKey field equals filterValue when that is not 0; the topped
 * ones apart on page 1, 20 a page, with the forum and its sort and type lists. An unknown forum
 * gets a non-zero ret and a text.</li>
 * <li>POST chat/admin_welcome: records and logs the admin welcome that the chat list sends.</li>
 * </ul>
 */
public class ForumServer {

    private static final int PAGE_SIZE = 20;

    private final JsonObject data;
    private final HttpServer server;
    /** The admin welcomes received, as their form fields. */
    public final List<Map<String, String>> welcomes = new CopyOnWriteArrayList<>();

    public ForumServer(String dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forum/list", exchange -> reply(exchange, list(form(exchange.getRequestURI().getRawQuery()))));
        server.createContext("/chat/admin_welcome", exchange -> {
            Map<String, String> welcome = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            welcomes.add(welcome);
            System.out.println("forum server: admin welcome from " + welcome.get("admin_name") + " to uid "
                    + welcome.get("uid") + " (" + welcome.get("username") + "): " + welcome.get("message"));
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 0);
            reply.addProperty("text", "welcome sent to " + welcome.get("username"));
            reply(exchange, reply);
        });
        server.start();
    }

    /** The address to set as the app's "server" setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject list(Map<String, String> request) {
        JsonObject reply = new JsonObject();
        JsonObject forum = null;
        for (JsonElement each : data.getAsJsonArray("forums")) {
            if (each.getAsJsonObject().get("fid").getAsString().equals(request.get("fid"))) forum = each.getAsJsonObject();
        }
        if (forum == null) {
            reply.addProperty("ret", 1);
            reply.addProperty("text", "版块不存在或已关闭");
            return reply;
        }
        int page = Integer.parseInt(request.get("page"));
        int filterValue = Integer.parseInt(request.get("filterValue"));
        String filterKey = request.get("filterKey");
        String order = "0".equals(request.get("sortMode")) ? "lastdate" : "postdate";
        List<JsonObject> threads = new ArrayList<>();
        JsonArray topped = new JsonArray();
        for (JsonElement each : data.getAsJsonArray("threads")) {
            JsonObject thread = each.getAsJsonObject();
            if (thread.get("fid").getAsInt() != forum.get("fid").getAsInt()
                    || "1".equals(request.get("threadType")) && thread.get("hot").getAsInt() != 1
                    || filterValue != 0 && (!thread.has(filterKey) || thread.get(filterKey).getAsInt() != filterValue)) {
                continue;
            }
            if (thread.get("topped").getAsInt() == 1) topped.add(thread);
            else threads.add(thread);
        }
        threads.sort((a, b) -> b.get(order).getAsString().compareTo(a.get(order).getAsString()));
        JsonArray pageThreads = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(threads.size(), page * PAGE_SIZE); i++) {
            pageThreads.add(threads.get(i));
        }
        JsonArray forums = new JsonArray();
        forums.add(forum);
        JsonObject result = new JsonObject();
        result.add("thread", pageThreads);
        result.add("topped", page == 1 ? topped : new JsonArray());
        result.add("forum", forums);
        result.add("sort", forum.get("sort"));
        result.add("type", forum.get("type"));
        result.add("is_sort", forum.get("is_sort"));
        reply.addProperty("ret", 0);
        reply.add("data", result);
        return reply;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
