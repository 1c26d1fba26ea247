/*
 * Answers whether a pending result still belongs to what the activity is showing. The wrapped
 * condition must hold, the captured API adapter must still be the activity's active one, the token
 * must still be active, and the current item's id must equal the captured id.
 */
package app.movie.tasks;

public final class CurrentItemCheck implements java.util.function.BooleanSupplier {
    public final net.dorrorel.movie.MainActivity activity;
    public final java.util.function.BooleanSupplier condition;
    public final app.api.ApiAdapter owner;
    public final app.auth.LoginToken token;
    public final int itemId;

    public CurrentItemCheck(net.dorrorel.movie.MainActivity activity, java.util.function.BooleanSupplier condition, app.api.ApiAdapter owner, app.auth.LoginToken token, int itemId) {
        this.activity = activity;
        this.condition = condition;
        this.owner = owner;
        this.token = token;
        this.itemId = itemId;
    }

    @Override
    public final boolean getAsBoolean() {
        net.dorrorel.movie.MainActivity activity = this.activity;
        java.util.function.BooleanSupplier condition = this.condition;
        app.api.ApiAdapter owner = this.owner;
        app.auth.LoginToken token = this.token;
        int itemId = this.itemId;
        if (!condition.getAsBoolean() || owner != activity.activeApi || !activity.isActiveToken(token)) {
            return false;
        }
        org.json.JSONObject currentItem = activity.currentItem;
        // A null current item counts as not current; optInt yields 0 for a missing id, which never
        // matches a captured id other than 0.
        return currentItem != null && currentItem.optInt("id") == itemId;
    }
}
