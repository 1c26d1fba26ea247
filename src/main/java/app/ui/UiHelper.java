package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

/**
 * Static helpers for building dialogs, text views and linear layouts.
 */
public abstract class UiHelper {
    /**
     * Values 1 to 14 in order; copyIds returns a prefix of this array.
     */
    public static final int[] sequentialIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    /**
     * Applies gravity and single-line mode to the view, then returns the dp size of i, not a
     * property of the view.
     */
    public static int styleTextView(TextView textView, int gravity, boolean singleLine, MainActivity activity, int i) {
        textView.setGravity(gravity);
        textView.setSingleLine(singleLine);
        return activity.dp(i);
    }

    public static Dialog createDialog(MainActivity activity, int i) {
        Dialog objectDialog = new Dialog(activity);
        // requestWindowFeature must run before the dialog has content, so it is called right after
        // construction.
        objectDialog.requestWindowFeature(i);
        return objectDialog;
    }

    public static LinearLayout.LayoutParams createTextLayoutParams(TextView textView, int gravity, int width, int height) {
        textView.setGravity(gravity);
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout createLayout(MainActivity activity, int orientation, int layoutDirection) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutDirection(layoutDirection);
        return linearLayout;
    }

    public static LinearLayout createDirectedLayout(MainActivity activity, int orientation, int layoutDirection, int textDirection) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutDirection(layoutDirection);
        linearLayout.setTextDirection(textDirection);
        return linearLayout;
    }

    public static LinearLayout createStyledLayout(MainActivity activity, int orientation, int gravity, int layoutDirection, int textDirection) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(orientation);
        linearLayout.setGravity(gravity);
        linearLayout.setLayoutDirection(layoutDirection);
        linearLayout.setTextDirection(textDirection);
        return linearLayout;
    }

    public static void addLayoutView(int width, int height, LinearLayout parent, LinearLayout child) {
        parent.addView(child, new LinearLayout.LayoutParams(width, height));
    }

    public static void addTextView(int width, int height, LinearLayout parent, TextView child) {
        parent.addView(child, new LinearLayout.LayoutParams(width, height));
    }

    public static LinearLayout createAlignedLayout(MainActivity activity, int orientation, int gravity, int layoutDirection) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(orientation);
        linearLayout.setGravity(gravity);
        linearLayout.setLayoutDirection(layoutDirection);
        return linearLayout;
    }

    /**
     * Puts the content into the dialog, then shows the dialog through the activity with a margin of
     * marginDp (converted to pixels). The first and last arguments are the same dialog at every call.
     */
    public static void showDialog(Dialog dialog, View content, MainActivity activity, int marginDp, Dialog shown) {
        dialog.setContentView(content);
        activity.showDialog(shown, activity.dp(marginDp));
    }

    /**
     * Appends text and suffix and returns the whole builder as a string.
     */
    public static String appendAndBuild(StringBuilder builder, String text, String suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Appends value, raised to at least min, then suffix; e.g. (0, -3, "id=", "&x=") gives "id=0&x=".
     */
    public static void appendNumber(int min, int value, StringBuilder builder, String suffix) {
        builder.append(Math.max(min, value));
        builder.append(suffix);
    }

    /**
     * The message of an error code: prefix followed by the code, e.g. "AudioTrack write failed: -6".
     */
    public static String describe(int code, String prefix) {
        return prefix + code;
    }

    /**
     * A step number stored as text. Text that is not a number, including "", throws
     * NumberFormatException, an IllegalArgumentException.
     */
    public static int parseStep(String text) {
        return Integer.parseInt(text);
    }

    /**
     * Maps a 1-based value to 0-based, e.g. 3 gives 2. Zero throws NullPointerException.
     */
    public static int toZeroBased(int i) {
        if (i == 0) throw null;
        return i - 1;
    }

    /**
     * Zero gives an empty array. A negative count fails at array creation, and a count above 14
     * throws from arraycopy.
     */
    public static int[] copyIds(int count) {
        int[] result = new int[count];
        System.arraycopy(sequentialIds, 0, result, 0, count);
        return result;
    }

    // The names ActionClickListener4 gives the factories above.
    public static LinearLayout createLinearLayout(MainActivity activity, int orientation, int layoutDirection) {
        return createLayout(activity, orientation, layoutDirection); }
    public static LinearLayout createLinearLayoutWithDefaults(MainActivity activity, int orientation, int layoutDirection, int textDirection) {
        return createDirectedLayout(activity, orientation, layoutDirection, textDirection); }
    public static LinearLayout.LayoutParams gravityLayoutParams(TextView textView, int gravity, int width, int height) {
        return createTextLayoutParams(textView, gravity, width, height); }
}
