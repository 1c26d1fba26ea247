package app.api;

import java.io.IOException;

import org.json.JSONException;

import app.api2.ApiClient;
import app.config.AppConfig;

/** Fetches the app config (GET /config, no token) through an API client (TaskRunnable 24). */
public final class DownloadManager2 {
    public final ApiClient client;

    public DownloadManager2(ApiClient client) {
        this.client = client;
    }

    public AppConfig fetchConfig() throws IOException, JSONException {
        return AppConfig.parse(client.request("GET", "/config", null, false, true).data);
    }
}
