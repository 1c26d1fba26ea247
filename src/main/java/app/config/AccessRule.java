/*
 * Holds one boolean saying whether access is allowed, set once from the constructor's flag
 * argument.
 */
package app.config;

import org.json.JSONObject;

public final class AccessRule {
    public final boolean allowed;

    public AccessRule(JSONObject json, boolean allowed) {
        this.allowed = allowed;
        if (json == null) {
            new JSONObject();
        }
    }
}
