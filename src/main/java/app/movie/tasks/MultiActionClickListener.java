/*
 * One click listener class serves many unrelated buttons. The action code picks a branch, and
 * first, second and third are cast to whatever that branch expects, so a wrong combination fails
 * with ClassCastException only at click time. The branches cover login, picking an option in a
 * group, starting a download, opening details, confirming a bulk download, a guarded dialog
 * confirm, tab switching, code verification and a collapsible section. Work that is not done on
 * the click itself is handed to the activity's executor or the shared executor.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import app.api.PendingAction;
import app.task.ActionRunnable;
import app.transition.Cancelable;
import app.ui.UiHelper;
import app.config.Notice;
import app.config.NamedValue;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Arguments are stored unchecked. Their types are checked only by the casts in onClick.
     */
    public MultiActionClickListener(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    MainActivity activity = (MainActivity) this.first;
                    String phone = ((EditText) this.second).getText().toString().trim();
                    String password = ((EditText) this.third).getText().toString();
                    // Login goes ahead only with a non-empty phone and a password of at least 6
                    // characters. The password is not trimmed, so spaces count: "12345 " has
                    // length 6 and passes.
                    if (!phone.isEmpty() && password.length() >= 6) {
                        activity.showLoading("\u062f\u0631\u062d\u0627\u0644 \u0648\u0631\u0648\u062f ...",
                                "\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f.");
                        // The session store's generation is read at click time and handed to the
                        // background task along with the credentials.
                        String generation = activity.sessionStore.getGeneration();
                        activity.executor.execute(new BackgroundActionTask(0, phone, password, generation, activity));
                    } else {
                        activity.showToast(3,
                                "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062d\u062f\u0627\u0642\u0644 \u06f6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                        activity.showLoginForm("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062d\u062f\u0627\u0642\u0644 \u06f6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.",
                                phone);
                    }
                    return;
                }
            case 1:
                {
                    MainActivity activity = (MainActivity) this.first;
                    String key = ((NamedValue) this.third).name;
                    String[] selection = (String[]) this.second;
                    // The one-element array acts as a mutable holder, and element 0 is overwritten
                    // with the clicked option's name.
                    selection[0] = key;
                    ViewGroup parent = (ViewGroup) view.getParent();
                    // Highlighting is skipped when the clicked view has no parent.
                    if (parent != null) {
                        activity.highlightSelection(parent, selection[0]);
                    }
                    return;
                }
            case 2:
                {
                    MainActivity activity = (MainActivity) this.first;
                    ((Dialog) this.second).dismiss();
                    if (!activity.downloadsLocked && !activity.downloadsBusy) {
                        activity.showDownloadProgress();
                        ReceiptDraftStore item = (ReceiptDraftStore) this.third;
                        // PendingAction code 5 runs on the shared executor, and tab 3 is refreshed
                        // right away rather than when the action ends.
                        PendingAction pending = new PendingAction(5, item);
                        MainActivity.sharedExecutor.execute(pending);
                        activity.refreshTab(3);
                    }
                    return;
                }
            case 3:
                {
                    ((MainActivity) this.first).openDetails((String) this.second, (JSONObject) this.third);
                    return;
                }
            case 4:
                {
                    // Asks before adding all episodes of the chosen quality to the download queue
                    MainActivity activity = (MainActivity) this.first;
                    JSONObject item = (JSONObject) this.second;
                    if (item != null) {
                        JSONArray episodes = (JSONArray) this.third;
                        // A null item does nothing, and so does a list of one episode or fewer;
                        // the prompt appears only for more than one episode.
                        if (episodes.length() > 1) {
                            if (activity.canDownload() && !activity.isFeatureLocked("downloads")) {
                                Dialog dialog = activity.createConfirmDialog("\u0627\u0641\u0632\u0648\u062f\u0646 \u0647\u0645\u0647 \u0642\u0633\u0645\u062a \u0647\u0627",
                                        "\u0622\u06cc\u0627 \u062a\u0645\u0627\u0645 \u0642\u0633\u0645\u062a \u0647\u0627\u06cc \u0645\u0648\u062c\u0648\u062f \u0627\u0632 \u0627\u06cc\u0646 \u06a9\u06cc\u0641\u06cc\u062a \u0641\u0635\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0628\u0647 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0641\u0632\u0648\u062f\u0647 \u0634\u0648\u062f \u061f");
                                // The button area is looked up by a fixed id. If it is missing,
                                // the dialog is never shown.
                                ViewGroup container = (LinearLayout) dialog.findViewById(2131165233);
                                if (container != null) {
                                    ViewGroup row = UiHelper.createLayout(activity, 0, 1);
                                    Button confirm = activity.createPrimaryButton();
                                    confirm.setText("\u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u0631");
                                    // Confirm hands the dialog, item and episode list to
                                    // MainClickListener action 9. Cancel uses
                                    // DialogDismissListener2 code 25.
                                    confirm.setOnClickListener(new MainClickListener(activity, dialog, item, episodes, 9));
                                    row.addView(confirm, new LinearLayout.LayoutParams(0, activity.dp(42), 1.0F));
                                    Button cancel = activity.createSecondaryButton();
                                    cancel.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
                                    cancel.setOnClickListener(new DialogDismissListener2(dialog, 25));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, activity.dp(42),
                                            1.0F);
                                    // The right margin keeps a gap between the two equally
                                    // weighted buttons.
                                    params.rightMargin = activity.dp(8);
                                    row.addView(cancel, params);
                                    container.addView(row, MainActivity.marginParams(-1, -2, activity.dp(12)));
                                    activity.showDialog(dialog, activity.dp(48));
                                }
                            } else {
                                // When downloads are not allowed or the downloads feature is
                                // locked, the unavailable notice is shown instead of the dialog.
                                activity.showFeatureUnavailable(false);
                            }
                        }
                    }
                    return;
                }
            case 5:
                {
                    // The dialog closes and the runnable runs only when the supplier returns true;
                    // otherwise the dialog stays open and nothing runs.
                    if (((java.util.function.BooleanSupplier) this.first).getAsBoolean()) {
                        ((Dialog) this.second).dismiss();
                        ((Runnable) this.third).run();
                    }
                    return;
                }
            case 6:
                {
                    MainActivity activity = (MainActivity) this.first;
                    String tab = (String) this.second;
                    // Scroll state is handled only when leaving the main screen for a tab other
                    // than showcase.
                    if (!"showcase".equals(tab) && activity.isMainScreen()) {
                        // Remembers the scroll state before leaving the main screen
                        if (activity.activeTransition == null) {
                            activity.savedScrollY = activity.contentScroll.getScrollY();
                            activity.savedTab = activity.currentTab;
                        }
                        Cancelable transition = activity.activeTransition;
                        // A running transition is cancelled and cleared before the new tab is
                        // selected.
                        if (transition != null) {
                            transition.cancel();
                            activity.activeTransition = null;
                        }
                    }
                    activity.selectTab(tab);
                    ((View.OnClickListener) this.third).onClick(view);
                    return;
                }
            case 7:
                {
                    MainActivity activity = (MainActivity) this.first;
                    String code = ((EditText) this.second).getText().toString().trim();
                    boolean empty = code.isEmpty();
                    Notice state = (Notice) this.third;
                    // An empty code sends nothing: a toast is shown, and the verify form reopens
                    // with the same notice and message.
                    if (empty) {
                        activity.showToast(3,
                                "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                        activity.showVerifyForm(state,
                                "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                    } else {
                        activity.showLoading("\u062f\u0631\u062d\u0627\u0644 \u062a\u0627\u06cc\u06cc\u062f \u06a9\u062f ...",
                                "\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f.");
                        // ActionRunnable code 22 carries the code and notice on the activity's
                        // executor. The loading view is shown first.
                        activity.executor.execute(new ActionRunnable(activity, code, state, 22));
                    }
                    return;
                }
            default:
                {
                    // Toggles a collapsible section and its arrow
                    MainActivity activity = (MainActivity) this.first;
                    View section = (LinearLayout) this.second;
                    // Any visibility other than VISIBLE, meaning INVISIBLE or GONE, counts as
                    // collapsed, so the click expands the section.
                    boolean expand = section.getVisibility() != View.VISIBLE;
                    // uiVersion goes up by one on every toggle, whichever direction it goes.
                    activity.uiVersion += 1L;
                    section.setVisibility(expand ? View.VISIBLE : View.GONE);
                    // The arrow text switches between two fixed characters to match the new state.
                    String arrow = expand ? "\u2304" : "\u203a";
                    ((TextView) this.third).setText(arrow);
                    return;
                }
        }
    }
}
