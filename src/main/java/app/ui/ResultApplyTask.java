/*
 * Copies loaded account data and genre names onto the activity, marks it busy, and then opens the
 * register form with the given filter values.
 */
package app.ui;

import app.account.AccountData;

import net.dorrorel.movie.MainActivity;

/** Stores the loaded configuration on the activity and then shows the form with the given values. */
public final class ResultApplyTask implements Runnable {
    public final MainActivity activity;
    public final AccountData result;
    public final String[] items;
    public final String genre;
    public final String year;
    public final String country;
    public final String quality;
    public final String sortOrder;
    public final String keyword;
    public final String language;

    public ResultApplyTask(MainActivity activity, AccountData result, String[] items, String genre, String year, String country, String quality, String sortOrder, String keyword, String language) {
        this.activity = activity;
        this.result = result;
        this.items = items;
        this.genre = genre;
        this.year = year;
        this.country = country;
        this.quality = quality;
        this.sortOrder = sortOrder;
        this.keyword = keyword;
        this.language = language;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.categories = result.items;
        // An empty items array falls back to AccountData.defaultNames(); otherwise the array is
        // stored as given.
        activity.genreNames = this.items.length == 0 ? AccountData.defaultNames() : this.items;
        // The fields are set before showRegisterForm runs, so the form is built with the new
        // categories and genre names.
        activity.isBusy2 = true;
        // Only keyword is transformed, through resolveImageName; the other values are passed
        // through as given.
        activity.showRegisterForm(this.genre, this.year, this.country, this.quality, this.sortOrder, activity.resolveImageName(this.keyword), this.language);
    }
}
