/*
 * Consumer that sets its TextView to View.GONE each time it accepts a value, whatever that value
 * is. mode only selects a switch arm in accept, and both arms give the same result.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

public final class ViewVisibilitySetter implements Consumer {
    public final int mode;
    public final TextView view;

    public ViewVisibilitySetter(TextView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void accept(Object object) {
        View view = this.view;
        // Both modes hide the view; the consumed object does not change that.
        switch (this.mode) {
            case 0:
                view.setVisibility(View.GONE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }
}
