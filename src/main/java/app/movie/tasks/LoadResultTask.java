/*
 * Checks or uploads a card-to-card payment receipt off the UI thread and hands the outcome to the
 * UI. When checkFirst is set, it first asks the server for the receipt status, and it uploads only
 * if no check was asked for or the returned code is 5. The upload sends the image as multipart
 * data and parses the returned "receipt" object into a PaymentStatus. Every error becomes a
 * PaymentStatus as well, so run always posts an ActionTask2 to MainActivity.uiExecutor carrying a
 * status and a message.
 */
package app.movie.tasks;

import java.util.HashMap;

import api.config.PaymentStatus;
import app.account.AccountInfo;
import app.api.ApiAdapter;
import app.api.ReceiptImage;
import app.api2.ApiClient;
import app.api2.ApiResponseException;
import net.dorrorel.movie.MainActivity;

public final class LoadResultTask
implements Runnable {
    public final MainActivity activity;
    /**
     * Passed through unchanged to the ActionTask2 that reports the result.
     */
    public final ReceiptDraftStore listener;
    public final long timestamp;
    public final ApiAdapter service;
    /**
     * When true, run queries the existing receipt before deciding whether to upload.
     */
    public final boolean checkFirst;
    /**
     * Selects the operation-specific upload path and is also forwarded to
     * PaymentStatus.parseStatus.
     */
    public final boolean hasOperationId;
    public final HashMap params;
    public final String operationId;
    public final ReceiptImage image;
    public final AccountInfo token;

    /**
     * Parameters arrive in a different order from the field declarations, so callers must match
     * this signature rather than the field order.
     */
    public LoadResultTask(MainActivity mainActivity, ReceiptDraftStore downloadItem, ApiAdapter apiAdapter, AccountInfo account, String operationId, long timestamp, HashMap params, ReceiptImage image, boolean checkFirst, boolean hasOperationId) {
        this.activity = mainActivity;
        this.listener = downloadItem;
        this.service = apiAdapter;
        this.token = account;
        this.operationId = operationId;
        this.timestamp = timestamp;
        this.params = params;
        this.image = image;
        this.checkFirst = checkFirst;
        this.hasOperationId = hasOperationId;
    }

    @Override
    public final void run() {
        long timestamp = this.timestamp;
        HashMap params = this.params;
        ReceiptImage image = this.image;
        MainActivity mainActivity = this.activity;
        ReceiptDraftStore downloadItem = this.listener;
        ApiAdapter apiAdapter = this.service;
        AccountInfo account = this.token;
        String operationId = this.operationId;
        boolean checkFirst = this.checkFirst;
        String message = "";
        PaymentStatus paymentStatus = null;
        // errors raised after this is set come from the upload and are mapped from the server's error codes
        boolean uploading = false;
        try {
            // The check and the upload both authenticate with account.generation.
            paymentStatus = checkFirst ? apiAdapter.getReceipt(operationId, account.generation) : null;
            // Skipping the check leaves paymentStatus null, and the short-circuit on !checkFirst
            // keeps its code from being read.
            if (!checkFirst || paymentStatus.code == 5) {
                uploading = true;
                byte[] data = (byte[])image.data;
                StringBuilder stringBuilder = new StringBuilder("receipt.");
                String mimeType = (String)image.mimeType;
                // The file name is "receipt." plus an extension taken from the MIME type:
                // "image/jpeg" gives "receipt.jpg", and any other type has its six-character
                // "image/" prefix cut off, so "image/png" gives "receipt.png".
                String fileName = stringBuilder.append("image/jpeg".equals(mimeType) ? "jpg" : mimeType.substring("image/".length())).toString();
                String contentType = (String)image.mimeType;
                String accessToken = account.generation;
                boolean hasOperationId = this.hasOperationId;
                // A null path id makes the request go to the base receipts path; otherwise the id
                // is path-encoded and placed under /operations/.
                String pathOperationId = hasOperationId ? operationId : null;
                // parseStatus builds the status from the server's "receipt" object together with
                // the operation id, timestamp and path flag.
                paymentStatus = PaymentStatus.parseStatus(((ApiClient)apiAdapter.target).executeMultipart(pathOperationId == null ? "/me/wallet/card-to-card-receipts" : "/me/wallet/card-to-card-receipts/operations/" + ApiClient.encodePathSegment(pathOperationId), params, data, fileName, contentType, true, null, accessToken).data.optJSONObject("receipt"), operationId, timestamp, hasOperationId);
            }
        }
        catch (Exception exception) {
            // A failure during the status check, before any upload was attempted, is always
            // reported as a generic failure.
            if (!uploading) {
                paymentStatus = PaymentStatus.failure();
            } else if (!(exception instanceof ApiResponseException)) {
                paymentStatus = PaymentStatus.failure();
            } else {
                ApiResponseException apiResponseException = (ApiResponseException)exception;
                // Only HTTP 400 responses carry error codes that are mapped; any other status code
                // is a generic failure.
                if (apiResponseException.statusCode != 400) {
                    paymentStatus = PaymentStatus.failure();
                } else {
                    switch (apiResponseException.error.code) {
                        // The server says a receipt is already pending for this operation, which
                        // is reported as status 3 rather than as an error.
                        case "receipt_pending": {
                            paymentStatus = new PaymentStatus(3);
                            break;
                        }
                        case "invalid_receipt_image": 
                        case "invalid_receipt_fields": 
                        case "invalid_amount": 
                        case "receipt_note_too_long": 
                        case "card_to_card_disabled": 
                        case "receipt_too_large": 
                        case "invalid_transaction_date": 
                        case "invalid_transaction_time": 
                        case "invalid_receipt_type": 
                        case "invalid_card_digits": 
                        // Each of these validation or feature-state rejections maps to status 2.
                        case "receipt_required": {
                            paymentStatus = new PaymentStatus(2);
                            break;
                        }
                        // An unrecognised 400 error code falls back to a generic failure.
                        default: {
                            paymentStatus = PaymentStatus.failure();
                        }
                    }
                }
            }
            // For status 2, the user-facing text comes from the activity's errorMessage for this
            // server error; in every other case the message stays empty.
            if (paymentStatus.code == 2) {
                message = mainActivity.errorMessage((ApiResponseException)exception);
            }
        }
        // The result is built and queued on the UI executor whether the work succeeded or failed,
        // so the UI is always told how the attempt ended.
        ActionTask2 receiptResultHandler = new ActionTask2(mainActivity, paymentStatus, downloadItem, operationId, account, message);
        MainActivity.uiExecutor.execute(receiptResultHandler);
    }
}
