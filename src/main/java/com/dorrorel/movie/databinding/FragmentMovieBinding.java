/*
 * Holds direct references to the views of the fragment_movie layout, so callers reach them without
 * repeated lookups. Creation always goes inflate, then bind, then the private constructor. inflate
 * builds the view tree from R.layout.fragment_movie, adds it to a parent if asked, and hands its
 * root to bind. bind finds each required child by id and passes them all to the constructor, and
 * getRoot exposes the root. bind throws NullPointerException naming the first id it cannot find,
 * so a layout that lacks any of these ids never yields an instance.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;
import com.flaviofaria.kenburnsview.KenBurnsView;

/**
 * Instances exist only through inflate or bind, because the constructor is private. Every public
 * field is final, so a binding always refers to the same views it was built with.
 */
public final class FragmentMovieBinding {
  /**
   * The layout's top view. bind only casts it and never looks it up by id, so it needs no id of
   * its own.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by R.id.action_bar among the views below the root. Like each public field, it is
   * non-null once an instance exists, because bind throws before construction when any id is
   * missing.
   */
  @NonNull
  public final ConstraintLayout actionBar;

  @NonNull
  public final CardView btnComments;

  @NonNull
  public final Button btnDownloadAll;

  @NonNull
  public final Button btnPlayTrailer;

  @NonNull
  public final CardView cardImgPoster;

  /**
   * Found by R.id.content, but only among the root's descendants, so a view with this id elsewhere
   * in the window is not picked up.
   */
  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final ConstraintLayout coverBar;

  @NonNull
  public final ConstraintLayout coverBarShape;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icBookmark;

  @NonNull
  public final ImageView icCup;

  @NonNull
  public final ImageView icLike;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final ImageView imgMovieCover;

  @NonNull
  public final ImageView imgMovieSubtitleCover;

  /**
   * Its type comes from the kenburnsview library rather than the Android framework, so the
   * layout's R.id.ken_burns view must be that class or a subclass.
   */
  @NonNull
  public final KenBurnsView kenBurns;

  @NonNull
  public final ConstraintLayout layoutAgeRate;

  @NonNull
  public final ConstraintLayout layoutAwards;

  @NonNull
  public final LinearLayout layoutImdbRate;

  @NonNull
  public final LinearLayout layoutLikeCount;

  @NonNull
  public final LinearLayout layoutMeta;

  @NonNull
  public final ConstraintLayout layoutMoviePersianTitle;

  @NonNull
  public final ConstraintLayout layoutNetwork;

  @NonNull
  public final ConstraintLayout layoutReport;

  @NonNull
  public final LinearLayout layoutRotten;

  @NonNull
  public final ConstraintLayout layoutRuntime;

  @NonNull
  public final LinearLayout layoutTitleActors;

  @NonNull
  public final LinearLayout notificationsTitle;

  /**
   * One of five RecyclerView fields, each bound by its own id. Nothing in this class attaches an
   * adapter or layout manager to any of them.
   */
  @NonNull
  public final RecyclerView recyclerActors;

  @NonNull
  public final RecyclerView recyclerGenres;

  @NonNull
  public final RecyclerView recyclerMenus;

  @NonNull
  public final RecyclerView recyclerMovieFiles;

  @NonNull
  public final RecyclerView recyclerNotifications;

  /**
   * Spinners are only bound here; no adapter or listener is set in this class.
   */
  @NonNull
  public final Spinner spinnerLinks;

  @NonNull
  public final Spinner spinnerQualities;

  @NonNull
  public final TextView txtAboutPost;

  @NonNull
  public final TextView txtAboutPostContent;

  @NonNull
  public final TextView txtAgeRate;

  @NonNull
  public final TextView txtAwards;

  @NonNull
  public final TextView txtLinkDescription;

  /**
   * Bound by its own id, R.id.txt_link_description2, separate from txtLinkDescription. Renaming
   * either id changes only its own lookup in bind.
   */
  @NonNull
  public final TextView txtLinkDescription2;

  /**
   * The field name mirrors the spelling of the id R.id.txt_move_like_count, which bind uses for
   * the lookup.
   */
  @NonNull
  public final TextView txtMoveLikeCount;

  @NonNull
  public final TextView txtMovieCreator;

  @NonNull
  public final TextView txtMovieDirector;

  @NonNull
  public final TextView txtMovieImdbRate;

  @NonNull
  public final TextView txtMovieMeta;

  @NonNull
  public final TextView txtMoviePersianTitle;

  @NonNull
  public final TextView txtMovieRotten;

  @NonNull
  public final TextView txtMovieTitle;

  @NonNull
  public final TextView txtMovieWriter;

  @NonNull
  public final TextView txtNetwork;

  @NonNull
  public final TextView txtQualityDescription;

  @NonNull
  public final TextView txtQualityWarning;

  @NonNull
  public final TextView txtReport;

  @NonNull
  public final TextView txtRuntime;

  /**
   * Last field. The constructor parameters, the assignments and the argument list in bind all
   * follow this same alphabetical order of ids.
   */
  @NonNull
  public final TextView txtVip;

  /**
   * Stores the 56 child views that bind resolved, plus the root, and does no checks of its own; it
   * relies on bind having already rejected nulls. Many parameters share a type (21 of them are
   * TextView), so the compiler cannot catch two swapped arguments. The call in bind must list the
   * views in exactly this order.
   */
  private FragmentMovieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionBar, @NonNull CardView btnComments,
      @NonNull Button btnDownloadAll, @NonNull Button btnPlayTrailer,
      @NonNull CardView cardImgPoster, @NonNull NestedScrollView content,
      @NonNull ConstraintLayout coverBar, @NonNull ConstraintLayout coverBarShape,
      @NonNull ImageView icBack, @NonNull ImageView icBookmark, @NonNull ImageView icCup,
      @NonNull ImageView icLike, @NonNull ImageView icShare, @NonNull ImageView imgMovieCover,
      @NonNull ImageView imgMovieSubtitleCover, @NonNull KenBurnsView kenBurns,
      @NonNull ConstraintLayout layoutAgeRate, @NonNull ConstraintLayout layoutAwards,
      @NonNull LinearLayout layoutImdbRate, @NonNull LinearLayout layoutLikeCount,
      @NonNull LinearLayout layoutMeta, @NonNull ConstraintLayout layoutMoviePersianTitle,
      @NonNull ConstraintLayout layoutNetwork, @NonNull ConstraintLayout layoutReport,
      @NonNull LinearLayout layoutRotten, @NonNull ConstraintLayout layoutRuntime,
      @NonNull LinearLayout layoutTitleActors, @NonNull LinearLayout notificationsTitle,
      @NonNull RecyclerView recyclerActors, @NonNull RecyclerView recyclerGenres,
      @NonNull RecyclerView recyclerMenus, @NonNull RecyclerView recyclerMovieFiles,
      @NonNull RecyclerView recyclerNotifications, @NonNull Spinner spinnerLinks,
      @NonNull Spinner spinnerQualities, @NonNull TextView txtAboutPost,
      @NonNull TextView txtAboutPostContent, @NonNull TextView txtAgeRate,
      @NonNull TextView txtAwards, @NonNull TextView txtLinkDescription,
      @NonNull TextView txtLinkDescription2, @NonNull TextView txtMoveLikeCount,
      @NonNull TextView txtMovieCreator, @NonNull TextView txtMovieDirector,
      @NonNull TextView txtMovieImdbRate, @NonNull TextView txtMovieMeta,
      @NonNull TextView txtMoviePersianTitle, @NonNull TextView txtMovieRotten,
      @NonNull TextView txtMovieTitle, @NonNull TextView txtMovieWriter,
      @NonNull TextView txtNetwork, @NonNull TextView txtQualityDescription,
      @NonNull TextView txtQualityWarning, @NonNull TextView txtReport, @NonNull TextView txtRuntime,
      @NonNull TextView txtVip) {
    // The root arrives already cast by bind. The remaining assignments store the references one to
    // one and create no views.
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnComments = btnComments;
    this.btnDownloadAll = btnDownloadAll;
    this.btnPlayTrailer = btnPlayTrailer;
    this.cardImgPoster = cardImgPoster;
    this.content = content;
    this.coverBar = coverBar;
    this.coverBarShape = coverBarShape;
    this.icBack = icBack;
    this.icBookmark = icBookmark;
    this.icCup = icCup;
    this.icLike = icLike;
    this.icShare = icShare;
    this.imgMovieCover = imgMovieCover;
    this.imgMovieSubtitleCover = imgMovieSubtitleCover;
    this.kenBurns = kenBurns;
    this.layoutAgeRate = layoutAgeRate;
    this.layoutAwards = layoutAwards;
    this.layoutImdbRate = layoutImdbRate;
    this.layoutLikeCount = layoutLikeCount;
    this.layoutMeta = layoutMeta;
    this.layoutMoviePersianTitle = layoutMoviePersianTitle;
    this.layoutNetwork = layoutNetwork;
    this.layoutReport = layoutReport;
    this.layoutRotten = layoutRotten;
    this.layoutRuntime = layoutRuntime;
    this.layoutTitleActors = layoutTitleActors;
    this.notificationsTitle = notificationsTitle;
    this.recyclerActors = recyclerActors;
    this.recyclerGenres = recyclerGenres;
    this.recyclerMenus = recyclerMenus;
    this.recyclerMovieFiles = recyclerMovieFiles;
    this.recyclerNotifications = recyclerNotifications;
    this.spinnerLinks = spinnerLinks;
    this.spinnerQualities = spinnerQualities;
    this.txtAboutPost = txtAboutPost;
    this.txtAboutPostContent = txtAboutPostContent;
    this.txtAgeRate = txtAgeRate;
    this.txtAwards = txtAwards;
    this.txtLinkDescription = txtLinkDescription;
    this.txtLinkDescription2 = txtLinkDescription2;
    this.txtMoveLikeCount = txtMoveLikeCount;
    this.txtMovieCreator = txtMovieCreator;
    this.txtMovieDirector = txtMovieDirector;
    this.txtMovieImdbRate = txtMovieImdbRate;
    this.txtMovieMeta = txtMovieMeta;
    this.txtMoviePersianTitle = txtMoviePersianTitle;
    this.txtMovieRotten = txtMovieRotten;
    this.txtMovieTitle = txtMovieTitle;
    this.txtMovieWriter = txtMovieWriter;
    this.txtNetwork = txtNetwork;
    this.txtQualityDescription = txtQualityDescription;
    this.txtQualityWarning = txtQualityWarning;
    this.txtReport = txtReport;
    this.txtRuntime = txtRuntime;
    this.txtVip = txtVip;
  }

  /**
   * Returns the view bind received. When inflate ran with attachToParent false, this is the view
   * the caller still has to place in a hierarchy.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so no parent is available to turn the root's
   * layout_ attributes into LayoutParams.
   */
  @NonNull
  public static FragmentMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When parent is given but not attached,
   * it still supplies the LayoutParams type for the root.
   */
  @NonNull
  public static FragmentMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the layout's own root.
    // Passing true would make it return parent instead, and bind would then search the wrong tree
    // and cast parent to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_movie, parent, false);
    // Attaching is done by hand after inflating. If attachToParent is true and parent is null,
    // addView is called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if an id is missing, the exception is thrown
    // with the view already in parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only one from inflate. rootView must be a
   * ConstraintLayout, which is checked only by the cast at the end, after every lookup has passed.
   * Each id below must resolve among its descendants to a view of the declared type.
   */
  @NonNull
  public static FragmentMovieBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return. The throw after
    // the block is reachable only that way, so id then holds the first id that failed. Later ids
    // are not checked, so each call reports at most one missing view.
    missingId: {
      id = R.id.action_bar;
      // findChildViewById searches the views below rootView and returns null if none has this id.
      // The result type is taken from the assignment, so a view of another class fails here with
      // ClassCastException rather than taking the null path.
      ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_comments;
      CardView btnComments = ViewBindings.findChildViewById(rootView, id);
      if (btnComments == null) {
        break missingId;
      }

      id = R.id.btn_download_all;
      Button btnDownloadAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAll == null) {
        break missingId;
      }

      id = R.id.btn_play_trailer;
      Button btnPlayTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayTrailer == null) {
        break missingId;
      }

      id = R.id.card_img_poster;
      CardView cardImgPoster = ViewBindings.findChildViewById(rootView, id);
      if (cardImgPoster == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // cover_bar and cover_bar_shape are separate ids. Each lookup searches from rootView on its
      // own, so neither depends on the other.
      id = R.id.cover_bar;
      ConstraintLayout coverBar = ViewBindings.findChildViewById(rootView, id);
      if (coverBar == null) {
        break missingId;
      }

      id = R.id.cover_bar_shape;
      ConstraintLayout coverBarShape = ViewBindings.findChildViewById(rootView, id);
      if (coverBarShape == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_bookmark;
      ImageView icBookmark = ViewBindings.findChildViewById(rootView, id);
      if (icBookmark == null) {
        break missingId;
      }

      id = R.id.ic_cup;
      ImageView icCup = ViewBindings.findChildViewById(rootView, id);
      if (icCup == null) {
        break missingId;
      }

      id = R.id.ic_like;
      ImageView icLike = ViewBindings.findChildViewById(rootView, id);
      if (icLike == null) {
        break missingId;
      }

      id = R.id.ic_share;
      ImageView icShare = ViewBindings.findChildViewById(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.img_movie_cover;
      ImageView imgMovieCover = ViewBindings.findChildViewById(rootView, id);
      if (imgMovieCover == null) {
        break missingId;
      }

      id = R.id.img_movie_subtitle_cover;
      ImageView imgMovieSubtitleCover = ViewBindings.findChildViewById(rootView, id);
      if (imgMovieSubtitleCover == null) {
        break missingId;
      }

      id = R.id.ken_burns;
      KenBurnsView kenBurns = ViewBindings.findChildViewById(rootView, id);
      if (kenBurns == null) {
        break missingId;
      }

      id = R.id.layout_age_rate;
      ConstraintLayout layoutAgeRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgeRate == null) {
        break missingId;
      }

      id = R.id.layout_awards;
      ConstraintLayout layoutAwards = ViewBindings.findChildViewById(rootView, id);
      if (layoutAwards == null) {
        break missingId;
      }

      id = R.id.layout_imdb_rate;
      LinearLayout layoutImdbRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutImdbRate == null) {
        break missingId;
      }

      id = R.id.layout_like_count;
      LinearLayout layoutLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutLikeCount == null) {
        break missingId;
      }

      id = R.id.layout_meta;
      LinearLayout layoutMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeta == null) {
        break missingId;
      }

      id = R.id.layout_movie_persian_title;
      ConstraintLayout layoutMoviePersianTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoviePersianTitle == null) {
        break missingId;
      }

      id = R.id.layout_network;
      ConstraintLayout layoutNetwork = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetwork == null) {
        break missingId;
      }

      id = R.id.layout_report;
      ConstraintLayout layoutReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutReport == null) {
        break missingId;
      }

      id = R.id.layout_rotten;
      LinearLayout layoutRotten = ViewBindings.findChildViewById(rootView, id);
      if (layoutRotten == null) {
        break missingId;
      }

      id = R.id.layout_runtime;
      ConstraintLayout layoutRuntime = ViewBindings.findChildViewById(rootView, id);
      if (layoutRuntime == null) {
        break missingId;
      }

      id = R.id.layout_title_actors;
      LinearLayout layoutTitleActors = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleActors == null) {
        break missingId;
      }

      // This LinearLayout's id is R.id.notifications_title rather than a layout_ or txt_ name.
      // Lookups go by id only, so prefixes carry no meaning for bind.
      id = R.id.notifications_title;
      LinearLayout notificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTitle == null) {
        break missingId;
      }

      id = R.id.recycler_actors;
      RecyclerView recyclerActors = ViewBindings.findChildViewById(rootView, id);
      if (recyclerActors == null) {
        break missingId;
      }

      // recycler_genres also appears in the fragment_movie_genre binding. Each binding resolves it
      // against the root of its own inflation, so the two fields refer to different view objects.
      id = R.id.recycler_genres;
      RecyclerView recyclerGenres = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGenres == null) {
        break missingId;
      }

      id = R.id.recycler_menus;
      RecyclerView recyclerMenus = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMenus == null) {
        break missingId;
      }

      id = R.id.recycler_movie_files;
      RecyclerView recyclerMovieFiles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMovieFiles == null) {
        break missingId;
      }

      id = R.id.recycler_notifications;
      RecyclerView recyclerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotifications == null) {
        break missingId;
      }

      id = R.id.spinner_links;
      Spinner spinnerLinks = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLinks == null) {
        break missingId;
      }

      id = R.id.spinner_qualities;
      Spinner spinnerQualities = ViewBindings.findChildViewById(rootView, id);
      if (spinnerQualities == null) {
        break missingId;
      }

      id = R.id.txt_about_post;
      TextView txtAboutPost = ViewBindings.findChildViewById(rootView, id);
      if (txtAboutPost == null) {
        break missingId;
      }

      id = R.id.txt_about_post_content;
      TextView txtAboutPostContent = ViewBindings.findChildViewById(rootView, id);
      if (txtAboutPostContent == null) {
        break missingId;
      }

      id = R.id.txt_age_rate;
      TextView txtAgeRate = ViewBindings.findChildViewById(rootView, id);
      if (txtAgeRate == null) {
        break missingId;
      }

      id = R.id.txt_awards;
      TextView txtAwards = ViewBindings.findChildViewById(rootView, id);
      if (txtAwards == null) {
        break missingId;
      }

      id = R.id.txt_link_description;
      TextView txtLinkDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtLinkDescription == null) {
        break missingId;
      }

      id = R.id.txt_link_description2;
      TextView txtLinkDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (txtLinkDescription2 == null) {
        break missingId;
      }

      id = R.id.txt_move_like_count;
      TextView txtMoveLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (txtMoveLikeCount == null) {
        break missingId;
      }

      id = R.id.txt_movie_creator;
      TextView txtMovieCreator = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieCreator == null) {
        break missingId;
      }

      id = R.id.txt_movie_director;
      TextView txtMovieDirector = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieDirector == null) {
        break missingId;
      }

      id = R.id.txt_movie_imdb_rate;
      TextView txtMovieImdbRate = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieImdbRate == null) {
        break missingId;
      }

      id = R.id.txt_movie_meta;
      TextView txtMovieMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieMeta == null) {
        break missingId;
      }

      id = R.id.txt_movie_persian_title;
      TextView txtMoviePersianTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMoviePersianTitle == null) {
        break missingId;
      }

      id = R.id.txt_movie_rotten;
      TextView txtMovieRotten = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieRotten == null) {
        break missingId;
      }

      id = R.id.txt_movie_title;
      TextView txtMovieTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieTitle == null) {
        break missingId;
      }

      id = R.id.txt_movie_writer;
      TextView txtMovieWriter = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieWriter == null) {
        break missingId;
      }

      id = R.id.txt_network;
      TextView txtNetwork = ViewBindings.findChildViewById(rootView, id);
      if (txtNetwork == null) {
        break missingId;
      }

      id = R.id.txt_quality_description;
      TextView txtQualityDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtQualityDescription == null) {
        break missingId;
      }

      id = R.id.txt_quality_warning;
      TextView txtQualityWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtQualityWarning == null) {
        break missingId;
      }

      id = R.id.txt_report;
      TextView txtReport = ViewBindings.findChildViewById(rootView, id);
      if (txtReport == null) {
        break missingId;
      }

      id = R.id.txt_runtime;
      TextView txtRuntime = ViewBindings.findChildViewById(rootView, id);
      if (txtRuntime == null) {
        break missingId;
      }

      // Final lookup. If it succeeds, all 56 children were found and control reaches the
      // constructor call.
      id = R.id.txt_vip;
      TextView txtVip = ViewBindings.findChildViewById(rootView, id);
      if (txtVip == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup has passed. A root of another class
      // therefore throws ClassCastException instead of producing the missing-view message.
      return new FragmentMovieBinding((ConstraintLayout) rootView, actionBar, btnComments,
          btnDownloadAll, btnPlayTrailer, cardImgPoster, content, coverBar, coverBarShape, icBack,
          icBookmark, icCup, icLike, icShare, imgMovieCover, imgMovieSubtitleCover, kenBurns,
          layoutAgeRate, layoutAwards, layoutImdbRate, layoutLikeCount, layoutMeta,
          layoutMoviePersianTitle, layoutNetwork, layoutReport, layoutRotten, layoutRuntime,
          layoutTitleActors, notificationsTitle, recyclerActors, recyclerGenres, recyclerMenus,
          recyclerMovieFiles, recyclerNotifications, spinnerLinks, spinnerQualities, txtAboutPost,
          txtAboutPostContent, txtAgeRate, txtAwards, txtLinkDescription, txtLinkDescription2,
          txtMoveLikeCount, txtMovieCreator, txtMovieDirector, txtMovieImdbRate, txtMovieMeta,
          txtMoviePersianTitle, txtMovieRotten, txtMovieTitle, txtMovieWriter, txtNetwork,
          txtQualityDescription, txtQualityWarning, txtReport, txtRuntime, txtVip);
    }
    // Reached only through a break. getResourceName turns the failing id into its full name; for
    // example, a missing txt_vip gives <package>:id/txt_vip. The local String reuses the label's
    // name, which compiles because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so neither bind nor the inflate overloads declare it. Callers
    // see it as a NullPointerException, not as an inflation error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
