/*
 * A LinearLayout whose width is capped at 360 dp. onMeasure replaces the width spec with an exact
 * one equal to the smaller of the offered size and dpToPx(360), then lets LinearLayout measure as
 * usual.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.LinearLayout;

import net.dorrorel.movie.MainActivity;

public final class WidthLimitedLinearLayout extends LinearLayout {
    public final MainActivity activity;

    public WidthLimitedLinearLayout(MainActivity activity, MainActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY forces that width even when the children need less. For example, with 1080 px
        // offered and dpToPx(360) returning 720, the layout is 720 px wide.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(width, this.activity.dpToPx(360)), View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
