/*
 * Gives typed access to a subscribe layout whose LinearLayout root contains a CardView bar, a back
 * ImageView and a RecyclerView. Both inflate overloads create the view tree and hand its root to
 * bind. bind requires all three children and returns the binding, or throws an exception naming
 * the first one that is absent.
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

public final class FragmentSubscribeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final RecyclerView recyclerPacks;

  private FragmentSubscribeBinding(@NonNull LinearLayout rootView, @NonNull CardView actionBar,
      @NonNull ImageView icBack, @NonNull RecyclerView recyclerPacks) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.recyclerPacks = recyclerPacks;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root is left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, and a non-null parent still
    // supplies layout params. Attaching is done by hand, which requires parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // The checks go action_bar, then ic_back, then recycler_packs. If both ic_back and
    // recycler_packs are missing, only ic_back is reported, because the block exits at the first
    // null.
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.recycler_packs;
      RecyclerView recyclerPacks = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerPacks == null) {
        break missingId;
      }

      // The root must really be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSubscribeBinding((LinearLayout) rootView, actionBar, icBack,
          recyclerPacks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
