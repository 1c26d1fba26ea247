/*
 * Holds typed references to the four required children of a splash layout under a ConstraintLayout
 * root: a retry LinearLayout, a Lottie animation view, a version TextView and a WebView. Every
 * inflate path funnels into bind, which checks the children in a fixed order and then either
 * returns a filled binding or throws. Callers reach the views through the public final fields and
 * the root through getRoot.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrorel.movie.R;

public final class FragmentSplashBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutTryAgain;

  @NonNull
  public final LottieAnimationView loadingIndicator;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final WebView webView;

  private FragmentSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutTryAgain, @NonNull LottieAnimationView loadingIndicator,
      @NonNull TextView txtAppVersion, @NonNull WebView webView) {
    this.rootView = rootView;
    this.layoutTryAgain = layoutTryAgain;
    this.loadingIndicator = loadingIndicator;
    this.txtAppVersion = txtAppVersion;
    this.webView = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // This is detached inflation: with no parent, nothing is attached and no container layout
    // params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that inflate returns the layout's own root rather than the
    // parent, and bind always receives that root; adding to the parent happens separately below.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    // When this is true, parent must be non-null, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // Lookups run in field order and stop at the first miss. For example, if layout_try_again is
    // found but loading_indicator is not, id still holds R.id.loading_indicator at the break. The
    // error names it, and txt_app_version and web_view are never searched.
    missingId: {
      id = R.id.layout_try_again;
      LinearLayout layoutTryAgain = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTryAgain == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      LottieAnimationView loadingIndicator = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.txt_app_version;
      TextView txtAppVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtAppVersion == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // All four children are non-null at this point; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentSplashBinding((ConstraintLayout) rootView, layoutTryAgain,
          loadingIndicator, txtAppVersion, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
