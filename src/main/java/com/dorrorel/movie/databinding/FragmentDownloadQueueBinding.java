/*
 * Binds the download queue layout, rooted in a LinearLayout, to typed references. It holds three
 * action Buttons, the ConstraintLayout that contains the actions, and a ComposeView, a view that
 * can host Jetpack Compose content. inflate inflates the layout and delegates to bind. bind
 * resolves the five views in order and throws naming the first missing id. This holder only
 * locates the ComposeView and sets no content on it.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

public final class FragmentDownloadQueueBinding {
    private final LinearLayout rootView;

    public final Button btnCancelAll;

    public final Button btnDownloadAll;

    public final Button btnPauseAll;

    /**
     * Exposed as found; this holder sets no Compose content on it.
     */
    public final ComposeView compose;

    public final ConstraintLayout layoutActions;

    /**
     * Private; bind supplies views it has already checked for null.
     */
    private FragmentDownloadQueueBinding(LinearLayout rootView, Button btnCancelAll,
            Button btnDownloadAll, Button btnPauseAll, ComposeView compose,
            ConstraintLayout layoutActions) {
        this.rootView = rootView;
        this.btnCancelAll = btnCancelAll;
        this.btnDownloadAll = btnDownloadAll;
        this.btnPauseAll = btnPauseAll;
        this.compose = compose;
        this.layoutActions = layoutActions;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static FragmentDownloadQueueBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDownloadQueueBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for layout params only; the add below needs parent non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_download_queue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDownloadQueueBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // Checked in the order btn_cancel_all, btn_download_all, btn_pause_all, compose,
        // layout_actions; the first null ends the search.
        missingId: {
            id = R.id.btn_cancel_all;
            Button btnCancelAll = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelAll == null) {
                break missingId;
            }
            id = R.id.btn_download_all;
            Button btnDownloadAll = ViewBindings.findChildViewById(rootView, id);
            if (btnDownloadAll == null) {
                break missingId;
            }
            id = R.id.btn_pause_all;
            Button btnPauseAll = ViewBindings.findChildViewById(rootView, id);
            if (btnPauseAll == null) {
                break missingId;
            }
            id = R.id.compose;
            ComposeView compose = ViewBindings.findChildViewById(rootView, id);
            if (compose == null) {
                break missingId;
            }
            id = R.id.layout_actions;
            ConstraintLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutActions == null) {
                break missingId;
            }
            // All five views were found; the unchecked cast requires the root to be a
            // LinearLayout.
            return new FragmentDownloadQueueBinding((LinearLayout) rootView, btnCancelAll, btnDownloadAll,
                    btnPauseAll, compose, layoutActions);
        }
        // Example: if compose is absent, the three buttons are found, id stays at R.id.compose,
        // and that resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception replaces any partly built holder, so callers never see a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
