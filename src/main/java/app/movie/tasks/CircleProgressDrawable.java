/*
 * Draws a circular progress ring: a full track circle in the divider color with an arc in the
 * accent color over it, which starts at the top and grows clockwise with the percentage.
 */
package app.movie.tasks;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import net.dorrorel.movie.MainActivity;

public final class CircleProgressDrawable extends Drawable {
    public final RectF bounds = new RectF();
    /**
     * Clamped to 0–100 in the constructor, so 150 becomes 100 and -5 becomes 0.
     */
    public final int progress;
    public final float strokeWidth;
    public final Paint trackPaint;
    public final Paint progressPaint;

    public CircleProgressDrawable(float strokeWidthPx, int progressPercent) {
        progress = Math.max(0, Math.min(100, progressPercent));
        strokeWidth = strokeWidthPx;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidthPx);
        trackPaint.setColor(MainActivity.dividerColor);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidthPx);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setColor(MainActivity.accentColor);
    }

    public void draw(Canvas canvas) {
        float half = strokeWidth / 2f;
        // The oval is inset by half the stroke width on every side so the thick stroke stays
        // inside the drawable's bounds.
        bounds.set(getBounds().left + half, getBounds().top + half, getBounds().right - half, getBounds().bottom - half);
        canvas.drawOval(bounds, trackPaint);
        // The arc starts at -90° (twelve o'clock) and sweeps 3.6° per percent, so 25 gives 90° and
        // 100 gives a full 360°.
        if (progress > 0) canvas.drawArc(bounds, -90f, 3.6f * progress, false, progressPaint);
    }
    /**
     * Alpha and color filter are applied to both paints so the track and the arc fade together.
     */
    public void setAlpha(int alpha) { trackPaint.setAlpha(alpha); progressPaint.setAlpha(alpha); }
    public void setColorFilter(ColorFilter colorFilter) { trackPaint.setColorFilter(colorFilter); progressPaint.setColorFilter(colorFilter); }
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
