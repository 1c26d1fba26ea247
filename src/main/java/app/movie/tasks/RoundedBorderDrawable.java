/*
 * Paints a card in three passes: fill, optional outline, then the accent path, so the accent sits
 * on top. All sizes are in pixels, and draw rebuilds the inset rectangle and accent path from the
 * current bounds on every call. Alpha and color filter changes go to all three paints together.
 */
package app.movie.tasks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a rounded card with a full border and a colored accent along the
 * right edge, running through both rounded right-hand corners.
 */
public final class RoundedBorderDrawable extends Drawable {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final float cornerRadiusPx;
    public final float strokeWidthPx;
    public final int accentColor;
    public final float accentWidthPx;

    public final RectF rect = new RectF();
    public final RectF arcRect = new RectF();
    public final Path accentPath = new Path();

    public RoundedBorderDrawable(int fillColor, float cornerRadiusPx, int strokeColor, float strokeWidthPx, int accentColor, float accentWidthPx) {
        this.cornerRadiusPx = cornerRadiusPx;
        this.strokeWidthPx = strokeWidthPx;
        this.accentColor = accentColor;
        this.accentWidthPx = accentWidthPx;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthPx);
        strokePaint.setColor(strokeColor);

        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStrokeWidth(accentWidthPx);
        // Butt caps end the accent exactly at the top and bottom points of the corner arcs,
        // without extending past them.
        accentPaint.setStrokeCap(Paint.Cap.BUTT);
        accentPaint.setStrokeJoin(Paint.Join.ROUND);
        accentPaint.setColor(accentColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // Strokes are centred on their path, so insetting by half the wider stroke keeps them
        // inside the bounds; for example, stroke 2 and accent 6 give an inset of 3 on every side.
        float pad = Math.max(strokeWidthPx, accentWidthPx) / 2f;
        rect.set(
                getBounds().left + pad,
                getBounds().top + pad,
                getBounds().right - pad,
                getBounds().bottom - pad
        );

        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, fillPaint);
        // Android draws a zero-width stroke as a one-pixel hairline, so the outline is skipped
        // entirely instead.
        if (strokeWidthPx > 0f) {
            canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, strokePaint);
        }
        if (accentWidthPx <= 0f || accentColor == Color.TRANSPARENT) {
            return;
        }

        float w = rect.width();
        float h = rect.height();
        // Bounds smaller than the inset leave a zero or negative size, and the accent is skipped.
        if (w <= 0f || h <= 0f) {
            return;
        }

        // The radius is clamped to half the shorter side so the two corner arcs fit; for example,
        // radius 20 on a 30-pixel-tall card becomes 15, and a negative radius becomes 0.
        float r = Math.max(0f, Math.min(cornerRadiusPx, Math.min(w, h) / 2f));
        float right = rect.right;
        float bottom = rect.bottom;

        accentPath.reset();
        arcRect.set(right - 2f * r, rect.top, right, rect.top + 2f * r);
        // Starts at the top of the top-right corner and sweeps clockwise to its rightmost point;
        // on an empty path arcTo begins at the arc start.
        accentPath.arcTo(arcRect, -90f, 90f);
        accentPath.lineTo(right, bottom - r);
        arcRect.set(right - 2f * r, bottom - 2f * r, right, bottom);
        // From 0 degrees, the bottom-right arc sweeps clockwise to the bottom edge, ending where
        // the rounded corner meets it.
        accentPath.arcTo(arcRect, 0f, 90f);

        canvas.drawPath(accentPath, accentPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The paint alpha replaces the alpha of each stored color, so a translucent fill or accent
        // loses its own transparency once this is called.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        accentPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        accentPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners always leave transparent pixels, so the drawable reports translucent
        // even when every color is opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
