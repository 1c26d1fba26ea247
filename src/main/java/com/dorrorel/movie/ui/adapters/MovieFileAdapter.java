/*
 * Lists a movie's files by title, with play, download and optional copy buttons on each row.
 * Everything beyond the title comes from caller-supplied functions that take the row index. They
 * decide whether a subtitle marker is appended, the description text, whether the copy button and
 * the "watched before" area show, and what each button or touch does. The adapter keeps no per-row
 * state of its own, so the titles list and these functions must use the same indexing.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.MovieFileItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MovieFileAdapter extends RecyclerView.Adapter<MovieFileAdapter.ViewHolder> {


    private final List<String> titles;
    private final Function1<Integer, Unit> onCopy;
    private final Function1<Integer, Unit> onDownload;
    private final Function1<Integer, Unit> onPlay;
    /**
     * Returns true when the file at an index has subtitles, which appends a marker to its shown
     * title.
     */
    private final Function1<Integer, Boolean> hasSubtitle;
    /**
     * May return null or an empty string to hide the description area.
     */
    private final Function1<Integer, String> description;
    private final Function1<Integer, Boolean> showCopyButton;
    private final Function1<Integer, Boolean> seeBefore;
    /**
     * Called with the row index when a finger goes down on the file details area. onClickUp is
     * called when it lifts.
     */
    private final Function1<Integer, Unit> onClickDown;
    private final Function1<Integer, Unit> onClickUp;


    public MovieFileAdapter(List<String> titles, Function1<? super Integer, Unit> onCopy,
                            Function1<? super Integer, Unit> onDownload, Function1<? super Integer, Unit> onPlay,
                            Function1<? super Integer, Boolean> hasSubtitle, Function1<? super Integer, String> description,
                            Function1<? super Integer, Boolean> showCopyButton,
                            Function1<? super Integer, Boolean> seeBefore,
                            Function1<? super Integer, Unit> onClickDown,
                            Function1<? super Integer, Unit> onClickUp) {
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(onCopy, "onCopy");
        Intrinsics.checkNotNullParameter(onDownload, "onDownload");
        Intrinsics.checkNotNullParameter(onPlay, "onPlay");
        Intrinsics.checkNotNullParameter(hasSubtitle, "hasSubtitle");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(showCopyButton, "showCopyButton");
        Intrinsics.checkNotNullParameter(seeBefore, "seeBefore");
        Intrinsics.checkNotNullParameter(onClickDown, "onClickDown");
        Intrinsics.checkNotNullParameter(onClickUp, "onClickUp");

        this.titles = titles;
        this.onCopy = (Function1<Integer, Unit>) onCopy;
        this.onDownload = (Function1<Integer, Unit>) onDownload;
        this.onPlay = (Function1<Integer, Unit>) onPlay;
        this.hasSubtitle = (Function1<Integer, Boolean>) hasSubtitle;
        this.description = (Function1<Integer, String>) description;
        this.showCopyButton = (Function1<Integer, Boolean>) showCopyButton;
        this.seeBefore = (Function1<Integer, Boolean>) seeBefore;
        this.onClickDown = (Function1<Integer, Unit>) onClickDown;
        this.onClickUp = (Function1<Integer, Unit>) onClickUp;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        MovieFileItemLayoutBinding binding = MovieFileItemLayoutBinding.inflate(

                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               …      false\n            )");
        return new ViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The adapter position becomes the index every callback receives, so callers resolve it
        // against their own copy of the file data.
        holder.bind(this.titles.get(position), position);
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final MovieFileItemLayoutBinding binding;

        public ViewHolder(MovieFileItemLayoutBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(String title, int index) {
            Intrinsics.checkNotNullParameter(title, "title");
            this.binding.txtMovieFileTitle.setText(title);
            // The plain title is set just above and the marker is appended to it, so a rebind
            // starts again from the plain title and markers never stack.
            if (hasSubtitle.invoke(index)) {
                MovieFileItemLayoutBinding movieFileItemLayoutBinding = this.binding;
                // Adds three spaces and then a fixed marker after the title text.
                String titleWithSubtitle = movieFileItemLayoutBinding.txtMovieFileTitle.getText() + "   «+زیرنویس»";
                movieFileItemLayoutBinding.txtMovieFileTitle.setText(titleWithSubtitle);
            }

            CharSequence descriptionText = description.invoke(index);
            // Null and empty strings both count as no description. For example, "" hides
            // layoutDescription.
            if (descriptionText != null && descriptionText.length() != 0) {
                binding.layoutDescription.setVisibility(View.VISIBLE);
                binding.txtDescription.setVisibility(View.VISIBLE);
                binding.txtDescription.setText(description.invoke(index));
            } else {
                binding.layoutDescription.setVisibility(View.GONE);

            }

            // Visibility is set in both branches because a recycled row may still hold the
            // previous file's state.
            if (showCopyButton.invoke(index)) {
                binding.icCopy.setVisibility(View.VISIBLE);
            } else {
                binding.icCopy.setVisibility(View.GONE);
            }
            // The listeners capture index, so they are reinstalled on every bind to match the row
            // now shown.
            binding.icCopy.setOnClickListener(view -> onCopy.invoke(index));
            binding.icPlay.setOnClickListener(view -> onPlay.invoke(index));
            binding.icDownload.setOnClickListener(view -> onDownload.invoke(index));

            if (seeBefore.invoke(index)) {
                binding.layoutWatchedBefore.setVisibility(View.VISIBLE);
            } else {
                binding.layoutWatchedBefore.setVisibility(View.GONE);
            }

            // Reports raw down and up events instead of clicks, so a caller can react to press and
            // release separately. ACTION_MOVE and ACTION_CANCEL trigger no callback.
            binding.layoutFileDetails.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onClickUp.invoke(index);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onClickDown.invoke(index);
                }
                // Returning true consumes the whole gesture, so this area produces no ordinary
                // click or long-click events of its own.
                return true;

            });
        }


    }
}
