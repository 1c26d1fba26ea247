/*
 * Shows a message with a title, content, an icon and an optional link button. Every value is fixed
 * in the constructor and applied in onCreate, which then sets the window width to the screen width
 * divided by 1.2. Tapping the button dismisses the dialog and opens buttonLink in a browser
 * through the activity.
 */
package com.dorrorel.movie.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrorel.movie.R;
import com.dorrorel.movie.databinding.AppMessageDialogLayoutBinding;
import com.dorrorel.movie.utils.BrowserKt;

import kotlin.jvm.internal.Intrinsics;

public final class AppMessageDialog extends Dialog {
    private final Context ctx;
    private final String content;
    private final String title;
    private final String button;
    private final String buttonLink;
    /**
     * A drawable resource id, passed straight to setImageResource.
     */
    private final int icon;
    private final Activity activity;
    public AppMessageDialogLayoutBinding binding;

    public AppMessageDialog(Context ctx, String content, String title, String button, String buttonLink, int icon, Activity activity) {

        super(ctx, R.style.MessageDialog);

        this.ctx = ctx;
        this.content = content;
        this.title = title;
        this.button = button;
        this.buttonLink = buttonLink;
        this.icon = icon;
        this.activity = activity;

        setCancelable(true);

    }

    // Entry point called by the button's click listener
    public static void handleButtonClick(AppMessageDialog dialog, View view) {
        onButtonLinkClicked(dialog, view);
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The dialog is dismissed before the browser call, so it is gone when the activity hands off
     * to the browser.
     */
    private static final void onButtonLinkClicked(AppMessageDialog dialog, View it) {

        dialog.dismiss();

        BrowserKt.openBrowser(dialog.buttonLink, dialog.activity);

    }

    /**
     * Throws an uninitialized-property exception until onCreate assigns binding, so the null
     * return is never reached.
     */
    public final AppMessageDialogLayoutBinding getBinding() {
        var layoutBinding = this.binding;
        if (layoutBinding != null) {
            return layoutBinding;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.rounded);
        }

        // The field is assigned directly instead of through setBinding; both have the same effect.
        binding = AppMessageDialogLayoutBinding.inflate(getLayoutInflater());

        getBinding().txtContent.setText(content);
        getBinding().txtTitle.setText(title);
        getBinding().icIcon.setImageResource(icon);
        getBinding().button.setText(button);

        getBinding().button.setOnClickListener(view -> handleButtonClick(this, view));


        // The condition is just button.isEmpty(). An empty label hides the button, which also
        // leaves no way to open the link. A null label would already throw here.
        if ((!button.isEmpty()) ? false : true) {
            getBinding().button.setVisibility(View.GONE);
        }

        setContentView(getBinding().getRoot());

        Window win = getWindow();
        // Without a window the width step is skipped; the content was already set above.
        if (win == null) return;

        WindowManager.LayoutParams params = win.getAttributes();
        // The int width becomes a double here, so 1080 px gives 900.0 before the cast truncates it
        // to 900.
        int width = (int) ((getScreenWidth() / 1.2));
        params.width = width;
        win.setAttributes(params);

    }

    public final void setBinding(AppMessageDialogLayoutBinding binding) {
        this.binding = binding;
    }
}
