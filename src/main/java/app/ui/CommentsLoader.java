/*
 * Background job that fetches one page of comments, either for a list or for a single item, and
 * hands the outcome back to the UI thread. The kind string picks the endpoint. A result, a built
 * error message or a bare failure is each wrapped in a different Runnable and posted with
 * runOnUiThread, so run itself must be called off the UI thread and never touches views. The kind
 * and both ids travel with every callback, so the receiver can match it to what is shown.
 */
package app.ui;

import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

public final class CommentsLoader implements Runnable {
    public final MainActivity activity;
    public final String kind;
    public final int listId;
    public final int page;
    public final int itemId;

    public CommentsLoader(MainActivity activity, String kind, int listId, int page, int itemId) {
        this.activity = activity;
        this.kind = kind;
        this.listId = listId;
        this.page = page;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        String itemType = this.kind;
        int listId = this.listId;
        int itemId = this.itemId;
        MainActivity activity = this.activity;
        try {
            // Only the exact string "list" selects list comments. Any other kind, including null,
            // requests by itemId, and listId is then not used for the request.
            boolean isList = "list".equals(itemType);
            int currentPage = this.page;
            ApiPayload response = isList
                    ? activity.apiClient3.getListComments(listId, currentPage)
                    : activity.apiClient3.getComments(itemId, currentPage);
            activity.runOnUiThread(new ResponseRunnable(activity, itemType, itemId, listId, response, currentPage));
        } catch (ApiResponseException e) {
            // The error code is read from e.error.code. A null response gives "", which
            // falls through to the generic message.
            String restrictedFeatureId = e.error == null ? "" : e.error.code;
            String errorMsg;
            // A vip_required code gets the fixed restriction text for the comments_view feature
            // instead of the message built from the exception.
            if ("vip_required".equals(restrictedFeatureId)) {
                errorMsg = MainActivity.getVipRestrictionMessage("comments_view", "خواندن کامنت‌ها");
            } else errorMsg = activity.buildErrorMessage(e);
            activity.runOnUiThread(new AsyncTaskRunnable(activity, itemType, itemId, listId, errorMsg));
        } catch (Exception e) {
            // Failures other than ApiResponseException carry no message.
            activity.runOnUiThread(new PlaybackTask(activity, itemType, itemId, listId, 2));
        }
    }
}
