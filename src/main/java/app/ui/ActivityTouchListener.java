/*
 * Passes sheet touches to handleSheetTouch, with kind 0 also closing the sheet on an unhandled
 * finger lift.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ActivityTouchListener implements View.OnTouchListener {
    public final int activityTouchKind;
    public final MainActivity activity;
    public ActivityTouchListener(MainActivity activity, int activityTouchKind)  { this.activityTouchKind = activityTouchKind; this.activity = activity; }
    @Override public final boolean onTouch(View ignoredView, MotionEvent motionEvent) {
        switch (this.activityTouchKind) {
        case 0:
            // Only if the first call declines does ACTION_UP hide the sheet. Other unhandled
            // events return false, so the touch is not consumed.
            if(activity.handleSheetTouch(motionEvent,true))return true;
            if(motionEvent.getActionMasked()==MotionEvent.ACTION_UP){activity.hideSheet();return true;}
            return false;
        default:
            return activity.handleSheetTouch(motionEvent,false);
        }
    }
}
