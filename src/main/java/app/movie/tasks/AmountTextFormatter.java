/*
 * Takes the current text of an amount field, reduces it to digits and stores the value on the
 * activity. It then reformats the field with MainActivity.formatAmount, keeping the cursor in
 * front of the same trailing digits, and writes the amount in words plus " تومان" into a companion
 * label. The number words come from ApkUpdater's static tables of hundreds, tens, units and scale
 * words. Input longer than 12 digits clears the stored value and the label and puts an error on
 * the field.
 */
package app.movie.tasks;

import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.dorrorel.movie.MainActivity;

import app.ui.UiHelper;

public final class AmountTextFormatter implements Consumer {
    public final MainActivity activity;
    public final TextView amountView;
    public final EditText amountField;

    public AmountTextFormatter(final MainActivity activity, TextView amountView, EditText amountField) {
        this.activity = activity;
        this.amountView = amountView;
        this.amountField = amountField;
    }

    @Override
    public final void accept(Object value) {
        String text = (String) value;
        MainActivity activity = this.activity;
        String digits = MainActivity.digitsOnly(text);
        int length = digits.length();
        TextView amountView = this.amountView;
        EditText amountField = this.amountField;
        String words = "";
        // Capping the input at 12 digits keeps the value at most 999,999,999,999, which fits a
        // long and stays within the range the scale-word table is indexed for here. The typed text
        // itself is left unchanged.
        if (length > 12) {
            activity.amountValue = "";
            activity.updateAmountButton();
            amountView.setText("");
            amountField.setError("مبلغ واردشده بیش از حد مجاز است.");
        } else {
            long amount;
            if (digits.isEmpty()) {
                amount = 0L;
            } else {
                amount = Long.parseLong(digits);
            }
            // Going through the parsed long removes leading zeros, so "007" is stored as "7";
            // empty input is stored as "".
            activity.amountValue = digits.isEmpty() ? "" : String.valueOf(amount);
            activity.updateAmountButton();
            String formatted;
            if (digits.isEmpty()) {
                formatted = "";
            } else {
                formatted = MainActivity.formatAmount(amount);
            }
            // The text is rewritten only when formatting changes it, so a field that is already
            // formatted keeps its text and cursor.
            if (!formatted.equals(text)) {
                // keep the cursor in front of the same number of trailing digits
                int digitsAfterCursor = MainActivity.digitsOnly(
                        text.substring(Math.max(0, Math.min(amountField.getSelectionStart(), text.length()))))
                        .length();
                amountField.setText(formatted);
                int cursor = formatted.length();
                while (cursor > 0 && digitsAfterCursor > 0) {
                    cursor--;
                    if (Character.isDigit(formatted.charAt(cursor))) {
                        digitsAfterCursor--;
                    }
                }
                amountField.setSelection(cursor);
            }
            if (!digits.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                String spelled;
                // Zero is reached only when every digit is 0, for example "000", and it gets the
                // single zero word.
                if (amount == 0L) {
                    spelled = "صفر";
                } else {
                    // spell the amount out in groups of three digits
                    ArrayList<String> groups = new ArrayList<>();
                    int scale = 0;
                    // Each pass takes the lowest three digits and divides by 1000. For 1,005,000,
                    // the first group is 0 and is skipped while the scale still rises; then 5 is
                    // taken with scale word 1, and 1 with scale word 2. Each group is inserted at
                    // the front, so the largest comes first.
                    for (; amount > 0L; amount /= 1000L) {
                        int group = (int) (amount % 1000L);
                        if (group != 0) {
                            ArrayList<String> parts = new ArrayList<>();
                            if (group >= 100) {
                                parts.add(ApkUpdater.hundredsWords[group / 100]);
                            }
                            int rest = group % 100;
                            // Remainders from 1 to 19 go straight to unitWords, so that table is
                            // indexed up to 19; only 20 and above are split into a tens word and a
                            // unit.
                            if (rest >= 20) {
                                parts.add(ApkUpdater.tensWords[rest / 10]);
                                rest %= 10;
                            }
                            if (rest > 0) {
                                parts.add(ApkUpdater.unitWords[rest]);
                            }
                            groups.add(0, String.join(" و ", parts) + ApkUpdater.scaleWords[scale]);
                        }
                        scale++;
                    }
                    spelled = String.join(" و ", groups);
                }
                words = UiHelper.appendAndBuild(builder, spelled, " تومان");
            }
            amountView.setText(words);
        }
    }
}
