/*
 * Lists subscription packs with their period title, price, discounted price and gift text, and
 * passes the tapped Pack to onClick. When a pack has a discounted price, the main price slot shows
 * it and the original price appears struck through. When the discounted text is empty, the
 * struck-through view is hidden and the plain price moves into the main price slot.
 */
package com.dorrorel.movie.ui.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.data.model.subscribe.Pack;
import com.dorrorel.movie.databinding.PackItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PackAdapter extends RecyclerView.Adapter<PackAdapter.ViewHolder> {
    private final List<Pack> items;
    private final Function1<Pack, Unit> onClick;

    public PackAdapter(List<Pack> items, Function1<? super Pack, Unit> onClick) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.items = items;
        this.onClick = (Function1<Pack, Unit>) onClick;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        PackItemLayoutBinding binding = PackItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…nt.context),parent,false)");
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((Pack) this.items.get(position), position);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final PackItemLayoutBinding binding;

        public ViewHolder(PackItemLayoutBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }


        public final void bind(Pack item, int index) {
            Intrinsics.checkNotNullParameter(item, "item");
            TextView txtPackPeriod = this.binding.txtPackPeriod;
            txtPackPeriod.setText(item.getTitle());

            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps any existing paint flags and adds
            // strike-through, so setting it again on a rebind changes nothing further.
            this.binding.txtPackPriceDiscount.setPaintFlags(this.binding.txtPackPriceDiscount.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
            this.binding.txtPackPriceDiscount.setText(item.getPrice());
            // The main price slot first gets the discounted price. The check below overrides it
            // when there is none.
            this.binding.txtPackPrice.setText(item.getDiscountedPriceFarsi());
            this.binding.txtPackGift.setText(item.getGift());
            // getDiscountedPriceFarsi must not be null here, since length() is called on it. For
            // example, a pack whose discounted text is "" hides the struck view and shows
            // getPrice() in txtPackPrice.
            if (item.getDiscountedPriceFarsi().length() == 0) {
                this.binding.txtPackPriceDiscount.setVisibility(View.GONE);
                this.binding.txtPackPrice.setText(item.getPrice());
            }

            // Reinstalled on each bind so a recycled row hands back the pack it now shows.
            this.binding.getRoot().setOnClickListener(view -> onClick.invoke(item));
        }


    }
}
