/*
 * Wraps a layout rooted in a ConstraintLayout whose only required child is the recyclerBookmarks
 * RecyclerView, and exposes that list as a final field. inflate inflates the layout and delegates
 * to bind, which throws at once if the list view is missing.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

public final class FragmentBookmarkListsBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView recyclerBookmarks;

    private FragmentBookmarkListsBinding(ConstraintLayout rootView,
            RecyclerView recyclerBookmarks) {
        this.rootView = rootView;
        this.recyclerBookmarks = recyclerBookmarks;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static FragmentBookmarkListsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentBookmarkListsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; when attachToParent is true it must be non-null.
        View root = inflater.inflate(R.layout.fragment_bookmark_lists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBookmarkListsBinding bind(View rootView) {
        // With a single required view, no labeled block is needed; the id is kept in a local so
        // the error can name it.
        int id = R.id.recycler_bookmarks;
        RecyclerView recyclerBookmarks = ViewBindings.findChildViewById(rootView, id);
        if (recyclerBookmarks == null) {
            // getResourceName gives the full package:type/entry name of the missing id for the
            // message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast is unchecked; a root of any other type throws ClassCastException.
        return new FragmentBookmarkListsBinding((ConstraintLayout) rootView, recyclerBookmarks);
    }
}
