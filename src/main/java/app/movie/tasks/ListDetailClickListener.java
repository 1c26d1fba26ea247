/*
 * Click listener for opening a list's details. An id below 1 only shows an invalid-list toast.
 * Otherwise it passes a PaginationLoader for the id and force flag to runTask, together with a
 * failure message.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ListDetailClickListener implements View.OnClickListener {
            public final MainActivity activity;
            public final int listId;
            public final boolean force;

            public ListDetailClickListener(MainActivity activity, int listId, boolean force) {
                this.activity = activity;
                this.listId = listId;
                this.force = force;
            }

            @Override public void onClick(View __) {
                if (listId < 1) activity.showToast(1, "لیست معتبر نیست.");
                else activity.runTask("دریافت جزئیات لیست ناموفق بود.", new PaginationLoader(activity, listId, force));
            }
        }
