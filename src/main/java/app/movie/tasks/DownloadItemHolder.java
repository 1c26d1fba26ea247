/*
 * Builds one row of the download queue in code and fills it from a DownloadItem. The constructor
 * lays out four stacked parts: a checkbox and title, a horizontal progress bar, a status row with
 * icon, size text and badge, and a right-to-left error row with a retry button. Row taps and retry
 * taps both go to DownloadClickListener, told apart by the codes 0 and 1, and long presses go to
 * RowLongClickListener. bind turns the item's status string into the error row's visibility,
 * message, icon and colors. While an item is downloading, it also reads
 * StableDownloadService.activeProgress to swap the size line for a phase label and byte counts.
 */
package app.movie.tasks;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.DownloadPhase;
import app.downloads.queue.DownloadItem;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

/**
 * Item view holder for the download queue.
 */
public final class DownloadItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Held for its dp conversion, text view factory, typefaces and the selectionMode flag that
     * bind reads.
     */
    public final MainActivity activity;
    public final LinearLayout root;
    public final TextView titleView;
    public final TextView sizeView;
    public final TextView badgeView;
    public final TextView iconView;
    public final TextView errorView;
    public final TextView retryButton;
    public final LinearLayout retryRow;
    public final ProgressBar progressBar;
    public final CheckBox checkBox;
    public String lastStatus;

    public DownloadItemHolder(MainActivity activity) {
        // The root layout is created here and passed on because super(item) must run first, so the
        // view has to exist before the ViewHolder constructor is called.
        this(activity, new LinearLayout(activity));
    }

    private DownloadItemHolder(MainActivity activity, LinearLayout item) {
        super(item);
        this.activity = activity;
        this.root = item;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the list width and grows
        // with its content.
        ViewGroup.MarginLayoutParams lp = new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -2);
        lp.bottomMargin = activity.dp(8);
        item.setLayoutParams(lp);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(activity.dp(10), activity.dp(8), activity.dp(10), activity.dp(8));
        // The row is forced left-to-right so the checkbox, progress bar and numbers keep a fixed
        // layout, while the error row below sets right-to-left on its own.
        item.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        item.setTextDirection(View.TEXT_DIRECTION_LTR);
        // Code 0 marks a tap on the whole row, and the retry button uses code 1 with the same
        // listener class.
        item.setOnClickListener(new DownloadClickListener(this, 0));
        item.setOnLongClickListener(new RowLongClickListener(this));
        // Row 1: check + title
        LinearLayout row1 = new LinearLayout(activity);
        row1.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(activity);
        // The checkbox takes no clicks or focus, so a tap on it is not consumed and reaches the
        // row's own click listener.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        row1.addView(checkBox, new LinearLayout.LayoutParams(activity.dp(34), activity.dp(34)));
        titleView = activity.createTextView("", 12, MainActivity.colorText, Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.LEFT);
        titleView.setSingleLine(true);
        // Middle ellipsis keeps both the start and the end of a long title visible on one line.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Zero width with weight 1 lets the title fill whatever space the 34dp checkbox leaves.
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, -2, 1);
        tp.leftMargin = activity.dp(8);
        row1.addView(titleView, tp);
        item.addView(row1, new LinearLayout.LayoutParams(-1, -2));
        // Progress
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        item.addView(progressBar, MainActivity.marginParams(-1, activity.dp(7), activity.dp(7)));
        // Row 3: status icon, size, badge
        LinearLayout row3 = new LinearLayout(activity);
        row3.setGravity(Gravity.CENTER_VERTICAL);
        iconView = activity.createTextView("", 13, MainActivity.colorMuted, activity.iconTypeface);
        iconView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        row3.addView(iconView, new LinearLayout.LayoutParams(activity.dp(24), -2));
        sizeView = activity.createTextView("", 11, MainActivity.colorMuted, Typeface.DEFAULT);
        sizeView.setGravity(Gravity.LEFT);
        sizeView.setTextDirection(View.TEXT_DIRECTION_LTR);
        sizeView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        sizeView.setSingleLine(true);
        sizeView.setEllipsize(TextUtils.TruncateAt.END);
        // The size text takes the space between the fixed 24dp icon and the badge.
        row3.addView(sizeView, new LinearLayout.LayoutParams(0, -2, 1));
        badgeView = activity.createTextView(MainActivity.badgeLabel(null), 10, MainActivity.colorMuted, activity.badgeTypeface);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setSingleLine(true);
        badgeView.setPadding(activity.dp(7), 0, activity.dp(7), 0);
        badgeView.setBackground(MainActivity.roundedBackground(Color.rgb(14, 23, 39), activity.dp(5), Color.rgb(36, 48, 68), activity.dp(1)));
        badgeView.setMinWidth(activity.dp(48));
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(-2, activity.dp(22));
        bp.leftMargin = activity.dp(8);
        row3.addView(badgeView, bp);
        item.addView(row3, MainActivity.marginParams(-1, -2, activity.dp(5)));
        // Error message with retry button
        retryRow = new LinearLayout(activity);
        retryRow.setGravity(Gravity.CENTER_VERTICAL);
        // The error row runs right-to-left, so the retry button sits on the left and the message
        // text on the right.
        retryRow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        errorView = activity.createTextView("", 12, Color.rgb(248, 113, 113), activity.textTypeface);
        errorView.setTextDirection(View.TEXT_DIRECTION_RTL);
        errorView.setGravity(Gravity.RIGHT);
        retryRow.addView(errorView, new LinearLayout.LayoutParams(0, -2, 1));
        retryButton = activity.createTextView("\uf2f9", 16, MainActivity.colorAccent, activity.iconTypeface);
        retryButton.setGravity(Gravity.CENTER);
        // The content description gives screen readers a label for the icon-only retry button.
        retryButton.setContentDescription("تلاش دوباره");
        retryButton.setBackground(MainActivity.roundedBackground(Color.TRANSPARENT, activity.dp(6), MainActivity.colorBorder, activity.dp(1)));
        retryButton.setOnClickListener(new DownloadClickListener(this, 1));
        retryRow.addView(retryButton, new LinearLayout.LayoutParams(activity.dp(44), activity.dp(44)));
        item.addView(retryRow, MainActivity.marginParams(-1, -2, activity.dp(4)));
    }

    public final void bind(DownloadItem download) {
        // A null item returns without touching the views, so they keep whatever was bound before.
        if (download == null) return;
        progressBar.setProgress(download.progressPercent());
        // Example: at 42% with total 0, the text reads "42%  |  <downloaded>  |  <speed>/s",
        // because the " / total" part is added only when totalBytes is positive.
        String sizeText = download.progressPercent() + "%  |  " + MainActivity.formatBytes(download.downloadedBytes)
                + (download.totalBytes > 0 ? " / " + MainActivity.formatBytes(download.totalBytes) : "")
                + "  |  " + MainActivity.formatBytes(download.speedBytesPerSecond) + "/s";

        boolean failed = "failed".equals(download.status);
        boolean retryWaiting = "retry_wait".equals(download.status);
        boolean waitingNetwork = "waiting_network".equals(download.status);

        // The live progress map is read only in the downloading state, and rangeProgress stays
        // null for every other status.
        PositionSnapshot rangeProgress = "downloading".equals(download.status)
                ? (PositionSnapshot) StableDownloadService.activeProgress.get(download.id) : null;

        // The error row shows for failed, retry_wait and waiting_network, but the retry button
        // shows only for failed items outside selection mode.
        retryRow.setVisibility(failed || retryWaiting || waitingNetwork ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(failed && !activity.selectionMode ? View.VISIBLE : View.GONE);
        // Failed items get a red message, while the two waiting states use the muted color.
        errorView.setTextColor(failed ? Color.rgb(248, 113, 113) : MainActivity.colorMuted);

        if (waitingNetwork) {
            MainActivity.applyText(errorView, "منتظر اتصال اینترنت هستیم. پس از اتصال، دانلود ادامه پیدا می‌کند.");
        } else if (failed || retryWaiting) {
            // Adding 999 before dividing rounds the wait up to whole seconds. For example, 1500 ms
            // left gives (1500+999)/1000 = 2, 1 ms left gives 1, and a past time gives 0 or less,
            // which Math.max clamps to 0.
            long waitSec = Math.max(0, (download.retryAvailableAt - System.currentTimeMillis() + 999) / 1000);
            // The category text picks the base message and, for some cases, a custom hint;
            // unmatched categories fall to the default message with the generic hint.
            ItemSummary kind = StableDownloadService.classifyError(download.error);
            String base;
            String hint = " برای ادامه، دکمهٔ تلاش دوباره را بزنید.";
            switch (kind.text) {
                case "storage_access":
                    base = "ذخیرهٔ فایل روی گوشی ممکن نشد.";
                    hint = " فضای خالی و دسترسی فایل‌ها را بررسی کنید.";
                    break;
                case "disk_full":
                    base = "فضای خالی گوشی کافی نیست.";
                    hint = " مقداری فضا آزاد کنید و دوباره تلاش کنید.";
                    break;
                case "timeout":
                    base = "سرور به‌موقع پاسخ نداد.";
                    break;
                case "stream_ended":
                case "stream_reset":
                case "socket":
                case "connection_abort":
                case "connection_reset":
                    base = "دریافت فایل پیش از تکمیل قطع شد.";
                    break;
                case "dns":
                case "network_unreachable":
                    base = "اتصال به سرور برقرار نشد.";
                    hint = " اتصال اینترنت را بررسی کنید و دوباره تلاش کنید.";
                    break;
                case "ssl":
                    base = "ارتباط امن با سرور برقرار نشد.";
                    hint = " تاریخ و ساعت گوشی را بررسی کنید و دوباره تلاش کنید.";
                    break;
                case "http":
                    // For the http category, the limit field is compared with 404 to choose
                    // between a not-found message and a generic rejected-request message.
                    base = kind.limit == 404 ? "فایل روی سرور پیدا نشد." : "سرور درخواست دانلود را نپذیرفت.";
                    hint = kind.limit == 404 ? " لینک‌ها را به‌روز کنید و دوباره تلاش کنید." : hint;
                    break;
                case "usage_quota":
                    base = "سهمیهٔ دانلود کافی نیست.";
                    hint = " سهمیهٔ حساب را بررسی کنید و بعد دوباره تلاش کنید.";
                    break;
                case "file_conflict":
                    base = "فایلی با همین نام وجود دارد یا در حال دانلود است.";
                    hint = " نام یا محل فایل موجود را بررسی کنید.";
                    break;
                default:
                    base = "دریافت فایل انجام نشد.";
            }
            // The hint is added only for failed items; retry_wait items get the base message plus
            // a countdown instead.
            if (failed) base += hint;
            // A positive waitSec shows a seconds countdown, and zero shows a waiting-for-turn
            // note.
            MainActivity.applyText(errorView, retryWaiting
                    ? base + (waitSec > 0
                    ? " تلاش دوباره تا " + MainActivity.formatNumber((int) waitSec) + " ثانیهٔ دیگر."
                    : " در انتظار نوبت تلاش دوباره.")
                    : base);
        }

        if (rangeProgress != null) {
            // VERIFYING_PREFIX selects one phase label, and any other phase gets the other.
            String state = rangeProgress.range == DownloadPhase.VERIFYING_PREFIX
                    ? "بررسی بخش ذخیره‌شده"
                    : "دریافت نسخهٔ جدید فایل";
            // The right-to-left label is wrapped in Unicode direction marks so it does not reorder
            // the separators and byte counts in the left-to-right size view. endMs is added only
            // when positive.
            sizeText = BidiFormatter.getInstance(false)
                    .unicodeWrap(state, TextDirectionHeuristics.RTL)
                    + "  |  " + MainActivity.formatBytes(rangeProgress.startMs)
                    + (rangeProgress.endMs > 0 ? " / " + MainActivity.formatBytes(rangeProgress.endMs) : "");
        }
        MainActivity.applyText(sizeView, sizeText);
        // Each known status maps to its own glyph in the icon font, and any unrecognised status
        // falls to the last glyph.
        String icon;
        if ("downloading".equals(download.status)) {
            icon = "\uf04b";
        } else if ("paused".equals(download.status)) {
            icon = "\uf04c";
        } else if ("retry_wait".equals(download.status)) {
            icon = "\uf2f1";
        } else if ("waiting_network".equals(download.status)) {
            icon = "\uf1eb";
        } else if ("failed".equals(download.status)) {
            icon = "\uf071";
        } else {
            icon = "\uf017";
        }
        MainActivity.applyText(iconView, icon);
        // The icon color uses the accent for downloading, red for failed, light blue for either
        // waiting state, and the muted color otherwise.
        iconView.setTextColor("downloading".equals(download.status)
                ? MainActivity.colorAccent
                : "failed".equals(download.status)
                ? Color.rgb(248, 113, 113)
                : "retry_wait".equals(download.status) || "waiting_network".equals(download.status)
                ? Color.rgb(125, 211, 252)
                : MainActivity.colorMuted);
    }
}
