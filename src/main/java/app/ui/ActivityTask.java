/*
 * Runs one of several jobs picked by kind, with its arguments held in loosely typed slots that
 * each branch casts to the types it expects. Kinds 0, 1, 4 and 5 call the activity's API client
 * and hand each outcome back through runOnUiThread as another task. Kinds 2, 3 and the default
 * branch change views directly. Kind 1 reports an API error by posting a new ActivityTask from the
 * six-argument constructor, which lands in the default branch.
 */
package app.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiClient;
import app.config.Notice;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityTask implements Runnable {
    /**
     * Typed as Object because kind 2 passes a TextView array here instead of the activity.
     */
    public final Object activity;
    public final Serializable first;
    public final Serializable second;
    public final Serializable third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Values 0 to 5 select a branch in run; any other value, including the 6 set by the error
     * constructor, falls to the default branch.
     */
    public final int kind;

    public ActivityTask(Object activity, Serializable first, Serializable second, Serializable third, Object fourth, Object fifth, int kind) {
        this.kind = kind; this.activity = activity; this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.fifth = fifth;
    }
    /**
     * The default branch reads first, second, third and fifth as strings and fourth as the
     * exception; kind 1 fills them from its first, fifth, third and fourth values in that order.
     */
    public ActivityTask(MainActivity activity, ApiResponseException exception, String ticket, String email, String mobile, String inviteCode) {
        this.kind = 6; this.activity = activity; this.fourth = exception; this.first = ticket; this.second = email; this.third = mobile; this.fifth = inviteCode;
    }

    @Override public void run() {
        switch (kind) {
            case 0: {
                // On success an ActionTask of kind 5 receives the two fields; an API error is
                // shown with the message built from it, and any other failure gets a generic
                // runnable.
                String firstValue = (String) first; String secondValue = (String) second; String thirdValue = (String) third; EditText firstField = (EditText) fourth; EditText secondField = (EditText) fifth;
                int theme = MainActivity.colorBackground;
                MainActivity activityRef = (MainActivity) activity;
                // The ApiResponseException catch has to come before the general one, so API errors
                // get their own message instead of the generic handler.
                try { activityRef.apiClient3.submitForm(firstValue, secondValue, thirdValue); activityRef.runOnUiThread(new ActionTask(activityRef, firstField, secondField, 5)); }
                catch (ApiResponseException error) { String message = activityRef.buildErrorMessage(error); activityRef.runOnUiThread(new ErrorRunnable(activityRef, message, 15)); }
                catch (Exception error) { activityRef.runOnUiThread(new ActionRunnable(activityRef, 3)); }
                break; }
            case 1: {
                // Both error paths forward firstValue, fifthValue, thirdValue and fourthValue in
                // that order, so this default branch and ConversationTask kind 1 call
                // showRegisterError with the same arguments.
                String firstValue = (String) first; String secondValue = (String) second; String thirdValue = (String) third; String fourthValue = (String) fourth; String fifthValue = (String) fifth;
                int theme = MainActivity.colorBackground;
                MainActivity activityRef = (MainActivity) activity;
                // The token from the result's title is stored before the post, so it is already
                // set when ResultPoster runs.
                try { Notice result = activityRef.apiClient3.register(firstValue, secondValue, thirdValue, fourthValue, fifthValue); activityRef.registrationToken = result.title; activityRef.runOnUiThread(new ResultPoster(activityRef, result, 1)); }
                catch (ApiResponseException error) { activityRef.runOnUiThread(new ActivityTask(activityRef, error, firstValue, fifthValue, thirdValue, fourthValue)); }
                catch (Exception error) { activityRef.runOnUiThread(new ConversationTask(activityRef, firstValue, fifthValue, thirdValue, fourthValue, 1)); }
                break; }
            // Index 0 of each one-element array is read when the task runs, so the labels show the
            // holders' values at that moment. Minutes are zero-padded with Locale.US, for example
            // 7 becomes 07, and the boolean picks one of two fixed labels.
            case 2: { int theme = MainActivity.colorBackground; ((TextView[]) activity)[0].setText(String.valueOf(((int[]) first)[0])); ((TextView[]) second)[0].setText(String.format(Locale.US,"%02d", ((int[]) third)[0])); ((TextView[])fourth)[0].setText(((boolean[])fifth)[0]?"بعد از ظهر":"قبل از ظهر"); break; }
            case 3: {
                MainActivity activityRef = (MainActivity) activity;
                // Appends only while the member list detail screen is showing and holds data;
                // otherwise it just clears the two error flags, and the incoming page is dropped.
                if ("member_list_detail".equals(activityRef.currentScreen) && activityRef.commentData != null) {
                    // Entries that are not JSON objects are skipped, since optJSONObject returns
                    // null for them.
                    JSONArray base3 = MainActivity.itemsOf2(activityRef.commentData); JSONArray incoming = (JSONArray) fourth; for (int i = 0; i < incoming.length(); i++) { JSONObject item = incoming.optJSONObject(i); if (item != null) base3.put(item); }
                    // Example: currentPage9 2 with pagination page 3, total_pages 5, total 40 over
                    // 30 merged items gives page 3 of 5, total 40. Without pagination it gives
                    // page 3 of 3, total 30. Page and total pages stay at least 1, and the total
                    // never drops below the merged count.
                    JSONObject pagination2 = (JSONObject) fifth; int nextPage = activityRef.currentPage9 + 1; if (pagination2 != null) nextPage = Math.max(1, pagination2.optInt("page", nextPage)); int totalPages = pagination2 == null ? nextPage : Math.max(1, pagination2.optInt("total_pages", nextPage)); int total = pagination2 == null ? base3.length() : Math.max(base3.length(), pagination2.optInt("total", base3.length())); activityRef.currentPage9 = nextPage; activityRef.totalPages3 = totalPages; activityRef.selectedSpeedIndex = total; activityRef.hasError2 = false; activityRef.hasError3 = false;
                    // A failure while attaching pagination is ignored, so the list state is still
                    // stored without it.
                    JSONObject listData3 = MainActivity.buildListState((String) first, (String) second, (String) third, false, false, "", base3); try { JSONObject pagination3 = MainActivity.makePagination(activityRef.currentPage9, activityRef.totalPages3, activityRef.selectedSpeedIndex); listData3.put("pagination", pagination3); MainActivity.setListItemsCount(listData3, pagination3); } catch (Exception ignored2) {}
                    // Only the incoming items go to populateList, while the movie and TV check
                    // runs over the whole merged list.
                    activityRef.commentData = listData3; activityRef.refreshScreen(false); activityRef.populateList(activityRef.itemsContainer2, incoming, "poster_grid", MainActivity.hasMovieAndTvShow(base3));
                } else { activityRef.hasError2 = false; activityRef.hasError3 = false; } break; }
            case 4: {
                // On success ActionTask kind 9 gets the dialog and the data; failures go to tasks
                // of kind 1 that receive the button.
                String firstValue = (String) first; String secondValue = (String) second; String thirdValue = (String) third; Dialog dialog = (Dialog) fourth; Button button = (Button) fifth;
                int theme = MainActivity.colorBackground;
                MainActivity activityRef = (MainActivity) activity;
                try {
                    ApiPayload response = activityRef.apiClient3.createTicket(firstValue, secondValue, thirdValue);
                    JSONObject data = response.data; if (data == null) data = new JSONObject();
                    // A null meta throws here and is handled by the generic catch below.
                    MainActivity.putIfPresent("cursor", data, response.meta.optJSONObject("cursor"));
                    activityRef.runOnUiThread(new ActionTask(activityRef, dialog, data, 9));
                } catch (ApiResponseException error) { String message = activityRef.buildErrorMessage(error); activityRef.runOnUiThread(new RegisterResultTask(activityRef, button, message, 1)); }
                catch (Exception error) { activityRef.runOnUiThread(new RegistrationButtonUpdater(activityRef, button, 1)); }
                break; }
            case 5: {
                // The date and time fields are taken from the activity's receipt state, not from
                // this task's arguments.
                String amount = (String) first; String userCardLast4 = (String) second; String destinationCardLast4 = (String) third; String memberNote = (String) fourth; Button button = (Button) fifth;
                int theme = MainActivity.colorBackground;
                MainActivity activityRef = (MainActivity) activity;
                // Errors are reported through the same task types as kind 4, but with kind 0.
                try {
                    // The upload limit is configured in megabytes.
                    byte[] receiptBytes = activityRef.readBytesLimited(activityRef.selectedReceipt, Math.max(1, MainActivity.configOf(activityRef.paymentSettings).optInt("receipt_max_upload_mb", 5)) * 1048576);
                    HashMap<String, String> fields = new HashMap<>();
                    fields.put("amount_toman", amount); fields.put("user_card_last4", userCardLast4); fields.put("destination_card_last4", destinationCardLast4);
                    fields.put("jalali_year", String.valueOf(activityRef.receiptYear)); fields.put("jalali_month", String.valueOf(activityRef.receiptMonth)); fields.put("jalali_day", String.valueOf(activityRef.receiptDay));
                    fields.put("hour", String.valueOf(activityRef.receiptHour)); fields.put("minute", String.valueOf(activityRef.receiptMinute)); fields.put("meridiem", activityRef.receiptPm ? "pm" : "am");
                    if (!memberNote.isEmpty()) fields.put("member_note", memberNote);
                    String fileName = MainActivity.firstNonEmpty(activityRef.receiptFileName, "receipt.jpg"); String mimeType = MainActivity.firstNonEmpty(activityRef.receiptMimeType, "image/jpeg");
                    ApiPayload uploadResponse = ((ApiClient) activityRef.apiClient3.client).postMultipart(fields, receiptBytes, fileName, mimeType, true);
                    // The receipt list is fetched again after the upload, so the UI gets both the
                    // upload result and the current list, or an empty list when it cannot be fetched.
                    JSONObject data = new JSONObject();
                    try {
                        ApiPayload listResponse = activityRef.apiClient3.listReceipts();
                        if (listResponse.data != null) data = listResponse.data;
                        MainActivity.putIfPresent("pagination", data, listResponse.meta.optJSONObject("pagination"));
                    } catch (Exception listError) {}
                    // ActionTask kind 8 receives both the refreshed list data and the upload
                    // response.
                    activityRef.runOnUiThread(new ActionTask(activityRef, data, uploadResponse, 8));
                } catch (ApiResponseException error) { String message = activityRef.buildErrorMessage(error); activityRef.runOnUiThread(new RegisterResultTask(activityRef, button, message, 0)); }
                catch (Exception error) { activityRef.runOnUiThread(new RegistrationButtonUpdater(activityRef, button, 0)); }
                break; }
            default: {
                // Reached only through the error constructor. The error text goes to showMessage
                // and to the register form, with blank strings in the second and last positions.
                MainActivity activityRef = (MainActivity) activity;
                String message = activityRef.getErrorMessage((ApiResponseException) fourth);
                activityRef.showMessage(3, message);
                activityRef.showRegisterError(message, (String) first, "", (String) second, (String) third, (String) fifth, ""); break; }
        }
    }
}
