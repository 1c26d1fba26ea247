/*
 * Runnable with two jobs chosen by mode. Modes 0 and 1 handle a failed conversation message or
 * ticket reply: each clears its sending flag, re-enables the view at full opacity and shows the
 * url field as error text. Mode 2, which the second constructor always sets, loads an image
 * through a disk cache and posts the decoded bitmap to the view on the UI thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import net.dorrorel.movie.MainActivity;

public final class ImageLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ImageView targetView;
    public final String url;

    public ImageLoadTask(MainActivity activity, ImageView targetView, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.targetView = targetView;
        this.url = url;
    }

    /**
     * The arguments come in a different order than in the general constructor, and this
     * constructor always selects image loading.
     */
    public ImageLoadTask(MainActivity activity, String url, ImageView targetView) {
        this.mode = 2;
        this.activity = activity;
        this.url = url;
        this.targetView = targetView;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        View targetView = this.targetView;
        String url = this.url;
        switch (mode) {
            case 0:
                activity.sendingConversationMessage = false;
                targetView.setEnabled(true);
                targetView.setAlpha(1f);
                // In this mode the url field carries an error message, not an address.
                activity.showMessage(3, url);
                break;
            case 1:
                activity.sendingTicketReply = false;
                targetView.setEnabled(true);
                targetView.setAlpha(1f);
                // A fixed fallback message is passed along with the given text.
                activity.showMessage(3, MainActivity.firstNonEmpty(url, "ارسال پاسخ ناموفق بود."));
                break;
            default:
                try {
                    // The cache file name comes from the url hash plus ".img", so the same url
                    // always maps to the same file in the image cache directory.
                    File file = new File(activity.getImageCacheDir(), MainActivity.hashUrl(url) + ".img");
                    // A cached non-empty file gets its modification time set to now. An empty file
                    // counts as missing and is downloaded again, after which the download cache is
                    // trimmed.
                    if (file.exists() && file.length() != 0) {
                        file.setLastModified(System.currentTimeMillis());
                    } else {
                        activity.downloadToFile(file, url);
                        activity.trimDownloadCache();
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // decodeFile returns null for data it can't decode, and in that case the view
                    // is left untouched.
                    if (bitmap != null) {
                        activity.runOnUiThread(new ActionTask(targetView, url, bitmap, 2));
                    }
                } catch (Exception exception) {
                }
        }
    }
}
