// Stand-in for ImageListener of com.synnapps:carouselview (no registry serves it): fills a page's image.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
