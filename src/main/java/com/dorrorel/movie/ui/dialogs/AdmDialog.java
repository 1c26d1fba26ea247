/*
 * A cancelable dialog offering a change of download type or one of three store buttons that open
 * the same package id. onCreate inflates the binding, wires the four buttons to static handlers,
 * sets the content, and then narrows the window. Every handler dismisses the dialog before acting.
 * Store helpers get a callback that shows an error snackbar on the fragment. getBinding throws
 * until onCreate has stored a binding.
 */
package com.dorrorel.movie.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.dorrorel.movie.R;
import com.dorrorel.movie.databinding.AdmDialogBinding;
import com.dorrorel.movie.ui.screens.download_settings.DownloadSettingFragmentKt;
import com.dorrorel.movie.utils.SnackState;
import com.dorrorel.movie.utils.SnackbarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AdmDialog extends Dialog {

    /**
     * Used only as the anchor for error snackbars, because the dialog itself is already dismissed
     * when they appear.
     */
    final Fragment fragment;
    private final Context ctx;
    /**
     * Invoked after dismissal, when the change-download-type button is tapped.
     */
    private final Function0<Unit> onChangeDownloadType;
    public AdmDialogBinding binding;

    public AdmDialog(Context ctx, Fragment fragment, Function0<Unit> onChangeDownloadType) {

        super(ctx, R.style.MessageDialog);

        this.ctx = ctx;
        this.fragment = fragment;
        this.onChangeDownloadType = onChangeDownloadType;

        setCancelable(true);
    }

    // Entry points called by the click listeners set in onCreate
    public static void handleChangeDownloadTypeClick(AdmDialog dialog, View view) {
        onChangeDownloadTypeClicked(dialog, view);
    }

    public static void handleMyketClick(AdmDialog dialog, View view) {
        onMyketClicked(dialog, view);
    }

    public static void handleBazaarClick(AdmDialog dialog, View view) {
        onBazaarClicked(dialog, view);
    }

    public static void handleGooglePlayClick(AdmDialog dialog, View view) {
        onGooglePlayClicked(dialog, view);
    }

    /**
     * Resources.getSystem() gives the system display metrics, not metrics adjusted for this
     * dialog's own context.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Dismissing first means anything the callback shows is not left underneath this dialog.
     */
    private static final void onChangeDownloadTypeClicked(AdmDialog dialog, View view) {
        dialog.dismiss();
        dialog.onChangeDownloadType.invoke();
    }

    private static final void onBazaarClicked(AdmDialog dialog, View view) {
        dialog.dismiss();

        // The helper receives the dialog's context and a callback that, when the helper invokes
        // it, shows an error snackbar on the fragment.
        DownloadSettingFragmentKt.openBazaar("com.dv.adm", dialog.ctx, new Function0() {
            @Override
            public Object invoke() {
                SnackbarKt.showSnack(
                        dialog.fragment,
                        "\u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0648\u06cc \u0645\u0648\u0628\u0627\u06cc\u0644 \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a!",
                        SnackState.Error
                );
                // Function0 must return a value, and Unit.INSTANCE stands for no result.
                return Unit.INSTANCE;
            }
        });
    }

    private static final void onGooglePlayClicked(AdmDialog dialog, View view) {
        dialog.dismiss();

        DownloadSettingFragmentKt.openGooglePlay("com.dv.adm", dialog.ctx, new Function0() {
            @Override
            public Object invoke() {
                SnackbarKt.showSnack(
                        dialog.fragment,
                        "\u06af\u0648\u06af\u0644 \u067e\u0644\u06cc \u0631\u0648\u06cc \u0645\u0648\u0628\u0627\u06cc\u0644 \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a!",
                        SnackState.Error
                );
                return Unit.INSTANCE;
            }
        });
    }

    private static final void onMyketClicked(AdmDialog dialog, View view) {
        dialog.dismiss();

        DownloadSettingFragmentKt.openMyket("com.dv.adm", dialog.ctx, new Function0() {
            @Override
            public Object invoke() {
                SnackbarKt.showSnack(
                        dialog.fragment,
                        "\u0645\u0627\u06cc\u06a9\u062a \u0631\u0648\u06cc \u0645\u0648\u0628\u0627\u06cc\u0644 \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a!",
                        SnackState.Error
                );
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Before onCreate calls setBinding, this throws an uninitialized-property exception, so the
     * null return is never reached.
     */
    public final AdmDialogBinding getBinding() {
        AdmDialogBinding admDialogBinding = this.binding;
        if (admDialogBinding != null) {
            return admDialogBinding;
        }

        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.rounded);
        }
        AdmDialogBinding inflatedBinding = AdmDialogBinding.inflate(this.getLayoutInflater());
        this.setBinding(inflatedBinding);
        // Each listener passes this dialog into the static handler so the handler can reach its
        // fields.
        this.getBinding().btnChangeDownloadType.setOnClickListener(view -> handleChangeDownloadTypeClick(this, view));
        this.getBinding().btnDownloadFromBazaar.setOnClickListener(view -> handleBazaarClick(this, view));
        this.getBinding().btnDownloadFromGooglePlay.setOnClickListener(view -> handleGooglePlayClick(this, view));
        this.getBinding().btnDownloadFromMyket.setOnClickListener(view -> handleMyketClick(this, view));
        this.setContentView(this.getBinding().getRoot());
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The width is the screen width divided by 1.2 and truncated by the cast; for example,
            // 1080 px gives 900 and 1440 px gives 1200.
            params.width = (int) ((double) this.getScreenWidth() / 1.2);
            dialogWindow.setAttributes(params);
        }

    }

    public final void setBinding(AdmDialogBinding binding) {
        this.binding = binding;
    }
}
