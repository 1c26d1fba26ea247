/*
 * Click listener that opens an options dialog for one sort control. Kind 0 offers descending or
 * ascending order, kind 1 offers minimum IMDb values and any other kind offers maximum IMDb
 * values. The chosen entry goes to a SortOptionListener that carries the same options array and
 * text view.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class SortClickListener implements View.OnClickListener {
    public final int kind;
    public final String[] options;
    public final TextView view;
    public final MainActivity activity;
    @Override
    public final void onClick(View ignored) {
        String[] options = this.options;
        TextView view = this.view;
        MainActivity act = this.activity;
        switch (kind) {
            case 0: {
                this.activity.showOptionsDialog("ترتیب نمایش", new String[]{"نزولی", "صعودی"}, false, new SortOptionListener(act, options, view, 0));
                break;
            }
            case 1: {
                // The IMDb dialogs pass true as the third argument to showOptionsDialog and the
                // order dialog passes false, so the two dialog types are shown differently.
                this.activity.showOptionsDialog("حداقل IMDb", MainActivity.imdbOptions(true), true, new SortOptionListener(act, options,view, 1));
                break;
            }
            default: {
                this.activity.showOptionsDialog("حداکثر IMDb", MainActivity.imdbOptions(false), true, new SortOptionListener(act, options,view, 3));
                break;
            }
        }
    }

    public SortClickListener(MainActivity mainActivity, String[] strings, TextView textView, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.options = strings;
        this.view = textView;

    }
}
