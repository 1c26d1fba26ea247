/*
 * Click listener that closes one dialog. It keeps the dialog and an int action code from its
 * constructor, and onClick dismisses that dialog whatever the code is. The code only picks a
 * switch branch, so the same class can be attached to any number of buttons on one dialog.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener {
    /**
     * The dialog closed on each click; it is fixed at construction, so one listener instance
     * serves one dialog.
     */
    public final Dialog dialog;

    /**
     * Selects the switch branch in onClick. Values 1 to 26 have their own case, and anything else,
     * including 0 or negatives, falls to default.
     */
    public final int action;

    /**
     * Neither argument is checked, so a null dialog only fails, with a NullPointerException, when
     * the button is clicked.
     */
    public DialogDismissListener2(Dialog dialog, int action)
    {
        this.action = action;
        this.dialog = dialog;
    }

    /**
     * Runs on each click of the view it is set on; the view itself is never read.
     */
    @Override
    public final void onClick(View paramView) {
        // Every branch, including default for values outside 1 to 26, does the same thing: it
        // dismisses the dialog.
        // Clicking never triggers other work here, so a button that needs more belongs in another
        // listener.
        switch (this.action)
        {
            case 26:
                dialog.dismiss();
                break;
            case 25:
                dialog.dismiss();
                break;
            case 24:
                dialog.dismiss();
                break;
            case 23:
                dialog.dismiss();
                break;
            case 22:
                dialog.dismiss();
                break;
            case 21:
                dialog.dismiss();
                break;
            case 20:
                dialog.dismiss();
                break;
            case 19:
                dialog.dismiss();
                break;
            case 18:
                dialog.dismiss();
                break;
            case 17:
                dialog.dismiss();
                break;
            case 16:
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
            case 14:
                dialog.dismiss();
                break;
            case 13:
                dialog.dismiss();
                break;
            case 12:
                dialog.dismiss();
                break;
            case 11:
                dialog.dismiss();
                break;
            case 10:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;

        }
    }
}
