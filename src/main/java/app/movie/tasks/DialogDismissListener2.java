package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

/**
 * Click handler that only closes its dialog.
 */
public final class DialogDismissListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public final int action;

    /**
     * action only tells call sites apart. It does not change behaviour.
     */
    public DialogDismissListener2(Dialog dialog, int action)
    {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View paramView) {
        // Every branch, including default for values outside 1 to 26, does the same two things. It
        // reads MainActivity.classInit so the class is initialized, then dismisses the dialog.
        // Clicking never triggers other work here, so a button that needs more belongs in another
        // listener.
        switch (this.action)
        {
            case 26:
                int lambdaSecondary26;
                lambdaSecondary26 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 25:
                int lambdaSecondary25;
                lambdaSecondary25 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 24:
                int lambdaSecondary24;
                lambdaSecondary24 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 23:
                int lambdaSecondary23;
                lambdaSecondary23 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 22:
                int lambdaSecondary22;
                lambdaSecondary22 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 21:
                int lambdaSecondary21;
                lambdaSecondary21 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 20:
                int lambdaSecondary20;
                lambdaSecondary20 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 19:
                int lambdaSecondary19;
                lambdaSecondary19 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 18:
                int lambdaSecondary18;
                lambdaSecondary18 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 17:
                int lambdaSecondary17;
                lambdaSecondary17 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 16:
                int lambdaSecondary16;
                lambdaSecondary16 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 15:
                int lambdaSecondary15;
                lambdaSecondary15 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 14:
                int lambdaSecondary14;
                lambdaSecondary14 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 13:
                int lambdaSecondary13;
                lambdaSecondary13 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 12:
                int lambdaSecondary12;
                lambdaSecondary12 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 11:
                int lambdaSecondary11;
                lambdaSecondary11 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 10:
                int lambdaSecondary10;
                lambdaSecondary10 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 9:
                int lambdaSecondary9;
                lambdaSecondary9 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 8:
                int lambdaSecondary8;
                lambdaSecondary8 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 7:
                int lambdaSecondary7;
                lambdaSecondary7 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 6:
                int lambdaSecondary6;
                lambdaSecondary6 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 5:
                int lambdaSecondary5;
                lambdaSecondary5 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 4:
                int lambdaSecondary4;
                lambdaSecondary4 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 3:
                int lambdaSecondary3;
                lambdaSecondary3 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 2:
                int lambdaSecondary2;
                lambdaSecondary2 = MainActivity.classInit;
                dialog.dismiss();
                break;
            case 1:
                int lambdaSecondary1;
                lambdaSecondary1 = MainActivity.classInit;
                dialog.dismiss();
                break;
            // Values 0, negative numbers and anything above 26 end up here with the same result.
            default:
                int lambdaSecondary;
                lambdaSecondary = MainActivity.classInit;
                dialog.dismiss();
                break;

        }
    }
}
