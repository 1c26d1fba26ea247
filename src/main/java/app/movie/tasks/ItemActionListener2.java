/*
 * Handles a click on a JSON item by running one activity action, chosen by action: dialogs,
 * pickers, navigation, sharing, like and save toggles, or a full-screen poster view. Most cases
 * call MainActivity directly. Like and save queue a ToggleActionTask on the activity executor,
 * passing the current member_state flag. The share cases build a message that ends in a deep link.
 * Any action outside 0 to 17 resolves the item's route, and navigates only when its route type is
 * not none.
 */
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
        switch (action) {
            case 0:
                activity.showFavoriteDialog(item, activity.itemKey(item));
                return;
            case 1:
                activity.openListPicker(activity.itemKey(item), item);
                return;
            case 2:
                activity.openDetails(item, true);
                return;
            case 3:
                activity.openComments(item);
                return;
            case 4:
                activity.showItemMenu(item);
                return;
            case 5:
                activity.openItem(item, true);
                return;
            case 6:
                activity.navigateTo(MainActivity.targetOf(item));
                return;
            case 7:
                activity.openItem(item, true);
                return;
            case 8:
                activity.openItem(item, true);
                return;
            case 9:
                activity.openItem(item, true);
                return;
            case 10:
                // Sharing a member needs a username or an id of at least 1. The link uses the
                // URL-encoded username when there is one, otherwise the id clamped to at least 0,
                // so a member with only id 42 gets a link ending in 42.
                JSONObject author = MainActivity.memberOf(item);
                String username = author.optString("username", "").trim();
                if (username.isEmpty() && author.optInt("id", 0) < 1) {
                    activity.showToast(1, "اطلاعات اشتراک\u200cگذاری موجود نیست.");
                    return;
                }
                String name = MainActivity.orDefault(username, "کاربر سینما نمونه");
                String link = "https://app.example/deeplink/member/" + (!author.optString("username", "").trim().isEmpty() ? Uri.encode(author.optString("username", "").trim()) : java.lang.Math.max(0, author.optInt("id", 0)));
                activity.shareText("کاربر " + name + " در اپلیکیشن سینما نمونه :\n\n" + link);
                return;
            case 11:
                activity.openMemberList(item);
                return;
            case 12:
                // The current is_liked flag goes to ToggleActionTask with kind 0; it is false when
                // member_state is missing. An id below 1 only shows a toast.
                int likePostId = item.optInt("id", 0);
                JSONObject likeState = item.optJSONObject("member_state");
                boolean liked = likeState != null && likeState.optBoolean("is_liked", false);
                if (likePostId < 1) activity.showToast(1, "شناسه پست موجود نیست.");
                else activity.executor.execute(new ToggleActionTask(likePostId, 0, activity, item, liked));
                return;
            case 13:
                int savePostId = item.optInt("id", 0);
                JSONObject saveState = item.optJSONObject("member_state");
                // Same flow as the like case, but it reads is_saved and uses kind 1.
                boolean saved = saveState != null && saveState.optBoolean("is_saved", false);
                if (savePostId < 1) activity.showToast(1, "شناسه پست موجود نیست.");
                else activity.executor.execute(new ToggleActionTask(savePostId, 1, activity, item, saved));
                return;
            case 14:
                int sharePostId = item.optInt("id", 0);
                if (sharePostId < 1) {
                    activity.showToast(1, "اطلاعات اشتراک\u200cگذاری موجود نیست.");
                    return;
                }
                String type = item.optString("type", "");
                // Both tvshow and series are labelled as a series. Every other type, including an
                // empty one, is labelled as a film.
                String kind = "tvshow".equals(type) || "series".equals(type) ? "سریال" : "فیلم";
                JSONObject titles = item.optJSONObject("title");
                // When a title object exists, its candidates are tried in this order, falling back
                // to titleOf when all of them are empty.
                String title = titles == null ? MainActivity.titleOf(item) : MainActivity.orDefault(MainActivity.firstNonEmpty(titles.optString("english", ""), titles.optString("en", ""), titles.optString("original", ""), titles.optString("secondary", ""), titles.optString("display", ""), item.optString("wordpress_title", "")), MainActivity.titleOf(item));
                String yearSource = MainActivity.firstNonEmpty(item.optString("publish_year", ""), item.optString("release_year", ""), item.optString("year", ""));
                String year = "";
                if (!yearSource.isEmpty()) {
                    // The year is the first four-digit run followed by a non-digit or the end of
                    // the text, so a publish_year of 2019-05-01 gives 2019.
                    Matcher yearMatcher = Pattern.compile("(\\d{4})(?:\\D|$)").matcher(yearSource);
                    if (yearMatcher.find()) year = yearMatcher.group(1);
                }
                if (year.isEmpty()) {
                    // If no year field matched, the title is searched for four digits bounded by
                    // non-digits, so a title such as Heat (1995) gives 1995.
                    Matcher titleYearMatcher = Pattern.compile("(?:^|\\D)(\\d{4})(?:\\D|$)").matcher(MainActivity.titleOf(item));
                    if (titleYearMatcher.find()) year = titleYearMatcher.group(1);
                }
                String titleWithYear = (title + (year.isEmpty() ? "" : " " + year)).trim();
                String deepLink = "https://app.example/deeplink/post/" + java.lang.Math.max(0, sharePostId);
                activity.shareText(kind + " " + titleWithYear + " در سینما نمونه :\n\n" + deepLink);
                return;
            case 15:
                String poster = MainActivity.firstImageUrl(item.optJSONObject("poster"), new String[]{"thumbnail", "full", "url", "thumb220330", "thumb180250"});
                // An empty result from firstImageUrl means there is no usable poster, so no dialog
                // is built.
                if (poster.isEmpty()) {
                    activity.showToast(1, "تصویر بزرگ پوستر موجود نیست.");
                    return;
                }
                Dialog posterDialog = UiHelper.createDialog(activity, 1);
                FrameLayout posterRoot = new FrameLayout(activity);
                posterRoot.setBackgroundColor(Color.rgb(7, 10, 18));
                posterRoot.setPadding(activity.dp(12), activity.dp(24), activity.dp(12), activity.dp(24));
                ImageView posterImage = new ImageView(activity);
                posterImage.setAdjustViewBounds(true);
                posterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                posterImage.setImageResource(2131034248);
                activity.loadImage(poster, posterImage);
                // -1, -1 and 17 are MATCH_PARENT and Gravity.CENTER, so the image fills the
                // backdrop and is centred in it.
                posterRoot.addView(posterImage, new FrameLayout.LayoutParams(-1, -1, 17));
                posterRoot.setOnClickListener(new DialogDismissListener2(posterDialog, 7));
                posterDialog.setContentView(posterRoot);
                Window posterWindow = posterDialog.getWindow();
                if (posterWindow != null) {
                    posterWindow.setBackgroundDrawable(new ColorDrawable(0));
                    posterWindow.setLayout(-1, -1);
                }
                posterDialog.show();
                // The window is styled again after show() because a dialog window's layout can be
                // reset when it is shown.
                posterWindow = posterDialog.getWindow();
                if (posterWindow != null) {
                    posterWindow.setBackgroundDrawable(new ColorDrawable(0));
                    posterWindow.setLayout(-1, -1);
                }
                return;
            case 16:
                activity.navigateTo(MainActivity.targetOf(item));
                return;
            case 17:
                activity.openItem(item, true);
                return;
            default:
                // The return value of resolveTarget is unused; targetOf then reads the route from
                // the item.
                MainActivity.resolveTarget(item);
                JSONObject target = MainActivity.targetOf(item);
                if ("none".equals(MainActivity.routeTypeOf(target))) {
                    activity.showToast(1, "مسیر این مورد در API کامل نیست.");
                    return;
                }
                activity.navigateTo(target);
                return;
        }
    }
}
