/*
 * When the dialog appears, its window gets a transparent background and a width of 90% of the
 * screen, with height fitted to its content. Nothing happens if the dialog has no window.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import net.dorrorel.movie.MainActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;

    public final Dialog dialog;
  public DialogShowListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface ignored) {
        Window window = dialog.getWindow();
                if (window == null) return;
                // прозрачный фон и ширина 90% экрана
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Example: a screen 1080 px wide gives a window width of (int)(1080 * 0.90) = 972
                // px.
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
