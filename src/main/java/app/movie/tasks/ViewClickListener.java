/*
 * Click handler that, for kind 0, forwards the click to the target text view. For any other kind
 * it reloads the target comment list at its current page. The target's type must match the kind,
 * or the cast throws.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import app.ui.widget.CommentListView;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final View target;

    public ViewClickListener(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            ((TextView) target).performClick();
            return;
        }
        ((CommentListView) target).loadPage(((CommentListView) target).page);
    }
}
