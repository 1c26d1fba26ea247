/*
 * Opens the video through playVideoExternal, passing url, title, path, subtitleUrl and callback
 * unchanged. When failed is set, a warning message is shown first.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

public final class VlcSetupTask implements Runnable {
  public final MainActivity activity; public final String url; public final String title; public final String path; public final String subtitleUrl; public final SubtitleBuildResult callback; public final boolean failed;

  public VlcSetupTask(MainActivity activity, boolean failed, String url, String title, String path, String subtitleUrl, SubtitleBuildResult callback) {
    this.activity = activity; this.url = url; this.title = title; this.path = path; this.subtitleUrl = subtitleUrl; this.callback = callback; this.failed = failed;
  }

  @Override public void run() {
    // A failure only adds the warning; playback is still started on the next line either way.
    if (failed) activity.showMessage(3, "\u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0628\u0631\u0627\u06cc VLC \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
    activity.playVideoExternal(url, title, path, subtitleUrl, callback);
  }
}
