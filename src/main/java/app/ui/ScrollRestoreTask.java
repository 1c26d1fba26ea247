/*
 * Scrolls a ScrollView to a stored vertical position with x at 0. It does the same for every
 * action code.
 */
package app.ui;

import android.widget.ScrollView;

public final class ScrollRestoreTask implements Runnable {
    public final int action;
    public final ScrollView scrollView;
    public final int scrollY;

    public ScrollRestoreTask(ScrollView scrollView, int scrollY, int action) {
        this.action = action;
        this.scrollView = scrollView;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        int scrollY = this.scrollY;
        ScrollView scrollView = this.scrollView;
        switch (this.action) {
            case 0: {
                scrollView.scrollTo(0, scrollY);
                return;
            }
            default: {
                scrollView.scrollTo(0, scrollY);
                return;
            }
        }
    }
}
