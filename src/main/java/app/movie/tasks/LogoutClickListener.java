/*
 * Click listener whose behaviour depends on mode. Mode 0 checks a typed amount and advances to
 * step 2. Mode 1 dismisses a dialog and queues a UiTask. Modes 2 and 3 pass a number to a callback
 * and dismiss a dialog. Any other mode writes a day into an int array and reruns a runnable. owner
 * and target change type per mode and are cast on click.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

public final class LogoutClickListener implements View.OnClickListener {

    public final int mode;

    public final Object owner;
    public final Object target;
    public final int argument;

    public LogoutClickListener(int argument, int mode, Object owner, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.argument = argument;
    }

    /**
     * This form always selects mode 2; the other constructor takes the mode explicitly.
     */
    public LogoutClickListener(IndexSelectionCallback callback, int index, Dialog dialog) {
        this.mode = 2;
        this.owner = callback;
        this.argument = index;
        this.target = dialog;
    }

    @Override
    public final void onClick(View unused) {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.owner;
                EditText input = (EditText) this.target;
                int multiplier = this.argument;
                long amount;
                // Non-digits are stripped before parsing, and an empty result counts as 0, which
                // the range check then rejects.
                String amountText = MainActivity.digitsOnly(input.getText().toString());
                if (amountText.isEmpty()) {
                    amount = 0L;
                } else {
                    amount = Long.parseLong(amountText);
                }

                // Accepts 10 up to 999999999999 divided by the multiplier, which must be nonzero.
                // This keeps amount times multiplier within twelve digits: with a multiplier of
                // 1000 the cap is 999999999, so 50 passes and 5 does not.
                if (amount >= 10L && amount <= 999999999999L / (long) multiplier) {
                    mainActivity.customAmount = amount;
                    mainActivity.goToStep(2);
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.owner;
                Dialog dialog = (Dialog) this.target;
                int selectedOption = this.argument;
                dialog.dismiss();
                // The dialog is dismissed in every case, but the task is queued only when both the
                // executor and the API holder exist.
                if (mainActivity.executor != null && mainActivity.apiHolder != null) {
                    mainActivity.executor.execute(new UiTask(selectedOption, 9, mainActivity));
                }
                return;
            }
            case 2: {
                IndexSelectionCallback indexSelectionCallback = (IndexSelectionCallback) this.owner;
                int index = this.argument;
                Dialog dialog = (Dialog) this.target;

                // Mode 2 reports the index before dismissing, whereas mode 3 dismisses first and
                // then reports the day.
                indexSelectionCallback.onIndexSelected(index);
                dialog.dismiss();
                return;
            }
            case 3: {
                Dialog dialog = (Dialog) this.owner;
                java.util.function.IntConsumer intCallback = (java.util.function.IntConsumer) this.target;
                int day = this.argument;

                dialog.dismiss();
                intCallback.accept(day);
                return;
            }
            default: {
                Runnable calendarView = (Runnable) this.owner;
                int[] output = (int[]) this.target;
                int day = this.argument;

                // Slot 2 receives the day before the runnable runs, so the runnable sees the new
                // value.
                output[2] = day;

                calendarView.run();
                return;
            }
        }
    }
}
