/*
 * Switches between the movie and TV-show tabs. Mode 0 selects "movie" and any other mode selects
 * "tvshow"; the listener writes the choice and updates how both tabs look.
 */
package app.movie.tasks;

public final class MediaTypeTabListener implements android.view.View.OnClickListener {
    public final int mode;
    public final net.dorrorel.movie.MainActivity activity;
    /**
     * A one-element array that the creator also holds, so writing slot 0 passes the chosen type
     * back without a return value.
     */
    public final String[] selectedType;
    public final android.widget.TextView movieTab;
    public final android.widget.TextView tvShowTab;

    public MediaTypeTabListener(net.dorrorel.movie.MainActivity activity, String[] selectedType, android.widget.TextView movieTab, android.widget.TextView tvShowTab, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.selectedType = selectedType;
        this.movieTab = movieTab;
        this.tvShowTab = tvShowTab;
    }

    @Override
    public final void onClick(android.view.View view) {
        android.widget.TextView tvShowTab = this.tvShowTab;
        android.widget.TextView movieTab = this.movieTab;
        String[] selectedType = this.selectedType;
        net.dorrorel.movie.MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                selectedType[0] = "movie";
                // Both tabs are set on every click, so exactly one shows as selected.
                activity.setTabSelected(movieTab, true);
                activity.setTabSelected(tvShowTab, false);
                return;
            }
            default: {
                selectedType[0] = "tvshow";
                activity.setTabSelected(movieTab, false);
                activity.setTabSelected(tvShowTab, true);
                return;
            }
        }
    }
}
