/*
 * Handles a tap on a post, list or member menu entry by dispatching on the fixed action code to
 * the main activity. The actions cover opening or routing the item, showing edit, delete or
 * profile dialogs, sharing text, starting like or save tasks on the executor, and showing the
 * poster full screen. Several codes share behaviour: 0, 4 and 15 open the target, 3 and 13 route a
 * term filter, 5 and 14 show the profile, and 6 and 16 route the item itself. Ids and flags are
 * read with defaulted JSON getters, so a missing id leads to a message instead of a task or a
 * share.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.R;

import org.json.JSONObject;

public final class ItemMenuClickListener implements View.OnClickListener {
    public final int action;
    public final JSONObject item;
    public final MainActivity activity;

    public ItemMenuClickListener(MainActivity activity, JSONObject item, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // empty is used only to leave the year out of the share body when no year was found.
        String empty = "";
        JSONObject item = this.item;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.openTarget(item);
                return;
            case 1:
                activity.showEditListDialog(item);
                return;
            case 2:
                activity.showDeleteListDialog(item);
                return;
            case 3:
                JSONObject target = MainActivity.buildTermFilter(item);
                activity.routeDeepLink(target);
                return;
            case 4:
                activity.openTarget(item);
                return;
            case 5:
                activity.showMemberProfile(item, true);
                return;
            case 6:
                activity.routeDeepLink(item);
                return;
            case 7:
                JSONObject member = MainActivity.memberOf(item);
                String name = member.optString("username", "").trim();
                // Sharing a member needs either a non-blank username or an id of at least 1. When
                // both are missing, only a message is shown.
                if (name.isEmpty() && member.optInt("id", 0) < 1) {
                    activity.showMessage(1, "اطلاعات اشتراک\u200cگذاری موجود نیست.");
                } else {
                    String botUsername = MainActivity.firstNonEmpty(name, "کاربر فیلمسرا");
                    String sb = new StringBuilder("کاربر ").append(botUsername).append(" در اپلیکیشن فیلمسرا :\n\n").toString();
                    // The link uses the URL-encoded username when one exists. Otherwise it uses
                    // the id, clamped to at least 0.
                    String sb2 = new StringBuilder(sb).append(!member.optString("username", "").trim().isEmpty() ? "https://filmsara.example/deeplink/member/" + Uri.encode(member.optString("username", "").trim()) : "https://filmsara.example/deeplink/member/" + Math.max(0, member.optInt("id", 0))).toString();
                    activity.shareText(sb2);
                }
                return;
            case 8:
                activity.addPostToList(item);
                return;
            case 9:
                int pid2 = item.optInt("id", 0);
                JSONObject state = item.optJSONObject("member_state");
                boolean liked = state != null && state.optBoolean("is_liked", false);
                if (pid2 < 1) {
                    activity.showMessage(1, "شناسه پست موجود نیست.");
                } else {
                    // The task gets the post id, kind 0 (the save branch passes 1), and the
                    // current is_liked flag, which is false when member_state is absent.
                    activity.executor.execute(new UserActionTask(pid2, 0, activity, item, liked));
                }
                return;
            case 10:
                int pid = item.optInt("id", 0);
                JSONObject state2 = item.optJSONObject("member_state");
                boolean saved = state2 != null && state2.optBoolean("is_saved", false);
                if (pid < 1) {
                    activity.showMessage(1, "شناسه پست موجود نیست.");
                } else {
                    activity.executor.execute(new UserActionTask(pid, 1, activity, item, saved));
                }
                return;
            case 11:
                int id = item.optInt("id", 0);
                if (id < 1) {
                    activity.showMessage(1, "اطلاعات اشتراک\u200cگذاری موجود نیست.");
                } else {
                    String type = item.optString("type", "");
                    // tvshow and series share one label. Any other type, including a missing one,
                    // uses the film label.
                    String kind = "tvshow".equals(type) || "series".equals(type) ? "سریال" : "فیلم";
                    JSONObject titleObj = item.optJSONObject("title");
                    // Without a title object, the built post title is used. Otherwise the first
                    // non-blank title variant is used, falling back to the built post title.
                    String title = titleObj == null ? MainActivity.buildPostTitle(item) : MainActivity.firstNonEmpty(MainActivity.firstNonBlank(titleObj.optString("english", ""), titleObj.optString("en", ""), titleObj.optString("original", ""), titleObj.optString("secondary", ""), titleObj.optString("display", ""), item.optString("wordpress_title", "")), MainActivity.buildPostTitle(item));
                    String yearText = MainActivity.firstNonBlank(item.optString("publish_year", ""), item.optString("release_year", ""), item.optString("year", ""));
                    String year;
                    Matcher yearMatcher;
                    // The pattern takes the first four digits that are followed by a non-digit or
                    // by the end. For example, "2019-05" gives 2019. For "12345", "1234" is
                    // followed by a digit and fails, so the match is 2345.
                    if (!yearText.isEmpty() && (yearMatcher = Pattern.compile("(\\d{4})(?:\\D|$)").matcher(yearText)).find()) {
                        year = yearMatcher.group(1);
                    } else {
                        // Fall back to a four-digit year inside the post title
                        Matcher titleMatcher = Pattern.compile("(?:^|\\D)(\\d{4})(?:\\D|$)").matcher(MainActivity.buildPostTitle(item));
                        if (titleMatcher.find()) {
                            year = titleMatcher.group(1);
                        } else {
                            year = "";
                        }
                    }
                    // For example, title Heat with year 1995 gives "Heat 1995". Without a year,
                    // only the trimmed title is used.
                    String bodyPart = (title + (!year.isEmpty() ? " " + year : empty)).trim();
                    String link = "https://filmsara.example/deeplink/post/" + Math.max(0, id);
                    String bodyText = kind + " " + bodyPart + " در فیلمسرا :\n\n" + link;
                    activity.shareText(bodyText);
                }
                return;
            case 12:
                JSONObject posterObj = item.optJSONObject("poster");
                // The poster keys are tried in this order and the first non-empty value wins. An
                // empty result shows a message instead of the dialog.
                String posterUrl = MainActivity.firstNonEmptyString(posterObj, new String[]{"thumbnail", "full", "url", "thumb220330", "thumb180250"});
                if (posterUrl.isEmpty()) {
                    activity.showMessage(1, "تصویر بزرگ پوستر موجود نیست.");
                } else {
                    Dialog posterDialog = UiHelper.createDialog(activity, 1);
                    FrameLayout root = new FrameLayout(activity);
                    root.setBackgroundColor(Color.rgb(7, 10, 18));
                    root.setPadding(activity.dp(12), activity.dp(24), activity.dp(12), activity.dp(24));
                    ImageView image = new ImageView(activity);
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The placeholder stays visible until loadImage fills in the poster.
                    image.setImageResource(R.drawable.legacy_poster_placeholder);
                    activity.loadImage(posterUrl, image);
                    // -1 is MATCH_PARENT for both width and height, so the image fills the padded
                    // backdrop.
                    root.addView(image, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                    // Tapping anywhere on the backdrop dismisses the poster dialog.
                    root.setOnClickListener(new DialogDismissListener(posterDialog, 8));
                    posterDialog.setContentView(root);
                    Window window = posterDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setLayout(-1, -1);
                    }
                    posterDialog.show();
                    // The transparent background and the full-screen layout are applied again on
                    // the window after show().
                    Window shownWindow = posterDialog.getWindow();
                    if (shownWindow != null) {
                        shownWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shownWindow.setLayout(-1, -1);
                    }
                }
                return;
            case 13:
                JSONObject target2 = MainActivity.buildTermFilter(item);
                activity.routeDeepLink(target2);
                return;
            case 14:
                activity.showMemberProfile(item, true);
                return;
            case 15:
                activity.openTarget(item);
                return;
            case 16:
                activity.routeDeepLink(item);
                return;
            default:
                MainActivity.titleOf(item);
                JSONObject target3 = MainActivity.buildTermFilter(item);
                // A term filter whose access level is "none" is not routed, and a message is shown
                // instead.
                if ("none".equals(MainActivity.accessLevel(target3))) {
                    activity.showMessage(1, "مسیر این مورد در API کامل نیست.");
                } else {
                    activity.routeDeepLink(target3);
                }
                return;
        }
    }
}
