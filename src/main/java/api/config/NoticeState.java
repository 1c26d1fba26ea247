/*
 * Holds an enabled flag and two texts parsed from either a notice or a verification JSON. The two
 * constructors differ only in parameter order, and neither stores the payload.
 */
package api.config;

import org.json.JSONObject;

public final class NoticeState {
  public final boolean enabled;
  public final String title;
  public final String message;

  public NoticeState(boolean enabled, String title, String message, JSONObject payload) {
    this.enabled = enabled;
    this.title = title == null ? "" : title;
    this.message = message == null ? "" : message;
    if (payload == null) new JSONObject();
  }

  public NoticeState(String title, String message, boolean enabled, JSONObject payload) {
    this.title = title == null ? "" : title;
    this.message = message == null ? "" : message;
    this.enabled = enabled;
    if (payload == null) new JSONObject();
  }

  public static NoticeState parseNotice(JSONObject json) {
    if (json == null) {
      return new NoticeState(false, "", "", null);
    }

    boolean enabled =
        json.optBoolean("enabled", false);

    String title = json.optString("title", "");
    String message = json.optString("message", "");

    // Read but not kept.
    json.optInt("retry_after", 0);

    return new NoticeState(
        enabled,
        title,
        message,
        json);
  }

  /**
   * The fields are reused here: verification_id goes to title, phone_masked to message and sent to
   * enabled.
   */
  public static NoticeState parseVerification(JSONObject json) {
    if (json == null) {
      return new NoticeState("", "", false, null);
    }

    String verificationId =
        json.optString("verification_id", "");

    String phoneMasked =
        json.optString("phone_masked", "");

    boolean sent =
        json.optBoolean("sent", false);

    // These three reads do not reach the result.
    json.optBoolean("can_verify", false);
    json.optInt("expires_in", 0);
    json.optInt("resend_after", 0);

    return new NoticeState(
        verificationId,
        phoneMasked,
        sent,
        json);
  }
}
