/*
 * Fetches the app configuration and, if that fails, runs again on the UI thread with any kind
 * other than 0 to fall back to the default avatars. Kind 0 calls fetchAppConfig, which runs before
 * any runOnUiThread, so it is expected off the UI thread; on success it hands the config and its
 * names to ResultApplyTask. The seven string fields carry the registration form's values across
 * both steps. They are passed by position, so both constructor calls must keep the same order.
 */
package app.ui;

import app.account.AccountData;

import net.dorrorel.movie.MainActivity;

public final class AvatarListLoader implements Runnable {
    public final MainActivity activity;

    public final String type;

    public final String token;

    public final String userId;

    public final String slug;

    public final String sortOrder;

    public final String cacheKey;

    public final String query;

    public final int kind;
    public AvatarListLoader(MainActivity activity, String type, String token, String userId, String slug, String sortOrder, String cacheKey, String query, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.type = type;
        this.token = token;
        this.userId = userId;
        this.slug = slug;
        this.sortOrder = sortOrder;
        this.cacheKey = cacheKey;
        this.query = query;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    // загружаем конфигурацию в фоне; при ошибке повторно запускаемся с kind = 1 в UI-потоке
                    String avatarListType = type;
                    String apiToken = token;
                    String email = userId;
                    String password = slug;
                    String nationalCode = sortOrder;
                    String mobile = cacheKey;
                    String fileName = query;
                    try {
                        AccountData config = activity.apiClient.fetchAppConfig();
                        String[] items = config.names();
                        activity.runOnUiThread(new ResultApplyTask(activity, config, items, avatarListType, apiToken, email, password, nationalCode, mobile, fileName));
                    } catch (Exception ignored) {
                        // The fields go back in their original order, so the fallback branch
                        // receives exactly the values it was created with.
                        activity.runOnUiThread(new AvatarListLoader(activity, avatarListType, apiToken, email, password, nationalCode, mobile, fileName, 1));
                    }
                    break;
                }
            default: {
                    // конфигурация не получена: берём значения по умолчанию
                    activity.categories = AccountData.defaults().items;
                    activity.avatarCandidates2 = AccountData.defaultNames();
                    activity.avatarCandidatesReady2 = true;
                    // In this branch type carries an optional status message; when it is null or
                    // empty, the fixed fallback text is shown.
                    String status = MainActivity.firstNonEmpty(type, "دریافت لیست آواتارها ناموفق بود. فعلا آواتارهای پیش فرض نمایش داده می\u200cشود.");
                    String selectedAvatar = activity.resolveImageName(cacheKey);
                    activity.showRegisterForm(status, token, userId, slug, sortOrder, selectedAvatar, query);
                    break;
                }
        }
    }
}
