/*
 * Adapts the TextWatcher callbacks to two behaviours, chosen by kind. With kind 0, target must be
 * a Consumer, and it receives the full text as a String after every change. With any other kind,
 * target must be a TextView, which is hidden as soon as the edited text holds a non-blank
 * character.
 */
package app.movie.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

public final class TextChangeHandler implements TextWatcher {
    private void onEditableChanged(Editable editable) {
    }

    private void onSequenceBefore(CharSequence charSequence, int start, int count, int after) {
    }

    private void onSequenceChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private void onSequenceCounted(CharSequence charSequence, int start, int before, int count) {
    }

    public final int kind;
    public final Object target;

    public TextChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                ((Consumer) this.target).accept(editable.toString());
                break;
            default:
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                break;
            default:
                View textView = (TextView) this.target;
                // Visibility 0 is View.VISIBLE. Text made only of whitespace, such as "  ", trims
                // to empty and leaves the view shown. Nothing here makes the view visible again,
                // so once it is hidden, later edits do not bring it back.
                if (textView.getVisibility() == 0 && charSequence != null && !charSequence.toString().trim().isEmpty()) {
                    textView.setVisibility(View.GONE);
                    break;
                }
                break;
        }
    }
}
