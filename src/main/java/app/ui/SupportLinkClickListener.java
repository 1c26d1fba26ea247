/*
 * Opens a link chosen from the AppConfig when clicked. Action 0 opens support: it uses the site's
 * support_url when that is not blank, and otherwise tries the technical support Telegram entry and
 * then telegram_url through openTelegram. Any other action opens the update link: the API config's
 * updateUrl, or the site's app_download_url when that is empty.
 */
package app.ui;

import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.config.ApiConfig;
import app.config.AppConfig;

public final class SupportLinkClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final AppConfig config;

    public SupportLinkClickListener(MainActivity mainActivity, AppConfig appConfig, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.config = appConfig;
    }

    @Override
    public final void onClick(View view) {
        AppConfig appConfig = this.config;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                String supportUrl = ((JSONObject) appConfig.site).optString("support_url", "");
                // The blank check uses the trimmed value, but the URL is passed on untrimmed.
                if (!supportUrl.trim().isEmpty()) {
                    mainActivity.openExternalLink(supportUrl);
                    return;
                }
                JSONObject site = (JSONObject) appConfig.site;
                // The technical support entry is tried before telegram_url. When openTelegram
                // opens either, nothing more is done here; when it opens neither, an empty link is
                // opened.
                if (mainActivity.openTelegram(site.optString("technical_support_telegram", ""))) {
                    return;
                }
                if (mainActivity.openTelegram(site.optString("telegram_url", ""))) {
                    return;
                }
                mainActivity.openExternalLink("");
                return;
            }
            default: {
                String updateUrl = ((ApiConfig) appConfig.api).updateUrl;
                if (updateUrl.isEmpty()) {
                    // The fallback may itself be empty, and it is passed to openExternalLink as it
                    // is.
                    updateUrl = ((JSONObject) appConfig.site).optString("app_download_url", "");
                }
                mainActivity.openExternalLink(updateUrl);
                return;
            }
        }
    }
}
