package app.movie.tasks;

/**
 * Receives the index picked in a dialog before the dialog closes.
 */
public interface IndexSelectionCallback {
    void onIndexSelected(int index);
}
