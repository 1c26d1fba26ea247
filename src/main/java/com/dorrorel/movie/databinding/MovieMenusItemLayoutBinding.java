/*
 * Binds a menu section layout made of a title, two linear containers and a RecyclerView for its
 * movie list. Inflation and binding both go through bind, which requires all four children and
 * fails with the first missing id. The resulting object exposes each child as a final field and
 * the root through getRoot.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class MovieMenusItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public and final, so code holding this binding can set listeners or content on the child views
   * directly but cannot swap them for other views.
   */
  @NonNull
  public final LinearLayout layoutMore;

  @NonNull
  public final LinearLayout linearMovieMenuName;

  /**
   * The list view for this section; bind only finds it and sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView recyclerMovies;

  @NonNull
  public final TextView txtMenuTitle;

  private MovieMenusItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutMore, @NonNull LinearLayout linearMovieMenuName,
      @NonNull RecyclerView recyclerMovies, @NonNull TextView txtMenuTitle) {
    this.rootView = rootView;
    this.layoutMore = layoutMore;
    this.linearMovieMenuName = linearMovieMenuName;
    this.recyclerMovies = recyclerMovies;
    this.txtMenuTitle = txtMenuTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieMenusItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling inflate with a null parent and false, leaving attachment to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieMenusItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the explicit addView that follows decides
    // whether the root is attached.
    View root = inflater.inflate(R.layout.movie_menus_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieMenusItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Lookups run layout_more, linear_movie_menu_name, recycler_movies, txt_menu_title, and that
    // order decides which id is named when several are missing.
    missingId: {
      id = R.id.layout_more;
      LinearLayout layoutMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutMore == null) {
        break missingId;
      }

      id = R.id.linear_movie_menu_name;
      LinearLayout linearMovieMenuName = ViewBindings.findChildViewById(rootView, id);
      if (linearMovieMenuName == null) {
        break missingId;
      }

      id = R.id.recycler_movies;
      RecyclerView recyclerMovies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMovies == null) {
        break missingId;
      }

      id = R.id.txt_menu_title;
      TextView txtMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMenuTitle == null) {
        break missingId;
      }

      // Reached only after all four checks pass; the root must be a ConstraintLayout for this cast
      // to succeed.
      return new MovieMenusItemLayoutBinding((ConstraintLayout) rootView, layoutMore,
          linearMovieMenuName, recyclerMovies, txtMenuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // catching a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
