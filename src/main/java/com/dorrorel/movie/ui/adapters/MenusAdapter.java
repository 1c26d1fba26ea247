/*
 * Builds a vertical list of movie menus, each row holding a title, a "more" control and a
 * horizontal inner RecyclerView of that menu's movies. Binding picks the inner adapter by menu
 * type. Type 4 shows only movie titles in a LargeBadgeAdapter and maps a tapped index back to its
 * MovieContent, and every other type hands the content list to MovieAdapter. Movie taps go to
 * onMovieClicked, and taps on "more" go to onMoreClicked with the whole menu.
 */
package com.dorrorel.movie.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.data.model.MovieContent;
import com.dorrorel.movie.data.model.MovieMenu;
import com.dorrorel.movie.databinding.MovieMenusItemLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MenusAdapter extends RecyclerView.Adapter<MenusAdapter.ViewHolder> {
    private final List<MovieMenu> items;
    private final Function1<MovieMenu, Unit> onMoreClicked;
    /**
     * Receives the MovieContent of a tapped movie from the inner list of any row.
     */
    final Function1<MovieContent, Unit> onMovieClicked;

    public MenusAdapter(List<MovieMenu> items, Function1<? super MovieMenu, Unit> onMoreClicked,
                        Function1<? super MovieContent, Unit> onMovieClicked) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onMoreClicked, "onMoreClicked");
        Intrinsics.checkNotNullParameter(onMovieClicked, "onMovieClicked");
        this.items = items;
        this.onMoreClicked = (Function1<MovieMenu, Unit>) onMoreClicked;
        this.onMovieClicked = (Function1<MovieContent, Unit>) onMovieClicked;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        MovieMenusItemLayoutBinding binding = MovieMenusItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…nt.context),parent,false)");
        return new ViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((MovieMenu) this.items.get(position));
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final MovieMenusItemLayoutBinding binding;

        public ViewHolder(MovieMenusItemLayoutBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;

        }

        /**
         * A new inner adapter and layout manager are made on every bind, so a recycled row never
         * keeps the previous menu's movies.
         */
        public final void bind(MovieMenu item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.binding.txtMenuTitle.setText(item.getTitle());
            Context context = this.binding.getRoot().getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            // Type 4 rows show titles only, so the content is reduced to a list of title strings
            // whose indexes line up with the content list.
            if (item.getMenuType() == 4) {
                Iterable<MovieContent> content = item.getContent();
                List list;
                if (content != null) {
                    // collectionSizeOrDefault uses the size as the initial capacity when the
                    // Iterable is a Collection, and 10 otherwise.
                    list = new ArrayList(CollectionsKt.collectionSizeOrDefault(content, 10));
                    for (MovieContent movieContent : content) {
                        list.add(movieContent.getTitle());
                    }
                } else {
                    // A null content list gives an empty badge list, so the row still binds and
                    // simply shows no movies.
                    list = CollectionsKt.emptyList();
                }
                RecyclerView.Adapter adapter = new LargeBadgeAdapter(list, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer p1) {
                        invoke(p1.intValue());
                        return Unit.INSTANCE;
                    }

                    // it is the tapped badge index. Titles were added in content order, so index 2
                    // picks the third MovieContent. Nothing is reported when content is null.
                    public final void invoke(int it) {
                        List<MovieContent> contents = item.getContent();
                        MovieContent selected = contents != null ? contents.get(it) : null;
                        if (selected != null) {
                            onMovieClicked.invoke(item.getContent().get(it));
                        }
                    }
                });
                this.binding.recyclerMovies.setAdapter(adapter);
            } else {
                List<MovieContent> content = item.getContent();
                // Menus of other types must carry content. A null list fails here with an
                // exception before reaching MovieAdapter.
                Intrinsics.checkNotNull(content);
                // The long-click and bookmark-action callbacks do nothing, as MovieAdapter's
                // defaults do.
                RecyclerView.Adapter adapter = new MovieAdapter(content, item.getMenuType(), false, onMovieClicked, movie -> Unit.INSTANCE, movie -> Unit.INSTANCE);
                this.binding.recyclerMovies.setAdapter(adapter);
            }

            // Horizontal orientation makes each menu's movies scroll sideways inside the vertical
            // outer list.
            this.binding.recyclerMovies.setLayoutManager(linearLayoutManager);
            this.binding.layoutMore.setOnClickListener(view -> onMoreClicked.invoke(item));
            // A null, empty or whitespace-only goto hides the "more" control. For example, a goto
            // of " " is blank, so the control is set to GONE. The click listener above is still
            // installed but cannot be reached while the control is hidden.
            boolean hasGoto = item.getGoto() != null && !StringsKt.isBlank(item.getGoto());
            // Both branches set visibility explicitly because a recycled row may have been hidden
            // for an earlier menu.
            if (!hasGoto) {
                this.binding.layoutMore.setVisibility(View.GONE);
            } else {
                this.binding.layoutMore.setVisibility(View.VISIBLE);
            }
            this.binding.txtMenuTitle.setSelected(true);
        }
    }
}
