/*
 * A ScrollView that never measures taller than maxHeight, or taller than the parent's limit when
 * that is smaller.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.ScrollView;

import net.dorrorel.movie.MainActivity;

public final class MaxHeightScrollView extends ScrollView {

    public final int maxHeight;

    public MaxHeightScrollView(final MainActivity activity, final int maxHeight) {

        super(activity);

        this.maxHeight = maxHeight;

    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = this.maxHeight;

        // With maxHeight 400 and a parent spec of 300 (EXACTLY or AT_MOST), it measures with
        // AT_MOST 300. Under UNSPECIFIED it uses AT_MOST 400, so shorter content still wraps.
        height = mode != View.MeasureSpec.UNSPECIFIED ? Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec)) : height;

        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightSpec);

    }

}
