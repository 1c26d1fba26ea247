/*
 * A Dialog subclass that adds no behaviour of its own: each of its three constructors passes its
 * arguments straight to the matching Dialog constructor.
 */
package com.dorrorel.movie.data.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class Test extends Dialog {
    public Test(Context context) {
        super(context);
    }

    public Test(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Test(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
