package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.ui.UiHelper;

/**
 * Click listener whose action code selects the item operation. Codes 5, 7, 8, 9 and 17 open the
 * item the same way, and 6 and 16 navigate to targetOf. Any code outside 0–17 goes through the
 * default branch.
 */
public final class ItemActionListener2 implements View.OnClickListener {
    public final MainActivity activity;
    public final JSONObject item;
    public final int action;

    public ItemActionListener2(MainActivity activity, JSONObject item, int action) {
        this.activity = activity;
        this.item = item;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity_final = activity;
        JSONObject item_final = item;
        switch (action) {
            case 0:
                activity_final.showFavoriteDialog(item_final, activity_final.itemKey(item_final));
                return;
            case 1:
                activity_final.openListPicker(activity_final.itemKey(item_final), item_final);
                return;
            case 2:
                activity_final.openDetails(item_final, true);
                return;
            case 3:
                activity_final.openComments(item_final);
                return;
            case 4:
                activity_final.showItemMenu(item_final);
                return;
            case 5:
                activity_final.openItem(item_final, true);
                return;
            case 6:
                activity_final.navigateTo(MainActivity.targetOf(item_final));
                return;
            case 7:
                activity_final.openItem(item_final, true);
                return;
            case 8:
                activity_final.openItem(item_final, true);
                return;
            case 9:
                activity_final.openItem(item_final, true);
                return;
            case 10:
                JSONObject author = MainActivity.memberOf(item_final);
                String username = author.optString("username", "").trim();
                // A member can be shared with either a non-blank username or an id of at least 1.
                if (username.isEmpty() && author.optInt("id", 0) < 1) {
                    activity_final.showToast(1, "اطلاعات اشتراک\u200cگذاری موجود نیست.");
                    return;
                }
                String name = MainActivity.orDefault(username, "کاربر سینما نمونه");
                // The link uses the trimmed, URL-encoded username when there is one. Otherwise it
                // uses the id, floored at 0.
                String link = "https://app.example/deeplink/member/" + (!author.optString("username", "").trim().isEmpty() ? Uri.encode(author.optString("username", "").trim()) : java.lang.Math.max(0, author.optInt("id", 0)));
                activity_final.shareText("کاربر " + name + " در اپلیکیشن سینما نمونه :\n\n" + link);
                return;
            case 11:
                activity_final.openMemberList(item_final);
                return;
            case 12:
                MainActivity activity = activity_final;
                JSONObject item = item_final;
                int post_id = item.optInt("id", 0);
                JSONObject state = item.optJSONObject("member_state");
                boolean currently_liked = state != null && state.optBoolean("is_liked", false);
                // Toggling needs a post id of at least 1. Mode 0 marks a like, and the current
                // state is passed so the task can flip it.
                if (post_id < 1) activity.showToast(1, "شناسه پست موجود نیست.");
                else activity_final.executor.execute(new ToggleActionTask(post_id, 0, activity_final, item, currently_liked));
                return;
            case 13:
                MainActivity activity2 = activity_final;
                JSONObject item2 = item_final;
                int post_id2 = item2.optInt("id", 0);
                JSONObject state2 = item2.optJSONObject("member_state");
                boolean currently_saved = state2 != null && state2.optBoolean("is_saved", false);
                if (post_id2 < 1) activity2.showToast(1, "شناسه پست موجود نیست.");
                else activity_final.executor.execute(new ToggleActionTask(post_id2, 1, activity_final, item_final, currently_saved));
                return;
            case 14:
                JSONObject item_post = item_final;
                int post_id_post = item_post.optInt("id", 0);
                // A post is shared only when its id is at least 1.
                if (post_id_post < 1) {
                    activity_final.showToast(1, "اطلاعات اشتراک\u200cگذاری موجود نیست.");
                    return;
                }
                String post_type = item_post.optString("type", "");
                // "tvshow" and "series" get the series label. Any other type, including an empty
                // one, is labelled as a film.
                String post_kind = "tvshow".equals(post_type) || "series".equals(post_type) ? "سریال" : "فیلم";
                JSONObject title_json = item_post.optJSONObject("title");
                // Title fields are tried in the listed order, first non-empty wins. titleOf is
                // used when there is no title object or every field is empty.
                String post_title = title_json == null ? MainActivity.titleOf(item_post) : MainActivity.orDefault(MainActivity.firstNonEmpty(title_json.optString("english", ""), title_json.optString("en", ""), title_json.optString("original", ""), title_json.optString("secondary", ""), title_json.optString("display", ""), item_post.optString("wordpress_title", "")), MainActivity.titleOf(item_post));
                String year_source = MainActivity.firstNonEmpty(item_post.optString("publish_year", ""), item_post.optString("release_year", ""), item_post.optString("year", ""));
                String post_year = "";
                if (!year_source.isEmpty()) {
                    // Takes four digits followed by a non-digit or the end, e.g. "2019-05-01"
                    // gives 2019.
                    Matcher year_matcher = Pattern.compile("(\\d{4})(?:\\D|$)").matcher(year_source);
                    if (year_matcher.find()) post_year = year_matcher.group(1);
                }
                if (post_year.isEmpty()) {
                    // Fallback to the title, which also needs a non-digit before the year, so
                    // "Film 2020" gives 2020 but "ID12345" gives nothing.
                    Matcher year_matcher2 = Pattern.compile("(?:^|\\D)(\\d{4})(?:\\D|$)").matcher(MainActivity.titleOf(item_post));
                    if (year_matcher2.find()) post_year = year_matcher2.group(1);
                }
                // Trimmed so an empty title with no year leaves no stray spaces.
                String title_with_year = (post_title + (post_year.isEmpty() ? "" : " " + post_year)).trim();
                String deep_link = "https://app.example/deeplink/post/" + java.lang.Math.max(0, post_id_post);
                activity_final.shareText(post_kind + " " + title_with_year + " در سینما نمونه :\n\n" + deep_link);
                return;
            case 15:
                JSONObject item_poster = item_final;
                // Uses the first non-empty URL from the poster in this key order. An empty result
                // shows a toast instead of the dialog.
                String poster = MainActivity.firstImageUrl(item_poster.optJSONObject("poster"), new String[]{"thumbnail", "full", "url", "thumb220330", "thumb180250"});
                if (poster.isEmpty()) {
                    activity_final.showToast(1, "تصویر بزرگ پوستر موجود نیست.");
                    return;
                }
                Dialog poster_dialog = UiHelper.createDialog(activity_final, 1);
                FrameLayout poster_root = new FrameLayout(activity_final);
                poster_root.setBackgroundColor(Color.rgb(7, 10, 18));
                poster_root.setPadding(activity_final.dp(12), activity_final.dp(24), activity_final.dp(12), activity_final.dp(24));
                ImageView poster_image = new ImageView(activity_final);
                poster_image.setAdjustViewBounds(true);
                poster_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // This placeholder stays until loadImage replaces it.
                poster_image.setImageResource(2131034248);
                activity_final.loadImage(poster, poster_image);
                poster_root.addView(poster_image, new FrameLayout.LayoutParams(-1, -1, 17));
                // Tapping anywhere on the backdrop dismisses the dialog.
                poster_root.setOnClickListener(new DialogDismissListener2(poster_dialog, 7));
                poster_dialog.setContentView(poster_root);
                Window poster_window = poster_dialog.getWindow();
                if (poster_window != null) {
                    poster_window.setBackgroundDrawable(new ColorDrawable(0));
                    poster_window.setLayout(-1, -1);
                }
                poster_dialog.show();
                // Background and size are set again after show(), so full-screen layout holds once
                // the window is attached.
                poster_window = poster_dialog.getWindow();
                if (poster_window != null) {
                    poster_window.setBackgroundDrawable(new ColorDrawable(0));
                    poster_window.setLayout(-1, -1);
                }
                return;
            case 16:
                activity_final.navigateTo(MainActivity.targetOf(item_final));
                return;
            case 17:
                activity_final.openItem(item_final, true);
                return;
            default:
                // The target is resolved before it is read. A route type of "none" shows a toast
                // instead of navigating.
                MainActivity.resolveTarget(item_final);
                JSONObject target = MainActivity.targetOf(item_final);
                if ("none".equals(MainActivity.routeTypeOf(target))) {
                    activity_final.showToast(1, "مسیر این مورد در API کامل نیست.");
                    return;
                }
                activity_final.navigateTo(target);
                return;
        }
    }
}
