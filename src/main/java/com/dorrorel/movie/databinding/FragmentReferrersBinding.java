/*
 * Holds typed references to the action bar card, back icon and list views of the
 * fragment_referrers layout. inflate builds the tree and passes its root to bind. bind either
 * returns a complete holder or throws on the first required view it cannot find. The root and
 * child references are final and fixed at construction.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class FragmentReferrersBinding {
  /**
   * Root of the tree, exposed through getRoot. It is a LinearLayout here, and the cast in bind
   * enforces that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final RecyclerView recyclerReferrers;

  private FragmentReferrersBinding(@NonNull LinearLayout rootView, @NonNull CardView actionBar,
      @NonNull ImageView icBack, @NonNull RecyclerView recyclerReferrers) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.recyclerReferrers = recyclerReferrers;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReferrersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferrersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout parameters, since attachToRoot is false.
    // The single optional attach is the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_referrers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferrersBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // The lookup order sets which id the error names. For example, if both ic_back and
      // recycler_referrers are absent, the message names ic_back.
      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.recycler_referrers;
      RecyclerView recyclerReferrers = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerReferrers == null) {
        break missingId;
      }

      return new FragmentReferrersBinding((LinearLayout) rootView, actionBar, icBack,
          recyclerReferrers);
    }
    // Only the break paths reach this line, so id is the first absent view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
