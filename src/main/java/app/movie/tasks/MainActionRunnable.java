/*
 * Performs one of many UI actions on MainActivity, chosen by the integer code given at
 * construction. Because it touches views, Android requires it to run on the main thread. Most
 * codes show a fixed error message, force a logout, reload a list or adjust subtitle and layout
 * state. Every listed case returns, so only a code outside 0 to 28 reaches the code after the
 * switch, which reports a saved list and opens or reloads it.
 */
package app.movie.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class MainActionRunnable
implements Runnable {
    /**
     * Selects the branch of run; each value in 0 to 28 has its own behaviour, and any other value
     * falls through to the pending-list handling.
     */
    public final int action;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity mainActivity, int n) {
        this.action = n;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int n = this.action;
        MainActivity mainActivity = this.activity;
        switch (n) {
            case 28: {
                // Hides the overlay if it exists; if there is no overlay, the action does nothing.
                View view = mainActivity.overlayView;
                if (view == null) return;
                {
                    view.setVisibility(View.GONE);
                    return;
                }
            }
            case 27: {
                // Raises the subtitle size by one, clamped to 14–34; at 34 the sum of 35 is capped
                // back to 34. The size is saved even when there is no subtitle view to update.
                mainActivity.subtitleTextSize = Math.max(14.0f, Math.min(34.0f, mainActivity.subtitleTextSize + 1.0f));
                TextView textView = mainActivity.subtitleView;
                if (textView != null) {
                    textView.setTextSize(mainActivity.subtitleTextSize);
                }
                mainActivity.saveSubtitleSettings();
                return;
            }
            case 26: {
                // Each press shifts subtitle timing 500 ms earlier with no bound, and the label
                // and the subtitle sync are refreshed in that order.
                mainActivity.subtitleDelayMs -= 500L;
                mainActivity.updateSubtitleDelayLabel();
                mainActivity.syncSubtitles();
                return;
            }
            case 25: {
                // Shifts subtitle timing 500 ms later, unbounded, then refreshes the label and the
                // sync.
                mainActivity.subtitleDelayMs += 500L;
                mainActivity.updateSubtitleDelayLabel();
                mainActivity.syncSubtitles();
                return;
            }
            case 24: {
                mainActivity.toggleSubtitles();
                return;
            }
            case 23: {
                // Lowers the subtitle by 8 dp, clamped to 16–190 dp; from 20 the result of 12 is
                // raised to 16. The new margin is applied only when the view sits in FrameLayout
                // params, but it is saved either way.
                mainActivity.subtitleBottomMargin = Math.max(16, Math.min(190, mainActivity.subtitleBottomMargin - 8));
                View view = mainActivity.subtitleView;
                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                        params.bottomMargin = mainActivity.dp(mainActivity.subtitleBottomMargin);
                        mainActivity.subtitleView.setLayoutParams(params);
                    }
                }
                mainActivity.saveSubtitleSettings();
                return;
            }
            case 22: {
                // Lifts the subtitle by 8 dp, clamped to 16–190 dp; from 186 the result of 194 is
                // capped at 190.
                mainActivity.subtitleBottomMargin = Math.max(16, Math.min(190, mainActivity.subtitleBottomMargin + 8));
                View view = mainActivity.subtitleView;
                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                        params.bottomMargin = mainActivity.dp(mainActivity.subtitleBottomMargin);
                        mainActivity.subtitleView.setLayoutParams(params);
                    }
                }
                mainActivity.saveSubtitleSettings();
                return;
            }
            case 21: {
                // Shrinks the subtitle text by one, clamped to 14–34, then persists it.
                mainActivity.subtitleTextSize = Math.max(14.0f, Math.min(34.0f, mainActivity.subtitleTextSize - 1.0f));
                TextView textView = mainActivity.subtitleView;
                if (textView != null) {
                    textView.setTextSize(mainActivity.subtitleTextSize);
                }
                mainActivity.saveSubtitleSettings();
                return;
            }
            case 20: {
                // Scrolls to the bottom by moving to the child's bottom minus the viewport height,
                // floored at 0. A 2000 px child in an 800 px viewport scrolls to 1200, and content
                // shorter than the viewport scrolls to 0.
                View view = mainActivity.contentScroll.getChildAt(0);
                if (view == null) return;
                {
                    mainActivity.contentScroll.smoothScrollTo(0, Math.max(0, view.getBottom() - mainActivity.contentScroll.getHeight()));
                    return;
                }
            }
            case 19: {
                // Clears both the loading and the loaded flags before showing the error view and
                // the fixed message.
                mainActivity.categoriesLoading = false;
                mainActivity.categoriesLoaded = false;
                mainActivity.setCategoriesProgress(false);
                View view = mainActivity.categoriesErrorView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                TextView textView = mainActivity.categoriesErrorText;
                if (textView != null) {
                    textView.setText("\u062f\u0631\u06cc\u0627\u0641\u062a \u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                }
                mainActivity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 18: {
                // Shows the sessions screen in an error state built from a fixed message and the
                // flags false and true.
                mainActivity.showActiveSessions(MainActivity.sessionsState("\u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u0633\u062a \u0647\u0627\u06cc \u0641\u0639\u0627\u0644 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", false, true));
                return;
            }
            case 17: {
                mainActivity.showMessage(3, "\u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0628\u0644\u0627\u06a9 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 16: {
                // Acts only when the account is no longer active: it shows the fixed message at
                // level 3, then logs out with that same text.
                if (mainActivity.accountStatus.isActive()) return;
                {
                    String string = MainActivity.messageOrDefault("\u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a.", "\u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a.");
                    mainActivity.showMessage(3, string);
                    mainActivity.forceLogout(string, "");
                    return;
                }
            }
            case 15: {
                // Shows the support tickets screen in an error state built from a fixed message.
                mainActivity.showSupportTickets(MainActivity.ticketsState("\u062f\u0631\u06cc\u0627\u0641\u062a \u062a\u06cc\u06a9\u062a\u200c\u0647\u0627\u06cc \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", false, true));
                return;
            }
            case 14: {
                mainActivity.showMessage(3, "\u062b\u0628\u062a \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 13: {
                // Reloads the user's lists filtered by "rejected", passing true.
                mainActivity.loadMyLists("rejected", true);
                return;
            }
            case 12: {
                // Logs out with a fixed message and an empty second argument.
                mainActivity.forceLogout("\u0646\u0634\u0633\u062a \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", "");
                return;
            }
            case 11: {
                mainActivity.loadMyLists("pending", true);
                return;
            }
            case 10: {
                mainActivity.showMessage(3, "\u0627\u0631\u0633\u0627\u0644 \u06a9\u0627\u0645\u0646\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 9: {
                mainActivity.loadMyLists("publish", true);
                return;
            }
            case 8: {
                mainActivity.reloadProfile();
                return;
            }
            case 7: {
                mainActivity.showMessage(3, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u06af\u0641\u062a\u06af\u0648 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 6: {
                // Shows the liked lists screen in an error state for the "liked"/"publish" pair.
                mainActivity.showLikedLists(MainActivity.listsState("liked", "publish", false, true, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                return;
            }
            case 5: {
                // The drawer starts off-screen by the screen width minus 48 dp, capped at 326 dp,
                // or by the panel's own width if that is larger. At 1080 px width and density 3
                // this gives min(936, 978) = 936, so a 978 px panel starts at 978.
                int n2 = Math.min(mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dp(48), mainActivity.dp(326));
                n2 = Math.max(mainActivity.drawerPanel.getWidth(), n2);
                mainActivity.drawerPanel.setTranslationX((float)n2);
                // The scrim fades in over 180 ms while the panel slides to 0 over 220 ms.
                // UiUpdateTask code 12 runs only once the slide ends.
                mainActivity.drawerScrim.animate().alpha(1.0f).setDuration(180L).start();
                mainActivity.drawerPanel.animate().translationX(0.0f).setDuration(220L).withEndAction(new UiUpdateTask(mainActivity, 12)).start();
                return;
            }
            case 4: {
                mainActivity.showMessage(3, "\u062e\u0648\u0627\u0646\u062f\u0646 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 3: {
                // Same as code 16 but without the active-account check: it always shows the fixed
                // message and logs out.
                String string = MainActivity.messageOrDefault("\u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a.", "\u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0627\u0633\u062a.");
                mainActivity.showMessage(3, string);
                mainActivity.forceLogout(string, "");
                return;
            }
            case 2: {
                mainActivity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            }
            case 1: {
                mainActivity.showMessage(3, "\u0627\u0645\u06a9\u0627\u0646 \u0634\u0631\u0648\u0639 \u062f\u0627\u0646\u0644\u0648\u062f \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                return;
            }
            case 0: {
                // Code 0 refreshes the home screen.
                mainActivity.refreshHome();
                return;
            }
            default: 
        }
        // Reached only by codes with no case: it shows a level-2 message, then opens the saved
        // pending list if one is stored, and otherwise reloads the pending lists.
        mainActivity.showMessage(2, "\u0644\u06cc\u0633\u062a \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f \u0648 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u0628\u0631\u0631\u0633\u06cc \u0627\u0633\u062a.");
        JSONObject jSONObject = mainActivity.pendingListJson;
        if (jSONObject != null) {
            mainActivity.openListDetails(jSONObject);
            return;
        }
        mainActivity.loadMyLists("pending", true);
    }
}
