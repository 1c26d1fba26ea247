/*
 * A TextView that, when the activity's subtitleBackground flag is on, paints a translucent black
 * box behind each line of laid-out text. It then draws the text itself on top.
 */
package app.movie.tasks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class HighlightTextView extends TextView {
    public final MainActivity activity;
    public final Paint highlightPaint;

    public HighlightTextView(MainActivity activity, MainActivity context) {
        super(context);
        // The flag value 1 is Paint.ANTI_ALIAS_FLAG.
        this.highlightPaint = new Paint(1);
        this.activity = activity;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        MainActivity activity = this.activity;
        // Draw a translucent box behind each non-empty line of text
        if (activity.subtitleBackground && layout != null && length() > 0) {
            Paint paint = this.highlightPaint;
            paint.setColor(Color.argb(150, 0, 0, 0));
            // The padding offsets move layout coordinates into view coordinates. The inset widens
            // each box by dp(5) on both sides.
            float paddingLeft = getCompoundPaddingLeft();
            float paddingTop = getTotalPaddingTop();
            float inset = activity.dp(5);
            for (int line = 0; line < layout.getLineCount(); line++) {
                float lineLeft = layout.getLineLeft(line);
                float lineRight = layout.getLineRight(line);
                // Lines with no visible width are skipped, so blank lines get no box.
                if (lineRight > lineLeft) {
                    canvas.drawRect(lineLeft + paddingLeft - inset, paddingTop + layout.getLineTop(line), lineRight + paddingLeft + inset, paddingTop + layout.getLineBottom(line), paint);
                }
            }
        }
        // The text is drawn after the boxes so that it appears above them.
        super.onDraw(canvas);
    }
}
