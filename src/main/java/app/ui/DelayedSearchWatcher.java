/*
 * Watches text edits in one of two modes chosen by `kind`. In kind 0 the target is a TextView that
 * is hidden once the edited text is non-blank. In any other kind the target is the MainActivity,
 * and each completed edit passes the whole text to its startSearch.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class DelayedSearchWatcher implements TextWatcher {
  public final int kind;
  public final KeyEvent.Callback target;

  public DelayedSearchWatcher(KeyEvent.Callback target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  private void onEdited(Editable editable) {}

  private void onBeforeChange(CharSequence text, int start, int before, int count) {}

  private void onChanging(CharSequence text, int start, int before, int count) {}

  private void onChangeDone(CharSequence text, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    int kind = this.kind;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    switch (kind) {
      case 0: {
        // Hide the hint view once something has been typed.
        TextView view = (TextView) target;
        // The view is only ever hidden here; clearing the text does not show it again.
        if (view.getVisibility() == View.VISIBLE && text != null && !text.toString().trim().isEmpty()) view.setVisibility(View.GONE);
        return;
      }
      default:
        return;
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
    switch (kind) {
      case 0: {
        break;
      }
      default: {
        // A null editable is treated as an empty string, so a search still starts. The text is
        // passed untrimmed.
        String text = editable == null ? "" : editable.toString();
        ((MainActivity) target).startSearch(450, text);
        break;
      }
    }
  }
}
