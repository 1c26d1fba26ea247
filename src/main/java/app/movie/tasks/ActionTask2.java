/*
 * Runnable whose work depends on kind. Kinds 0, 2 and 4 call mainActivity.api on whichever thread
 * runs the task and send the outcome back through runOnUiThread. Kind 1 may delete a saved receipt
 * draft before posting an ErrorHandler. Kind 3 merges another page of list items into the current
 * screen. Any other kind, as built by the error constructor, shows an API error, and kind 2 posts
 * such a task when its call fails. The seven fields are shared slots whose types change with kind,
 * so each case's casts must match the constructor that filled them.
 */
package app.movie.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.AccountInfo;
import app.api.ErrorHandler;
import app.api.TaskRunnable;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.task.ActionRunnable;
import app.config.Notice;
import api.config.PaymentStatus;

public final class ActionTask2 implements Runnable {
    /**
     * Selects the branch in run: the typed constructors fix it at 1 and 5, the general one passes
     * the caller's value, and any value outside 0 to 4 reaches the error branch.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Shared slot whose type follows kind: an EditText for 0, a ReceiptDraftStore for 1, a String
     * for 2, a JSONArray of new items for 3, a Dialog for 4 and an ApiResponseException otherwise;
     * a mismatch fails as a ClassCastException in run.
     */
    public final Object payload;
    public final String text1;
    public final String text2;
    /**
     * Typed per kind as well: a PaymentStatus for 1 and a String for every other branch.
     */
    public final Object extra;
    /**
     * Holds an EditText for 0, an AccountInfo for 1, a pagination JSONObject for 3, a Button for
     * 4, and a String for 2 and the error branch.
     */
    public final Object extra2;

    /**
     * General constructor, used for kinds whose extra slot holds a String.
     */
    public ActionTask2(MainActivity activity, String text1, String text2, String extra, Object payload, Object extra2, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
        this.extra = extra;
        this.payload = payload;
        this.extra2 = extra2;
    }


    /**
     * Builds kind 1: the operation goes to text1 and the draft store to payload.
     */
    public ActionTask2(MainActivity activity, PaymentStatus paymentStatus, ReceiptDraftStore receiptDraftStore, String operation, AccountInfo accountInfo, String text2) {
        this.kind = 1;
        this.activity = activity;
        this.extra = paymentStatus;
        this.payload = receiptDraftStore;
        this.text1 = operation;
        this.extra2 = accountInfo;
        this.text2 = text2;
    }


    /**
     * Builds kind 5, which the default branch handles; kind 2 posts one of these to the UI thread
     * when its API call fails.
     */
    public ActionTask2(MainActivity activity, ApiResponseException error, String text1, String text2, String extra, String extra2) {
        this.kind = 5;
        this.activity = activity;
        this.payload = error;
        this.text1 = text1;
        this.text2 = text2;
        this.extra = extra;
        this.extra2 = extra2;
    }


    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String text1 = this.text1;
                String text2 = this.text2;
                String text3 = (String) this.extra;
                EditText firstField = (EditText) this.payload;
                EditText secondField = (EditText) this.extra2;
                try {
                    // The request runs on the current thread; only the follow-up runnables are
                    // sent to the UI thread.
                    mainActivity.api.submitForm(text1, text2, text3);
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, firstField, secondField, 13));
                    break;
                } catch (ApiResponseException e) {
                    // API failures are turned into a message before posting, so the UI runnable
                    // gets text rather than the exception.
                    String message = mainActivity.errorMessage(e);
                    mainActivity.runOnUiThread(new MainTask(15, message, mainActivity));
                    break;
                } catch (Exception e) {
                    // Any other failure posts a runnable that carries no message.
                    mainActivity.runOnUiThread(new MainActionRunnable(mainActivity, 14));
                    break;
                }
            }
            case 1: {
                Activity activity = this.activity;
                PaymentStatus paymentStatus = (PaymentStatus) this.extra;
                ReceiptDraftStore receiptDraftStore = (ReceiptDraftStore) this.payload;
                String operation = this.text1;
                AccountInfo accountInfo = (AccountInfo) this.extra2;
                String text2 = this.text2;
                // Only status code 1 touches the draft; every other code goes straight to the
                // ErrorHandler.
                if (paymentStatus.code == 1) {
                    // Holding ReceiptDraftStore.LOCK makes the read, compare and delete one step
                    // relative to other code synchronizing on the same lock.
                    synchronized (ReceiptDraftStore.LOCK) {
                        try {
                            // Drop the saved draft only when it belongs to this operation.
                            byte[] draft = receiptDraftStore.readDraft(8192, "draft");
                            // Read failures and unparsable drafts are swallowed by the catch, so
                            // the draft stays and the ErrorHandler below is still posted.
                            if (draft != null && operation.equals(new JSONObject(new String(draft, StandardCharsets.UTF_8)).optString("operation"))) {
                                receiptDraftStore.deleteAll();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Posted whether or not the draft was deleted.
                activity.runOnUiThread(new ErrorHandler(activity, accountInfo, operation, paymentStatus, text2, 4));
                break;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                String text1 = this.text1;
                String text2 = this.text2;
                String text3 = (String) this.extra;
                String text4 = (String) this.payload;
                String text5 = (String) this.extra2;
                try {
                    Notice notice = mainActivity.api.fetchNotice(text1, text2, text3, text4, text5);
                    // noticeTitle is written from this thread before ShowResultTask runs on the UI
                    // thread.
                    mainActivity.noticeTitle = notice.title;
                    mainActivity.runOnUiThread(new ShowResultTask(mainActivity, notice, 1));
                    break;
                } catch (ApiResponseException e) {
                    // Posts this class as kind 5 with the arguments shifted: text5 becomes text2,
                    // text3 becomes extra and text4 becomes extra2, so the error branch shows
                    // text1, text5, text3 and text4.
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, e, text1, text5, text3, text4));
                    break;
                } catch (Exception e) {
                    // Non-API failures go to InfoTask with the same four values.
                    mainActivity.runOnUiThread(new InfoTask(1, text1, text5, text3, text4, mainActivity));
                    break;
                }
            }
            case 3: {
                MainActivity mainActivity = this.activity;
                // Changes activity state and views directly rather than through runOnUiThread. It
                // merges only when the member list detail screen is still shown and has data;
                // otherwise it falls through to clearing the loading flags.
                if ("member_list_detail".equals(mainActivity.currentScreen)) {
                    JSONObject screen = mainActivity.screenData;
                    if (screen != null) {
                        JSONArray items = MainActivity.itemsOf(screen);
                        JSONArray newItems = (JSONArray) this.payload;
                        for (int index = 0; index < newItems.length(); index++) {
                            JSONObject item = newItems.optJSONObject(index);
                            if (item != null) {
                                // Appends into the array returned by itemsOf and skips entries
                                // that are not objects.
                                items.put(item);
                            }
                        }
                        JSONObject pagination = (JSONObject) this.extra2;
                        int nextPage = mainActivity.currentPage + 1;
                        // Without pagination, page is currentPage + 1 and totalPages equals it:
                        // currentPage 2 gives page 3 and totalPages 3. With pagination, values
                        // below 1 are raised to 1, so {"page": 0} gives page 1, and a missing
                        // total_pages defaults to page.
                        int page = pagination != null ? Math.max(1, pagination.optInt("page", nextPage)) : nextPage;
                        int totalPages = pagination != null ? Math.max(1, pagination.optInt("total_pages", page)) : page;
                        // total never drops below the merged count: 45 items with a reported total
                        // of 40 stores 45.
                        int total = pagination != null ? Math.max(items.length(), pagination.optInt("total", items.length())) : items.length();
                        mainActivity.currentPage = page;
                        mainActivity.totalPages = totalPages;
                        mainActivity.totalItems = total;
                        // Both flags are cleared on this path and on the fallback below, so
                        // another page can be requested.
                        mainActivity.loadingMore = false;
                        mainActivity.loadMoreQueued = false;
                        String text3 = (String) this.extra;
                        // Rebuilds the screen from the full merged list, not only the new batch.
                        JSONObject updated = MainActivity.buildListScreen(this.text1, this.text2, text3, false, false, "", items);
                        // A failure while building or applying pagination is ignored; the rebuilt
                        // screen is still stored and rendered.
                        try {
                            JSONObject paginationInfo = MainActivity.buildPagination(mainActivity.currentPage, mainActivity.totalPages, mainActivity.totalItems);
                            updated.put("pagination", paginationInfo);
                            MainActivity.applyPagination(updated, paginationInfo);
                        } catch (Exception ignored) {
                        }
                        mainActivity.screenData = updated;
                        mainActivity.renderScreen(false);
                        // The container receives only the new batch, alongside a grid form of the
                        // whole list.
                        mainActivity.appendItems(mainActivity.itemContainer, newItems, "poster_grid", MainActivity.toGridItems(items));
                        break;
                    }
                }
                // Reached when the screen changed or has no data; the fetched items are dropped.
                mainActivity.loadingMore = false;
                mainActivity.loadMoreQueued = false;
                break;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                String text1 = this.text1;
                String text2 = this.text2;
                String text3 = (String) this.extra;
                Dialog dialog = (Dialog) this.payload;
                Button button = (Button) this.extra2;
                try {
                    ApiPayload page = mainActivity.api.fetchPage(text1, text2, text3);
                    JSONObject data = page.data;
                    // A null data object is replaced so the cursor can still be attached.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Passes the "cursor" object from page.meta to putIfPresent with data before
                    // the dialog update.
                    MainActivity.putIfPresent("cursor", data, page.meta.optJSONObject("cursor"));
                    mainActivity.runOnUiThread(new DialogAction(mainActivity, dialog, data, 0));
                    break;
                } catch (ApiResponseException e) {
                    String message = mainActivity.errorMessage(e);
                    // API errors are reported against the button rather than the dialog.
                    mainActivity.runOnUiThread(new SubmitResultTask(mainActivity, button, message, 0));
                    break;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new TaskRunnable(mainActivity, button, 17));
                    break;
                }
            }
            default: {
                // Reached for kind 5 and any kind not matched above.
                ApiResponseException error = (ApiResponseException) this.payload;
                MainActivity mainActivity = this.activity;
                String message = mainActivity.describeError(error);
                mainActivity.showStatus(3, message);
                String text3 = (String) this.extra;
                String text4 = (String) this.extra2;
                // Empty strings fill the second and last slots; text2, extra and extra2 carry the
                // values placed by the error constructor.
                mainActivity.showErrorDetails(message, this.text1, "", this.text2, text3, text4, "");
            }
        }
    }
}
