package app.ui;

import android.view.Window;

/** Static wrapper for the navigation bar contrast platform call. */
public abstract class NavigationBarCompat {
  /**
   * setNavigationBarContrastEnforced needs API 29, so callers must check the SDK level.
   */
  public static void disableNavBarContrastEnforced(Window w){w.setNavigationBarContrastEnforced(false);}
}
