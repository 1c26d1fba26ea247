/*
 * Applies pinch-zoom to an image inside a container. The scale is kept between 1 and 5, and the
 * translation is adjusted so the point under the fingers stays where it is. The resulting offsets
 * go through ApkUpdater.clampTranslation.
 */
package app.movie.tasks;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class ImageZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ImageView image;
    public final FrameLayout container;

    public ImageZoomListener(ImageView image, FrameLayout container) {
        this.image = image;
        this.container = container;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ImageView image = this.image;
        float scaleX = image.getScaleX();
        // Example: a current scaleX of 4 and a detector factor of 1.5 give 6, which is clamped to
        // 5.
        float scale = Math.max(1.0F, Math.min(5.0F, detector.getScaleFactor() * scaleX));
        // ratio is the step that is actually applied, which differs from the detector factor after
        // clamping. In the example above it is 5 / 4 = 1.25, and the existing translation is
        // scaled by it.
        float ratio = scale / scaleX;
        float translationX = image.getTranslationX() * ratio;
        float inverse = 1.0F - ratio;
        float focusX = detector.getFocusX();
        View container = this.container;
        // Keeps the focus point in place while zooming
        float x = (focusX - container.getWidth() / 2.0F) * inverse + translationX;
        float translationY = image.getTranslationY() * ratio;
        float y = (detector.getFocusY() - container.getHeight() / 2.0F) * inverse + translationY;
        image.setScaleX(scale);
        image.setScaleY(scale);
        // The same scale is used on both axes, and the offsets are computed relative to the
        // container's centre.
        ApkUpdater.clampTranslation(image, x, y);
        return true;
    }
}
