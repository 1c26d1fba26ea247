/*
 * Binds the views of the fragment_lottery layout to typed fields. inflate builds the view tree
 * from that layout and hands it to bind. bind finds each required child by id, casts it to its
 * expected widget type and passes them all to the private constructor. Callers then use the root
 * LinearLayout and the direct references to its action bar, back icon, lottery texts and winners
 * list instead of repeated lookups. If any required child is absent, bind throws rather than
 * returning a partly filled binding.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentLotteryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final TextView lotteryDescription;

  @NonNull
  public final TextView lotteryMoreInfo;

  @NonNull
  public final TextView lotteryTime;

  @NonNull
  public final TextView lotteryTitle;

  @NonNull
  public final RecyclerView recyclerWinners;

  @NonNull
  public final TextView txtWinnersList;

  /**
   * Private, so instances come only from bind, where every argument has already been found in the
   * view tree.
   */
  private FragmentLotteryBinding(@NonNull LinearLayout rootView, @NonNull CardView actionBar,
      @NonNull ImageView icBack, @NonNull TextView lotteryDescription,
      @NonNull TextView lotteryMoreInfo, @NonNull TextView lotteryTime,
      @NonNull TextView lotteryTitle, @NonNull RecyclerView recyclerWinners,
      @NonNull TextView txtWinnersList) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.lotteryDescription = lotteryDescription;
    this.lotteryMoreInfo = lotteryMoreInfo;
    this.lotteryTime = lotteryTime;
    this.lotteryTitle = lotteryTitle;
    this.recyclerWinners = recyclerWinners;
    this.txtWinnersList = txtWinnersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLotteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLotteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can take layout parameters from it, but attaching stays
    // false. That way the call returns the layout's own root rather than the parent, and bind gets
    // the right view.
    View root = inflater.inflate(R.layout.fragment_lottery, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. The one-argument inflate passes null and false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLotteryBinding bind(@NonNull View rootView) {
    // Look up every required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      // The id is stored before each lookup so that, after a break, it still names the view that
      // failed. For example, if action_bar is found but ic_back is not, the message names ic_back.
      id = R.id.action_bar;
      // A view found under this id but of another class fails here with ClassCastException, not
      // with the missing-view message.
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.lottery_description;
      TextView lotteryDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lotteryDescription == null) {
        break missingId;
      }

      id = R.id.lottery_more_info;
      TextView lotteryMoreInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lotteryMoreInfo == null) {
        break missingId;
      }

      id = R.id.lottery_time;
      TextView lotteryTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lotteryTime == null) {
        break missingId;
      }

      id = R.id.lottery_title;
      TextView lotteryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lotteryTitle == null) {
        break missingId;
      }

      id = R.id.recycler_winners;
      RecyclerView recyclerWinners = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerWinners == null) {
        break missingId;
      }

      id = R.id.txt_winners_list;
      TextView txtWinnersList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWinnersList == null) {
        break missingId;
      }

      // A layout whose root is not a LinearLayout makes bind fail at this cast.
      return new FragmentLotteryBinding((LinearLayout) rootView, actionBar, icBack,
          lotteryDescription, lotteryMoreInfo, lotteryTime, lotteryTitle, recyclerWinners,
          txtWinnersList);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
