/*
 * Holds a reference to the single required child of the fragment_movie_genre layout, a
 * RecyclerView with id recycler_genres. Creation follows inflate, then bind, then the private
 * constructor: inflate builds the tree without attaching and adds it to parent if asked. bind then
 * looks up the one id and throws NullPointerException with that id's resource name when it is
 * absent.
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

public final class FragmentMovieGenreBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerGenres;

  private FragmentMovieGenreBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerGenres) {
    this.rootView = rootView;
    this.recyclerGenres = recyclerGenres;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovieGenreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovieGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than parent, which bind
    // needs for its search and cast.
    View root = inflater.inflate(R.layout.fragment_movie_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovieGenreBinding bind(@NonNull View rootView) {
    // The id is recorded first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_genres;
      RecyclerView recyclerGenres = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGenres == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another class throws ClassCastException
      // even after the lookup succeeds.
      return new FragmentMovieGenreBinding((ConstraintLayout) rootView, recyclerGenres);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
