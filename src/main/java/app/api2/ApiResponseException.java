/*
 * An IOException carrying the HTTP status code, the ApiError whose message becomes its message,
 * and a retry-after value.
 */
package app.api2;

import java.io.IOException;

public final class ApiResponseException extends IOException {
    public final int statusCode;public final long retryAfter;public final ApiError error;
    public ApiResponseException(int statusCode, ApiError error, long retryAfter) {super(error.message);this.statusCode = statusCode;this.error = error;this.retryAfter = retryAfter;}
}
