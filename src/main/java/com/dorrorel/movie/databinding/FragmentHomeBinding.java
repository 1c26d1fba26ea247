/*
 * Binds the fragment_home layout: a ConstraintLayout root with a carousel, its page indicator, a
 * menu RecyclerView and a nested ConstraintLayout named slider. inflate creates the tree and bind
 * resolves the four children in a fixed order. bind builds the binding only when every lookup
 * succeeds, so code using it can touch the carousel and indicator without null checks. The
 * carousel and indicator types come from third-party view libraries, so the layout must declare
 * those classes for the casts to hold.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;
import com.rd.PageIndicatorView;
import com.synnapps.carouselview.CarouselView;

public final class FragmentHomeBinding {
  /**
   * The same type as the slider child, but this is the outermost view returned by getRoot, not the
   * slider.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CarouselView carousel;

  @NonNull
  public final PageIndicatorView carouselIndicator;

  @NonNull
  public final RecyclerView recyclerMenus;

  @NonNull
  public final ConstraintLayout slider;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull CarouselView carousel,
      @NonNull PageIndicatorView carouselIndicator, @NonNull RecyclerView recyclerMenus,
      @NonNull ConstraintLayout slider) {
    this.rootView = rootView;
    this.carousel = carousel;
    this.carouselIndicator = carouselIndicator;
    this.recyclerMenus = recyclerMenus;
    this.slider = slider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout-param sizing uses parent here; attaching happens in the following addView, which
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run carousel, carousel_indicator, recycler_menus, slider. The first null breaks out,
    // leaving id on that view and skipping the rest.
    missingId: {
      id = R.id.carousel;
      CarouselView carousel = (CarouselView) ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.carousel_indicator;
      // If the view under carousel_indicator is not a PageIndicatorView or a subclass, this cast
      // throws before any missing-view check.
      PageIndicatorView carouselIndicator = (PageIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (carouselIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_menus;
      RecyclerView recyclerMenus = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerMenus == null) {
        break missingId;
      }

      id = R.id.slider;
      ConstraintLayout slider = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // Reached only with all four children non-null; the root itself must also be a
      // ConstraintLayout for the cast to pass.
      return new FragmentHomeBinding((ConstraintLayout) rootView, carousel, carouselIndicator,
          recyclerMenus, slider);
    }
    // For example, if recycler_menus is missing, the message ends in id/recycler_menus and slider
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
