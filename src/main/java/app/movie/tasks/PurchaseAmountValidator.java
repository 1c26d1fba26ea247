/*
 * Checks a typed purchase amount on each change: it enables or disables the buy button and sets
 * the hint text and colour. Only digits count. An empty field is treated as 0 but shows the
 * neutral minimum hint rather than an error.
 */
package app.movie.tasks;

import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import java.util.function.Consumer;

import net.dorrorel.movie.MainActivity;

public final class PurchaseAmountValidator implements Consumer<String> {
        public final int multiplier;
        public final Button buyButton;
        public final TextView hintView;

        public PurchaseAmountValidator(int multiplier, Button buyButton, TextView hintView) {
            this.multiplier = multiplier;
            this.buyButton = buyButton;
            this.hintView = hintView;
        }

        @Override
        public void accept(String clean) {
            String cleaned = MainActivity.digitsOnly(clean);
            long amount = cleaned.isEmpty() ? 0L : Long.parseLong(cleaned);
            // The upper limit is the twelve-digit cap divided by multiplier, which keeps amount
            // times multiplier under the cap; with multiplier 1000 the maximum is 999999999.
            // multiplier must not be 0.
            boolean valid = amount >= 10L && amount <= 999999999999L / multiplier;
            buyButton.setEnabled(valid);
            String message;
            if (!cleaned.isEmpty() && !valid) {
                if (amount < 10L) {
                    message = "حداقل تعداد قابل خرید ۱۰ الماس است.";
                } else {
                    message = "مبلغ خرید بیش از حد مجاز است.";
                }
            } else {
                message = "حداقل خرید: ۱۰ الماس";
            }
            hintView.setText(message);
            // The error colour appears only when digits were entered and the amount is invalid.
            hintView.setTextColor(cleaned.isEmpty() || valid ? MainActivity.secondaryTextColor : Color.rgb(255, 135, 140));
        }
    }
