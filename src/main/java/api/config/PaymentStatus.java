/*
 * Checks a payment payload against the expected operation and amount, giving code 1 when every
 * check passes and code 4 from failure otherwise.
 */
package api.config;

import org.json.JSONObject;

public final class PaymentStatus {
  public final int code;

  public PaymentStatus(int code) {
    this.code = code;
  }

  public static PaymentStatus parseStatus(JSONObject payload, String expectedId,
                             long expectedAmount, boolean postVerify) {
    if (payload == null) return failure();
    // Without post-verification, a payload lacking an operation id is accepted as well.
    if (!(!postVerify && !payload.has("operation_id") || expectedId.equals(payload.opt("operation_id")))) {
      return failure();
    }

    Object idValue = payload.opt("id");
    // Only Integer or Long values count; doubles, strings and missing keys give 0, and negative
    // values are raised to 0, so all of these fail below.
    long id = idValue instanceof Integer || idValue instanceof Long
        ? Math.max(0L, ((Number) idValue).longValue()) : 0L;
    Object amountValue = payload.opt("amount_toman");
    long amountToman = amountValue instanceof Integer || amountValue instanceof Long
        ? Math.max(0L, ((Number) amountValue).longValue()) : 0L;
    Object statusValue = payload.opt("status");

    // An expectedAmount of 0 or less skips the comparison; an expected 50000 against a payload of
    // 40000 fails.
    if (id == 0L || amountToman == 0L || expectedAmount > 0L && expectedAmount != amountToman) {
      return failure();
    }
    if (!(statusValue instanceof String) || ((String) statusValue).trim().isEmpty())
      return failure();
    return new PaymentStatus(1);
  }

  public static PaymentStatus failure() {
    return new PaymentStatus(4);
  }
}
