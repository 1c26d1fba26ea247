/*
 * Routes clicks from three dialogs by mode: saving a renamed list (0), acting on an action button
 * (1), and saving three checkbox settings (2). Each constructor puts its arguments into generic
 * Object fields, and onClick casts them back for its mode, so which field holds which argument
 * depends on the constructor. Modes 0 and 2 hand their work to backgroundExecutor, and mode 1 can
 * also log a click on trackingExecutor.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final Object view;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Dialog dialog;


    /**
     * Mode 1 layout: view holds the action type, arg1 the JSONObject, and arg2 and arg3 the two
     * strings forwarded to ActionTask.
     */
    public DialogClickListener(MainActivity activity, String arg1, String arg2, String arg3, JSONObject object, Dialog dialog) {
        this.mode = 1;
        this.activity = activity;
        this.view = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg1 = object;
        this.dialog = dialog;
    }

    /**
     * Mode 0 layout: view is the title field, arg1 the list JSONObject, and arg2 and arg3
     * one-element String arrays.
     */
    public DialogClickListener(MainActivity activity, EditText title, Dialog dialog, JSONObject arg1, String[] arg2, String[] arg3) {
        this.mode = 0;
        this.activity = activity;
        this.view = title;
        this.dialog = dialog;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Mode 2 layout: view is the save button, and arg1, arg2 and arg3 are the checkboxes read as
     * caching, subtitles and safe mode.
     */
    public DialogClickListener(MainActivity activity, Dialog dialog, TextView textView, CheckBox arg1, CheckBox arg2, CheckBox arg3) {
        this.mode = 2;
        this.activity = activity;
        this.dialog = dialog;
        this.view = textView;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Object clickedView = this.view;
        // The local names are swapped against the fields: local arg1 is this.arg3 and local arg3
        // is this.arg1. All casts below follow the locals.
        Object arg1 = this.arg3;
        Object arg2 = this.arg2;
        Object arg3 = this.arg1;
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                String title = ((EditText) clickedView).getText().toString().trim();
                // Titles shorter than 2 characters after trimming keep the dialog open; " a "
                // trims to "a" and is rejected.
                if (title.length() < 2) {
                    activity.showMessage(3, "عنوان لیست را وارد کنید.");
                    return;
                }
                dialog.dismiss();
                // The value named quality is the list id. A missing id defaults to 0 and is
                // rejected, but the dialog has already been dismissed by then.
                int quality = ((JSONObject) arg3).optInt("id", 0);
                String audio = ((String[]) arg2)[0];
                String q = ((String[]) arg1)[0];
                if (quality < 1) {
                    activity.showMessage(3, "لیست معتبر نیست.");
                    return;
                } else {
                    activity.showMessage(1, "درحال ذخیره تغییرات لیست ...");
                    // Runs ListLoadTask in its mode 2 with the id, the title and the two array
                    // values.
                    activity.backgroundExecutor.execute(new ListLoadTask(activity, quality, title, audio, q, 2));
                    return;
                }
            }
            case 1: {
                MainActivity activity = this.activity;
                String actionType = (String) clickedView;
                // Every action except none is logged as a click, including unknown types that then
                // do nothing else.
                if (!"none".equals(actionType)) {
                    activity.trackingExecutor.execute(new ActionTask(activity, activity.trackingSlot, activity.trackingClient, (String) arg2, (String) arg1, "click"));
                }
                // An unknown action type leaves -1, so no branch below runs, yet the dialog still
                // closes.
                byte target = -1;
                switch (actionType) {
                    case "vip":
                        target = 0;
                        break;
                    case "web":
                        target = 1;
                        break;
                    case "post":
                        target = 2;
                        break;
                }

                JSONObject policy = (JSONObject) arg3;
                switch (target) {
                    case 0:
                        activity.pendingScreen = "vip_packages";
                        activity.openPendingScreen(true);
                        break;
                    case 1:
                        // The link result is kept on the activity as well as tested here.
                        activity.lastLinkOpened = activity.openLink(policy.optString("url"));
                        if (!activity.lastLinkOpened) {
                            activity.showMessage(1, "امکان باز کردن لینک وجود ندارد.");
                        }
                        break;
                    case 2:
                        // A missing post_id becomes 0 and is still passed to PostDetailLoader.
                        int id = policy.optInt("post_id");
                        activity.runRequest("دریافت جزئیات پست ناموفق بود.", new PostDetailLoader(id, 0, activity));
                        break;
                }
                dialog.dismiss();
                return;
            }
            default: {
                MainActivity activity = this.activity;
                boolean cachingEnabled = ((CheckBox) arg3).isChecked();
                boolean subtitlesEnabled = ((CheckBox) arg2).isChecked();
                boolean safeMode = ((CheckBox) arg1).isChecked();
                TextView saveButton = (TextView) clickedView;
                // The button is disabled and dimmed to 0.55 before the save is queued. It is
                // handed to ProfileSaveTask together with the dialog.
                saveButton.setEnabled(false);
                saveButton.setAlpha(0.55f);
                activity.backgroundExecutor.execute(new ProfileSaveTask(activity, cachingEnabled, subtitlesEnabled, safeMode, dialog, saveButton));
            }
        }
    }
}
