/*
 * Binds the comment screen's layout to a holder with ten typed view fields: action bar, back and
 * send icons, spoiler checkbox, comment input, send area, empty-state layout, paging loader,
 * comment list and title. inflate inflates the layout and calls bind, or a caller runs bind on a
 * root it inflated itself. bind looks the views up in a fixed order and either constructs the
 * holder or throws naming the first absent id. All fields are final and non-null once constructed.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

public final class FragmentCommentBinding {
    /**
     * Private root reference, reachable through getRoot as a View or getRootLayout as a
     * ConstraintLayout.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    public final CardView actionBar;

    public final CheckBox checkboxSpoiler;

    public final EditText edtComment;

    public final ImageView icBack;

    public final ImageView icSend;

    public final ConstraintLayout layoutSendComment;

    public final LinearLayout notFoundLayout;

    public final CardView pagingLoading;

    public final RecyclerView recyclerComments;

    public final TextView txtTitle;

    /**
     * Only bind calls this, after checking every view for null.
     */
    private FragmentCommentBinding(androidx.constraintlayout.widget.ConstraintLayout rootView,
            CardView actionBar, CheckBox checkboxSpoiler, EditText edtComment,
            ImageView icBack, ImageView icSend, ConstraintLayout layoutSendComment,
            LinearLayout notFoundLayout, CardView pagingLoading,
            RecyclerView recyclerComments, TextView txtTitle) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.checkboxSpoiler = checkboxSpoiler;
        this.edtComment = edtComment;
        this.icBack = icBack;
        this.icSend = icSend;
        this.layoutSendComment = layoutSendComment;
        this.notFoundLayout = notFoundLayout;
        this.pagingLoading = pagingLoading;
        this.recyclerComments = recyclerComments;
        this.txtTitle = txtTitle;
    }

    /**
     * Delegates to getRootLayout, so both getters return the same object.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public androidx.constraintlayout.widget.ConstraintLayout getRootLayout() {
        return rootView;
    }

    /**
     * Uses a null parent and no attach, so the root has no container layout params.
     */
    public static FragmentCommentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCommentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the step below, so bind always receives the layout's own root, not
        // parent.
        View root = inflater.inflate(com.dorrorel.movie.R.layout.fragment_comment, parent, false);
        // A true flag with a null parent throws at addView; callers must pass a parent when
        // attaching.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout; the cast at the return is unchecked.
     */
    public static FragmentCommentBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // Breaking out of this block carries the failing id to the error step after it; success
        // always leaves through the return inside.
        missingId: {
            id = R.id.action_bar;
            CardView actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            id = R.id.checkbox_spoiler;
            CheckBox checkboxSpoiler = ViewBindings.findChildViewById(rootView, id);
            if (checkboxSpoiler == null) {
                break missingId;
            }
            id = R.id.edt_comment;
            EditText edtComment = ViewBindings.findChildViewById(rootView, id);
            if (edtComment == null) {
                break missingId;
            }
            id = R.id.ic_back;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }
            id = R.id.ic_send;
            ImageView icSend = ViewBindings.findChildViewById(rootView, id);
            if (icSend == null) {
                break missingId;
            }
            id = R.id.layout_send_comment;
            ConstraintLayout layoutSendComment = ViewBindings.findChildViewById(rootView, id);
            if (layoutSendComment == null) {
                break missingId;
            }
            id = R.id.not_found_layout;
            LinearLayout notFoundLayout = ViewBindings.findChildViewById(rootView, id);
            if (notFoundLayout == null) {
                break missingId;
            }
            id = R.id.paging_loading;
            CardView pagingLoading = ViewBindings.findChildViewById(rootView, id);
            if (pagingLoading == null) {
                break missingId;
            }
            id = R.id.recycler_comments;
            RecyclerView recyclerComments = ViewBindings.findChildViewById(rootView, id);
            if (recyclerComments == null) {
                break missingId;
            }
            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }
            // Reached only after every lookup succeeded.
            return new FragmentCommentBinding((ConstraintLayout) rootView, actionBar, checkboxSpoiler,
                    edtComment, icBack, icSend, layoutSendComment, notFoundLayout, pagingLoading,
                    recyclerComments, txtTitle);
        }
        // Example: if paging_loading is missing, the first seven lookups succeed, id is left at
        // R.id.paging_loading, and that name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial holder is ever built; the mismatch surfaces as this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
