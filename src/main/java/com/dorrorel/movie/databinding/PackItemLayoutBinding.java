/*
 * Binds a pack row made of four text views under a ConstraintLayout root. inflate loads the layout
 * and attaches it only on request, then calls bind. bind finds each text view by id in a fixed
 * order and throws, naming the first missing id. A returned binding holds all four views and the
 * root.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;

public final class PackItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All four public fields are TextViews, so the layout must use TextView or a subclass for each
   * id, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final TextView txtPackGift;

  @NonNull
  public final TextView txtPackPeriod;

  @NonNull
  public final TextView txtPackPrice;

  @NonNull
  public final TextView txtPackPriceDiscount;

  /**
   * Parameters follow lookup order and all four share the TextView type, so reordering them would
   * compile yet bind the wrong views to the wrong fields.
   */
  private PackItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtPackGift,
      @NonNull TextView txtPackPeriod, @NonNull TextView txtPackPrice,
      @NonNull TextView txtPackPriceDiscount) {
    this.rootView = rootView;
    this.txtPackGift = txtPackGift;
    this.txtPackPeriod = txtPackPeriod;
    this.txtPackPrice = txtPackPrice;
    this.txtPackPriceDiscount = txtPackPriceDiscount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the addView call below does that when attachToParent is true,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.pack_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Checked in the order gift, period, price, then discount; for example, a layout lacking
      // both txt_pack_price and txt_pack_price_discount reports txt_pack_price.
      id = R.id.txt_pack_gift;
      TextView txtPackGift = ViewBindings.findChildViewById(rootView, id);
      if (txtPackGift == null) {
        break missingId;
      }

      id = R.id.txt_pack_period;
      TextView txtPackPeriod = ViewBindings.findChildViewById(rootView, id);
      if (txtPackPeriod == null) {
        break missingId;
      }

      id = R.id.txt_pack_price;
      TextView txtPackPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPackPrice == null) {
        break missingId;
      }

      id = R.id.txt_pack_price_discount;
      TextView txtPackPriceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (txtPackPriceDiscount == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the top element to be a
      // ConstraintLayout.
      return new PackItemLayoutBinding((ConstraintLayout) rootView, txtPackGift, txtPackPeriod,
          txtPackPrice, txtPackPriceDiscount);
    }
    // id is the one whose lookup returned null, resolved to its package:type/entry resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
