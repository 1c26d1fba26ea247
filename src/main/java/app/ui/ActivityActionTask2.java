/*
 * Runs one fixed action against a MainActivity, chosen by an integer code given at construction.
 * Codes 0 to 28 each have their own branch, and any other value falls to the default branch. The
 * branches reload lists or posts, clear activity flags, show fixed failure texts, scroll to the
 * bottom, or slide in the drawer. Each instance does the same thing every time it runs, and every
 * branch reads or writes only fields and methods of the activity passed in.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class ActivityActionTask2 implements Runnable {

    /**
     * Selects the branch in run; set once, so the same instance can be reused for the same action
     * but never switches to another.
     */
    public final int action;

    public final MainActivity activity;

    public ActivityActionTask2(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // The null check must come first or optString would throw; a missing "tab" key
                // gives "", so the reload also happens only when the tab is exactly "public".
                if (mainActivity.currentPageKey != null && "public".equals(mainActivity.currentPageKey.optString("tab", ""))) {
                    // Reloads using the activity's two stored list selections, starting from page
                    // 1.
                    mainActivity.loadLists(mainActivity.selectedListQuality, mainActivity.selectedListQuality6, 1, false, false, true);
                    return;
                }
                return;
            case 1:
                // Only clears the flag; nothing else is touched.
                mainActivity.wordGameBusy = false;
                return;
            case 2:
                mainActivity.refreshContent();
                return;
            case 3:
                mainActivity.showMessage(3, "\u0642\u0633\u0645\u062a\u06cc \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                return;
            case 4:
                mainActivity.showMessage(3, "\u0647\u06cc\u0686 \u0644\u06cc\u0646\u06a9\u06cc \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 \u0635\u0641 \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f.");
                return;
            case 5:
                mainActivity.showMessage(3, "\u0627\u0631\u0633\u0627\u0644 \u06a9\u0627\u0645\u0646\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 6:
                // Both flags are cleared and loading is switched off before the failure is shown,
                // so the activity is left idle rather than still marked as downloading.
                mainActivity.downloadRunning = false;
                mainActivity.forceRefresh = false;
                mainActivity.setLoading(false);
                // These views are null-checked because the activity may not have built them yet;
                // the toast-style message below is shown either way.
                View view3 = mainActivity.contentLayout3;
                if (view3 != null) {
                    view3.setVisibility(View.VISIBLE);
                }
                TextView label = mainActivity.messageView2;
                if (label != null) {
                    label.setText("\u062f\u0631\u06cc\u0627\u0641\u062a \u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                }
                // The same fixed text is both written to messageView2 and shown as a message.
                mainActivity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 7:
                mainActivity.zeroWord = false;
                mainActivity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0641\u06cc\u0644\u062a\u0631\u0647\u0627\u06cc \u062c\u0633\u062a\u062c\u0648\u06cc \u067e\u06cc\u0634\u0631\u0641\u062a\u0647 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 8:
                mainActivity.updateLayout();
                return;
            case 9:
                // Scroll target is the child's bottom minus the viewport height, clamped at 0: a
                // bottom of 1500 with height 600 gives 900, while a bottom of 400 gives -200 and
                // becomes 0. A scroll view with no child does nothing.
                View childAt = mainActivity.scrollView.getChildAt(0);
                if (childAt != null) {
                    mainActivity.scrollView.smoothScrollTo(0, Math.max(0, childAt.getBottom() - mainActivity.scrollView.getHeight()));
                    return;
                }
                return;
            case 10:
                // Cases 10, 13 and 16 differ only in the status string: "publish", "pending" and
                // "rejected".
                mainActivity.loadPostsByStatus("publish", true);
                return;
            case 11:
                mainActivity.showMessage(3, "\u062e\u0648\u0627\u0646\u062f\u0646 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 12:
                mainActivity.showMessage(3, "\u0630\u062e\u06cc\u0631\u0647\u200c\u0633\u0627\u0632\u06cc \u067e\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 13:
                mainActivity.loadPostsByStatus("pending", true);
                return;
            case 14:
                mainActivity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 15:
                // Unlike the plain message cases, this builds a full error state with the static
                // helper and hands it to the wallet screen; cases 23 and 27 work the same way.
                mainActivity.showWallet(MainActivity.walletErrorState("\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", false, true));
                return;
            case 16:
                mainActivity.loadPostsByStatus("rejected", true);
                return;
            case 17:
                mainActivity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 18:
                mainActivity.finishLoading();
                return;
            case 19:
                mainActivity.showLoadError("\u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0627\u0645\u0646\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 20:
                mainActivity.showLoadError("\u062f\u0631\u06cc\u0627\u0641\u062a \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 21:
                // Start offset is the larger of the panel's current width and min(screen width
                // minus dp(48), dp(326)). If dp(48) returns 144, dp(326) returns 978 and the
                // screen is 1080 px wide, min(936, 978) is 936, and a panel not yet laid out
                // (width 0) starts 936 px away.
                int k = Math.max(mainActivity.drawerPanel.getWidth(), Math.min(mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dp(48), mainActivity.dp(326)));
                mainActivity.drawerPanel.setTranslationX((float) k);
                mainActivity.drawerOverlay.animate().alpha(1.0f).setDuration(180).start();
                // The overlay fades in over 180 ms while the panel slides in over 220 ms.
                // ActionRunnable action 18 runs only after the slide ends.
                mainActivity.drawerPanel.animate().translationX(0.0f).setDuration(220).withEndAction(new ActionRunnable(mainActivity, 18)).start();
                return;
            case 22:
                mainActivity.showMessage(3, "\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0644\u0627\u06a9 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 23:
                mainActivity.showSessions(MainActivity.sessionsErrorState("\u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u0633\u062a \u0647\u0627\u06cc \u0641\u0639\u0627\u0644 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", false, true));
                return;
            case 24:
                mainActivity.showMessage(3, "\u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a \u0644\u0627\u06cc\u06a9 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 25:
                // Shows the same text as case 19.
                mainActivity.showLoadError("\u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0627\u0645\u0646\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 26:
                mainActivity.showMessage(3, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u06af\u0641\u062a\u06af\u0648 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 27:
                mainActivity.showLikedLists(MainActivity.likedListsErrorState("liked", "publish", false, true, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                return;
            case 28:
                // The second argument is empty, unlike ErrorMessageTask, which passes a detail
                // string here.
                mainActivity.showLoginRequired("\u0646\u0634\u0633\u062a \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", "");
                return;
            default:
                // Handles code 29 and any unlisted value, negatives included.
                mainActivity.showLoadError("\u062f\u0631\u06cc\u0627\u0641\u062a \u062c\u0632\u0626\u06cc\u0627\u062a \u0644\u06cc\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
        }
    }
}
