/*
 * Turns method calls into requests on one API client. Each method casts the held value to
 * ApiClient, builds a path with a query string or a JSON body, and hands them to get, post,
 * delete, request or authenticate. Page numbers, page sizes and most path ids are clamped with
 * Math.max, and free-form choices such as sort, privacy, type or route are folded into a fixed set
 * of values before they are sent. Read calls that may run signed in or out pass a flag taken from
 * the client's SessionStore at the moment of the call. A few methods parse the reply into
 * HomeSections, AccountData, AccessRule, Notice or LoginResult, the rest return the ApiPayload
 * untouched, and the short methods at the end forward to these under other names.
 */
package app.ui;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.HomeSections;
import app.api.LoginResult;
import app.api2.ApiClient;
import app.config.ListingResponse;
import app.config.Notice;
import app.config.AccessRule;
import app.config.NamedValue;
import app.account.AccountData;
import app.api2.SessionStore;
import app.api2.ApiPayload;

/*
 * Shared holder whose single value is, depending on the constructor, an API client,
 * a header name/value list, a set, an executor or a connection pool.
 */
public final class ApiService {
    /**
     * Held as Object, and every method in the class casts it back to ApiClient. A value of any
     * other type makes each call throw ClassCastException before a request is built, and a null
     * value passes the cast but fails at the first call made on it.
     */
    public final Object value;
    /** The same value under the names the task classes read it by (the API client). */
    public final Object client, api, baseClient, listsApi;
    /** This façade itself, under the name ui.BackgroundTask reads it by. */
    public final ApiService service;

    /**
     * Nothing is checked here. The caller keeps the client, and every alias field points at this
     * same object, so a later change to the client's session is seen through all of them.
     */
    public ApiService(Object value) {
        this.value = value;
        // Chained assignment runs right to left: listsApi takes value first and each name to its
        // left takes the same reference, so all four fields are identical to value.
        this.client = this.api = this.baseClient = this.listsApi = value;
        // Reading the service field gives back this same object, so obj.service.service is still
        // obj.
        this.service = this;
    }

    public ApiPayload getNotifications(int page, int perPage) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Both numbers are clamped to at least 1 and unread_only is always 0, so
        // getNotifications(0, -5) requests /me/notifications?page=1&per_page=1&unread_only=0.
        return api.get("/me/notifications?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, perPage) + "&unread_only=" + "0");
    }

    public AccessRule confirmPasswordReset(String verificationId, String code, String password, String passwordConfirm) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The last argument of post is false for this call and the other sign-up and reset calls,
        // and true for the member actions. The four values go in as given, and a null one leaves
        // its key out, because org.json's put removes a key when the value is null.
        ApiPayload envelope = api.post("/auth/password/reset/confirm", new JSONObject().put("verification_id", verificationId).put("code", code).put("new_password", password).put("password_confirm", passwordConfirm), false);
        JSONObject data = envelope.data;
        // A reply with no data object still yields an AccessRule, with no JSON and a false flag,
        // so the caller never gets null back.
        if (data == null) return new AccessRule(null, false);
        // The flag is true only when the reply sets password_changed to true; a missing key reads
        // as false.
        return new AccessRule(data, data.optBoolean("password_changed", false));
    }

    public Notice startPasswordReset(String phone) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        ApiPayload envelope = api.post("/auth/password/reset/start", new JSONObject().put("phone", phone), false);
        // Only envelope.data reaches parseVerification, and it may be null when the reply carries
        // no data object.
        return Notice.parseVerification(envelope.data);
    }

    public ApiPayload getPlaybackProgress(int postId, int season, int episode, String videoId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // A LinkedHashMap keeps keys in the order they are put, so any walk over it yields
        // episode_key, season_number and episode_number in that order, for those that are present.
        java.util.LinkedHashMap<String, String> q = new java.util.LinkedHashMap<>();
        ApiClient.putIfNotBlank(q, "episode_key", videoId);
        // Zero or negative season and episode numbers are left out rather than sent. With season 0
        // and episode 0, only episode_key can remain in the query.
        if (season > 0) q.put("season_number", String.valueOf(season));
        if (episode > 0) q.put("episode_number", String.valueOf(episode));
        // postId goes into the path unclamped, so 0 or a negative id is sent as is.
        return api.get("/me/playback-progress/" + postId + ApiClient.buildQuery(q));
    }

    public ApiPayload getPostComments(int postId, int page) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The fourth argument of request is true only when the client has a session and that
        // SessionStore reports an access token. The && stops before the cast when session is null.
        // per_page is Math.max(1, 8), which is always 8, and page 0 becomes page 1.
        return api.request("GET", "/posts/" + postId + "/comments?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 8), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getFocusedComments(int postId, int commentId, int replyId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Always asks for page 1 with 8 per page and adds the two focus ids, each clamped to at
        // least 0. Example: getFocusedComments(7, 12, -1) asks for
        // /posts/7/comments?page=1&per_page=8&focus_comment_id=12&focus_reply_id=0.
        return api.request("GET", "/posts/" + postId + "/comments?page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, 8) + "&focus_comment_id=" + Math.max(0, commentId) + "&focus_reply_id=" + Math.max(0, replyId), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getPost(int postId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The same optional-token flag as the comment calls. The fifth argument is true in every
        // request call in this class.
        return api.request("GET", "/posts/" + postId, null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getPostDownloads(int postId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // include_locked=1 is always sent, and postId is used unclamped, as in getPost.
        return api.request("GET", "/posts/" + postId + "/downloads?include_locked=1", null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getPostList(int page, String sectionId, String source, String sort) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Null inputs become empty strings and the rest are trimmed before they enter the query
        // map.
        String sid = sectionId == null ? "" : sectionId.trim();
        String src = source == null ? "" : source.trim();
        String srt = sort == null ? "" : sort.trim();
        java.util.LinkedHashMap<String, String> q = new java.util.LinkedHashMap<>();
        // section_id is put even when empty, while source and sort go through putIfNotBlank.
        // Insertion order is section_id, source, sort, page, per_page, for the keys that are
        // present.
        q.put("section_id", sid);
        ApiClient.putIfNotBlank(q, "source", src);
        ApiClient.putIfNotBlank(q, "sort", srt);
        q.put("page", String.valueOf(Math.max(1, page)));
        // Math.max(1, 24) is always 24, so the page size is fixed; a page of -3 becomes 1.
        q.put("per_page", String.valueOf(Math.max(1, 24)));
        return api.request("GET", "/post-list" + ApiClient.buildQuery(q), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getPublicLists(int page, String sort, String search) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Any sort other than exactly "top", null included, becomes "latest". The match is
        // case-sensitive, so getPublicLists(0, "TOP", null) asks for
        // sort=latest&page=1&per_page=24.
        String path = "/lists/public?sort=" + ApiClient.urlEncode("top".equals(sort) ? "top" : "latest") + "&page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 24);
        String q = search == null ? "" : search.trim();
        // q is appended only when the trimmed search has text, so a search of "  " sends no q key
        // at all.
        if (!q.isEmpty()) path += "&q=" + ApiClient.urlEncode(q);
        return api.request("GET", path, null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getMember(int memberId, String username) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // A positive memberId wins and the username is then ignored. Otherwise the trimmed
        // username is used, and with memberId 0 and a null username the identity is the empty
        // string. Either way it passes through encodePathSegment before it joins the path.
        String identity = memberId > 0 ? String.valueOf(memberId) : (username == null ? "" : username.trim());
        return api.request("GET", "/members/" + ApiClient.encodePathSegment(identity), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload refreshDownloadLink(int postId, String fileId, String purpose) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // purpose must not be null, since trim is called on it. A blank purpose becomes
        // "download", and any other value is sent trimmed.
        JSONObject body = new JSONObject().put("post_id", postId).put("purpose", purpose.trim().isEmpty() ? "download" : purpose.trim());
        // deviceId is cast to String, so a client whose deviceId holds another type throws
        // ClassCastException here, before any request is made.
        body.put("device_id", (String) api.deviceId).put("app_version", "3.0.0");
        // fileId is placed in the path through encodePathSegment, unlike the numeric ids
        // elsewhere, which are concatenated directly.
        return api.post("/downloads/links/" + ApiClient.encodePathSegment(fileId) + "/refresh", body, true);
    }

    public Notice startRegistration(String phone, String password, String gender, String avatarUrl, String inviter) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Phone and password go in as given, untrimmed.
        JSONObject body = new JSONObject().put("phone", phone).put("password", password);
        // Each optional field is added only when it has text after trimming, and it is sent
        // trimmed. For example, a gender of " f " is sent as "f", and a blank inviter adds no key.
        if (gender != null && !gender.trim().isEmpty()) body.put("gender", gender.trim());
        if (avatarUrl != null && !avatarUrl.trim().isEmpty()) body.put("avatar", avatarUrl.trim());
        if (inviter != null && !inviter.trim().isEmpty()) body.put("inviter", inviter.trim());
        ApiPayload envelope = api.post("/auth/register/start", body, false);
        return Notice.parseVerification(envelope.data);
    }

    public LoginResult verifyRegistration(String verificationId, String code) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // authenticate stores the returned tokens in the client's session store.
        ApiPayload envelope = api.authenticate("/auth/register/verify", new JSONObject().put("verification_id", verificationId).put("code", code).put("device", api.deviceInfo()));
        // The parse works on data alone; when the envelope has no data object, LoginResult.parse
        // receives null.
        return LoginResult.parse(envelope.data);
    }

    /* Library code merged in by R8 (OkHttp's Headers.Builder / Dispatcher executor): no app code calls it, so it
       stays out of the build, unchanged (README).
    public void removeHeader(String name) {
        ArrayList namesAndValues = (ArrayList) value;
        // The list stores headers as flat pairs, name then value. Removing at i twice drops the
        // name and then the value that shifts into its place. Stepping i back by 2 makes the loop
        // check the same index again, since the next pair has moved there. For example, removing
        // "a" from [A,1,B,2] leaves [B,2], and i goes from 0 to -2 and back to 0, so B is still
        // checked. Names match ignoring case, and every matching pair is removed.
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase((String) namesAndValues.get(i))) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                i -= 2;
            }
        }
    }
    */

    public ApiPayload sendTicketMessage(int ticketId, String body) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // body must not be null, and its trimmed text is sent under the key message.
        JSONObject json = new JSONObject().put("message", body.trim());
        // ticketId is clamped to at least 1, so 0 posts to /me/tickets/1/messages.
        return api.post("/me/tickets/" + Math.max(1, ticketId) + "/messages", json, true);
    }

    public void reportMessage(int messageId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The reply is discarded, so only an exception from post shows the caller that the report
        // failed. The reason text is fixed.
        api.post("/me/messages/" + Math.max(1, messageId) + "/report", new JSONObject().put("reason", "Reported from Android app"), true);
    }

    public ApiPayload revokeDevice(int deviceId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // An empty JSON object is sent as the body, and the id is clamped to at least 1.
        return api.post("/me/devices/" + Math.max(1, deviceId) + "/revoke", new JSONObject(), true);
    }

    public void updatePlaybackProgress(int postId, JSONObject body) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Adds device_id and app_version to the caller's own object, so that object is changed
        // after the call. body must not be null.
        body.put("device_id", (String) api.deviceId).put("app_version", "3.0.0");
        // Sent as PUT through request, and the returned payload is dropped.
        api.request("PUT", "/me/playback-progress/" + postId, body, true, true);
    }

    public ApiPayload searchMembers(int page, String query) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String q = query == null ? "" : query.trim();
        // Uses the JDK URLEncoder with UTF-8 rather than ApiClient.urlEncode, so a space becomes a
        // plus sign: "a b" is sent as q=a+b. The name-based encode overload declares
        // UnsupportedEncodingException, a subclass of IOException, which the throws clause already
        // covers.
        return api.get("/members/search?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8.name()) + "&page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 50));
    }

    public ApiPayload search(int page, String query) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // query goes to urlEncode with no null check or trim here. type and sort are fixed, and
        // the page size is always 24.
        String path = "/search?q=" + ApiClient.urlEncode(query) + "&type=all&sort=relevance&page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 24);
        return api.request("GET", path, null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload sendMessage(int conversationId, String body) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Unlike sendTicketMessage, the body is sent untrimmed under content, and a null body
        // leaves the key out.
        JSONObject json = new JSONObject().put("content", body);
        return api.post("/me/conversations/" + Math.max(1, conversationId) + "/messages", json, true);
    }

    public ApiPayload setMemberFollowed(int memberId, boolean follow) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String path = "/members/" + Math.max(1, memberId) + "/follow";
        // Both directions use the same path: follow true sends POST with an empty body, and false
        // sends DELETE with an empty body.
        return follow ? api.post(path, new JSONObject(), true) : api.delete(path, new JSONObject());
    }

    /* Library code merged in by R8 (OkHttp's Headers.Builder / Dispatcher executor): no app code calls it, so it
       stays out of the build, unchanged (README).
    public ApiService(int corePoolSize, long keepAliveTime, TimeUnit timeUnit) {
        // The time unit is checked before the executor is created.
        Checks.requireNonNull(timeUnit, "timeUnit");
        value = new BoundedExecutor(ExecutorConfig.INSTANCE, corePoolSize, keepAliveTime, timeUnit);
    }
    */

    /* Library code merged in by R8 (OkHttp's Headers.Builder, only RequestBuilder's builder half makes it): stays
       out of the build, unchanged (README).
    public ApiService(int kind) {
        switch (kind) {
            case 5:
                value = new LinkedHashSet<>();
                return;
            default:
                value = new ArrayList<>(20);
                return;
        }
    }
    */

    public ApiPayload setListItem(int listId, int postId, boolean included) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String path = "/me/lists/" + Math.max(1, listId) + "/items/" + Math.max(1, postId);
        // included true sends PUT and false sends DELETE on one path with both ids clamped. For
        // example, setListItem(0, 5, false) sends DELETE /me/lists/1/items/5.
        return included ? api.request("PUT", path, new JSONObject(), true, true) : api.delete(path, new JSONObject());
    }

    public ApiPayload setListLiked(int listId, boolean liked) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String path = "/lists/" + Math.max(1, listId) + "/like";
        // liked true sends PUT and false sends DELETE on the same path, so calling it twice with
        // the same flag repeats the same request.
        return liked ? api.request("PUT", path, new JSONObject(), true, true) : api.delete(path, new JSONObject());
    }

    public void setMessagingBlocked(int memberId, boolean blocked) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String path = "/me/messaging/blocks/" + Math.max(1, memberId);
        // blocked true sends POST and false sends DELETE, and either reply is dropped.
        if (blocked) api.post(path, new JSONObject(), true);
        else api.delete(path, new JSONObject());
    }

    /* Library code merged in by R8 (OkHttp's Headers.Builder / Dispatcher executor): no app code calls it, so it
       stays out of the build, unchanged (README).
    public void addHeader(String name, String value) {
        Checks.requireNonNull(name, "name");
        Checks.requireNonNull(value, "value");
        ArrayList namesAndValues = (ArrayList) this.value;
        namesAndValues.add(name);
        // Only the value passes through the encoder; the name is stored as given. Adding the name
        // and then the value keeps the list in strict pairs, which removeHeader and getHeaders
        // rely on.
        namesAndValues.add(Encoder.encode(value).toString());
    }
    */

    public ApiPayload createConversation(int memberId, String username, String body) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        JSONObject json = new JSONObject();
        // A positive memberId takes precedence, and the username is read only when memberId is 0
        // or less. With neither, the body carries no recipient key at all.
        if (memberId > 0) json.put("member_id", memberId);
        else if (username != null && !username.trim().isEmpty()) json.put("username", username.trim());
        // body must not be null. content is added trimmed and only when it is non-blank, so a
        // blank body sends no content key.
        if (!body.trim().isEmpty()) json.put("content", body.trim());
        return api.post("/me/conversations", json, true);
    }

    public ApiPayload getAdvancedSearchOptions(String type) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Anything but exactly "tvshow", null included, is sent as "movie".
        String t = "tvshow".equals(type) ? "tvshow" : "movie";
        return api.request("GET", "/posts/advanced-search/options?type=" + ApiClient.urlEncode(t), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload postListComment(int listId, int parentId, String body, boolean spoiler) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        JSONObject json = new JSONObject().put("body", body).put("spoiler", spoiler);
        // parent_id is added only for positive ids, so 0 or less sends no parent_id. The body is
        // sent as given.
        if (parentId > 0) json.put("parent_id", parentId);
        // listId is clamped to at least 1 before it joins the path.
        return api.post("/lists/" + Math.max(1, listId) + "/comments", json, true);
    }

    public ApiPayload searchAdvanced(int page, JSONObject input) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        java.util.LinkedHashMap<String, String> q = new java.util.LinkedHashMap<>();
        // page and per_page are put first, then the filters in a fixed order, and the map keeps
        // that order.
        q.put("page", String.valueOf(Math.max(1, page)));
        q.put("per_page", String.valueOf(Math.max(1, 24)));
        ApiClient.putIfNotBlank(q, "q", input.optString("q", ""));
        // The type is folded before it is added: only "tvshow" survives, and any other or missing
        // type becomes "movie", so this key always has a value.
        ApiClient.putIfNotBlank(q, "type", "tvshow".equals(input.optString("type", "")) ? "tvshow" : "movie");
        // optString returns the default only when the key is missing or null in input. An input
        // with "sort": "" therefore does not fall back to latest; it passes an empty string to
        // putIfNotBlank. The same holds for order.
        ApiClient.putIfNotBlank(q, "sort", input.optString("sort", "latest"));
        ApiClient.putIfNotBlank(q, "order", input.optString("order", "DESC"));
        ApiClient.putIfNotBlank(q, "year_from", input.optString("year_from", ""));
        ApiClient.putIfNotBlank(q, "year_to", input.optString("year_to", ""));
        ApiClient.putIfNotBlank(q, "imdb_min", input.optString("imdb_min", ""));
        ApiClient.putIfNotBlank(q, "imdb_max", input.optString("imdb_max", ""));
        // genres and countries are read from input by optJoined under their own key names.
        ApiClient.putIfNotBlank(q, "genres", ApiClient.optJoined("genres", input));
        ApiClient.putIfNotBlank(q, "countries", ApiClient.optJoined("countries", input));
        return api.request("GET", "/posts/advanced-search" + ApiClient.buildQuery(q), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload postComment(int postId, int parentId, String body, boolean spoiler) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        JSONObject json = new JSONObject().put("body", body).put("spoiler", spoiler);
        if (parentId > 0) json.put("parent_id", parentId);
        // postId goes into the path unclamped here, while postListComment clamps listId.
        return api.post("/posts/" + postId + "/comments", json, true);
    }

    public AccountData getAvatarOptions() throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The fourth argument is false whatever the session holds.
        ApiPayload envelope = api.request("GET", "/avatar-options", null, false, true);
        JSONObject data = envelope.data;
        // With no data object, the fallback default id and AccountData.defaultOptions are used
        // together.
        if (data == null) return new AccountData("000.jpg", AccountData.defaultOptions());
        // The default id is read from the reply even when no usable items follow. A reply with a
        // default but no good items therefore pairs the server's default with the built-in
        // options.
        String defaultId = data.optString("default", "000.jpg");
        JSONArray array = data.optJSONArray("items");
        java.util.ArrayList<NamedValue> options = new java.util.ArrayList<>();
        if (array != null) {
            // Entries that are not objects, and objects whose trimmed filename is empty, are
            // skipped. Example: items [5, {"filename":" "}, {"filename":" a.jpg ","url":"u"}]
            // yield one option, a.jpg with url u.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                String filename = item.optString("filename", "").trim();
                if (filename.isEmpty()) continue;
                item.optString("id", filename);
                String url = item.optString("url", "");
                // url defaults to an empty string when missing, so each option gets a non-null
                // url.
                options.add(new NamedValue(filename, url));
            }
        }
        // The built-in options replace an empty result, so the returned list is never empty unless
        // defaultOptions itself is.
        if (options.isEmpty()) options = AccountData.defaultOptions();
        return new AccountData(defaultId, options);
    }

    public ApiPayload getTaxonomyPosts(int page, String taxonomy, String term, String sort) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String tax = taxonomy == null ? "" : taxonomy.trim();
        String term2 = term == null ? "" : term.trim();
        String srt = sort == null ? "" : sort.trim();
        java.util.LinkedHashMap<String, String> q = new java.util.LinkedHashMap<>();
        q.put("page", String.valueOf(Math.max(1, page)));
        q.put("per_page", String.valueOf(Math.max(1, 24)));
        // A blank sort falls back to "modified", so the sort key is always present; a null sort
        // asks with sort=modified.
        ApiClient.putIfNotBlank(q, "sort", srt.isEmpty() ? "modified" : srt);
        // taxonomy and term are each encoded as one path segment, and null ones were turned into
        // empty strings above.
        return api.request("GET", "/taxonomies/" + ApiClient.encodePathSegment(tax) + "/terms/" + ApiClient.encodePathSegment(term2) + "/posts" + ApiClient.buildQuery(q), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    /* Library code merged in by R8 (OkHttp's Headers.Builder / Dispatcher executor): no app code calls it, so it
       stays out of the build, unchanged (README).
    public Headers getHeaders() {
        // The array keeps the flat name, value, name, value order of the list.
        return new Headers((String[]) ((ArrayList) value).toArray(new String[0]));
    }
    */

    public ApiPayload getTaxonomyTerms(int page, String taxonomy) throws IOException, JSONException {
        // taxonomy must not be null. The auth flag is false, the page size is fixed at 50, and
        // hide_empty=1 is always sent.
        return ((ApiClient) value).request("GET", "/taxonomies/" + ApiClient.encodePathSegment(taxonomy.trim()) + "/terms?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 50) + "&hide_empty=1", null, false, true);
    }

    public ApiPayload getConversationMessages(int conversationId, int beforeId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String path = "/me/conversations/" + Math.max(1, conversationId) + "/messages?per_page=" + Math.max(1, 15);
        // before_id is appended only for positive values and is sent unclamped, so 0 leaves the
        // key out.
        if (beforeId > 0) path += "&before_id=" + beforeId;
        return api.get(path);
    }

    public void trackDownload(String fileId, JSONObject body) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // A null body is replaced by a new object. A non-null one is the caller's own object, and
        // it gains device_id and app_version.
        JSONObject payload = body == null ? new JSONObject() : body;
        payload.put("device_id", (String) api.deviceId).put("app_version", "3.0.0");
        api.post("/downloads/links/" + ApiClient.encodePathSegment(fileId) + "/track", payload, true);
    }

    /**
     * title must not be null. A privacy other than exactly "public" becomes "private", and
     * comments other than exactly "open" become "close", so both may be null. The reply is
     * dropped.
     */
    public void createList(String title, String privacy, String comments) throws IOException, JSONException {
        ((ApiClient) value).post("/me/lists", new JSONObject().put("title", title.trim()).put("privacy", "public".equals(privacy) ? "public" : "private").put("comments_status", "open".equals(comments) ? "open" : "close"), true);
    }

    public ApiPayload updateList(int listId, String title, String privacy, String comments) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Folds privacy and comments the same way as createList, and sends PATCH with the list id
        // clamped to at least 1.
        JSONObject body = new JSONObject().put("title", title.trim()).put("privacy", "public".equals(privacy) ? "public" : "private").put("comments_status", "open".equals(comments) ? "open" : "close");
        return api.request("PATCH", "/me/lists/" + Math.max(1, listId), body, true, true);
    }

    /**
     * type may be null and is then sent as an empty string; title and imdbId must not be null.
     */
    public void createRequest(String type, String title, String imdbId) throws IOException, JSONException {
        ((ApiClient) value).post("/me/requests", new JSONObject().put("type", type == null ? "" : type.trim()).put("title", title.trim()).put("imdb_id", imdbId.trim()), true);
    }

    /**
     * receiveMode must not be null. It is sent trimmed as PATCH, and the reply is dropped.
     */
    public void updateMessagingSettings(String receiveMode) throws IOException, JSONException {
        ((ApiClient) value).request("PATCH", "/me/messaging/settings", new JSONObject().put("receive_mode", receiveMode.trim()), true, true);
    }

    public ApiPayload createTicket(String department, String subject, String content) throws IOException, JSONException {
        // department may be null and becomes an empty string; subject and content must not be
        // null. The content is sent under the key message.
        return ((ApiClient) value).post("/me/tickets", new JSONObject().put("department", department == null ? "" : department.trim()).put("subject", subject.trim()).put("message", content.trim()), true);
    }

    /**
     * A null settings value becomes an empty object, so the body always has a settings key.
     */
    public void updateNotificationSettings(JSONObject settings) throws IOException, JSONException {
        ((ApiClient) value).request("PATCH", "/me/notifications/settings", new JSONObject().put("settings", settings == null ? new JSONObject() : settings), true, true);
    }

    /**
     * DELETE with an empty body and a clamped id, so a listId of 0 targets /me/lists/1.
     */
    public void deleteList(int listId) throws IOException, JSONException {
        ((ApiClient) value).delete("/me/lists/" + Math.max(1, listId), new JSONObject());
    }

    /* Library code merged in by R8 (OkHttp's Headers.Builder / Dispatcher executor): no app code calls it, so it
       stays out of the build, unchanged (README).
    public ApiService(ExecutorFactory threadFactory) {
        // The pool has no core threads and a SynchronousQueue that holds nothing. Each task goes
        // straight to an idle thread or starts a new one, up to Integer.MAX_VALUE threads. Threads
        // that sit idle for 60 seconds end, so an idle pool shrinks to zero threads.
        value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);
    }
    */

    public HomeSections getHome() throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        ApiPayload envelope = api.get("/home");
        JSONObject data = envelope.data;
        // With no data, the result has no sections and no raw object.
        if (data == null) return new HomeSections(Collections.emptyList(), null);
        // A missing or non-array sections value leaves the list empty, while the raw data is still
        // passed on.
        JSONArray array = data.optJSONArray("sections");
        java.util.ArrayList<ListingResponse> sections = new java.util.ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Non-object entries are skipped. In each kept section, missing text fields become
                // empty strings, missing arrays or objects become null, and the entry itself is
                // passed last as the raw object.
                if (o == null) continue;
                sections.add(new ListingResponse(o.optString("id", ""), o.optString("type", ""), o.optString("source", ""), o.optString("layout", ""), o.optString("title", ""), o.optString("subtitle", ""), o.optJSONArray("items"), o.optJSONArray("days"), o.optJSONObject("target"), o.optJSONObject("meta"), o.optJSONObject("message"), o));
            }
        }
        return new HomeSections(sections, data);
    }

    public ApiPayload getLikedLists() throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Always page 1 with 20 items; there is no page argument.
        return api.get("/me/lists/liked?page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, 20));
    }

    public ApiPayload getListComments(int listId, int page) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // listId is clamped here, unlike postId in getPostComments, and per_page is fixed at 8.
        return api.request("GET", "/lists/" + Math.max(1, listId) + "/comments?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 8), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public ApiPayload getFocusedListComments(int listId, int commentId, int replyId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Like getFocusedComments: always page 1, 8 per page, with the focus ids clamped to at
        // least 0.
        return api.request("GET", "/lists/" + Math.max(1, listId) + "/comments?page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, 8) + "&focus_comment_id=" + Math.max(0, commentId) + "&focus_reply_id=" + Math.max(0, replyId), null, api.session != null && ((SessionStore) api.session).hasAccessToken(), true);
    }

    public LoginResult logIn(String login, String password) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The login value is sent under the phone key, and authenticate also gets the client's
        // deviceInfo.
        ApiPayload envelope = api.authenticate("/auth/login", new JSONObject().put("phone", login).put("password", password).put("device", api.deviceInfo()));
        return LoginResult.parse(envelope.data);
    }

    public ApiPayload getConversations(int perPage) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // The page is fixed at 1, and perPage is clamped to at least 1.
        return api.get("/me/conversations?page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, perPage));
    }

    public ApiPayload getFollowers(int page, String type) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Anything but exactly "following" becomes "followers", and the result becomes part of the
        // path.
        String kind = "following".equals(type) ? "following" : "followers";
        return api.get("/me/" + kind + "?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 50));
    }

    public ApiPayload getInvitedMembers(int page) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        return api.get("/me/invited-members?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 50));
    }

    public ApiPayload getLists(int listId, int page) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Both the list id and the page are clamped to at least 1.
        return api.get("/me/lists/" + Math.max(1, listId) + "?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 24));
    }

    public ApiPayload getListMembership(int postId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // post_id is clamped to at least 1 before it is sent.
        return api.get("/me/lists/membership?post_id=" + Math.max(1, postId));
    }

    public ApiPayload getListsByStatus(String status) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // A null or blank status becomes "all"; other values are sent trimmed and URL-encoded.
        String loginStatus = status == null ? "all" : status.trim();
        if (loginStatus.isEmpty()) loginStatus = "all";
        return api.get("/me/lists?status=" + ApiClient.urlEncode(loginStatus) + "&page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, 20));
    }

    public ApiPayload getLikedOrSavedItems(int page, String collection, String type) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Anything but exactly "liked" picks the saved route, and a null or blank type becomes
        // all. Example: (0, null, " movie ") asks for /me/saved?type=movie&page=1&per_page=24.
        String route = "liked".equals(collection) ? "liked" : "saved";
        String itemType = type == null ? "all" : type.trim();
        if (itemType.isEmpty()) itemType = "all";
        return api.get("/me/" + route + "?type=" + ApiClient.urlEncode(itemType) + "&page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 24));
    }

    public ApiPayload getRequests(int page) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // status=all is always sent, so this call has no status filter argument.
        return api.get("/me/requests?page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 20) + "&status=" + ApiClient.urlEncode("all"));
    }

    public ApiPayload getTickets(int ticketId, int beforeId) throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        String path = "/me/tickets/" + Math.max(1, ticketId) + "?per_page=" + Math.max(1, 20);
        // before_id works as in getConversationMessages: it is added only when positive, and the
        // page size is fixed at 20.
        if (beforeId > 0) path += "&before_id=" + beforeId;
        return api.get(path);
    }

    public ApiPayload getAllTickets() throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Page 1, 20 items and status all are fixed.
        return api.get("/me/tickets?page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, 20) + "&status=" + ApiClient.urlEncode("all"));
    }

    public ApiPayload getWallet() throws IOException, JSONException {
        ApiClient api = (ApiClient) value;
        // Always page 1 with 20 items.
        return api.get("/me/wallet?page=" + Math.max(1, 1) + "&per_page=" + Math.max(1, 20));
    }

    // The names the task classes give these endpoints; each delegates to the method above.
    public ApiPayload fetchPost(int postId) throws IOException, JSONException { return getPost(postId); }
    /**
     * fetchDownloads and fetchPostDownloads reach the same downloads call.
     */
    public ApiPayload fetchDownloads(int postId) throws IOException, JSONException { return getPostDownloads(postId); }
    public ApiPayload fetchPostDownloads(int postId) throws IOException, JSONException { return getPostDownloads(postId); }
    /**
     * getComments and the two-argument fetchPostComments both read a plain comment page.
     */
    public ApiPayload getComments(int postId, int page) throws IOException, JSONException { return getPostComments(postId, page); }
    public ApiPayload fetchPostComments(int postId, int page) throws IOException, JSONException { return getPostComments(postId, page); }
    /**
     * The three-int overload of fetchPostComments asks for the focused page instead of a plain
     * page.
     */
    public ApiPayload fetchPostComments(int postId, int commentId, int replyId) throws IOException, JSONException {
        return getFocusedComments(postId, commentId, replyId); }
    public ApiPayload fetchListComments(int listId, int commentId, int replyId) throws IOException, JSONException {
        return getFocusedListComments(listId, commentId, replyId); }
    public ApiPayload postReply(int listId, int parentId, String body, boolean spoiler) throws IOException, JSONException {
        return postListComment(listId, parentId, body, spoiler); }
    /**
     * Calls /me/lists/membership for the post through getListMembership.
     */
    public ApiPayload fetchListDetails(int postId) throws IOException, JSONException { return getListMembership(postId); }
    /**
     * The String overload lists by status, and the int overload reads one page of a list.
     */
    public ApiPayload fetchPage(String status) throws IOException, JSONException { return getListsByStatus(status); }
    public ApiPayload fetchPage(int listId, int page) throws IOException, JSONException { return getLists(listId, page); }
    /**
     * Sends the PATCH of updateList.
     */
    public ApiPayload loadList(int listId, String title, String privacy, String comments) throws IOException, JSONException {
        return updateList(listId, title, privacy, comments); }
    /**
     * Creates a list through createList, and the reply is dropped.
     */
    public void send(String title, String privacy, String comments) throws IOException, JSONException { createList(title, privacy, comments); }
    public void deleteItem(int listId) throws IOException, JSONException { deleteList(listId); }
    /**
     * This three-argument loadPage sends PUT or DELETE for list membership, while the two-int
     * loadPage below reads a conversation page.
     */
    public ApiPayload loadPage(int listId, int postId, boolean included) throws IOException, JSONException {
        return setListItem(listId, postId, included); }
    public ApiPayload fetchSection(int page, String collection, String type) throws IOException, JSONException {
        return getLikedOrSavedItems(page, collection, type); }
    /**
     * Forwards to getPostList, so its second argument is used as a section id.
     */
    public ApiPayload fetchTermPosts(int page, String sectionId, String source, String sort) throws IOException, JSONException {
        return getPostList(page, sectionId, source, sort); }
    /**
     * Forwards to getTaxonomyPosts, so its second argument is a taxonomy.
     */
    public ApiPayload getPosts(int page, String taxonomy, String term, String sort) throws IOException, JSONException {
        return getTaxonomyPosts(page, taxonomy, term, sort); }
    public ApiPayload fetchTaxonomyItems(int page, String taxonomy) throws IOException, JSONException { return getTaxonomyTerms(page, taxonomy); }
    public ApiPayload searchWithFilters(int page, JSONObject filters) throws IOException, JSONException { return searchAdvanced(page, filters); }
    /**
     * Returns the advanced search options for the folded type.
     */
    public ApiPayload fetch(String type) throws IOException, JSONException { return getAdvancedSearchOptions(type); }
    public ApiPayload fetchDetails(int memberId, String username) throws IOException, JSONException { return getMember(memberId, username); }
    public ApiPayload fetchProfile(int memberId, String username) throws IOException, JSONException { return getMember(memberId, username); }
    public void setBlocked(int memberId, boolean blocked) throws IOException, JSONException { setMessagingBlocked(memberId, blocked); }
    public ApiPayload openConversation(int memberId, String username, String body) throws IOException, JSONException {
        return createConversation(memberId, username, body); }
    public ApiPayload fetchConversationPage(int conversationId, int beforeId) throws IOException, JSONException {
        return getConversationMessages(conversationId, beforeId); }
    public ApiPayload loadPage(int conversationId, int beforeId) throws IOException, JSONException {
        return getConversationMessages(conversationId, beforeId); }
    public void reportItem(int messageId) throws IOException, JSONException { reportMessage(messageId); }
    public ApiPayload fetchThreadPage(int ticketId, int beforeId) throws IOException, JSONException { return getTickets(ticketId, beforeId); }
    public ApiPayload fetchTicket(int ticketId, int beforeId) throws IOException, JSONException { return getTickets(ticketId, beforeId); }
    public ApiPayload replyToTicket(int ticketId, String body) throws IOException, JSONException { return sendTicketMessage(ticketId, body); }
    /**
     * Goes to ApiClient.fetchLists directly instead of through getLists.
     */
    public ApiPayload getList2(int listId, int page) throws IOException, JSONException { return ((ApiClient) value).fetchLists(listId, page); }
    /**
     * Returns the request list from getRequests.
     */
    public ApiPayload getNotices(int page) throws IOException, JSONException { return getRequests(page); }
    /**
     * Reads notifications with the given page and size.
     */
    public ApiPayload getProfiles(int page, int perPage) throws IOException, JSONException { return getNotifications(page, perPage); }
    /**
     * Sends the follow or unfollow request of setMemberFollowed.
     */
    public ApiPayload updateApp(int memberId, boolean follow) throws IOException, JSONException { return setMemberFollowed(memberId, follow); }
    public ApiPayload setListLike(int listId, boolean liked) throws IOException, JSONException { return setListLiked(listId, liked); }
    public ApiPayload fetchWallet() throws IOException, JSONException { return getWallet(); }
    /**
     * Both fetchWallet and listReceipts read the same wallet page.
     */
    public ApiPayload listReceipts() throws IOException, JSONException { return getWallet(); }
    public void saveSettings(String receiveMode) throws IOException, JSONException { updateMessagingSettings(receiveMode); }
    public void submitForm(String type, String title, String imdbId) throws IOException, JSONException { createRequest(type, title, imdbId); }
    /**
     * Sends the device revoke POST.
     */
    public ApiPayload submitAction(int deviceId) throws IOException, JSONException { return revokeDevice(deviceId); }
    public void saveProgress(int postId, JSONObject body) throws IOException, JSONException { updatePlaybackProgress(postId, body); }
    /**
     * Forwards to trackDownload, so a non-null body is changed in place.
     */
    public void trackEvent(String linkId, JSONObject body) throws IOException, JSONException { trackDownload(linkId, body); }
    public ApiPayload requestDelivery(int postId, String linkId, String purpose) throws IOException, JSONException {
        return refreshDownloadLink(postId, linkId, purpose); }
    /**
     * Forwards to logIn, so phone is sent under the phone key.
     */
    public LoginResult login(String phone, String password) throws IOException, JSONException { return logIn(phone, password); }
    /**
     * The five-argument register starts sign-up, and the two-argument one further down finishes
     * it.
     */
    public Notice register(String phone, String password, String gender, String avatarUrl, String inviter) throws IOException, JSONException {
        return startRegistration(phone, password, gender, avatarUrl, inviter); }
    /**
     * Starts a password reset for the phone.
     */
    public Notice fetchNotice(String phone) throws IOException, JSONException { return startPasswordReset(phone); }
    /**
     * Confirms a password reset with the code and the new password.
     */
    public AccessRule submitSuggestion(String verificationId, String code, String password, String passwordConfirm) throws IOException, JSONException {
        return confirmPasswordReset(verificationId, code, password, passwordConfirm); }

    /** The registration's code check (verifyRegistration) as the session record: the tokens and the member. */
    public SessionTask register(String verificationId, String code) throws IOException, JSONException {
        // The LoginResult is built first, and only its json field is handed to
        // SessionTask.fromJson.
        return SessionTask.fromJson(verifyRegistration(verificationId, code).json); }
}
