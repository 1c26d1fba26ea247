/*
 * Handles clicks in a quality-request dialog, with the mode fixed by the constructor that was
 * used. Mode 0 builds a choice list from the links of the quality at selectedIndex[0], placing a
 * fixed entry first, and opens a choice dialog handled by CategorySelectListener. Mode 1 checks
 * that the description field is not blank, builds a request JSON from the payload string and the
 * chosen quality, and passes it to submitQualityRequest. The fields source, payload, target and
 * container hold different types in each mode and are cast back in the matching branch.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QualityClickListener implements View.OnClickListener {
   // 0: pick a quality, 1: submit the request form
   public final int mode;
   public final MainActivity activity;
   public final Object source;
   public final TextView labelView;
   public final Serializable payload;
   /**
    * A one-element array read at click time, so a choice stored elsewhere is seen; a negative
    * value means all qualities.
    */
   public final int[] selectedIndex;
   public final JSONArray qualities;
   public final Object target;
   public final Object container;
   public final TextView actionView;

   public QualityClickListener(MainActivity activity, EditText source, TextView labelView, String payload, int[] selectedIndex, JSONArray qualities, JSONObject target, Dialog container, Button actionView) {
      this.mode = 1;
      this.activity = activity;
      this.source = source;
      this.labelView = labelView;
      this.payload = payload;
      this.selectedIndex = selectedIndex;
      this.qualities = qualities;
      this.target = target;
      this.container = container;
      this.actionView = actionView;
   }

   public QualityClickListener(MainActivity activity, int[] selectedIndex, JSONArray qualities, int[] source, int[] payload, String[] target, String[] container, TextView labelView, TextView actionView) {
      this.mode = 0;
      this.activity = activity;
      this.selectedIndex = selectedIndex;
      this.qualities = qualities;
      this.source = source;
      this.payload = payload;
      this.target = target;
      this.container = container;
      this.labelView = labelView;
      this.actionView = actionView;
   }

   @Override
   public final void onClick(View view) {
      Object container = this.container;
      Object target = this.target;
      String allQualities = "\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627";
      JSONArray qualities = this.qualities;
      Serializable payload = this.payload;
      Object source = this.source;
      int[] selectedIndex = this.selectedIndex;
      MainActivity activity;
      switch(this.mode) {
      case 0:
         activity = this.activity;
         int selected = selectedIndex[0];
         JSONArray links;
         // A negative index yields no links, leaving only the fixed first option.
         if(selected >= 0) {
            links = MainActivity.linksOf(qualities.optJSONObject(selected));
         } else {
            links = new JSONArray();
         }

         String[] options;
         if(selectedIndex[0] >= 0) {
            int length = links.length();
            // The options array has one more slot than there are links, and link i is labelled at
            // position i + 1.
            options = new String[length + 1];
            options[0] = "\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627";

            for(int index = 0; index < length; ++index) {
               options[index + 1] = MainActivity.linkLabel(index, links.optJSONObject(index));
            }
         } else {
            options = new String[]{"\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627"};
         }

         // The mode-0 arrays and views, together with the built options, are handed to
         // CategorySelectListener, which handles the pick.
         activity.showChoiceDialog("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u06cc\u0641\u06cc\u062a", options, true, -1, new CategorySelectListener(activity, (int[])source, (int[])payload, (String[])target, options, (String[])container, this.labelView, this.actionView), false, true, null);
         break;
      default:
         activity = this.activity;
         EditText text = (EditText)source;
         // A blank description shows a field error, and nothing is submitted.
         if(text.getText().toString().trim().isEmpty()) {
            activity.showFieldError(text, this.labelView);
         } else {
            JSONObject request = MainActivity.parseJson((String)payload);

            try {
               int index = selectedIndex[0];
               // A negative index sets all_qualities true and uses the fixed label, and the
               // per-quality fields are left out.
               request.put("all_qualities", index < 0);
               request.put("quality_label", index >= 0 ? MainActivity.qualityLabel(index, qualities.optJSONObject(index)) : allQualities);
               if(index >= 0) {
                  JSONObject quality = qualities.optJSONObject(index);
                  // A missing quality object gives order 0 and empty link ids; otherwise order
                  // defaults to position + 1, so index 2 gives 3.
                  request.put("quality_order", quality != null ? quality.optInt("order", index + 1) : 0);
                  request.put("download_link_id", quality == null ? "" : quality.optString("link_id", ""));
                  JSONObject subtitle;
                  if(quality == null) {
                     subtitle = null;
                  } else {
                     subtitle = quality.optJSONObject("subtitle");
                  }

                  request.put("subtitle_link_id", subtitle != null ? subtitle.optString("link_id", "") : "");
               }

               request.put("description", text.getText().toString().trim());
            } catch (Exception e) {
            }

            activity.submitQualityRequest((JSONObject)target, request, (Dialog)container, (Button)this.actionView);
         }
      }

   }
}
