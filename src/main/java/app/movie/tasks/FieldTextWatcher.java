/*
 * Reacts to edits of one EditText in one of three modes; only afterTextChanged does any work. Mode
 * 0 rewrites the field to a plain decimal number and stores its value in thousandths on the
 * activity. Mode 1 records the trimmed query and debounces a search through the activity's
 * handler. Any other mode passes the trimmed text to scheduleSearch. The activity's flags and
 * pending task are shared between calls.
 */
package app.movie.tasks;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

public final class FieldTextWatcher implements TextWatcher {
    private final int mode;
    private final MainActivity activity;
    private final EditText editText;

    public FieldTextWatcher(MainActivity activity, EditText editText, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.editText = editText;
    }

    private void ignoreInput(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void onChangeFilter(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void ignoreEdit(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void afterFilter(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void beforeFilter(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void ignoreChange(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        EditText editText = this.editText;
        MainActivity activity = this.activity;
        String result = "";
        switch (this.mode) {
            case 0:
                // setText below fires this watcher again; the flag makes that nested call skip the
                // whole block, so the cleaning runs once per edit.
                if (!activity.formattingNumberInput) {
                    String text;
                    if (editable == null) {
                        text = "";
                    } else {
                        text = editable.toString();
                    }
                    // Keep only digits, a leading minus sign and a single decimal point
                    if (text != null && !text.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        boolean hasDot = false;
                        for (int i = 0; i < text.length(); i++) {
                            char ch = text.charAt(i);
                            if (ch >= '0' && ch <= '9') {
                                builder.append(ch);
                            } else if (ch == '-' && builder.length() == 0) {
                                builder.append(ch);
                            } else if (ch == '.' && !hasDot) {
                                builder.append(ch);
                                hasDot = true;
                            }
                        }
                        result = builder.toString();
                    }
                    // Text that had to be rewritten is parsed after the rewrite. The flag is set
                    // before setText and cleared after it, and the cursor is moved to the end.
                    if (!result.equals(text)) {
                        activity.formattingNumberInput = true;
                        editText.setText(result);
                        editText.setSelection(editText.getText().length());
                        activity.formattingNumberInput = false;
                    }
                    // Lone "-", "." and "-." are skipped so partial input is not parsed. An empty
                    // field also skips this, leaving the stored value unchanged. Worked value:
                    // "2.5" becomes 2500, and "0.0004" rounds to 0.
                    if (!result.isEmpty() && !"-".equals(result) && !".".equals(result) && !"-.".equals(result)) {
                        try {
                            activity.enteredValueThousandths = Math.round(Double.parseDouble(result) * 1000.0);
                            activity.onEnteredValueChanged();
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                return;
            case 1: {
                String query;
                if (editable == null) {
                    query = "";
                } else {
                    query = editable.toString().trim();
                }
                activity.updateInputState(editText, query);
                activity.searchQuery = query != null ? query.trim() : result;
                // Debounce: drop the pending search and schedule a new one
                ActivityTask pending = activity.pendingSearchTask;
                if (pending != null) {
                    Handler pendingHandler = activity.handler;
                    if (pendingHandler != null) {
                        pendingHandler.removeCallbacks(pending);
                    }
                }
                // The new task is kept as pending so the next keystroke can cancel it. With no
                // handler it runs at once without any delay.
                ActivityTask task = new ActivityTask(activity, 2);
                activity.pendingSearchTask = task;
                Handler handler = activity.handler;
                if (handler != null) {
                    handler.postDelayed(task, 450L);
                } else {
                    task.run();
                }
                return;
            }
            default: {
                if (editable != null) {
                    result = editable.toString().trim();
                }
                activity.updateInputState(editText, result);
                // In this mode the debouncing is left to scheduleSearch, with the same 450 ms
                // delay as mode 1.
                activity.scheduleSearch(450, result);
                return;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
