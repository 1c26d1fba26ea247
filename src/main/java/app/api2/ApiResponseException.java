package app.api2;

import java.io.IOException;

public final class ApiResponseException extends IOException {
    public final int statusCode;public final long retryAfter;public final ApiClient error;
    public ApiResponseException(int statusCode, ApiClient error, long retryAfter) {super(error.deviceId);this.statusCode = statusCode;this.error = error;this.retryAfter = retryAfter;}
}
