// STAND-IN for the race API server, which cannot be reached from here. It serves every call of the
// app's ApiClient on 127.0.0.1 from the data folder stubs/api (one sample meeting, "demo-meeting"),
// and computes each answer from that data: lookups by id, filters by event, split, sex and age group,
// leaders ordered by time and paged by skip and take, and a running race's start time. "@host@" in
// served texts stands for this server's own address; "@lang@" is left for the app to replace.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request is answered in handle. It splits the path into segments and decodes the query into
 * a map. An "assets" file is sent as PNG bytes; every other request goes through answer and
 * meeting, which choose a data file from the segments and reshape its JSON. The helpers file, text
 * and json look names up under dataDir and read the files again on every request. A missing file,
 * a find with no match, or a path with too few segments (ArrayIndexOutOfBoundsException) gives a
 * 404 JSON body. startedAt is fixed when the server is built; a participant's startTime is
 * computed from it and the participant's elapsedSec.
 */
public final class ApiStubServer implements Closeable {
    /** The sample data beside the project's sources. */
    public static final Path DATA_DIR = Paths.get("stubs", "api");

    private final HttpServer server;
    private final Path dataDir;
    private final long startedAt = System.currentTimeMillis();

    private ApiStubServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of this machine. */
    public static ApiStubServer start() throws IOException {
        return new ApiStubServer(DATA_DIR, 0);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base address to give the app's API client. */
    public String baseUrl() {
        return host() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static final class NotFound extends Exception {
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path[0].equals("assets")) {
                type = "image/png";
                body = Files.readAllBytes(file("assets", path[1]));
            } else {
                if (path[0].equals("rss")) {
                    type = "application/rss+xml; charset=utf-8";
                }
                body = answer(path, query).replace("@host@", host()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound | ArrayIndexOutOfBoundsException e) {
            status = 404;
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String[] path, Map<String, String> query) throws NotFound, IOException {
        switch (path[0]) {
            case "rss":
                return text("rss", path[1]);
            case "recordlocators":
                return find(json("recordlocators.json").getAsJsonArray("recordLocators"), "id", path[1]).toString();
            case "meetings":
                return meeting(path, query);
            default:
                throw new NotFound();
        }
    }

    private String meeting(String[] path, Map<String, String> query) throws NotFound, IOException {
        String meeting = path[1];
        file(meeting);
        switch (path[2]) {
            case "config":
                return text(meeting, "config.json");
            case "i18n": {
                String lang = query.get("lang");
                if (!Files.exists(dataDir.resolve(meeting).resolve("i18n-" + lang + ".json"))) {
                    lang = json(meeting + "/config.json").getAsJsonObject("global").getAsJsonArray("languagesAvailable").get(0).getAsString();
                }
                return text(meeting, "i18n-" + lang + ".json");
            }
            case "overlaycategories": {
                JsonObject map = json(meeting + "/map.json");
                if (path.length == 3) {
                    return wrap("overlayCategories", map.getAsJsonArray("overlayCategories"));
                }
                return wrap("overlays", filter(map.getAsJsonArray("overlays"), "categoryId", path[3]));
            }
            case "tracks": {
                JsonArray tracks = json(meeting + "/map.json").getAsJsonArray("tracks");
                String event = query.get("event");
                return wrap("tracks", event == null || event.equals("null") ? tracks : filter(tracks, "eventKey", event));
            }
            case "participants": {
                JsonObject participant = find(participants(meeting), "idParticipant", path[3]).deepCopy();
                if (participant.has("elapsedSec")) {
                    participant.addProperty("startTime", startedAt - participant.get("elapsedSec").getAsLong() * 1000);
                }
                return participant.toString();
            }
            case "events":
                break;
            default:
                throw new NotFound();
        }
        if (path.length == 3) {
            return text(meeting, "events.json");
        }
        JsonObject event = find(json(meeting + "/events.json").getAsJsonArray("events"), "key", path[3]);
        if (path[4].equals("agegroups")) {
            JsonObject answer = new JsonObject();
            answer.add("eventDefinition", event);
            return answer.toString();
        }
        if (path.length == 5) {
            return wrap("splitConfigs", event.getAsJsonArray("splits"));
        }
        return leaders(meeting, event.get("key").getAsString(), find(event.getAsJsonArray("splits"), "key", path[5]).get("key").getAsString(), query);
    }

    /** The event's participants who passed the split, of the sex and age group asked for, fastest first, one page of them. */
    private String leaders(String meeting, String eventKey, String splitKey, Map<String, String> query) throws NotFound, IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : filter(participants(meeting), "eventKey", eventKey)) {
            JsonObject participant = element.getAsJsonObject();
            JsonObject split = find(participant.getAsJsonArray("splits"), "key", splitKey);
            if (split.has("timeStr") && matches(query.get("sex"), participant, "sex") && matches(query.get("group"), participant, "ageGroup")) {
                JsonObject row = new JsonObject();
                row.add("idParticipant", participant.get("idParticipant"));
                row.add("displayName", participant.get("displayName"));
                row.add("eventKey", participant.get("eventKey"));
                row.add("splitTime", split.get("timeStr"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(row -> seconds(row.get("splitTime").getAsString())));
        int skip = Integer.parseInt(query.getOrDefault("skip", "0"));
        int take = Integer.parseInt(query.getOrDefault("take", "20"));
        JsonArray page = new JsonArray();
        for (int i = skip; i < Math.min(rows.size(), skip + take); i++) {
            JsonObject row = rows.get(i);
            long behind = seconds(row.get("splitTime").getAsString()) - seconds(rows.get(0).get("splitTime").getAsString());
            row.addProperty("splitDiff", i == 0 ? "" : String.format("+%d:%02d", behind / 60, behind % 60));
            page.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("leaders", page);
        answer.addProperty("total", rows.size());
        return answer.toString();
    }

    private static boolean matches(String wanted, JsonObject participant, String field) {
        return wanted == null || wanted.isEmpty() || wanted.equals("all") || wanted.equals(participant.get(field).getAsString());
    }

    /** "1:02:03" as 3723. */
    private static long seconds(String time) {
        long seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds;
    }

    private JsonArray participants(String meeting) throws NotFound, IOException {
        return json(meeting + "/participants.json").getAsJsonArray("participants");
    }

    private static JsonObject find(JsonArray array, String field, String value) throws NotFound {
        JsonArray found = filter(array, field, value);
        if (found.isEmpty()) {
            throw new NotFound();
        }
        return found.get(0).getAsJsonObject();
    }

    private static JsonArray filter(JsonArray array, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : array) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                found.add(element);
            }
        }
        return found;
    }

    private static String wrap(String name, JsonArray array) {
        JsonObject answer = new JsonObject();
        answer.add(name, array);
        return answer.toString();
    }

    private Path file(String... names) throws NotFound {
        Path path = dataDir;
        for (String name : names) {
            path = path.resolve(name);
        }
        if (!Files.exists(path)) {
            throw new NotFound();
        }
        return path;
    }

    private String text(String... names) throws NotFound, IOException {
        return Files.readString(file(names));
    }

    private JsonObject json(String name) throws NotFound, IOException {
        return JsonParser.parseString(text(name.split("/"))).getAsJsonObject();
    }
}
