/*
 * Text view that builds and draws its own right-to-left StaticLayout, with the first lines
 * indented, when the width is bounded and wider than twice the indent. In every other case the
 * layout is cleared and normal TextView measuring and drawing apply. onDraw uses whatever the last
 * onMeasure produced.
 */
package app.movie.tasks;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import java.util.Arrays;

import net.dorrorel.movie.MainActivity;

public final class IndentedTextView extends TextView {
    public final int indentWidth;
    public final int lineSpacingPx;
    public StaticLayout layout;

    public IndentedTextView(MainActivity activity, int indentWidth, int lineSpacingPx) {
        super(activity);
        this.indentWidth = indentWidth;
        this.lineSpacingPx = lineSpacingPx;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Mode 0 is MeasureSpec.UNSPECIFIED. With no width bound, or with a width of twice the
        // indent or less, the default path runs.
        if (MeasureSpec.getMode(widthMeasureSpec) != 0 && widthSize > this.indentWidth * 2) {
            // Indent only the lines that cover the given height
            int lineCount = (getLineHeight() + lineSpacingPx - 1) / getLineHeight();
            // This is a ceiling division: a line height of 40 and lineSpacingPx of 100 give (40 +
            // 99) / 40 = 3 indented lines. The trailing 0 is the last entry, which StaticLayout
            // applies to all later lines.
            int[] indents = new int[lineCount + 1];
            Arrays.fill(indents, 0, lineCount, indentWidth);
            CharSequence text = getText();
            layout = StaticLayout.Builder.obtain((CharSequence) text, 0, text.length(), getPaint(), widthSize).setAlignment(Layout.Alignment.ALIGN_NORMAL).setTextDirection(TextDirectionHeuristics.RTL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).setIncludePad(getIncludeFontPadding()).setIndents(indents, null).build();
            // The height is the layout height, raised to the suggested minimum if needed, then
            // fitted to the height spec.
            setMeasuredDimension(widthSize, resolveSize(Math.max(getSuggestedMinimumHeight(), layout.getHeight()), heightMeasureSpec));
            return;
        }
        this.layout = null;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.layout == null) {
            super.onDraw(canvas);
            return;
        }
        // The view's paint is reused for the custom layout, so its colour is first set to the
        // current text colour.
        getPaint().setColor(getCurrentTextColor());
        this.layout.draw(canvas);
    }
}
