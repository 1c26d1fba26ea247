/*
 * Handles a failure of the built-in MediaPlayer by showing a fixed error message and clearing the
 * activity's pending action.
 */
package app.ui;

import android.media.MediaPlayer;

import net.dorrorel.movie.MainActivity;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlayerErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        MainActivity activity = this.activity;
        activity.showMessage(3, "\u067e\u062e\u0634 \u0648\u06cc\u062f\u06cc\u0648 \u0628\u0627 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647 \u062f\u0627\u062e\u0644\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
        activity.clearPendingAction();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
