/*
 * Wraps one SharedPreferences file, chosen by the constructor and kind, with endpoint and
 * playback-progress helpers over it. The endpoint helpers normalize a domain to an https origin
 * and append the API path, falling back to a built-in base. Progress is stored as JSON under a
 * media, season and episode key, with a cap on the number of entries.
 */
package app.movie.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class SettingsStore {
    private static final String PREFS = "almas_api_endpoint";

    private static final String KEY_API_DOMAIN = "api_domain_override";

    private static final String KEY_LEGACY_BASE_URL = "base_url_override";

    private static final String KEY_NEXT_DOMAIN = "next_api_domain";

    private static final String KEY_LEGACY_INITIALIZED = "legacy_initialized";

    public final SharedPreferences prefs;

    private static final String PREFS_PREFIX = "almas_api_endpoint_";
    private static final int MAX_PROGRESS_ITEMS = 1_000;

    /**
     * Kind 2 opens the playback store through the application context; any other kind opens the
     * announcement-views store.
     */
    public SettingsStore(MainActivity activity, int kind) {
        switch (kind) {
            case 2:
                prefs = activity.getApplicationContext().getSharedPreferences("mobile_playback_v2", Context.MODE_PRIVATE);
                return;
            default:
                prefs = activity.getSharedPreferences("mobile_announcement_views", Context.MODE_PRIVATE);
                return;
        }
    }

    /**
     * Kind 3 opens the mobile1 endpoint store and migrates it once; any other kind opens the
     * comment-drafts store.
     */
    public SettingsStore(android.content.Context context, int kind) {
        switch (kind) {
            case 3: {
                if (!"mobile1".matches("mobile[1-5]")) {
                    throw new IllegalArgumentException("Invalid mobile channel");
                }
                prefs = context.getApplicationContext().getSharedPreferences(
                        PREFS_PREFIX + "mobile1",
                        Context.MODE_PRIVATE);
                // The flag is written in the same edit as the copied values, so the migration runs
                // only on the first construction.
                if (prefs.getBoolean(KEY_LEGACY_INITIALIZED, false)) {
                    return;
                }
                // Copy the endpoint settings from the older shared store once
                SharedPreferences legacy = context.getApplicationContext()
                        .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                // The newer domain key wins, and the older base URL is used only when that key
                // normalizes to empty. Both values are stored normalized, so an invalid old value
                // becomes empty.
                String domain = normalizeDomain(legacy.getString(KEY_API_DOMAIN, ""));
                if (domain.isEmpty()) {
                    domain = normalizeDomain(legacy.getString(KEY_LEGACY_BASE_URL, ""));
                }
                prefs.edit()
                        .putString(KEY_API_DOMAIN, domain)
                        .putString(KEY_NEXT_DOMAIN, normalizeDomain(legacy.getString(KEY_NEXT_DOMAIN, "")))
                        .putBoolean(KEY_LEGACY_INITIALIZED, true)
                        .apply();
                return;
            }
            default:
                prefs = context.getApplicationContext().getSharedPreferences("comment_drafts_v2", Context.MODE_PRIVATE);
                return;
        }
    }

    public String getApiBase() {
        String domain = normalizeDomain(prefs.getString(KEY_API_DOMAIN, ""));
        if (domain.isEmpty()) {
            String base = "https://backend.example/api/almas/v1";
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            return base;
        }
        return domain + "/api/almas/v1";
    }

    public synchronized void saveProgress(int mediaId,
                                          int season,
                                          String episode,
                                          int positionSeconds,
                                          int durationSeconds,
                                          boolean completed) {
        String key = progressKey(mediaId, season, episode);
        // Non-positive ids give an empty key, so progress for season 0 is dropped, as is any
        // negative position or duration.
        if (key.isEmpty() || positionSeconds < 0 || durationSeconds < 0) {
            return;
        }
        // Zero duration is accepted only for completed items, which then store both watched and
        // completed as true.
        if (durationSeconds == 0 && !completed) {
            return;
        }
        try {
            // Completed is also derived from position: with duration 100, position 95 passes 95 >=
            // 95.0 and is marked completed, while 94 is not.
            JSONObject progress = new JSONObject()
                    .put("position_seconds", positionSeconds)
                    .put("duration_seconds", durationSeconds)
                    .put("watched", positionSeconds > 0 || completed)
                    .put("completed", completed || (durationSeconds > 0 && positionSeconds >= durationSeconds * 0.95))
                    .put("updated_at", System.currentTimeMillis());
            SharedPreferences.Editor editor = prefs.edit().putString(key, progress.toString());
            java.util.Map<String, ?> all = prefs.getAll();
            // Trim entries once the store is full and a new key is added
            if (all.size() >= MAX_PROGRESS_ITEMS && !all.containsKey(key)) {
                java.util.List<String> keys = new java.util.ArrayList<>(all.keySet());
                keys.sort(java.util.Comparator.comparingLong(new TimestampExtractor(2, all)));
                // With 1000 entries this removes 1 key, the first in ascending order of the long
                // that TimestampExtractor returns for each key, so the count stays at 1000 after
                // the put.
                int remove = all.size() - MAX_PROGRESS_ITEMS + 1;
                for (int i = 0; i < remove; i++) {
                    editor.remove(keys.get(i));
                }
            }
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    public void setDomainOverride(String value) {
        prefs.edit()
                .putString(KEY_API_DOMAIN, normalizeDomain(value))
                .remove(KEY_LEGACY_BASE_URL)
                .apply();
    }

    public static String normalizeDomain(String value) {
        String raw = value == null ? "" : value.trim();
        if (raw.isEmpty()) {
            return "";
        }
        String source = raw.startsWith("http://") || raw.startsWith("https://")
                ? raw
                : "https://" + raw;
        try {
            URI uri = URI.create(source);
            String scheme = uri.getScheme() == null ? "https" : uri.getScheme().toLowerCase();
            String host = uri.getHost();
            if (!"https".equals(scheme) || host == null || host.trim().isEmpty()
                    || uri.getRawUserInfo() != null) {
                return "";
            }
            StringBuilder normalized = new StringBuilder(scheme).append("://")
                    .append(host.toLowerCase());
            if (uri.getPort() > 0) {
                normalized.append(':').append(uri.getPort());
            }
            return normalized.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String buildApiBase(String domain) {
        String normalized = normalizeDomain(domain);
        return normalized.isEmpty() ? "" : normalized + "/api/almas/v1";
    }

    /**
     * A non-positive media id or season gives an empty key, and a null episode becomes an empty
     * last segment, as in "12:1:".
     */
    public static String progressKey(int mediaId, int season, String episode) {
        if (mediaId <= 0 || season <= 0) {
            return "";
        }
        return mediaId + ":" + season + ":" + (episode == null ? "" : episode);
    }
}
