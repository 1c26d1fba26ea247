package app.config;

/**
 * A result with a code and its payload. For the config (app.bits.BitmaskSlots.fromRequest): code 2 maintenance,
 * 3 a required update, 4 an optional one, 1 none, the AppConfig as payload. For the signed-in member
 * (ApiAdapter.getCurrentMember): the member id as code, the member object as payload.
 */
public class ConfigResponse {
    public final int code;
    public final Object payload;

    public ConfigResponse(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    protected ConfigResponse() {
        this(0, null);
    }
}
