/*
 * Binds the contact screen's layout, rooted in a ConstraintLayout, to typed references: an action
 * bar card, a back icon, and two ConstraintLayouts exposed as btnSendEmail and btnSendTelegram.
 * inflate inflates the layout and passes the root to bind. bind resolves the four views in order
 * and throws on the first one missing. Every field is final and non-null once the holder exists.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

public final class FragmentContactUsBinding {
    private final ConstraintLayout rootView;

    public final CardView actionBar;

    /**
     * Typed as a ConstraintLayout, not a Button, so callers get only container methods on it.
     */
    public final ConstraintLayout btnSendEmail;

    public final ConstraintLayout btnSendTelegram;

    public final ImageView icBack;

    /**
     * Private; bind is the only place instances are made.
     */
    private FragmentContactUsBinding(ConstraintLayout rootView, CardView actionBar,
            ConstraintLayout btnSendEmail, ConstraintLayout btnSendTelegram,
            ImageView icBack) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.btnSendEmail = btnSendEmail;
        this.btnSendTelegram = btnSendTelegram;
        this.icBack = icBack;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static FragmentContactUsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentContactUsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent only shapes the root's layout params; the add happens below, and a null parent
        // with attachToParent true fails there.
        View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentContactUsBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // Order is action_bar, btn_send_email, btn_send_telegram, ic_back; the first null in that
        // order is the one reported.
        missingId: {
            id = R.id.action_bar;
            CardView actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            id = R.id.btn_send_email;
            ConstraintLayout btnSendEmail = ViewBindings.findChildViewById(rootView, id);
            if (btnSendEmail == null) {
                break missingId;
            }
            id = R.id.btn_send_telegram;
            ConstraintLayout btnSendTelegram = ViewBindings.findChildViewById(rootView, id);
            if (btnSendTelegram == null) {
                break missingId;
            }
            id = R.id.ic_back;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }
            // Unchecked cast: a root that is not a ConstraintLayout throws ClassCastException.
            return new FragmentContactUsBinding((ConstraintLayout) rootView, actionBar, btnSendEmail,
                    btnSendTelegram, icBack);
        }
        // Example: if only btn_send_telegram is absent, id still holds it when the block is left,
        // so the message names btn_send_telegram rather than ic_back.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
