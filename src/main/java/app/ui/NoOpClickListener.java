/*
 * Click handler with an empty body; tapping the view it is set on does nothing.
 */
package app.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override public void onClick(View t) {
    }
}
