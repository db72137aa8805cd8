/*
 * Answers each request from memory. handle() sends /images/ paths to image() and every other path
 * through route(), which matches the method and the path shape (numeric segments become '#')
 * against a fixed set of routes and calls that route's handler. A handler throws HttpError to
 * answer with that status and {"error": message}, and any other runtime error becomes a 500. Each
 * kind of record takes ids from its own counter, starting at 1. Deleting a group also removes its
 * members, their prayers, those prayers' notifications and the group's attendance records. A
 * prayer's schedule creates its notification, or moves the one it already has.
 */
package com.raldavex.leadsmall.stubs;

/*
 * A stand-in for the app's server, for the tests and the start command (the real one cannot be had
 * here). It serves the routes that route() lists under /api/v1 on 127.0.0.1 (a free port), and the
 * images of stubs/images/ under /images/; it keeps all state in memory, is seeded from
 * stubs/seed.json, accepts any api_token and answers from what the app sent. Point the app at it
 * with Constants.domain = server.baseUrl().
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    private static final String PREFIX = "/api/v1";
    private static final String IMAGES = "/images/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;

    // Seeded, read-only
    private final JsonObject user;
    private final JsonArray ageGroups;
    private final JsonArray teams;
    private final JsonArray fields;
    private final JsonArray content;

    // Made through the API
    private final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Attendance> attendance = new LinkedHashMap<>();
    private final Map<Integer, Prayer> prayers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> notes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> notifications = new LinkedHashMap<>();
    private final Map<String, Integer> nextIds = new LinkedHashMap<>();

    private static class Member {
        int id, groupId;
        String firstName, lastName, birthday;
        Map<Integer, String> values = new LinkedHashMap<>();
    }

    private static class Attendance {
        int id, groupId;
        String date;
        List<Integer> memberIds = new ArrayList<>();
    }

    private static class Prayer {
        int id, memberId;
        String content, title, createdAt;
        Integer notificationId;
    }

    /** Thrown by a handler to answer with that status and {"error": message}. */
    private static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer(JsonObject seed) throws IOException {
        user = seed.getAsJsonObject("user");
        ageGroups = seed.getAsJsonArray("age_groups");
        teams = seed.getAsJsonArray("teams");
        fields = seed.getAsJsonArray("member_fields");
        content = seed.getAsJsonArray("content");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server seeded from the given file. */
    public static ApiServer start(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        ApiServer apiServer = new ApiServer(JsonParser.parseString(text).getAsJsonObject());
        apiServer.server.start();
        return apiServer;
    }

    /** Starts a server seeded from stubs/seed.json under the working directory (the project root). */
    public static ApiServer start() throws IOException {
        return start(Paths.get("stubs", "seed.json"));
    }

    public String baseUrl() {
        return address() + PREFIX;
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(IMAGES)) {
            image(exchange);
            return;
        }
        int status = 200;
        JsonElement answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(PREFIX + "/")) {
                throw new HttpError(404, "not found");
            }
            String[] parts = path.substring(PREFIX.length() + 1).split("/");
            JsonObject body = readBody(exchange.getRequestBody());
            String method = exchange.getRequestMethod().toUpperCase();
            // Form-style override: POST with {"_method": "PUT"} counts as PUT
            if (method.equals("POST") && body.has("_method") && body.get("_method").isJsonPrimitive()) {
                method = body.get("_method").getAsString().toUpperCase();
            }
            answer = route(method, parts, body);
        } catch (HttpError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            answer = error;
        }
        send(exchange, status, "application/json; charset=utf-8",
                GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers GET /images/NAME with the file stubs/images/NAME, or 404. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
        Path file = Paths.get("stubs", "images", name);
        if (!exchange.getRequestMethod().equalsIgnoreCase("GET") || name.contains("/")
                || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new HttpError(400, "body must be a JSON object");
            }
            return element.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new HttpError(400, "body is not JSON");
        }
    }

    private JsonElement route(String method, String[] p, JsonObject body) {
        int n = p.length;
        String route = method + " " + shape(p);
        switch (route) {
            case "GET teams/#/lead-small/content/#/#/#":
                return content(id(p[1]), id(p[4]), id(p[5]), id(p[6]));
            case "GET user/teams":
                return teams.deepCopy();
            case "GET age-groups":
                return ageGroups.deepCopy();
            case "GET lead-small/groups":
                return listGroups();
            case "POST lead-small/groups":
                return createGroup(body);
            case "GET lead-small/groups/#":
                return group(id(p[2])).deepCopy();
            case "PUT lead-small/groups/#":
                return updateGroup(id(p[2]), body);
            case "DELETE lead-small/groups/#":
                return deleteGroup(id(p[2]));
            case "GET lead-small/groups/#/fields":
                return groupFields(id(p[2]));
            case "GET lead-small/groups/#/members":
                return listMembers(id(p[2]));
            case "POST lead-small/groups/#/members":
                return createMember(id(p[2]), body);
            case "GET lead-small/groups/#/attendance":
                return listAttendance(id(p[2]));
            case "POST lead-small/groups/#/attendance":
                return createAttendance(id(p[2]), body);
            case "PUT lead-small/groups/#/attendance":
                // here the id is the attendance record's, as the app sends it
                return updateAttendance(id(p[2]), body);
            case "GET lead-small/groups/#/prayers":
                return listGroupPrayers(id(p[2]));
            case "GET lead-small/members/#/prayers":
                return listMemberPrayers(id(p[2]));
            case "POST lead-small/members/#/prayers":
                return createPrayer(id(p[2]), body);
            case "PUT lead-small/prayers/#":
                return updatePrayer(id(p[2]), body);
            case "DELETE lead-small/prayers/#":
                return deletePrayer(id(p[2]));
            case "GET lead-small/notes":
                return listNotes();
            case "POST lead-small/notes":
                return createNote(body);
            case "PUT lead-small/notes/#":
                return updateNote(id(p[2]), body);
            case "DELETE lead-small/notes/#":
                return deleteNote(id(p[2]));
            case "GET push-notifications":
                return listNotifications();
            case "DELETE push-notifications/#":
                return deleteNotification(id(p[1]));
            case "POST password/reset":
                return resetPassword(body);
            default:
                throw new HttpError(404, "no route " + method + " " + String.join("/", p));
        }
    }

    /** The path with every numeric segment replaced by '#'. */
    private static String shape(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(parts[i].matches("-?\\d{1,9}") ? "#" : parts[i]);
        }
        return sb.toString();
    }

    private static int id(String segment) {
        return Integer.parseInt(segment);
    }

    private int nextId(String kind) {
        int id = nextIds.getOrDefault(kind, 0) + 1;
        nextIds.put(kind, id);
        return id;
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Integer integer(JsonObject body, String key) {
        String s = string(body, key);
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " must be a number");
        }
    }

    /** Reads a list of ids, given as a JSON array or as a string holding one. */
    private static List<Integer> ids(JsonObject body, String key) {
        JsonElement e = body.get(key);
        List<Integer> ids = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return ids;
        }
        if (e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        for (JsonElement item : e.getAsJsonArray()) {
            ids.add(item.getAsInt());
        }
        return ids;
    }

    // ---- content, teams ----

    private synchronized JsonArray content(int teamId, int year, int week, int ageGroupRef) {
        // the app sends a team age group id (picked in Organizations) or an age group id (picked
        // when making a group): a team age group of that team maps to its age group
        int ageGroupId = ageGroupRef;
        for (JsonElement t : teams) {
            JsonObject team = t.getAsJsonObject();
            if (team.get("id").getAsInt() != teamId) {
                continue;
            }
            for (JsonElement tag : team.getAsJsonArray("team_age_groups")) {
                JsonObject teamAgeGroup = tag.getAsJsonObject();
                if (teamAgeGroup.get("id").getAsInt() == ageGroupRef) {
                    Integer mapped = integer(teamAgeGroup, "age_group_id");
                    ageGroupId = mapped != null && mapped != 0 ? mapped : ageGroupRef;
                }
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement c : content) {
            JsonObject entry = c.getAsJsonObject();
            if (!matches(entry, "age_group_id", ageGroupId) || !matches(entry, "year", year)
                    || !matches(entry, "week", week)) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"content_type", "content", "image", "url"}) {
                if (entry.has(key)) {
                    out.add(key, entry.get(key).deepCopy());
                }
            }
            // the seed names its images by path: they are served here
            String image = string(entry, "image");
            if (image != null && image.startsWith("/")) {
                out.addProperty("image", address() + image);
            }
            result.add(out);
        }
        return result;
    }

    private static boolean matches(JsonObject entry, String key, int value) {
        Integer v = integer(entry, key);
        return v == null || v == value;
    }

    // ---- groups ----

    private JsonObject group(int id) {
        JsonObject group = groups.get(id);
        if (group == null) {
            throw new HttpError(404, "no group " + id);
        }
        return group;
    }

    private synchronized JsonArray listGroups() {
        JsonArray result = new JsonArray();
        for (JsonObject group : groups.values()) {
            result.add(group.deepCopy());
        }
        return result;
    }

    private synchronized JsonObject createGroup(JsonObject body) {
        int id = nextId("group");
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("name", string(body, "group_name"));
        group.addProperty("age_group_id", integer(body, "age_group_id"));
        // groups made in the app belong to no team
        group.addProperty("team_id", 0);
        JsonObject pivot = new JsonObject();
        pivot.addProperty("user_id", user.get("id").getAsInt());
        pivot.addProperty("group_id", id);
        group.add("pivot", pivot);
        groups.put(id, group);
        return group.deepCopy();
    }

    private synchronized JsonObject updateGroup(int id, JsonObject body) {
        JsonObject group = group(id);
        if (body.has("group_name")) {
            group.addProperty("name", string(body, "group_name"));
        }
        Integer ageGroupId = integer(body, "age_group_id");
        if (ageGroupId != null) {
            group.addProperty("age_group_id", ageGroupId);
        }
        return group.deepCopy();
    }

    private synchronized JsonObject deleteGroup(int id) {
        JsonObject group = group(id);
        groups.remove(id);
        for (Iterator<Member> it = members.values().iterator(); it.hasNext(); ) {
            Member member = it.next();
            if (member.groupId == id) {
                removePrayersOf(member.id);
                it.remove();
            }
        }
        attendance.values().removeIf(record -> record.groupId == id);
        return group;
    }

    private synchronized JsonArray groupFields(int groupId) {
        JsonArray result = new JsonArray();
        for (JsonObject field : fieldsOf(group(groupId))) {
            result.add(field);
        }
        return result;
    }

    /** The seeded member fields {id, label, type} of the group's age group, in seed order. */
    private List<JsonObject> fieldsOf(JsonObject group) {
        JsonElement ageGroup = group.get("age_group_id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement f : fields) {
            JsonObject field = f.getAsJsonObject();
            boolean belongs = false;
            for (JsonElement a : field.getAsJsonArray("age_group_ids")) {
                belongs |= !ageGroup.isJsonNull() && a.getAsInt() == ageGroup.getAsInt();
            }
            if (belongs) {
                JsonObject out = new JsonObject();
                out.add("id", field.get("id"));
                out.add("label", field.get("label"));
                out.add("type", field.get("type"));
                result.add(out);
            }
        }
        return result;
    }

    // ---- members ----

    private Member member(int id) {
        Member member = members.get(id);
        if (member == null) {
            throw new HttpError(404, "no member " + id);
        }
        return member;
    }

    private JsonObject memberJson(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("first_name", member.firstName);
        json.addProperty("last_name", member.lastName);
        if (member.birthday != null) {
            json.addProperty("birthday", member.birthday);
        }
        JsonArray memberFields = new JsonArray();
        JsonObject group = groups.get(member.groupId);
        for (JsonObject field : fieldsOf(group)) {
            field.addProperty("value", member.values.get(field.get("id").getAsInt()));
            memberFields.add(field);
        }
        json.add("member_fields", memberFields);
        json.add("custom_fields", new JsonArray());
        return json;
    }

    private synchronized JsonArray listMembers(int groupId) {
        group(groupId);
        JsonArray result = new JsonArray();
        for (Member member : members.values()) {
            if (member.groupId == groupId) {
                result.add(memberJson(member));
            }
        }
        return result;
    }

    private synchronized JsonObject createMember(int groupId, JsonObject body) {
        group(groupId);
        Member member = new Member();
        member.groupId = groupId;
        member.firstName = string(body, "first_name");
        member.lastName = string(body, "last_name");
        String birthday = string(body, "birthday");
        if (birthday != null && !birthday.isEmpty()) {
            try {
                member.birthday = LocalDate.parse(birthday).toString();
            } catch (java.time.format.DateTimeParseException e) {
                throw new HttpError(400, "birthday must be yyyy-MM-dd");
            }
        }
        JsonElement given = body.get("member_fields");
        if (given != null && given.isJsonArray()) {
            for (JsonElement f : given.getAsJsonArray()) {
                JsonObject field = f.getAsJsonObject();
                Integer fieldId = integer(field, "id");
                if (fieldId != null) {
                    member.values.put(fieldId, string(field, "value"));
                }
            }
        }
        member.id = nextId("member");
        members.put(member.id, member);
        return memberJson(member);
    }

    // ---- attendance ----

    private JsonObject attendanceJson(Attendance record) {
        JsonObject json = new JsonObject();
        json.addProperty("id", record.id);
        json.addProperty("group_id", record.groupId);
        json.addProperty("date", record.date);
        JsonArray attendees = new JsonArray();
        for (int memberId : record.memberIds) {
            Member member = members.get(memberId);
            if (member != null) {
                attendees.add(memberJson(member));
            }
        }
        json.add("attendees", attendees);
        return json;
    }

    private synchronized JsonArray listAttendance(int groupId) {
        group(groupId);
        JsonArray result = new JsonArray();
        for (Attendance record : attendance.values()) {
            if (record.groupId == groupId) {
                result.add(attendanceJson(record));
            }
        }
        return result;
    }

    private synchronized JsonObject createAttendance(int groupId, JsonObject body) {
        group(groupId);
        Attendance record = new Attendance();
        record.groupId = groupId;
        // today's, unless a test's setup gives a past "date" (yyyy-MM-dd); the app sends none
        record.date = body.has("date") ? LocalDate.parse(body.get("date").getAsString()).toString()
                : LocalDate.now().toString();
        record.memberIds.addAll(ids(body, "members"));
        record.id = nextId("attendance");
        attendance.put(record.id, record);
        return attendanceJson(record);
    }

    private synchronized JsonObject updateAttendance(int recordId, JsonObject body) {
        Attendance record = attendance.get(recordId);
        if (record == null) {
            throw new HttpError(404, "no attendance record " + recordId);
        }
        record.memberIds.clear();
        record.memberIds.addAll(ids(body, "members"));
        return attendanceJson(record);
    }

    // ---- prayers and their notifications ----

    private JsonObject prayerJson(Prayer prayer) {
        Member member = members.get(prayer.memberId);
        JsonObject json = new JsonObject();
        json.addProperty("id", prayer.id);
        json.addProperty("content", prayer.content);
        json.addProperty("created_at", prayer.createdAt);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", member.id);
        owner.addProperty("first_name", member.firstName);
        owner.addProperty("last_name", member.lastName);
        json.add("member", owner);
        JsonObject notification = prayer.notificationId == null ? null : notifications.get(prayer.notificationId);
        json.add("notification", notification == null ? JsonNull.INSTANCE : notification.deepCopy());
        return json;
    }

    private synchronized JsonArray listGroupPrayers(int groupId) {
        group(groupId);
        JsonArray result = new JsonArray();
        for (Prayer prayer : prayers.values()) {
            if (members.get(prayer.memberId).groupId == groupId) {
                result.add(prayerJson(prayer));
            }
        }
        return result;
    }

    private synchronized JsonArray listMemberPrayers(int memberId) {
        member(memberId);
        JsonArray result = new JsonArray();
        for (Prayer prayer : prayers.values()) {
            if (prayer.memberId == memberId) {
                result.add(prayerJson(prayer));
            }
        }
        return result;
    }

    private synchronized JsonObject createPrayer(int memberId, JsonObject body) {
        member(memberId);
        Prayer prayer = new Prayer();
        prayer.memberId = memberId;
        prayer.content = string(body, "content");
        prayer.title = string(body, "title");
        prayer.createdAt = now();
        prayer.id = nextId("prayer");
        prayers.put(prayer.id, prayer);
        schedule(prayer, string(body, "schedule"));
        return prayerJson(prayer);
    }

    private synchronized JsonObject updatePrayer(int id, JsonObject body) {
        Prayer prayer = prayer(id);
        if (body.has("content")) {
            prayer.content = string(body, "content");
        }
        JsonObject notification = prayer.notificationId == null ? null : notifications.get(prayer.notificationId);
        if (notification != null) {
            notification.addProperty("content", prayer.content);
        }
        if (body.has("schedule")) {
            schedule(prayer, string(body, "schedule"));
        } else {
            // The app leaves "schedule" out when the reminder is off: the prayer has none.
            dropNotification(prayer);
        }
        return prayerJson(prayer);
    }

    private synchronized JsonObject deletePrayer(int id) {
        Prayer prayer = prayer(id);
        JsonObject json = prayerJson(prayer);
        removePrayer(prayer);
        return json;
    }

    private Prayer prayer(int id) {
        Prayer prayer = prayers.get(id);
        if (prayer == null) {
            throw new HttpError(404, "no prayer " + id);
        }
        return prayer;
    }

    /**
     * A schedule makes the prayer's notification, or moves the one it has. The app posts it as New
     * York wall-clock time; it is kept and returned in UTC, like every other time here.
     */
    private void schedule(Prayer prayer, String schedule) {
        if (schedule == null || schedule.isEmpty()) {
            return;
        }
        try {
            schedule = LocalDateTime.parse(schedule, STAMP).atZone(ZoneId.of("America/New_York"))
                    .withZoneSameInstant(ZoneOffset.UTC).format(STAMP);
        } catch (java.time.format.DateTimeParseException e) {
            throw new HttpError(400, "schedule must be yyyy-MM-dd HH:mm:ss");
        }
        JsonObject notification = prayer.notificationId == null ? null : notifications.get(prayer.notificationId);
        if (notification == null) {
            int id = nextId("notification");
            notification = new JsonObject();
            notification.addProperty("id", id);
            notification.addProperty("title", prayer.title);
            notification.addProperty("content", prayer.content);
            notification.addProperty("created_at", now());
            notifications.put(id, notification);
            prayer.notificationId = id;
        }
        notification.addProperty("schedule", schedule);
    }

    private void dropNotification(Prayer prayer) {
        if (prayer.notificationId != null) {
            notifications.remove(prayer.notificationId);
            prayer.notificationId = null;
        }
    }

    private void removePrayer(Prayer prayer) {
        dropNotification(prayer);
        prayers.remove(prayer.id);
    }

    private void removePrayersOf(int memberId) {
        for (Prayer prayer : new ArrayList<>(prayers.values())) {
            if (prayer.memberId == memberId) {
                removePrayer(prayer);
            }
        }
    }

    // ---- notes ----

    private JsonObject note(int id) {
        JsonObject note = notes.get(id);
        if (note == null) {
            throw new HttpError(404, "no note " + id);
        }
        return note;
    }

    private synchronized JsonArray listNotes() {
        JsonArray result = new JsonArray();
        for (JsonObject note : notes.values()) {
            result.add(note.deepCopy());
        }
        return result;
    }

    private synchronized JsonObject createNote(JsonObject body) {
        int id = nextId("note");
        JsonObject note = new JsonObject();
        note.addProperty("id", id);
        note.addProperty("content", string(body, "content"));
        note.addProperty("created_at", now());
        notes.put(id, note);
        return note.deepCopy();
    }

    private synchronized JsonObject updateNote(int id, JsonObject body) {
        JsonObject note = note(id);
        if (body.has("content")) {
            note.addProperty("content", string(body, "content"));
        }
        return note.deepCopy();
    }

    private synchronized JsonObject deleteNote(int id) {
        return notes.remove(note(id).get("id").getAsInt());
    }

    // ---- push notifications ----

    private synchronized JsonArray listNotifications() {
        JsonArray result = new JsonArray();
        for (JsonObject notification : notifications.values()) {
            result.add(notification.deepCopy());
        }
        return result;
    }

    private synchronized JsonObject deleteNotification(int id) {
        JsonObject notification = notifications.remove(id);
        if (notification == null) {
            throw new HttpError(404, "no notification " + id);
        }
        for (Prayer prayer : prayers.values()) {
            if (prayer.notificationId != null && prayer.notificationId == id) {
                prayer.notificationId = null;
            }
        }
        return notification;
    }

    // ---- password reset ----

    private synchronized JsonObject resetPassword(JsonObject body) {
        JsonObject answer = new JsonObject();
        String email = string(body, "email");
        String token = string(body, "token");
        String password = string(body, "password");
        if (email == null || !email.equalsIgnoreCase(string(user, "email"))) {
            answer.addProperty("errors", "We can't find a user with that email address.");
        } else if (token == null || !token.equals(string(user, "reset_token"))) {
            answer.addProperty("errors", "This password reset token is invalid.");
        } else if (password == null || password.isEmpty()) {
            answer.addProperty("errors", "The password field is required.");
        } else if (!password.equals(string(body, "password_confirmation"))) {
            answer.addProperty("errors", "The password confirmation does not match.");
        } else {
            answer.addProperty("errors", "false");
            answer.addProperty("token", string(user, "api_token"));
        }
        return answer;
    }
}
