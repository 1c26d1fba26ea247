/*
 * Handles clicks in a profile settings form: visibility toggles and the final save. Kinds 0 to 5
 * write into one-element String arrays that act as mutable cells shared between the listeners of
 * one form, then redraw the toggles through updateVisibilityToggles. Kind 6, built by the first
 * constructor, checks the username and password fields and submits a ProfileUpdateTask to the
 * executor. The two toggle constructors store their arguments into fields in different orders, so
 * a field's name does not tell what it holds.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class FormClickListener implements View.OnClickListener {
    public final int formClickKind;
    public final MainActivity activity;
    /**
     * In kind 6 this is the account JSONObject; in the toggle kinds it is a TextView compared
     * against the clicked view.
     */
    public final Object formClickData;
    public final TextView formClickTitle;
    public final String[] formClickDirection;
    public final String[] formClickRating;
    public final TextView formClickInput;
    public final TextView formClickSecondInput;
    public final View formClickPassword;
    public FormClickListener(MainActivity activity, JSONObject payload, EditText title, String[] direction, String[] rating, EditText tags, EditText genres, EditText year)  { this.formClickKind = 6; this.activity = activity; this.formClickData = payload; this.formClickTitle = title; this.formClickDirection = direction; this.formClickRating = rating; this.formClickInput = tags; this.formClickSecondInput = genres; this.formClickPassword = year; }
    public FormClickListener(MainActivity activity, String[] direction, TextView tags, TextView mediaType, TextView invited, TextView folder, LinearLayout privateView, String[] rating, int formClickKind)  { this.formClickKind = formClickKind; this.activity = activity; this.formClickDirection = direction; this.formClickData = tags; this.formClickRating = rating; this.formClickTitle = mediaType; this.formClickInput = invited; this.formClickSecondInput = folder; this.formClickPassword = privateView; }
    public FormClickListener(MainActivity activity, String[] direction, TextView tags, String[] mediaType, TextView invited, TextView folder, TextView privateView, LinearLayout rating, int formClickKind)  { this.formClickKind = formClickKind; this.activity = activity; this.formClickDirection = direction; this.formClickData = tags; this.formClickRating = mediaType; this.formClickTitle = invited; this.formClickInput = folder; this.formClickSecondInput = privateView; this.formClickPassword = rating; }
    @Override public final void onClick(View view) {
        switch (this.formClickKind) {
        case 0:
            // A click on the view stored in formClickData selects public, and a click on any other
            // view selects private. Private also forces the second cell to close.
            formClickDirection[0]=view==formClickData?"public":"private";
            if("private".equals(formClickDirection[0]))formClickRating[0]="close";
            activity.updateVisibilityToggles(formClickTitle,(TextView)formClickData,formClickInput,formClickSecondInput,(LinearLayout)formClickPassword,formClickDirection[0],formClickRating[0]);
            return;
        case 1:
            formClickDirection[0]="open";
            // Cases 1, 2, 4 and 5 set the cell to a fixed value and pass the other cell's current
            // value along. Cases 3 to 5 repeat cases 0 to 2.
            activity.updateVisibilityToggles((TextView)formClickData,formClickTitle,formClickInput,formClickSecondInput,(LinearLayout)formClickPassword,formClickRating[0],"open");
            return;
        case 2:
            formClickDirection[0]="close";
            activity.updateVisibilityToggles((TextView)formClickData,formClickTitle,formClickInput,formClickSecondInput,(LinearLayout)formClickPassword,formClickRating[0],"close");
            return;
        case 3:
            formClickDirection[0]=view==formClickData?"public":"private";
            if("private".equals(formClickDirection[0]))formClickRating[0]="close";
            activity.updateVisibilityToggles(formClickTitle,(TextView)formClickData,formClickInput,formClickSecondInput,(LinearLayout)formClickPassword,formClickDirection[0],formClickRating[0]);
            return;
        case 4:
            formClickDirection[0]="open";
            activity.updateVisibilityToggles((TextView)formClickData,formClickTitle,formClickInput,formClickSecondInput,(LinearLayout)formClickPassword,formClickRating[0],"open");
            return;
        case 5:
            formClickDirection[0]="close";
            activity.updateVisibilityToggles((TextView)formClickData,formClickTitle,formClickInput,formClickSecondInput,(LinearLayout)formClickPassword,formClickRating[0],"close");
            return;
        default:
            final JSONObject account=(JSONObject)formClickData;
            // An account without a username counts as an empty one.
            final String oldUsername=account.optString("username","");
            String newUsername=((EditText)formClickTitle).getText().toString();
            String visibility=formClickDirection[0], mediaType=formClickRating[0];
            String oldPass=((EditText)formClickInput).getText().toString(), newPass=((EditText)formClickSecondInput).getText().toString(), repeat=((EditText)formClickPassword).getText().toString();
            String trimmedUsername=newUsername==null?"":newUsername.trim();
            // Usernames are compared case-insensitively, ignoring leading '@'
            String normalizedNew=trimmedUsername.trim().toLowerCase(Locale.US);
            while(normalizedNew.startsWith("@"))normalizedNew=normalizedNew.substring(1);
            String normalizedOld=oldUsername==null?"":oldUsername.trim().toLowerCase(Locale.US);
            while(normalizedOld.startsWith("@"))normalizedOld=normalizedOld.substring(1);
            // Example: old "@Alice" and new "alice " both normalize to "alice", so no change is
            // made and the format check is skipped.
            boolean changeUsername=!normalizedNew.equals(normalizedOld);
            // The pattern is checked against trimmedUsername, not the normalized value. So a new
            // "@bob" fails, because '@' is not allowed.
            if(changeUsername&&!trimmedUsername.matches("^[a-zA-Z0-9_]{4,32}$")){activity.showMessage(3,"یوزرنیم باید ۴ تا ۳۲ کاراکتر انگلیسی، عدد یا underscore باشد.");return;}
            // Any non-blank password field means a change is intended. Then the current password
            // must be non-blank and the new one at least 6 characters and equal to the repeat; for
            // example, "abc12" is rejected.
            boolean changePassword=!MainActivity.isBlank(oldPass)||!MainActivity.isBlank(newPass)||!MainActivity.isBlank(repeat);
            if(changePassword&&(MainActivity.isBlank(oldPass)||newPass==null||newPass.length()<6||!newPass.equals(repeat))){activity.showMessage(3,"برای تغییر رمز، رمز فعلی را وارد کنید و مطمئن شوید رمز جدید حداقل ۶ کاراکتر است و با تکرار آن یکسان است.");return;}
            // Reached only when both checks pass. The task receives the raw field values and both
            // change flags.
            activity.showMessage(1,"درحال ذخیره تغییرات ...");
            activity.executor.execute(new ProfileUpdateTask(activity,visibility,mediaType,changeUsername,trimmedUsername,changePassword,oldPass,newPass,repeat));
            return;
        }
    }
}
