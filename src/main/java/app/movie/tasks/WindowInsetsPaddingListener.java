/*
 * Pads a view by the current system insets plus 12 dp on every side, then returns the insets
 * unchanged. The padding therefore follows bars, cutouts and, from API 30, the keyboard.
 */
package app.movie.tasks;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import net.dorrorel.movie.MainActivity;

public final class WindowInsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public WindowInsetsPaddingListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        MainActivity mainActivity = this.activity;
        int systemLeft = insets.getSystemWindowInsetLeft();
        int systemTop = insets.getSystemWindowInsetTop();
        int systemRight = insets.getSystemWindowInsetRight();
        int systemBottom = insets.getSystemWindowInsetBottom();
        int left;
        int top;
        int right;
        int bottom;
        // From API 30, bar and cutout insets are read ignoring visibility, so the padding stays
        // when the bars hide. The bottom takes the larger of that inset and the keyboard inset.
        if (Build.VERSION.SDK_INT >= 30) {
            Insets barInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            left = barInsets.left;
            top = barInsets.top;
            right = barInsets.right;
            bottom = Math.max(barInsets.bottom, insets.getInsets(WindowInsets.Type.ime()).bottom);
        } else {
            left = Math.max(systemLeft, insets.getStableInsetLeft());
            top = Math.max(systemTop, insets.getStableInsetTop());
            right = Math.max(systemRight, insets.getStableInsetRight());
            bottom = Math.max(systemBottom, insets.getStableInsetBottom());
        }
        // If dpToPx(12) returns 24 px, a 24 px top inset gives 48 px of top padding.
        int padding = mainActivity.dpToPx(12);
        view.setPadding(left + padding, top + padding, right + padding, bottom + padding);
        return insets;
    }
}
