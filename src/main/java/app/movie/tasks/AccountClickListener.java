/*
 * Handles clicks on an account settings screen in two roles. Toggle listeners write the chosen
 * value into slot 0 of shared one-element String arrays and ask MainActivity to redraw the
 * toggles. The save listener validates the username and password fields and starts a background
 * profile update. The arrays are held by reference, so listeners built over the same arrays see
 * each other's choices, and the save handler reads whatever they hold at click time. The mode
 * picks the branch; the account constructor always sets mode 6, which falls into the default save
 * branch.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class AccountClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch. 0 and 3 choose public or private, 1 and 4 write open, 2 and 5
     * write close, and any other value runs the save path.
     */
    public final int mode;

    public final MainActivity activity;

    /**
     * One-element holder whose slot 0 this listener writes. In the save branch it is read as
     * selectedGender.
     */
    public final String[] states;

    /**
     * Holds the account JSONObject in save mode, or a TextView in toggle modes. Each branch casts
     * it to the type its mode expects, so a constructor paired with the wrong mode fails with
     * ClassCastException.
     */
    public final Object target;

    public final TextView primaryView;

    public final TextView secondView;

    public final TextView thirdView;

    public final View layoutView;

    /**
     * Second one-element holder. Toggle branches read or overwrite it; the save branch reads it as
     * selectedAvatarName.
     */
    public final String[] otherStates;

    /**
     * Save-button constructor. The EditText inputs go into the TextView and View fields, and the
     * default branch casts them back to EditText.
     */
    public AccountClickListener(MainActivity mainActivity, JSONObject account, EditText usernameInput, String[] selectedStates, String[] selectedOtherStates, EditText currentPasswordInput, EditText newPasswordInput, EditText confirmPasswordInput) {
        this.mode = 6;
        this.activity = mainActivity;
        this.target = account;
        this.primaryView = usernameInput;
        this.states = selectedStates;
        this.otherStates = selectedOtherStates;
        this.secondView = currentPasswordInput;
        this.thirdView = newPasswordInput;
        this.layoutView = confirmPasswordInput;
    }

    /**
     * Toggle constructor that takes selectedOtherStates after the container.
     */
    public AccountClickListener(MainActivity mainActivity, String[] selectedStates, TextView targetView, TextView firstView, TextView secondTextView, TextView thirdTextView, LinearLayout container, String[] selectedOtherStates, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.states = selectedStates;
        this.target = targetView;
        this.primaryView = firstView;
        this.secondView = secondTextView;
        this.thirdView = thirdTextView;
        this.layoutView = container;
        this.otherStates = selectedOtherStates;
    }

    /**
     * Same assignments as the other toggle constructor; only the parameter order differs.
     */
    public AccountClickListener(MainActivity mainActivity, String[] selectedStates, TextView targetView, String[] selectedOtherStates, TextView firstView, TextView secondTextView, TextView thirdTextView, LinearLayout container, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.states = selectedStates;
        this.target = targetView;
        this.otherStates = selectedOtherStates;
        this.primaryView = firstView;
        this.secondView = secondTextView;
        this.thirdView = thirdTextView;
        this.layoutView = container;
    }

    @Override
    public final void onClick(View view) {
        // Starts as public. Modes 0 and 3 switch it to private when the click came from any view
        // other than target.
        String visibility = "public";
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                TextView publicView = (TextView) this.target;
                // The comparison is by identity, so only the exact target view counts as public.
                // Clicking any other view stores "private".
                if (view != publicView) {
                    visibility = "private";
                }
                String[] selected = this.states;
                selected[0] = visibility;
                // Choosing private also forces the other holder to close before the redraw. After
                // this branch, private is always paired with close.
                if ("private".equals(visibility)) {
                    this.otherStates[0] = "close";
                }
                // primaryView is passed before the public view here, while the open/close branches
                // pass target first.
                mainActivity.updateAccessToggles(this.primaryView, publicView, this.secondView, this.thirdView, (LinearLayout) this.layoutView, selected[0], this.otherStates[0]);
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // Writes open into this listener's holder. The visibility held in otherStates[0]
                // is passed through unchanged, next to the literal open.
                this.states[0] = "open";
                mainActivity.updateAccessToggles((TextView) this.target, this.primaryView, this.secondView, this.thirdView, (LinearLayout) this.layoutView, this.otherStates[0], "open");
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                this.states[0] = "close";
                mainActivity.updateAccessToggles((TextView) this.target, this.primaryView, this.secondView, this.thirdView, (LinearLayout) this.layoutView, this.otherStates[0], "close");
                return;
            }
            // Same behaviour as mode 0.
            case 3: {
                MainActivity mainActivity = this.activity;
                TextView publicView = (TextView) this.target;
                if (view != publicView) {
                    visibility = "private";
                }
                String[] selected = this.states;
                selected[0] = visibility;
                if ("private".equals(visibility)) {
                    this.otherStates[0] = "close";
                }
                mainActivity.updateAccessToggles(this.primaryView, publicView, this.secondView, this.thirdView, (LinearLayout) this.layoutView, selected[0], this.otherStates[0]);
                return;
            }
            // Same behaviour as mode 1.
            case 4: {
                MainActivity mainActivity = this.activity;
                this.states[0] = "open";
                mainActivity.updateAccessToggles((TextView) this.target, this.primaryView, this.secondView, this.thirdView, (LinearLayout) this.layoutView, this.otherStates[0], "open");
                return;
            }
            // Same behaviour as mode 2.
            case 5: {
                MainActivity mainActivity = this.activity;
                this.states[0] = "close";
                mainActivity.updateAccessToggles((TextView) this.target, this.primaryView, this.secondView, this.thirdView, (LinearLayout) this.layoutView, this.otherStates[0], "close");
                return;
            }
            default: {
                MainActivity activity = this.activity;
                JSONObject object = (JSONObject) this.target;
                EditText primary = (EditText) this.primaryView;
                String[] states = this.states;
                String[] otherStates = this.otherStates;
                EditText second = (EditText) this.secondView;
                EditText third = (EditText) this.thirdView;
                EditText layout = (EditText) this.layoutView;
                // An account without a username key compares against the empty string, so any
                // non-empty input counts as a change.
                String savedUsername = object.optString("username", "");
                String currentInput = primary.getText().toString();
                String selectedGender = states[0];
                String selectedAvatarName = otherStates[0];
                String currentPassword = second.getText().toString();
                String newPassword = third.getText().toString();
                String confirm = layout.getText().toString();
                String trimmedInput;
                if (currentInput == null) {
                    trimmedInput = "";
                } else {
                    trimmedInput = currentInput.trim();
                }
                // normalizedInput exists only for the comparison. The trimmed input, not the
                // normalized one, is what gets validated and sent.
                String normalizedInput;
                if (trimmedInput == null) {
                    normalizedInput = "";
                } else {
                    normalizedInput = trimmedInput.trim().toLowerCase(Locale.US);
                }
                // Strips every leading @. For example, saved "Alice" and input " @@alice " both
                // become "alice", so usernameChanged is false and the pattern check is skipped.
                while (normalizedInput.startsWith("@")) {
                    normalizedInput = normalizedInput.substring(1);
                }
                String normalizedUsername;
                if (savedUsername == null) {
                    normalizedUsername = "";
                } else {
                    normalizedUsername = savedUsername.trim().toLowerCase(Locale.US);
                }
                while (normalizedUsername.startsWith("@")) {
                    normalizedUsername = normalizedUsername.substring(1);
                }
                boolean usernameChanged = !normalizedInput.equals(normalizedUsername);
                // Only a changed username is checked, and the check runs on the trimmed text. For
                // example, saved "bob" and input "@alice": the normalized values differ, and
                // "@alice" fails because @ is not an allowed character.
                if (usernameChanged && !trimmedInput.matches("^[a-zA-Z0-9_]{4,32}$")) {
                    activity.showMessage(3, "یوزرنیم باید ۴ تا ۳۲ کاراکتر انگلیسی، عدد یا underscore باشد.");
                    return;
                }
                // A password change is requested as soon as any of the three fields is filled in.
                boolean passwordChange;
                if (!MainActivity.isBlank(currentPassword) || !MainActivity.isBlank(newPassword) || !MainActivity.isBlank(confirm)) {
                    passwordChange = true;
                } else {
                    passwordChange = false;
                }
                // Passes when no password field is filled, or when the current password is not
                // blank, the new one has at least 6 characters and it equals the confirmation. A
                // new password of "abc12" fails on length.
                if (!passwordChange || (!MainActivity.isBlank(currentPassword) && newPassword != null && newPassword.length() >= 6 && newPassword.equals(confirm))) {
                    TimedEntry entry = activity.activeEntry;
                    // A save starts only when no earlier entry is still running. Otherwise the
                    // click does nothing and shows no message.
                    if (entry == null || !activity.isEntryRunning(entry)) {
                        app.account.AccountInfo accountInfo = activity.accountStore.currentAccount();
                        // A userId of zero or less means the account is not loaded yet, so nothing
                        // is created or queued.
                        if (accountInfo.userId <= 0) {
                            activity.showMessage(3, "اطلاعات حساب هنوز آماده نیست. لطفاً کمی بعد دوباره تلاش کنید.");
                            return;
                        }
                        TimedEntry task = new TimedEntry(activity.sessionContext, accountInfo, activity.sessionConfig, activity.sessionHandler);
                        // The entry is stored before the task is queued, so a second click during
                        // the save is stopped by the running check above.
                        activity.activeEntry = task;
                        activity.showMessage(1, "درحال ذخیره تغییرات ...");
                        // Receives the trimmed username, both change flags and all three raw
                        // password strings. The gender and avatar values come from the shared
                        // holders.
                        ProfileUpdateTask updateTask = new ProfileUpdateTask(activity, task, selectedGender, selectedAvatarName, usernameChanged, trimmedInput, passwordChange, currentPassword, newPassword, confirm);
                        try {
                            MainActivity.saveExecutor.execute(updateTask);
                        } catch (RejectedExecutionException unused) {
                            // A rejected task never runs, so the entry is closed here through
                            // finishEntry with a message.
                            activity.finishEntry(task, null, "ذخیرهٔ دیگری در حال انجام است. لطفاً دوباره تلاش کنید.");
                        }
                    }
                } else {
                    // Shown when a password field is filled but the current password is blank, the
                    // new one is too short, or the confirmation differs.
                    activity.showMessage(3, "برای تغییر رمز، رمز فعلی را وارد کنید و مطمئن شوید رمز جدید حداقل ۶ کاراکتر است و با تکرار آن یکسان است.");
                }
                return;
            }
        }
    }
}
