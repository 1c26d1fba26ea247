/*
 * Sends JSON and multipart requests to a REST backend over HttpURLConnection. Each request carries
 * app and device headers and, when asked, a bearer token read from the session store. Public
 * helpers build paths and bodies and pass them to sendRequest, which opens the connection, and to
 * performRequest, which writes the body, reads a size- and depth-limited response and unwraps the
 * success/data/meta envelope. A 401 with a token error gets one retry: refreshTokensOrValid,
 * holding the process-wide refreshLock, either reuses a token another thread already refreshed or
 * calls refreshTokens. Failures become ApiResponseException through validateSession, and
 * generation strings bind a request to the session it started with, so a session swap mid-flight
 * fails with "Session changed".
 */
package app.api2;

import android.os.Build;
import android.os.CancellationSignal;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DateTimeException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountInfo;

/**
 * The API client: base URL, device id and session store. Its errors are ApiError.
 */
public final class ApiClient {
    /**
     * Sent as the version-code header; deviceInfo writes the same value as the literal 13, so the
     * two must change together.
     */
    private static final String APP_VERSION_CODE = "13";
    private static final String APP_VERSION_NAME = "3.1.0";
    public final String baseUrl;
    public final String deviceId;

    // The SessionStore, or null
    public final Object session;

    /**
     * Static, so every ApiClient in the process shares it; refreshTokens and refreshTokensOrValid
     * both lock it, and because Java monitors are reentrant, refreshTokensOrValid can call
     * refreshTokens while holding it.
     */
    public static final Object refreshLock = new Object();

    public ApiClient(String baseUrl, String deviceId, SessionStore session) {
        // Null becomes empty, and trailing slashes are stripped so that joining with
        // normalizePath's leading slash gives exactly one: "base/api//" plus "/config/" becomes
        // "base/api/config/".
        String normalizedBase = baseUrl == null ? "" : baseUrl.trim();
        while (normalizedBase.endsWith("/")) {
            normalizedBase = normalizedBase.substring(0, normalizedBase.length() - 1);
        }
        this.baseUrl = normalizedBase;
        // A null device id is sent as an empty header value rather than left out.
        this.deviceId = deviceId == null ? "" : deviceId;
        this.session = session;
    }

    /**
     * Unauthenticated GET of the config. The envelope is returned only when data.api exists, its
     * version passes the equality test below, and mobile_channel is blank or "mobile1"; any other
     * case throws IOException.
     */
    public ApiPayload checkMobileConfig() throws IOException {
        ApiPayload envelope = request("GET", "/config", false, null);
        JSONObject data = envelope.data;
        byte[] clientBytes = ApiDomains.domainKey;
        JSONObject api = data == null ? null : data.optJSONObject("api");
        if (api != null && "".equals(api.optString("version"))) {
            String channel = api.optString("mobile_channel", "").trim();
            if (channel.isEmpty() || "mobile1".equals(channel)) {
                return envelope;
            }
        }
        throw new IOException("Unexpected mobile config or channel");
    }

    public ApiPayload get(String path) throws IOException {
        return request("GET", path, true, null);
    }

    // get, fetch, urlEncode, optJoined and putIfNotBlank under the names ApiAdapter calls them by.
    public ApiPayload fetchJson(String path) {return request("GET", path, true, null);}
    public ApiPayload requestCancellable(String path, boolean auth, String boundGeneration, CancellationSignal signal) {return fetch(path, auth, boundGeneration, signal);}
    public static String encodeQuery(String value) {return urlEncode(value);}
    public static String joinArray(String key, JSONObject object) {return optJoined(key, object);}
    public static void putIfNotEmpty(LinkedHashMap<String, String> params, String key, String value) {putIfNotBlank(params, key, value);}

    public ApiPayload post(String path, JSONObject body, boolean authenticated) throws IOException, JSONException {
        return request("POST", path, body, authenticated, true);
    }

    public ApiPayload delete(String path, JSONObject body) throws IOException, JSONException {
        return request("DELETE", path, body, true, true);
    }

    /**
     * Overload that takes the body before the flags; unlike the four-argument request, it lets the
     * caller turn off the refresh retry.
     */
    public ApiPayload request(String method, String path, JSONObject body, boolean includeToken, boolean allowRefresh)
            throws IOException, JSONException {
        return sendRequest(method, path, body, includeToken, allowRefresh, null, null, null);
    }

    public ApiPayload fetchLists(int listId, int page) throws IOException, JSONException {
        // Both numbers are clamped to at least 1 and per_page is fixed at 24. So listId 0 and page
        // 3 give "/lists/1?page=3&per_page=24", which normalizePath turns into
        // "/lists/1/?page=3&per_page=24".
        StringBuilder builder = new StringBuilder("/lists/");
        appendParam(1, listId, builder, "?page=");
        appendParam(1, page, builder, "&per_page=");
        String path = builder.append(Math.max(1, 24)).toString();
        SessionStore store = (SessionStore) session;
        // The token is sent only when the store holds one, so the list also loads without a
        // session, and a signed-in user gets the refresh retry.
        return request("GET", path, null, store != null && store.hasAccessToken(), true);
    }

    public ApiPayload setLikedOrSaved(String kind, int id, boolean enabled) throws IOException, JSONException {
        // Any kind other than "liked" maps to "saved"; enabling uses PUT, disabling DELETE.
        String scope = "liked".equals(kind) ? "liked" : "saved";
        // For kind "liked" and id 42 the path is "/me/liked/42", sent with an empty JSON object as
        // body in both directions.
        String path = "/me/" + scope + "/" + id;
        return enabled ? request("PUT", path, new JSONObject(), true, true) : delete(path, new JSONObject());
    }

    // The card-to-card receipt, posted to the receipts collection.
    public ApiPayload postMultipart(HashMap<String, String> fields, byte[] receiptBytes, String receiptName,
                                    String receiptContentType, boolean allowRefresh) throws IOException, JSONException {
        // No bearer override or bound generation is passed, so the upload uses whatever session is
        // current when it starts.
        return executeMultipart("/me/wallet/card-to-card-receipts", fields, receiptBytes, receiptName,
                receiptContentType, allowRefresh, null, null);
    }

    public ApiPayload fetch(String path, boolean auth, String boundGeneration,
                            CancellationSignal signal) {
        // auth is also forced on whenever the store holds an access token, so a caller passing
        // false still gets the bearer header and the one-time refresh retry.
        return sendRequest("GET", path, null, auth || ((SessionStore) session != null && ((SessionStore) session).hasAccessToken()), true, null, boundGeneration, signal);
    }

    /**
     * Always allows the refresh retry; its argument order (auth before body) differs from the
     * five-argument overload.
     */
    public ApiPayload request(String method, String path, boolean auth, JSONObject body) {
        return sendRequest(method, path, body, auth, true, null, null, null);
    }

    public ApiPayload getComments(int postId, int parentId, int page) {
        // Evaluates to 8: max(1, 8) is 8 and min(10, 8) is 8.
        int safePerPage = Math.min(10, Math.max(1, 8));
        StringBuilder builder = new StringBuilder("/posts/").append(postId)
                .append("/comments?thread_mode=paged&parent_id=");
        // parentId is floored at 0 and page at 1, so postId 7, parentId -2 and page 0 give
        // "/posts/7/comments?thread_mode=paged&parent_id=0&page=1&per_page=8".
        appendParam(0, parentId, builder, "&page=");
        appendParam(1, page, builder, "&per_page=");
        builder.append(safePerPage);
        String path = builder.toString();
        SessionStore store = (SessionStore) session;
        return request("GET", path, store != null && store.hasAccessToken(), null);
    }

    public ApiPayload setReaction(int postId, String type, boolean active) {
        String collection = "liked".equals(type) ? "liked" : "saved";
        // The path has no leading slash; normalizePath adds it, so type "saved" and postId 5 are
        // sent as "/saved/5/".
        String path = "" + collection + "/" + postId;
        return active
                ? request("PUT", path, true, new JSONObject())
                : request("DELETE", path, true, new JSONObject());
    }

    public ApiPayload trackDownload(String downloadId, JSONObject body,
                                    AccountInfo boundAccount) throws IOException, JSONException {
        // A member id of zero or less stops the call before any request; boundAccount itself must
        // be non-null.
        if (boundAccount.memberId <= 0) {
            throw new IOException("Unresolved event owner");
        }
        // Adds the device id and app version name to the caller's body object in place.
        body.put("device_id", deviceId)
                .put("app_version", APP_VERSION_NAME);
        // Binding to the account's generation makes performRequest throw "Session changed" if the
        // stored session no longer has that generation.
        return sendRequest("POST",
                        "/downloads/links/" + encodePathSegment(downloadId) + "/track",
                        body, true, true, null, (String) boundAccount.generation, null);
    }

    public ApiPayload refreshDownloadLink(int postId, String downloadId, String purpose,
                                          String boundGeneration) {
        try {
            // A blank purpose falls back to "download"; a null purpose throws
            // NullPointerException, which the catch below rethrows unchanged.
            String normalizedPurpose = purpose.trim().isEmpty()
                    ? "download"
                    : purpose.trim();
            JSONObject body = new JSONObject()
                    .put("post_id", postId)
                    .put("purpose", normalizedPurpose);
            body.put("device_id", deviceId)
                    .put("app_version", APP_VERSION_NAME);
            return sendRequest("POST",
                            "/downloads/links/" + encodePathSegment(downloadId) + "/refresh", body,
                            true, true, null, boundGeneration, null);
        } catch (Throwable error) {
            // sneakyThrow lets IOException and JSONException escape a method that declares
            // neither.
            throw sneakyThrow(error);
        }
    }

    public ApiPayload authenticate(String path, JSONObject body) throws IOException {
        // Captured before the network call so that the check under the prefs lock can detect a
        // login or logout that happened while this request was in flight.
        String beforeGeneration = (SessionStore) session != null
                ? ((SessionStore) session).getGeneration()
                : "";
        // Sent without a token, and because auth is false, with no refresh retry either.
        ApiPayload envelope = request("POST", path, false, body);
        JSONObject tokens = envelope.data.optJSONObject("tokens");
        // A response without tokens, or a client without a store, is returned untouched and
        // nothing is saved.
        if (tokens == null) {
            return envelope;
        }
        if ((SessionStore) session == null) {
            return envelope;
        }
        Object accessObject = tokens.opt("access_token");
        Object refreshObject = tokens.opt("refresh_token");
        // Both tokens must be non-blank strings; a number or JSON null in either slot counts as
        // missing.
        if (!(accessObject instanceof String) || ((String) accessObject).trim().isEmpty()
                || !(refreshObject instanceof String) || ((String) refreshObject).trim().isEmpty()) {
            throw new IOException("Incomplete authentication response");
        }
        String accessToken = (String) accessObject;
        String refreshToken = (String) refreshObject;
        // A missing member object gives 0, and negative ids are raised to 0 before saving.
        int memberId = parseMemberId(envelope.data.optJSONObject("member"));
        SessionStore store = (SessionStore) session;
        // Locking the store's prefs object makes the generation check and the save one step with
        // respect to other code that locks the same object.
        synchronized (store.prefs) {
            if (!beforeGeneration.equals(store.getGeneration())) {
                throw new IOException("Session changed during authentication");
            }
            // Each successful login gets a fresh random generation, so any request still bound to
            // the old generation fails its check.
            String generation = UUID.randomUUID().toString();
            store.saveSession(new AccountInfo(Math.max(0, memberId),
                    generation, accessToken, refreshToken), true);
        }
        return envelope;
    }

    public ApiPayload refreshTokens() {
        try {
            // Only one refresh per process runs at a time; a second caller waits here and then
            // works on the credentials the first one stored.
            synchronized (refreshLock) {
                SessionStore store = (SessionStore) session;
                if (store == null) {
                    throw new IOException("Missing refresh credentials");
                }
                AccountInfo identity = store.getSession();
                String previousGeneration = (String) identity.generation;
                String oldAccess = (String) identity.accessToken;
                String refreshToken = (String) identity.refreshToken;
                ApiPayload envelope;
                if (refreshToken.isEmpty()) {
                    throw new IOException("Missing refresh credentials");
                }
                try {
                    JSONObject body = new JSONObject().put("refresh_token", refreshToken);
                    // The refresh call itself is unauthenticated, so a 401 here cannot start
                    // another refresh.
                    envelope = request("POST", "/auth/refresh", false, body);
                } catch (Exception failure) {
                    // request() rethrows API failures without declaring them
                    if (failure instanceof ApiResponseException) {
                        ApiResponseException apiError = (ApiResponseException) failure;
                        // With refreshing true, invalid_refresh_token and session_expired also
                        // count as fatal. A rejected refresh token therefore revokes the session;
                        // a false revokeSession result is reported as a session change, and
                        // otherwise the original failure is rethrown.
                        if (isAuthFailure(apiError, true)
                                && !store.revokeSession(previousGeneration, oldAccess, refreshToken)) {
                            throw new IOException("Session changed during refresh", apiError);
                        }
                    }
                    throw failure;
                }
                // The same non-blank string check as in authenticate; a response with no tokens
                // object fails here too.
                JSONObject tokens = envelope.data.optJSONObject("tokens");
                Object accessObject = tokens == null ? null : tokens.opt("access_token");
                Object refreshObject = tokens == null ? null : tokens.opt("refresh_token");
                if (!(accessObject instanceof String)
                        || ((String) accessObject).trim().isEmpty()
                        || !(refreshObject instanceof String)
                        || ((String) refreshObject).trim().isEmpty()) {
                    throw new IOException("Incomplete refresh response");
                }
                // The identity read before the call is handed back; a false result is reported as
                // the session having changed.
                if (!store.updateCredentials(identity, (String) accessObject, (String) refreshObject)) {
                    throw new IOException("Session changed during refresh");
                }
                return envelope;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public String refreshTokensOrValid(String previousGeneration, String rejectedAccess)
            throws IOException {
        synchronized (refreshLock) {
            SessionStore store = (SessionStore) session;
            // Fails fast if a login, logout or account switch happened after the rejected request
            // took its snapshot.
            if (!previousGeneration.equals(store.getGeneration())) {
                throw new IOException("Session changed");
            }
            String current = (String) store.currentAccount().accessToken;
            // Refreshes only while the rejected token is still the stored one. If two requests are
            // both rejected with token A, the first refreshes to B; the second then sees B stored
            // and returns B with no network call.
            if (rejectedAccess.equals(current)) {
                refreshTokens();
            }
            String replacement = (String) store.currentAccount().accessToken;
            // An empty token or a generation change during the refresh would send the retry under
            // a different session, so it is refused.
            if (replacement.isEmpty() || !previousGeneration.equals(store.getGeneration())) {
                throw new IOException("Session changed");
            }
            return replacement;
        }
    }

    public ApiPayload sendRequest(String method, String path, JSONObject body,
                                          boolean auth, boolean allowRefresh, String bearerOverride,
                                          String boundGeneration, CancellationSignal signal) {
        try {
            if (signal != null) {
                // Checked before opening and again after the listener is registered, so a cancel
                // landing between the two steps is not missed.
                signal.throwIfCanceled();
            }
            String normalizedPath = normalizePath(path);
            // baseUrl has no trailing slash and normalizePath supplies a leading one, so the two
            // join with a single slash.
            URL url = new URL(baseUrl + normalizedPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (signal != null) {
                // Cancelling from another thread disconnects the connection, which makes a blocked
                // read or write fail.
                signal.setOnCancelListener(connection::disconnect);
            }
            try {
                if (signal != null) {
                    signal.throwIfCanceled();
                }
                return performRequest(connection, method, path, body, auth, allowRefresh,
                        bearerOverride, boundGeneration, signal);
            } finally {
                // The listener is cleared so a later cancel no longer touches this connection, and
                // the connection is closed on every path, success or failure.
                if (signal != null) {
                    signal.setOnCancelListener(null);
                }
                connection.disconnect();
            }
        } catch (Throwable error) {
            // Any exception, checked or not, is rethrown unchanged.
            throw sneakyThrow(error);
        }
    }

    public ApiPayload performRequest(HttpURLConnection connection, String method,
                                             String path, JSONObject body, boolean auth, boolean allowRefresh,
                                             String bearerOverride, String boundGeneration,
                                             CancellationSignal signal)
            throws IOException, JSONException {
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Redirects are not followed, so a 3xx response is read as it is and, having no 2xx
        // status, ends up on the error path.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        // Content-Type is set even for GET requests that have no body.
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("X-Almas-App-Version-Code", APP_VERSION_CODE);
        connection.setRequestProperty("X-Almas-App-Version-Name", APP_VERSION_NAME);
        connection.setRequestProperty("X-Almas-Client", "android");
        connection.setRequestProperty("X-Almas-Platform", "android_mobile");
        connection.setRequestProperty("X-Almas-Mobile-Channel", "mobile1");
        connection.setRequestProperty("X-Almas-Device-Id", deviceId);
        connection.setRequestProperty("X-Almas-Device-Name", deviceName());
        connection.setRequestProperty("X-Almas-Device-Manufacturer", trimOrEmpty(Build.MANUFACTURER));
        connection.setRequestProperty("X-Almas-Device-Model", trimOrEmpty(Build.MODEL));
        // The build fingerprint is passed through sha256Hex before sending; a null fingerprint is
        // treated as empty, which sha256Hex maps to an empty string.
        connection.setRequestProperty("X-Almas-Device-Fingerprint-Hash", sha256Hex(
                Build.FINGERPRINT == null ? "" : Build.FINGERPRINT));
        connection.setRequestProperty("X-Almas-OS-Version",
                Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);

        SessionStore store = (SessionStore) session;
        // The session is read only for authenticated or bound requests; otherwise no token,
        // refresh token or generation is taken.
        AccountInfo snapshot = store != null && (auth || boundGeneration != null)
                ? store.getSession() : null;
        String snapshotGeneration = snapshot == null ? "" : (String) snapshot.generation;
        // A bound request stops before sending anything when the stored generation no longer
        // matches.
        if (boundGeneration != null && !boundGeneration.equals(snapshotGeneration)) {
            throw new IOException("Session changed");
        }
        String refresh = snapshot == null ? "" : (String) snapshot.refreshToken;
        // bearerOverride takes precedence, which is how the retry sends the freshly refreshed
        // token; otherwise the snapshot's access token is used only when auth is true.
        String bearerToken = bearerOverride != null ? bearerOverride
                : (auth && snapshot != null ? (String) snapshot.accessToken : "");
        if (!bearerToken.isEmpty()) {
            connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
        }
        if (body != null) {
            // Closing the writer at the end of the try block flushes the body before the response
            // code is requested.
            connection.setDoOutput(true);
            try (BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8))) {
                writer.write(body.toString());
            }
        }
        int status = connection.getResponseCode();
        String raw = readBody(connection, status);
        // Checked again after the body is read, so a cancel that arrives during the read is
        // reported instead of returning data.
        if (signal != null) {
            signal.throwIfCanceled();
        }
        // An empty body is treated as {}, so a 204 counts as success with empty data.
        JSONObject envelope = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
        // The envelope's success flag defaults to whether the status is 2xx, and both must hold: a
        // 200 with "success": false is an error, and so is a 500 with "success": true.
        boolean success = envelope.optBoolean("success", status >= 200 && status < 300);
        if (success && status >= 200 && status < 300) {
            Object data = envelope.opt("data");
            // data is turned into an object: an object is kept, an array is wrapped under "items",
            // and anything else becomes an empty object unless the step below parses it.
            JSONObject dataObject = data instanceof JSONObject ? (JSONObject) data
                    : data instanceof JSONArray ? new JSONObject().put("items", data)
                            : new JSONObject();
            // A string holding JSON is parsed, so data "[1,2]" becomes {"items":[1,2]}; other
            // scalars and a missing data give an empty object.
            if (!(data instanceof JSONObject) && !(data instanceof JSONArray)) {
                String json = data == null ? "" : data.toString().trim();
                if (json.startsWith("{")) {
                    dataObject = new JSONObject(json);
                } else if (json.startsWith("[")) {
                    dataObject = new JSONObject().put("items", new JSONArray(json));
                }
            }
            return new ApiPayload(dataObject, envelope.optJSONObject("meta"));
        }
        ApiError error = parseApiError(envelope.optJSONObject("error"));
        // At most one retry: the recursive call passes allowRefresh false and binds to this
        // snapshot's generation, so a second 401 goes on to validateSession.
        if (auth && allowRefresh
                && isRetryableAuth(status, error)) {
            return sendRequest(method, path, body, true, false,
                    refreshTokensOrValid(snapshotGeneration, bearerToken), snapshotGeneration,
                    signal);
        }
        String retryAfter = connection.getHeaderField("Retry-After");
        long retryAfterMillis = 0L;
        // A Retry-After of "120" gives 120000 ms; an HTTP date becomes the milliseconds from now
        // until that time, floored at 0 when already past.
        if (retryAfter != null && !retryAfter.trim().isEmpty()) {
            try {
                // Delay in seconds, capped at one year
                retryAfterMillis = Math.max(0L, Math.min(31536000L, Long.parseLong(retryAfter.trim()))) * 1000L;
            } catch (NumberFormatException notSeconds) {
                try {
                    retryAfterMillis = Math.max(0L,
                            ZonedDateTime.parse(retryAfter.trim(), DateTimeFormatter.RFC_1123_DATE_TIME)
                                    .toInstant().toEpochMilli() - System.currentTimeMillis());
                } catch (DateTimeException notDate) {
                    // Unparseable header: no delay
                }
            }
        }
        // validateSession returns the exception to throw, possibly after revoking the session; it
        // throws IOException itself when revokeSession returns false.
        throw validateSession(status, error, snapshotGeneration,
                bearerToken, refresh, retryAfterMillis);
    }

    public ApiPayload updatePlaybackProgress(int postId, String boundGeneration,
                                             JSONObject body) throws JSONException {
        // Adds the device fields to the caller's body, then sends a PUT bound to boundGeneration,
        // so a changed session fails before any bytes go out.
        body.put("device_id", deviceId)
                .put("app_version", APP_VERSION_NAME);
        return sendRequest("PUT",
                "/me/playback-progress/" + postId, body, true, true, null,
                boundGeneration, null);
    }

    public ApiPayload uploadMultipart(HttpURLConnection connection, String path,
                                      HashMap<String, String> fields, byte[] receipt,
                                      String filename, String mimeType, boolean allowRefresh,
                                      String bearerOverride, String boundGeneration)
            throws IOException, JSONException {
        // "----SampleClient" plus the 32 hex digits of a random UUID with its dashes removed, 48
        // characters in all.
        String boundary = "----SampleClient" + UUID.randomUUID().toString().replace("-", "");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("X-Almas-App-Version-Code", APP_VERSION_CODE);
        connection.setRequestProperty("X-Almas-App-Version-Name", APP_VERSION_NAME);
        connection.setRequestProperty("X-Almas-Client", "android");
        connection.setRequestProperty("X-Almas-Platform", "android_mobile");
        connection.setRequestProperty("X-Almas-Mobile-Channel", "mobile1");
        connection.setRequestProperty("X-Almas-Device-Id", deviceId);
        connection.setRequestProperty("X-Almas-Device-Name", deviceName());
        connection.setRequestProperty("X-Almas-Device-Manufacturer", trimOrEmpty(Build.MANUFACTURER));
        connection.setRequestProperty("X-Almas-Device-Model", trimOrEmpty(Build.MODEL));
        connection.setRequestProperty("X-Almas-Device-Fingerprint-Hash", sha256Hex(
                Build.FINGERPRINT == null ? "" : Build.FINGERPRINT));
        connection.setRequestProperty("X-Almas-OS-Version",
                Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);

        SessionStore store = (SessionStore) session;
        // Unlike performRequest, the session is always read here, so the upload carries the stored
        // access token whenever one exists.
        AccountInfo snapshot = store != null
                ? store.getSession() : null;
        String snapshotGeneration = snapshot == null ? "" : (String) snapshot.generation;
        // A bound upload also needs a snapshot with a positive member id.
        if (boundGeneration != null
                && (!boundGeneration.equals(snapshotGeneration) || snapshot == null
                || snapshot.memberId <= 0)) {
            throw new IOException("Session changed");
        }
        String refresh = snapshot == null ? "" : (String) snapshot.refreshToken;
        String bearerToken = bearerOverride != null ? bearerOverride
                : (snapshot == null ? "" : (String) snapshot.accessToken);
        if (!bearerToken.isEmpty()) {
            connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
        }

        // The whole multipart head is built in memory first, so its exact length is known for
        // fixed-length streaming.
        ByteArrayOutputStream prefix = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Field names pass through sanitizeFileName, so quotes and line breaks become
            // underscores and a blank name becomes "receipt.jpg". Part order follows HashMap
            // iteration, which is unspecified.
            String name = sanitizeFileName(entry.getKey() == null ? "" : entry.getKey());
            String value = entry.getValue() == null ? "" : entry.getValue();
            writeAscii(prefix, "--" + boundary + "\r\n");
            writeAscii(prefix, "Content-Disposition: form-data; name=\""
                    + name + "\"\r\n");
            writeAscii(prefix, "Content-Type: text/plain; charset=utf-8\r\n\r\n");
            prefix.write(value.getBytes(StandardCharsets.UTF_8));
            writeAscii(prefix, "\r\n");
        }
        // A null or empty receipt sends only the text fields, with no file part.
        boolean hasFile = receipt != null && receipt.length > 0;
        if (hasFile) {
            writeAscii(prefix, "--" + boundary + "\r\n");
            writeAscii(prefix, "Content-Disposition: form-data; name=\"receipt\"; filename=\""
                    + sanitizeFileName(filename) + "\"\r\n");
            String partType = mimeType == null || mimeType.trim().isEmpty()
                    ? "application/octet-stream" : mimeType.trim();
            writeAscii(prefix, "Content-Type: " + partType + "\r\n\r\n");
        }
        // The closing delimiter, which with a file also ends the file part's content; with the
        // 48-character boundary it is 56 bytes with a file and 54 without.
        byte[] suffix = ((hasFile ? "\r\n" : "") + "--" + boundary + "--\r\n")
                .getBytes(StandardCharsets.US_ASCII);
        // Must equal the bytes written: a 300-byte prefix, a 1000-byte receipt and a 56-byte
        // suffix give 1356.
        long contentLength = (long) prefix.size() + (hasFile ? receipt.length : 0) + suffix.length;
        connection.setFixedLengthStreamingMode(contentLength);
        try (OutputStream outputStream = connection.getOutputStream()) {
            prefix.writeTo(outputStream);
            if (hasFile) {
                outputStream.write(receipt);
            }
            outputStream.write(suffix);
        }
        int status = connection.getResponseCode();
        String raw = readBody(connection, status);
        JSONObject envelope = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
        if (!envelope.optBoolean("success", status >= 200 && status < 300)
                || status < 200 || status >= 300) {
            JSONObject errorObject = envelope.optJSONObject("error");
            ApiError error = parseApiError(errorObject);
            // The retry needs a snapshot, a 401 with one of the three token codes below (blank and
            // "unauthorized" are not enough here), and a stored refresh token. It re-runs
            // executeMultipart on a new connection with allowRefresh false.
            if (allowRefresh && status == 401 && snapshot != null) {
                String code = error.code;
                if (("invalid_member_token".equals(code) || "invalid_token".equals(code)
                        || "token_expired".equals(code))
                        && isRetryableAuth(status, error)) {
                    return executeMultipart(path, fields, receipt, filename, mimeType, false,
                            refreshTokensOrValid(snapshotGeneration, bearerToken),
                            snapshotGeneration);
                }
            }
            // Retry-After is not read here, so upload failures always carry 0 ms.
            throw validateSession(status, error, snapshotGeneration, bearerToken,
                    refresh, 0L);
        }
        // A successful upload must carry a literal true success flag and a data object, so a 2xx
        // response that leaves out success is rejected here.
        if (!Boolean.TRUE.equals(envelope.opt("success")) || envelope.optJSONObject("data") == null) {
            throw new IOException("Missing receipt acknowledgement");
        }
        return new ApiPayload(envelope.getJSONObject("data"), envelope.optJSONObject("meta"));
    }

    public ApiPayload executeMultipart(String path, HashMap<String, String> fields,
                                               byte[] receipt, String filename, String mimeType, boolean allowRefresh,
                                               String bearerOverride, String boundGeneration)
            throws IOException, JSONException {
        // Each call opens its own connection, which is disconnected once uploadMultipart returns
        // or throws.
        String normalizedPath = normalizePath(path);
        URL url = new URL(baseUrl + normalizedPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            return uploadMultipart(connection, path, fields, receipt, filename,
                    mimeType, allowRefresh, bearerOverride, boundGeneration);
        } finally {
            connection.disconnect();
        }
    }

    public static String normalizePath(String path) {
        // Null or empty gives "", so the request goes to the base URL itself.
        if (path == null || path.isEmpty()) {
            return "";
        }
        // Adds a leading slash and a slash before any query, so "posts/7?x=1" becomes
        // "/posts/7/?x=1"; a path already ending in "/" keeps a single one.
        String normalizedPath = path.startsWith("/") ? path : "/" + path;
        int queryIndex = normalizedPath.indexOf('?');
        String pathPart = queryIndex >= 0 ? normalizedPath.substring(0, queryIndex) : normalizedPath;
        String queryPart = queryIndex >= 0 ? normalizedPath.substring(queryIndex) : "";
        if (!pathPart.endsWith("/")) {
            pathPart += "/";
        }
        return pathPart + queryPart;
    }

    public static String sha256Hex(String value) {
        // Null or empty input and a runtime without SHA-256 both give an empty string.
        if (value != null && !value.isEmpty()) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
                StringBuilder builder = new StringBuilder(digest.length * 2);
                for (byte part : digest) {
                    builder.append(String.format("", part));
                }
                return builder.toString();
            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        }
        return "";
    }

    // Whether the failure means the stored session is no longer usable
    public static boolean isAuthFailure(ApiResponseException failure, boolean refreshing) {
        // Only a 403 with member_blocked and the 401 codes below count; any other status returns
        // false.
        String code = failure.error.code;
        int status = failure.statusCode;
        if (status == 403) {
            return "member_blocked".equals(code);
        }
        if (status != 401) {
            return false;
        }
        // While refreshing, invalid_refresh_token and session_expired also count as ending the
        // session.
        return "device_session_replaced".equals(code) || "member_not_found".equals(code)
                || refreshing && ("invalid_refresh_token".equals(code) || "session_expired".equals(code));
    }

    // Appends max(min, value), then the suffix.
    public static void appendParam(int min, int value, StringBuilder builder, String suffix) {
        // appendParam(1, 0, builder, "&x=") appends "1&x=".
        builder.append(Math.max(min, value)).append(suffix);
    }

    // The id of a "member" object, 0 without one.
    public static int parseMemberId(JSONObject member) {
        return member == null ? 0 : member.optInt("id", 0);
    }

    // The body (the error stream's for an error status): at most 8 MiB and 64 levels of JSON nesting.
    public static String readBody(HttpURLConnection connection, int status) throws IOException {
        // Statuses 200 to 399 read the normal stream and others the error stream, which can be
        // null when there is no body.
        InputStream stream = status >= 200 && status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (stream == null) {
            return "";
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The cap is 8388608 bytes.
        try (InputStream input = new LimitedInputStream(stream, 8 * 1024 * 1024)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
        String body = output.toString("UTF-8");
        int depth = 0;
        boolean inString = false;
        // Counts nesting outside string literals and skips the character after a backslash, so an
        // escaped quote does not end a string. {"a":[{}]} peaks at depth 3, and a 65th open
        // bracket throws BudgetExceededException.
        for (int index = 0; index < body.length(); index++) {
            char c = body.charAt(index);
            if (inString) {
                if (c == '\\') index++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if ((c == '{' || c == '[') && ++depth > 64) {
                throw new BudgetExceededException();
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return body;
    }

    public static void writeAscii(ByteArrayOutputStream stream, String text) throws IOException {
        stream.write(text.getBytes(StandardCharsets.US_ASCII));
    }

    // Comma-joined non-blank items if the key holds an array, else the plain string value
    public static String optJoined(String key, JSONObject object) {
        // ["a", " ", "b "] gives "a,b"; a missing key gives "", and a non-array value is returned
        // as its string form.
        if (object.optJSONArray(key) != null) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < object.optJSONArray(key).length(); index++) {
                String item = object.optJSONArray(key).optString(index, "").trim();
                if (!item.isEmpty()) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(item);
                }
            }
            return builder.toString();
        }
        return object.optString(key, "");
    }

    public static String deviceName() {
        String manufacturer = trimOrEmpty(Build.MANUFACTURER);
        String model = trimOrEmpty(Build.MODEL);
        // The comparison ignores case. An empty manufacturer matches every model, so only the
        // model is returned; model "Acme X1" from manufacturer "acme" stays "Acme X1", while "X1"
        // from "Acme" becomes "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    public static String encodePathSegment(String value) {
        // URLEncoder writes a space as "+" and a literal plus as "%2B", so replacing "+" only
        // touches spaces: "a b+c" becomes "a%20b%2Bc".
        return urlEncode(value).replace("+", "%20");
    }

    public static String urlEncode(String value) {
        try {
            // Null encodes as empty, and an encoding failure also yields "" instead of an
            // exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static ApiError parseApiError(JSONObject object) {
        if (object == null) {
            // With no error object, the failure is reported as unknown_error.
            return new ApiError("unknown_error", "Unknown API error.", new JSONObject());
        }
        String code = object.optString("code", "unknown_error");
        String rawMessage = object.optString("message", "Unknown API error.");
        // The trimmed code is used only for matching; the ApiError keeps the untrimmed code.
        String trimmedCode = code == null ? "" : code.trim();
        String message = rawMessage == null ? "" : rawMessage.trim();
        String displayMessage;
        // Token and refresh errors map to an empty display message; the code stays on the ApiError
        // for isRetryableAuth and validateSession to act on.
        if ("invalid_member_token".equals(trimmedCode) || "invalid_token".equals(trimmedCode)
                || "token_expired".equals(trimmedCode) || "unauthorized".equals(trimmedCode)
                || "Authorization bearer token is invalid or expired.".equals(message)
                || "invalid_refresh_token".equals(trimmedCode)
                || "Refresh token is invalid or expired.".equals(message)) {
            displayMessage = "";
        } else if ("device_session_replaced".equals(trimmedCode)) {
            // A fixed built-in text is used only when the server sent no message.
            displayMessage = message.isEmpty()
                    ? "\u0646\u0634\u0633\u062a \u0634\u0645\u0627 \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0648\u0631\u0648\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u062c\u062f\u06cc\u062f\u062a\u0631 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a."
                    : message;
        } else if ("member_blocked".equals(trimmedCode)) {
            displayMessage = "";
        } else if ("vip_required".equals(trimmedCode) || "vip_required".equals(message)) {
            displayMessage = message.isEmpty() || "vip_required".equals(message)
                    ? "\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0641\u0642\u0637 \u0628\u0631\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 VIP \u0627\u0645\u06a9\u0627\u0646\u200c\u067e\u0630\u06cc\u0631 \u0627\u0633\u062a."
                    : message;
        } else if ("usage_quota_exceeded".equals(trimmedCode) || "usage_quota_exceeded".equals(message)) {
            displayMessage = message.isEmpty() || "usage_quota_exceeded".equals(message)
                    || "API request failed.".equals(message)
                    ? "\u0633\u0647\u0645\u06cc\u0647 \u062f\u0627\u0646\u0644\u0648\u062f \u06cc\u0627 \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0634\u0645\u0627 \u062f\u0631 \u0627\u06cc\u0646 \u0628\u0627\u0632\u0647 \u0632\u0645\u0627\u0646\u06cc \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647 \u0627\u0633\u062a."
                    : message;
        } else if ("comments_access_denied".equals(trimmedCode)) {
            displayMessage = message.isEmpty() || "vip_required".equals(message)
                    ? "\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0628\u062e\u0634 \u06a9\u0627\u0645\u0646\u062a\u200c\u0647\u0627 \u0641\u0642\u0637 \u0628\u0631\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 VIP \u0627\u0645\u06a9\u0627\u0646\u200c\u067e\u0630\u06cc\u0631 \u0627\u0633\u062a."
                    : message;
        } else if ("member_token_required".equals(trimmedCode)
                || message.contains("\u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646")
                || message.contains("\u0644\u06cc\u0633\u062a \u0647\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646")
                || "username_exists".equals(trimmedCode)
                || "Username is not available.".equalsIgnoreCase(message)
                || "username is not available".equalsIgnoreCase(message)
                || "invalid_username".equals(trimmedCode)
                || "username_wait".equals(trimmedCode)
                || "current_password_required".equals(trimmedCode)
                || "bad_current_password".equals(trimmedCode)
                || "bad_password".equals(trimmedCode)
                || "invalid_avatar".equals(trimmedCode)
                || "invalid_gender".equals(trimmedCode)
                || "profile_update_failed".equals(trimmedCode)) {
            displayMessage = "";
        } else {
            // Any other error keeps the server's message, or a built-in fallback when it is blank.
            displayMessage = message.isEmpty()
                    ? "\u062e\u0637\u0627\u06cc \u0646\u0627\u0645\u0634\u062e\u0635 API \u0631\u062e \u062f\u0627\u062f."
                    : message;
        }
        // details is null when the error object has none.
        return new ApiError(code, displayMessage, object.optJSONObject("details"));
    }

    public static void putIfNotBlank(LinkedHashMap<String, String> params, String key, String value) {
        // Blank values are skipped, so an existing entry for the key is never overwritten by an
        // empty one.
        String trimmed = value == null ? "" : value.trim();
        if (!trimmed.isEmpty()) {
            params.put(key, trimmed);
        }
    }

    public static String buildQuery(LinkedHashMap<String, String> params) {
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder("?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are skipped, and "" is returned when nothing was
            // written; {"q":"a b","n":null} gives "?q=a+b".
            if (entry.getKey() != null && entry.getValue() != null) {
                if (!first) {
                    builder.append('&');
                }
                builder.append(urlEncode(entry.getKey()));
                builder.append('=');
                builder.append(urlEncode(entry.getValue()));
                first = false;
            }
        }
        return !first ? builder.toString() : "";
    }

    public static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    public static String sanitizeFileName(String name) {
        // Backslashes, double quotes, CR and LF become underscores, so the name stays inside the
        // quoted header value on one line; a blank name falls back to "receipt.jpg".
        String cleaned = (name == null ? "" : name.trim()).replace("\\", "_").replace("\"", "_")
                .replace("\r", "_").replace("\n", "_");
        return cleaned.isEmpty() ? "receipt.jpg" : cleaned;
    }

    // A 401 with a token error is retried once with refreshed tokens when a refresh token exists
    public boolean isRetryableAuth(int status, ApiError error) {
        boolean retryable = false;
        // Needs a 401, a store, and a non-empty refresh token on the current account; an empty
        // code string also counts as retryable.
        if (status == 401) {
            SessionStore store = (SessionStore) session;
            if (store != null && !((String) store.currentAccount().refreshToken).isEmpty()) {
                String code = error.code;
                if ("invalid_member_token".equals(code) || "invalid_token".equals(code)
                        || "token_expired".equals(code) || "unauthorized".equals(code) || code.isEmpty()) {
                    retryable = true;
                }
            }
        }
        return retryable;
    }

    // Builds the failure and clears the stored session when the failure invalidates it
    public ApiResponseException validateSession(int status, ApiError error, String generation,
                                                String accessToken, String refreshToken,
                                                long retryAfterMillis) throws IOException {
        // Nothing is revoked without a store, or when the request sent no access token.
        ApiResponseException failure = new ApiResponseException(status, error, retryAfterMillis);
        SessionStore store = (SessionStore) session;
        if (store != null && !accessToken.isEmpty()) {
            if (!isAuthFailure(failure, false)) {
                // A non-fatal error is returned as it is when a refresh token exists or the status
                // is not 401. With no refresh token, a 401 with one of the three token codes below
                // cannot be recovered, so the session is revoked.
                if (!refreshToken.isEmpty() || status != 401) {
                    return failure;
                }
                String code = error.code;
                if (!"invalid_member_token".equals(code) && !"invalid_token".equals(code)
                        && !"token_expired".equals(code)) {
                    return failure;
                }
            }
            // revokeSession gets the generation and tokens this request used; a false result is
            // reported as IOException with the API failure as its cause.
            if (!store.revokeSession(generation, accessToken, refreshToken)) {
                throw new IOException("Session changed", failure);
            }
        }
        return failure;
    }

    public JSONObject deviceInfo() throws JSONException {
        // Gathers the same device facts sent as request headers into one object, adding the brand
        // and SDK level.
        JSONObject object = new JSONObject();
        String id = deviceId;
        JSONObject info = object.put("device_id", id).put("", id).put("name", deviceName())
                .put("manufacturer", trimOrEmpty(Build.MANUFACTURER)).put("brand", trimOrEmpty(Build.BRAND))
                .put("model", trimOrEmpty(Build.MODEL))
                .put("os_name", "Android");
        String release = Build.VERSION.RELEASE;
        JSONObject withVersion = info.put("os_version", release == null ? "" : release)
                .put("sdk_int", Build.VERSION.SDK_INT)
                .put("platform", "android_mobile").put("app_version", APP_VERSION_NAME)
                .put("app_version_code", 13);
        String fingerprint = Build.FINGERPRINT;
        return withVersion.put("device_fingerprint_hash", sha256Hex(fingerprint != null ? fingerprint : ""));
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception is thrown
        // without a throws clause. The return type lets callers write "throw sneakyThrow(e)", so
        // that statement visibly ends the method.
        throw (T) thrown;
    }
}
