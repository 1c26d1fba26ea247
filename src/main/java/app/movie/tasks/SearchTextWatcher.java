/*
 * Watches a text field for the activity's search. In mode 0 it debounces: each edit cancels the
 * search still pending in activity.searchTask and schedules a new MainActivityTask4 on uiHandler.
 * Any other mode passes the current text straight to runSearch on each edit. Only afterTextChanged
 * does anything; the other callbacks are empty.
 */
package app.movie.tasks;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import net.dorrorel.movie.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final int mode;

    public SearchTextWatcher(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void ignoreChangeOne(CharSequence charSequence, int start, int before, int count) {
    }

    private void ignoreChangeTwo(CharSequence charSequence, int start, int before, int count) {
    }

    private void ignoreChangeThree(CharSequence charSequence, int start, int before, int count) {
    }

    private void ignoreChangeFour(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Does nothing in any mode. Only afterTextChanged reacts to edits.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (this.mode != 0) {
        }
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.mode != 0) {
        }
    }

    public final void afterTextChanged(Editable editable) {
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                MainActivityTask4 pending = activity.searchTask;
                Handler handler = activity.uiHandler;
                // For example, three keystrokes within 400 ms each cancel the task before them, so
                // only the last one runs.
                if (pending != null) {
                    handler.removeCallbacks(pending);
                }
                // Debounce: run the search 400 ms after the last change
                MainActivityTask4 task = new MainActivityTask4(activity, 25);
                // The task is stored before it is posted, so the next edit can find it and cancel
                // it.
                activity.searchTask = task;
                handler.postDelayed(task, 400);
                return;
            }
            default: {
                // A null editable searches for an empty string instead of throwing.
                String query = editable == null ? "" : editable.toString();
                activity.runSearch(450, query);
                return;
            }
        }
    }
}
