/*
 * Switches an activity to a full-screen window. It requests a window feature and sets window
 * flags, picks a window controller implementation by API level (30, 26, 23 or older) and calls two
 * methods on it, then sets decor view visibility bits. A listener reapplies flags and visibility
 * bits each time system UI visibility changes.
 */
package com.dorrorel.movie.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import cc.a_2;

import ob.e_2;

import z2.o0_2;
import z2.p0_2;
import z2.q0_2;
import z2.r0_2;

public final class ScreenKt {

    public static final void applyFullscreen(final Activity activity) {
        e_2.t(activity, "<this>");
        // requestWindowFeature has to be called before the content is set, so applyFullscreen must
        // run before setContentView.
        activity.requestWindowFeature(1);
        activity.getWindow().setFlags(1024, 1024);
        activity.getWindow().setFlags(512, 256);
        Window window = activity.getWindow();
        View view = activity.getWindow().getDecorView();
        a_2 windowControllerImpl = Build.VERSION.SDK_INT >= 30 ? new r0_2(window) : Build.VERSION.SDK_INT >= 26 ? new q0_2(window, view) : Build.VERSION.SDK_INT >= 23 ? new p0_2(window, view) : new o0_2(window);
        windowControllerImpl.L();
        windowControllerImpl.v();
        View decorView = activity.getWindow().getDecorView();
        e_2.s(decorView, "window.decorView");
        decorView.setSystemUiVisibility(6);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                // The visibility argument is ignored; the same flags and bits are reapplied on
                // every change.
                activity.getWindow().addFlags(1024);
                activity.getWindow().addFlags(134217728);
                activity.getWindow().getDecorView().setSystemUiVisibility(4098);
            }
        });
    }

}
