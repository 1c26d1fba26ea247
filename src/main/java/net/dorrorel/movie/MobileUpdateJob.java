package net.dorrorel.movie;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.movie.tasks.ApkUpdater;

/**
 * The retry job ApkUpdater schedules for a failed APK download. Reading the status starts the
 * retry once it is due; the check queries the download manager, so it runs off the main thread.
 */
public final class MobileUpdateJob extends JobService {
    public static final int jobId = 40731;

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            try {
                ApkUpdater.getStatus(this);
            } finally {
                // The job ends once, whatever the outcome, and is not rescheduled from here.
                jobFinished(params, false);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
