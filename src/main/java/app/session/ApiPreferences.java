package app.session;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.net.URI;

public final class ApiPreferences {
    public final SharedPreferences prefs;

    // kind برابر 1 تنظیمات نشست و در غیر این صورت تنظیمات آدرس API را باز می‌کند.
    public ApiPreferences(ContextWrapper context, int kind) {
        if (kind == 1) {
            this.prefs = context.getApplicationContext()
                    .getSharedPreferences("almas_api_session", Context.MODE_PRIVATE);
        } else {
            this.prefs = context.getApplicationContext()
                    .getSharedPreferences("almas_api_endpoint", Context.MODE_PRIVATE);
        }
    }

    // فقط scheme، host و port آدرس نگه داشته می‌شود؛ آدرس نامعتبر رشته خالی می‌دهد.
    public static String normalizeOrigin(String raw) {
        String value = raw == null ? "" : raw.trim();
        if (value.isEmpty()) {
            return "";
        }
        if (!value.startsWith("https://") && !value.startsWith("http://")) {
            // Without a scheme, a bare host with a port would be parsed with the host as its
            // scheme and no host part, giving an empty result.
            value = "https://" + value;
        }
        try {
            URI uri = URI.create(value);
            String scheme = uri.getScheme() == null ? "https" : uri.getScheme().toLowerCase();
            String host = uri.getHost();
            if (host == null || host.trim().isEmpty()) {
                return "";
            }
            StringBuilder origin = new StringBuilder()
                    .append(scheme)
                    .append("://")
                    .append(host.toLowerCase());
            if (uri.getPort() > 0) {
                origin.append(':').append(uri.getPort());
            }
            return origin.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    // مسیر ثابت API به آدرس نرمال‌شده افزوده می‌شود.
    public static String apiRootUrl(String rawDomain) {
        String origin = normalizeOrigin(rawDomain);
        // An invalid domain yields an empty string rather than a bare path.
        return origin.isEmpty() ? "" : origin + "/api/almas/v1";
    }

    public String getApiDomain() {
        String domain = normalizeOrigin(prefs.getString("api_domain_override", ""));
        if (!domain.isEmpty()) return domain;
        String legacy = normalizeOrigin(prefs.getString("base_url_override", ""));
        if (!legacy.isEmpty()) {
            // The legacy value is copied forward and its key removed, so later reads find it under
            // api_domain_override.
            prefs.edit().putString("api_domain_override", legacy).remove("base_url_override").apply();
        }
        return legacy;
    }

    public boolean hasAccessToken() {
        return !prefs.getString("access_token", "").isEmpty();
    }

    public void setApiDomain(String domain) {
        // Invalid input is stored as an empty string, which getApiDomain treats as no override.
        // Removing the legacy key stops it from being migrated back.
        prefs.edit().putString("api_domain_override", normalizeOrigin(domain)).remove("base_url_override").apply();
    }

    public void saveTokens(String access, String refresh) {
        prefs.edit()
                .putString("access_token", access == null ? "" : access)
                .putString("refresh_token", refresh == null ? "" : refresh)
                .apply();
    }

    public void clearSession() {
        // Removes every key in this instance's file, not only the tokens.
        prefs.edit().clear().apply();
    }
}
