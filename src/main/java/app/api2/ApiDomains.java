/*
 * Decodes a Base64 string into a lowercase domain name by XORing its bytes with a repeating key,
 * returning an empty string for any input it rejects, and decides from a JSON object whether its
 * channel counts as mobile.
 */
package app.api2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ApiDomains {
    public static final byte[] domainKey = "DOMAIN_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    public static String decodeDomain(String value) {
        String encoded = value == null ? "" : value.trim();
        if (encoded.startsWith("")) encoded = encoded.substring(1).trim();
        // Blank input and input over 512 characters are rejected before any decoding.
        if (encoded.isEmpty() || encoded.length() > 512) return "";
        byte[] bytes;
        // URL-safe Base64 is tried first and the standard alphabet second; failing both gives an
        // empty string.
        try {bytes = Base64.getUrlDecoder().decode(encoded);}
        catch (IllegalArgumentException ignored) {try {bytes = Base64.getDecoder().decode(encoded);}catch (IllegalArgumentException error) {return "";}}
        try {
            // The domain is XORed with the repeating key.
            for (int index = 0; index < bytes.length; index++) bytes[index] = (byte) (bytes[index] ^ domainKey[index % domainKey.length]);
            String decoded = new String(bytes, StandardCharsets.UTF_8);
            if (decoded.length() > 253 || decoded.matches("") ||!decoded.matches(new StringBuilder().append("").append("").append("").append("").toString())) return "";
            return decoded.toLowerCase(Locale.US);
        } catch (IllegalArgumentException error) {return "";}
    }

    public static boolean isMobileChannel(JSONObject data) {
        String channel = data.optString("mobile_channel", "").trim();
        // Only exactly "mobile1", or a missing or blank value, counts as mobile.
        return "mobile1".equals(channel) || channel.isEmpty();
    }
}
