/*
 * Wraps a layout rooted in a LinearLayout with one required RecyclerView, recyclerDownloads.
 * inflate inflates the layout and delegates to bind, which throws with the id's resource name if
 * the list is not found.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

public final class FragmentCompletedDownloadsBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerDownloads;

    private FragmentCompletedDownloadsBinding(LinearLayout rootView,
            RecyclerView recyclerDownloads) {
        this.rootView = rootView;
        this.recyclerDownloads = recyclerDownloads;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static FragmentCompletedDownloadsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCompletedDownloadsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for layout params only; when attachToParent is true, parent must
        // be non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_completed_downloads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCompletedDownloadsBinding bind(View rootView) {
        // A single lookup, so no labeled block is needed; the id local feeds the error message.
        int id = R.id.recycler_downloads;
        RecyclerView recyclerDownloads = ViewBindings.findChildViewById(rootView, id);
        if (recyclerDownloads == null) {
            // getResourceName turns the numeric id into a readable package:type/entry name.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a LinearLayout, because this unchecked cast throws ClassCastException
        // otherwise.
        return new FragmentCompletedDownloadsBinding((LinearLayout) rootView, recyclerDownloads);
    }
}
