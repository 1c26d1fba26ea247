/*
 * Click listener that runs a stored Runnable, where mode only decides whether a null action is
 * tolerated.
 */
package app.ui;

import android.view.View;

// با کلیک، Runnable داده‌شده اجرا می‌شود؛ در mode های 0 و 3 مقدار null مجاز است.
public final class RunnableClickListener implements View.OnClickListener {
    public final int mode;
    public final Runnable action;

    public RunnableClickListener(Runnable action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override public void onClick(View view) {
        switch (mode) {
            case 0:
                if (action != null) action.run();
                break;
            // Modes 1, 2 and 4 through 8 act exactly like the default branch: they call run
            // without a null check, so a null action throws NullPointerException on click.
            case 1:
                action.run();
                break;
            case 2:
                action.run();
                break;
            case 3:
                if (action != null) action.run();
                break;
            case 4:
                action.run();
                break;
            case 5:
                action.run();
                break;
            case 6:
                action.run();
                break;
            case 7:
                action.run();
                break;
            case 8:
                action.run();
                break;
            default:
                action.run();
        }
    }
}
