/*
 * Holds the pixel size and crop flag an image is requested at, for use as a cache key and for
 * comparison. fromView derives it from the view's measured size or its layout params, and equals
 * and hashCode compare all three fields.
 */
package app.movie.tasks;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageSize {
   public final int width;
   public final int height;
   public final boolean crop;

   public ImageSize(int width, int height, boolean crop) {
      this.width = width;
      this.height = height;
      this.crop = crop;
   }

   // Measures the view (or its layout params) and rounds both sides up to a multiple of 32.
   public static ImageSize fromView(ImageView view, ThumbnailSize size) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      float density = view.getResources().getDisplayMetrics().density;
      int width;
      if(view.getWidth() > 0) {
         width = view.getWidth();
      } else if(params == null || (width = params.width) <= 0) {
         if(params != null && params.width == -1) {
            width = view.getResources().getDisplayMetrics().widthPixels;
         } else {
            width = Math.round((float)(size == ThumbnailSize.ICON ? 96 : 240) * density);
         }
      }

      int height;
      if(view.getHeight() > 0) {
         height = view.getHeight();
      } else if(params != null && params.height > 0) {
         height = params.height;
      } else {
         // A height of 0 means no height limit is requested.
         height = 0;
      }

      ImageView.ScaleType scaleType = view.getScaleType();
      boolean crop;
      if(scaleType != ImageView.ScaleType.CENTER_CROP && scaleType != ImageView.ScaleType.FIT_XY) {
         crop = false;
      } else {
         crop = true;
      }

      // Without cropping, a WRAP_CONTENT (-2) height is dropped to 0 even when measured, so only
      // the width governs.
      if(!crop && params != null && params.height == -2) {
         height = 0;
      }

      // Each side is clamped to 1..4096 and then rounded up to a multiple of 32: 481 becomes 512,
      // 4096 stays 4096, and a height of 0 stays 0.
      return new ImageSize((Math.max(1, Math.min(4096, width)) + 31) / 32 * 32, height > 0?(Math.max(1, Math.min(4096, height)) + 31) / 32 * 32:0, crop);
   }

   public final String cacheKey(String prefix) {
      return prefix + ":" + this.width + ":" + this.height + ":" + this.crop;
   }

   @Override
   public final boolean equals(Object other) {
      if(!(other instanceof ImageSize)) {
         return false;
      } else {
         ImageSize size = (ImageSize)other;
         int width = size.width;
         return this.width == width && this.height == size.height && this.crop == size.crop;
      }
   }

   @Override
   public final int hashCode() {
      return (this.width * 31 + this.height) * 31 + (this.crop ? 1 : 0);
   }
}
