/*
 * Builds the rows of a comment list from JSON held by its CommentListView: an optional header
 * comment, one card per comment, and a status footer at the end. The list view owns the data and
 * the flags (comments, header, loading, loadFailed). The adapter only reads them, so anything that
 * changes them must call notifyDataSetChanged, as loadPage does. Each card holds an avatar or
 * placeholder, a name and date, then the body. The body is hidden behind a reveal button when the
 * comment is marked as a spoiler. In a top-level list, a card can also get a replies button.
 */
package app.ui.widget;

import app.ui.UiHelper;

import app.movie.tasks.ItemActionListener2;
import app.movie.tasks.MainClickListener;
import app.movie.tasks.ReceiptDraftStore;
import app.movie.tasks.ViewClickListener;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Reads all of its state through listView on every call, so it holds no copy of the comments.
 */
public final class CommentAdapter extends BaseAdapter {
        public final CommentListView listView;

        public CommentAdapter(CommentListView listView) { this.listView = listView; }
        /**
         * Counts the header row if there is one, every comment, and the footer. With a header and
         * 3 comments that is 5 rows: 0 is the header, 1 to 3 are comments, 4 is the footer. With
         * no header and no comments, only the footer remains.
         */
        public int getCount() { return listView.comments.length() + (listView.header == null ? 0 : 1) + 1; }
        public Object getItem(int position) {
            int offset = listView.header != null ? 1 : 0;
            // For the footer position the index equals comments.length(), and org.json's
            // optJSONObject returns null for an out-of-range index, so the footer has no item.
            return position < offset ? listView.header : listView.comments.optJSONObject(position - offset);
        }
        public long getItemId(int position) {
            Object item = getItem(position);
            // Rows without a JSON object, such as the footer, get -1, and so does any comment
            // without an "id".
            return item instanceof JSONObject ? ((JSONObject) item).optLong("id", -1L) : -1L;
        }
        /**
         * No row is selectable as a list item; cards and the footer react only through click
         * listeners set on their own views.
         */
        public boolean isEnabled(int position) { return false; }
        public View getView(int position, View convertView, ViewGroup parent) {
            // The last row is the status footer (loading, error or empty text).
            if (position == getCount() - 1) {
                TextView t = new TextView(listView.getContext());
                t.setTypeface(listView.typeface);
                t.setTextSize(12f);
                t.setTextColor(listView.textColor);
                t.setGravity(Gravity.CENTER);
                t.setPadding(listView.dp(12), listView.dp(10), listView.dp(12), listView.dp(10));
                // The checks run in order: loading takes precedence over failure, and failure over
                // the empty-list text.
                if (listView.loading) t.setText("لطفاً کمی صبر کنید…");
                else if (listView.loadFailed) {
                    t.setText("دریافت دیدگاه\u200cها انجام نشد؛ برای تلاش دوباره بزنید.");
                    t.setMinHeight(listView.dp(48));
                    // A click listener and a 48dp minimum touch height are set only in the failed
                    // state.
                    t.setOnClickListener(new ViewClickListener(listView, 1));
                }
                else if (listView.comments.length() == 0) t.setText(listView.header == null ? "هنوز دیدگاهی ثبت نشده است." : "هنوز پاسخی ثبت نشده است.");
                else t.setText("");
                return t;
            }
            // Only non-footer positions reach here, so getItem yields the header or a comment,
            // never the footer's null.
            JSONObject comment = (JSONObject) getItem(position);
            ReceiptDraftStore host = listView.host;
            // root means a top-level list. firstReply is true only for position 0 of a reply list,
            // which is the header comment itself, not a reply.
            boolean root = listView.header == null;
            boolean firstReply = listView.header != null && position == 0;
            MainActivity activity = (MainActivity) host.scope;

            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.TOP);
            card.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            card.setTextDirection(View.TEXT_DIRECTION_RTL);
            card.setPadding(activity.dp(12), activity.dp(12), activity.dp(12), activity.dp(12));
            card.setBackground(MainActivity.roundedBackground(MainActivity.cardColor, activity.dp(8), Color.rgb(24, 35, 54), activity.dp(1)));

            JSONObject member = comment.optJSONObject("member");
            LinearLayout headerRow = new LinearLayout(activity);
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            headerRow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);
            headerRow.setTag("comment_header");
            // A missing member or an empty "avatar_url" both lead to the text placeholder instead
            // of a loaded image.
            String avatarUrl = member == null ? "" : member.optString("avatar_url", "");
            if (!avatarUrl.isEmpty()) {
                headerRow.addView(activity.avatarView(MainActivity.memberName(member), activity.dp(52), activity.dp(44), avatarUrl),
                        new LinearLayout.LayoutParams(activity.dp(52), activity.dp(52)));
            } else {
                TextView placeholder = activity.textView("کاربر\nبدون تصویر", 9, MainActivity.primaryTextColor, activity.titleTypeface);
                placeholder.setGravity(Gravity.CENTER);
                // The very large corner radius exceeds half of the 52dp size, which rounds the
                // placeholder into a circle.
                placeholder.setBackground(MainActivity.roundedBackground(Color.rgb(22, 31, 48), activity.dp(999), MainActivity.borderColor, activity.dp(2)));
                headerRow.addView(placeholder, new LinearLayout.LayoutParams(activity.dp(52), activity.dp(52)));
            }
            // The listener gets the member object even when it is null.
            headerRow.setOnClickListener(new ItemActionListener2(activity, member, 7));

            LinearLayout nameColumn = new LinearLayout(activity);
            nameColumn.setOrientation(LinearLayout.VERTICAL);
            nameColumn.setGravity(Gravity.RIGHT);
            // The name falls back to the default label when the member is missing or orDefault
            // rejects the username.
            String name = member != null ? MainActivity.orDefault(member.optString("username"), "کاربر") : "کاربر";
            boolean admin = member != null && member.optBoolean("is_admin", false);
            nameColumn.addView(activity.userNameView(name, name, admin, 13, MainActivity.accentColor), new LinearLayout.LayoutParams(-1, -2));
            // "created_at_jalali" is preferred. Otherwise "created_at" is formatted, and if that
            // still gives an empty string no date line is added.
            String date = comment.optString("created_at_jalali", "");
            if (date.isEmpty()) date = MainActivity.formatDate(comment.optString("created_at", ""));
            if (!date.isEmpty()) {
                TextView dateView = activity.textView(date, 11, MainActivity.secondaryTextColor, activity.bodyTypeface);
                dateView.setGravity(Gravity.RIGHT);
                nameColumn.addView(dateView, MainActivity.topMarginParams(-1, -2, activity.dp(2)));
            }
            // Width 0 with weight 1 lets the name column fill whatever the 52dp avatar leaves. In
            // this RTL row the avatar sits on the right, so rightMargin is the gap beside it.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1f);
            nameParams.rightMargin = activity.dp(10);
            headerRow.addView(nameColumn, nameParams);
            card.addView(headerRow, new LinearLayout.LayoutParams(-1, -2));

            View divider = new View(activity);
            divider.setBackgroundColor(MainActivity.borderColor);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, activity.dp(1));
            dividerParams.topMargin = activity.dp(8);
            dividerParams.bottomMargin = activity.dp(8);
            card.addView(divider, dividerParams);

            LinearLayout bodyColumn = new LinearLayout(activity);
            bodyColumn.setOrientation(LinearLayout.VERTICAL);
            bodyColumn.setGravity(Gravity.RIGHT);
            bodyColumn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            String body = comment.optString("body", "");
            // "spoiler" may arrive as a boolean, a number or a string.
            boolean spoiler;
            // Parses the flag leniently. For example, true gives true, 1 gives true, 1.9 gives
            // true (intValue truncates), 2 gives false, "TRUE" or "yes" gives true, and "0" gives
            // false.
            if (!comment.has("spoiler")) spoiler = false;
            else {
                Object value = comment.opt("spoiler");
                if (value instanceof Boolean) spoiler = (Boolean) value;
                else if (value instanceof Number) spoiler = ((Number) value).intValue() == 1;
                else {
                    String text = comment.optString("spoiler", "");
                    spoiler = "1".equals(text) || "true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text);
                }
            }
            View bodyView;
            // Views are rebuilt on every getView call, so a reveal survives a rebuild only through
            // the "_spoiler_revealed" flag on the comment JSON. A comment flagged that way renders
            // as plain text.
            if (spoiler && !comment.optBoolean("_spoiler_revealed")) {
                // Hidden body with a button that reveals it.
                LinearLayout spoilerBox = UiHelper.createStyledLayout(activity, 1, 5, 1, 4);
                spoilerBox.setPadding(activity.dp(10), activity.dp(8), activity.dp(10), activity.dp(8));
                spoilerBox.setBackground(MainActivity.roundedBackground(Color.rgb(13, 21, 36), activity.dp(8), MainActivity.borderColor, activity.dp(1)));
                TextView notice = activity.textView("این کامنت حاوی اسپویل است.", 13, MainActivity.secondaryTextColor, activity.bodyTypeface);
                spoilerBox.addView(notice, UiHelper.createTextLayoutParams(notice, 5, -1, -2));
                TextView showButton = activity.textView("نمایش کامنت", 12, MainActivity.accentColor, activity.titleTypeface);
                showButton.setGravity(Gravity.CENTER);
                showButton.setPadding(activity.dp(10), 0, activity.dp(10), 0);
                showButton.setBackground(MainActivity.roundedBackground(Color.rgb(22, 31, 48), activity.dp(999), MainActivity.borderColor, activity.dp(1)));
                LinearLayout.LayoutParams showParams = MainActivity.topMarginParams(-2, activity.dp(48), activity.dp(8));
                showParams.gravity = Gravity.RIGHT;
                spoilerBox.addView(showButton, showParams);
                TextView hiddenBody = activity.textView(body, 15, MainActivity.primaryTextColor, activity.bodyTypeface);
                hiddenBody.setGravity(Gravity.RIGHT);
                hiddenBody.setLineSpacing(activity.dp(4), 1f);
                // The full body is already in the box but GONE. The listener receives the comment,
                // this view, the notice and the button so it can change them together.
                hiddenBody.setVisibility(View.GONE);
                spoilerBox.addView(hiddenBody, MainActivity.topMarginParams(-1, -2, activity.dp(8)));
                showButton.setOnClickListener(new MainClickListener(comment, hiddenBody, notice, showButton, 7));
                bodyView = spoilerBox;
            } else {
                TextView bodyText = activity.textView(body, 14, MainActivity.primaryTextColor, activity.bodyTypeface);
                bodyView = bodyText;
                bodyText.setGravity(Gravity.RIGHT);
                bodyText.setIncludeFontPadding(false);
                bodyText.setLineSpacing(activity.dp(2), 1f);
            }
            bodyColumn.addView(bodyView, MainActivity.topMarginParams(-1, -2, activity.dp(7)));

            // The replies button appears only in a top-level list. It needs either the activity's
            // alwaysShowReplies setting or a positive "replies_count", and "can_reply" must not be
            // false (a missing key counts as true).
            if (root && (activity.alwaysShowReplies || comment.optInt("replies_count", 0) > 0) && comment.optBoolean("can_reply", true)) {
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(activity.dp(104), activity.dp(48));
                // In the RTL column LEFT is the far side from the text, and the 104x48dp size
                // keeps a 48dp-high touch target.
                buttonParams.gravity = Gravity.LEFT;
                buttonParams.topMargin = activity.dp(10);
                LinearLayout repliesButton = UiHelper.createAlignedLayout(activity, 0, 17, 1);
                repliesButton.setPadding(activity.dp(8), 0, activity.dp(8), 0);
                repliesButton.setBackground(MainActivity.roundedBackground(Color.rgb(22, 31, 48), activity.dp(7), 0, 0));
                ImageView icon = new ImageView(activity);
                icon.setImageResource(2131034206);
                icon.setColorFilter(MainActivity.secondaryTextColor);
                repliesButton.addView(icon, new LinearLayout.LayoutParams(activity.dp(18), activity.dp(18)));
                // The count prefers "replies_count", then the length of the "replies" array, then
                // 0. For example, no count with 3 replies in the array shows 3.
                TextView countView = activity.textView(MainActivity.formatNumber(comment.optInt("replies_count",
                        comment.optJSONArray("replies") == null ? 0 : comment.optJSONArray("replies").length())) + " پاسخ",
                        12, MainActivity.secondaryTextColor, activity.bodyTypeface);
                countView.setSingleLine(true);
                countView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-2, -2);
                countParams.rightMargin = activity.dp(5);
                repliesButton.addView(countView, countParams);
                // The spoken description reads only "replies_count" (0 if missing) and does not
                // look at the "replies" array.
                repliesButton.setContentDescription("مشاهده\u0654 " + MainActivity.formatNumber(comment.optInt("replies_count", 0)) + " پاسخ");
                repliesButton.setOnClickListener(new ItemActionListener2(activity, comment, 2));
                bodyColumn.addView(repliesButton, buttonParams);
            }
            card.addView(bodyColumn, new LinearLayout.LayoutParams(-1, -2));

            ViewGroup row = new FrameLayout(activity);
            row.setPadding(activity.dp(10), activity.dp(4), activity.dp(10), activity.dp(4));
            row.addView(card, new FrameLayout.LayoutParams(-1, -2));
            // The replied-to comment is followed by a "replies" title and a line.
            if (firstReply) {
                LinearLayout section = new LinearLayout(activity);
                section.setOrientation(LinearLayout.VERTICAL);
                section.setPadding(activity.dp(12), activity.dp(8), activity.dp(12), 0);
                section.addView(row, new LinearLayout.LayoutParams(-1, -2));
                TextView title = activity.textView("پاسخ\u200cها", 13, MainActivity.primaryTextColor, activity.titleTypeface);
                title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                title.setPadding(activity.dp(4), activity.dp(12), activity.dp(4), activity.dp(8));
                section.addView(title, new LinearLayout.LayoutParams(-1, -2));
                View line = new View(activity);
                line.setBackgroundColor(MainActivity.borderColor);
                section.addView(line, new LinearLayout.LayoutParams(-1, activity.dp(1)));
                // The returned row becomes the wrapping section, so its top padding and the title
                // and line below the card belong to the header row only.
                row = section;
            }
            return row;
        }
    }
