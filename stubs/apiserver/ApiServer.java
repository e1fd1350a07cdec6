// Stand-in for the app's API server (not to be had here): a small working server on the JDK's HTTP
// server. It reads its seed data (seed.json beside it), computes every answer from that data and the
// request, and keeps what is written (keys, feedback, suggestions, reports, class changes) while it runs.
// Paths: /token/genrate_key, and /Parent_v1/api/<tag> with the key in the "access_token" header.
// Answers: {"status": "200" | "500" | "401", "message": ..., ...}. Alone: java ... apiserver.ApiServer PORT [SEED]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOME_STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final DateTimeFormatter RECENT_STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm a", Locale.US);

    private final JsonObject seed;
    private final HttpServer http;
    private final Gson gson = new Gson();
    public final Set<String> tokens = new LinkedHashSet<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> suggestions = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();

    /** One learning record with what it refers to. */
    private static class Record {
        JsonObject item, topic, chapter, subject;
        LocalDateTime at;
        int spend, score, rating;
    }

    public ApiServer(int port, String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/apiserver/seed.json");
        System.out.println("API stand-in on http://127.0.0.1:" + server.port() + "/Parent_v1/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = ex.getRequestURI().getPath();
        Map<String, Object> answer;
        synchronized (this) {
            if (path.equals("/token/genrate_key")) {
                answer = generateKey(p);
            } else if (!path.startsWith("/Parent_v1/api/")) {
                answer = fail("404", "No such endpoint");
            } else if (!tokens.contains(ex.getRequestHeaders().getFirst("access_token"))) {
                answer = fail("401", "Invalid key");
            } else {
                answer = api(path.substring("/Parent_v1/api/".length()), p);
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> generateKey(Map<String, String> p) {
        if (blank(p.get("device_id"))) return fail("500", "device_id is required");
        String token = UUID.nameUUIDFromBytes((p.get("device_id") + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8)).toString();
        tokens.add(token);
        return ok("Key generated", "result", map("token", token));
    }

    private Map<String, Object> api(String tag, Map<String, String> p) {
        switch (tag) {
            case "login": return login(p);
            case "get_app_content": return ok("Content", "result", List.of(seed.get("contact")));
            case "get_report": return ok("Report types", "result", seed.get("report_types"));
            case "save_parent_feedback": return keep(feedback, p, "message", "Feedback saved");
            case "add_suggestion": return keep(suggestions, p, "suggestion", "Suggestion saved");
            case "add_report":
                if (find(seed.getAsJsonArray("report_types"), "id", p.get("report_id")) == null) return fail("500", "Unknown report type");
                return keep(reports, p, "report_data", "Report saved");
            default: break;
        }
        JsonObject child = find(seed.getAsJsonArray("children"), "id", p.get("user_id"));
        if (child == null) return fail("500", "Unknown user");
        switch (tag) {
            case "get_user_data": return userData(child);
            case "get_all_subject": return allSubjects(child);
            case "get_subject_data": return subjectData(child, p.get("subject_id"));
            case "get_user_progress": return progress(child, p.get("subject_id"));
            case "get_user_learning": return learning(child, p.get("chapter_id"), p.get("type"));
            case "recent_learn_topic": return recent(child);
            case "get_user_all_class": return classes(child);
            case "update_user_class":
                if (!child.getAsJsonArray("classes").contains(gson.toJsonTree(p.get("class_id")))) return fail("500", "Unknown class");
                child.addProperty("class_id", p.get("class_id"));
                return ok("Class updated");
            default: return fail("404", "No such endpoint");
        }
    }

    /** code "0" asks which way the account signs in; the parent code signs in. */
    private Map<String, Object> login(Map<String, String> p) {
        boolean social = "social".equals(p.get("login_type"));
        String key = social ? "email" : "mobile";
        JsonObject parent = blank(p.get(key)) ? null : find(seed.getAsJsonArray("parents"), key, p.get(key).trim());
        if (parent == null) return fail("500", social ? "No account with this email" : "No account with this mobile number");
        String loginType = social ? "social" : "normal";
        if ("0".equals(p.get("code"))) return ok("Account found", "result", List.of(map("login_type", loginType)));
        if (!str(parent, "code").equals(p.get("code"))) return fail("500", "Please Enter Correct Parent Code");
        JsonObject child = find(seed.getAsJsonArray("children"), "id", str(parent, "child"));
        List<Record> records = records(child, null);
        Map<String, Object> user = map("id", str(child, "id"), "name", str(child, "name"), "email", str(child, "email"),
                "profile", str(child, "profile"), "avatar_index", str(child, "avatar_index"), "birthday", str(child, "birthday"),
                "location_name", str(child, "location_name"), "last_visit", lastVisit(records));
        return ok("Logged in", "result", List.of(map("id", str(parent, "id"), "user_id", str(child, "id"),
                "mobile", str(parent, "mobile"), "code", str(parent, "code"), "login_type", loginType, "user", List.of(user))));
    }

    private Map<String, Object> userData(JsonObject child) {
        List<Record> records = records(child, null);
        Map<String, Object> answer = summary(child, records, null);
        JsonObject cls = currentClass(child);
        answer.put("basic_details", map("name", str(child, "name"), "class_name", str(cls, "name"), "last_visit", lastVisit(records),
                "avatar_index", str(child, "avatar_index"), "max_days", LocalDate.now().lengthOfMonth()));
        Map<String, Map<String, Object>> topics = new LinkedHashMap<>();
        for (Record r : records) {
            Map<String, Object> t = topics.computeIfAbsent(str(r.topic, "id"), k -> map("topic_name", str(r.topic, "topic_name"),
                    "name", str(r.subject, "name"), "topic_image", str(r.topic, "topic_image"), "created", r.at.format(HOME_STAMP), "total", 0));
            if (str(r.item, "type").equals("video")) t.put("total", (int) t.get("total") + 1);
        }
        topics.values().forEach(t -> t.put("total", String.valueOf(t.get("total"))));
        answer.put("topic", new ArrayList<>(topics.values()));
        answer.put("fenrolix_corner", seed.get("corner"));
        return answer;
    }

    private Map<String, Object> allSubjects(JsonObject child) {
        List<Object> result = new ArrayList<>();
        for (JsonObject s : subjects(child)) result.add(map("id", str(s, "id"), "name", str(s, "name"), "icon", str(s, "icon"), "color_plat_code", str(s, "color_plat_code")));
        return ok("Subjects", "result", result);
    }

    private Map<String, Object> subjectData(JsonObject child, String subjectId) {
        JsonObject subject = subject(child, subjectId);
        if (subject == null) return fail("500", "Unknown subject");
        List<Record> records = records(child, subjectId);
        Map<String, Object> answer = summary(child, records, subject);
        Map<String, Object> topics = new LinkedHashMap<>();
        for (Record r : records) topics.putIfAbsent(str(r.topic, "id"), map("topic_name", str(r.topic, "topic_name"),
                "chapter_name", str(r.chapter, "chapter_name"), "topic_image", str(r.topic, "topic_image")));
        answer.put("topic", new ArrayList<>(topics.values()));
        int maxTime = 0;
        for (Object g : (List<?>) answer.get("graph")) maxTime = Math.max(maxTime, Integer.parseInt(((String) ((Map<?, ?>) g).get("spend_time")).replace("sec", "")));
        answer.put("max_time", String.valueOf(maxTime));
        answer.put("max_days", LocalDate.now().lengthOfMonth());
        return answer;
    }

    /** Total time, topics learnt of all topics, and this month's time by day. */
    private Map<String, Object> summary(JsonObject child, List<Record> records, JsonObject onlySubject) {
        int total = 0, topicCount = 0;
        Set<String> learnt = new LinkedHashSet<>();
        TreeMap<LocalDate, Integer> byDay = new TreeMap<>();
        LocalDate today = LocalDate.now();
        for (Record r : records) {
            total += r.spend;
            learnt.add(str(r.topic, "id"));
            if (r.at.getYear() == today.getYear() && r.at.getMonth() == today.getMonth()) byDay.merge(r.at.toLocalDate(), r.spend, Integer::sum);
        }
        for (JsonObject s : subjects(child)) {
            if (onlySubject != null && s != onlySubject) continue;
            for (JsonElement c : s.getAsJsonArray("chapters")) topicCount += c.getAsJsonObject().getAsJsonArray("topics").size();
        }
        List<Object> graph = new ArrayList<>();
        byDay.forEach((day, secs) -> graph.add(map("date", day.atStartOfDay().format(STAMP), "spend_time", secs + "sec")));
        return ok("Summary", "spend_time", String.valueOf(total), "graph", graph,
                "topic_deatils", map("topic_learn", String.valueOf(learnt.size()), "total_topic", String.valueOf(topicCount)));
    }

    private Map<String, Object> progress(JsonObject child, String subjectId) {
        JsonObject subject = subject(child, subjectId);
        if (subject == null) return fail("500", "Unknown subject");
        List<Record> records = records(child, subjectId);
        List<Object> result = new ArrayList<>();
        for (JsonElement c : subject.getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject();
            result.add(map("id", str(chapter, "id"), "chapter_name", str(chapter, "chapter_name"),
                    "test", map("attempt", percent(chapter, records, "test")), "video", map("view", percent(chapter, records, "video")),
                    "practice", map("attempt", percent(chapter, records, "practice"))));
        }
        return ok("Progress", "result", result);
    }

    /** Share of the chapter's items of this type that the child has done, as a whole percent. */
    private static String percent(JsonObject chapter, List<Record> records, String type) {
        Set<String> all = new LinkedHashSet<>(), done = new LinkedHashSet<>();
        for (JsonElement i : chapter.getAsJsonArray("items")) if (str(i.getAsJsonObject(), "type").equals(type)) all.add(str(i.getAsJsonObject(), "id"));
        for (Record r : records) if (all.contains(str(r.item, "id"))) done.add(str(r.item, "id"));
        return String.valueOf(all.isEmpty() ? 0 : done.size() * 100 / all.size());
    }

    private Map<String, Object> learning(JsonObject child, String chapterId, String type) {
        List<Object> result = new ArrayList<>();
        for (Record r : records(child, null)) {
            if (!str(r.chapter, "id").equals(chapterId) || !str(r.item, "type").equals(type)) continue;
            result.add(map("test_name", str(r.item, "name"), "title", str(r.item, "name"), "total", r.score, "created", r.at.format(STAMP)));
        }
        return ok("Learning", "type", type, "result", result);
    }

    private Map<String, Object> recent(JsonObject child) {
        List<Object> result = new ArrayList<>();
        for (Record r : records(child, null)) result.add(map("Subject Name", str(r.subject, "name"), "topic_name", str(r.topic, "topic_name"),
                "topic_image", str(r.topic, "topic_image"), "created", r.at.format(RECENT_STAMP), "color_plat_code", str(r.subject, "color_plat_code"),
                "rating", String.valueOf(r.rating), "isSelected", false));
        return ok("Recent topics", "result", result);
    }

    private Map<String, Object> classes(JsonObject child) {
        List<Object> result = new ArrayList<>();
        String current = str(child, "class_id");
        for (JsonElement id : child.getAsJsonArray("classes")) {
            JsonObject cls = find(seed.getAsJsonArray("classes"), "class_id", id.getAsString());
            Map<String, Object> row = map("class_id", id.getAsString(), "name", str(cls, "name"), "is_current", id.getAsString().equals(current) ? "1" : "0");
            if (id.getAsString().equals(current)) result.add(0, row); else result.add(row);
        }
        return ok("Classes", "result", result);
    }

    private Map<String, Object> keep(List<Map<String, String>> into, Map<String, String> p, String required, String message) {
        if (blank(p.get(required))) return fail("500", required + " is required");
        into.add(p);
        return ok(message);
    }

    private JsonObject currentClass(JsonObject child) {
        return find(seed.getAsJsonArray("classes"), "class_id", str(child, "class_id"));
    }

    private List<JsonObject> subjects(JsonObject child) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : currentClass(child).getAsJsonArray("subjects")) out.add(find(seed.getAsJsonArray("subjects"), "id", id.getAsString()));
        return out;
    }

    private JsonObject subject(JsonObject child, String subjectId) {
        return subjects(child).stream().filter(s -> str(s, "id").equals(subjectId)).findFirst().orElse(null);
    }

    /** The child's records in its current class (or one subject of it), newest first. */
    private List<Record> records(JsonObject child, String subjectId) {
        Map<String, JsonObject[]> items = new HashMap<>();
        for (JsonObject s : subjects(child)) {
            if (subjectId != null && !str(s, "id").equals(subjectId)) continue;
            for (JsonElement c : s.getAsJsonArray("chapters")) {
                for (JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) items.put(str(i.getAsJsonObject(), "id"), new JsonObject[]{i.getAsJsonObject(), c.getAsJsonObject(), s});
            }
        }
        List<Record> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("records")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject[] at = items.get(str(o, "item"));
            if (at == null || !str(o, "child").equals(str(child, "id"))) continue;
            Record r = new Record();
            r.item = at[0];
            r.chapter = at[1];
            r.subject = at[2];
            r.topic = find(r.chapter.getAsJsonArray("topics"), "id", str(o, "topic"));
            r.at = LocalDate.now().minusDays(o.get("days_ago").getAsInt()).atTime(LocalTime.parse(str(o, "time")));
            r.spend = o.get("spend").getAsInt();
            r.score = o.get("score").getAsInt();
            r.rating = o.get("rating").getAsInt();
            out.add(r);
        }
        out.sort(Comparator.comparing((Record r) -> r.at).reversed());
        return out;
    }

    private static String lastVisit(List<Record> records) {
        return records.isEmpty() ? "0000-00-00" : records.get(0).at.format(DAY);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = map("status", "200", "message", message);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> fail(String status, String message) {
        return map("status", status, "message", message);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
