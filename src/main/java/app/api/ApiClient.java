/*
 * Acts both as an HTTP JSON client and as a plain triple of values, so the same type also carries
 * parsed errors (code, message, details) from parseError to ApiException and
 * shouldRetryAfterRefresh. request and uploadReceipt share one path: they join the base URL with
 * buildPath, add device headers and a bearer token from ApiPreferences, send the body, and read
 * the success or error stream. They then decide success from both the status and the body's
 * success flag. On a 401 token error they call refreshSession once and retry with refresh turned
 * off. Successful bodies are turned into a data object by extractData and wrapped with the meta
 * block in a PagedResponse.
 */
package app.api;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.ApiException;
import app.session.ApiPreferences;
import app.session.PagedResponse;
import app.util.QueryParams;

/**
 * The client methods cast first, second and third to String, String and ApiPreferences, so they
 * only work on an instance made by the last constructor; error instances are only read through
 * their fields.
 */
public final class ApiClient {
    // Depending on the constructor these hold a client's base URL, device id and session,
    // an error's code, message and details, a name with a list and extras, or three methods.
    public final Object first;
    public final Object second;
    public final Object third;

    public ApiClient(String code, String message, JSONObject details) {
        // A null code becomes "", so shouldRetryAfterRefresh can call isEmpty on first without a
        // null check.
        first = code == null ? "" : code;
        second = message;
        third = details == null ? new JSONObject() : details;
    }

    public ApiClient(String name, List<?> items, JSONObject extras) {
        first = name == null ? "" : name;
        // Wrapping in an unmodifiable view keeps holders from changing the list through this
        // object, though the caller's list can still change underneath it.
        second = items == null ? Collections.emptyList() : Collections.unmodifiableList(items);
        third = extras == null ? new JSONObject() : extras;
    }

    public ApiClient(Method firstMethod, Method secondMethod, Method thirdMethod) {
        first = firstMethod;
        second = secondMethod;
        third = thirdMethod;
    }

    public ApiClient(String baseUrl, String deviceId, ApiPreferences session) {
        String normalized = baseUrl == null ? "" : baseUrl.trim();
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        this.first = normalized;
        this.second = deviceId == null ? "" : deviceId;
        this.third = session;
    }

    public PagedResponse get(String path) throws IOException, JSONException {
        return request("GET", path, null, true, true);
    }

    public PagedResponse post(String path, JSONObject body, boolean authenticated) throws IOException, JSONException {
        return request("POST", path, body, authenticated, true);
    }

    public PagedResponse delete(String path, JSONObject body) throws IOException, JSONException {
        return request("DELETE", path, body, true, true);
    }

    public PagedResponse request(String method, String path, JSONObject body, boolean includeToken, boolean allowRefresh)
            throws IOException, JSONException {
        // buildPath adds a leading and a trailing slash before any query, so "me/liked/5" is
        // requested as base + "/me/liked/5/".
        HttpURLConnection connection = (HttpURLConnection) new URL((String) first + buildPath(path)).openConnection();
        // Timeouts are in milliseconds: 15 s to connect and 30 s to read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("X-Almas-App-Version-Code", String.valueOf(8));
        connection.setRequestProperty("X-Almas-App-Version-Name", "3.0.0");
        connection.setRequestProperty("X-Almas-Client", "android");
        connection.setRequestProperty("X-Almas-Platform", "android_mobile");
        connection.setRequestProperty("X-Almas-Device-Id", (String) second);
        connection.setRequestProperty("X-Almas-Device-Name", deviceName());
        connection.setRequestProperty("X-Almas-Device-Manufacturer", trimOrEmpty(Build.MANUFACTURER));
        connection.setRequestProperty("X-Almas-Device-Model", trimOrEmpty(Build.MODEL));
        connection.setRequestProperty("X-Almas-Device-Fingerprint-Hash", sha256Hex(Build.FINGERPRINT));
        connection.setRequestProperty("X-Almas-OS-Version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        ApiPreferences session = (ApiPreferences) third;
        // get, delete and setLikedOrSaved always ask for the token, and it is only sent when the
        // session holds one. refreshSession passes false so the refresh call goes out without the
        // old access token.
        if (includeToken && session != null && session.hasAccessToken()) {
            connection.setRequestProperty("Authorization", "Bearer " + session.prefs.getString("access_token", ""));
        }
        // setDoOutput must be set before getOutputStream. A GET with a null body writes nothing.
        // Closing the writer flushes the JSON before the status is read.
        if (body != null) {
            connection.setDoOutput(true);
            try (BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8))) {
                writer.write(body.toString());
            }
        }
        int status = connection.getResponseCode();
        // 2xx and 3xx responses are read from the input stream and the rest from the error stream.
        // readStream turns a null error stream into "", which then parses as an empty object.
        String raw = readStream(status >= 200 && status < 400 ? connection.getInputStream() : connection.getErrorStream());
        JSONObject json = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
        // When the body has no success flag, the flag defaults to whether the status is 2xx. A 2xx
        // reply with "success": false is still a failure, and a 3xx reply fails on the status
        // check below.
        boolean success = json.optBoolean("success", status >= 200 && status < 300);
        if (!success || status < 200 || status >= 300) {
            JSONObject error = json.optJSONObject("error");
            ApiClient apiError = parseError(error);
            // The retry passes allowRefresh=false, so each call refreshes at most once. The
            // refresh itself uses post with authenticated=false, which turns off includeToken, so
            // a failing refresh cannot start another refresh.
            if (includeToken && allowRefresh && shouldRetryAfterRefresh(status, apiError)) {
                try {
                    refreshSession();
                } catch (Exception refreshError) {
                    // A failed refresh clears the stored tokens before rethrowing. An ApiException
                    // from the refresh call keeps its own status and error, and any other failure,
                    // such as an IOException, is reported as a 401 with code session_expired.
                    if (session != null) {
                        session.clearSession();
                    }
                    if (refreshError instanceof ApiException) {
                        throw (ApiException) refreshError;
                    }
                    throw new ApiException(401, new ApiClient("session_expired", "نشست کاربری شما منقضی شده است. لطفا دوباره وارد شوید.", new JSONObject()));
                }
                return request(method, path, body, true, false);
            }
            throw new ApiException(status, apiError);
        }
        return new PagedResponse(extractData(json), json.optJSONObject("meta"));
    }

    public PagedResponse uploadReceipt(HashMap<String, String> fields, byte[] receiptBytes, String receiptName, String receiptContentType, boolean allowRefresh)
            throws IOException, JSONException {
        // UUID.toString has 36 characters; with its four hyphens removed it leaves 32 hex
        // characters. These make the boundary unlikely to appear inside the field values or the
        // receipt bytes.
        String boundary = "----AlmasMovie" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = (HttpURLConnection) new URL((String) first + buildPath("/me/wallet/card-to-card-receipts")).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("X-Almas-App-Version-Code", String.valueOf(8));
        connection.setRequestProperty("X-Almas-App-Version-Name", "3.0.0");
        connection.setRequestProperty("X-Almas-Client", "android");
        connection.setRequestProperty("X-Almas-Platform", "android_mobile");
        connection.setRequestProperty("X-Almas-Device-Id", (String) second);
        connection.setRequestProperty("X-Almas-Device-Name", deviceName());
        connection.setRequestProperty("X-Almas-Device-Manufacturer", trimOrEmpty(Build.MANUFACTURER));
        connection.setRequestProperty("X-Almas-Device-Model", trimOrEmpty(Build.MODEL));
        connection.setRequestProperty("X-Almas-Device-Fingerprint-Hash", sha256Hex(Build.FINGERPRINT));
        connection.setRequestProperty("X-Almas-OS-Version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        ApiPreferences session = (ApiPreferences) third;
        // Unlike request, there is no includeToken flag here; the token is sent whenever the
        // session has one.
        if (session != null && session.hasAccessToken()) {
            connection.setRequestProperty("Authorization", "Bearer " + session.prefs.getString("access_token", ""));
        }
        try (OutputStream output = connection.getOutputStream()) {
            // Every text field is written as its own part before the file part, in the map's
            // iteration order, which is not fixed for a HashMap.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                writeFormField(output, boundary, field.getKey(), field.getValue());
            }
            // A null or empty receipt leaves out the file part entirely, so only the text fields
            // and the closing boundary are sent.
            if (receiptBytes != null && receiptBytes.length > 0) {
                writeAscii(output, "--" + boundary + "\r\n");
                writeAscii(output, "Content-Disposition: form-data; name=\"receipt\"; filename=\"" + sanitizeFileName(receiptName) + "\"\r\n");
                writeAscii(output, "Content-Type: " + (receiptContentType == null || receiptContentType.trim().isEmpty() ? "application/octet-stream" : receiptContentType.trim()) + "\r\n\r\n");
                output.write(receiptBytes);
                writeAscii(output, "\r\n");
            }
            // The closing delimiter is the boundary followed by "--", as multipart/form-data
            // requires; without it the server cannot tell where the last part ends.
            writeAscii(output, "--" + boundary + "--\r\n");
        }
        int status = connection.getResponseCode();
        String raw = readStream(status >= 200 && status < 400 ? connection.getInputStream() : connection.getErrorStream());
        JSONObject json = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
        boolean success = json.optBoolean("success", status >= 200 && status < 300);
        if (!success || status < 200 || status >= 300) {
            JSONObject error = json.optJSONObject("error");
            ApiClient apiError = parseError(error);
            // Same refresh rules as request: a single retry with allowRefresh=false, and the
            // stored session is cleared when the refresh fails.
            if (allowRefresh && shouldRetryAfterRefresh(status, apiError)) {
                try {
                    refreshSession();
                } catch (Exception refreshError) {
                    if (session != null) {
                        session.clearSession();
                    }
                    if (refreshError instanceof ApiException) {
                        throw (ApiException) refreshError;
                    }
                    throw new ApiException(401, new ApiClient("session_expired", "نشست کاربری شما منقضی شده است. لطفا دوباره وارد شوید.", new JSONObject()));
                }
                return uploadReceipt(fields, receiptBytes, receiptName, receiptContentType, false);
            }
            throw new ApiException(status, apiError);
        }
        return new PagedResponse(extractData(json), json.optJSONObject("meta"));
    }

    public PagedResponse refreshSession() throws IOException, JSONException {
        ApiPreferences session = (ApiPreferences) third;
        // With no session, an empty refresh token is still posted; the call then fails like any
        // other request and its ApiException propagates.
        String refreshToken = session == null ? "" : session.prefs.getString("refresh_token", "");
        JSONObject body = new JSONObject().put("refresh_token", refreshToken);
        PagedResponse response = post("/auth/refresh", body, false);
        // Tokens are only saved when the response data has a "tokens" object. Otherwise the stored
        // tokens stay as they were and the response is still returned.
        JSONObject tokenBlock = response.data.optJSONObject("tokens");
        if (tokenBlock != null && session != null) {
            session.saveTokens(tokenBlock.optString("access_token", ""), tokenBlock.optString("refresh_token", ""));
        }
        return response;
    }

    public PagedResponse fetchLists(int listId, int page) throws IOException, JSONException {
        StringBuilder builder = new StringBuilder("/lists/");
        QueryParams.appendValue(1, listId, builder, "?page=");
        QueryParams.appendValue(1, page, builder, "&per_page=");
        // Math.max(1, 24) is always 24, so every page asks for 24 items.
        String path = builder.append(Math.max(1, 24)).toString();
        ApiPreferences session = (ApiPreferences) third;
        // The token is sent only when one is stored, so lists can also be fetched without signing
        // in.
        return request("GET", path, null, session != null && session.hasAccessToken(), true);
    }

    public PagedResponse setLikedOrSaved(String kind, int id, boolean enabled) throws IOException, JSONException {
        // Any kind other than "liked", including null, maps to "saved".
        String scope = "liked".equals(kind) ? "liked" : "saved";
        String path = "/me/" + scope + "/" + id;
        // Enabling sends a PUT with an empty JSON object and disabling sends a DELETE with one.
        // Both go through the token and refresh path.
        return enabled
                ? request("PUT", path, new JSONObject(), true, true)
                : delete(path, new JSONObject());
    }

    // Returns the value under key, joining the trimmed non-empty entries with commas when it is an array.
    public static String optJoinedString(String key, JSONObject json) {
        // Example: ["a", " ", " b "] becomes "a,b". A key holding a plain value is returned as
        // optString gives it, and a missing key gives "".
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < array.length(); index++) {
                String item = array.optString(index, "").trim();
                if (!item.isEmpty()) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(item);
                }
            }
            return builder.toString();
        }
        return json.optString(key, "");
    }

    public static String encodeComponent(String value) {
        // URLEncoder uses form encoding, where a space becomes "+". Swapping it for "%20" suits
        // path segments: "a b" becomes "a%20b". A literal "+" was already encoded as "%2B", so it
        // is left alone.
        return urlEncode(value).replace("+", "%20");
    }

    public static String urlEncode(String value) {
        try {
            // A null value is encoded as "". UTF-8 is always present, so the catch only guards the
            // checked exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception error) {
            return "";
        }
    }

    public static void putIfNotBlank(LinkedHashMap<String, String> params, String key, String value) {
        String clean = value == null ? "" : value.trim();
        // Blank values are dropped rather than sent as empty parameters. A LinkedHashMap keeps the
        // order in which keys were first put.
        if (!clean.isEmpty()) {
            params.put(key, clean);
        }
    }

    public static String buildQuery(LinkedHashMap<String, String> params) {
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder("?");
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are skipped. If every entry is skipped, isFirst
            // stays true and "" is returned rather than a lone "?".
            if (entry.getKey() != null && entry.getValue() != null) {
                if (!isFirst) {
                    builder.append('&');
                }
                builder.append(urlEncode(entry.getKey()));
                builder.append('=');
                // Keys and values use form encoding, so {q:"a b", page:"2"} becomes
                // "?q=a+b&page=2".
                builder.append(urlEncode(entry.getValue()));
                isFirst = false;
            }
        }
        return isFirst ? "" : builder.toString();
    }

    public static String buildPath(String path) {
        // An empty path yields "", so the request goes to the bare base URL.
        if (path == null || path.isEmpty()) return "";
        String normalized = path.startsWith("/") ? path : "/" + path;
        int queryIndex = normalized.indexOf('?');
        String basePath = queryIndex >= 0 ? normalized.substring(0, queryIndex) : normalized;
        String query = queryIndex >= 0 ? normalized.substring(queryIndex) : "";
        // The trailing slash goes before the query, so "search?q=x" becomes "/search/?q=x".
        if (!basePath.endsWith("/")) basePath += "/";
        return basePath + query;
    }

    public static JSONObject extractData(JSONObject json) throws JSONException {
        // A missing data key gives null and becomes an empty object. JSONObject.NULL prints as
        // "null", which matches neither bracket and also gives an empty object.
        Object data = json.opt("data");
        if (data instanceof JSONObject) return (JSONObject) data;
        if (data instanceof JSONArray) return new JSONObject().put("items", data);
        String text = data == null ? "" : data.toString().trim();
        // Data that arrives as a JSON string is parsed again when it looks like an array or an
        // object. An array is wrapped under "items", just like a real array.
        if (text.startsWith("[")) {
            return new JSONObject().put("items", new JSONArray(text));
        }
        if (text.startsWith("{")) {
            return new JSONObject(text);
        }
        return new JSONObject();
    }

    public static ApiClient parseError(JSONObject error) {
        if (error == null) {
            // A reply with no error object gets code unknown_error. shouldRetryAfterRefresh does
            // not list that code, so such a 401 is never retried.
            return new ApiClient("unknown_error", "Unknown API error.", new JSONObject());
        }
        // The code goes into the result untrimmed; only the comparisons below use the trimmed
        // form.
        String code = error.optString("code", "unknown_error");
        String rawMessage = error.optString("message", "Unknown API error.");
        String cleanCode = code == null ? "" : code.trim();
        String cleanMessage = rawMessage == null ? "" : rawMessage.trim();
        // This initial value is replaced in every branch below.
        String message = "نشست کاربری شما منقضی شده است. لطفا دوباره وارد شوید.";
        // The first matching branch decides the message, so token and refresh-token errors always
        // get the fixed localized text even when the server sent its own message.
        if ("invalid_member_token".equals(cleanCode)
                || "invalid_token".equals(cleanCode)
                || "token_expired".equals(cleanCode)
                || "unauthorized".equals(cleanCode)
                || "Authorization bearer token is invalid or expired.".equals(cleanMessage)
                || "invalid_refresh_token".equals(cleanCode)
                || "Refresh token is invalid or expired.".equals(cleanMessage)) {
            message = "نشست کاربری شما منقضی شده است. لطفا دوباره وارد شوید.";
        } else if ("device_session_replaced".equals(cleanCode)) {
            message = cleanMessage.isEmpty() ? "نشست شما به دلیل ورود حساب کاربری روی دستگاه جدیدتر پایان یافت." : cleanMessage;
        } else if ("member_blocked".equals(cleanCode)) {
            message = "حساب کاربری شما مسدود شده است.";
        } else if ("vip_required".equals(cleanCode) || "vip_required".equals(cleanMessage)) {
            message = cleanMessage.isEmpty() || "vip_required".equals(cleanMessage)
                    ? "استفاده از این بخش فقط برای کاربران VIP امکان‌پذیر است."
                    : cleanMessage;
        } else if ("usage_quota_exceeded".equals(cleanCode) || "usage_quota_exceeded".equals(cleanMessage)) {
            message = cleanMessage.isEmpty() || "usage_quota_exceeded".equals(cleanMessage) || "API request failed.".equals(cleanMessage)
                    ? "سهمیه دانلود یا پخش آنلاین شما در این بازه زمانی به پایان رسیده است."
                    : cleanMessage;
        } else if ("comments_access_denied".equals(cleanCode)) {
            message = cleanMessage.isEmpty() || "vip_required".equals(cleanMessage)
                    ? "استفاده از بخش کامنت‌ها فقط برای کاربران VIP امکان‌پذیر است."
                    : cleanMessage;
        } else if ("member_token_required".equals(cleanCode)) {
            message = "برای استفاده از این بخش باید وارد حساب کاربری شوید.";
        } else if (cleanMessage.contains("لیست‌های کاربران") || cleanMessage.contains("لیست های کاربران")) {
            message = "استفاده از لیست های شخصی فقط برای کاربران VIP مجاز است.";
        } else if ("username_exists".equals(cleanCode) || "Username is not available.".equalsIgnoreCase(cleanMessage) || "username is not available".equalsIgnoreCase(cleanMessage)) {
            message = "این نام کاربری در دسترس نیست.";
        } else if ("invalid_username".equals(cleanCode)) {
            message = "نام کاربری باید ۴ تا ۳۲ کاراکتر انگلیسی، عدد یا underscore باشد.";
        } else if ("username_wait".equals(cleanCode)) {
            message = "هنوز امکان تغییر دوباره نام کاربری وجود ندارد.";
        } else if ("current_password_required".equals(cleanCode)) {
            message = "برای تغییر رمز عبور، رمز فعلی را وارد کنید.";
        } else if ("bad_current_password".equals(cleanCode)) {
            message = "رمز عبور فعلی درست نیست.";
        } else if ("bad_password".equals(cleanCode)) {
            message = "رمز عبور جدید باید حداقل ۶ کاراکتر باشد و با تکرار آن یکسان باشد.";
        } else if ("invalid_avatar".equals(cleanCode)) {
            message = "آواتار انتخاب‌شده در دسترس نیست.";
        } else if ("invalid_gender".equals(cleanCode)) {
            message = "جنسیت انتخاب‌شده معتبر نیست.";
        } else if ("profile_update_failed".equals(cleanCode)) {
            message = "ذخیره تغییرات پروفایل ناموفق بود.";
        } else {
            // Codes not listed keep the server's trimmed message, and an empty message falls back
            // to a fixed localized text. The details object defaults to an empty one in the
            // constructor.
            message = cleanMessage.isEmpty() ? "خطای نامشخص API رخ داد." : cleanMessage;
        }
        return new ApiClient(code, message, error.optJSONObject("details"));
    }

    public JSONObject deviceInfoJson() throws JSONException {
        String deviceId = (String) second;
        // The device id is put under both "device_id" and "id". The other values match the request
        // headers, with brand and the SDK level added.
        return new JSONObject()
                .put("device_id", deviceId)
                .put("id", deviceId)
                .put("name", deviceName())
                .put("manufacturer", trimOrEmpty(Build.MANUFACTURER))
                .put("brand", trimOrEmpty(Build.BRAND))
                .put("model", trimOrEmpty(Build.MODEL))
                .put("os_name", "Android")
                .put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
                .put("sdk_int", Build.VERSION.SDK_INT)
                .put("platform", "android_mobile")
                .put("app_version", "3.0.0")
                .put("app_version_code", 8)
                .put("device_fingerprint_hash", sha256Hex(Build.FINGERPRINT));
    }

    public static String deviceName() {
        String manufacturer = trimOrEmpty(Build.MANUFACTURER);
        String model = trimOrEmpty(Build.MODEL);
        // This avoids a repeated manufacturer: "Maker" with "Maker M1" gives "Maker M1", and
        // "Maker" with "M1" gives "Maker M1". An empty manufacturer matches every model, so the
        // model alone is returned.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    public static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    public static String readStream(InputStream stream) throws IOException {
        if (stream == null) return "";
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            // readLine drops the line breaks, so the lines are joined with nothing between them.
            // JSON does not need those breaks.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        return builder.toString();
    }

    public boolean shouldRetryAfterRefresh(int status, ApiClient error) {
        ApiPreferences session = (ApiPreferences) third;
        // Only a 401 with a session and a stored refresh token can be retried. Without a refresh
        // token, refreshing would be pointless.
        if (status != 401 || session == null) {
            return false;
        }
        if (session.prefs.getString("refresh_token", "").isEmpty()) {
            return false;
        }
        // first is never null here, because the error constructor turns a null code into "". An
        // empty code, from a server error with "code": "", is also treated as a token problem.
        String code = (String) error.first;
        return "invalid_member_token".equals(code)
                || "invalid_token".equals(code)
                || "token_expired".equals(code)
                || "unauthorized".equals(code)
                || code.isEmpty();
    }

    public static void writeAscii(OutputStream output, String value) throws IOException {
        // String.getBytes with US-ASCII replaces characters outside ASCII with '?', so non-ASCII
        // field names or file names reach the headers as '?'.
        output.write(value.getBytes(StandardCharsets.US_ASCII));
    }

    public static void writeFormField(OutputStream output, String boundary, String name, String value) throws IOException {
        writeAscii(output, "--" + boundary + "\r\n");
        writeAscii(output, "Content-Disposition: form-data; name=\"" + sanitizeFileName(name) + "\"\r\n");
        writeAscii(output, "Content-Type: text/plain; charset=utf-8\r\n\r\n");
        // Field values are written as UTF-8, which matches the charset given in the part's
        // Content-Type.
        output.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        writeAscii(output, "\r\n");
    }

    public static String sanitizeFileName(String value) {
        String clean = value == null ? "" : value.trim();
        // Backslash, double quote, CR and LF are replaced with '_' so a name cannot close the
        // quoted header value or start a new header line. A blank result falls back to
        // "receipt.jpg".
        clean = clean.replace("\\", "_").replace("\"", "_").replace("\r", "_").replace("\n", "_");
        return clean.isEmpty() ? "receipt.jpg" : clean;
    }

    public static String sha256Hex(String value) {
        // A null or empty fingerprint gives "" rather than the hash of an empty string.
        if (value == null || value.isEmpty()) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] raw = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(raw.length * 2);
            for (byte item : raw) {
                // For a Byte argument, "%02x" prints the unsigned value, so -1 becomes "ff". The
                // 32 digest bytes give 64 lowercase hex characters.
                builder.append(String.format("%02x", item));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException error) {
            return "";
        }
    }
}
