/*
 * Binds a genre item layout whose CardView root holds an ImageView and a TextView. Both inflate
 * overloads build the view tree and pass the root to bind. bind finds the image first and then the
 * text, and returns the binding only when both exist; otherwise it throws an exception naming the
 * first missing one.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dorrorel.movie.R;

public final class GenreItemLayoutBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgGenre;

  @NonNull
  public final TextView txtGenre;

  private GenreItemLayoutBinding(@NonNull CardView rootView, @NonNull ImageView imgGenre,
      @NonNull TextView txtGenre) {
    this.rootView = rootView;
    this.imgGenre = imgGenre;
    this.txtGenre = txtGenre;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation produces a detached card with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the card itself, while a given parent still supplies
    // fitting layout params. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.genre_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreItemLayoutBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // Example: if img_genre is present but txt_genre is not, the second lookup breaks out with id
    // set to R.id.txt_genre, and that name goes into the error.
    missingId: {
      id = R.id.img_genre;
      ImageView imgGenre = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgGenre == null) {
        break missingId;
      }

      id = R.id.txt_genre;
      TextView txtGenre = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGenre == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new GenreItemLayoutBinding((CardView) rootView, imgGenre, txtGenre);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
