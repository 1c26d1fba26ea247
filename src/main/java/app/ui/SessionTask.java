package app.ui;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.api2.ApiClient;
import app.bits.BitmaskSlots;
import app.config.AppConfig;
import app.config.UserProfile;

/**
 * The two untyped fields mean different things depending on the constructor used: token strings, a
 * parsed session with its raw JSON, or the pair cast by a() and loadConfig().
 */
public final class SessionTask {
    public final Object connection;
    public final Object session;

    public SessionTask(Object connection, Object session) {
        this.connection = connection;
        this.session = session;
    }

    public SessionTask(UserProfile userProfile, SessionTask sessionTask, JSONObject jsonObject) {
        if (userProfile == null) {
            UserProfile.parse(null);
        }
        this.connection = sessionTask == null ? tokensFromJson(null) : sessionTask;
        this.session = jsonObject == null ? new JSONObject() : jsonObject;
    }

    public SessionTask(String accessToken, String refreshToken) {
        // Null tokens become "". session holds the access token and connection the refresh token.
        this.session = accessToken == null ? "" : accessToken;
        this.connection = refreshToken == null ? "" : refreshToken;
    }

    /* Library code merged in by R8 (OkHttp's HTTP/2 ReaderRunnable, the class's g.a_2 interface): no app code
       makes it, so it stays out of the build, unchanged (README).
    public SessionTask(z.n_2 session, z.r_2 reader) {
        this.session = session;
        this.connection = reader;
    }
    */

    public static SessionTask fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            // Null input yields empty tokens and an empty JSON object.
            return new SessionTask(null, null, null);
        }
        return new SessionTask(UserProfile.parse(jsonObject.optJSONObject("member")), tokensFromJson(jsonObject.optJSONObject("tokens")), jsonObject);
    }

    public static SessionTask tokensFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A missing token object yields empty access and refresh tokens.
            return new SessionTask("", "");
        }
        String optString = jsonObject.optString("access_token", "");
        String optString2 = jsonObject.optString("refresh_token", "");
        jsonObject.optString("token_type", "Bearer");
        jsonObject.optInt("expires_in", 0);
        return new SessionTask(optString, optString2);
    }

    /* Library code merged in by R8 (OkHttp's HTTP/2 ReaderRunnable): stays out of the build, unchanged (README).
    // Reads frames until the connection ends, then reports the outcome and closes the reader.
    @Override
    public Object a() {
        z.n_2 session = (z.n_2) this.session;
        z.r_2 reader = (z.r_2) this.connection;
        try {
            // The first read is passed true. A false result there becomes an IOException, so it
            // takes the same path as a broken connection.
            if (!reader.f(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            while (reader.f(false, this)) {
            }
        } catch (IOException e) {
            session.f(2, 2, e);
            t.b_2.c(reader);
            return a.c_2.c;
        } catch (Throwable th) {
            session.f(3, 3, null);
            t.b_2.c(reader);
            throw th;
        }
        session.f(1, 9, null);
        t.b_2.c(reader);
        return a.c_2.c;
    }
    */

    // Requests the config up to three times, waiting between failed attempts.
    public BitmaskSlots loadConfig() throws IOException, JSONException {
        Exception lastError = null;
        // Makes up to three attempts with 800 ms after each failure, so at most 1.6 s of waiting.
        // Only IOException and JSONException are retried; other exceptions escape at once.
        for (int i = 1; i <= 3; i++) {
            try {
                return BitmaskSlots.fromRequest(AppConfig.parse((((ApiClient) ((ApiService) this.connection).value).request("GET", "/config", null, false, true)).data));
            } catch (IOException | JSONException failure) {
                lastError = failure;
                if (i >= 3) {
                    break;
                }
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag before giving up, so callers still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    throw new IOException("Config retry interrupted", interrupted);
                }
            }
        }
        // The last failure is rethrown with its own type.
        if (lastError instanceof IOException) {
            throw (IOException) lastError;
        }
        if (lastError instanceof JSONException) {
            throw (JSONException) lastError;
        }
        throw new IOException("Unable to load config");
    }
}
