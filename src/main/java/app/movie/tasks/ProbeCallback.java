package app.movie.tasks;

import app.download.ResumeFailure;

/**
 * Told why a range probe cannot split a transfer into segments.
 */
public interface ProbeCallback {
    void onFailure(ResumeFailure failure);
}
