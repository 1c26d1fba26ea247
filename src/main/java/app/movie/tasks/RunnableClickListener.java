/*
 * Runs a stored Runnable on click; the mode only decides whether a null Runnable is tolerated.
 * Modes 0 and 2 skip a null action. Every other mode, including values outside 0 to 7, calls run
 * directly, so a null action throws NullPointerException.
 */
package app.movie.tasks;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final int mode;

    public final Runnable action;

    public RunnableClickListener(Runnable runnable, int mode) {
        this.mode = mode;
        this.action = runnable;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // This null check exists only here and in mode 2.
                if (this.action != null) {
                    this.action.run();
                    return;
                }
                return;
            }
            case 1: {
                this.action.run();
                return;
            }
            case 2: {
                if (this.action != null) {
                    this.action.run();
                    return;
                }
                return;
            }
            case 3: {
                this.action.run();
                return;
            }
            case 4: {
                this.action.run();
                return;
            }
            case 5: {
                this.action.run();
                return;
            }
            case 6: {
                this.action.run();
                return;
            }
            case 7: {
                this.action.run();
                return;
            }
            default: {
                this.action.run();
                return;
            }
        }
    }
}
