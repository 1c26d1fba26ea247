/*
 * Runs on whichever thread executes it and copies the loaded account data's items and the labels
 * onto the activity. It marks settings as ready, then calls applySettings with the string values
 * and the resolved locale.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.account.AccountData;

/** Stores the chosen state and labels on the activity, then applies the given values. */
public final class SettingsApplyTask implements Runnable {
    public final MainActivity activity;
    public final AccountData state;
    public final String[] labels;
    public final String title;
    public final String type;
    public final String url;
    public final String token;
    public final String id;
    public final String locale;
    public final String source;
    public SettingsApplyTask(MainActivity activity, AccountData state, String[] labels, String title, String type,
                      String url, String token, String id, String locale, String source) {
        this.activity = activity;
        this.state = state;
        this.labels = labels;
        this.title = title;
        this.type = type;
        this.url = url;
        this.token = token;
        this.id = id;
        this.locale = locale;
        this.source = source;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.settingsState = state.items;
        // An empty labels array is replaced by AccountData.defaultNames(); a null array would
        // throw here.
        activity.settingsLabels = labels.length == 0 ? AccountData.defaultNames() : labels;
        // Set before applySettings, so code reached from that call already sees settings as ready.
        activity.settingsReady = true;
        activity.applySettings(title, type, url, token, id, activity.resolveLocale(locale), source);
    }

}
