/*
 * Applies the outcome of an earlier request to MainActivity, in one of three modes fixed by the
 * constructor that was used. Mode 0 shows a loaded conversation. If none came back, it either
 * builds an empty local conversation for the other member or shows an error message. Mode 1 shows
 * a detail panel and its comments, resets part of the playback request, and opens a focused
 * comment thread when the payload names a reply. Mode 2 writes list membership and an item count
 * into the item JSON, then updates a button and shows a message. The argument field is cast back
 * to a different type in each mode.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatActionTask implements Runnable {
   // 0: open conversation, 1: show detail with comment focus, 2: list membership result
   public final int mode;
   public final MainActivity activity;
   public final JSONObject data;
   public final JSONObject extraData;
   public final boolean flag;
   /**
    * Holds a String error in mode 0, an ApiPayload in mode 1 and a TextView in mode 2, so each
    * constructor must stay paired with the mode it sets.
    */
   public final Object argument;

   /**
    * Mode 0: data is the conversation to show, or null when it was not loaded; extraData is the
    * other member and argument an optional error text.
    */
   public ChatActionTask(MainActivity activity, JSONObject data, JSONObject extraData, boolean flag, String argument) {
      this.mode = 0;
      this.activity = activity;
      this.data = data;
      this.extraData = extraData;
      this.flag = flag;
      this.argument = argument;
   }

   public ChatActionTask(MainActivity activity, JSONObject data, boolean flag, JSONObject extraData, TextView argument) {
      this.mode = 2;
      this.activity = activity;
      this.data = data;
      this.flag = flag;
      this.extraData = extraData;
      this.argument = argument;
   }

   public ChatActionTask(MainActivity activity, boolean flag, JSONObject data, JSONObject extraData, ApiPayload argument) {
      this.mode = 1;
      this.activity = activity;
      this.flag = flag;
      this.data = data;
      this.extraData = extraData;
      this.argument = argument;
   }

   @Override
   public final void run() {
      MainActivity activity = this.activity;
      JSONObject data = this.data;
      JSONObject extraData = this.extraData;
      boolean flag = this.flag;
      switch(this.mode) {
      case 0:
         if(data != null) {
            activity.showConversation(data, true);
         } else {
            String error = (String)this.argument;
            // The empty local conversation is built only when the other member is known and flag
            // is set; in every other failure case the user just gets a message.
            if(extraData != null && flag) {
               activity.hideLoading();
               JSONObject conversation = new JSONObject();

               try {
                  conversation.put("conversation", JSONObject.NULL);
                  conversation.put("other_member", extraData);
                  conversation.put("items", new JSONArray());
                  conversation.put("can_send", true);
                  conversation.put("send_error", error == null ? "" : error);
                  // Zero ids with has_more false tell the conversation view there is no older
                  // history to page in; per_page is 15.
                  conversation.put("cursor", (new JSONObject()).put("before_id", 0).put("next_before_id", 0).put("has_more", false).put("per_page", 15));
                  conversation.put("scroll_to_newest", true);
               } catch (Exception e) {
               }

               activity.openConversation(conversation);
            } else {
               String message;
               // A null or empty error selects the first fixed message, and any other error
               // selects the second; the error text itself is never shown in this branch.
               if(error == null || error.isEmpty()) {
                  message = "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u06af\u0641\u062a\u06af\u0648 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.";
               } else {
                  message = "\u0627\u0645\u06a9\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0628\u0647 \u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.";
               }

               activity.showMessage(3, message);
            }
         }
         break;
      case 1:
         activity.hideLoading();
         // flag selects the primary or secondary panel, here and again for the comments below.
         if(flag) {
            activity.showPrimaryDetail(data);
         } else {
            activity.showSecondaryDetail(data);
         }

         PlaybackRequest current = activity.getPlaybackRequest();
         int quality = current.quality;
         String title = current.title;
         JSONObject requestData = current.data;
         int episode = current.episode;
         String url = current.url;
         // Copies title, data, episode, url and quality into a new request whose third argument is
         // 0 and whose last is null.
         activity.setPlaybackRequest(new PlaybackRequest(title, requestData, 0, episode, url, quality, null));
         if(flag) {
            activity.showPrimaryComments(extraData, false);
         } else {
            activity.showSecondaryComments(extraData, false);
         }

         JSONObject payload = ((ApiPayload)this.argument).data;
         if(payload != null) {
            JSONObject focus = payload.optJSONObject("focus");
            // A thread is opened only when the focus names a reply (reply_id of 1 or more). The
            // lookup id is parent_comment_id, falling back to comment_id. Example: {reply_id:7,
            // parent_comment_id:3} looks up comment 3.
            if(focus != null && focus.optInt("reply_id", 0) >= 1) {
               int commentId = focus.optInt("parent_comment_id", focus.optInt("comment_id", 0));
               if(commentId >= 1) {
                  JSONObject comment = null;
                  if(commentId >= 1 && activity.commentItems != null) {
                     // Linear search over the comments already loaded; if the target is not among
                     // them, nothing is opened.
                     for(int index = 0; index < activity.commentItems.length(); ++index) {
                        JSONObject item = activity.commentItems.optJSONObject(index);
                        if(item != null && item.optInt("id", 0) == commentId) {
                           comment = item;
                           break;
                        }
                     }
                  }

                  if(comment != null) {
                     View view = activity.commentsView;
                     if(view != null) {
                        // With a comments view present, opening is posted to that view with a 120
                        // ms delay through ActionTask4; otherwise the thread opens at once.
                        view.postDelayed(new ActionTask4(activity, comment, 22), 120L);
                     } else {
                        activity.openCommentThread(comment, false);
                     }
                  }
               }
            }
         }

         activity.scrollContentTo(0);
         break;
      default:

         try {
            // Mode 2 mutates the passed item JSON in place.
            data.put("in_list", flag);
            // A server count in extraData wins; otherwise the local count moves by one. Example:
            // items_count 4 becomes 5 when added or 3 when removed, and Math.max keeps it from
            // going below 0.
            if(extraData != null && extraData.has("items_count")) {
               data.put("items_count", Math.max(0, extraData.optInt("items_count", data.optInt("items_count", 0))));
            } else {
               data.put("items_count", Math.max(0, data.optInt("items_count", 0) + (flag ? 1 : -1)));
            }
         } catch (Exception e) {
         }

         activity.updateListButton((TextView)this.argument, flag);
         String message;
         if(flag) {
            message = "\u0622\u06cc\u062a\u0645 \u0628\u0647 \u0644\u06cc\u0633\u062a \u0627\u0636\u0627\u0641\u0647 \u0634\u062f.";
         } else {
            message = "\u0622\u06cc\u062a\u0645 \u0627\u0632 \u0644\u06cc\u0633\u062a \u062d\u0630\u0641 \u0634\u062f.";
         }

         activity.showMessage(2, message);
      }

   }
}
