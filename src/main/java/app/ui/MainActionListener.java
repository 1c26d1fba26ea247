/*
 * Routes clicks from the main screen's buttons through one listener whose integer action id, fixed
 * at construction, picks a branch in onClick. Many branches build and show a dialog on the
 * activity, such as confirmations, sort and date/time pickers, downloader settings, a guide, a
 * ticket form and a message-policy chooser. Others change the activity's download selection fields
 * (downloadedIds, selectedIds, deleteInProgress, filtered) and then pass a freshly built download
 * state to showDownloads so the list is redrawn. Dialog buttons are wired to separate listener and
 * task classes that share single-element arrays, so a value stepped or toggled inside a dialog is
 * the same value its confirm button later receives. The settings dialog creates two more instances
 * of this class, with ids 26 and 27, and any id outside 0 to 28 opens the time picker.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;

import net.dorrorel.movie.AlmasFileProvider;
import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds nothing but the activity and the action id, so one class serves many buttons; all state a
 * branch changes lives on MainActivity or in the arrays handed to the dialog listeners it creates.
 */
public final class MainActionListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: ids 0 to 28 each have their own branch, and every other
     * value, including negatives, falls through to the time picker at the end.
     */
    public final int actionId;
    /**
     * The activity whose views, preferences, executor and selection fields every branch reads or
     * writes.
     */
    public final MainActivity activity;

    public MainActionListener(MainActivity activity, int i) {
        this.actionId = i;
        this.activity = activity;
    }

    /**
     * Builds a year/month/day stepper dialog; the three int[1] holders are shared by reference
     * between the stepper tasks, the redraw task and the accept listener, so a step made by any
     * button is seen by all of them.
     */
    private final void showDatePicker(View view) {
        final int[] datePickerValues = {0};
        final int[] monthHolder = {0};
        final int[] yearHolder = {0};
        final MainActivity main = this.activity;
        // Called before pageIndex2, retryCount3 and day are copied into the holders below, so any
        // values it sets are in place when the picker is seeded.
        main.initPersianDate();
        final Dialog dlg = new Dialog(main);
        // requestWindowFeature has to run before setContentView on a Dialog; calling it after the
        // content is set throws, so this order must be kept.
        dlg.requestWindowFeature(1);

        LinearLayout root = main.buildSectionCard("\u0627\u0646\u062a\u062e\u0627\u0628 \u062a\u0627\u0631\u06cc\u062e \u062a\u0631\u0627\u06a9\u0646\u0634");

        LinearLayout pickerRow = UiHelper.createLayout(main, 0, 1);
        yearHolder[0] = main.pageIndex2;
        monthHolder[0] = main.retryCount3;
        // The starting day is clamped to the length of the seeded month; for example, a stored day
        // of 31 with a month for which daysInMonth returns 30 starts the picker at 30, while a
        // stored day of 12 stays 12.
        datePickerValues[0] = Math.min(main.day, MainActivity.daysInMonth(yearHolder[0], monthHolder[0]));

        final TextView[] yearLabel = new TextView[1];
        final TextView[] monthLabel = new TextView[1];
        final TextView[] dayLabel = new TextView[1];
        // The array wraps the single CounterUpdateTask that every stepper shares; it is created
        // before the labels exist, so it receives the empty TextView[1] slots rather than the
        // labels themselves, and createStepperRow gets the same slots.
        final Runnable[] updateDateDisplay = {new CounterUpdateTask(main, datePickerValues, yearHolder, monthHolder, yearLabel, monthLabel, dayLabel)};

        // The two ScrollTasks receive pageIndex2 - 2 and pageIndex2 + 1 as their fixed values,
        // computed once here; a seed of 100 gives 98 and 101, and later steps do not move these
        // two numbers.
        LinearLayout yearCol = main.createStepperRow("\u0633\u0627\u0644", String.valueOf(yearHolder[0]),
                new ScrollTask(yearHolder, main.pageIndex2 - 2, updateDateDisplay, 0),
                new ScrollTask(yearHolder, main.pageIndex2 + 1, updateDateDisplay, 1), yearLabel);
        pickerRow.addView(yearCol, main.createWeightedParams(1.25f));

        LinearLayout monthCol = main.createStepperRow("\u0645\u0627\u0647", String.valueOf(monthHolder[0]),
                new CycleStepTask(monthHolder, updateDateDisplay, 0),
                new CycleStepTask(monthHolder, updateDateDisplay, 1), monthLabel);
        pickerRow.addView(monthCol, main.createWeightedParams(1f));

        // Unlike the year and month columns, the day column's two buttons use different task
        // classes: the decrement task gets only the day holder, while the increment task also
        // receives the year and month holders.
        LinearLayout dayCol = main.createStepperRow("\u0631\u0648\u0632", String.valueOf(datePickerValues[0]),
                new CycleStepTask(datePickerValues, updateDateDisplay, 2),
                new BackgroundTask2(main, datePickerValues, yearHolder, monthHolder, updateDateDisplay, 1), dayLabel);
        pickerRow.addView(dayCol, main.createWeightedParams(1f));

        root.addView(pickerRow, MainActivity.buildLayoutParams(-1, -2, main.dp(12)));

        Button acceptBtn = main.createAccentButton();
        acceptBtn.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u062a\u0627\u0631\u06cc\u062e");
        // The accept listener gets all three holders and the dialog, so it sees whatever the
        // steppers have left in them at the moment it is clicked.
        acceptBtn.setOnClickListener(new DialogActionListener3(main, yearHolder, monthHolder, datePickerValues, dlg, 3));
        root.addView(acceptBtn, MainActivity.buildLayoutParams(-1, main.dp(42), main.dp(14)));

        dlg.setContentView(root);
        main.showDialogSized(dlg, main.dp(24));
    }

    @Override
    public final void onClick(View view) {
        // Runs as a click callback on the UI thread; the only work handed to main.executor is the
        // link refresh in branch 8, and branch 21 defers its last step with a post on the drawer
        // panel.
        final MainActivity main = this.activity;
        int id = this.actionId;

        if (id == 0) {
            // Sort picker without a default option
            String[] items = {"\u0622\u062e\u0631\u06cc\u0646 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u062f\u0631 Acme Films", "\u0646\u0645\u0631\u0647 IMDb"};
            // Two choices paired with SortOrderListener mode 1; branch 18 shows the same two
            // choices behind an extra first entry and uses mode 0, so the two modes see lists of
            // different length.
            main.showChoiceDialog("\u0645\u0631\u062a\u0628\u200c\u0633\u0627\u0632\u06cc", items, false, new SortOrderListener(main, 1));
        } else if (id == 1) {
            // Passes false to loadActiveSubscriptions; branch 16 passes false to refreshContent
            // the same way.
            main.loadActiveSubscriptions(false);
        } else if (id == 2) {
            // Confirm deletion of the selected downloaded files
            if (main.downloadedIds.isEmpty()) {
                // With nothing selected there is nothing to confirm, so the selection is reset and
                // the "files" state is shown directly instead of opening a dialog.
                main.resetDownloadState();
                main.showDownloads(main.buildDownloadState("files"));
            } else {
                // Default confirmation text; the loop below swaps in a longer text as soon as any
                // selected path is an existing directory.
                String msg = "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f";
                Iterator<String> it = main.downloadedIds.iterator();
                // Stops at the first directory found; null entries and paths that are plain files
                // or no longer exist fail isDirectory and leave the default text in place.
                while (true) {
                    if (!it.hasNext()) break;
                    String next = it.next();
                    if (next != null && new File(next).isDirectory()) {
                        msg = "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f \u0627\u06af\u0631 \u067e\u0648\u0634\u0647 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0628\u0627\u0634\u062f\u060c \u062e\u0648\u062f \u067e\u0648\u0634\u0647 \u0648 \u062a\u0645\u0627\u0645 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u062f\u0627\u062e\u0644 \u0622\u0646 \u062d\u0630\u0641 \u0645\u06cc\u200c\u0634\u0648\u062f.";
                        break;
                    }
                }
                Dialog dlg = main.createInfoDialog("\u062d\u0630\u0641 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627", msg);
                // The buttons go into the view with id 9001 inside the dialog built by
                // createInfoDialog; if that view is missing, the branch returns and the dialog is
                // never shown.
                LinearLayout card = dlg.findViewById(9001);
                if (card == null) return;
                LinearLayout row = UiHelper.createLayout(main, 0, 1);
                Button deleteMode = main.createOutlineButton();
                deleteMode.setText("\u062d\u0630\u0641 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627");
                // The delete button uses the red text colour rgb(248, 113, 113), the same colour
                // given to the other destructive buttons in this class.
                deleteMode.setTextColor(Color.rgb(248, 113, 113));
                deleteMode.setOnClickListener(new DialogActionListener(main, dlg, 2));
                // Both buttons have zero width and weight 1, so they split the row's width
                // equally; the rightMargin on the cancel button is the only gap between them.
                row.addView(deleteMode, new LinearLayout.LayoutParams(0, main.dp(42), 1f));
                Button cancel = main.createOutlineButton();
                cancel.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
                cancel.setOnClickListener(new DialogDismissListener(dlg, 3));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, main.dp(42), 1f);
                lp.rightMargin = main.dp(8);
                row.addView(cancel, lp);
                card.addView(row, MainActivity.buildLayoutParams(-1, -2, main.dp(12)));
                main.showDialogSized(dlg, main.dp(48));
            }
        } else if (id == 3) {
            // Select every media file and folder in the download directory
            File[] folders = main.listMediaFolders(MainActivity.downloadDirectory(), main.resolveDownloadDir());
            // If the listing fails and returns null, the branch returns with the selection, the
            // filtered flag and the screen left unchanged.
            if (folders == null) return;
            for (File f : folders) {
                // Null entries are skipped; plain files are kept when their name passes
                // isMediaFile, and anything that is not a plain file, such as a folder, is kept
                // when isMediaFolder accepts it.
                if (f == null ? false : f.isFile() ? MainActivity.isMediaFile(f.getName()) : MainActivity.isMediaFolder(f)) {
                    String canon = MainActivity.canonicalPathOf(f);
                    // Only non-empty canonical paths are stored, so an entry whose canonical path
                    // cannot be resolved to text is left out of the selection.
                    if (!canon.isEmpty()) {
                        main.downloadedIds.add(canon);
                    }
                }
            }
            // downloadedIds is not cleared first, so paths selected before this click stay
            // selected; filtered becomes true whenever the set ends up with at least one path, old
            // or new.
            main.filtered = !main.downloadedIds.isEmpty();
            main.showDownloads(main.buildDownloadState("files"));
        } else if (id == 4) {
            // Reset the download state and redraw the current tab
            main.resetDownloadState();
            // Unlike branch 2, which always redraws the "files" state, this redraws whichever tab
            // statusFilter currently names.
            main.showDownloads(main.buildDownloadState(main.statusFilter));
        } else if (id == 5) {
            // Delete the selected queue items
            if (main.isQueueMode()) {
                // While the queue is in queue mode, deletion is refused: selection mode is left,
                // the selection is cleared, the list is redrawn and a message at level 3 explains
                // what to do first.
                main.deleteInProgress = false;
                main.selectedIds.clear();
                main.showDownloads(main.buildDownloadState(main.statusFilter));
                main.showMessage(3, "\u0627\u0628\u062a\u062f\u0627 \u0635\u0641 \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u06a9\u0646\u06cc\u062f.");
            } else if ("unfinished".equals(main.statusFilter)) {
                if (main.isQueueMode()) {
                    main.deleteInProgress = false;
                    main.selectedIds.clear();
                    main.showDownloads(main.buildDownloadState(main.statusFilter));
                    main.showMessage(3, "\u0627\u0628\u062a\u062f\u0627 \u0635\u0641 \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u06a9\u0646\u06cc\u062f.");
                } else if (main.selectedIds.isEmpty()) {
                    // Nothing selected in the unfinished tab, so selection mode is simply left and
                    // the list redrawn without a dialog.
                    main.deleteInProgress = false;
                    main.showDownloads(main.buildDownloadState(main.statusFilter));
                } else {
                    // The unfinished-tab confirmation has a single accent button bound to
                    // DialogActionListener action 7 and no cancel button of its own.
                    Dialog dlg = main.createInfoDialog("\u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627", "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0646\u0627\u0642\u0635 \u06cc\u0627 \u062f\u0631\u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0645 \u0627\u0632 \u062d\u0627\u0641\u0638\u0647 \u067e\u0627\u06a9 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f.");
                    LinearLayout card = dlg.findViewById(9001);
                    if (card != null) {
                        LinearLayout row = UiHelper.createLayout(main, 0, 1);
                        Button confirm = main.createAccentButton();
                        confirm.setText("\u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627");
                        confirm.setOnClickListener(new DialogActionListener(main, dlg, 7));
                        row.addView(confirm, new LinearLayout.LayoutParams(0, main.dp(42), 1f));
                        card.addView(row, MainActivity.buildLayoutParams(-1, -2, main.dp(12)));
                        main.showDialogSized(dlg, main.dp(48));
                    }
                }
            } else {
                if (!main.selectedIds.isEmpty()) {
                    // The stored queue is read here to learn the status of the selected entries,
                    // which selectedIds alone does not hold.
                    JSONArray queue = main.loadQueue();

                    boolean hasCompleted = false;
                    // Looks for any entry whose key is selected and whose status is "completed";
                    // non-object entries never match, and a missing key or status reads as "". For
                    // example, with a selected and "queued" and b selected and "completed", the
                    // loop stops at b with hasCompleted true.
                    for (int q = 0; q < queue.length(); q++) {
                        JSONObject entry = queue.optJSONObject(q);
                        if (entry != null && main.selectedIds.contains(entry.optString("key", ""))
                                && "completed".equals(entry.optString("status", ""))) {
                            hasCompleted = true;
                            break;
                        }
                    }
                    String dialogMsg = "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0627\u0632 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0645\u0648\u0642\u062a \u0648 \u0646\u06cc\u0645\u0647\u200c\u062f\u0627\u0646\u0644\u0648\u062f\u0634\u062f\u0647 \u0647\u0645 \u067e\u0627\u06a9 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f.";
                    // When a completed download is among the selection, the message is replaced so
                    // it can offer removing only the record or also the saved files.
                    if (hasCompleted) {
                        dialogMsg = "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627\u06cc \u06a9\u0627\u0645\u0644\u200c\u0634\u062f\u0647 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0641\u0642\u0637 \u0631\u06a9\u0648\u0631\u062f \u0631\u0627 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f \u06cc\u0627 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0630\u062e\u06cc\u0631\u0647\u200c\u0634\u062f\u0647 \u062f\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0631\u0627 \u0647\u0645 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f.";
                    }
                    Dialog dlg = main.createInfoDialog("\u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627", dialogMsg);
                    LinearLayout card = dlg.findViewById(9001);
                    if (card == null) return;
                    LinearLayout row = UiHelper.createLayout(main, 0, 1);
                    Button devMode = main.createAccentButton();
                    // The accent button always uses DialogActionListener action 3; only its label
                    // depends on whether a completed item is selected.
                    devMode.setText(hasCompleted ? "\u062d\u0630\u0641 \u0627\u0632 \u0644\u06cc\u0633\u062a" : "\u062d\u0630\u0641 \u0622\u06cc\u062a\u0645\u200c\u0647\u0627");
                    devMode.setOnClickListener(new DialogActionListener(main, dlg, 3));
                    row.addView(devMode, new LinearLayout.LayoutParams(0, main.dp(42), 1f));
                    // The second, red button with action 4 is added only when a completed item is
                    // selected, so the dialog has one button otherwise.
                    if (hasCompleted) {
                        Button removeWithFile = main.createOutlineButton();
                        removeWithFile.setText("\u062d\u0630\u0641 \u0628\u0627 \u0641\u0627\u06cc\u0644");
                        removeWithFile.setTextColor(Color.rgb(248, 113, 113));
                        removeWithFile.setOnClickListener(new DialogActionListener(main, dlg, 4));
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, main.dp(42), 1f);
                        lp2.rightMargin = main.dp(8);
                        row.addView(removeWithFile, lp2);
                    }
                    card.addView(row, MainActivity.buildLayoutParams(-1, -2, main.dp(12)));
                    main.showDialogSized(dlg, main.dp(48));
                } else {
                    // An empty selection in this tab leaves selection mode and redraws without
                    // asking anything.
                    main.deleteInProgress = false;
                    main.showDownloads(main.buildDownloadState(main.statusFilter));
                }
            }
        } else if (id == 6) {
            // Select all items of the current tab
            if ("unfinished".equals(main.statusFilter)) {
                // The selection is cleared first so it ends up exactly equal to the stored items
                // whose status is anything other than "completed"; null items are skipped.
                main.selectedIds.clear();
                for (DownloadItem dlItem : DownloadQueueStore.getAllItems(main)) {
                    if (dlItem != null && !"completed".equals(dlItem.status)) {
                        main.selectedIds.add(dlItem.id);
                    }
                }
                // Selection mode is switched on only when at least one id was collected, so
                // select-all on an empty tab leaves selection mode off.
                main.deleteInProgress = !main.selectedIds.isEmpty();
                main.showDownloads(main.buildDownloadState(main.statusFilter));
            } else {
                // The state is built once and reused for showDownloads below, so the list shown is
                // the same one the ids were taken from.
                JSONObject state = main.buildDownloadState(main.statusFilter);
                JSONArray items = state.optJSONArray("items");
                // A state without an "items" array is treated as empty, which leaves the selection
                // empty and selection mode off.
                if (items == null) items = new JSONArray();
                JSONArray visibleItems = MainActivity.filterByStatus(main.statusFilter, items);
                main.selectedIds.clear();
                for (int j = 0; j < visibleItems.length(); j++) {
                    JSONObject it = visibleItems.optJSONObject(j);
                    if (it != null) {
                        String key = it.optString("key", "");
                        // Items without a "key", which read as "", cannot be selected and are
                        // skipped.
                        if (!key.isEmpty()) {
                            main.selectedIds.add(key);
                        }
                    }
                }
                main.deleteInProgress = !main.selectedIds.isEmpty();
                main.showDownloads(state);
            }
        } else if (id == 7) {
            // Leave selection mode and clear the selection
            main.deleteInProgress = false;
            main.selectedIds.clear();
            main.showDownloads(main.buildDownloadState(main.statusFilter));
        } else if (id == 8) {
            // Refresh download links: refused while downloads are running, allowed once per hour,
            // and only when some item needs a new link.
            ArrayList<DownloadItem> dlList = DownloadQueueStore.getAllItems(main);

            // Link refresh counts as busy when the store reports it is running or when any stored
            // item has status "downloading"; the loop is skipped once isRunning already answers
            // true.
            boolean busy = DownloadQueueStore.isRunning(main);
            if (!busy) {
                for (DownloadItem dl : dlList) {
                    if (dl != null && "downloading".equals(dl.status)) {
                        busy = true;
                        break;
                    }
                }
            }
            if (busy) {
                main.showMessage(3, "\u0627\u0628\u062a\u062f\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627\u06cc \u062f\u0631\u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645 \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u06a9\u0646\u06cc\u062f.");
                return;
            }
            // The cooldown uses the last refresh time stored under last_link_refresh_at in the
            // downloader preferences, which reads as 0 when never written, so a first refresh is
            // always past the cooldown.
            final SharedPreferences prefs = main.getSharedPreferences("almas_downloader_prefs", Context.MODE_PRIVATE);
            final long now = System.currentTimeMillis();
            long last = prefs.getLong("last_link_refresh_at", 0L);
            // The remaining wait is one hour, 3,600,000 ms, minus the time since the last refresh;
            // for example, a refresh 20 minutes ago gives 3,600,000 - 1,200,000 = 2,400,000 ms
            // still to wait.
            final long remaining = 3600000L - (now - last);
            if (remaining > 0) {
                // Rounds the wait up to whole minutes: 2,400,000 ms gives (2,400,000 + 59,999) /
                // 60,000 = 40, and a wait of 1 ms still gives 1. A stored time later than now
                // makes the wait longer than 60 minutes.
                long minutes = Math.max(1, (remaining + 59999L) / 60000L);
                main.showMessage(1, "\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0647\u0631 \u06cc\u06a9 \u0633\u0627\u0639\u062a \u06cc\u06a9\u200c\u0628\u0627\u0631 \u0627\u0645\u06a9\u0627\u0646\u200c\u067e\u0630\u06cc\u0631 \u0627\u0633\u062a. \u062d\u062f\u0648\u062f "
                        + minutes + " \u062f\u0642\u06cc\u0642\u0647 \u062f\u06cc\u06af\u0631 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                return;
            }
            // Counts only the items needsLinkRefresh accepts; a count of zero stops here with a
            // message and no background work.
            int actionable = 0;
            for (DownloadItem dl : dlList) {
                if (MainActivity.needsLinkRefresh(dl)) {
                    actionable++;
                }
            }
            if (actionable == 0) {
                main.showMessage(1, "\u0622\u06cc\u062a\u0645\u06cc \u0628\u0631\u0627\u06cc \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0644\u06cc\u0646\u06a9 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                return;
            }
            main.showMessage(1, "\u062f\u0631\u062d\u0627\u0644 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 ...");
            final int desired = actionable;
            // The count is passed to UiTask mode 1, which runs on main.executor away from the
            // click handler; this branch itself only reads last_link_refresh_at and never writes
            // it.
            main.executor.execute(new UiTask(main, desired, 1));
        } else if (id == 9) {
            // Downloader FAQ / guide dialog
            final MainActivity guideMain = this.activity;

            Dialog guide = new Dialog(guideMain);
            // Cancelable and cancel-on-outside-touch let the guide close with the back button or a
            // tap outside it, in addition to its own button.
            guide.setCancelable(true);
            guide.setCanceledOnTouchOutside(true);
            // Must precede setContentView below, as in the other dialogs built with new Dialog.
            guide.requestWindowFeature(1);

            LinearLayout overlay = UiHelper.createDirectedLayout(guideMain, 1, 1, 4);
            overlay.setPadding(guideMain.dp(16), guideMain.dp(14), guideMain.dp(16), guideMain.dp(14));
            // The rounded background with a 1 dp border is drawn on the content layout; the
            // window's own background is made transparent further down so only this shape shows.
            overlay.setBackground(MainActivity.createRoundedBackground(MainActivity.colorBackground2, guideMain.dp(10), MainActivity.colorBorder, guideMain.dp(1)));

            TextView guideTitle = guideMain.createStyledText("\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f\u0631", 16, MainActivity.colorTextPrimary, guideMain.boldFont);
            overlay.addView(guideTitle, UiHelper.createTextLayoutParams(guideTitle, 5, -1, -2));

            ScrollView guideScroll = new ScrollView(guideMain);
            // fillViewport is off so the column keeps its own height, and overscroll effects
            // appear only when the sections are taller than the scroll area.
            guideScroll.setFillViewport(false);
            guideScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

            LinearLayout guideColumn = new LinearLayout(guideMain);
            guideColumn.setOrientation(LinearLayout.VERTICAL);
            guideColumn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Layout direction is right to left, and text direction 4 is View.TEXT_DIRECTION_RTL,
            // so both the section order and the text read right to left.
            guideColumn.setTextDirection(4);

            // Three sections are added in order, each given a heading and a body string; the
            // bodies use \n\n to split paragraphs.
            guideMain.addInfoSection(guideColumn,
                    "\u0686\u0631\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633\u200c\u0647\u0627 \u0648 \u0648\u06cc\u062f\u0626\u0648\u0647\u0627 \u062c\u062f\u0627 \u0647\u0633\u062a\u0646\u062f\u061f",
                    "\u062f\u0631 Acme Films\u060c \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u0648 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0628\u0647\u200c\u0635\u0648\u0631\u062a \u062c\u062f\u0627\u06af\u0627\u0646\u0647 \u0642\u0631\u0627\u0631 \u062f\u0627\u062f\u0647 \u0634\u062f\u0647\u200c\u0627\u0646\u062f \u0648 \u0628\u0647 \u0634\u06a9\u0644 \u062f\u0648 \u0622\u06cc\u062a\u0645 \u062c\u062f\u0627 \u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0627\u0641\u0632\u0648\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f. \u0628\u0627 \u0627\u06cc\u0646 \u062d\u0627\u0644\u060c \u067e\u0633 \u0627\u0632 \u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0631 \u062f\u0648 \u0641\u0627\u06cc\u0644\u060c \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0628\u062e\u0634 \u00ab\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647\u200c\u0647\u0627\u00bb \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u0631\u0627 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u062e\u0634 \u06a9\u0646\u06cc\u062f.\n\n\u0634\u0645\u0627 \u0641\u06cc\u0644\u0645 \u06cc\u0627 \u0633\u0631\u06cc\u0627\u0644 \u0631\u0627 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u062e\u0648\u0627\u0647\u06cc\u062f \u062f\u06cc\u062f\u061b \u0627\u0644\u0628\u062a\u0647 \u0627\u0645\u06a9\u0627\u0646 \u062e\u0627\u0645\u0648\u0634 \u06a9\u0631\u062f\u0646 \u06cc\u0627 \u062a\u0639\u0648\u06cc\u0636 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0646\u06cc\u0632 \u062f\u0631 \u0627\u062e\u062a\u06cc\u0627\u0631 \u0634\u0645\u0627\u0633\u062a. \u062f\u0644\u06cc\u0644 \u062c\u062f\u0627 \u0628\u0648\u062f\u0646 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627 \u0627\u06cc\u0646 \u0627\u0633\u062a \u06a9\u0647 \u062f\u0631 \u0622\u06cc\u0646\u062f\u0647 \u0628\u062a\u0648\u0627\u0646\u06cc\u0645 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633\u200c\u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641\u060c \u0627\u0632 \u0645\u062a\u0631\u062c\u0645\u200c\u0647\u0627 \u0648 \u0632\u0628\u0627\u0646\u200c\u0647\u0627\u06cc \u06af\u0648\u0646\u0627\u06af\u0648\u0646\u060c \u062f\u0631 \u0627\u062e\u062a\u06cc\u0627\u0631 \u0634\u0645\u0627 \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u0645\u061b \u0628\u062f\u0648\u0646 \u0627\u06cc\u0646\u06a9\u0647 \u0644\u0627\u0632\u0645 \u0628\u0627\u0634\u062f \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u062d\u062c\u06cc\u0645 \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f.\n\n\u0647\u0645\u0686\u0646\u06cc\u0646 \u0628\u0631\u0627\u06cc \u0641\u06cc\u0644\u0645\u200c\u0647\u0627 \u0648 \u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f\u060c \u06af\u0627\u0647\u06cc \u0622\u0645\u0627\u062f\u0647 \u0634\u062f\u0646 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0641\u0627\u0631\u0633\u06cc \u0686\u0646\u062f \u0633\u0627\u0639\u062a \u0632\u0645\u0627\u0646 \u0645\u06cc\u200c\u0628\u0631\u062f. \u062f\u0631 \u0627\u06cc\u0646 \u062d\u0627\u0644\u062a \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0628\u062a\u062f\u0627 \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f \u0648 \u0647\u0631 \u0632\u0645\u0627\u0646 \u06a9\u0647 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0622\u0645\u0627\u062f\u0647 \u0634\u062f\u060c \u0641\u0642\u0637 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f. \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0628\u0647\u200c\u0635\u0648\u0631\u062a \u062e\u0648\u062f\u06a9\u0627\u0631 \u06a9\u0646\u0627\u0631 \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u0642\u0631\u0627\u0631 \u0645\u06cc\u200c\u06af\u06cc\u0631\u062f \u0648 \u0647\u0646\u06af\u0627\u0645 \u067e\u062e\u0634 \u0628\u0627 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647 \u062f\u0627\u062e\u0644\u06cc Acme Films\u060c VLC \u06cc\u0627 MX Player \u0628\u062f\u0648\u0646 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0633\u062e\u062a \u06cc\u0627 \u062c\u0633\u062a\u200c\u0648\u062c\u0648\u06cc \u062f\u0633\u062a\u06cc \u0642\u0627\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0628\u0648\u062f.");
            guideMain.addInfoSection(guideColumn,
                    "\u062f\u06a9\u0645\u0647 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0628\u0631\u0627\u06cc \u0686\u06cc\u0633\u062a\u061f",
                    "\u06af\u0627\u0647\u06cc \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0628\u0647 \u062f\u0644\u06cc\u0644 \u062c\u0627\u0628\u0647\u200c\u062c\u0627\u06cc\u06cc \u0641\u0627\u06cc\u0644\u200c\u0647\u0627 \u06cc\u0627 \u0645\u0634\u06a9\u0644\u0627\u062a \u0633\u0631\u0648\u0631\u060c \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u062f\u0686\u0627\u0631 \u0645\u0634\u06a9\u0644 \u0634\u0648\u0646\u062f \u0648 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627\u06cc \u0634\u0645\u0627 \u0645\u062f\u0627\u0645 \u062e\u0637\u0627 \u0628\u062f\u0647\u0646\u062f. \u062f\u0631 \u0627\u06cc\u0646 \u0645\u0648\u0627\u0642\u0639 \u0627\u0632 \u062f\u06a9\u0645\u0647 \u00ab\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627\u00bb \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f.\n\n\u0627\u06af\u0631 \u067e\u0633 \u0627\u0632 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0647\u0645\u0686\u0646\u0627\u0646 \u0645\u0634\u06a9\u0644 \u0628\u0627\u0642\u06cc \u0628\u0648\u062f\u060c \u06cc\u0639\u0646\u06cc \u0645\u0634\u06a9\u0644 \u0647\u0646\u0648\u0632 \u062a\u0648\u0633\u0637 \u062a\u06cc\u0645 \u0645\u062f\u06cc\u0631\u06cc\u062a \u0628\u0631\u0637\u0631\u0641 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a. \u06a9\u0645\u06cc \u0628\u0639\u062f \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0632 \u0647\u0645\u06cc\u0646 \u062f\u06a9\u0645\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f. \u0646\u06cc\u0627\u0632\u06cc \u0646\u06cc\u0633\u062a \u0622\u06cc\u062a\u0645\u200c\u0647\u0627 \u0631\u0627 \u0627\u0632 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0647 \u0635\u0641 \u0627\u0636\u0627\u0641\u0647 \u06a9\u0646\u06cc\u062f.");
            guideMain.addInfoSection(guideColumn, "\u062a\u0648\u0635\u06cc\u0647\u200c\u0647\u0627",
                    "\u062a\u0648\u0635\u06cc\u0647 \u06f1:\n\u062d\u062a\u0645\u0627 \u0627\u0632 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647\u200c\u0647\u0627\u06cc \u062a\u0648\u0635\u06cc\u0647\u200c\u0634\u062f\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f: \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647 \u062f\u0627\u062e\u0644\u06cc Acme Films\u060c VLC \u06cc\u0627 MX Player. \u0627\u06af\u0631 \u0647\u0646\u06af\u0627\u0645 \u067e\u062e\u0634 \u0628\u0627 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647 \u062f\u0627\u062e\u0644\u06cc Acme Films \u062a\u0635\u0648\u06cc\u0631 \u06cc\u0627 \u0635\u062f\u0627 \u067e\u062e\u0634 \u0646\u0645\u06cc\u200c\u0634\u0648\u062f\u060c \u0627\u062d\u062a\u0645\u0627\u0644\u0627 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u06a9\u062f\u06a9 \u0644\u0627\u0632\u0645 \u0631\u0627 \u0646\u062f\u0627\u0631\u062f \u0648 \u0628\u0647\u062a\u0631 \u0627\u0633\u062a \u0627\u0632 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647\u200c\u0647\u0627\u06cc \u062c\u0627\u0646\u0628\u06cc \u0645\u062b\u0644 VLC \u06cc\u0627 MX Player \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f.\n\n\u062a\u0648\u0635\u06cc\u0647 \u06f2:\n\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0641\u06cc\u0644\u0645\u200c\u0647\u0627 \u0648 \u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627 \u0627\u0632 \u06af\u0627\u0644\u0631\u06cc \u06cc\u0627 \u0641\u0627\u06cc\u0644\u200c\u0645\u0646\u06cc\u062c\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u06a9\u0646\u06cc\u062f. \u0628\u0647\u062a\u0631\u06cc\u0646 \u0631\u0648\u0634 \u0627\u06cc\u0646 \u0627\u0633\u062a \u06a9\u0647 \u0627\u0632 \u0628\u062e\u0634 \u00ab\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647\u200c\u0647\u0627\u00bb \u062f\u0631 \u0642\u0633\u0645\u062a \u062f\u0627\u0646\u0644\u0648\u062f Acme Films \u0641\u0627\u06cc\u0644\u200c\u0647\u0627 \u0631\u0627 \u067e\u062e\u0634 \u06a9\u0646\u06cc\u062f.");
            guideScroll.addView(guideColumn, new FrameLayout.LayoutParams(-1, -2));
            // The scroll area's height is the larger of 280 dp and 62% of the screen height; on a
            // 2000 px tall screen that is 1,240 px unless 280 dp is larger.
            overlay.addView(guideScroll, MainActivity.buildLayoutParams(-1, Math.max(guideMain.dp(280), (int) (guideMain.getResources().getDisplayMetrics().heightPixels * 0.62f)), guideMain.dp(12)));

            Button gotIt = guideMain.createAccentButton();
            gotIt.setText("\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645");
            gotIt.setOnClickListener(new DialogDismissListener(guide, 5));
            overlay.addView(gotIt, MainActivity.buildLayoutParams(-1, guideMain.dp(42), guideMain.dp(12)));
            guide.setContentView(overlay);
            Window guideWindow = guide.getWindow();
            if (guideWindow != null) {
                // ColorDrawable(0) is fully transparent, so the window corners outside the rounded
                // background stay invisible; the window can be null, in which case the step is
                // skipped.
                guideWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            guideMain.showDialogSized(guide, guideMain.dp(48));
        } else if (id == 10) {
            // Downloader settings dialog: max-concurrent option + downloader log toggle.
            MainActivity settingsMain = this.activity;

            // The stored value is clamped to 1..3 and defaults to 2 when unset: a stored 5 shows
            // as 3 and a stored 0 as 1.
            final int[] maxConcurrent = {
                    Math.max(1, Math.min(3,
                            settingsMain.getSharedPreferences("almas_downloader_prefs",
                                    Context.MODE_PRIVATE).getInt("max_concurrent_downloads", 2)))
            };
            // The log toggle defaults to on when the preference has never been written; both
            // values are read only once, when the dialog opens.
            final boolean[] logEnabledPref = {
                    settingsMain.getSharedPreferences("almas_downloader_prefs",
                            Context.MODE_PRIVATE).getBoolean("downloader_log_enabled", true)
            };
            final MainActivity settingsService = settingsMain;
            Dialog settingsDlg = settingsService.createInfoDialog("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0627\u0646\u0644\u0648\u062f\u0631",
                    "\u0627\u06cc\u0646 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0631\u0648\u06cc \u0634\u0631\u0648\u0639 \u06cc\u0627 \u0627\u062f\u0627\u0645\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0627\u0639\u0645\u0627\u0644 \u0645\u06cc\u200c\u0634\u0648\u062f.");
            // Everything below is added to the view with id 9001 in the info dialog; if that view
            // is missing, the dialog is built but never shown.
            LinearLayout dialogRoot = (LinearLayout) settingsDlg.findViewById(9001);
            if (dialogRoot != null) {
                String countTitle = "\u062a\u0639\u062f\u0627\u062f \u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0645\u0632\u0645\u0627\u0646";
                String countHelp = "\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0639\u062f\u0627\u062f \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc\u06cc \u06a9\u0647 \u0647\u0645\u0632\u0645\u0627\u0646 \u0627\u0632 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0645\u06cc\u200c\u0634\u0648\u0646\u062f. \u0645\u0642\u062f\u0627\u0631 \u0645\u062c\u0627\u0632: \u06f1 \u062a\u0627 \u06f3.";
                // The title and help text share one TextView; both spans start at title length + 1
                // to skip the newline and end at the string's end. With a title of 10 characters
                // and help of 40, the spans cover positions 11 to 51.
                SpannableString countText = new SpannableString(countTitle + "\n" + countHelp);
                int helpColor = MainActivity.colorTextMuted;
                countText.setSpan(new ForegroundColorSpan(helpColor),
                        countTitle.length() + 1, countTitle.length() + 1 + countHelp.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countText.setSpan(new RelativeSizeSpan(0.9f),
                        countTitle.length() + 1, countTitle.length() + 1 + countHelp.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView countLabel = settingsService.createStyledText("", 12, MainActivity.colorTextPrimary, settingsService.regularFont);
                countLabel.setText(countText);
                countLabel.setGravity(Gravity.RIGHT);
                countLabel.setLineSpacing(settingsService.dp(3), 1.0f);
                dialogRoot.addView(countLabel, MainActivity.buildLayoutParams(-1, -2, settingsService.dp(12)));
                // The option view starts with the clamped value; its listener gets the same holder
                // and the view, so a new choice can change both what is shown and what the save
                // button later receives.
                final View pickerView = settingsService.createOptionView(String.valueOf(maxConcurrent[0]), true);
                pickerView.setOnClickListener(new DialogActionListener2(settingsService, maxConcurrent, pickerView, 3));
                dialogRoot.addView(pickerView, MainActivity.buildLayoutParams(-1, settingsService.dp(46), settingsService.dp(6)));
                String perFileNote = "\u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0631 \u0641\u0627\u06cc\u0644 \u062f\u0631 Acme Films \u0628\u0647 \u0635\u0648\u0631\u062a \u062a\u06a9\u200c\u062a\u0631\u062f \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f. \u0627\u06af\u0631 \u0633\u0631\u0639\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0646\u0627\u067e\u0627\u06cc\u062f\u0627\u0631 \u0634\u062f\u060c \u062a\u0639\u062f\u0627\u062f \u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0645\u0632\u0645\u0627\u0646 \u0631\u0627 \u06a9\u0645\u062a\u0631 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.";
                TextView tip = settingsService.createStyledText(perFileNote, 11, helpColor, settingsService.regularFont);
                tip.setGravity(Gravity.RIGHT);
                tip.setLineSpacing(settingsService.dp(3), 1.0f);
                tip.setBackground(MainActivity.createRoundedBackground(Color.rgb(12, 18, 30), settingsService.dp(8), MainActivity.colorBorder, settingsService.dp(1)));
                tip.setPadding(settingsService.dp(12), settingsService.dp(10), settingsService.dp(12), settingsService.dp(10));
                dialogRoot.addView(tip, MainActivity.buildLayoutParams(-1, -2, settingsService.dp(12)));
                CheckBox logToggle = new CheckBox(settingsService);
                logToggle.setText("\u0641\u0639\u0627\u0644 \u0628\u0648\u062f\u0646 \u0644\u0627\u06af \u062f\u0627\u0646\u0644\u0648\u062f\u0631");
                logToggle.setTextColor(MainActivity.colorTextPrimary);
                logToggle.setTextSize(12f);
                logToggle.setTypeface(settingsService.boldFont);
                logToggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                logToggle.setButtonTintList(ColorStateList.valueOf(MainActivity.colorAccent));
                // The checkbox starts from the stored flag, and its listener is handed the same
                // boolean[1] the save button gets.
                logToggle.setChecked(logEnabledPref[0]);
                logToggle.setOnCheckedChangeListener(new CheckedFlagListener(logEnabledPref));
                dialogRoot.addView(logToggle, MainActivity.buildLayoutParams(-1, settingsService.dp(42), settingsService.dp(12)));
                String logNote = "\u062f\u0631\u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u0645\u0634\u06a9\u0644\u06cc \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u06cc\u062f \u0648 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627\u06cc\u062a\u0627\u0646 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u0648\u062f \u06cc\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0633\u062a\u0647 \u0634\u0648\u062f \u0648 ... \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u0631\u0627\u0626\u0647 \u0644\u0627\u06af \u0628\u0647 \u062a\u06cc\u0645 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0628\u0647 \u062d\u0644 \u0645\u0634\u06a9\u0644 \u06a9\u0645\u06a9 \u06a9\u0646\u06cc\u062f.";
                TextView logHelp = settingsService.createStyledText(logNote, 11, helpColor, settingsService.regularFont);
                logHelp.setGravity(Gravity.RIGHT);
                logHelp.setLineSpacing(settingsService.dp(3), 1.0f);
                dialogRoot.addView(logHelp, MainActivity.buildLayoutParams(-1, -2, settingsService.dp(4)));

                LinearLayout logRow = UiHelper.createLayout(settingsService, 0, 1);
                Button logBtn1 = settingsService.createOutlineButton();
                logBtn1.setText("\u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc \u0644\u0627\u06af");
                // Both log buttons are new instances of this class, so their clicks run branches
                // 26 and 27 below while the settings dialog stays open.
                logBtn1.setOnClickListener(new MainActionListener(settingsService, 26));
                logRow.addView(logBtn1, new LinearLayout.LayoutParams(0, settingsService.dp(42), 1f));
                Button logBtn2 = settingsService.createOutlineButton();
                logBtn2.setText("\u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0644\u0627\u06af");
                logBtn2.setTextColor(Color.rgb(248, 113, 113));
                logBtn2.setOnClickListener(new MainActionListener(settingsService, 27));
                LinearLayout.LayoutParams logBtn2lp = new LinearLayout.LayoutParams(0, settingsService.dp(42), 1f);
                logBtn2lp.rightMargin = settingsService.dp(8);
                logRow.addView(logBtn2, logBtn2lp);
                dialogRoot.addView(logRow, MainActivity.buildLayoutParams(-1, -2, settingsService.dp(10)));

                LinearLayout actionRow = UiHelper.createLayout(settingsService, 0, 1);
                Button saveBtn = settingsService.createAccentButton();
                saveBtn.setText("\u0630\u062e\u06cc\u0631\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a");
                // The save listener is the only one here given both setting holders together with
                // the dialog; the cancel button receives only the dialog.
                saveBtn.setOnClickListener(new ActionClickListener2(settingsService, maxConcurrent, logEnabledPref, settingsDlg, 2));
                actionRow.addView(saveBtn, new LinearLayout.LayoutParams(0, settingsService.dp(42), 1f));
                Button cancelBtn = settingsService.createOutlineButton();
                cancelBtn.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
                cancelBtn.setOnClickListener(new DialogDismissListener(settingsDlg, 7));
                LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, settingsService.dp(42), 1f);
                cancelLp.rightMargin = settingsService.dp(8);
                actionRow.addView(cancelBtn, cancelLp);
                dialogRoot.addView(actionRow, MainActivity.buildLayoutParams(-1, -2, settingsService.dp(12)));
                settingsService.showDialogSized(settingsDlg, settingsService.dp(48));
            }
        } else if (id == 11) {
            // Saved movies
            main.fetchRemoteInfo("\u0641\u06cc\u0644\u0645\u200c\u0647\u0627\u06cc \u0646\u0634\u0627\u0646\u200c\u0634\u062f\u0647 \u0645\u0646", "saved", "movie");
        } else if (id == 12) {
            // Saved series
            main.fetchRemoteInfo("\u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627\u06cc \u0646\u0634\u0627\u0646\u200c\u0634\u062f\u0647 \u0645\u0646", "saved", "tvshow");
        } else if (id == 13) {
            // Liked movies
            main.fetchRemoteInfo("\u0641\u06cc\u0644\u0645\u200c\u0647\u0627\u06cc \u0644\u0627\u06cc\u06a9\u200c\u0634\u062f\u0647 \u0645\u0646", "liked", "movie");
        } else if (id == 14) {
            // Liked series
            main.fetchRemoteInfo("\u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627\u06cc \u0644\u0627\u06cc\u06a9\u200c\u0634\u062f\u0647 \u0645\u0646", "liked", "tvshow");
        } else if (id == 15) {
            // Viewing history
            main.fetchRemoteInfo("\u0628\u0627\u0632\u062f\u06cc\u062f\u0647\u0627\u06cc \u0627\u062e\u06cc\u0631 \u0645\u0646", "history", "all");
        } else if (id == 16) {
            main.refreshContent(false);
        } else if (id == 17) {
            // Logout confirm dialog
            Dialog dlg = new Dialog(main);
            // Must precede setContentView, as in the other dialogs built with new Dialog.
            dlg.requestWindowFeature(1);

            LinearLayout root = main.buildSectionCard("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc");

            TextView msg = main.createStyledText("\u0622\u06cc\u0627 \u0627\u0632 \u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f \u067e\u0633 \u0627\u0632 \u062e\u0631\u0648\u062c\u060c \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0632 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0627\u06cc\u062f \u0645\u062c\u062f\u062f\u0627\u064b \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", 13, MainActivity.colorTextPrimary, main.regularFont);
            msg.setGravity(Gravity.RIGHT);
            msg.setLineSpacing(main.dp(3), 1.1f);
            root.addView(msg, MainActivity.buildLayoutParams(-1, -2, main.dp(10)));

            LinearLayout row = UiHelper.createLayout(main, 0, 1);
            Button confirm = main.createAccentButton();
            confirm.setText("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628");
            // Confirm runs DialogActionListener action 1 with the dialog; cancel only gets the
            // dialog, through DialogDismissListener.
            confirm.setOnClickListener(new DialogActionListener(main, dlg, 1));
            // Both buttons use createEqualWeightParams, so they share the 44 dp row equally.
            row.addView(confirm, main.createEqualWeightParams());

            Button cancel = main.createOutlineButton();
            cancel.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
            cancel.setOnClickListener(new DialogDismissListener(dlg, 2));
            row.addView(cancel, main.createEqualWeightParams());

            root.addView(row, MainActivity.buildLayoutParams(-1, main.dp(44), main.dp(14)));
            dlg.setContentView(root);
            main.showDialogSized(dlg, main.dp(48));
        } else if (id == 18) {
            // Sort picker with a default option
            String[] items = {"\u067e\u06cc\u0634\u200c\u0641\u0631\u0636", "\u0622\u062e\u0631\u06cc\u0646 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u062f\u0631 Acme Films", "\u0646\u0645\u0631\u0647 IMDb"};
            // Three choices with SortOrderListener mode 0; branch 0 shows the same choices without
            // the first entry.
            main.showChoiceDialog("\u0645\u0631\u062a\u0628\u200c\u0633\u0627\u0632\u06cc", items, false, new SortOrderListener(main, 0));
        } else if (id == 19) {
            main.showRequestTab("new", false);
        } else if (id == 20) {
            main.showRequestTab("history", false);
        } else if (id == 21) {
            // Open drawer (nav panel)
            View overlay = main.drawerOverlay;
            // The drawer opens only when both the overlay and the panel exist and isActive is
            // false.
            boolean ready = overlay != null && main.drawerPanel != null && !main.isActive;
            if (ready) {
                // An overlay that is already visible is only brought back to the front; padding,
                // logo and isActive are left as they are.
                if (overlay.getVisibility() == View.VISIBLE) {
                    main.drawerOverlay.bringToFront();
                } else {
                    if (main.drawerPanel != null) {
                        // Padding adds the top inset and the navigation bar height to fixed
                        // margins so the panel content clears the system bars; a top inset of 72
                        // px at density 3 gives 72 + 66 = 138 px of top padding.
                        main.drawerPanel.setPadding(
                                main.dp(14),
                                main.getTopInset() + main.dp(22),
                                main.dp(14),
                                main.getNavigationBarHeight() + main.dp(16));
                    }
                    main.loadLogo(main.avatarImage);
                    // isActive is set before the overlay becomes visible, so a second tap while
                    // the drawer is opening fails the ready check and does nothing.
                    main.isActive = true;
                    main.drawerOverlay.setVisibility(View.VISIBLE);
                    // The overlay starts fully transparent; the posted ActivityActionTask2 runs
                    // later on the UI thread, after this click handler has returned.
                    main.drawerOverlay.setAlpha(0f);
                    main.drawerOverlay.bringToFront();
                    main.drawerPanel.post(new ActivityActionTask2(main, 21));
                }
            }
        } else if (id == 22) {
            // New ticket form dialog
            final MainActivity main2 = this.activity;
            if (!main2.isTicketsEnabled()) {
                main2.showMessage(3, "\u0642\u0627\u0628\u0644\u06cc\u062a \u062b\u0628\u062a \u062a\u06cc\u06a9\u062a \u062c\u062f\u06cc\u062f \u062a\u0648\u0633\u0637 \u0645\u062f\u06cc\u0631\u06cc\u062a \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a.");
            } else {
                JSONObject payload = main2.currentPayload;
                // departments is null when the activity has no current payload or the payload has
                // no "departments" object; either way the fallback below applies.
                JSONObject departments = payload == null ? null : payload.optJSONObject("departments");
                final ArrayList<String> deptKeys = new ArrayList<>();
                final ArrayList<String> deptLabels = new ArrayList<>();
                if (departments != null) {
                    // Keys are visited in the JSONObject's own iteration order, which decides the
                    // order of the department list.
                    Iterator keys = departments.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Blank keys are skipped, and each accepted key adds exactly one label, so
                        // deptKeys and deptLabels stay index-aligned.
                        if (key != null && !key.trim().isEmpty()) {
                            deptKeys.add(key);
                            Object value = departments.opt(key);
                            if (value instanceof JSONObject) {
                                JSONObject department = (JSONObject) value;
                                // firstNonEmpty gets the "label" field first and then "name", with
                                // "name" itself defaulting to the key; for key "sales" with no
                                // label and no name, the key "sales" is what reaches the second
                                // argument.
                                deptLabels.add(MainActivity.firstNonEmpty(department.optString("label", ""), department.optString("name", key)));
                            } else {
                                // A value that is not an object is shown as its string form, so a
                                // plain string value becomes the label unchanged.
                                deptLabels.add(String.valueOf(value));
                            }
                        }
                    }
                }
                // With no usable department, a single "general" key and its label are added, so
                // the list is never empty and index 0 is always valid.
                if (deptKeys.isEmpty()) {
                    deptKeys.add("general");
                    deptLabels.add("\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc");
                }

                // The index is shared between the department button's listener and the submit
                // listener; it starts at 0, matching the first label shown on the button.
                final int[] departmentIndex = {0};

                final Dialog dlg = UiHelper.createDialog(main2, 1);

                LinearLayout root = UiHelper.createLayout(main2, 1, 1);
                root.setPadding(main2.dp(18), main2.dp(16), main2.dp(18), main2.dp(16));
                root.setBackground(MainActivity.createRoundedBackground(MainActivity.colorBackground2, main2.dp(10), MainActivity.colorBorder, main2.dp(1)));

                TextView title = main2.createStyledText("\u062b\u0628\u062a \u062a\u06cc\u06a9\u062a \u062c\u062f\u06cc\u062f", 17, MainActivity.colorTextPrimary, main2.boldFont);
                root.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));

                TextView departmentButton = main2.createStyledText(deptLabels.get(0) + "  \u25bc", 14, MainActivity.colorTextPrimary, main2.boldFont);
                departmentButton.setPadding(UiHelper.styleTextView(departmentButton, 21, true, main2, 12), 0, main2.dp(12), 0);
                departmentButton.setBackground(MainActivity.createRoundedBackground(Color.rgb(11, 18, 32), main2.dp(8), MainActivity.colorBorder, main2.dp(1)));
                // ActionClickListener2 mode 6 receives the labels, the shared index and the button
                // itself, so a choice can change both the index and the button text.
                departmentButton.setOnClickListener(new ActionClickListener2(main2, deptLabels, departmentIndex, departmentButton, 6));
                root.addView(main2.buildLabeledRow("\u0648\u0627\u062d\u062f \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc", departmentButton, main2.dp(48)), MainActivity.buildLayoutParams(-1, -2, main2.dp(12)));

                // Input type 1 is InputType.TYPE_CLASS_TEXT, a single-line text field, unlike the
                // multi-line message field below.
                final EditText subjectInput = main2.createInputField(1, "\u0645\u0648\u0636\u0648\u0639 \u062a\u06cc\u06a9\u062a");
                subjectInput.setLayoutDirection(1);
                subjectInput.setTextDirection(4);
                subjectInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                root.addView(main2.buildLabeledRow("\u0645\u0648\u0636\u0648\u0639", subjectInput, main2.dp(48)), MainActivity.buildLayoutParams(-1, -2, main2.dp(10)));

                // The message field grows between 4 and 7 lines and aligns text to the top right,
                // so typing starts at the top of the box.
                final EditText messageInput =
                        main2.createInputField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "\u0645\u062a\u0646 \u067e\u06cc\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f ...");
                messageInput.setSingleLine(false);
                messageInput.setMinLines(4);
                messageInput.setMaxLines(7);
                messageInput.setLayoutDirection(1);
                messageInput.setTextDirection(4);
                messageInput.setGravity(Gravity.TOP | Gravity.RIGHT);
                root.addView(main2.buildLabeledRow("\u0645\u062a\u0646 \u067e\u06cc\u0627\u0645", messageInput, main2.dp(112)), MainActivity.buildLayoutParams(-1, -2, main2.dp(10)));

                final Button submit = main2.createAccentButton();
                submit.setText("\u062b\u0628\u062a \u062a\u06cc\u06a9\u062a");
                // The submit listener gets deptKeys rather than the labels, together with the
                // shared index, the dialog, its own button and both input fields.
                submit.setOnClickListener(new ActionClickListener3(main2, dlg, submit, deptKeys, departmentIndex, subjectInput, messageInput));
                root.addView(submit, MainActivity.buildLayoutParams(-1, main2.dp(46), main2.dp(16)));

                dlg.setContentView(root);
                main2.showDialogSized(dlg, main2.dp(34));
            }
        } else if (id == 23) {
            // User receive-policy dialog (all/started/none)
            final MainActivity main3 = this.activity;
            // settings is null when detailData is missing or has no "settings" object, and the
            // mode then defaults to "all".
            JSONObject settings = main3.detailData == null ? null : main3.detailData.optJSONObject("settings");
            final Dialog dlg = UiHelper.createDialog(main3, 1);

            LinearLayout root = UiHelper.createLayout(main3, 1, 1);
            root.setPadding(main3.dp(18), main3.dp(16), main3.dp(18), main3.dp(16));
            root.setBackground(MainActivity.createRoundedBackground(MainActivity.colorBackground2, main3.dp(10), MainActivity.colorBorder, main3.dp(1)));

            TextView title = main3.createStyledText("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u06cc\u0627\u0645", 16, MainActivity.colorTextPrimary, main3.boldFont);
            root.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));

            TextView subtitle = main3.createStyledText("\u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f \u0686\u0647 \u06a9\u0633\u0627\u0646\u06cc \u0628\u062a\u0648\u0627\u0646\u0646\u062f \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u06cc\u0627\u0645 \u062e\u0635\u0648\u0635\u06cc \u0627\u0631\u0633\u0627\u0644 \u06a9\u0646\u0646\u062f.", 12, MainActivity.colorTextMuted, main3.regularFont);
            subtitle.setGravity(Gravity.RIGHT);
            root.addView(subtitle, MainActivity.buildLayoutParams(-1, -2, main3.dp(8)));

            // Each chip gets its own mode value and the current one; a missing receive_mode reads
            // as "all".
            String currentMode = settings == null ? "all" : settings.optString("receive_mode", "all");
            root.addView(main3.createFilterChip(dlg, "\u0647\u0645\u0647 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646", "all", currentMode), MainActivity.buildLayoutParams(-1, main3.dp(42), main3.dp(14)));
            root.addView(main3.createFilterChip(dlg, "\u0641\u0642\u0637 \u06af\u0641\u062a\u06af\u0648\u0647\u0627\u06cc\u06cc \u06a9\u0647 \u062e\u0648\u062f\u0645 \u0634\u0631\u0648\u0639 \u06a9\u0631\u062f\u0647\u200c\u0627\u0645", "started", currentMode), MainActivity.buildLayoutParams(-1, main3.dp(42), main3.dp(8)));
            root.addView(main3.createFilterChip(dlg, "\u062e\u0627\u0645\u0648\u0634", "none", currentMode), MainActivity.buildLayoutParams(-1, main3.dp(42), main3.dp(8)));

            dlg.setContentView(root);
            Window window = dlg.getWindow();
            if (window != null) {
                // The background is set both before and after show(), and the width is set with
                // setLayout only after show().
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dlg.show();
            Window w = dlg.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The width is the screen width less 32 dp, capped at 380 dp; a 1080 px screen at
                // density 3 gives min(1080 - 96, 1140) = 984 px.
                int width = Math.min(main3.getResources().getDisplayMetrics().widthPixels - main3.dp(32), main3.dp(380));
                w.setLayout(width, -2);
            }
        } else if (id == 24) {
            main.loadOlderMessagesIfReady();
        } else if (id == 25) {
            main.loadTicketDetailIfReady();
        } else if (id == 26) {
            // Share downloader log file
            try {
                File logFile = DownloadLog.getLogFile(main);
                // A missing file, a path that is not a plain file or an empty file gives a message
                // instead of a share sheet.
                if (logFile == null || !logFile.isFile() || logFile.length() == 0) {
                    main.showMessage(3, "\u0647\u0646\u0648\u0632 \u0644\u0627\u06af \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0628\u0631\u0627\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                } else {
                    // The file is shared through a content URI from the app's file provider, and
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that stream.
                    Uri logUri = AlmasFileProvider.buildLogUri(main);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme Films downloader log");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, logUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // createChooser makes the system show its picker each time instead of opening
                    // a remembered default app.
                    main.startActivity(Intent.createChooser(shareIntent, "\u0627\u0631\u0633\u0627\u0644 \u0644\u0627\u06af \u062f\u0627\u0646\u0644\u0648\u062f\u0631"));
                }
            } catch (Exception e) {
                // Any exception in this branch is written to the downloader log under
                // "share_log_failed" and answered with a level 3 message, so a failed share does
                // not end the click.
                DownloadLog.logError(main, "share_log_failed", "Sharing downloader log failed.", e);
                main.showMessage(3, "\u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc \u0644\u0627\u06af \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
            }
        } else if (id == 27) {
            // Clear downloader log (with confirmation dialog)
            Dialog confirmDlg = main.createInfoDialog("\u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0644\u0627\u06af \u062f\u0627\u0646\u0644\u0648\u062f\u0631", "\u0622\u06cc\u0627 \u0627\u0632 \u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0644\u0627\u06af \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f\n\n\u062f\u0631\u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u062a\u0648\u06cc \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0645\u0634\u06a9\u0644\u06cc \u062f\u0627\u0631\u06cc\u062f \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u0631\u0627\u0626\u0647 \u0641\u0627\u06cc\u0644 \u0644\u0627\u06af \u0628\u0647 \u062a\u06cc\u0645 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062f\u0631 \u0631\u0641\u0639 \u0645\u0634\u06a9\u0644 \u06a9\u0645\u06a9 \u06a9\u0646\u06cc\u062f.");
            // As with the other info dialogs, the buttons go into view 9001, and a missing view
            // means the confirmation is never shown.
            LinearLayout confirmRoot = (LinearLayout) confirmDlg.findViewById(9001);
            if (confirmRoot != null) {
                LinearLayout row = UiHelper.createLayout(main, 0, 1);
                Button clearBtn = main.createOutlineButton();
                clearBtn.setText("\u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0644\u0627\u06af");
                clearBtn.setTextColor(Color.rgb(248, 113, 113));
                // Clearing uses DialogActionListener action 8; the accent button only dismisses,
                // so keeping the log is the highlighted choice.
                clearBtn.setOnClickListener(new DialogActionListener(main, confirmDlg, 8));
                row.addView(clearBtn, new LinearLayout.LayoutParams(0, main.dp(42), 1f));
                Button keepBtn = main.createAccentButton();
                keepBtn.setText("\u0646\u06af\u0647 \u062f\u0627\u0634\u062a\u0646 \u0644\u0627\u06af");
                keepBtn.setOnClickListener(new DialogDismissListener(confirmDlg, 17));
                LinearLayout.LayoutParams keepLp = new LinearLayout.LayoutParams(0, main.dp(42), 1f);
                keepLp.rightMargin = main.dp(8);
                row.addView(keepBtn, keepLp);
                confirmRoot.addView(row, MainActivity.buildLayoutParams(-1, -2, main.dp(12)));
                main.showDialogSized(confirmDlg, main.dp(48));
            }
        } else if (id == 28) {
            showDatePicker(view);
        } else {
            // Open time picker dialog
            final int[] timePickerValues = {0};
            // Hour and minute holders are int[1] and the half-of-day flag below is boolean[1],
            // shared by reference with the step tasks, the redraw task and the accept listener.
            final int[] minuteHolder = {0};

            final MainActivity main4 = this.activity;
            // Called before pageLimit3, minute and isPm are read, so any values it sets are in
            // place when the picker is seeded.
            main4.initPersianDate();

            final Dialog dlg = new Dialog(main4);
            // Must precede setContentView, as in the other dialogs built with new Dialog.
            dlg.requestWindowFeature(1);

            LinearLayout root = main4.buildSectionCard("\u0627\u0646\u062a\u062e\u0627\u0628 \u0633\u0627\u0639\u062a \u062a\u0631\u0627\u06a9\u0646\u0634");

            LinearLayout pickerRow = UiHelper.createLayout(main4, 0, 1);

            timePickerValues[0] = main4.pageLimit3;
            minuteHolder[0] = main4.minute;
            final boolean[] noonFlag = {main4.isPm};

            final TextView[] hourView = new TextView[1];
            final TextView[] minuteView = new TextView[1];
            final TextView[] noonView = new TextView[1];

            // One ActivityTask mode 2 redraws all three labels; it is given the empty TextView[1]
            // slots that createStepperRow receives too.
            final Runnable[] updateDisplay = {new ActivityTask(hourView, timePickerValues, minuteView, minuteHolder, noonView, noonFlag, 2)};

            // Hour steps use CycleStepTask modes 3 and 4 and minute steps modes 5 and 6, each with
            // the shared redraw task.
            LinearLayout hourCol = main4.createStepperRow("\u0633\u0627\u0639\u062a", String.valueOf(timePickerValues[0]),
                    new CycleStepTask(timePickerValues, updateDisplay, 3), new CycleStepTask(timePickerValues, updateDisplay, 4), hourView);
            pickerRow.addView(hourCol, main4.createWeightedParams(0.95f));

            // Minutes are shown with two digits, so 5 appears as "05"; Locale.US keeps the digits
            // ASCII, since String.format would otherwise use the default locale's digits.
            LinearLayout minuteCol = main4.createStepperRow("\u062f\u0642\u06cc\u0642\u0647", String.format(Locale.US, "%02d", minuteHolder[0]),
                    new CycleStepTask(minuteHolder, updateDisplay, 5), new CycleStepTask(minuteHolder, updateDisplay, 6), minuteView);
            pickerRow.addView(minuteCol, main4.createWeightedParams(0.95f));

            // The initial half-of-day label is chosen from the flag; both buttons of this column
            // are ToggleTasks, modes 0 and 1, on the same flag.
            LinearLayout noonCol = main4.createStepperRow("\u0628\u0627\u0632\u0647",
                    noonFlag[0] ? "\u0628\u0639\u062f \u0627\u0632 \u0638\u0647\u0631" : "\u0642\u0628\u0644 \u0627\u0632 \u0638\u0647\u0631",
                    new ToggleTask(noonFlag, updateDisplay, 0), new ToggleTask(noonFlag, updateDisplay, 1), noonView);
            pickerRow.addView(noonCol, main4.createWeightedParams(1.35f));

            root.addView(pickerRow, MainActivity.buildLayoutParams(-1, -2, main4.dp(12)));

            Button acceptBtn = main4.createAccentButton();
            acceptBtn.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u0633\u0627\u0639\u062a");
            // Action 4 on DialogActionListener3 applies the chosen hour, minute and half-of-day
            // when clicked.
            acceptBtn.setOnClickListener(new DialogActionListener3(main4, timePickerValues, minuteHolder, noonFlag, dlg, 4));
            root.addView(acceptBtn, MainActivity.buildLayoutParams(-1, main4.dp(42), main4.dp(14)));

            dlg.setContentView(root);
            // Shown with the same 24 dp value as the date picker, where the other dialogs in this
            // class pass 48 dp or 34 dp.
            main4.showDialogSized(dlg, main4.dp(24));
        }
    }
}
