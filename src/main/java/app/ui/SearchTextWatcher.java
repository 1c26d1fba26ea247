/*
 * Reacts to finished edits in one of four modes chosen by `kind`. Kind 0 sets text direction,
 * stores the trimmed query and debounces a list search through uiHandler2 by replacing a single
 * pending runnable. Kind 1 notifies the activity when the focused field changes. Kind 2 sets
 * direction and passes the trimmed text to scheduleFilter. Any other kind cleans the field into a
 * number and stores it in thousandths.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
  public final int kind;
  public final MainActivity activity;
  public final EditText field;

  public SearchTextWatcher(MainActivity activity, EditText field, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.field = field;
  }

  private void onEditStart(CharSequence text, int start, int before, int count) {}

  private void onEditBefore(CharSequence text, int start, int before, int count) {}

  private void onEditChanging(CharSequence text, int start, int before, int count) {}

  private void onEditChanged(CharSequence text, int start, int before, int count) {}

  private void onEditPending(CharSequence text, int start, int before, int count) {}

  private void onEditIdle(CharSequence text, int start, int before, int count) {}

  private void onEditSettled(CharSequence text, int start, int before, int count) {}

  private void onEditFinished(CharSequence text, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable editable) {
    String text = "";
    switch (kind) {
      case 0: {
        if (editable != null) {
          text = editable.toString().trim();
        }
        activity.applyTextDirection(field, text);
        // By this point text is never null, so this just trims it again.
        activity.searchQuery6 = text != null ? text.trim() : "";
        if (activity.pendingListSearch != null && activity.uiHandler2 != null) {
          // Cancelling the earlier runnable means a search runs only after 450 ms with no further
          // edits.
          activity.uiHandler2.removeCallbacks(activity.pendingListSearch);
        }
        activity.pendingListSearch = new ActivityActionTask2(activity, 0);
        if (activity.uiHandler2 != null) {
          activity.uiHandler2.postDelayed(activity.pendingListSearch, 450L);
        } else {
          // Without a handler the search runs at once on the calling thread.
          activity.pendingListSearch.run();
        }
        return;
      }
      case 1:
        // Edits to an unfocused field, such as text set by code, are ignored.
        if (field.hasFocus()) {
          activity.onFocusedFieldChanged(field);
        }
        return;
      case 2: {
        if (editable != null) {
          text = editable.toString().trim();
        }
        activity.applyTextDirection(field, text);
        activity.scheduleFilter(450, text);
        return;
      }
      default:
        // setText below fires this watcher again, so the updatingNumber flag stops the nested call
        // from filtering and parsing a second time.
        if (!activity.updatingNumber) {
          String raw = editable == null ? "" : editable.toString();
          if (raw != null && !raw.isEmpty()) {
            // Keep only digits, a leading minus and a single decimal point.
            StringBuilder builder = new StringBuilder();
            boolean hasDot = false;
            for (int i = 0; i < raw.length(); i++) {
              char ch = raw.charAt(i);
              if (ch >= '0' && ch <= '9') {
                builder.append(ch);
              } else if (ch == '-' && builder.length() == 0) {
                builder.append(ch);
              } else if (ch == '.' && !hasDot) {
                builder.append(ch);
                hasDot = true;
              }
            }
            text = builder.toString();
          }
          // When filtering changed the text, the field is rewritten with the cursor at the end,
          // and the value is parsed after the rewrite.
          if (!text.equals(raw)) {
            activity.updatingNumber = true;
            field.setText(text);
            field.setSelection(field.getText().length());
            activity.updatingNumber = false;
          }
          // Incomplete inputs are not parsed. For example, "1.5" is stored as 1500, and "0.0004"
          // gives 0.4, which rounds to 0.
          if (!text.isEmpty() && !"-".equals(text) && !".".equals(text) && !"-.".equals(text)) {
            try {
              activity.numericValueMillis = Math.round(Double.parseDouble(text) * 1000.0);
              activity.applyNumericValue();
            } catch (NumberFormatException ignored) {
            }
          }
        }
        return;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    int kind = this.kind;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    int kind = this.kind;
  }
}
