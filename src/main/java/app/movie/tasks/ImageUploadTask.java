/*
 * Loads an image from a content URI on the running thread and can store it with its draft payload.
 * It then reports success (code 2) or failure (code 3) to the UI thread, tagged with the request
 * id.
 */
package app.movie.tasks;

import android.net.Uri;

import java.io.IOException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.api.ReceiptImage;

public final class ImageUploadTask implements Runnable {
    public final MainActivity activity;
    public final ReceiptDraftStore draft;
    public final JSONObject payload;
    public final int requestId;
    public final int size;
    public final Uri uri;

    public ImageUploadTask(MainActivity activity, Uri uri, int size, ReceiptDraftStore draft, JSONObject payload, int requestId) {
        this.activity = activity;
        this.uri = uri;
        this.size = size;
        this.draft = draft;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Uri uri = this.uri;
        int maxSize = this.size;
        ReceiptDraftStore draftStore = this.draft;
        JSONObject draftPayload = this.payload;
        int request = this.requestId;
        try {
            // maxSize is passed straight to the image loader. Any exception from here on,
            // including the size check below, is reported as code 3 instead of 2.
            ReceiptImage image = ReceiptImage.fromUri(mainActivity.getContentResolver(), uri, maxSize);
            if (draftStore != null) {
                draftStore.saveDraft(draftPayload);
                // The size check and the encrypted image write both hold the shared draft lock.
                // The payload save just before them does not.
                synchronized (ReceiptDraftStore.LOCK) {
                    byte[] bytes = (byte[]) image.data;
                    // Drafts must be non-empty and at most 30 MiB.
                    if (bytes.length == 0 || bytes.length > 31457280) throw new IOException("Invalid draft image size");
                    draftStore.writeEncrypted("image", bytes);
                }
            }
            mainActivity.runOnUiThread(new ActionRunnable(request, 2, mainActivity, image));
        } catch (Exception e) {
            mainActivity.runOnUiThread(new ActionRunnable(request, 3, mainActivity, e));
        }
    }
}
