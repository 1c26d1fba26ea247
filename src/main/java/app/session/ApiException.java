/*
 * Checked IOException that carries a numeric code and an ApiClient, whose deviceId becomes the
 * message.
 */
package app.session;

import app.api.ApiClient;

import java.io.IOException;

public final class ApiException extends IOException {
    public final int code;
    public final ApiClient response;

    public ApiException(int code, ApiClient response) {
        super((String) response.deviceId);
        this.code = code;
        this.response = response;
    }
}
