/*
 * On every global layout, sizes the RecyclerView to the root view's height minus the root's and
 * content view's vertical padding and 12 dp, with a floor of 112 dp.
 */
package app.movie.tasks;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import net.dorrorel.movie.MainActivity;

public final class RecyclerHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final MainActivity activity;
   public final RecyclerView recyclerView;

   public RecyclerHeightListener(MainActivity activity, RecyclerView recyclerView) {
      this.activity = activity;
      this.recyclerView = recyclerView;
   }

   @Override
   public final void onGlobalLayout() {
      MainActivity activity = this.activity;
      // Example: root height 1000 px, no padding and dp(12) = 24 give 976, which is above dp(112)
      // = 224.
      int available = activity.rootView.getHeight() - activity.rootView.getPaddingTop() - activity.rootView.getPaddingBottom() - activity.contentView.getPaddingTop() - activity.contentView.getPaddingBottom() - activity.dp(12);
      int height = Math.max(activity.dp(112), available);
      RecyclerView recyclerView = this.recyclerView;
      // requestLayout is called only when the height changes, since an unconditional call would
      // trigger another layout and this listener again.
      if(recyclerView.getLayoutParams().height != height) {
         recyclerView.getLayoutParams().height = height;
         recyclerView.requestLayout();
      }

   }
}
