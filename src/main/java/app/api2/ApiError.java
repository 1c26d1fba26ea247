/*
 * Holds an error the API answered with: a null code or details becomes empty, and a vip_required
 * code or message replaces the message with a fixed text.
 */
package app.api2;

import org.json.JSONObject;

/**
 * An error the API answered with: its code, the message to show and the details object.
 */
public final class ApiError {
    public final String code;
    public final String message;
    public final JSONObject details;

    public ApiError(String code, String message, JSONObject details) {
        this.code = code == null ? "" : code;
        // Either field matching gives the fixed text; any other message, null included, is kept as
        // given.
        this.message = "vip_required".equals(code) || "vip_required".equals(message)
                ? "\u0627\u06cc\u0646 \u0628\u062e\u0634 \u0645\u062e\u0635\u0648\u0635 \u0627\u0639\u0636\u0627\u06cc VIP \u0627\u0633\u062a. \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0622\u0646\u060c \u0644\u0637\u0641\u0627\u064b \u0627\u0634\u062a\u0631\u0627\u06a9 VIP \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f."
                : message;
        this.details = details == null ? new JSONObject() : details;
    }
}
