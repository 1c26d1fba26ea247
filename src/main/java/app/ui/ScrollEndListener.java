/*
 * Calls fetchComments when a ScrollView's content has been scrolled to within dp(120) of its
 * bottom. Both action codes run the same check. The listener fires on every scroll change inside
 * that zone, so fetchComments can be called many times in a row.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import net.dorrorel.movie.MainActivity;

public final class ScrollEndListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int action;
    public final MainActivity activity;
    public final ScrollView scrollView;

    public ScrollEndListener(MainActivity mainActivity, ScrollView scrollView, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.scrollView = scrollView;
    }

    @Override
    public final void onScrollChanged() {
        ScrollView scrollView = this.scrollView;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                View childAt = scrollView.getChildAt(0);
                if (childAt == null) {
                    return;
                }
                // Example: height 800, scrollY 1000, child height 1900 and dp(120) returning 360
                // give 1800 >= 1540, so comments are fetched.
                if (scrollView.getHeight() + scrollView.getScrollY() >= childAt.getHeight() - mainActivity.dp(120)) {
                    mainActivity.fetchComments();
                    return;
                }
                return;
            }
            default: {
                View childAt = scrollView.getChildAt(0);
                if (childAt == null) {
                    return;
                }
                if (scrollView.getHeight() + scrollView.getScrollY() >= childAt.getHeight() - mainActivity.dp(120)) {
                    mainActivity.fetchComments();
                    return;
                }
                return;
            }
        }
    }
}
