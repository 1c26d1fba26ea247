/*
 * Gesture listener for an ImageView that works alongside a ScaleGestureDetector. A double tap
 * switches between scale 1 and scale 2 and recentres the image. Scrolling pans the image through
 * ApkUpdater.clampTranslation, except while a pinch is in progress.
 */
package app.movie.tasks;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public final class ZoomPanGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final ScaleGestureDetector scaleDetector;
        public final ImageView imageView;

        public ZoomPanGestureListener(ScaleGestureDetector scaleDetector, ImageView imageView) {
            this.scaleDetector = scaleDetector;
            this.imageView = imageView;
        }

        /**
         * Returning true from onDown is required for GestureDetector to deliver the later scroll
         * and double-tap events.
         */
        @Override public boolean onDown(MotionEvent event) { return true; }

        @Override public boolean onDoubleTap(MotionEvent event) {
            float scale = imageView.getScaleX() > 1f ? 1f : 2f;
            imageView.setScaleX(scale); imageView.setScaleY(scale);
            ApkUpdater.clampTranslation(imageView, 0f, 0f);
            return true;
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the new one, so subtracting
            // them moves the image with the finger.
            if (!scaleDetector.isInProgress()) ApkUpdater.clampTranslation(imageView, imageView.getTranslationX() - distanceX, imageView.getTranslationY() - distanceY);
            return true;
        }
    }
