/*
 * Holds the state of one delivery entry. The constructor fixes the request inputs, and mutable
 * fields for the token, output file, upload result and running request are filled in by later
 * steps.
 */
package app.movie.tasks;

import java.io.File;

import org.json.JSONObject;

import app.auth.LoginToken;

import app.account.AccountInfo;

import app.api.ApiAdapter;
import app.api.ReceiptImage;

public final class DeliveryItem extends LoginToken {
    public final String kind;
    public final ApiAdapter mediaSource;
    public final ActionTask4 options;
    public final String title;
    public final String url;
    // Zero means the delivery did not expose an expiry timestamp.
    public long expiresAt;
    public boolean started;
    public File outputFile;
    public String token;
    public ReceiptImage fileResult;
    // The link request now running for this item; the answer of an older one is dropped.
    public Object activeRequest;
    public final JSONObject delivery;
    public final int index;

    public DeliveryItem(long revision, AccountInfo session, ApiAdapter mediaSource, String title,
                        String url, String token, String kind, ActionTask4 options, int index,
                        JSONObject delivery) {
        super(revision, session);
        this.mediaSource = mediaSource;
        this.title = title;
        this.url = url;
        this.token = token;
        this.kind = kind;
        this.options = options;
        this.index = index;
        this.delivery = delivery;
        // The expiry sits in a nested "delivery" object, so {"delivery":{"expires_at_unix":1234}}
        // yields 1234. A null delivery, a missing nested object or a missing key all yield 0
        // through optLong.
        JSONObject delivery2 = delivery == null ? null : delivery.optJSONObject("delivery");
        this.expiresAt = delivery2 == null ? 0 : delivery2.optLong("expires_at_unix");
    }
}
