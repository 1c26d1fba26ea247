/*
 * Performs one of the UI actions listed at mode, mostly showing one message through showMessage.
 * In those branches firstNonEmpty supplies built-in text when the given message is empty. Modes 6
 * and 9 are linked: when subtitle loading fails in mode 6, it builds an error text and posts a new
 * UiMessageTask in mode 9. Results go on through runOnUiThread, which queues them when called from
 * a worker thread and runs them at once on the UI thread.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

/**
 * Runs one of several small MainActivity jobs that mostly post one message, chosen by {@link #mode}.
 */
public final class UiMessageTask implements Runnable {
    /** 0 = list like failure, 1 = list-save failure, 2 = VIP activation failure, 3 = link-preparation failure, 4 = simple message, 5 = report-link failure, 6 = parse downloaded subtitle, 7 = session logout success, 8 = session logout failure, 9 = internal-player error message, other = hide the message view if it still shows the message. */
    public final int mode;
    public final MainActivity activity;
    public final String message;

    public UiMessageTask(MainActivity activity, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        String safeMessage = message;
        MainActivity a = activity;
        switch (mode) {
            case 0:
                a.showMessage(3, MainActivity.firstNonEmpty(safeMessage, "\u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a \u0644\u0627\u06cc\u06a9 \u0644\u06cc\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            case 1:
                a.showMessage(3, MainActivity.firstNonEmpty(safeMessage, "\u0630\u062e\u06cc\u0631\u0647 \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0644\u06cc\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            case 2:
                a.hideOverlay();
                a.showMessage(3, MainActivity.firstNonEmpty(safeMessage, "\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9 VIP \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            case 3:
                a.showMessage(3, MainActivity.firstNonEmpty(safeMessage, "\u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0644\u06cc\u0646\u06a9 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            case 4:
                // Shown as given, with no fallback text.
                a.showMessage(3, safeMessage);
                break;
            case 5:
                a.showMessage(3, MainActivity.firstNonEmpty(safeMessage, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0628\u0631\u0627\u06cc \u062b\u0628\u062a \u06af\u0632\u0627\u0631\u0634 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            case 6:
                try {
                    // safeMessage is the subtitle source here, and the log records it only through
                    // MainActivity.hashUrl.
                    ArrayList cues = a.loadSubtitleCues(safeMessage);
                    // An empty cue list is thrown as a failure so it takes the same error path as
                    // a parse exception.
                    if (cues.isEmpty()) throw new IllegalStateException("Subtitle file was downloaded but no subtitle cues were parsed.");
                    a.runOnUiThread(new ActionTask(a, safeMessage, cues, 10));
                } catch (Exception e) {
                    Log.e("AlmasMovie", "Internal subtitle loading failed. urlHash=" + MainActivity.hashUrl(safeMessage), e);
                    String errorName = e.getClass().getSimpleName();
                    String errorDetail = e.getMessage();
                    String statusText;
                    // With no detail message, the text ends with the exception's simple name. With
                    // one, the detail is trimmed, newlines become spaces, and it is cut at 90
                    // characters plus "...", so a 120-character detail becomes 93.
                    if (errorDetail == null || errorDetail.trim().isEmpty()) statusText = "\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u062f\u0627\u062e\u0644\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f. \u0639\u0644\u062a: " + errorName;
                    else {
                        String clean = errorDetail.trim().replace('\n', ' ');
                        if (clean.length() > 90) clean = clean.substring(0, 90) + "...";
                        statusText = "\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u062f\u0627\u062e\u0644\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f. \u0639\u0644\u062a: " + errorName + " - " + clean;
                    }
                    // Mode 9 acts only while currentScreen is "internal_player", so the error is
                    // dropped once another screen is showing.
                    a.runOnUiThread(new UiMessageTask(a, statusText, 9));
                }
                break;
            case 7:
                a.showMessage(1, MainActivity.firstNonEmpty(safeMessage, "\u0646\u0634\u0633\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u062e\u0627\u0631\u062c \u0634\u062f."));
                a.loadActiveSubscriptions(false);
                break;
            case 8:
                a.showMessage(1, MainActivity.firstNonEmpty(safeMessage, "\u062e\u0631\u0648\u062c \u0646\u0634\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                break;
            case 9:
                if ("internal_player".equals(a.currentScreen)) {
                    // The pending items are cleared and darkMode turned off before both refreshes,
                    // so the refreshed UI reflects the reset state.
                    a.pendingItems.clear();
                    a.darkMode = false;
                    a.updateTabStyles();
                    a.updatePlayerUi();
                    a.showMessage(3, safeMessage);
                }
                break;
            default:
                // Hides messageView2 only if it still shows this exact text, so a newer message
                // that replaced it stays visible. contentEquals compares the characters of the
                // view's CharSequence.
                if (safeMessage.contentEquals(a.messageView2.getText())) a.messageView2.setVisibility(View.GONE);
                break;
        }
    }
}
