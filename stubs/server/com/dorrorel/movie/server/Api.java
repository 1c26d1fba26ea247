/*
 * Answers the app's server calls from a JSON data file and from maps held in memory. Every
 * account, code, session, list, comment, like, request, report and payment made while it runs is
 * lost when the process ends. Each start rebuilds the seed users, lists and comments from the data
 * file.
 */
package com.dorrorel.movie.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The app's "?" endpoint family and info.php, answered from the titles of the data file and from state
 * kept in memory. Calls are told apart by pg (catalogue) or action/method (accounts, lists, comments ...),
 * as the app's Retrofit interfaces send them; user and pass (Base64 of the password) identify the caller,
 * as the app's AuthInterceptor adds them to every call. Every answer is HTTP 200; a refused call answers
 * ok=false with a Persian message, which the app's screens show.
 */
final class Api {

    // ---- the data file ----

    static final class Quality {
        String title, size;
        boolean x265;
        int seconds;
    }

    static final class SeasonDef {
        int episodes;
        boolean open;
        List<String> qualities;
    }

    static final class Title {
        String postID, IMDbID, pt, title, titleFarsi, year, added, imdbRate, imdbVotes, metacritic, rotten, awards,
                language, dub, runtime, releaseDate, summaryFa, wikipedia, creator, director, writer, weekday;
        boolean vip;
        List<String> qualities;
        List<SeasonDef> seasons;
        Map<String, List<String>> terms;
    }

    static final class SeedUser {
        String phone, password, username, pic, gender, joined, inviter;
        int points, gem;
    }

    static final class SeedList {
        String owner, name, privacy, comments;
        List<String> titles, likes;
    }

    static final class SeedComment {
        String owner, postID, content;
        boolean spoiler;
        List<SeedComment> replies;
    }

    static final class Data {
        Map<String, String> taxonomyTitles, customLists;
        Map<String, Map<String, String>> taxonomies;
        Map<String, Quality> qualities;
        List<Title> titles;
        List<String> slider;
        List<JsonObject> home;
        Map<String, JsonObject> customTextLists;
        List<SeedUser> users;
        List<SeedList> lists;
        List<SeedComment> comments;
        List<Map<String, String>> packs;
        JsonObject lottery, info;
    }

    record Term(int id, String taxonomy, String slug, String title) {
    }

    /** What a file id stands for: its length, tone and subtitle lines. */
    record FileSpec(int seconds, double freq, String[] fa, String[] en) {
    }

    // ---- state ----

    static final class Account {
        String phone, pass, username, pic = "0", gender, inviteCode, inviter = "", banReason;
        int points, gem;
        boolean banned;
        LocalDateTime joined = LocalDateTime.now(), lastUsernameChange, lastLogin;
    }

    static final class Session {
        String device, appVersion, androidVersion;
        LocalDateTime lastSeen;
    }

    static final class UserList {
        int id;
        String owner, name, approvedName, privacy, comments, status;
        LocalDateTime reviewAt = LocalDateTime.now();
        boolean rewarded;
        final List<String> titles = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, parent;
        String owner, target, content;
        boolean spoiler;
        LocalDateTime date = LocalDateTime.now();
    }

    record Code(String code, String pass, String inviter, LocalDateTime sent) {
    }

    record Request(String owner, String imdbId, String title, LocalDateTime time, String type, String message) {
    }

    record Report(String owner, String pt, String imdbId, String code, String details, String season, String episode, String quality) {
    }

    record Payment(String owner, String text) {
    }

    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private static final Gson GSON = new Gson();
    private static final int REVIEW_SECONDS = 5;

    final String base;
    private final Data data;
    final Map<String, Title> titles = new LinkedHashMap<>();
    private final List<Term> terms = new ArrayList<>();
    final Map<String, FileSpec> files = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> registerCodes = new HashMap<>(), recoveryCodes = new HashMap<>();
    private final Map<Integer, UserList> lists = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final Random random = new Random();
    private List<String> lotteryWinners;
    private int nextId = 1;

    Api(String base, String json) {
        this.base = base;
        this.data = GSON.fromJson(json, Data.class);
        data.taxonomies.forEach((tax, map) -> map.forEach((slug, title) -> terms.add(new Term(terms.size() + 1, tax, slug, title))));
        for (Title t : data.titles) {
            titles.put(t.postID, t);
            registerFiles(t);
        }
        for (SeedUser u : data.users) {
            Account a = newAccount(u.phone, u.password);
            a.username = u.username;
            a.pic = u.pic;
            a.gender = u.gender;
            a.points = u.points;
            a.gem = u.gem;
            a.joined = LocalDate.parse(u.joined).atTime(12, 0);
            if (u.inviter != null) a.inviter = accounts.get(u.inviter).inviteCode;
        }
        for (SeedList s : data.lists) {
            UserList l = newList(s.owner, s.name, s.privacy, s.comments);
            l.reviewAt = LocalDateTime.now().minusDays(1);
            l.titles.addAll(s.titles);
            l.likes.addAll(s.likes);
        }
        review();
        for (SeedComment c : data.comments) {
            Comment top = newComment(c.owner, "post:" + c.postID, 0, c.content, c.spoiler);
            for (SeedComment r : c.replies) newComment(r.owner, top.target, top.id, r.content, r.spoiler);
        }
    }

    private void registerFiles(Title t) {
        String name = t.title.replaceAll("[^A-Za-z0-9]+", ".");
        files.put("trailer-" + t.postID, new FileSpec(6, 330, null, null));
        if (t.seasons == null) {
            for (String q : t.qualities) {
                files.put(t.postID + "-" + q, new FileSpec(data.qualities.get(q).seconds, 220 + 110 * files.size() % 660,
                        new String[]{t.titleFarsi, "زیرنویس فارسی " + q, "پایان"}, new String[]{t.title, "English subtitle " + q, "The end"}));
            }
            return;
        }
        for (int s = 1; s <= t.seasons.size(); s++) {
            SeasonDef season = t.seasons.get(s - 1);
            for (String q : season.qualities) {
                for (int e = 1; e <= season.episodes; e++) {
                    String ep = String.format("S%02dE%02d", s, e);
                    files.put(t.postID + "-" + ep + "-" + q, new FileSpec(data.qualities.get(q).seconds, 220 + 110 * files.size() % 660,
                            new String[]{t.titleFarsi, "فصل " + s + " قسمت " + e, "پایان"}, new String[]{name + " " + ep, "Season " + s + " episode " + e, "The end"}));
                }
            }
        }
    }

    // ---- routing ----

    synchronized Map<String, Object> handle(Map<String, String> p, Map<String, String> headers) {
        review();
        try {
            return route(p, caller(p, headers));
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    private Map<String, Object> route(Map<String, String> p, Account me) {
        String pg = p.get("pg"), action = p.get("action"), method = p.getOrDefault("method", "");
        if (pg != null) {
            return switch (pg) {
                case "home" -> home();
                case "list" -> list(p, me);
                case "post" -> post(p, me);
                case "links" -> links(p, me);
                case "simpleSearch" -> simpleSearch(p);
                case "advancedSearch" -> advancedSearchInfo();
                case "advancedSearchResult" -> advancedSearch(p);
                default -> null;
            };
        }
        if (action == null) return null;
        return switch (action + "/" + method) {
            case "register/send" -> sendRegisterCode(p);
            case "register/register" -> register(p);
            case "login/" -> login(p);
            case "forgotpass/send" -> sendRecoveryCode(p);
            case "forgotpass/change" -> recoverPassword(p);
            case "user/editProfile" -> editProfile(p, need(me));
            case "user/profile" -> profile(p, me);
            case "user/myReferreds" -> referrers(need(me));
            case "user/bestUsers" -> bestUsers();
            case "user/vipPacks" -> ok("", "packs", data.packs);
            case "myPayments/" -> myPayments(need(me));
            case "lottery/" -> lottery(me);
            case "like/add", "like/delete" -> like(p, need(me), method.equals("add"));
            case "comment/show" -> comments("post:" + title(p).postID, p, me);
            case "comment/showForList" -> comments("list:" + visibleList(p, me).id, p, me);
            case "comment/send" -> addComment(p, need(me), "post:" + title(p).postID);
            case "comment/sendForList" -> addListComment(p, need(me));
            case "reportProblem/" -> report(p, need(me));
            case "request/add" -> request(p, need(me));
            case "request/history" -> requestHistory(need(me));
            case "save/saveBtn" -> saveButton(p, need(me));
            case "save/addToList", "save/deleteFromList" -> toggleSaved(p, need(me), method.equals("addToList"));
            case "save/creatList" -> createList(p, need(me));
            case "save/editList" -> editList(p, need(me));
            case "save/deleteList" -> deleteList(p, need(me));
            case "save/myLists" -> myLists(need(me));
            case "save/myLikedLists" -> likedLists(p, need(me));
            case "save/topPublicLists" -> publicLists(p, me, true);
            case "save/lastPublicLists" -> publicLists(p, me, false);
            case "save/showList" -> showList(p, me);
            case "save/searchToAddOrRemove" -> searchInList(p, need(me));
            default -> null;
        };
    }

    // ---- accounts ----

    /** The caller named by user/pass (pass is Base64 of the password), or null; keeps its session. */
    private Account caller(Map<String, String> p, Map<String, String> headers) {
        Account a = accounts.get(p.get("user"));
        if (a == null || p.get("pass") == null || !a.pass.equals(b64(p.get("pass")))) return null;
        Session s = sessions.computeIfAbsent(a.phone, k -> new Session());
        s.device = headers.getOrDefault("device_name", s.device);
        s.appVersion = headers.getOrDefault("app_version", s.appVersion);
        s.androidVersion = headers.getOrDefault("android_version", s.androidVersion);
        s.lastSeen = LocalDateTime.now();
        return a;
    }

    private static Account need(Account me) {
        if (me == null) throw new Fail("ابتدا وارد حساب کاربری خود شوید.");
        if (me.banned) throw new Fail("حساب کاربری شما مسدود شده است: " + me.banReason);
        return me;
    }

    private Account newAccount(String phone, String pass) {
        Account a = new Account();
        a.phone = phone;
        a.pass = pass;
        a.username = "کاربر" + phone.substring(phone.length() - 4);
        do {
            a.inviteCode = Long.toString(100_000 + random.nextInt(900_000), 36).toUpperCase();
        } while (byInvite(a.inviteCode) != null);
        accounts.put(phone, a);
        newList(phone, "علاقه‌مندی‌ها", "private", "close").status = "default";
        newList(phone, "بعدا می‌بینم", "private", "close").status = "default";
        return a;
    }

    private Account byInvite(String code) {
        return accounts.values().stream().filter(a -> a.inviteCode.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    synchronized void ban(String phone, String reason) {
        Account a = accounts.get(phone);
        if (a == null) throw new IllegalArgumentException("no account " + phone);
        a.banned = true;
        a.banReason = reason;
    }

    private String newCode(Map<String, Code> codes, String phone, String pass, String inviter, String why) {
        String code = String.format("%05d", random.nextInt(100_000));
        codes.put(phone, new Code(code, pass, inviter, LocalDateTime.now()));
        // The code only goes to standard output here, though the answers given to the app say it
        // was sent by SMS.
        System.out.println("[sms] " + phone + ": " + why + " " + code);
        return code;
    }

    private static Code check(Map<String, Code> codes, String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.code.equals(code)) throw new Fail("کد تایید اشتباه است.");
        if (c.sent.plusMinutes(10).isBefore(LocalDateTime.now())) throw new Fail("کد تایید منقضی شده است؛ دوباره درخواست کنید.");
        return c;
    }

    synchronized String sentCode(String phone) {
        Code c = recoveryCodes.containsKey(phone) ? recoveryCodes.get(phone) : registerCodes.get(phone);
        return c == null ? null : c.code;
    }

    private Map<String, Object> sendRegisterCode(Map<String, String> p) {
        String phone = phone(p), pass = password(p.get("pass")), inviter = p.getOrDefault("inviter", "").trim();
        if (accounts.containsKey(phone)) throw new Fail("این شماره قبلا ثبت نام کرده است؛ وارد شوید.");
        if (!inviter.isEmpty() && byInvite(inviter) == null) throw new Fail("کد معرف معتبر نیست.");
        newCode(registerCodes, phone, pass, inviter, "کد ثبت نام شما:");
        return ok("کد تایید به شماره " + phone + " پیامک شد.");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = phone(p);
        if (accounts.containsKey(phone)) throw new Fail("این شماره قبلا ثبت نام کرده است؛ وارد شوید.");
        Code c = check(registerCodes, phone, p.getOrDefault("code", ""));
        registerCodes.remove(phone);
        Account a = newAccount(phone, c.pass);
        Account inviter = c.inviter.isEmpty() ? null : byInvite(c.inviter);
        if (inviter != null) {
            a.inviter = inviter.inviteCode;
            inviter.points += 20;
            inviter.gem += 1;
        }
        a.lastLogin = LocalDateTime.now();
        return ok("ثبت نام با موفقیت انجام شد.", "user", login(a, "ثبت نام با موفقیت انجام شد."));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("user", "").trim());
        if (a == null || p.get("pass") == null || !a.pass.equals(b64(p.get("pass"))))
            throw new Fail("شماره موبایل یا رمز عبور اشتباه است.");
        Map<String, Object> answer = login(a, a.banned ? "حساب کاربری شما مسدود شده است." : "خوش آمدید " + a.username);
        a.lastLogin = LocalDateTime.now();
        return answer;
    }

    private Map<String, Object> login(Account a, String message) {
        return ok(message, "hasCredit", false, "credit", "0", "pic", a.pic, "username", a.username,
                "progressPercent", (double) progress(a), "point", Integer.toString(a.points), "level", Integer.toString(level(a)),
                "gender", a.gender, "old", old(a), "expireDate", null, "expireDateJalali", null,
                "ban", a.banned, "banreason", a.banReason, "jointime", a.joined.withNano(0).toString().replace('T', ' '),
                "jointimeJalali", jalali(a.joined), "gem", a.gem, "invitecode", a.inviteCode, "inviter", a.inviter,
                "lastlogin", a.lastLogin == null ? null : jalali(a.lastLogin) + " " + a.lastLogin.toLocalTime().withNano(0));
    }

    private Map<String, Object> sendRecoveryCode(Map<String, String> p) {
        String phone = phone(p);
        if (!accounts.containsKey(phone)) throw new Fail("حسابی با این شماره یافت نشد.");
        newCode(recoveryCodes, phone, null, "", "کد بازیابی رمز عبور:");
        return ok("کد بازیابی به شماره " + phone + " پیامک شد.");
    }

    private Map<String, Object> recoverPassword(Map<String, String> p) {
        String phone = phone(p);
        Account a = accounts.get(phone);
        if (a == null) throw new Fail("حسابی با این شماره یافت نشد.");
        check(recoveryCodes, phone, p.getOrDefault("code", ""));
        a.pass = password(p.get("newpass"));
        recoveryCodes.remove(phone);
        return ok("رمز عبور تغییر کرد؛ با رمز جدید وارد شوید.");
    }

    private Map<String, Object> editProfile(Map<String, String> p, Account me) {
        String pic = p.getOrDefault("pic", me.pic), gender = p.get("gender"), username = p.getOrDefault("newusername", "").trim();
        String newPass = p.get("newpass") == null ? "" : b64(p.get("newpass"));
        int picsCount = data.info.get("profilePicsCount").getAsInt();
        if (!pic.matches("\\d+") || Integer.parseInt(pic) > picsCount) throw new Fail("تصویر پروفایل معتبر نیست.");
        if (gender != null && !gender.equals("male") && !gender.equals("female")) throw new Fail("جنسیت معتبر نیست.");
        if (!newPass.isEmpty() && newPass.length() < 6) throw new Fail("رمز عبور باید حداقل ۶ کاراکتر باشد.");
        if (!username.isEmpty() && !username.equals(me.username)) {
            if (username.length() < 3 || username.length() > 20) throw new Fail("نام کاربری باید بین ۳ تا ۲۰ کاراکتر باشد.");
            if (accounts.values().stream().anyMatch(a -> a.username.equals(username))) throw new Fail("این نام کاربری قبلا انتخاب شده است.");
            int days = data.info.get("usernameChangeDays").getAsInt();
            if (me.lastUsernameChange != null && me.lastUsernameChange.plusDays(days).isAfter(LocalDateTime.now()))
                throw new Fail("نام کاربری هر " + data.info.get("usernameChangeLimit").getAsString() + " یکبار قابل تغییر است.");
            me.username = username;
            me.lastUsernameChange = LocalDateTime.now();
        }
        me.pic = pic;
        if (gender != null) me.gender = gender;
        if (!newPass.isEmpty()) me.pass = newPass;
        return ok("اطلاعات حساب کاربری ذخیره شد.");
    }

    private Map<String, Object> profile(Map<String, String> p, Account me) {
        String code = p.getOrDefault("invitecode", "");
        Account a = code.isEmpty() ? need(me) : byInvite(code);
        if (a == null) throw new Fail("کاربر یافت نشد.");
        List<Map<String, Object>> shown = lists.values().stream().filter(l -> l.owner.equals(a.phone) && isPublic(l))
                .map(l -> m("listName", l.name, "listID", Integer.toString(l.id), "contentsCount", l.titles.size())).toList();
        Map<String, Object> answer = ok("");
        answer.putAll(userCard(a));
        answer.put("progressPercent", progress(a));
        answer.put("listsCount", shown.size());
        answer.put("lists", shown);
        return answer;
    }

    private Map<String, Object> userCard(Account a) {
        return m("username", a.username, "invitecode", a.inviteCode, "progressPercent", progress(a), "level", Integer.toString(level(a)),
                "point", Integer.toString(a.points), "pic", a.pic, "old", old(a));
    }

    private Map<String, Object> referrers(Account me) {
        return ok("", "referreds", accounts.values().stream().filter(a -> a.inviter.equals(me.inviteCode)).map(this::userCard).toList());
    }

    private Map<String, Object> bestUsers() {
        return ok("", "referreds", accounts.values().stream().sorted(Comparator.comparingInt((Account a) -> -a.points))
                .limit(10).map(this::userCard).toList());
    }

    private static int level(Account a) {
        return 1 + a.points / 100;
    }

    private static int progress(Account a) {
        return a.points % 100;
    }

    private static String old(Account a) {
        long days = ChronoUnit.DAYS.between(a.joined.toLocalDate(), LocalDate.now());
        return days < 30 ? days + " روز" : days < 365 ? days / 30 + " ماه" : days / 365 + " سال";
    }

    // ---- payments, VIP, lottery, app info ----

    /** The payment page's work: the attempt is recorded, and it answers unpaid (no gateway here, VIP never becomes active). */
    synchronized String pay(Map<String, String> p) {
        Account a = accounts.get(p.get("user"));
        if (a == null || p.get("pass") == null || !a.pass.equals(b64(p.get("pass")))) return "ورود ناموفق؛ از داخل اپلیکیشن اقدام کنید.";
        String pack = p.getOrDefault("pack", "");
        String what = pack.equals("donate") ? "حمایت مالی " + p.getOrDefault("amount", "0") + " ریال"
                : data.packs.stream().filter(x -> x.get("ID").equals(pack)).map(x -> "خرید «" + x.get("title") + "» به مبلغ " + x.get("disscountedPriceFarsi"))
                .findFirst().orElse(null);
        if (what == null) return "بسته انتخاب شده وجود ندارد.";
        payments.add(new Payment(a.phone, what + " — " + jalali(LocalDateTime.now()) + " — پرداخت نشده"));
        return what + ": پرداخت انجام نشد و حسابی شارژ نشد.";
    }

    private Map<String, Object> myPayments(Account me) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0; i--)
            if (payments.get(i).owner.equals(me.phone)) mine.add(m("text", payments.get(i).text));
        return ok(mine.isEmpty() ? "پرداختی ثبت نشده است." : "", "payments", mine);
    }

    private Map<String, Object> lottery(Account me) {
        JsonObject l = data.lottery;
        LocalDateTime at = LocalDateTime.parse(l.get("drawAt").getAsString());
        boolean ended = at.isBefore(LocalDateTime.now());
        if (ended && lotteryWinners == null) {
            // drawn once, among the accounts that had earned points, with the draw time as seed
            List<String> pool = accounts.values().stream().filter(a -> a.points > 0).map(a -> a.phone).collect(Collectors.toList());
            java.util.Collections.shuffle(pool, new Random(at.toString().hashCode()));
            lotteryWinners = pool.subList(0, Math.min(l.get("winners").getAsInt(), pool.size()));
        }
        List<Map<String, Object>> winners = !ended ? null : lotteryWinners.stream()
                .map(ph -> m("ifMe", me != null && me.phone.equals(ph), "phone", ph.substring(0, 4) + "***" + ph.substring(ph.length() - 4))).toList();
        return ok("", "ifEnded", ended, "lotteryTitle", l.get("title").getAsString(), "lotteryTime", jalali(at) + " ساعت " + at.toLocalTime(),
                "lotteryDescription", l.get("description").getAsString(), "moreInfo", GSON.fromJson(l.get("moreInfo"), List.class),
                "lotteryWinnerlist", winners);
    }

    /** What AppInfo reads; LA and LPA in the app's own two-digit host encoding (see encodeHost). */
    synchronized Map<String, Object> info(Map<String, String> headers) {
        JsonObject i = data.info;
        int appVersion = parseInt(headers.get("app_version"), Integer.MAX_VALUE);
        int latest = MovieServer.latestVersion > 0 ? MovieServer.latestVersion : i.get("versionCode").getAsInt();
        boolean update = appVersion < latest;
        Map<String, Object> answer = m("lastVersion", s(i, "lastVersion"), "forceUpdate", false, "updateMessage", s(i, "updateMessage"),
                "status", s(i, "status"), "usernameChangeLimit", s(i, "usernameChangeLimit"), "profilePicsCount", i.get("profilePicsCount").getAsInt(),
                "howToEarnPoint", s(i, "howToEarnPoint"), "online", !MovieServer.offline, "offlineMessage", s(i, "offlineMessage"),
                "update", m("available", update, "force", false, "message", s(i, "updateMessage"), "whatsNew", List.of(s(i, "updateMessage")),
                        "internalDownloadLink", update ? base + "dl/app-" + latest + ".apk" : null,
                        "otherButtons", update ? GSON.fromJson(i.get("otherButtons"), Map.class) : Map.of()),
                "googleplay", "", "apkURL", "", "telegramUpdatePost", "", "telegramAdminID", s(i, "telegramAdminID"),
                "telegramChannel", s(i, "telegramChannel"), "telegramNewsChannel", s(i, "telegramNewsChannel"), "instagramPage", s(i, "instagramPage"),
                "gmail", s(i, "gmail"), "FS", false, "LA", encodeHost(s(i, "appHost")), "LPA", encodeHost(s(i, "appHost") + s(i, "paymentPath")),
                "vip", true, "extdl", MovieServer.externalDownload, "gemtovip", s(i, "gemToVip"), "messages", GSON.fromJson(i.get("messages"), List.class), "extbuy", false);
        return answer;
    }

    /** The domain look-up code (/FC): the app's host in the same encoding. */
    Map<String, Object> domainCode() {
        return m("code", encodeHost(s(data.info, "appHost")));
    }

    /**
     * The inverse of the app's host decoder, from its table's rule: a-z are 10..35, digits 0-8 are 01..09,
     * 9 is 37, '.' is 36 and '/' is 38, two digits a character.
     */
    static String encodeHost(String host) {
        StringBuilder sb = new StringBuilder();
        for (char c : host.toLowerCase().toCharArray()) {
            if (c >= 'a' && c <= 'z') sb.append(10 + c - 'a');
            else if (c >= '0' && c <= '8') sb.append('0').append(c - '0' + 1);
            else if (c == '9') sb.append("37");
            else if (c == '.') sb.append("36");
            else if (c == '/') sb.append("38");
            else throw new IllegalArgumentException("the app's host code has no '" + c + "'");
        }
        return sb.toString();
    }

    // ---- catalogue ----

    private Title title(Map<String, String> p) {
        Title t = titles.get(p.getOrDefault("postID", ""));
        if (t == null) t = titles.values().stream().filter(x -> x.IMDbID.equals(p.get("IMDbID"))).findFirst().orElse(null);
        if (t == null) throw new Fail("عنوان مورد نظر یافت نشد.");
        return t;
    }

    private Term term(String tax, String slug) {
        return terms.stream().filter(t -> t.taxonomy.equals(tax) && t.slug.equals(slug)).findFirst().orElseThrow();
    }

    private List<Term> termsOf(Title t, String... taxes) {
        List<Term> out = new ArrayList<>();
        for (String tax : taxes) for (String slug : t.terms.getOrDefault(tax, List.of())) out.add(term(tax, slug));
        return out;
    }

    /** A term's locator: a poster list of its titles (genre, country and rating lists belong to one post type). */
    private Map<String, Object> termLocator(Term t) {
        String pt = t.taxonomy.startsWith("tvshow-") ? "series" : List.of("genre", "country", "age-rating").contains(t.taxonomy) ? "movie" : "all";
        return m("title", t.title, "goto", "posterList", "list", "term", "taxonomySlug", t.taxonomy, "termID", Integer.toString(t.id),
                "termSlug", t.slug, "pt", pt);
    }

    private String img(String kind, String id) {
        return base + "img/" + kind + "/" + id + ".jpg";
    }

    private String lastEpisode(Title t) {
        if (t.seasons == null) return null;
        return String.format("S%02dE%02d", t.seasons.size(), t.seasons.get(t.seasons.size() - 1).episodes);
    }

    private Map<String, Object> content(Title t, String action) {
        return m("poster", img("poster", t.postID), "title", t.title, "titleFarsi", t.titleFarsi, "IMDbRate", t.imdbRate,
                "metaCritics", t.metacritic, "hasSubtitle", true, "lastEpisode", lastEpisode(t), "action", action,
                "goto", t.pt, "IMDbID", t.IMDbID, "postID", t.postID, "pt", t.pt);
    }

    private List<Map<String, Object>> contents(List<Title> ts) {
        return ts.stream().map(t -> content(t, null)).toList();
    }

    private int likeCount(Title t) {
        return likes.getOrDefault(t.postID, Set.of()).size();
    }

    private List<Title> custom(String name) {
        Comparator<Title> newest = Comparator.comparing((Title t) -> t.added).reversed();
        Comparator<Title> rate = Comparator.comparingDouble((Title t) -> -Double.parseDouble(t.imdbRate));
        Predicate<Title> movie = t -> t.pt.equals("movie"), series = t -> t.pt.equals("series");
        List<Title> all = new ArrayList<>(titles.values());
        return switch (name) {
            case "allMovies" -> all.stream().filter(movie).sorted(newest).toList();
            case "allSeries" -> all.stream().filter(series).sorted(newest).toList();
            case "newMovies" -> all.stream().filter(movie).sorted(newest).toList();
            case "newSeries" -> all.stream().filter(series).sorted(newest).toList();
            case "topMovies" -> all.stream().filter(movie).sorted(rate).toList();
            case "topSeries" -> all.stream().filter(series).sorted(rate).toList();
            case "mostLiked" -> all.stream().sorted(Comparator.comparingInt((Title t) -> -likeCount(t)).thenComparing(newest)).toList();
            case "vip" -> all.stream().filter(t -> t.vip).toList();
            default -> throw new Fail("لیست مورد نظر یافت نشد.");
        };
    }

    private Map<String, Object> home() {
        List<Map<String, Object>> slider = data.slider.stream().map(titles::get)
                .map(t -> m("poster", img("slider", t.postID), "goto", t.pt, "IMDbID", t.IMDbID, "postID", t.postID, "pt", t.pt)).toList();
        List<Map<String, Object>> menus = new ArrayList<>();
        for (JsonObject def : data.home) {
            Map<String, Object> menu = m("menuType", def.get("menuType").getAsInt(), "title", s(def, "title"));
            if (def.has("listName")) {
                menu.putAll(m("goto", "posterList", "list", "custom", "listName", s(def, "listName"),
                        "content", contents(custom(s(def, "listName")).stream().limit(10).toList())));
            } else {
                String tax = s(def, "taxonomy");
                menu.putAll(m("goto", "textList", "list", "taxonomy", "taxonomySlug", tax, "content",
                        terms.stream().filter(t -> t.taxonomy.equals(tax)).map(this::termLocator).toList()));
            }
            menus.add(menu);
        }
        return ok("", "slider", slider, "menus", menus);
    }

    private Map<String, Object> list(Map<String, String> p, Account me) {
        boolean posters = "posterlist".equalsIgnoreCase(p.get("listType"));
        String list = p.getOrDefault("list", "");
        if (posters && list.equals("custom")) {
            String name = p.getOrDefault("listName", "");
            List<Title> ts = custom(name);
            return ok("", "listTitle", data.customLists.get(name), "description", ts.size() + " عنوان", "count", ts.size(), "content", contents(page(ts, p)));
        }
        if (posters && list.equals("term")) {
            Term term = terms.stream().filter(t -> Integer.toString(t.id).equals(p.get("termID"))
                    || t.taxonomy.equals(p.get("taxonomySlug")) && t.slug.equals(p.get("termSlug"))).findFirst()
                    .orElseThrow(() -> new Fail("لیست مورد نظر یافت نشد."));
            String pt = p.getOrDefault("pt", "all");
            List<Title> ts = titles.values().stream().filter(t -> t.terms.getOrDefault(term.taxonomy, List.of()).contains(term.slug))
                    .filter(t -> !pt.equals("movie") && !pt.equals("series") || t.pt.equals(pt)).toList();
            return ok("", "listTitle", term.title, "description", data.taxonomyTitles.get(term.taxonomy) + " — " + ts.size() + " عنوان",
                    "count", ts.size(), "content", contents(page(ts, p)));
        }
        if (!posters && list.equals("taxonomy")) {
            String tax = p.getOrDefault("taxonomySlug", "");
            if (!data.taxonomies.containsKey(tax)) throw new Fail("لیست مورد نظر یافت نشد.");
            List<Map<String, Object>> items = terms.stream().filter(t -> t.taxonomy.equals(tax)).map(this::termLocator).toList();
            // a taxonomy's terms come whole: the genre tabs ask with count=1 and page nothing
            return ok("", "listTitle", data.taxonomyTitles.get(tax), "description", items.size() + " مورد", "count", items.size(), "content", items);
        }
        if (!posters && list.equals("custom")) {
            JsonObject def = data.customTextLists.get(p.getOrDefault("listName", ""));
            if (def == null) throw new Fail("لیست مورد نظر یافت نشد.");
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : def.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                items.add(m("title", s(it, "title"), "goto", "posterList", "list", "custom", "listName", s(it, "listName")));
            }
            return ok("", "listTitle", s(def, "title"), "description", items.size() + " مورد", "count", items.size(), "content", page(items, p));
        }
        return null;
    }

    private Map<String, Object> post(Map<String, String> p, Account me) {
        Title t = title(p);
        boolean series = t.seasons != null;
        SeasonDef last = series ? t.seasons.get(t.seasons.size() - 1) : null;
        List<String> notes = new ArrayList<>();
        if (t.vip) notes.add("دانلود این عنوان ویژه مشترکین VIP است.");
        if (series && last.open && !t.weekday.isEmpty()) notes.add("قسمت‌های جدید هر " + t.weekday + " منتشر می‌شوند.");
        Term similarBy = termsOf(t, "genre", "tvshow-genre").get(0);
        List<Title> similar = titles.values().stream().filter(x -> x != t && x.terms.getOrDefault(similarBy.taxonomy, List.of()).contains(similarBy.slug)).toList();
        Map<String, Object> menu = m("menuType", 1, "title", "عناوین مشابه");
        menu.putAll(termLocator(similarBy));
        menu.put("title", "عناوین مشابه");
        menu.put("content", contents(similar));
        return ok("", "isLiked", me != null && likes.getOrDefault(t.postID, Set.of()).contains(me.phone), "likesCount", likeCount(t),
                "isSaved", me != null && lists.values().stream().anyMatch(l -> l.owner.equals(me.phone) && l.titles.contains(t.postID)),
                "ifVIP", t.vip, "title", t.title, "titleFarsi", t.titleFarsi, "publishYear", t.year,
                "seasonsCount", series ? Integer.toString(t.seasons.size()) : null,
                "poster", img("poster", t.postID), "thumbnail", img("thumbnail", t.postID), "cover", img("cover", t.postID),
                "hasSubtitle", true, "imdbRate", t.imdbRate, "imdbVotes", t.imdbVotes, "metacritic", t.metacritic, "rotten", t.rotten,
                "awards", t.awards, "language", t.language, "DubStatus", t.dub, "runtime", t.runtime, "releaseDate", t.releaseDate,
                "summaryFa", t.summaryFa, "wikipedia", t.wikipedia, "wikipediaLink", "https://en.wikipedia.org/wiki/" + t.title.replace(' ', '_'),
                "creator", t.creator, "director", t.director, "writer", t.writer,
                "network", locators(t, "network"), "actors", locators(t, "actor"), "ageRate", locators(t, "age-rating", "tvshow-age-rating"),
                "country", locators(t, "country", "tvshow-country"), "genre", locators(t, "genre", "tvshow-genre"),
                "hasOpenSeason", series && last.open, "openSeasonsLastEpisode", series && last.open ? lastEpisode(t) : null,
                "weekday", t.weekday, "trailer", base + "dl/trailer-" + t.postID + ".mkv", "notification", notes, "menus", List.of(menu));
    }

    private List<Map<String, Object>> locators(Title t, String... taxes) {
        return termsOf(t, taxes).stream().map(this::termLocator).toList();
    }

    private Map<String, Object> links(Map<String, String> p, Account me) {
        Title t = title(p);
        if (!t.pt.equals(p.getOrDefault("pt", t.pt))) throw new Fail("نوع عنوان با درخواست یکسان نیست.");
        // VIP titles need an active VIP pack, and this server sells none that become active
        if (t.vip) throw new Fail("دانلود این عنوان ویژه مشترکین VIP است؛ برای دانلود اشتراک ویژه تهیه کنید.");
        String name = t.title.replaceAll("[^A-Za-z0-9]+", ".");
        if (t.seasons == null) {
            List<Map<String, Object>> langs = new ArrayList<>();
            for (String q : t.qualities) {
                Quality quality = data.qualities.get(q);
                Map<String, Object> f = file(t.postID + "-" + q, name + "." + t.year + "." + q, "پخش آنلاین " + quality.title);
                f.putAll(m("title", quality.title, "ifx265", quality.x265, "ifDolbyDigital", false,
                        "warning", quality.x265 ? "نسخه x265 روی گوشی‌های قدیمی پخش نمی‌شود." : null, "description", "حجم: " + quality.size, "watched", false));
                langs.add(f);
            }
            return ok("", "name", t.title, "folderName", name + "." + t.year, "zabanAsli", langs);
        }
        Map<String, Object> seasons = new LinkedHashMap<>();
        for (int s = 1; s <= t.seasons.size(); s++) {
            SeasonDef season = t.seasons.get(s - 1);
            Map<String, Object> qualities = new LinkedHashMap<>();
            for (int qi = 0; qi < season.qualities.size(); qi++) {
                String q = season.qualities.get(qi);
                Quality quality = data.qualities.get(q);
                Map<String, Object> eps = new LinkedHashMap<>();
                for (int e = 1; e <= season.episodes; e++) {
                    String ep = String.format("S%02dE%02d", s, e);
                    Map<String, Object> f = file(t.postID + "-" + ep + "-" + q, name + "." + ep + "." + q, "پخش آنلاین قسمت " + e);
                    f.put("index", Integer.toString(e));
                    f.put("description", null);
                    eps.put(Integer.toString(e), f);
                }
                qualities.put(Integer.toString(qi + 1), m("folderNameQuality", q, "title", quality.title, "filesCount", season.episodes,
                        "rootdirectory", base + "dl/", "description", "حجم هر قسمت: " + quality.size,
                        "warning", quality.x265 ? "نسخه x265 روی گوشی‌های قدیمی پخش نمی‌شود." : null, "files", eps));
            }
            seasons.put(Integer.toString(s), m("folderNameSeason", String.format("S%02d", s), "name", Integer.toString(s),
                    "episodesCount", Integer.toString(season.episodes), "lastEpisode", season.open ? Integer.toString(season.episodes) : "0",
                    "description", season.open ? "این فصل در حال پخش است." : null, "subscene", "", "zipsubtitle", "",
                    "qualitiesCount", season.qualities.size(), "qualities", qualities));
        }
        return ok("", "name", t.title, "folderNameSeries", name, "seasonsCount", t.seasons.size(), "weekday", t.weekday, "seasons", seasons);
    }

    private Map<String, Object> file(String id, String fileName, String playTitle) {
        String dl = base + "dl/" + id + ".mkv", fa = base + "dl/" + id + ".fa.srt", en = base + "dl/" + id + ".en.srt";
        return m("titlePlayOnline", playTitle, "farsiSoftSub", true, "dllink", dl, "copyDllink", dl, "fileName", fileName, "fileID", id,
                "fileFormat", "mkv", "farsiSubtitleLink", fa, "copyFarsiSubtitleLink", fa, "englishSubtitleLink", en,
                "copyEnglishSubtitleLink", en, "subtitleFormat", "srt");
    }

    private List<Title> search(String query, String pt) {
        String q = query.trim().toLowerCase();
        if (q.isEmpty()) throw new Fail("عبارت جستجو را وارد کنید.");
        return titles.values().stream().filter(t -> pt == null || !pt.equals("movie") && !pt.equals("series") || t.pt.equals(pt))
                .filter(t -> t.title.toLowerCase().contains(q) || t.titleFarsi.contains(q) || t.IMDbID.equalsIgnoreCase(q)).toList();
    }

    private Map<String, Object> simpleSearch(Map<String, String> p) {
        List<Title> found = search(b64(p.getOrDefault("inputvalue", "")), p.get("pt"));
        return ok(found.isEmpty() ? "نتیجه‌ای یافت نشد." : "", "count", found.size(), "content", contents(page(found, p)));
    }

    private Map<String, Object> advancedSearchInfo() {
        List<Map<String, Object>> years = new ArrayList<>();
        for (int y = LocalDate.now().getYear(); y >= 1990; y--) years.add(m("year", Integer.toString(y)));
        return m("postType", List.of(m("title", "فیلم", "value", "movie"), m("title", "سریال", "value", "series")),
                "movieGenres", idItems("genre"), "seriesGenres", idItems("tvshow-genre"),
                "movieAgeratings", idItems("age-rating"), "seriesAgeratings", idItems("tvshow-age-rating"),
                "movieCountries", idItems("country"), "seriesCountries", idItems("tvshow-country"),
                "IMDbRate", List.of(m("title", "بالای ۵", "value", "5"), m("title", "بالای ۶", "value", "6"),
                        m("title", "بالای ۷", "value", "7"), m("title", "بالای ۸", "value", "8")),
                "moviePublishYearFrom", years, "moviePublishYearTo", years,
                "sortBy", List.of(m("title", "تازه‌ترین", "value", "newest"), m("title", "امتیاز IMDb", "value", "imdb"),
                        m("title", "محبوب‌ترین", "value", "likes"), m("title", "سال انتشار", "value", "year")));
    }

    private List<Map<String, Object>> idItems(String tax) {
        return terms.stream().filter(t -> t.taxonomy.equals(tax)).map(t -> m("title", t.title, "ID", t.id)).toList();
    }

    /** Filters of advanced search: ids joined with "-" (any one matches), a minimum IMDb rate, years, one age rating. */
    private Map<String, Object> advancedSearch(Map<String, String> p) {
        String pt = p.getOrDefault("pt", "");
        if (!pt.equals("movie") && !pt.equals("series")) throw new Fail("نوع عنوان (فیلم یا سریال) را انتخاب کنید.");
        boolean movie = pt.equals("movie");
        String prefix = movie ? "movie" : "series";
        double rate = parseDouble(p.get("IMDbRate"));
        int from = parseInt(p.get("moviePublishYearFrom"), 0), to = parseInt(p.get("moviePublishYearTo"), 9999);
        List<Title> found = titles.values().stream().filter(t -> t.pt.equals(pt))
                .filter(t -> Double.parseDouble(t.imdbRate) >= rate)
                .filter(t -> !movie || parseInt(t.year, 0) >= from && parseInt(t.year, 0) <= to)
                .filter(t -> hasAny(t, p.get(prefix + "Genres"), movie ? "genre" : "tvshow-genre"))
                .filter(t -> hasAny(t, p.get(prefix + "Countries"), movie ? "country" : "tvshow-country"))
                .filter(t -> hasAny(t, p.get(prefix + "AgeRatings"), movie ? "age-rating" : "tvshow-age-rating"))
                .collect(Collectors.toCollection(ArrayList::new));
        switch (p.getOrDefault("sort", "")) {
            case "imdb" -> found.sort(Comparator.comparingDouble((Title t) -> -Double.parseDouble(t.imdbRate)));
            case "likes" -> found.sort(Comparator.comparingInt((Title t) -> -likeCount(t)));
            case "year" -> found.sort(Comparator.comparing((Title t) -> t.year).reversed());
            default -> found.sort(Comparator.comparing((Title t) -> t.added).reversed());
        }
        return ok(found.isEmpty() ? "عنوانی با این مشخصات یافت نشد." : "", "listTitle", "نتایج جستجوی پیشرفته",
                "description", found.size() + " عنوان", "content", contents(found));
    }

    private boolean hasAny(Title t, String ids, String tax) {
        if (ids == null || ids.isBlank() || ids.equals("-1") || ids.equals("null")) return true;
        Set<String> wanted = Set.of(ids.split("-"));
        return termsOf(t, tax).stream().anyMatch(term -> wanted.contains(Integer.toString(term.id)));
    }

    // ---- likes, comments, reports, requests ----

    private Map<String, Object> like(Map<String, String> p, Account me, boolean add) {
        if ("list".equals(p.get("type"))) {
            UserList l = visibleList(p, me);
            if (l.owner.equals(me.phone)) throw new Fail("لیست خودتان را نمی‌توانید لایک کنید.");
            boolean changed = add ? l.likes.add(me.phone) : l.likes.remove(me.phone);
            if (!changed) throw new Fail(add ? "این لیست را قبلا لایک کرده‌اید." : "این لیست را لایک نکرده بودید.");
            return ok(add ? "لیست به علاقه‌مندی‌های شما اضافه شد." : "لیست از علاقه‌مندی‌های شما حذف شد.");
        }
        Title t = title(p);
        Set<String> set = likes.computeIfAbsent(t.postID, k -> new LinkedHashSet<>());
        boolean changed = add ? set.add(me.phone) : set.remove(me.phone);
        if (!changed) throw new Fail(add ? "این عنوان را قبلا لایک کرده‌اید." : "این عنوان را لایک نکرده بودید.");
        return ok(add ? "لایک شد." : "لایک برداشته شد.");
    }

    private Comment newComment(String owner, String target, int parent, String content, boolean spoiler) {
        Comment c = new Comment();
        c.id = nextId++;
        c.owner = owner;
        c.target = target;
        c.parent = parent;
        c.content = content;
        c.spoiler = spoiler;
        comments.put(c.id, c);
        return c;
    }

    private Map<String, Object> comments(String target, Map<String, String> p, Account me) {
        List<Comment> top = comments.values().stream().filter(c -> c.target.equals(target) && c.parent == 0)
                .sorted(Comparator.comparing((Comment c) -> c.date).thenComparingInt(c -> c.id).reversed()).toList();
        List<Map<String, Object>> shown = page(top, p).stream().map(c -> {
            List<Map<String, Object>> children = comments.values().stream().filter(r -> r.parent == c.id).map(r -> comment(r, null)).toList();
            return comment(c, children);
        }).toList();
        return m("hasComment", !top.isEmpty(), "comments", shown);
    }

    private Map<String, Object> comment(Comment c, List<Map<String, Object>> children) {
        Account a = accounts.get(c.owner);
        return m("comment_id", Integer.toString(c.id), "publisher_invitecode", a.inviteCode, "isAdmin", false, "publisher_name", a.username,
                "publisher_pic", a.pic, "publisher_progressPercent", progress(a), "date", jalali(c.date) + " " + c.date.toLocalTime().withNano(0),
                "content", c.content, "spoiler", c.spoiler, "hasChild", children != null && !children.isEmpty(),
                "childsCount", children == null ? 0 : children.size(), "childs", children);
    }

    private Map<String, Object> addComment(Map<String, String> p, Account me, String target) {
        String content = b64(p.getOrDefault("content", "")).trim();
        if (content.length() < 2) throw new Fail("متن دیدگاه را بنویسید.");
        if (content.length() > 1000) throw new Fail("متن دیدگاه طولانی‌تر از ۱۰۰۰ کاراکتر است.");
        int parent = 0;
        String parentId = p.getOrDefault("parent", "");
        if (!parentId.isEmpty() && !parentId.equals("0")) {
            Comment c = comments.get(parseInt(parentId, -1));
            if (c == null || !c.target.equals(target)) throw new Fail("دیدگاهی که به آن پاسخ می‌دهید یافت نشد.");
            parent = c.parent == 0 ? c.id : c.parent;
        }
        newComment(me.phone, target, parent, content, "1".equals(p.get("spoiler")));
        me.points += 2;
        return ok(parent == 0 ? "دیدگاه شما ثبت شد." : "پاسخ شما ثبت شد.");
    }

    private Map<String, Object> addListComment(Map<String, String> p, Account me) {
        UserList l = visibleList(p, me);
        if (!l.comments.equals("open")) throw new Fail("دیدگاه‌های این لیست بسته است.");
        return addComment(p, me, "list:" + l.id);
    }

    private Map<String, Object> report(Map<String, String> p, Account me) {
        Title t = titles.values().stream().filter(x -> x.IMDbID.equals(p.get("IMDbID"))).findFirst()
                .orElseThrow(() -> new Fail("عنوان مورد نظر یافت نشد."));
        String code = p.getOrDefault("code", "");
        if (code.isBlank()) throw new Fail("نوع مشکل را انتخاب کنید.");
        reports.add(new Report(me.phone, p.getOrDefault("pt", t.pt), t.IMDbID, code, b64(p.getOrDefault("details", "")),
                b64(p.getOrDefault("season", "")), b64(p.getOrDefault("episode", "")), b64(p.getOrDefault("quality", ""))));
        return ok("گزارش شما ثبت شد؛ از همراهی شما سپاسگزاریم.");
    }

    private Map<String, Object> request(Map<String, String> p, Account me) {
        String imdb = p.getOrDefault("IMDbID", "").trim();
        if (!imdb.matches("tt\\d{7,8}")) throw new Fail("شناسه IMDb معتبر نیست (مانند tt1234567).");
        if (requests.stream().anyMatch(r -> r.owner.equals(me.phone) && r.imdbId.equals(imdb))) throw new Fail("این عنوان را قبلا درخواست کرده‌اید.");
        Title t = titles.values().stream().filter(x -> x.IMDbID.equals(imdb)).findFirst().orElse(null);
        requests.add(t != null
                ? new Request(me.phone, imdb, t.titleFarsi, LocalDateTime.now(), "published", "این عنوان در اپلیکیشن موجود است.")
                : new Request(me.phone, imdb, imdb, LocalDateTime.now(), "pending", "درخواست شما در صف بررسی است."));
        return ok(t != null ? "این عنوان در اپلیکیشن موجود است." : "درخواست شما ثبت شد.");
    }

    private Map<String, Object> requestHistory(Account me) {
        List<Request> mine = requests.stream().filter(r -> r.owner.equals(me.phone)).toList();
        Map<String, Object> grouped = new LinkedHashMap<>();
        for (String type : List.of("published", "rejected", "pending")) {
            grouped.put(type, mine.stream().filter(r -> r.type.equals(type))
                    .map(r -> m("title", r.title, "time", jalali(r.time) + " " + r.time.toLocalTime().withNano(0), "message", r.message, "type", r.type)).toList());
        }
        return ok("", "count", mine.size(), "requests", grouped);
    }

    // ---- lists (bookmarks) ----

    private UserList newList(String owner, String name, String privacy, String commentState) {
        UserList l = new UserList();
        l.id = nextId++;
        l.owner = owner;
        l.name = name;
        l.privacy = privacy;
        l.comments = commentState;
        l.status = privacy.equals("public") ? "pending" : "publish";
        l.reviewAt = LocalDateTime.now().plusSeconds(REVIEW_SECONDS);
        lists.put(l.id, l);
        return l;
    }

    /** The review of public list names: after REVIEW_SECONDS a pending name is published, or rejected if it carries a link or is too long. */
    private void review() {
        for (UserList l : lists.values()) {
            if (!l.status.equals("pending") || l.reviewAt.isAfter(LocalDateTime.now())) continue;
            String n = l.name.toLowerCase();
            if (n.contains("http") || n.contains("www.") || n.contains("@") || l.name.length() > 50) {
                l.status = "rejected";
            } else {
                l.status = "publish";
                l.approvedName = l.name;
                if (!l.rewarded && accounts.containsKey(l.owner)) accounts.get(l.owner).points += 5;
                l.rewarded = true;
            }
        }
    }

    private static String statusMessage(UserList l) {
        return switch (l.status) {
            case "pending" -> "نام لیست در حال بررسی است.";
            case "rejected" -> "نام لیست تایید نشد؛ نامی بدون لینک و کوتاه‌تر از ۵۰ حرف انتخاب کنید.";
            case "publish" -> "تایید شده";
            default -> "";
        };
    }

    private boolean isPublic(UserList l) {
        return l.privacy.equals("public") && l.status.equals("publish");
    }

    private UserList list(Map<String, String> p) {
        UserList l = lists.get(parseInt(p.get("listID"), -1));
        if (l == null) throw new Fail("لیست مورد نظر یافت نشد.");
        return l;
    }

    private UserList visibleList(Map<String, String> p, Account me) {
        UserList l = list(p);
        if (!isPublic(l) && (me == null || !l.owner.equals(me.phone))) throw new Fail("این لیست خصوصی است یا هنوز منتشر نشده است.");
        return l;
    }

    private UserList ownList(Map<String, String> p, Account me) {
        UserList l = list(p);
        if (!l.owner.equals(me.phone)) throw new Fail("این لیست متعلق به شما نیست.");
        return l;
    }

    private Map<String, Object> bookmark(UserList l, Account viewer) {
        Account owner = accounts.get(l.owner);
        boolean mine = viewer != null && viewer.phone.equals(l.owner), own = mine && !l.status.equals("default");
        return m("listName", l.name, "listID", Integer.toString(l.id), "creator_username", owner.username, "creator_pic", owner.pic,
                "likesCount", Integer.toString(l.likes.size()), "canEdit", own, "canDelete", own, "canAdd", mine, "privacy", l.privacy,
                "publishStatus", l.status, "publishStatusMsg", statusMessage(l), "comments", l.comments);
    }

    private Map<String, Object> myLists(Account me) {
        List<UserList> mine = lists.values().stream().filter(l -> l.owner.equals(me.phone)).toList();
        return ok("", "allListsCount", mine.size(), "publishedListsCount", count(mine, "publish"), "pendingListsCount", count(mine, "pending"),
                "rejectedListsCount", count(mine, "rejected"), "lists", mine.stream().map(l -> bookmark(l, me)).toList());
    }

    private static long count(List<UserList> ls, String status) {
        return ls.stream().filter(l -> l.status.equals(status)).count();
    }

    private Map<String, Object> createList(Map<String, String> p, Account me) {
        String name = b64(p.getOrDefault("listName", "")).trim();
        if (name.isEmpty()) throw new Fail("نام لیست را وارد کنید.");
        if (lists.values().stream().anyMatch(l -> l.owner.equals(me.phone) && l.name.equals(name))) throw new Fail("لیستی با این نام دارید.");
        UserList l = newList(me.phone, name, privacy(p), commentState(p));
        return ok("لیست ساخته شد.", "listID", Integer.toString(l.id), "publishStatus", l.status, "publishStatusMsg", statusMessage(l));
    }

    private Map<String, Object> editList(Map<String, String> p, Account me) {
        UserList l = ownList(p, me);
        if (l.status.equals("default")) throw new Fail("لیست‌های پیش‌فرض قابل ویرایش نیستند.");
        String name = b64(p.getOrDefault("listName", "")).trim();
        if (!name.isEmpty()) l.name = name;
        l.privacy = privacy(p);
        l.comments = commentState(p);
        if (l.privacy.equals("private")) {
            l.status = "publish";
        } else if (!l.name.equals(l.approvedName) && !(l.status.equals("rejected") && name.isEmpty())) {
            l.status = "pending";
            l.reviewAt = LocalDateTime.now().plusSeconds(REVIEW_SECONDS);
        }
        return ok("لیست ویرایش شد.", "listID", Integer.toString(l.id), "publishStatus", l.status, "publishStatusMsg", statusMessage(l));
    }

    private static String privacy(Map<String, String> p) {
        String v = p.getOrDefault("listPrivacy", "private");
        if (!v.equals("public") && !v.equals("private")) throw new Fail("نوع نمایش لیست معتبر نیست.");
        return v;
    }

    private static String commentState(Map<String, String> p) {
        String v = p.getOrDefault("commentsStatus", "close");
        if (!v.equals("open") && !v.equals("close")) throw new Fail("وضعیت دیدگاه‌های لیست معتبر نیست.");
        return v;
    }

    private Map<String, Object> deleteList(Map<String, String> p, Account me) {
        UserList l = ownList(p, me);
        if (l.status.equals("default")) throw new Fail("لیست‌های پیش‌فرض قابل حذف نیستند.");
        lists.remove(l.id);
        comments.values().removeIf(c -> c.target.equals("list:" + l.id));
        return ok("لیست حذف شد.");
    }

    private Map<String, Object> saveButton(Map<String, String> p, Account me) {
        Title t = title(p);
        return ok("", "lists", lists.values().stream().filter(l -> l.owner.equals(me.phone))
                .map(l -> m("listName", l.name, "listID", Integer.toString(l.id), "action", l.titles.contains(t.postID) ? "delete" : "add")).toList());
    }

    private Map<String, Object> toggleSaved(Map<String, String> p, Account me, boolean add) {
        UserList l = ownList(p, me);
        Title t = title(p);
        if (add == l.titles.contains(t.postID)) throw new Fail(add ? "این عنوان در لیست هست." : "این عنوان در لیست نیست.");
        if (add) l.titles.add(0, t.postID);
        else l.titles.remove(t.postID);
        return ok(add ? "به لیست «" + l.name + "» اضافه شد." : "از لیست «" + l.name + "» حذف شد.", "isSaved", add);
    }

    private Map<String, Object> likedLists(Map<String, String> p, Account me) {
        List<UserList> liked = lists.values().stream().filter(l -> l.likes.contains(me.phone) && isPublic(l)).toList();
        return ok("", "allListsCount", liked.size(), "lists", page(liked, p).stream().map(l -> {
            Account owner = accounts.get(l.owner);
            return m("listName", l.name, "listID", Integer.toString(l.id), "listCreator", owner.username, "listCreatorPic", owner.pic,
                    "listCreatorInvitecode", owner.inviteCode, "likesCount", l.likes.size());
        }).toList());
    }

    private Map<String, Object> publicLists(Map<String, String> p, Account me, boolean top) {
        List<UserList> shown = lists.values().stream().filter(this::isPublic)
                .sorted(top ? Comparator.comparingInt((UserList l) -> -l.likes.size()) : Comparator.comparingInt((UserList l) -> -l.id)).toList();
        return ok("", "lists", (top ? shown.stream().limit(10).toList() : page(shown, p)).stream().map(l -> bookmark(l, me)).toList());
    }

    private Map<String, Object> showList(Map<String, String> p, Account me) {
        UserList l = visibleList(p, me);
        Account owner = accounts.get(l.owner);
        boolean mine = me != null && me.phone.equals(l.owner);
        List<Title> ts = l.titles.stream().map(titles::get).toList();
        return ok("", "listTitle", l.name, "description", "لیست " + owner.username + " — " + ts.size() + " عنوان", "privacy", l.privacy,
                "isCreator", mine, "canLike", me != null && !mine, "isLiked", me != null && l.likes.contains(me.phone),
                "publisher_pic", owner.pic, "publisher_invitecode", owner.inviteCode, "canAdd", mine, "commentsStatus", l.comments,
                "count", ts.size(), "content", contents(page(ts, p)));
    }

    private Map<String, Object> searchInList(Map<String, String> p, Account me) {
        UserList l = ownList(p, me);
        List<Title> found = search(b64(p.getOrDefault("inputvalue", "")), p.get("pt"));
        return ok(found.isEmpty() ? "نتیجه‌ای یافت نشد." : "", "count", found.size(),
                "content", page(found, p).stream().map(t -> content(t, l.titles.contains(t.postID) ? "delete" : "add")).toList());
    }

    // ---- helpers ----

    private static String phone(Map<String, String> p) {
        String phone = p.getOrDefault("user", "").trim();
        if (!phone.matches("09\\d{9}")) throw new Fail("شماره موبایل را به شکل ۰۹xxxxxxxxx وارد کنید.");
        return phone;
    }

    private static String password(String encoded) {
        String pass = encoded == null ? "" : b64(encoded);
        if (pass.length() < 6) throw new Fail("رمز عبور باید حداقل ۶ کاراکتر باشد.");
        return pass;
    }

    /** Base64 as the app sends it (android Base64.DEFAULT: line breaks; a '+' may arrive as a space). */
    static String b64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail("داده ارسالی معتبر نیست.");
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int count = Math.max(1, parseInt(p.get("count"), 50)), page = Math.max(1, parseInt(p.get("pgNum"), 1));
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> map = m("ok", true, "message", message);
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> fail(String message) {
        return m("ok", false, "message", message);
    }

    /** A date in the Persian (Jalali) calendar, yyyy/mm/dd. */
    static String jalali(LocalDateTime t) {
        int gy = t.getYear(), gm = t.getMonthValue(), gd = t.getDayOfMonth();
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }
}
