package com.dorrorel.movie.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dorrorel.movie.server.Api.m;

/**
 * Stands in for the Java side's server: the JSON REST API under /api/almas/v1 that app.api2.ApiClient (through
 * app.api.ApiAdapter, the download outbox and the task classes) and app.api.ApiClient (through app.ui.ApiService)
 * call, written from those calls and from what their parsers read. A success is {"success":true,"data":{…},"meta":{…}}
 * with meta.pagination {page, per_page, total, total_pages} on pages and meta.cursor {before_id, next_before_id,
 * has_more, per_page} on message threads (oldest first within a page); a refusal is a 4xx with
 * {"success":false,"error":{"code","message","details"}} and the codes the callers handle (Retry-After on 429).
 * Logins are device sessions with bearer tokens that expire and are rotated by /auth/refresh; at most MAX_DEVICES
 * sessions stay active, an older one then answers device_session_replaced.
 *
 * State lives in memory: titles, seed users (the same phones and passwords as the Kotlin side's), lists and comments
 * from titles.json, packages, departments and announcements from rest.json. Delivery links are signed and expire;
 * MovieServer serves their files under /dl/ with HTTP Range. Payments answer unpaid: gems stay 0, receipts stay
 * pending, VIP never becomes active, so VIP titles keep answering vip_required.
 */
public final class RestApi {
    static final String PREFIX = "/api/almas/v1";
    private static final int MAX_DEVICES = 2, TOKEN_SECONDS = 3600, LINK_SECONDS = 6 * 3600, REVIEW_SECONDS = 5;
    private static final int DAILY_LINKS = 200, TRACK_PER_MINUTE = 60, CODE_MINUTES = 10;
    private static final Set<String> EVENTS = Set.of("copy_link", "download_started", "download_completed",
            "download_waiting_network", "download_retry_scheduled", "download_failed");
    private static final Gson GSON = new Gson();
    private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    // ---- rest.json ----

    static final class RestData {
        JsonArray vipPackages, gemPackages, announcements, changelog;
        JsonObject card, departments, site;
    }

    // ---- state ----

    static final class Member {
        int id, inviter;
        String phone, password, username, gender = "male", avatar = "000.jpg", receiveMode = "all", banReason = "";
        boolean banned;
        LocalDateTime joined = LocalDateTime.now(), usernameChanged;
        final Map<String, Boolean> notify = new LinkedHashMap<>();
        final Set<Integer> following = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(), dismissed = new LinkedHashSet<>(),
                liked = new LinkedHashSet<>(), saved = new LinkedHashSet<>();
    }

    static final class Device {
        int id, member;
        String deviceId, name, model, appVersion, osVersion, access, refresh, ended;
        long accessUntil;
        LocalDateTime created = LocalDateTime.now(), seen = LocalDateTime.now();
    }

    static final class Verification {
        String id, purpose, phone, password, gender, avatar, code;
        int inviter;
        LocalDateTime sent = LocalDateTime.now();
    }

    static final class Lst {
        int id, owner;
        String title, privacy, comments, status;
        LocalDateTime created = LocalDateTime.now(), reviewAt = LocalDateTime.now();
        final List<Integer> items = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, parent, member;
        String target, body;
        boolean spoiler;
        LocalDateTime created = LocalDateTime.now();
    }

    static final class Conversation {
        int id, a, b;
        LocalDateTime updated = LocalDateTime.now();
        final List<Message> messages = new ArrayList<>();
        final Map<Integer, Integer> readUpTo = new HashMap<>();
    }

    static final class Message {
        int id, sender;
        String content;
        LocalDateTime created = LocalDateTime.now();
        final Set<Integer> reportedBy = new LinkedHashSet<>();
    }

    static final class Ticket {
        int id, member;
        String department, subject, status = "open";
        LocalDateTime created = LocalDateTime.now(), updated = LocalDateTime.now();
        final List<TicketMessage> messages = new ArrayList<>();
    }

    record TicketMessage(int id, boolean support, String body, LocalDateTime created) {
    }

    static final class Notification {
        int id, member, actor;
        String type, title, body;
        Map<String, Object> target;
        boolean read;
        LocalDateTime created = LocalDateTime.now();
    }

    record Request(int id, int member, String type, String title, String imdbId, String status, LocalDateTime created) {
    }

    record Receipt(int id, int member, String operationId, long amount, String cards, String paidAt, String note, LocalDateTime created) {
    }

    record Progress(int post, int season, int episode, String episodeKey, int position, int duration, boolean watched,
                    boolean completed, LocalDateTime updated) {
    }

    /** A download link: the title it belongs to and the file MovieServer serves under /dl/ for it. */
    record Link(Api.Title title, int post, String file, boolean video) {
    }

    record Term(int id, String taxonomy, String slug, String name) {
    }

    record Tracked(int id, String event) {
    }

    record Part(String value, String filename, String type, byte[] bytes) {
    }

    /** A refusal: the HTTP status and the error object the clients parse. */
    static final class Err extends RuntimeException {
        final int status;
        final String code;
        final Object details;
        final long retryAfter;

        Err(int status, String code, String message) {
            this(status, code, message, Map.of(), 0);
        }

        Err(int status, String code, String message, Object details, long retryAfter) {
            super(message, null, false, false);
            this.status = status;
            this.code = code;
            this.details = details;
            this.retryAfter = retryAfter;
        }
    }

    record Answer(Map<String, Object> data, Map<String, Object> meta) {
        Answer(Map<String, Object> data) {
            this(data, m());
        }
    }

    /** One request: method, path segments after the prefix, query, JSON body or multipart parts, headers (lower-case names). */
    record Req(String method, String[] seg, Map<String, String> q, JsonObject body, Map<String, Part> parts, Map<String, String> headers) {
        boolean is(String m, String route) {
            String[] p = route.isEmpty() ? new String[0] : route.split("/");
            if (!method.equals(m) || p.length != seg.length) return false;
            for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
            return true;
        }

        int id(int i) {
            try {
                return Integer.parseInt(seg[i]);
            } catch (NumberFormatException e) {
                throw new Err(404, "not_found", "شناسه معتبر نیست.");
            }
        }

        int qi(String key, int otherwise) {
            try {
                return Integer.parseInt(q.getOrDefault(key, "").trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        String qs(String key) {
            return q.getOrDefault(key, "").trim();
        }
    }

    final String base;
    private final Api.Data data;
    private final RestData rest;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Api.Title> posts = new LinkedHashMap<>();
    private final Map<String, Map<String, Term>> taxonomies = new LinkedHashMap<>();
    private final Map<String, Link> links = new LinkedHashMap<>();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final Map<String, Device> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, Verification> verifications = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<Integer, Lst> lists = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final Map<String, Progress> progress = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), announcementEvents = new ArrayList<>();
    private final Map<String, Tracked> tracked = new HashMap<>();
    private final Map<Integer, Deque<Long>> trackTimes = new HashMap<>();
    private final Map<String, Integer> linkUses = new HashMap<>();
    private byte[] linkKey = new byte[32];
    private Device current;
    private int nextId = 1000;

    RestApi(String base, String titlesJson, String restJson) {
        this.base = base;
        this.data = GSON.fromJson(titlesJson, Api.Data.class);
        this.rest = GSON.fromJson(restJson, RestData.class);
        random.nextBytes(linkKey);
        data.taxonomies.forEach((tax, terms) -> terms.forEach((slug, name) -> {
            Map<String, Term> t = taxonomies.computeIfAbsent(taxonomy(tax), k -> new LinkedHashMap<>());
            if (!t.containsKey(slug)) t.put(slug, new Term(taxonomies.values().stream().mapToInt(Map::size).sum() + 1, taxonomy(tax), slug, name));
        }));
        for (Api.Title t : data.titles) {
            int id = Integer.parseInt(t.postID);
            posts.put(id, t);
            for (String key : fileKeys(t)) {
                links.put("v-" + key, new Link(t, id, key + ".mkv", true));
                links.put("s-" + key, new Link(t, id, key + ".fa.srt", false));
            }
        }
        for (Api.SeedUser u : data.users) {
            Member x = newMember(u.phone, u.password);
            x.username = u.username;
            x.gender = u.gender;
            x.avatar = String.format("%03d.jpg", Integer.parseInt(u.pic));
            x.joined = LocalDate.parse(u.joined).atTime(12, 0);
            if (u.inviter != null) x.inviter = byPhone(u.inviter).id;
        }
        for (Api.SeedList s : data.lists) {
            Lst l = newList(byPhone(s.owner).id, s.name, s.privacy, s.comments);
            l.reviewAt = LocalDateTime.now().minusDays(1);
            s.titles.forEach(id -> l.items.add(Integer.parseInt(id)));
            s.likes.forEach(phone -> l.likes.add(byPhone(phone).id));
        }
        review();
        for (Api.SeedComment c : data.comments) {
            Comment top = newComment(byPhone(c.owner).id, "post:" + c.postID, 0, c.content, c.spoiler);
            for (Api.SeedComment r : c.replies) newComment(byPhone(r.owner).id, top.target, top.id, r.content, r.spoiler);
        }
    }

    /** The file keys MovieServer's /dl/ route knows for a title (Api.registerFiles names them the same way). */
    private static List<String> fileKeys(Api.Title t) {
        List<String> keys = new ArrayList<>();
        if (t.seasons == null) {
            for (String q : t.qualities) keys.add(t.postID + "-" + q);
            return keys;
        }
        for (int s = 1; s <= t.seasons.size(); s++)
            for (String q : t.seasons.get(s - 1).qualities)
                for (int e = 1; e <= t.seasons.get(s - 1).episodes; e++) keys.add(t.postID + "-" + String.format("S%02dE%02d", s, e) + "-" + q);
        return keys;
    }

    /** The REST taxonomy a data-file taxonomy belongs to: film and series terms share one, age ratings are "mpaa". */
    private static String taxonomy(String tax) {
        return switch (tax) {
            case "tvshow-genre" -> "genre";
            case "tvshow-country" -> "country";
            case "age-rating", "tvshow-age-rating" -> "mpaa";
            default -> tax;
        };
    }

    // ---- for tests ----

    /** The SMS code last sent to this phone (register or password reset; what the server prints to stdout), or null. */
    public synchronized String smsCode(String phone) {
        return sentCodes.get(phone);
    }

    /** The admin's ban: the account's login answers member_blocked with the reason, its sessions too. */
    public synchronized void ban(String phone, String reason) {
        Member x = byPhone(phone);
        x.banned = true;
        x.banReason = reason;
    }

    /** Every access token and delivery link issued so far expires: the next call answers token_expired, a file link_expired. */
    public synchronized void expireTokens() {
        devices.forEach(d -> d.accessUntil = 0);
        random.nextBytes(linkKey);
    }

    /** Every SMS code sent so far expires: its check answers verification_expired. */
    public synchronized void expireCodes() {
        verifications.values().forEach(v -> v.sent = v.sent.minusMinutes(CODE_MINUTES + 1));
    }

    /** Turns a feature of /config on or off (the app reads its config at start). */
    public synchronized void feature(String key, boolean enabled) {
        features.put(key, enabled);
    }

    /** Adds count copies of a title (ids from 9001, names ending " 1" … " count"): lists longer than a page of 24; 0 takes them away. */
    public synchronized void copyTitles(String postID, int count) {
        posts.keySet().removeIf(id -> id > 9000);
        Api.Title t = title(Integer.parseInt(postID));
        for (int i = 1; i <= count; i++) {
            Api.Title copy = GSON.fromJson(GSON.toJson(t), Api.Title.class);
            copy.postID = String.valueOf(9000 + i);
            copy.title += " " + i;
            copy.titleFarsi += " " + i;
            posts.put(9000 + i, copy);
        }
    }

    // ---- HTTP ----

    /** Answers one request whose path starts with PREFIX. */
    void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body;
        long retryAfter = 0;
        try {
            String path = ex.getRequestURI().getRawPath();
            Req r = request(ex, path.substring(path.indexOf(PREFIX) + PREFIX.length()));
            Answer a;
            synchronized (this) {
                current = null;
                review();
                a = route(r);
            }
            if (a == null) throw new Err(404, "not_found", "مسیر درخواست شده وجود ندارد.");
            body = m("success", true, "data", a.data, "meta", a.meta);
        } catch (Err e) {
            status = e.status;
            retryAfter = e.retryAfter;
            body = error(e.code, e.getMessage(), e.details);
        }
        send(ex, status, body, retryAfter);
    }

    /** For a file URL that carries a delivery signature (?exp=&amp;sig=): answers 403 link_expired and returns true when it has expired or does not match. */
    boolean refused(HttpExchange ex, String file) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (!q.containsKey("sig")) return false;
        long exp;
        try {
            exp = Long.parseLong(q.getOrDefault("exp", ""));
        } catch (NumberFormatException e) {
            exp = 0;
        }
        boolean valid;
        synchronized (this) {
            valid = exp >= now() && sign(file, exp).equals(q.get("sig"));
        }
        if (valid) return false;
        send(ex, 403, error("link_expired", "لینک دانلود منقضی شده است؛ دوباره لینک بگیرید.", Map.of()), 0);
        return true;
    }

    private static Map<String, Object> error(String code, String message, Object details) {
        return m("success", false, "error", m("code", code, "message", message, "details", details));
    }

    private static void send(HttpExchange ex, int status, Map<String, Object> body, long retryAfter) throws IOException {
        byte[] bytes = OUT.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (retryAfter > 0) ex.getResponseHeaders().set("Retry-After", Long.toString(retryAfter));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req request(HttpExchange ex, String path) throws IOException {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = headers.getOrDefault("content-type", "");
        JsonObject body = new JsonObject();
        Map<String, Part> parts = Map.of();
        if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) throw new Err(400, "invalid_request", "مرز بخش‌های فرم مشخص نیست.");
            parts = multipart(raw, b.group(1));
        } else if (raw.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
                else if (!e.isJsonNull()) throw new Err(400, "invalid_json", "بدنه درخواست باید یک شیء JSON باشد.");
            } catch (JsonParseException e) {
                throw new Err(400, "invalid_json", "بدنه درخواست JSON معتبر نیست.");
            }
        }
        return new Req(ex.getRequestMethod(), seg.toArray(new String[0]), query(ex.getRequestURI().getRawQuery()), body, parts, headers);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** multipart/form-data: each part's name, file name, type and bytes. */
    private static Map<String, Part> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length + 2, next = indexOf(body, delimiter, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            parts.put(group(headers, "; name=\"([^\"]*)\""), new Part(new String(content, StandardCharsets.UTF_8),
                    group(headers, "filename=\"([^\"]*)\""), group(headers, "(?i)content-type:\\s*([^\\r\\n;]+)"), content));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String group(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    // ---- routing ----

    private Answer route(Req r) {
        if (r.seg.length == 0) return null;
        switch (r.seg[0]) {
            case "auth" -> {
                if (r.is("POST", "auth/login")) return login(r);
                if (r.is("POST", "auth/register/start")) return registerStart(r);
                if (r.is("POST", "auth/register/verify")) return registerVerify(r);
                if (r.is("POST", "auth/password/reset/start")) return resetStart(r);
                if (r.is("POST", "auth/password/reset/confirm")) return resetConfirm(r);
                if (r.is("POST", "auth/refresh")) return refresh(r);
                if (r.is("POST", "auth/logout")) return logout(r);
            }
            case "config" -> {
                if (r.is("GET", "config")) return config(r);
            }
            case "avatar-options" -> {
                if (r.is("GET", "avatar-options")) return avatarOptions();
            }
            case "mobile" -> {
                if (r.is("GET", "mobile/announcements")) return announcements(me(r, true));
                if (r.is("POST", "mobile/announcements/events")) return announcementEvent(r, me(r, true));
            }
            case "home" -> {
                if (r.is("GET", "home")) return home(me(r, false));
            }
            case "post-list" -> {
                if (r.is("GET", "post-list")) return postList(r, me(r, false));
            }
            case "taxonomies" -> {
                if (r.is("GET", "taxonomies/*/terms")) return terms(r);
                if (r.is("GET", "taxonomies/*/terms/*/posts")) return termPosts(r, me(r, false));
            }
            case "search" -> {
                if (r.is("GET", "search")) return search(r, me(r, false));
            }
            case "posts" -> {
                if (r.is("GET", "posts/advanced-search")) return advancedSearch(r, me(r, false));
                if (r.is("GET", "posts/advanced-search/options")) return searchOptions(r);
                if (r.is("GET", "posts/*")) return new Answer(post(title(r.id(1)), me(r, false), true));
                if (r.is("GET", "posts/*/downloads")) return downloads(r, title(r.id(1)), me(r, false));
                if (r.is("POST", "posts/*/reports")) return report(r, title(r.id(1)), me(r, true));
                if (r.is("GET", "posts/*/comments")) return comments(r, "post:" + title(r.id(1)).postID, me(r, false));
                if (r.is("POST", "posts/*/comments")) return addComment(r, "post:" + title(r.id(1)).postID, me(r, true));
            }
            case "lists" -> {
                if (r.is("PUT", "lists/*/like") || r.is("DELETE", "lists/*/like")) return likeList(r, me(r, true));
                Member me = me(r, r.method.equals("POST"));
                if (r.is("GET", "lists/public")) return publicLists(r, me);
                if (r.is("GET", "lists/*")) return showList(r, visibleList(r.id(1), me), me);
                if (r.is("GET", "lists/*/comments")) return comments(r, "list:" + visibleList(r.id(1), me).id, me);
                if (r.is("POST", "lists/*/comments")) return addComment(r, "list:" + visibleList(r.id(1), me).id, me);
            }
            case "members" -> {
                if (r.is("GET", "members/search")) return searchMembers(r, me(r, true));
                if (r.is("GET", "members/*")) return new Answer(profile(member(r.seg[1]), me(r, false)));
                if (r.is("POST", "members/*/follow") || r.is("DELETE", "members/*/follow")) return follow(r, me(r, true));
            }
            case "downloads" -> {
                if (r.is("POST", "downloads/links/*/refresh")) return delivery(r, me(r, true));
                if (r.is("POST", "downloads/links/*/track")) return track(r, me(r, true));
            }
            case "liked", "saved" -> {
                if (r.is("PUT", "*/*") || r.is("DELETE", "*/*")) return flag(r, r.seg[0], r.id(1), me(r, true));
            }
            case "me" -> {
                return r.seg.length == 1 ? meRoot(r) : routeMe(r, me(r, true));
            }
            default -> {
                return null;
            }
        }
        return null;
    }

    private Answer meRoot(Req r) {
        if (r.is("GET", "me")) return new Answer(account(me(r, true)));
        if (r.is("PATCH", "me")) return updateProfile(r, me(r, true));
        return null;
    }

    private Answer routeMe(Req r, Member me) {
        switch (r.seg[1]) {
            case "devices" -> {
                if (r.is("GET", "me/devices")) return devices(me);
                if (r.is("POST", "me/devices/*/revoke")) return revoke(r, me);
            }
            case "history" -> {
                if (r.is("GET", "me/history")) return history(me);
            }
            case "liked", "saved" -> {
                if (r.is("GET", "me/*")) return flagged(r, me);
                if (r.is("PUT", "me/*/*") || r.is("DELETE", "me/*/*")) return flag(r, r.seg[1], r.id(2), me);
            }
            case "messaging" -> {
                if (r.is("PATCH", "me/messaging/settings")) return messagingSettings(r, me);
                if (r.is("POST", "me/messaging/blocks/*") || r.is("DELETE", "me/messaging/blocks/*")) return block(r, me);
            }
            case "followers", "following", "invited-members" -> {
                if (r.is("GET", "me/*")) return people(r, me);
            }
            case "lists" -> {
                if (r.is("GET", "me/lists")) return myLists(r, me);
                if (r.is("POST", "me/lists")) return createList(r, me);
                if (r.is("GET", "me/lists/liked")) return likedLists(r, me);
                if (r.is("GET", "me/lists/membership")) return membership(r, me);
                if (r.is("GET", "me/lists/*")) return showList(r, ownList(r.id(2), me), me);
                if (r.is("PATCH", "me/lists/*")) return editList(r, ownList(r.id(2), me), me);
                if (r.is("DELETE", "me/lists/*")) return deleteList(ownList(r.id(2), me));
                if (r.is("PUT", "me/lists/*/items/*") || r.is("DELETE", "me/lists/*/items/*")) return listItem(r, ownList(r.id(2), me));
            }
            case "wallet" -> {
                if (r.is("GET", "me/wallet")) return wallet(r, me);
                if (r.is("POST", "me/wallet/vip-activate")) return activateVip(r);
                if (r.is("POST", "me/wallet/card-to-card-receipts")) return receipt(r, me, null);
                if (r.is("POST", "me/wallet/card-to-card-receipts/operations/*")) return receipt(r, me, r.seg[4]);
                if (r.is("GET", "me/wallet/card-to-card-receipts/operations/*")) return operation(r.seg[4], me);
            }
            case "tickets" -> {
                if (r.is("GET", "me/tickets")) return tickets(r, me);
                if (r.is("POST", "me/tickets")) return createTicket(r, me);
                if (r.is("GET", "me/tickets/*")) return ticketThread(r, ticket(r.id(2), me), new LinkedHashMap<>());
                if (r.is("POST", "me/tickets/*/messages")) return ticketReply(r, ticket(r.id(2), me));
            }
            case "conversations" -> {
                if (r.is("GET", "me/conversations")) return conversations(r, me);
                if (r.is("POST", "me/conversations")) return openConversation(r, me);
                if (r.is("GET", "me/conversations/*/messages")) return messages(r, conversation(r.id(2), me), me);
                if (r.is("POST", "me/conversations/*/messages")) return sendMessage(r, conversation(r.id(2), me), me);
            }
            case "messages" -> {
                if (r.is("POST", "me/messages/*/report")) return reportMessage(r, me);
            }
            case "notifications" -> {
                if (r.is("GET", "me/notifications")) return notifications(r, me);
                if (r.is("POST", "me/notifications/read")) return readNotifications(r, me, false);
                if (r.is("POST", "me/notifications/read-all")) return readNotifications(r, me, true);
                if (r.is("GET", "me/notifications/settings")) return new Answer(m("settings", notifySettings(me)));
                if (r.is("PATCH", "me/notifications/settings")) return saveNotifySettings(r, me);
            }
            case "requests" -> {
                if (r.is("GET", "me/requests")) return myRequests(r, me);
                if (r.is("POST", "me/requests")) return addRequest(r, me);
            }
            case "playback-progress" -> {
                if (r.is("GET", "me/playback-progress/*")) return getProgress(r, title(r.id(2)), me);
                if (r.is("PUT", "me/playback-progress/*")) return putProgress(r, title(r.id(2)), me);
            }
            default -> {
                return null;
            }
        }
        return null;
    }

    // ---- auth ----

    /** The caller by its bearer token; null when none is sent and none is needed. */
    private Member me(Req r, boolean need) {
        String header = r.headers.getOrDefault("authorization", "");
        String token = header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : "";
        if (token.isEmpty()) {
            if (need) throw new Err(401, "member_token_required", "برای این کار ابتدا وارد حساب کاربری شوید.");
            return null;
        }
        Device d = byAccess.get(token);
        if (d == null) throw new Err(401, "invalid_token", "Authorization bearer token is invalid or expired.");
        if (d.ended != null) throw ended(d);
        if (d.accessUntil < now()) throw new Err(401, "token_expired", "Authorization bearer token is invalid or expired.");
        Member x = members.get(d.member);
        if (x.banned) throw blocked(x);
        d.seen = LocalDateTime.now();
        current = d;
        return x;
    }

    private static Err ended(Device d) {
        return d.ended.equals("replaced")
                ? new Err(401, "device_session_replaced", "نشست شما به دلیل ورود حساب کاربری روی دستگاه جدیدتر پایان یافت.")
                : new Err(401, "session_expired", "نشست کاربری شما منقضی شده است. لطفا دوباره وارد شوید.");
    }

    private static Err blocked(Member x) {
        return new Err(403, "member_blocked", "حساب کاربری شما مسدود شده است: " + x.banReason, m("reason", x.banReason), 0);
    }

    private Answer login(Req r) {
        Member x = byPhoneOrNull(str(r.body, "phone"));
        if (x == null || !x.password.equals(str(r.body, "password")))
            throw new Err(401, "invalid_credentials", "شماره موبایل یا رمز عبور اشتباه است.");
        if (x.banned) throw blocked(x);
        return session(x, r);
    }

    /** A new device session for the member: tokens, the member and the device's message. */
    private Answer session(Member x, Req r) {
        JsonObject info = r.body.has("device") && r.body.get("device").isJsonObject() ? r.body.getAsJsonObject("device") : new JsonObject();
        String deviceId = str(info, "device_id").isEmpty() ? r.headers.getOrDefault("x-almas-device-id", "") : str(info, "device_id");
        String name = str(info, "name").isEmpty() ? r.headers.getOrDefault("x-almas-device-name", "Android") : str(info, "name");
        StringBuilder message = new StringBuilder("ورود با دستگاه «" + name + "» ثبت شد.");
        List<Device> active = active(x);
        for (Device d : active) if (d.deviceId.equals(deviceId)) d.ended = "replaced";
        active = active(x);
        while (active.size() >= MAX_DEVICES) {
            Device old = active.remove(0);
            old.ended = "replaced";
            message.append(" نشست دستگاه «").append(old.name).append("» پایان یافت؛ حداکثر ").append(MAX_DEVICES).append(" دستگاه فعال مجاز است.");
        }
        Device d = new Device();
        d.id = ++nextId;
        d.member = x.id;
        d.deviceId = deviceId;
        d.name = name;
        d.model = str(info, "model");
        d.appVersion = str(info, "app_version").isEmpty() ? r.headers.getOrDefault("x-almas-app-version-name", "") : str(info, "app_version");
        d.osVersion = str(info, "os_version");
        issue(d);
        devices.add(d);
        current = d;
        return new Answer(m("tokens", tokens(d), "member", member(x), "device", m("id", d.id, "name", d.name, "message", message.toString())));
    }

    private List<Device> active(Member x) {
        return new ArrayList<>(devices.stream().filter(d -> d.member == x.id && d.ended == null).toList());
    }

    private void issue(Device d) {
        d.access = token();
        d.refresh = token();
        d.accessUntil = now() + TOKEN_SECONDS;
        byAccess.put(d.access, d);
        byRefresh.put(d.refresh, d);
    }

    private static Map<String, Object> tokens(Device d) {
        return m("access_token", d.access, "refresh_token", d.refresh, "token_type", "Bearer", "expires_in", TOKEN_SECONDS);
    }

    private Answer refresh(Req r) {
        Device d = byRefresh.get(str(r.body, "refresh_token"));
        if (d == null || !str(r.body, "refresh_token").equals(d.refresh))
            throw new Err(401, "invalid_refresh_token", "Refresh token is invalid or expired.");
        if (d.ended != null) throw ended(d);
        Member x = members.get(d.member);
        if (x.banned) throw blocked(x);
        byAccess.remove(d.access);
        issue(d);
        return new Answer(m("tokens", tokens(d), "member", member(x)));
    }

    private Answer logout(Req r) {
        Device d = byRefresh.get(str(r.body, "refresh_token"));
        if (d == null) {
            String header = r.headers.getOrDefault("authorization", "");
            d = byAccess.get(header.length() > 7 ? header.substring(7).trim() : "");
        }
        if (d == null) throw new Err(401, "invalid_token", "Authorization bearer token is invalid or expired.");
        if (d.ended == null) d.ended = "logout";
        return new Answer(m("logged_out", true));
    }

    private Answer registerStart(Req r) {
        String phone = phone(r.body), password = str(r.body, "password"), gender = str(r.body, "gender"), avatar = str(r.body, "avatar");
        if (byPhoneOrNull(phone) != null) throw new Err(409, "phone_exists", "این شماره قبلا ثبت نام کرده است؛ وارد شوید.");
        if (password.length() < 6) throw new Err(422, "invalid_password", "رمز عبور باید حداقل ۶ کاراکتر باشد.");
        if (!gender.isEmpty()) gender(gender);
        if (!avatar.isEmpty()) avatar(avatar);
        String inviter = str(r.body, "inviter");
        Member by = inviter.isEmpty() ? null : members.values().stream()
                .filter(x -> x.username.equalsIgnoreCase(inviter) || x.phone.equals(inviter) || Integer.toString(x.id).equals(inviter)).findFirst()
                .orElseThrow(() -> new Err(422, "invalid_inviter", "معرف با این نام کاربری یافت نشد."));
        Verification v = verification("register", phone, "کد ثبت نام شما:");
        v.password = password;
        v.gender = gender.isEmpty() ? "male" : gender;
        v.avatar = avatar.isEmpty() ? "000.jpg" : avatar;
        v.inviter = by == null ? 0 : by.id;
        return new Answer(verificationView(v));
    }

    private Answer registerVerify(Req r) {
        Verification v = checkCode(r.body, "register");
        if (byPhoneOrNull(v.phone) != null) throw new Err(409, "phone_exists", "این شماره قبلا ثبت نام کرده است؛ وارد شوید.");
        verifications.remove(v.id);
        Member x = newMember(v.phone, v.password);
        x.gender = v.gender;
        x.avatar = v.avatar;
        x.inviter = v.inviter;
        if (v.inviter > 0) notify(v.inviter, "invited_joined", "دوست شما عضو شد", x.username + " با معرفی شما ثبت نام کرد.", memberTarget(x), x.id);
        return session(x, r);
    }

    private Answer resetStart(Req r) {
        String phone = phone(r.body);
        if (byPhoneOrNull(phone) == null) throw new Err(404, "phone_not_registered", "حسابی با این شماره یافت نشد.");
        return new Answer(verificationView(verification("password_reset", phone, "کد بازیابی رمز عبور:")));
    }

    private Answer resetConfirm(Req r) {
        Verification v = checkCode(r.body, "password_reset");
        String password = str(r.body, "new_password");
        if (password.length() < 6) throw new Err(422, "bad_password", "رمز عبور جدید باید حداقل ۶ کاراکتر باشد.");
        if (!password.equals(str(r.body, "password_confirm"))) throw new Err(422, "password_mismatch", "تکرار رمز عبور با رمز جدید یکسان نیست.");
        verifications.remove(v.id);
        Member x = byPhone(v.phone);
        x.password = password;
        active(x).forEach(d -> d.ended = "password_reset");
        return new Answer(m("password_changed", true, "message", "رمز عبور تغییر کرد؛ با رمز جدید وارد شوید."));
    }

    private Verification verification(String purpose, String phone, String why) {
        verifications.values().removeIf(v -> v.phone.equals(phone) && v.purpose.equals(purpose));
        Verification v = new Verification();
        v.id = token().substring(0, 24);
        v.purpose = purpose;
        v.phone = phone;
        v.code = String.format("%05d", random.nextInt(100_000));
        verifications.put(v.id, v);
        sentCodes.put(phone, v.code);
        System.out.println("[sms] " + phone + ": " + why + " " + v.code);
        return v;
    }

    private static Map<String, Object> verificationView(Verification v) {
        return m("verification_id", v.id, "phone_masked", masked(v.phone), "sent", true, "can_verify", true,
                "expires_in", CODE_MINUTES * 60, "resend_after", 60, "message", "کد تایید به شماره " + masked(v.phone) + " پیامک شد.");
    }

    private Verification checkCode(JsonObject body, String purpose) {
        Verification v = verifications.get(str(body, "verification_id"));
        if (v == null || !v.purpose.equals(purpose)) throw new Err(404, "verification_not_found", "درخواست تایید یافت نشد؛ دوباره کد بگیرید.");
        if (v.sent.plusMinutes(CODE_MINUTES).isBefore(LocalDateTime.now())) throw new Err(410, "verification_expired", "کد تایید منقضی شده است؛ دوباره درخواست کنید.");
        if (!v.code.equals(str(body, "code"))) throw new Err(422, "invalid_code", "کد تایید اشتباه است.");
        return v;
    }

    // ---- config ----

    /** The features /config reports on; a test turns one off with feature(). */
    private final Map<String, Object> features = m("member_lists_enabled", true, "problem_reports_enabled", true, "comments_enabled", true,
            "messaging_enabled", true, "tickets_enabled", true, "ticket_creation_enabled", true, "ticket_reply_enabled", true);

    private Answer config(Req r) {
        int code;
        try {
            code = Integer.parseInt(r.headers.getOrDefault("x-almas-app-version-code", "13").trim());
        } catch (NumberFormatException e) {
            code = 13;
        }
        // the newest version is the caller's own unless MovieServer.latestVersion names a newer one
        int latest = Math.max(code, MovieServer.latestVersion);
        boolean update = latest > code;
        String latestName = update ? "3.1." + Math.max(1, latest - 13) : r.headers.getOrDefault("x-almas-app-version-name", "3.1.0");
        Map<String, Object> api = m("name", "almas", "version", "v1", "server_time", iso(LocalDateTime.now()), "timezone", "Asia/Tehran",
                "minimum_supported_app_version_code", 1, "latest_app_version_code", latest, "latest_app_version_name", latestName,
                "force_update", false, "update_required", false, "optional_update", update, "update_url", update ? base + "dl/app-" + latest + ".apk" : "",
                "force_update_title", "به‌روزرسانی ضروری", "force_update_message", "برای ادامه، نسخه جدید را نصب کنید.", "force_update_button_text", "دریافت نسخه جدید",
                "optional_update_title", "نسخه جدید", "optional_update_message", "نسخه جدید با رفع اشکالات منتشر شد.", "optional_update_button_text", "به‌روزرسانی",
                "changelog", rest.changelog, "playback_progress_enabled", true, "playback_progress_save_interval_seconds", 30, "mobile_channel", "mobile1");
        Map<String, Object> maintenance = m("enabled", MovieServer.offline, "title", "سرور در حال به‌روزرسانی",
                "message", MovieServer.offline ? data.info.get("offlineMessage").getAsString() : "", "retry_after", MovieServer.offline ? 60 : 0);
        return new Answer(m("api", api, "maintenance", maintenance, "features", features, "theme", m(),
                "vip_purchase", m("enabled", true, "mode", "gems", "packages", rest.vipPackages), "site", rest.site, "access", m("guest_browse", true),
                "future_capabilities", m("gem_purchase", m("receipt_operations", true)), "receipt_max_upload_mb", 5,
                "payments", m("card_to_card", m("enabled", true, "url", ""), "online", m("enabled", false, "url", "")),
                "card_to_card", cardInfo(), "departments", rest.departments, "adm", m("enabled", MovieServer.externalDownload, "package_name", "com.dv.adm")));
    }

    private Answer avatarOptions() {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i <= data.info.get("profilePicsCount").getAsInt(); i++) {
            String file = String.format("%03d.jpg", i);
            items.add(m("id", i, "filename", file, "url", avatarUrl(file)));
        }
        return new Answer(m("default", "000.jpg", "items", items));
    }

    private Answer announcements(Member me) {
        List<Object> items = new ArrayList<>();
        for (JsonElement e : rest.announcements) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (me.dismissed.contains(a.get("id").getAsInt())) continue;
            a.addProperty("seen", announcementEvents.stream().anyMatch(x -> x.get("member").equals(me.id) && x.get("id").equals(a.get("id").getAsInt())));
            items.add(a);
        }
        return new Answer(m("items", items));
    }

    private Answer announcementEvent(Req r, Member me) {
        int id = num(r.body, "id", 0);
        String event = str(r.body, "event");
        boolean known = false;
        for (JsonElement e : rest.announcements) known |= e.getAsJsonObject().get("id").getAsInt() == id;
        if (!known) throw new Err(404, "announcement_not_found", "اطلاعیه یافت نشد.");
        if (!List.of("view", "click", "dismiss").contains(event)) throw new Err(422, "invalid_event", "رویداد اطلاعیه معتبر نیست.");
        if (event.equals("dismiss")) me.dismissed.add(id);
        announcementEvents.add(m("member", me.id, "id", id, "event", event, "action", str(r.body, "action")));
        return new Answer(m("recorded", true));
    }

    // ---- catalogue ----

    private Api.Title title(int id) {
        Api.Title t = posts.get(id);
        if (t == null) throw new Err(404, "post_not_found", "عنوان مورد نظر یافت نشد.");
        return t;
    }

    private Map<String, Object> post(Api.Title t, Member me, boolean full) {
        int id = Integer.parseInt(t.postID);
        boolean series = t.seasons != null;
        String type = series ? "tvshow" : "movie", poster = base + "img/poster/" + id + ".jpg";
        int year = Integer.parseInt(t.year);
        Map<String, Object> p = m("id", id, "type", type,
                "title", m("display", t.titleFarsi, "secondary", t.title, "english", t.title, "en", t.title, "original", t.title),
                "poster", m("url", poster, "thumb220330", poster, "thumb180250", poster, "thumbnail", base + "img/thumbnail/" + id + ".jpg", "full", poster),
                "imdb_id", t.IMDbID, "imdb_rating", Double.parseDouble(t.imdbRate), "year", year, "is_vip", t.vip, "target", m("type", "post", "id", id, "post_type", type));
        if (!full) return p;
        Map<String, List<Object>> terms = new LinkedHashMap<>();
        t.terms.forEach((tax, slugs) -> slugs.forEach(slug -> terms.computeIfAbsent(taxonomy(tax), k -> new ArrayList<>())
                .add(term(taxonomies.get(taxonomy(tax)).get(slug)))));
        int likes = likes(id);
        p.putAll(m("wordpress_title", "دانلود " + (series ? "سریال " : "فیلم ") + t.title + " " + t.year, "publish_year", year, "release_year", year,
                "release_date", t.releaseDate, "summary", t.summaryFa, "runtime", t.runtime, "language", t.language, "dub", t.dub,
                "director", t.director, "writer", t.writer, "creator", t.creator == null ? "" : t.creator, "imdb_votes", t.imdbVotes,
                "metacritic", t.metacritic, "rotten_tomatoes", t.rotten, "awards", t.awards, "cover", m("url", base + "img/cover/" + id + ".jpg"),
                "trailer_url", base + "dl/trailer-" + id + ".mkv", "taxonomies", terms,
                "member_state", m("is_liked", me != null && me.liked.contains(id), "is_saved", me != null && me.saved.contains(id), "likes_count", likes),
                "likes_count", likes, "comments_count", comments.values().stream().filter(c -> c.target.equals("post:" + id)).count(),
                "access", m("vip_required", t.vip, "can_download", !t.vip), "published_at", t.added));
        if (series) p.putAll(m("seasons_count", t.seasons.size(), "weekday", t.weekday == null ? "" : t.weekday,
                "airing", t.seasons.get(t.seasons.size() - 1).open));
        return p;
    }

    private List<Object> cards(List<Api.Title> titles, Member me) {
        return new ArrayList<>(titles.stream().map(t -> (Object) post(t, me, false)).toList());
    }

    private int likes(int post) {
        return (int) members.values().stream().filter(x -> x.liked.contains(post)).count();
    }

    private Map<String, Object> term(Term t) {
        long count = posts.values().stream().filter(p -> hasTerm(p, t)).count();
        return m("id", t.id, "taxonomy", t.taxonomy, "slug", t.slug, "name", t.name, "title", t.name, "count", count,
                "target", m("type", "term", "taxonomy", t.taxonomy, "term", t.slug, "title", t.name));
    }

    private static boolean hasTerm(Api.Title p, Term t) {
        return p.terms.entrySet().stream().anyMatch(e -> taxonomy(e.getKey()).equals(t.taxonomy) && e.getValue().contains(t.slug));
    }

    /** Titles of a type ("all", "movie", "tvshow") in an order: latest/modified, imdb, year, title, popular. */
    private List<Api.Title> sorted(String type, String sort, boolean ascending) {
        Comparator<Api.Title> order = switch (sort) {
            case "imdb", "rating", "imdb_rating" -> Comparator.comparingDouble(t -> Double.parseDouble(t.imdbRate));
            case "year", "release" -> Comparator.comparingInt(t -> Integer.parseInt(t.year));
            case "title" -> Comparator.comparing((Api.Title t) -> t.title).reversed();
            case "popular", "likes" -> Comparator.comparingInt(t -> likes(Integer.parseInt(t.postID)));
            default -> Comparator.comparing(t -> t.added);
        };
        List<Api.Title> all = new ArrayList<>(posts.values().stream()
                .filter(t -> type.isEmpty() || type.equals("all") || type.equals(t.seasons == null ? "movie" : "tvshow")).toList());
        all.sort(ascending ? order : order.reversed());
        return all;
    }

    /** The home sections that list titles: id → title, source, type, sort. */
    private static final Map<String, String[]> SECTIONS = new LinkedHashMap<>(Map.of(
            "latest-movies", new String[]{"تازه‌ترین فیلم‌ها", "latest_movies", "movie", "latest"},
            "latest-series", new String[]{"تازه‌ترین سریال‌ها", "latest_series", "tvshow", "latest"},
            "top-imdb", new String[]{"برترین‌های IMDb", "top_imdb", "all", "imdb"},
            "popular", new String[]{"محبوب‌ترین‌ها", "popular", "all", "popular"}));

    private Answer home(Member me) {
        List<Object> sections = new ArrayList<>();
        List<Api.Title> slider = data.slider.stream().map(id -> posts.get(Integer.parseInt(id))).toList();
        sections.add(section("slider", "slider", "slider", "slider", "", cards(slider, me)));
        for (String id : List.of("latest-movies", "latest-series", "top-imdb", "popular")) {
            String[] s = SECTIONS.get(id);
            sections.add(section(id, "posts", s[1], "row", s[0], cards(sorted(s[2], s[3], false).stream().limit(10).toList(), me)));
        }
        Map<String, Object> genres = section("genres", "terms", "taxonomy:genre", "chips", "ژانرها",
                new ArrayList<>(taxonomies.get("genre").values().stream().map(t -> (Object) term(t)).toList()));
        genres.put("target", m("type", "taxonomy", "taxonomy", "genre"));
        sections.add(genres);
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        posts.values().stream().filter(t -> t.seasons != null && t.weekday != null && !t.weekday.isEmpty() && t.seasons.get(t.seasons.size() - 1).open)
                .forEach(t -> byDay.computeIfAbsent(t.weekday, k -> new ArrayList<>()).add(post(t, me, false)));
        Map<String, Object> schedule = section("schedule", "schedule", "schedule", "days", "جدول پخش سریال‌ها", List.of());
        schedule.put("days", byDay.entrySet().stream().map(e -> m("day", e.getKey(), "title", e.getKey(), "items", e.getValue())).toList());
        sections.add(schedule);
        sections.add(section("public-lists", "lists", "lists", "row", "لیست‌های کاربران",
                new ArrayList<>(publicLists("top", "").stream().limit(10).map(l -> (Object) list(l, me)).toList())));
        return new Answer(m("sections", sections, "generated_at", iso(LocalDateTime.now())));
    }

    private static Map<String, Object> section(String id, String type, String source, String layout, String title, List<Object> items) {
        return m("id", id, "type", type, "source", source, "layout", layout, "title", title, "subtitle", "", "items", items, "days", List.of(),
                "target", m("type", "section", "section_id", id, "source", source, "title", title), "meta", m("total", items.size()), "message", m());
    }

    private Answer postList(Req r, Member me) {
        String id = r.qs("section_id"), source = r.qs("source");
        String[] s = SECTIONS.get(id);
        if (!source.isEmpty() && (s == null || !s[1].equals(source)))
            s = SECTIONS.values().stream().filter(x -> x[1].equals(source)).findFirst().orElse(null);
        List<Api.Title> titles;
        String title, sort = r.qs("sort");
        if (s != null) {
            title = s[0];
            if (sort.isEmpty()) sort = s[3];
            titles = sorted(s[2], sort, false);
        } else if (id.equals("slider") || source.equals("slider")) {
            title = "ویژه";
            titles = data.slider.stream().map(x -> posts.get(Integer.parseInt(x))).toList();
        } else {
            throw new Err(404, "section_not_found", "این بخش وجود ندارد.");
        }
        Answer a = page(r, cards(titles, me), 24, "section_id", id, "title", title, "layout", "grid", "sort", sort);
        a.data.put("pagination", a.meta.get("pagination"));
        return a;
    }

    private Answer terms(Req r) {
        Map<String, Term> all = taxonomies.get(r.seg[1]);
        if (all == null) throw new Err(404, "taxonomy_not_found", "این دسته‌بندی وجود ندارد.");
        List<Object> items = new ArrayList<>();
        for (Term t : all.values()) {
            Map<String, Object> view = term(t);
            if (!r.qs("hide_empty").equals("1") || (long) view.get("count") > 0) items.add(view);
        }
        return page(r, items, 50, "taxonomy", r.seg[1]);
    }

    private Answer termPosts(Req r, Member me) {
        Map<String, Term> all = taxonomies.get(r.seg[1]);
        Term t = all == null ? null : all.get(r.seg[3]);
        if (t == null) throw new Err(404, "term_not_found", "این دسته یافت نشد.");
        String sort = r.qs("sort").isEmpty() ? "modified" : r.qs("sort");
        List<Api.Title> titles = sorted(r.qs("type"), sort, false).stream().filter(p -> hasTerm(p, t)).toList();
        return page(r, cards(titles, me), 24, "term", term(t));
    }

    private Answer search(Req r, Member me) {
        String q = r.qs("q").toLowerCase();
        List<Api.Title> titles = sorted(r.qs("type"), r.qs("sort").equals("relevance") ? "imdb" : r.qs("sort"), false).stream()
                .filter(t -> !q.isEmpty() && (t.title.toLowerCase().contains(q) || t.titleFarsi.contains(q) || t.IMDbID.equals(q))).toList();
        return page(r, cards(titles, me), 24, "query", r.qs("q"));
    }

    private Answer advancedSearch(Req r, Member me) {
        String q = r.qs("q").toLowerCase();
        List<String> genres = csv(r.qs("genres")), countries = csv(r.qs("countries"));
        int yearFrom = r.qi("year_from", 0), yearTo = r.qi("year_to", 9999);
        double imdbMin = dbl(r.qs("imdb_min"), 0), imdbMax = dbl(r.qs("imdb_max"), 10);
        String type = r.qs("type").equals("tvshow") ? "tvshow" : "movie";
        List<Api.Title> titles = sorted(type, r.qs("sort").isEmpty() ? "latest" : r.qs("sort"), r.qs("order").equalsIgnoreCase("ASC")).stream()
                .filter(t -> q.isEmpty() || t.title.toLowerCase().contains(q) || t.titleFarsi.contains(q))
                .filter(t -> Integer.parseInt(t.year) >= yearFrom && Integer.parseInt(t.year) <= yearTo)
                .filter(t -> Double.parseDouble(t.imdbRate) >= imdbMin && Double.parseDouble(t.imdbRate) <= imdbMax)
                .filter(t -> genres.stream().allMatch(g -> hasTerm(t, taxonomies.get("genre").getOrDefault(g, new Term(0, "genre", g, g)))))
                .filter(t -> countries.isEmpty() || countries.stream().anyMatch(c -> hasTerm(t, taxonomies.get("country").getOrDefault(c, new Term(0, "country", c, c)))))
                .toList();
        return page(r, cards(titles, me), 24);
    }

    private Answer searchOptions(Req r) {
        String type = r.qs("type").equals("tvshow") ? "tvshow" : "movie";
        List<Api.Title> titles = sorted(type, "year", true);
        Function<String, List<Object>> used = tax -> new ArrayList<>(taxonomies.get(tax).values().stream()
                .filter(t -> titles.stream().anyMatch(p -> hasTerm(p, t))).map(t -> (Object) m("slug", t.slug, "name", t.name, "id", t.id)).toList());
        return new Answer(m("type", type, "genres", used.apply("genre"), "countries", used.apply("country"),
                "sorts", List.of(m("key", "latest", "label", "جدیدترین"), m("key", "imdb", "label", "امتیاز IMDb"), m("key", "year", "label", "سال انتشار"), m("key", "title", "label", "نام")),
                "orders", List.of(m("key", "DESC", "label", "نزولی"), m("key", "ASC", "label", "صعودی")),
                "year_min", titles.isEmpty() ? 0 : Integer.parseInt(titles.get(0).year),
                "year_max", titles.isEmpty() ? 0 : Integer.parseInt(titles.get(titles.size() - 1).year), "imdb_min", 0, "imdb_max", 10));
    }

    // ---- downloads ----

    /** The title's links: a film's qualities under items, a series' seasons → qualities → episodes (also each season's first quality's episodes). */
    private Answer downloads(Req r, Api.Title t, Member me) {
        int id = Integer.parseInt(t.postID);
        boolean locked = t.vip, withLocked = r.qs("include_locked").equals("1");
        String name = t.title.replaceAll("[^A-Za-z0-9]+", ".");
        Map<String, Object> downloads;
        if (t.seasons == null) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < t.qualities.size() && (withLocked || !locked); i++)
                items.add(file(t.postID + "-" + t.qualities.get(i), i + 1, t.qualities.get(i), locked, name + "." + t.year + "." + t.qualities.get(i)));
            downloads = m("type", "movie", "items", items);
        } else {
            List<Object> seasons = new ArrayList<>();
            for (int s = 1; s <= t.seasons.size() && (withLocked || !locked); s++) {
                Api.SeasonDef season = t.seasons.get(s - 1);
                List<Object> qualities = new ArrayList<>();
                for (int qi = 0; qi < season.qualities.size(); qi++) {
                    String q = season.qualities.get(qi);
                    List<Object> episodes = new ArrayList<>();
                    for (int e = 1; e <= season.episodes; e++) {
                        String ep = String.format("S%02dE%02d", s, e);
                        Map<String, Object> f = file(t.postID + "-" + ep + "-" + q, qi + 1, q, locked, name + "." + ep + "." + q);
                        f.putAll(m("episode_order", e, "episode_number", e, "title", "قسمت " + e, "playback", m("episode_order", e, "season_order", s, "episode_key", ep)));
                        episodes.add(f);
                    }
                    Api.Quality quality = data.qualities.get(q);
                    qualities.add(m("quality_order", qi + 1, "quality", q, "title", quality.title, "label", quality.title, "size", quality.size, "x265", quality.x265, "episodes", episodes));
                }
                seasons.add(m("season_order", s, "season_number", s, "title", "فصل " + s, "airing", season.open, "episodes_count", season.episodes,
                        "qualities", qualities, "episodes", ((Map<?, ?>) qualities.get(0)).get("episodes")));
            }
            downloads = m("type", "tvshow", "seasons", seasons);
        }
        downloads.putAll(m("locked", locked, "lock_reason", locked ? "vip_required" : "",
                "lock_message", locked ? "دانلود و پخش این عنوان ویژه مشترکین VIP است." : ""));
        return new Answer(m("post_id", id, "type", t.seasons == null ? "movie" : "tvshow", "downloads", downloads));
    }

    private Map<String, Object> file(String key, int order, String q, boolean locked, String name) {
        Api.Quality quality = data.qualities.get(q);
        return m("order", order, "quality_order", order, "quality", q, "title", quality.title, "label", quality.title, "size", quality.size,
                "x265", quality.x265, "link_id", "v-" + key, "filename", name + ".mkv", "extension", "mkv", "locked", locked,
                "subtitle", m("link_id", "s-" + key, "url", base + "dl/" + key + ".fa.srt", "language", "fa", "label", "فارسی",
                        "filename", name + ".srt", "extension", "srt"));
    }

    /** A signed, expiring delivery link for a download or stream. */
    private Answer delivery(Req r, Member me) {
        String id = r.seg[2];
        Link l = links.get(id);
        if (l == null) throw new Err(404, "invalid_link_id", "لینک دانلود یافت نشد.");
        int post = num(r.body, "post_id", 0);
        if (post > 0 && post != l.post) throw new Err(422, "invalid_link_id", "این لینک به عنوان دیگری تعلق دارد.");
        String purpose = str(r.body, "purpose").isEmpty() ? "download" : str(r.body, "purpose");
        if (!purpose.equals("download") && !purpose.equals("stream")) throw new Err(422, "invalid_purpose", "نوع درخواست لینک معتبر نیست.");
        // VIP titles need an active VIP, and this server activates none
        if (l.video && l.title.vip) throw new Err(403, "vip_required", "vip_required");
        String day = me.id + ":" + LocalDate.now();
        if (linkUses.merge(day, 1, Integer::sum) > DAILY_LINKS)
            throw new Err(429, "usage_quota_exceeded", "usage_quota_exceeded", m("limit", DAILY_LINKS),
                    Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).toSeconds() + 1);
        long exp = now() + LINK_SECONDS;
        return new Answer(m("delivery", m("url", base + "dl/" + l.file + "?exp=" + exp + "&sig=" + sign(l.file, exp), "available", true,
                "expires_at_unix", exp, "refresh_endpoint", base.substring(0, base.length() - 1) + PREFIX + "/downloads/links/" + id + "/refresh",
                "mode", "signed", "purpose", purpose, "link_id", id, "filename", l.file)));
    }

    private String sign(String file, long exp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(linkKey, "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal((file + ":" + exp).getBytes(StandardCharsets.UTF_8)), 0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Answer track(Req r, Member me) {
        if (!links.containsKey(r.seg[2])) throw new Err(422, "invalid_link_id", "لینک دانلود یافت نشد.");
        String event = str(r.body, "event");
        if (!EVENTS.contains(event)) throw new Err(422, "invalid_download_event", "رویداد دانلود معتبر نیست.");
        if (r.body.has("metadata") && !r.body.get("metadata").isJsonObject()) throw new Err(422, "invalid_metadata", "اطلاعات همراه رویداد معتبر نیست.");
        Deque<Long> times = trackTimes.computeIfAbsent(me.id, k -> new ArrayDeque<>());
        long nowMs = System.currentTimeMillis();
        while (!times.isEmpty() && times.peekFirst() < nowMs - 60_000) times.pollFirst();
        if (times.size() >= TRACK_PER_MINUTE) throw new Err(429, "too_many_requests", "درخواست‌ها زیاد است؛ کمی بعد دوباره تلاش کنید.", Map.of(), 60);
        times.addLast(nowMs);
        String clientId = str(r.body, "client_event_id");
        String key = me.id + ":" + (clientId.isEmpty() ? "#" + (nextId + 1) : clientId);
        Tracked t = tracked.get(key);
        if (t != null && !t.event.equals(event)) throw new Err(409, "download_event_conflict", "این رویداد پیش‌تر با نوع دیگری ثبت شده است.");
        if (t == null) tracked.put(key, t = new Tracked(++nextId, event));
        return new Answer(m("tracked", true, "event_id", t.id));
    }

    private Answer report(Req r, Api.Title t, Member me) {
        String description = str(r.body, "description");
        if (description.length() > 1000) throw new Err(422, "invalid_report", "توضیحات گزارش طولانی است.");
        Map<String, Object> report = m("id", ++nextId, "member", me.id, "post_id", Integer.parseInt(t.postID), "body", r.body.toString());
        reports.add(report);
        return new Answer(m("report_id", report.get("id"), "message", "گزارش شما ثبت شد؛ از همراهی شما سپاسگزاریم."));
    }

    private Answer flag(Req r, String which, int postId, Member me) {
        Api.Title t = title(postId);
        Set<Integer> set = which.equals("liked") ? me.liked : me.saved;
        set.remove(postId);
        if (r.method.equals("PUT")) set.add(postId);
        int id = Integer.parseInt(t.postID);
        return new Answer(m("post_id", id, "is_liked", me.liked.contains(id), "is_saved", me.saved.contains(id), "likes_count", likes(id)));
    }

    private Answer flagged(Req r, Member me) {
        List<Integer> ids = new ArrayList<>(r.seg[1].equals("liked") ? me.liked : me.saved);
        java.util.Collections.reverse(ids);
        String type = r.qs("type").isEmpty() ? "all" : r.qs("type");
        List<Api.Title> titles = ids.stream().map(posts::get).filter(t -> type.equals("all") || type.equals(t.seasons == null ? "movie" : "tvshow")).toList();
        return page(r, cards(titles, me), 24, "type", type);
    }

    // ---- playback progress ----

    private static String progressKey(Member me, int post, String episodeKey, int season, int episode) {
        return me.id + ":" + post + ":" + (!episodeKey.isEmpty() ? episodeKey : season > 0 ? String.format("S%02dE%02d", season, Math.max(0, episode)) : "");
    }

    private Answer getProgress(Req r, Api.Title t, Member me) {
        int post = Integer.parseInt(t.postID);
        Progress p = progress.get(progressKey(me, post, r.qs("episode_key"), r.qi("season_number", 0), r.qi("episode_number", 0)));
        return new Answer(p == null ? m("post_id", post, "found", false, "position_seconds", 0, "duration_seconds", 0, "watched", false, "completed", false)
                : progressView(p));
    }

    private Answer putProgress(Req r, Api.Title t, Member me) {
        int post = Integer.parseInt(t.postID), position = num(r.body, "position_seconds", -1), duration = num(r.body, "duration_seconds", 0);
        if (position < 0 || duration < 0) throw new Err(422, "invalid_progress", "موقعیت پخش معتبر نیست.");
        int season = num(r.body, "season_number", 0), episode = num(r.body, "episode_number", 0);
        boolean completed = bool(r.body, "completed") || duration > 0 && position >= duration * 0.95;
        Progress p = new Progress(post, season, episode, str(r.body, "episode_key"), position, duration, bool(r.body, "watched") || completed, completed, LocalDateTime.now());
        String key = progressKey(me, post, p.episodeKey, season, episode);
        progress.remove(key);
        progress.put(key, p);
        return new Answer(m("saved", true, "progress", progressView(p)));
    }

    private static Map<String, Object> progressView(Progress p) {
        return m("post_id", p.post, "found", true, "season_number", p.season, "episode_number", p.episode, "episode_key", p.episodeKey,
                "position_seconds", p.position, "duration_seconds", p.duration, "watched", p.watched, "completed", p.completed, "updated_at", iso(p.updated));
    }

    private Answer history(Member me) {
        List<Object> recent = new ArrayList<>();
        Set<Integer> seen = new LinkedHashSet<>();
        List<Map.Entry<String, Progress>> mine = progress.entrySet().stream().filter(e -> e.getKey().startsWith(me.id + ":")).toList();
        for (int i = mine.size() - 1; i >= 0; i--) {
            Progress p = mine.get(i).getValue();
            if (!seen.add(p.post)) continue;
            Map<String, Object> card = post(posts.get(p.post), me, false);
            card.put("progress", progressView(p));
            recent.add(card);
        }
        return new Answer(m("recent_posts", recent, "items", recent));
    }

    // ---- comments ----

    private Comment newComment(int member, String target, int parent, String body, boolean spoiler) {
        Comment c = new Comment();
        c.id = ++nextId;
        c.member = member;
        c.target = target;
        c.parent = parent;
        c.body = body;
        c.spoiler = spoiler;
        comments.put(c.id, c);
        return c;
    }

    private List<Comment> repliesOf(int id) {
        return comments.values().stream().filter(c -> c.parent == id).toList();
    }

    private Map<String, Object> comment(Comment c, Member me, boolean embed) {
        Member a = members.get(c.member);
        List<Comment> replies = repliesOf(c.id);
        Map<String, Object> view = m("id", c.id, "parent_id", c.parent, "body", c.body, "spoiler", c.spoiler, "created_at", iso(c.created),
                "created_at_jalali", Api.jalali(c.created), "member", m("id", a.id, "username", a.username, "avatar_url", avatarUrl(a.avatar), "is_admin", false),
                "replies_count", replies.size(), "can_reply", c.parent == 0, "is_mine", me != null && me.id == a.id);
        if (embed && c.parent == 0) view.put("replies", replies.stream().map(x -> comment(x, me, false)).toList());
        return view;
    }

    /** Plain (newest first, replies embedded), focused (the page holding a comment, with data.focus) or threaded (thread_mode=paged, parent_id). */
    private Answer comments(Req r, String target, Member me) {
        List<Comment> top = new ArrayList<>(comments.values().stream().filter(c -> c.target.equals(target) && c.parent == 0).toList());
        java.util.Collections.reverse(top);
        int per = Math.min(50, Math.max(1, r.qi("per_page", 8)));
        if (r.qs("thread_mode").equals("paged")) {
            int parent = r.qi("parent_id", 0);
            if (parent == 0) return page(r, new ArrayList<>(top.stream().map(c -> (Object) comment(c, me, false)).toList()), 8, "parent_id", 0);
            Comment p = comments.get(parent);
            if (p == null || !p.target.equals(target) || p.parent != 0) throw new Err(404, "comment_not_found", "دیدگاه یافت نشد.");
            return page(r, new ArrayList<>(repliesOf(parent).stream().map(c -> (Object) comment(c, me, false)).toList()), 8, "parent_id", parent);
        }
        List<Object> views = new ArrayList<>(top.stream().map(c -> (Object) comment(c, me, true)).toList());
        int focusComment = r.qi("focus_comment_id", 0), focusReply = r.qi("focus_reply_id", 0);
        if (focusComment > 0 || focusReply > 0) {
            Comment reply = comments.get(focusReply);
            int topId = reply != null && reply.parent > 0 ? reply.parent : focusComment;
            for (int i = 0; i < top.size(); i++) {
                if (top.get(i).id != topId) continue;
                return paged(views, i / per + 1, per, "focus", m("comment_id", topId, "reply_id", reply != null && reply.parent > 0 ? reply.id : 0,
                        "parent_comment_id", reply != null && reply.parent > 0 ? reply.parent : 0));
            }
        }
        return page(r, views, 8);
    }

    private Answer addComment(Req r, String target, Member me) {
        String body = str(r.body, "body");
        boolean spoiler = bool(r.body, "spoiler");
        int parent = num(r.body, "parent_id", 0);
        if (target.startsWith("post:") && posts.get(Integer.parseInt(target.substring(5))).vip)
            throw new Err(403, "vip_required", "ثبت دیدگاه برای این عنوان ویژه مشترکین VIP است.");
        if (target.startsWith("list:") && lists.get(Integer.parseInt(target.substring(5))).comments.equals("close"))
            throw new Err(403, "comments_closed", "دیدگاه‌های این لیست بسته است.");
        if (body.length() < 2 || body.length() > 1000) throw new Err(422, "invalid_comment", "متن دیدگاه باید بین ۲ تا ۱۰۰۰ حرف باشد.");
        Comment p = parent > 0 ? comments.get(parent) : null;
        if (parent > 0 && (p == null || !p.target.equals(target) || p.parent != 0)) throw new Err(404, "comment_not_found", "دیدگاهی که به آن پاسخ می‌دهید یافت نشد.");
        Comment c = newComment(me.id, target, parent, body, spoiler);
        if (p != null && p.member != me.id)
            notify(p.member, "comment_reply", "پاسخ به دیدگاه شما", me.username + " به دیدگاه شما پاسخ داد.",
                    m("type", target.startsWith("post:") ? "post" : "list", "id", Integer.parseInt(target.substring(5)), "comment_id", p.id, "reply_id", c.id), me.id);
        return new Answer(m("comment", comment(c, me, true), "message", "دیدگاه شما ثبت شد."));
    }

    // ---- lists ----

    private Lst newList(int owner, String title, String privacy, String comments) {
        Lst l = new Lst();
        l.id = ++nextId;
        l.owner = owner;
        l.title = title;
        l.privacy = privacy;
        l.comments = comments;
        l.status = "pending";
        lists.put(l.id, l);
        return l;
    }

    /** The review of new and edited lists: after REVIEW_SECONDS a pending title is published, or rejected if it carries a link. */
    private void review() {
        for (Lst l : lists.values()) {
            if (!l.status.equals("pending") || l.reviewAt.plusSeconds(REVIEW_SECONDS).isAfter(LocalDateTime.now())) continue;
            l.status = l.title.matches("(?i).*(https?://|www\\.|t\\.me/).*") ? "rejected" : "publish";
        }
    }

    private boolean visible(Lst l, Member me) {
        return l.privacy.equals("public") && l.status.equals("publish") || me != null && me.id == l.owner;
    }

    private Lst visibleList(int id, Member me) {
        Lst l = lists.get(id);
        if (l == null || !visible(l, me)) throw new Err(404, "list_not_found", "لیست یافت نشد یا خصوصی است.");
        return l;
    }

    private Lst ownList(int id, Member me) {
        Lst l = lists.get(id);
        if (l == null || l.owner != me.id) throw new Err(404, "list_not_found", "لیست یافت نشد.");
        return l;
    }

    private Map<String, Object> list(Lst l, Member me) {
        Member o = members.get(l.owner);
        String label = switch (l.status) {
            case "pending" -> "در انتظار بررسی";
            case "publish" -> "منتشر شده";
            case "rejected" -> "رد شده";
            default -> "خصوصی";
        };
        return m("id", l.id, "title", l.title, "privacy", l.privacy, "comments_status", l.comments, "status", l.status, "status_label", label,
                "is_owner", me != null && me.id == l.owner, "is_liked", me != null && l.likes.contains(me.id), "likes_count", l.likes.size(),
                "items_count", l.items.size(), "comments_count", comments.values().stream().filter(c -> c.target.equals("list:" + l.id)).count(),
                "creator", m("id", o.id, "username", o.username, "display_name", o.username, "name", o.username, "avatar_url", avatarUrl(o.avatar)),
                "default_list", false, "kind", "custom", "type", "list",
                "posters", l.items.stream().limit(3).map(id -> base + "img/poster/" + id + ".jpg").toList(),
                "created_at", iso(l.created), "target", m("type", "list", "id", l.id));
    }

    private List<Lst> publicLists(String sort, String q) {
        List<Lst> all = new ArrayList<>(lists.values().stream().filter(l -> visible(l, null) && (q.isEmpty() || l.title.contains(q))).toList());
        all.sort(sort.equals("top") ? Comparator.comparingInt((Lst l) -> -l.likes.size()) : Comparator.comparing((Lst l) -> l.created).reversed());
        return all;
    }

    private Answer publicLists(Req r, Member me) {
        return page(r, new ArrayList<>(publicLists(r.qs("sort"), r.qs("q")).stream().map(l -> (Object) list(l, me)).toList()), 24, "sort", r.qs("sort"));
    }

    private Answer showList(Req r, Lst l, Member me) {
        List<Api.Title> titles = new ArrayList<>(l.items.stream().map(posts::get).toList());
        java.util.Collections.reverse(titles);
        return page(r, cards(titles, me), 24, "list", list(l, me));
    }

    private Answer likeList(Req r, Member me) {
        Lst l = visibleList(r.id(1), me);
        if (l.owner == me.id) throw new Err(422, "cannot_like_own_list", "نمی‌توانید لیست خودتان را لایک کنید.");
        if (r.method.equals("PUT") && l.likes.add(me.id))
            notify(l.owner, "list_like", "لایک لیست", me.username + " لیست «" + l.title + "» را پسندید.", m("type", "list", "id", l.id), me.id);
        if (r.method.equals("DELETE")) l.likes.remove(me.id);
        return new Answer(m("list_id", l.id, "is_liked", l.likes.contains(me.id), "likes_count", l.likes.size()));
    }

    private Answer myLists(Req r, Member me) {
        String status = r.qs("status").isEmpty() ? "all" : r.qs("status");
        List<Object> mine = new ArrayList<>();
        lists.values().stream().filter(l -> l.owner == me.id && (status.equals("all") || l.status.equals(status) || l.privacy.equals(status)))
                .sorted(Comparator.comparing((Lst l) -> l.created).reversed()).forEach(l -> mine.add(list(l, me)));
        return page(r, mine, 20, "status", status);
    }

    private String[] listFields(Req r) {
        String title = str(r.body, "title"), privacy = str(r.body, "privacy"), comments = str(r.body, "comments_status");
        if (title.length() < 2 || title.length() > 60) throw new Err(422, "invalid_title", "نام لیست باید بین ۲ تا ۶۰ حرف باشد.");
        if (!privacy.equals("public") && !privacy.equals("private")) throw new Err(422, "invalid_privacy", "نوع نمایش لیست معتبر نیست.");
        if (!comments.equals("open") && !comments.equals("close")) throw new Err(422, "invalid_comments_status", "وضعیت دیدگاه‌های لیست معتبر نیست.");
        return new String[]{title, privacy, comments};
    }

    private Answer createList(Req r, Member me) {
        String[] f = listFields(r);
        Lst l = newList(me.id, f[0], f[1], f[2]);
        return new Answer(m("list", list(l, me), "message", "لیست ساخته شد و در انتظار بررسی است."));
    }

    private Answer editList(Req r, Lst l, Member me) {
        String[] f = listFields(r);
        l.title = f[0];
        l.privacy = f[1];
        l.comments = f[2];
        l.status = "pending";
        l.reviewAt = LocalDateTime.now();
        return new Answer(m("list", list(l, me), "message", "تغییرات لیست ذخیره شد و در انتظار بررسی است."));
    }

    private Answer deleteList(Lst l) {
        lists.remove(l.id);
        comments.values().removeIf(c -> c.target.equals("list:" + l.id));
        return new Answer(m("deleted", true, "list_id", l.id));
    }

    private Answer listItem(Req r, Lst l) {
        int post = Integer.parseInt(title(r.id(4)).postID);
        l.items.remove(Integer.valueOf(post));
        if (r.method.equals("PUT")) l.items.add(post);
        return new Answer(m("list_id", l.id, "post_id", post, "in_list", l.items.contains(post), "items_count", l.items.size()));
    }

    private Answer membership(Req r, Member me) {
        int post = Integer.parseInt(title(r.qi("post_id", 0)).postID);
        List<Object> items = new ArrayList<>(lists.values().stream().filter(l -> l.owner == me.id)
                .map(l -> (Object) m("id", l.id, "title", l.title, "items_count", l.items.size(), "in_list", l.items.contains(post), "privacy", l.privacy)).toList());
        return new Answer(m("post_id", post, "can_add_to_list", true, "items", items));
    }

    private Answer likedLists(Req r, Member me) {
        return page(r, new ArrayList<>(lists.values().stream().filter(l -> l.likes.contains(me.id) && visible(l, me)).map(l -> (Object) list(l, me)).toList()), 20);
    }

    // ---- members ----

    private Member newMember(String phone, String password) {
        Member x = new Member();
        x.id = members.size() + 1;
        x.phone = phone;
        x.password = password;
        x.username = "user" + phone.substring(phone.length() - 4);
        if (members.values().stream().anyMatch(y -> y.username.equals(x.username))) x.username += "_" + x.id;
        for (String k : List.of("member_follow", "list_like", "comment_reply")) x.notify.put(k, true);
        members.put(x.id, x);
        notify(x.id, "welcome", "خوش آمدید", "به اپلیکیشن خوش آمدید؛ لیست‌های خود را بسازید و با دوستانتان به اشتراک بگذارید.", m(), 0);
        return x;
    }

    private Member byPhoneOrNull(String phone) {
        return members.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
    }

    private Member byPhone(String phone) {
        Member x = byPhoneOrNull(phone);
        if (x == null) throw new IllegalArgumentException("no account " + phone);
        return x;
    }

    /** A member by id, or by username when the segment is not a number. */
    private Member member(String idOrName) {
        Member x = idOrName.matches("\\d+") ? members.get(Integer.parseInt(idOrName))
                : members.values().stream().filter(m -> m.username.equals(idOrName)).findFirst().orElse(null);
        if (x == null) throw new Err(404, "member_not_found", "کاربر یافت نشد.");
        return x;
    }

    private int points(Member x) {
        return 2 * (int) comments.values().stream().filter(c -> c.member == x.id).count()
                + 5 * (int) lists.values().stream().filter(l -> l.owner == x.id && l.status.equals("publish")).count()
                + 20 * (int) members.values().stream().filter(y -> y.inviter == x.id).count();
    }

    private Map<String, Object> stats(Member x) {
        return m("followers", members.values().stream().filter(y -> y.following.contains(x.id)).count(), "following", x.following.size(),
                "lists", lists.values().stream().filter(l -> l.owner == x.id && visible(l, null)).count(),
                "comments", comments.values().stream().filter(c -> c.member == x.id).count(),
                "invited", members.values().stream().filter(y -> y.inviter == x.id).count(), "points", points(x));
    }

    /** The signed-in member as login, refresh and /me give it. VIP and gems: never active, never credited here. */
    private Map<String, Object> member(Member x) {
        return m("id", x.id, "username", x.username, "phone_masked", masked(x.phone), "gender", x.gender,
                "avatar", m("id", x.avatar, "url", avatarUrl(x.avatar)), "avatar_url", avatarUrl(x.avatar), "is_admin", false, "is_blocked", x.banned,
                "level", 1 + points(x) / 100, "vip", vip(), "stats", stats(x), "balances", balances(), "created_at", iso(x.joined),
                "settings", m("receive_mode", x.receiveMode));
    }

    private static Map<String, Object> vip() {
        return m("active", false, "expires_at", "", "days_left", 0, "message", "اشتراک VIP فعالی ندارید.");
    }

    private static Map<String, Object> balances() {
        return m("gems", 0, "vip", vip());
    }

    private Map<String, Object> account(Member me) {
        return m("member", member(me), "balances", balances(), "settings", m("receive_mode", me.receiveMode),
                "unread_notifications", notifications.stream().filter(n -> n.member == me.id && !n.read).count(),
                "unread_messages", conversations.values().stream().filter(c -> c.a == me.id || c.b == me.id).mapToInt(c -> unread(c, me)).sum());
    }

    private Map<String, Object> card(Member x, Member me) {
        boolean self = me != null && me.id == x.id;
        Conversation c = me == null ? null : conversationOf(me, x);
        return m("id", x.id, "username", x.username, "display_name", x.username, "avatar", m("id", x.avatar, "url", avatarUrl(x.avatar)),
                "avatar_url", avatarUrl(x.avatar), "level", 1 + points(x) / 100, "is_admin", false,
                "social", m("is_self", self, "is_following", me != null && me.following.contains(x.id), "follows_me", me != null && x.following.contains(me.id),
                        "blocked_by_me", me != null && me.blocks.contains(x.id), "can_message", me != null && sendError(me, x, c).isEmpty()),
                "target", memberTarget(x));
    }

    private static Map<String, Object> memberTarget(Member x) {
        return m("type", "member", "id", x.id, "username", x.username);
    }

    private Map<String, Object> profile(Member x, Member me) {
        Map<String, Object> p = card(x, me);
        p.putAll(m("gender", x.gender, "joined_at", iso(x.joined), "joined_at_jalali", Api.jalali(x.joined), "stats", stats(x),
                "lists", lists.values().stream().filter(l -> l.owner == x.id && visible(l, null)).map(l -> list(l, me)).toList()));
        return p;
    }

    private Answer searchMembers(Req r, Member me) {
        String q = r.qs("q").toLowerCase();
        return page(r, new ArrayList<>(members.values().stream().filter(x -> !q.isEmpty() && x.username.toLowerCase().contains(q) && !x.banned)
                .map(x -> (Object) card(x, me)).toList()), 50, "query", r.qs("q"));
    }

    private Answer follow(Req r, Member me) {
        Member x = member(r.seg[1]);
        if (x.id == me.id) throw new Err(422, "cannot_follow_self", "نمی‌توانید خودتان را دنبال کنید.");
        if (r.method.equals("POST") && me.following.add(x.id))
            notify(x.id, "member_follow", "دنبال‌کننده جدید", me.username + " شما را دنبال کرد.", memberTarget(me), me.id);
        if (r.method.equals("DELETE")) me.following.remove(x.id);
        return new Answer(m("member", profile(x, me), "is_following", me.following.contains(x.id), "followers_count", stats(x).get("followers")));
    }

    private Answer people(Req r, Member me) {
        List<Member> who = switch (r.seg[1]) {
            case "followers" -> members.values().stream().filter(y -> y.following.contains(me.id)).toList();
            case "following" -> me.following.stream().map(members::get).toList();
            default -> members.values().stream().filter(y -> y.inviter == me.id).toList();
        };
        return page(r, new ArrayList<>(who.stream().map(x -> (Object) card(x, me)).toList()), 50);
    }

    private Answer block(Req r, Member me) {
        Member x = member(r.seg[3]);
        if (x.id == me.id) throw new Err(422, "cannot_block_self", "نمی‌توانید خودتان را مسدود کنید.");
        if (r.method.equals("POST")) me.blocks.add(x.id);
        else me.blocks.remove(x.id);
        return new Answer(m("member_id", x.id, "blocked", me.blocks.contains(x.id)));
    }

    private Answer messagingSettings(Req r, Member me) {
        String mode = str(r.body, "receive_mode");
        if (!List.of("all", "started", "none").contains(mode)) throw new Err(422, "invalid_receive_mode", "حالت دریافت پیام معتبر نیست.");
        me.receiveMode = mode;
        return new Answer(m("settings", m("receive_mode", mode), "message", "تنظیمات پیام ذخیره شد."));
    }

    // ---- profile, devices ----

    private Answer updateProfile(Req r, Member me) {
        String gender = str(r.body, "gender").isEmpty() ? me.gender : str(r.body, "gender");
        String avatar = str(r.body, "avatar").isEmpty() ? me.avatar : str(r.body, "avatar");
        String username = str(r.body, "username"), current = str(r.body, "current_password"), password = str(r.body, "new_password");
        gender(gender);
        avatar(avatar);
        boolean rename = !username.isEmpty() && !username.equals(me.username);
        if (rename) {
            if (!username.matches("[\\p{L}\\p{N}_]{3,20}")) throw new Err(422, "invalid_username", "نام کاربری باید ۳ تا ۲۰ حرف، رقم یا _ باشد.");
            if (members.values().stream().anyMatch(x -> x.username.equalsIgnoreCase(username))) throw new Err(409, "username_exists", "Username is not available.");
            if (me.usernameChanged != null && me.usernameChanged.plusDays(30).isAfter(LocalDateTime.now()))
                throw new Err(422, "username_wait", "نام کاربری هر ۳۰ روز یک بار قابل تغییر است.", m("available_at", iso(me.usernameChanged.plusDays(30))), 0);
        }
        if (!password.isEmpty()) {
            if (current.isEmpty()) throw new Err(422, "current_password_required", "رمز عبور فعلی را وارد کنید.");
            if (!current.equals(me.password)) throw new Err(422, "bad_current_password", "رمز عبور فعلی اشتباه است.");
            if (password.length() < 6 || !password.equals(str(r.body, "new_password_confirm")))
                throw new Err(422, "bad_password", "رمز جدید باید حداقل ۶ کاراکتر و با تکرارش یکسان باشد.");
        }
        me.gender = gender;
        me.avatar = avatar;
        if (rename) {
            me.username = username;
            me.usernameChanged = LocalDateTime.now();
        }
        if (!password.isEmpty()) me.password = password;
        return new Answer(m("member", member(me), "username_changed", rename, "password_changed", !password.isEmpty(), "message", "اطلاعات حساب کاربری ذخیره شد."));
    }

    private static void gender(String gender) {
        if (!gender.equals("male") && !gender.equals("female")) throw new Err(422, "invalid_gender", "جنسیت معتبر نیست.");
    }

    private void avatar(String avatar) {
        Matcher n = Pattern.compile("(\\d{3})\\.jpg").matcher(avatar);
        if (!n.matches() || Integer.parseInt(n.group(1)) > data.info.get("profilePicsCount").getAsInt())
            throw new Err(422, "invalid_avatar", "تصویر پروفایل معتبر نیست.");
    }

    private Answer devices(Member me) {
        List<Object> items = new ArrayList<>();
        for (Device d : active(me))
            items.add(m("id", d.id, "device_id", d.deviceId, "name", d.name, "model", d.model, "platform", "android_mobile", "app_version", d.appVersion,
                    "os_version", d.osVersion, "created_at", iso(d.created), "last_seen_at", iso(d.seen), "is_current", d == current));
        return new Answer(m("items", items, "current_device_id", current == null ? 0 : current.id, "max_devices", MAX_DEVICES));
    }

    private Answer revoke(Req r, Member me) {
        int id = r.id(2);
        Device d = active(me).stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new Err(404, "device_not_found", "این نشست یافت نشد یا پیش‌تر پایان یافته است."));
        d.ended = "revoked";
        return new Answer(m("revoked", true, "message", "نشست دستگاه «" + d.name + "» پایان یافت."));
    }

    // ---- wallet: unpaid ----

    private Map<String, Object> cardInfo() {
        return m("enabled", true, "card_number", rest.card.get("card_number").getAsString(), "card_holder", rest.card.get("card_holder").getAsString(),
                "bank", rest.card.get("bank").getAsString(), "packages", rest.gemPackages);
    }

    private Map<String, Object> receiptView(Receipt x) {
        Map<String, Object> view = m("id", x.id, "amount_toman", x.amount, "status", "pending", "status_label", "در انتظار بررسی", "gems", 0,
                "paid_at", x.paidAt, "cards", x.cards, "member_note", x.note, "created_at", iso(x.created), "created_at_jalali", Api.jalali(x.created));
        if (x.operationId != null) view.put("operation_id", x.operationId);
        return view;
    }

    private Answer wallet(Req r, Member me) {
        List<Receipt> mine = new ArrayList<>(receipts.stream().filter(x -> x.member == me.id).toList());
        java.util.Collections.reverse(mine);
        List<Object> transactions = new ArrayList<>(mine.stream().map(x -> (Object) m("id", x.id, "type", "gem_purchase", "gems", 0, "amount_toman", x.amount,
                "status", "pending", "title", "خرید جم با کارت به کارت", "description", "رسید در انتظار بررسی است؛ تا تایید، جمی اضافه نمی‌شود.",
                "created_at", iso(x.created), "created_at_jalali", Api.jalali(x.created))).toList());
        return page(r, transactions, 20, "balances", balances(), "gems", 0, "vip", vip(), "vip_packages", rest.vipPackages, "card_to_card", cardInfo(),
                "gem_purchase_receipts", m("items", mine.stream().map(this::receiptView).toList(), "has_pending", !mine.isEmpty()));
    }

    /** VIP is bought with gems, and no gems are ever credited here: every activation answers insufficient_gems. */
    private Answer activateVip(Req r) {
        int id = num(r.body, "package_id", 0);
        JsonObject pack = null;
        for (JsonElement e : rest.vipPackages) if (e.getAsJsonObject().get("id").getAsInt() == id) pack = e.getAsJsonObject();
        if (pack == null) throw new Err(404, "package_not_found", "بسته VIP یافت نشد.");
        int required = pack.get("gems_required").getAsInt();
        if (r.body.has("gems_required") && num(r.body, "gems_required", required) != required)
            throw new Err(409, "package_changed", "شرایط بسته تغییر کرده است؛ صفحه را دوباره باز کنید.");
        throw new Err(422, "insufficient_gems", "موجودی جم شما برای فعال‌سازی این بسته کافی نیست.",
                m("gems_required", required, "gems_balance", 0, "balances", balances()), 0);
    }

    /** A card-to-card receipt: checked and kept pending; nothing is credited. */
    private Answer receipt(Req r, Member me, String operationId) {
        if (operationId != null) {
            Receipt same = receipts.stream().filter(x -> operationId.equals(x.operationId) && x.member == me.id).findFirst().orElse(null);
            if (same != null) return new Answer(m("receipt", receiptView(same), "message", "رسید پیش‌تر ثبت شده است."));
        }
        if (receipts.stream().anyMatch(x -> x.member == me.id)) throw new Err(400, "receipt_pending", "رسید قبلی شما هنوز در انتظار بررسی است.");
        Part file = r.parts.get("receipt");
        if (file == null || file.bytes.length == 0) throw new Err(400, "receipt_required", "تصویر رسید را انتخاب کنید.");
        if (file.bytes.length > 5 * 1024 * 1024) throw new Err(400, "receipt_too_large", "حجم تصویر رسید بیش از ۵ مگابایت است.");
        if (!List.of("image/jpeg", "image/png", "image/webp").contains(file.type)) throw new Err(400, "invalid_receipt_type", "رسید باید تصویر JPG، PNG یا WEBP باشد.");
        byte[] b = file.bytes;
        boolean image = b.length > 12 && (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 || b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P');
        if (!image) throw new Err(400, "invalid_receipt_image", "فایل انتخاب شده تصویر معتبری نیست.");
        String mine = field(r, "user_card_last4"), theirs = field(r, "destination_card_last4"), note = field(r, "member_note");
        long amount;
        try {
            amount = Long.parseLong(field(r, "amount_toman"));
        } catch (NumberFormatException e) {
            throw new Err(400, "invalid_receipt_fields", "مبلغ رسید را وارد کنید.");
        }
        if (amount <= 0 || amount > 100_000_000) throw new Err(400, "invalid_amount", "مبلغ رسید معتبر نیست.");
        if (!mine.matches("\\d{4}") || !theirs.matches("\\d{4}")) throw new Err(400, "invalid_card_digits", "چهار رقم آخر کارت‌ها را درست وارد کنید.");
        int year = intField(r, "jalali_year"), month = intField(r, "jalali_month"), day = intField(r, "jalali_day");
        if (year < 1390 || year > 1500 || month < 1 || month > 12 || day < 1 || day > (month <= 6 ? 31 : 30))
            throw new Err(400, "invalid_transaction_date", "تاریخ واریز معتبر نیست.");
        int hour = intField(r, "hour"), minute = intField(r, "minute");
        String meridiem = field(r, "meridiem");
        if (hour < 1 || hour > 12 || minute < 0 || minute > 59 || !meridiem.equals("am") && !meridiem.equals("pm"))
            throw new Err(400, "invalid_transaction_time", "ساعت واریز معتبر نیست.");
        if (note.length() > 500) throw new Err(400, "receipt_note_too_long", "توضیحات رسید طولانی است.");
        if (operationId != null && !field(r, "operation_id").isEmpty() && !operationId.equals(field(r, "operation_id")))
            throw new Err(400, "invalid_receipt_fields", "شناسه عملیات با آدرس یکسان نیست.");
        Receipt x = new Receipt(++nextId, me.id, operationId, amount, mine + " → " + theirs,
                String.format("%d/%02d/%02d %02d:%02d %s", year, month, day, hour, minute, meridiem), note, LocalDateTime.now());
        receipts.add(x);
        return new Answer(m("receipt", receiptView(x), "message", "رسید شما ثبت شد و پس از بررسی مدیر تایید می‌شود."));
    }

    private static String field(Req r, String name) {
        Part p = r.parts.get(name);
        return p == null ? "" : p.value.trim();
    }

    private static int intField(Req r, String name) {
        try {
            return Integer.parseInt(field(r, name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether an upload with this operation id was received ("confirmed": received, still pending review). */
    private Answer operation(String operationId, Member me) {
        Receipt x = receipts.stream().filter(y -> operationId.equals(y.operationId) && y.member == me.id).findFirst().orElse(null);
        return new Answer(m("operation_id", operationId, "state", x == null ? "not_found" : "confirmed", "receipt", x == null ? null : receiptView(x)));
    }

    // ---- tickets ----

    private Ticket ticket(int id, Member me) {
        Ticket t = tickets.get(id);
        if (t == null || t.member != me.id) throw new Err(404, "ticket_not_found", "تیکت یافت نشد.");
        return t;
    }

    private Map<String, Object> ticketView(Ticket t) {
        JsonElement department = rest.departments.get(t.department);
        TicketMessage last = t.messages.get(t.messages.size() - 1);
        return m("id", t.id, "subject", t.subject, "department", t.department,
                "department_label", department == null ? "عمومی" : department.getAsJsonObject().get("label").getAsString(),
                "status", t.status, "status_label", switch (t.status) {
                    case "answered" -> "پاسخ داده شده";
                    case "closed" -> "بسته شده";
                    default -> "در انتظار پاسخ";
                }, "created_at", iso(t.created), "updated_at", iso(t.updated), "created_at_jalali", Api.jalali(t.created),
                "messages_count", t.messages.size(), "last_message", last.body, "can_reply", !t.status.equals("closed"));
    }

    private static Map<String, Object> ticketMessage(TicketMessage x) {
        return m("id", x.id, "body", x.body, "message", x.body, "is_support", x.support, "is_mine", !x.support, "sender", x.support ? "support" : "member",
                "created_at", iso(x.created), "created_at_jalali", Api.jalali(x.created));
    }

    private Answer tickets(Req r, Member me) {
        String status = r.qs("status").isEmpty() ? "all" : r.qs("status");
        List<Object> mine = new ArrayList<>(tickets.values().stream().filter(t -> t.member == me.id && (status.equals("all") || t.status.equals(status)))
                .sorted(Comparator.comparing((Ticket t) -> t.updated).reversed()).map(t -> (Object) ticketView(t)).toList());
        return page(r, mine, 20, "status", status, "departments", rest.departments, "can_create", true);
    }

    private Answer createTicket(Req r, Member me) {
        String department = str(r.body, "department"), subject = str(r.body, "subject"), message = str(r.body, "message");
        if (!department.isEmpty() && !rest.departments.has(department)) throw new Err(422, "invalid_department", "بخش انتخاب شده وجود ندارد.");
        if (subject.length() < 2 || subject.length() > 120) throw new Err(422, "invalid_subject", "موضوع تیکت باید بین ۲ تا ۱۲۰ حرف باشد.");
        if (message.length() < 2 || message.length() > 2000) throw new Err(422, "invalid_message", "متن تیکت باید بین ۲ تا ۲۰۰۰ حرف باشد.");
        Ticket t = new Ticket();
        t.id = ++nextId;
        t.member = me.id;
        t.department = department;
        t.subject = subject;
        t.messages.add(new TicketMessage(++nextId, false, message, LocalDateTime.now()));
        tickets.put(t.id, t);
        return ticketThread(r, t, m("message", "تیکت شما ثبت شد؛ پاسخ پشتیبانی در همین صفحه نمایش داده می‌شود."));
    }

    private Answer ticketThread(Req r, Ticket t, Map<String, Object> data) {
        data.put("ticket", ticketView(t));
        return thread(t.messages, TicketMessage::id, x -> ticketMessage(x), r, 20, "messages", data);
    }

    private Answer ticketReply(Req r, Ticket t) {
        String message = str(r.body, "message");
        if (t.status.equals("closed")) throw new Err(409, "ticket_closed", "این تیکت بسته شده است؛ تیکت تازه‌ای ثبت کنید.");
        if (message.isEmpty() || message.length() > 2000) throw new Err(422, "invalid_message", "متن پیام باید بین ۱ تا ۲۰۰۰ حرف باشد.");
        TicketMessage x = new TicketMessage(++nextId, false, message, LocalDateTime.now());
        t.messages.add(x);
        t.status = "open";
        t.updated = x.created;
        return new Answer(m("ticket", ticketView(t), "message", ticketMessage(x)));
    }

    /** A newest-first thread page: the perPage items before before_id (oldest first) and meta.cursor. */
    private <T> Answer thread(List<T> all, ToIntFunction<T> id, Function<T, Object> view, Req r, int defPer, String key, Map<String, Object> data) {
        int per = Math.min(50, Math.max(1, r.qi("per_page", defPer))), before = Math.max(0, r.qi("before_id", 0)), end = all.size();
        if (before > 0) for (end = 0; end < all.size() && id.applyAsInt(all.get(end)) < before; ) end++;
        int start = Math.max(0, end - per);
        data.put(key, all.subList(start, end).stream().map(view).toList());
        return new Answer(data, m("cursor", m("before_id", before, "next_before_id", start > 0 ? id.applyAsInt(all.get(start)) : 0,
                "has_more", start > 0, "per_page", per)));
    }

    // ---- conversations ----

    private Conversation conversationOf(Member a, Member b) {
        return conversations.values().stream().filter(c -> c.a == a.id && c.b == b.id || c.a == b.id && c.b == a.id).findFirst().orElse(null);
    }

    private Conversation conversation(int id, Member me) {
        Conversation c = conversations.get(id);
        if (c == null || c.a != me.id && c.b != me.id) throw new Err(404, "conversation_not_found", "گفتگو یافت نشد.");
        return c;
    }

    private static int unread(Conversation c, Member me) {
        int upTo = c.readUpTo.getOrDefault(me.id, 0);
        return (int) c.messages.stream().filter(x -> x.sender != me.id && x.id > upTo).count();
    }

    /** Why me may not write to other now ("" = may): blocks either way, the other's receive mode. */
    private static String sendError(Member me, Member other, Conversation c) {
        if (other.id == me.id) return "نمی‌توانید به خودتان پیام بدهید.";
        if (me.blocks.contains(other.id)) return "شما این کاربر را مسدود کرده‌اید.";
        if (other.blocks.contains(me.id) || other.banned) return "امکان ارسال پیام به این کاربر وجود ندارد.";
        if (other.receiveMode.equals("none")) return "این کاربر دریافت پیام را بسته است.";
        if (other.receiveMode.equals("started") && (c == null || c.messages.stream().noneMatch(x -> x.sender == other.id)))
            return "این کاربر فقط در گفتگوهایی که خودش آغاز کرده پیام می‌گیرد.";
        return "";
    }

    private Map<String, Object> conversationView(Conversation c, Member me) {
        Member other = members.get(c.a == me.id ? c.b : c.a);
        Message last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        return m("id", c.id, "other_member", m("id", other.id, "username", other.username, "avatar_url", avatarUrl(other.avatar)),
                "unread_count", unread(c, me), "last_message", last == null ? null : message(last, me), "updated_at", iso(c.updated),
                "can_send", sendError(me, other, c).isEmpty());
    }

    private static Map<String, Object> message(Message x, Member me) {
        return m("id", x.id, "content", x.content, "body", x.content, "sender_id", x.sender, "is_mine", x.sender == me.id,
                "is_reported", x.reportedBy.contains(me.id), "created_at", iso(x.created), "created_at_jalali", Api.jalali(x.created));
    }

    private int unreadMessages(Member me) {
        return conversations.values().stream().filter(c -> c.a == me.id || c.b == me.id).mapToInt(c -> unread(c, me)).sum();
    }

    private Answer conversations(Req r, Member me) {
        List<Object> mine = new ArrayList<>(conversations.values().stream().filter(c -> (c.a == me.id || c.b == me.id) && !c.messages.isEmpty())
                .sorted(Comparator.comparing((Conversation c) -> c.updated).reversed()).map(c -> (Object) conversationView(c, me)).toList());
        return page(r, mine, 20, "unread_count", unreadMessages(me), "settings", m("receive_mode", me.receiveMode));
    }

    private Answer openConversation(Req r, Member me) {
        int id = num(r.body, "member_id", 0);
        Member other = member(id > 0 ? Integer.toString(id) : str(r.body, "username"));
        Conversation c = conversationOf(me, other);
        String error = sendError(me, other, c), content = str(r.body, "content");
        Map<String, Object> data = m("target_member", card(other, me), "can_send", error.isEmpty(), "send_error", error);
        if (!content.isEmpty()) {
            if (!error.isEmpty()) throw new Err(403, "messaging_not_allowed", error);
            if (c == null) {
                c = new Conversation();
                c.id = ++nextId;
                c.a = me.id;
                c.b = other.id;
                conversations.put(c.id, c);
            }
            data.put("message", message(post(c, me, content), me));
        }
        data.put("conversation", c == null ? null : conversationView(c, me));
        return new Answer(data);
    }

    private Message post(Conversation c, Member me, String content) {
        if (content.length() > 2000) throw new Err(422, "invalid_message", "پیام طولانی است.");
        Message x = new Message();
        x.id = ++nextId;
        x.sender = me.id;
        x.content = content;
        c.messages.add(x);
        c.updated = x.created;
        c.readUpTo.put(me.id, x.id);
        return x;
    }

    private Answer messages(Req r, Conversation c, Member me) {
        if (!c.messages.isEmpty()) c.readUpTo.put(me.id, c.messages.get(c.messages.size() - 1).id);
        return thread(c.messages, x -> x.id, x -> message(x, me), r, 15, "items",
                m("conversation", conversationView(c, me), "unread_count", unreadMessages(me)));
    }

    private Answer sendMessage(Req r, Conversation c, Member me) {
        String content = str(r.body, "content");
        if (content.isEmpty()) throw new Err(422, "invalid_message", "متن پیام را بنویسید.");
        String error = sendError(me, members.get(c.a == me.id ? c.b : c.a), c);
        if (!error.isEmpty()) throw new Err(403, "messaging_not_allowed", error);
        Message x = post(c, me, content);
        return new Answer(m("message", message(x, me), "conversation", conversationView(c, me)));
    }

    private Answer reportMessage(Req r, Member me) {
        int id = r.id(2);
        Message x = conversations.values().stream().filter(c -> c.a == me.id || c.b == me.id).flatMap(c -> c.messages.stream())
                .filter(y -> y.id == id).findFirst().orElseThrow(() -> new Err(404, "message_not_found", "پیام یافت نشد."));
        if (x.sender == me.id) throw new Err(422, "cannot_report_own_message", "نمی‌توانید پیام خودتان را گزارش کنید.");
        x.reportedBy.add(me.id);
        reports.add(m("id", ++nextId, "member", me.id, "message_id", id, "reason", str(r.body, "reason")));
        return new Answer(m("reported", true, "message", "پیام گزارش شد."));
    }

    // ---- notifications ----

    private void notify(int member, String type, String title, String body, Map<String, Object> target, int actor) {
        Member x = members.get(member);
        if (x == null || !x.notify.getOrDefault(type, true)) return;
        Notification n = new Notification();
        n.id = ++nextId;
        n.member = member;
        n.type = type;
        n.title = title;
        n.body = body;
        n.target = target;
        n.actor = actor;
        notifications.add(n);
    }

    private Map<String, Object> notificationView(Notification n) {
        Member a = members.get(n.actor);
        return m("id", n.id, "type", n.type, "title", n.title, "body", n.body, "message", n.body, "is_read", n.read, "read", n.read,
                "created_at", iso(n.created), "created_at_jalali", Api.jalali(n.created), "target", n.target,
                "actor", a == null ? null : m("id", a.id, "username", a.username, "avatar_url", avatarUrl(a.avatar)));
    }

    private long unreadNotifications(Member me) {
        return notifications.stream().filter(n -> n.member == me.id && !n.read).count();
    }

    private Answer notifications(Req r, Member me) {
        boolean unreadOnly = r.qs("unread_only").equals("1");
        List<Object> mine = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            Notification n = notifications.get(i);
            if (n.member == me.id && (!unreadOnly || !n.read)) mine.add(notificationView(n));
        }
        return page(r, mine, 20, "unread_count", unreadNotifications(me));
    }

    private Answer readNotifications(Req r, Member me, boolean all) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (r.body.has("ids") && r.body.get("ids").isJsonArray())
            for (JsonElement e : r.body.getAsJsonArray("ids")) if (e.isJsonPrimitive() && e.getAsString().matches("\\d+")) ids.add(e.getAsInt());
        if (!all && ids.isEmpty()) throw new Err(422, "invalid_ids", "اعلانی انتخاب نشده است.");
        notifications.stream().filter(n -> n.member == me.id && (all || ids.contains(n.id))).forEach(n -> n.read = true);
        return new Answer(m("unread_count", unreadNotifications(me)));
    }

    private static final Map<String, String[]> OPTIONAL = new LinkedHashMap<>(Map.of(
            "member_follow", new String[]{"دنبال‌کننده جدید", "وقتی کسی شما را دنبال می‌کند"},
            "list_like", new String[]{"لایک لیست", "وقتی کسی لیست شما را می‌پسندد"},
            "comment_reply", new String[]{"پاسخ به دیدگاه", "وقتی کسی به دیدگاه شما پاسخ می‌دهد"}));

    private static Map<String, Object> notifySettings(Member me) {
        Map<String, Object> optional = new LinkedHashMap<>();
        for (String k : List.of("member_follow", "list_like", "comment_reply"))
            optional.put(k, m("key", k, "enabled", me.notify.get(k), "label", OPTIONAL.get(k)[0], "description", OPTIONAL.get(k)[1]));
        return m("optional", optional);
    }

    private Answer saveNotifySettings(Req r, Member me) {
        JsonObject settings = r.body.has("settings") && r.body.get("settings").isJsonObject() ? r.body.getAsJsonObject("settings") : null;
        if (settings == null) throw new Err(422, "invalid_settings", "تنظیمات اعلان ارسال نشده است.");
        for (String k : me.notify.keySet())
            if (settings.has(k)) me.notify.put(k, bool(settings, k));
        return new Answer(m("settings", notifySettings(me), "message", "تنظیمات اعلان ذخیره شد."));
    }

    // ---- requests ----

    private Answer myRequests(Req r, Member me) {
        String status = r.qs("status").isEmpty() ? "all" : r.qs("status");
        List<Object> mine = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request x = requests.get(i);
            if (x.member == me.id && (status.equals("all") || x.status.equals(status)))
                mine.add(m("id", x.id, "type", x.type, "title", x.title, "imdb_id", x.imdbId, "status", x.status, "status_label", "در انتظار بررسی",
                        "created_at", iso(x.created), "created_at_jalali", Api.jalali(x.created)));
        }
        return page(r, mine, 20, "status", status);
    }

    private Answer addRequest(Req r, Member me) {
        String type = str(r.body, "type"), title = str(r.body, "title"), imdb = str(r.body, "imdb_id");
        if (!type.isEmpty() && !List.of("movie", "tvshow", "series").contains(type)) throw new Err(422, "invalid_type", "نوع درخواست معتبر نیست.");
        if (title.length() < 2 || title.length() > 200) throw new Err(422, "invalid_title", "نام عنوان را وارد کنید.");
        if (!imdb.isEmpty() && !imdb.matches("tt\\d{5,10}")) throw new Err(422, "invalid_imdb_id", "شناسه IMDb باید به شکل tt1234567 باشد.");
        if (!imdb.isEmpty() && posts.values().stream().anyMatch(t -> t.IMDbID.equals(imdb))) throw new Err(409, "post_exists", "این عنوان در سایت موجود است.");
        if (requests.stream().anyMatch(x -> x.member == me.id && (x.title.equalsIgnoreCase(title) || !imdb.isEmpty() && x.imdbId.equals(imdb))))
            throw new Err(409, "request_exists", "این عنوان را پیش‌تر درخواست داده‌اید.");
        Request x = new Request(++nextId, me.id, type, title, imdb, "pending", LocalDateTime.now());
        requests.add(x);
        return new Answer(m("request", m("id", x.id, "type", type, "title", title, "imdb_id", imdb, "status", "pending"),
                "message", "درخواست شما ثبت شد و پس از بررسی مدیر انجام می‌شود."));
    }

    // ---- helpers ----

    private Answer page(Req r, List<Object> all, int defPer, Object... extra) {
        return paged(all, r.qi("page", 1), Math.min(50, Math.max(1, r.qi("per_page", defPer))), extra);
    }

    /** One page of items in data.items, meta.pagination {page, per_page, total, total_pages}. */
    private static Answer paged(List<Object> all, int page, int per, Object... extra) {
        int total = all.size(), pages = Math.max(1, (total + per - 1) / per), p = Math.max(1, page), from = Math.min(total, (p - 1) * per);
        Map<String, Object> data = m("items", all.subList(from, Math.min(total, from + per)));
        data.putAll(m(extra));
        return new Answer(data, m("pagination", m("page", p, "per_page", per, "total", total, "total_pages", pages, "max_per_page", 50)));
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String iso(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toOffsetDateTime().withNano(0).toString();
    }

    private static String masked(String phone) {
        return phone.substring(0, 4) + "***" + phone.substring(phone.length() - 4);
    }

    private String avatarUrl(String file) {
        return base + "Images/Profile/" + file;
    }

    private static String phone(JsonObject body) {
        String phone = str(body, "phone");
        if (!phone.matches("09\\d{9}")) throw new Err(422, "invalid_phone", "شماره موبایل را به شکل ۰۹xxxxxxxxx وارد کنید.");
        return phone;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static int num(JsonObject o, String key, int otherwise) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return List.of("true", "1", "yes").contains(str(o, key).toLowerCase());
    }

    private static double dbl(String s, double otherwise) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static List<String> csv(String s) {
        return s.isEmpty() ? List.of() : Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList();
    }
}
