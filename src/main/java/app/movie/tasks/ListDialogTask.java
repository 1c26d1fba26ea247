/*
 * Runs one of two UI jobs chosen by mode. Mode 0 finishes loading search options: it clears
 * activity.searchOptionsLoading, stores the options in item, and redraws advanced search if that
 * screen is showing. Any other mode builds the add-to/remove-from-list dialog from listData. That
 * means a toast when adding is not allowed, an explanatory dialog with two buttons when there are
 * no lists, or a scrollable set of rows, each with an action button wired to MainClickListener.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.UiHelper;

public final class ListDialogTask implements Runnable {

    /**
     * Zero handles search options, and every other value builds the list dialog.
     */
    public final int mode;

    public final MainActivity activity;

    public final JSONObject item;

    /**
     * In mode 0 this is the options object, which may be null. Otherwise it is the list response
     * read for can_add_to_list and items.
     */
    public final JSONObject listData;

    public ListDialogTask(final MainActivity activity, final JSONObject item, final JSONObject listData, final int mode) {

        this.mode = mode;

        this.activity = activity;

        this.item = item;

        this.listData = listData;

    }

    @Override
    public final void run() {

        switch (this.mode) {

            default:

                // Serves as the default for the optBoolean lookups. Because it is false, it also
                // selects 0 for the actions layout flag and disables fill-viewport on the scroll
                // view.
                boolean required = false;

                // When list data is missing, or can_add_to_list is missing or false, only a toast
                // is shown and no dialog is built.
                if (listData == null || !listData.optBoolean("can_add_to_list", required)) {

                    activity.showToast(3, "\u0627\u0645\u06a9\u0627\u0646 \u0627\u0641\u0632\u0648\u062f\u0646 \u0622\u06cc\u062a\u0645 \u0628\u0647 \u0644\u06cc\u0633\u062a \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a.");

                    return;

                }

                JSONArray lists = listData.optJSONArray("items");
                // A missing items array is treated as empty, which leads to the no-lists dialog.
                lists = lists == null ? new JSONArray() : lists;

                final int mutedColor = MainActivity.mutedColor;

                int count = lists.length();

                LinearLayout dialogLayout;

                int fullWidth;

                if (count == 0) {

                    Dialog dialog = UiHelper.createDialog(activity, 1);

                    dialogLayout = activity.createDialogLayout("\u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 / \u062d\u0630\u0641 \u0627\u0632 \u0644\u06cc\u0633\u062a");

                    final TextView message = activity.createTextView("\u0647\u0646\u0648\u0632 \u0644\u06cc\u0633\u062a \u062a\u0627\u06cc\u06cc\u062f\u0634\u062f\u0647\u200c\u0627\u06cc \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0648\u062f\u0646 \u0627\u06cc\u0646 \u0622\u06cc\u062a\u0645 \u0646\u062f\u0627\u0631\u06cc\u062f. \u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631\u06cc\u062a \u0642\u0627\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0647\u0633\u062a\u0646\u062f.", 12, mutedColor, activity.regularTypeface);
                    message.setGravity(Gravity.RIGHT);
                    message.setLineSpacing(activity.dp(3), 1);
                    dialogLayout.addView(message, MainActivity.marginTopParams(-1, -2, activity.dp(10)));

                    ViewGroup actions = UiHelper.createLayout(activity, required ? 1 : 0, 1);

                    Button manage = activity.createPrimaryButton();
                    manage.setText("\u0631\u0641\u062a\u0646 \u0628\u0647 \u0644\u06cc\u0633\u062a\u200c\u0647\u0627");
                    // Both buttons receive the same dialog instance, with codes 8 and 20.
                    manage.setOnClickListener(new MainDialogClickListener(activity, dialog, 8));

                    Button cancel = activity.createSecondaryButton();
                    cancel.setText("بستن");
                    cancel.setOnClickListener(new DialogDismissListener2(dialog, 20));

                    actions.addView(manage, activity.weightedParams());
                    actions.addView(cancel, activity.weightedParams());

                    dialogLayout.addView(actions, MainActivity.marginTopParams(-1, activity.dp(44), activity.dp(14)));

                    UiHelper.showDialog(dialog, dialogLayout, activity, 42, dialog);

                    return;

                } else {

                    Dialog dialog = UiHelper.createDialog(activity, 1);
                    dialogLayout = activity.createDialogLayout("\u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 / \u062d\u0630\u0641 \u0627\u0632 \u0644\u06cc\u0633\u062a");

                    final TextView message = activity.createTextView("\u0641\u0642\u0637 \u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc \u062a\u0627\u06cc\u06cc\u062f\u0634\u062f\u0647 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f. \u0647\u0645\u0647 \u062c\u0627\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0627 \u0644\u0645\u0633 \u0637\u0648\u0644\u0627\u0646\u06cc \u067e\u0648\u0633\u062a\u0631 \u0641\u06cc\u0644\u0645\u200c\u0647\u0627 \u0648 \u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0622\u0646\u200c\u0647\u0627 \u0631\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc \u062e\u0648\u062f \u0627\u0636\u0627\u0641\u0647 \u06a9\u0646\u06cc\u062f \u06cc\u0627 \u0627\u0632 \u0644\u06cc\u0633\u062a\u200c\u0647\u0627\u06cc\u062a\u0627\u0646 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f.", 11, mutedColor, activity.regularTypeface);
                    message.setGravity(Gravity.RIGHT);
                    message.setLineSpacing(activity.dp(3), 1);
                    dialogLayout.addView(message, MainActivity.marginTopParams(-1, -2, activity.dp(8)));

                    ViewGroup rows = UiHelper.createLayout(activity, 1, 1);

                    for (int i = 0; i < lists.length(); i++) {

                        JSONObject list = lists.optJSONObject(i);

                        // Entries that are not JSON objects get no row, but lists.length() still
                        // counts them when sizing the scroll area.
                        if (list != null) {

                            LinearLayout listRow = UiHelper.createAlignedLayout(activity, 0, 16, 1);

                            listRow.setPadding(activity.dp(8), activity.dp(5), activity.dp(8), activity.dp(5));

                            listRow.setBackground(MainActivity.roundedDrawable(Color.rgb(11, 18, 32), activity.dp(7), MainActivity.strokeColor, activity.dp(1)));

                            ViewGroup textBox = UiHelper.createAlignedLayout(activity, 1, 21, 1);

                            // An empty or missing title falls back to a fixed label. The title is
                            // kept to one line and cut with an ellipsis at the end.
                            final TextView listTitle = activity.createTextView(MainActivity.fallbackIfEmpty(list.optString("title", ""), "\u0644\u06cc\u0633\u062a \u0628\u062f\u0648\u0646 \u0639\u0646\u0648\u0627\u0646"), 12, MainActivity.titleColor, activity.boldTypeface);
                            listTitle.setGravity(Gravity.RIGHT);
                            listTitle.setSingleLine(true);
                            listTitle.setEllipsize(TextUtils.TruncateAt.END);

                            textBox.addView(listTitle, new LinearLayout.LayoutParams(-1, -2));

                            final TextView listCount = activity.createTextView(list.optInt("items_count", 0) + " \u0622\u06cc\u062a\u0645", 10, mutedColor, activity.regularTypeface);
                            listCount.setGravity(Gravity.RIGHT);
                            textBox.addView(listCount, MainActivity.marginTopParams(-1, -2, activity.dp(2)));

                            listRow.addView(textBox, new LinearLayout.LayoutParams(0, -1, 1));

                            // in_list chooses the button style: members get red text with a dark
                            // red border and one label, and non-members get the accent color and
                            // the other label.
                            boolean inList = list.optBoolean("in_list", required);

                            String actionText = inList ? "\u062d\u0630\u0641" : "افزودن";

                            int accentColor = MainActivity.accentColor;

                            int textColor = inList ? Color.rgb(248, 113, 113) : accentColor;

                            final TextView action = activity.createTextView(actionText, 11, textColor, activity.boldTypeface);
                            action.setGravity(Gravity.CENTER);
                            action.setSingleLine(true);

                            int fillColor = Color.rgb(20, 24, 31);

                            int borderColor = inList ? Color.rgb(127, 29, 29) : accentColor;

                            action.setBackground(MainActivity.roundedDrawable(fillColor, activity.dp(7), borderColor, activity.dp(1)));

                            LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(activity.dp(72), activity.dp(31));

                            actionParams.rightMargin = activity.dp(8);
                            listRow.addView(action, actionParams);

                            // Each button's listener gets that list, the item, and the button view
                            // itself, with code 8. The dialog is not passed.
                            action.setOnClickListener(new MainClickListener(activity, list, this.item, action, 8));

                            // The first row has no top margin and later rows have 5dp, so each row
                            // takes 46dp plus 5dp, which matches the 51dp itemHeight.
                            int topMargin = i == 0 ? activity.dp(0) : activity.dp(5);

                            rows.addView(listRow, MainActivity.marginTopParams(-1, activity.dp(46), topMargin));

                        }

                    }

                    ScrollView scrollView = new ScrollView(activity);
                    scrollView.setFillViewport(required);

                    scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

                    scrollView.addView(rows, new FrameLayout.LayoutParams(-1, -2));

                    int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

                    int itemHeight = activity.dp(51);

                    // maxHeight is the screen height minus 245dp, capped at 390dp and never below
                    // 132dp. A screen 700dp tall gives min(390, 455) = 390dp, and one 320dp tall
                    // gives max(132, 75) = 132dp.
                    int maxHeight = Math.max(activity.dp(132), Math.min(activity.dp(390), screenHeight - activity.dp(245)));

                    int minHeight = activity.dp(80);

                    fullWidth = -1;

                    // The scroll area follows its rows, with a floor of 80dp and a ceiling of
                    // maxHeight. One list needs 51dp and is raised to 80dp, 3 lists give 153dp,
                    // and 10 lists want 510dp, so they are capped and scroll.
                    dialogLayout.addView(scrollView, MainActivity.marginTopParams(fullWidth, Math.min(maxHeight, Math.max(minHeight, lists.length() * itemHeight)), activity.dp(9)));

                    Button cancel = activity.createSecondaryButton();
                    cancel.setText("بستن");
                    cancel.setOnClickListener(new DialogDismissListener2(dialog, 21));

                    dialogLayout.addView(cancel, MainActivity.marginTopParams(fullWidth, activity.dp(42), activity.dp(14)));

                    UiHelper.showDialog(dialog, dialogLayout, activity, 34, dialog);

                    return;

                }

            case 0:

                // The loading flag is cleared first, so it is reset even when the advanced search
                // screen is no longer showing.
                activity.searchOptionsLoading = false;

                String screen;

                try {
                    // A null result is stored as an empty object. The catch still reads
                    // currentScreen, so the render check runs even if put throws.
                    item.put("options", listData == null ? new JSONObject() : listData);
                    screen = activity.currentScreen;
                } catch (Exception e) {
                    screen = activity.currentScreen;
                }

                // item is updated either way, but the view is redrawn only while advanced_search
                // is the current screen.
                if ("advanced_search".equals(screen)) {

                    activity.renderAdvancedSearch(item);

                }
                break;

        }

    }

}
