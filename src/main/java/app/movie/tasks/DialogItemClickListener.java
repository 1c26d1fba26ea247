/*
 * Closes a list dialog when an item is tapped and reports the tapped row, mapped to an item index,
 * to a callback.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int baseIndex;
    public final Dialog dialog;
    public final IndexTextUpdater resultCallback;

    public DialogItemClickListener(Dialog dialog, IndexTextUpdater resultCallback, int baseIndex) {
        this.dialog = dialog;
        this.resultCallback = resultCallback;
        this.baseIndex = baseIndex;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        // List items are shown in reverse order
        int index = this.baseIndex - position;
        // With baseIndex 4, row 0 reports 4 and row 4 reports 0. The dialog is already dismissed
        // when the callback runs.
        resultCallback.accept(index);
    }
}
