/*
 * Applies conversation and list results on the UI thread, picked by which constructor built the
 * task. The first constructor opens a conversation, and the second records an add to or removal
 * from a list and restyles its toggle. payload holds an error string for the first and the toggle
 * TextView for the second, and each branch casts it to match.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConversationUpdater implements Runnable {
    public final MainActivity activity;
    public final JSONObject conversation;
    public final boolean inList;
    public final JSONObject otherMember;
    public final Object payload;
    public final int kind;
    public ConversationUpdater(MainActivity activity, JSONObject conversation, JSONObject otherMember, boolean inList, String error) {
        this.kind = 0; this.activity = activity; this.conversation = conversation; this.otherMember = otherMember; this.inList = inList; this.payload = error;
    }
    public ConversationUpdater(MainActivity activity, JSONObject existingData, boolean inList, JSONObject otherMember, TextView button) {
        this.kind = 1; this.activity = activity; this.conversation = existingData; this.inList = inList; this.otherMember = otherMember; this.payload = button;
    }
    @Override public void run() { switch (kind) {
            // With no conversation but a known member on the list, a placeholder is shown with no
            // items, can_send true, send_error from payload, and a cursor with has_more false and
            // per_page 15. With neither, an empty payload picks the open-failed text and a
            // non-empty one the cannot-message text.
            case 0: MainActivity viewRef = activity; int theme = MainActivity.colorBackground; if (conversation != null) viewRef.loadMessagesFor(conversation, true); else if (otherMember != null && inList) { viewRef.clearCommentsList(); JSONObject emptyConversation = new JSONObject(); try { emptyConversation.put("conversation", JSONObject.NULL); emptyConversation.put("other_member", otherMember); emptyConversation.put("items", new JSONArray()); emptyConversation.put("can_send", true); emptyConversation.put("send_error", (String) payload == null ? "" : (String) payload); emptyConversation.put("cursor", new JSONObject().put("before_id", 0).put("next_before_id", 0).put("has_more", false).put("per_page", 15)); emptyConversation.put("scroll_to_newest", true); } catch (Exception ignored) {} viewRef.showConversation(emptyConversation); } else { viewRef.showMessage(3, ((String) payload).isEmpty() ? "باز کردن گفتگو ناموفق بود." : "امکان ارسال پیام به این کاربر وجود ندارد."); } break;
            // items_count takes otherMember's count when present, clamped at 0; otherwise the
            // stored count moves by one, so 4 becomes 5 on add and 0 stays 0 on remove. The JSON
            // is changed in place, and a JSON error is ignored so the toggle and message still
            // update.
            default: MainActivity target = activity; int generation = MainActivity.colorBackground; try { conversation.put("in_list", inList); if (otherMember != null && otherMember.has("items_count")) conversation.put("items_count", Math.max(0, otherMember.optInt("items_count", conversation.optInt("items_count", 0)))); else conversation.put("items_count", Math.max(0, conversation.optInt("items_count", 0) + (inList ? 1 : -1))); } catch (Exception ignored) {} target.applyToggleStyle2((TextView) payload, inList); target.showMessage(2, inList ? "آیتم به لیست اضافه شد." : "آیتم از لیست حذف شد."); break;
        } }
}
