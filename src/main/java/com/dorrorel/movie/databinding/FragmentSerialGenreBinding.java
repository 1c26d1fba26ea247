/*
 * Wraps a genre screen layout so callers get its ConstraintLayout root and its one RecyclerView as
 * typed fields, without doing their own lookups. Both inflate overloads end in bind, which finds
 * the required child and builds the instance. A binding therefore always holds a non-null list
 * view, or construction fails with an exception.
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

public final class FragmentSerialGenreBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerGenres;

  private FragmentSerialGenreBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerGenres) {
    this.rootView = rootView;
    this.recyclerGenres = recyclerGenres;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSerialGenreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the view is created detached and gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSerialGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; when attachToParent is true it is added below
    // instead. A non-null parent still lets the inflater build matching layout params. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_serial_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSerialGenreBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.recycler_genres;
      RecyclerView recyclerGenres = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerGenres == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentSerialGenreBinding((ConstraintLayout) rootView, recyclerGenres);
    }
    // This line is reached only after a lookup returned null, and id still holds that child's id,
    // so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
