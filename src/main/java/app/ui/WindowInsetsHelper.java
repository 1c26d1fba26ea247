/*
 * Static wrappers that switch whether the window's decor fits the system windows, and let hidden
 * system bars be shown briefly by a swipe.
 */
package app.ui;

import android.view.Window;
import android.view.WindowInsetsController;

/** Static wrappers for the Window insets platform calls. */
public abstract class WindowInsetsHelper {
  public static void disableFitSystemWindows(Window w){w.setDecorFitsSystemWindows(false);}
  public static void enableFitSystemWindows(Window w){w.setDecorFitsSystemWindows(true);}
  public static void setBarsShowBySwipe(WindowInsetsController c){c.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);}
}
