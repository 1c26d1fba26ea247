/*
 * Drawable that paints a circular progress ring. A full track oval is drawn in the border color,
 * then an accent arc for the percentage, starting at the top and running clockwise. Progress is
 * clamped once at construction and its field is final, so each value needs a new instance. Alpha
 * and color filter always apply to both paints together.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import net.dorrorel.movie.MainActivity;

public final class ProgressRingDrawable extends Drawable {
    public final int progress;
    public final Paint trackPaint;
    public final Paint progressPaint;
    public final RectF bounds = new RectF();
    public final float strokeWidth;

    public ProgressRingDrawable(int progress, float strokeWidth) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        this.strokeWidth = strokeWidth;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(MainActivity.colorBorder);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Butt caps end the arc exactly at the swept angle instead of extending past it.
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setColor(MainActivity.colorAccent);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Strokes are centered on the path, so insetting by half the width keeps the whole ring
        // inside the drawable's bounds.
        float inset = strokeWidth / 2f;

        bounds.set(
                getBounds().left + inset,
                getBounds().top + inset,
                getBounds().right - inset,
                getBounds().bottom - inset
        );

        canvas.drawOval(bounds, trackPaint);

        // Each percent is 3.6 degrees: 25 gives 90 degrees, a quarter ring from the top round to
        // the right side.
        float sweep = progress * 3.6f;

        // At 0 the arc is skipped and only the track shows.
        if (progress > 0) {
            canvas.drawArc(bounds, -90f, sweep, false, progressPaint);
        }
    }

    @Override
    public final int getOpacity() {
        // This value is -3, the same as PixelFormat.TRANSLUCENT.
        return 0xFFFFFFFD;
    }

    @Override
    public final void setAlpha(int alpha) {
        trackPaint.setAlpha(alpha);
        progressPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
    }
}
