package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

public final class ViewVisibilitySetter implements Consumer {
    public final int visibility;
    public final TextView view;

    public ViewVisibilitySetter(TextView view, int visibility) {
        this.visibility = visibility;
        this.view = view;
    }

    @Override
    public void accept(Object object) {
        View view = this.view;
        int visibility = this.visibility;
        // Both branches hide the view with 8 (View.GONE); neither the visibility field nor the
        // consumed object changes that.
        switch (visibility) {
            case 0:
                view.setVisibility(8);
                break;
            default:
                view.setVisibility(8);
                break;
        }
    }
}
