/*
 * Keeps a RecyclerHeightListener registered on a view's ViewTreeObserver only while the view is
 * attached. It adds the listener when the view attaches and removes it when the view detaches, so
 * no listener is left on the observer afterwards.
 */
package app.movie.tasks;

import android.view.View;

public final class GlobalLayoutAttacher implements View.OnAttachStateChangeListener {
    public final RecyclerHeightListener listener;

    public GlobalLayoutAttacher(RecyclerHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(this.listener);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this.listener);
    }
}
