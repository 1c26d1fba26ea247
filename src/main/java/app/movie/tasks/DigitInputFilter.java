package app.movie.tasks;

import android.text.InputFilter;
import android.text.Spanned;

public final class DigitInputFilter implements InputFilter {
    public final boolean allowSeparators;

    public DigitInputFilter(boolean separators) {
        allowSeparators = separators;
    }

    @Override
    public final CharSequence filter(CharSequence sequence, int start, int end, Spanned spanned, int destStart, int destEnd) {
        // A single disallowed character rejects the whole insertion, so a paste with a letter in
        // it is refused entirely.
        for (int index = start; index < end; index++) {
            char c = sequence.charAt(index);
            // Only Latin, Persian and Arabic-Indic digits pass, plus thousands separators when allowed;
            // anything else keeps the replaced text unchanged.
            if ("0123456789۰۱۲۳۴۵۶۷۸۹٠١٢٣٤٥٦٧٨٩".indexOf(c) < 0
                    && (!allowSeparators || c != '\u066c' && c != ',')) {
                return spanned.subSequence(destStart, destEnd);
            }
        }
        return null;
    }
}
