/*
 * Lists SaveButtonList entries in a recycler and reports a tapped entry, together with this
 * dialog, to the caller's callback. onCreate inflates the binding and sets the optional title. It
 * then checks whether any entry carries an action, builds the adapter with that flag and a click
 * wrapper, and sizes the window. changeData reaches the adapter only after onCreate has built it.
 */
package com.dorrorel.movie.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.dorrorel.movie.R;
import com.dorrorel.movie.data.model.bookmark.SaveButtonList;
import com.dorrorel.movie.databinding.BookmarkDialogLayoutBinding;
import com.dorrorel.movie.ui.adapters.BookmarkDialogAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BookmarkDialog extends Dialog {

    public BookmarkDialogLayoutBinding binding;
    private final Context ctx;
    private final String title;
    private final List<SaveButtonList> data;
    private final Function2<SaveButtonList, Dialog, Unit> onItemClicked;
    /**
     * Null until onCreate builds it.
     */
    private BookmarkDialogAdapter adapter;
    /**
     * The same list as data; it feeds both the action scan and the adapter.
     */
    private final List<SaveButtonList> items;

    public BookmarkDialog(Context ctx, String title, List<SaveButtonList> data, Function2<? super SaveButtonList, ? super Dialog, Unit> onItemClicked) {

        super(ctx, R.style.MessageDialog);

        this.ctx = ctx;
        this.title = title;
        this.data = data;
        this.onItemClicked = (Function2<SaveButtonList, Dialog, Unit>) onItemClicked;
        this.items = data;

        setCancelable(true);
    }

    /**
     * Bit value 2 in mask marks the title as left out, so mask 2 gives a null title and no title
     * text is set, while mask 0 keeps the given title; other bits are ignored.
     */
    public BookmarkDialog(Context ctx, String title, List<SaveButtonList> data, Function2 onItemClicked, int mask, DefaultConstructorMarker marker) {
        this(ctx, (mask & 2) != 0 ? null : title, data, onItemClicked);
    }

    /**
     * The width comes from the default display of this dialog's window manager, with each link
     * null-checked; if any link is missing, the value is whatever a new DisplayMetrics holds.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        var window = getWindow();
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                }
            }
        }

        return displayMetrics.widthPixels;
    }

    /**
     * Before onCreate there is no adapter and newData is dropped; onCreate still builds the
     * adapter from the constructor list.
     */
    public final void changeData(List<SaveButtonList> newData) {
        if (adapter != null) {
            this.adapter.dispatchData(newData);
        }

    }

    public final BookmarkDialogLayoutBinding getBinding() {
        BookmarkDialogLayoutBinding layoutBinding = this.binding;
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

        BookmarkDialogLayoutBinding inflatedBinding = BookmarkDialogLayoutBinding.inflate(getLayoutInflater());
        this.setBinding(inflatedBinding);

        // A null title leaves whatever text the layout already gives txtTitle.
        if (title != null) {
            this.getBinding().txtTitle.setText(this.title);
        }

        // Adapts the adapter's one-argument callback by adding this dialog as the second argument,
        // so the caller can dismiss the dialog or change its data.
        final class ItemClickListener extends Lambda implements Function1 {
            public ItemClickListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((SaveButtonList) o);
                return Unit.INSTANCE;
            }

            public final void invoke(SaveButtonList it) {
                BookmarkDialog.this.onItemClicked.invoke(it, BookmarkDialog.this);

            }
        }

        Function1 listener = new ItemClickListener();
        List<SaveButtonList> itemList = this.items;
        // True when no list has an action
        boolean hasNoActions;
        // For [entry without action, entry with action], the scan stops at the second entry with
        // hasNoActions false. A list that is empty or has only null actions gives true.
        if (!(itemList instanceof Collection) || !itemList.isEmpty()) {
            Iterator<SaveButtonList> iterator = itemList.iterator();

            while (true) {
                if (iterator.hasNext()) {
                    SaveButtonList it = iterator.next();
                    boolean actionMissing;
                    actionMissing = it.getAction() == null;

                    if (!actionMissing) {
                        hasNoActions = false;
                        break;
                    }
                    continue;
                }

                // Reached only when the iterator is exhausted without finding any entry with an
                // action.
                hasNoActions = true;
                break;
            }
        } else {
            hasNoActions = true;
        }

        List<SaveButtonList> items = this.items;
        // The adapter is built once per onCreate from the scan result, so an action-less list is
        // flagged before any row is bound.
        this.adapter = new BookmarkDialogAdapter(
                items, hasNoActions, listener
        );
        this.getBinding().recyclerLists.setAdapter(this.adapter);

        this.setContentView(this.getBinding().getRoot());

        Window win = getWindow();
        if (win == null) return;

        WindowManager.LayoutParams params = win.getAttributes();
        // The screen width is divided by 1.2 and truncated, so 1080 px gives a 900 px wide dialog.
        int width = (int) ((getScreenWidth() / 1.2));
        params.width = width;
        win.setAttributes(params);

    }

    public final void setBinding(BookmarkDialogLayoutBinding binding) {
        this.binding = binding;
    }
}
