/*
 * Reacts to layout passes to keep content clear of the soft keyboard, in one of two ways chosen by
 * mode. Mode 0 pads the scroll view and scrolls the focused field into view, and calls
 * detachLayoutListener once the field has lost focus. Any other mode measures the keyboard from
 * the visible display frame and updates the activity's header offset and overlay flag.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import net.dorrorel.movie.MainActivity;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final MainActivity activity;
    public LayoutListener(MainActivity a, int idx) { this.mode = idx; this.activity = a; }
    @Override public final void onGlobalLayout() {
        MainActivity a = activity;
        switch (mode) {
            case 0:
                if (a.scrollView != null && a.focusedView != null && a.focusedView.hasFocus()) {
                    IntPair insets = a.getKeyboardInsets();
                    // Insets below 80dp count as no keyboard, so the original padding is restored.
                    if (insets.first < a.dp(80)) {
                        a.restoreBottomPadding();
                        return;
                    }
                    // savedBottomPadding stays negative until it is first saved, so only the
                    // padding from before the keyboard appeared is kept.
                    if (a.savedBottomPadding < 0) a.savedBottomPadding = a.scrollView.getPaddingBottom();
                    a.updateBottomPadding(insets.first);
                    View view = a.focusedView;
                    if (a.scrollView != null && view != null && view.hasFocus()) {
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        int bottom = loc[1] + view.getHeight();
                        int padding = a.dp(36);
                        // diff is the lowest on-screen y the field's bottom may reach: 36dp above
                        // insets.second.
                        int diff = insets.second - padding;
                        // Scroll so the focused field stays above the keyboard
                        if (bottom > diff) {
                            ScrollView sv = a.scrollView;
                            // Scrolls by the overlap; for example, a bottom of 1500 with a limit
                            // of 1200 scrolls 300 pixels further than the current position.
                            sv.smoothScrollTo(0, (bottom + sv.getScrollY()) - diff);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    a.detachLayoutListener();
                    a.restoreBottomPadding();
                    return;
                }
            default:
                Rect rect = new Rect();
                a.rootFrame.getWindowVisibleDisplayFrame(rect);
                // The keyboard height is the root view height minus the bottom of the visible
                // frame, and it is never negative.
                int keyboard = Math.max(0, a.rootFrame.getRootView().getHeight() - rect.bottom);
                // Heights up to 140dp are treated as no keyboard.
                if (keyboard <= a.dp(140)) keyboard = 0;
                boolean keyboardVisible = keyboard > 0;
                // Overlays are laid out again only when the height or the visibility has changed,
                // so repeated passes with the same values do nothing.
                if (a.headerOffset != keyboard || a.overlayDismissed != keyboardVisible) {
                    a.headerOffset = keyboard;
                    a.overlayDismissed = keyboardVisible;
                    a.layoutOverlays();
                    return;
                }
                return;
        }
    }
}
