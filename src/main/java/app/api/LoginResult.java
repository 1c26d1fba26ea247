package app.api;

import android.util.Pair;

import org.json.JSONObject;

import app.config.UserProfile;

/**
 * What a login or a verified registration answers: the token pair (access, refresh), the member and the whole
 * data object (its "device" part carries the device message).
 */
public final class LoginResult {
    public final Pair<String, String> tokens;
    public final UserProfile member;
    public final JSONObject json;

    public LoginResult(Pair<String, String> tokens, UserProfile member, JSONObject json) {
        this.tokens = tokens;
        this.member = member;
        this.json = json;
    }

    public static LoginResult parse(JSONObject data) {
        JSONObject json = data == null ? new JSONObject() : data;
        return new LoginResult(parseTokens(json.optJSONObject("tokens")), UserProfile.parse(json.optJSONObject("member")), json);
    }

    // Missing tokens are empty strings; an empty one means the login did not complete.
    public static Pair<String, String> parseTokens(JSONObject tokens) {
        if (tokens == null) return new Pair<>("", "");
        return new Pair<>(tokens.optString("access_token", "").trim(), tokens.optString("refresh_token", "").trim());
    }
}
