package app.downloads.queue;

import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DownloadItemParser {
    public static JSONArray cachedItems;
    public static boolean cacheLoaded;
    public static final Object lock = new Object();

    public static DownloadItem parseItem(final Object value, final String expectedId) throws ItemParseException {
        if (!(value instanceof JSONObject)) {
            throw new ItemParseException("not_an_object");
        }

        final JSONObject json = (JSONObject) value;
        final DownloadItem item = new DownloadItem();
        item.id = getStringField("id", "", json);
        if (item.id.trim().isEmpty() || item.id.indexOf('\u0000') >= 0) {
            throw new ItemParseException("invalid_id");
        }
        if (expectedId != null && !expectedId.equals(item.id)) {
            throw new ItemParseException("id_mismatch");
        }

        item.status = getStringField("status", "queued", json);
        switch (item.status) {
            case "completed":
            case "failed":
            case "downloading":
            case "retry_wait":
            case "paused":
            case "queued":
            case "waiting_network":
                break;
            default:
                throw new ItemParseException("invalid_status");
        }
        item.fileName = getStringField("file_name", "", json);
        if (item.fileName.trim().isEmpty() || ".".equals(item.fileName) || "..".equals(item.fileName)
                || item.fileName.indexOf('/') >= 0
                || item.fileName.indexOf('\\') >= 0
                || item.fileName.indexOf('\u0000') >= 0) {
            throw new ItemParseException("invalid_filename");
        }
        item.relativeDir = getStringField("relative_dir", "", json);
        final String normalizedRelativeDir = item.relativeDir.replace('\\', '/');
        if (normalizedRelativeDir.startsWith("/") || normalizedRelativeDir.indexOf('\u0000') >= 0
                || normalizedRelativeDir.indexOf(':') >= 0) {
            throw new ItemParseException("invalid_path");
        }
        for (final String segment : normalizedRelativeDir.split("/")) {
            if ("..".equals(segment.trim())) {
                throw new ItemParseException("invalid_path");
            }
        }
        item.url = getStringField("url", "", json);
        item.linkId = getStringField("link_id", "", json);
        item.postId = getIntField("post_id", json);
        item.eventMemberId = getIntField("event_member_id", json);
        item.refreshEndpoint = getStringField("refresh_endpoint", "", json);
        item.secureLink = json.optBoolean("secure_link", false);
        if (!"completed".equals(item.status)) {
            final Uri uri = Uri.parse(item.url);
            final boolean hasDirectUrl = ("https".equalsIgnoreCase(uri.getScheme())
                    || "http".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null
                    && !uri.getHost().isEmpty();
            final boolean hasResolvableLink = item.url.isEmpty()
                    && item.secureLink
                    && item.postId > 0
                    && !item.linkId.trim().isEmpty();
            if (!hasDirectUrl && !hasResolvableLink) {
                throw new ItemParseException("invalid_url");
            }
        }
        item.userPaused = json.optBoolean("user_paused");
        item.validator = getStringField("validator", "", json);
        item.resourceKey = getStringField("resource_key", "", json);
        item.verifiedFileTime = getLongField("verified_file_time", json);
        item.error = getStringField("error", "", json);
        item.downloadedBytes = getLongField("downloaded_bytes", json);
        item.totalBytes = getLongField("total_bytes", json);
        item.speedBytesPerSecond = getLongField("speed_bytes_per_second", json);
        item.retryAttempts = getIntField("retry_attempts", json);
        item.retryAvailableAt = getLongField("retry_available_at", json);
        item.createdAt = getLongField("created_at", json);
        item.updatedAt = getLongField("updated_at", json);
        return item;
    }

    public static int getIntField(
            final String fieldName,
            final JSONObject json
    ) throws ItemParseException {
        final long value = getLongField(fieldName, json);
        if (value > Integer.MAX_VALUE) {
            throw new ItemParseException("invalid_" + fieldName);
        }
        return (int) value;
    }

    public static long getLongField(
            final String fieldName,
            final JSONObject json
    ) throws ItemParseException {
        final Object value = json.opt(fieldName);
        if (value == null || value == JSONObject.NULL) {
            return 0L;
        }
        try {
            final long result = Long.parseLong(value.toString());
            if (result >= 0L) {
                return result;
            }
        }
        catch (final NumberFormatException ignored) {
        }
        throw new ItemParseException("invalid_" + fieldName);
    }

    @NonNull
    public static String getStringField(
            final String fieldName,
            final String defaultValue,
            final JSONObject json
    ) throws ItemParseException {
        final Object value = json.opt(fieldName);
        if (value == null || value == JSONObject.NULL) {
            return defaultValue;
        }
        if (!(value instanceof String)) {
            throw new ItemParseException("invalid_" + fieldName);
        }
        return (String) value;
    }

}
