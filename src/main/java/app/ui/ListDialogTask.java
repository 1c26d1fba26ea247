/*
 * Runs on the UI thread with data already fetched and acts according to mode. Mode 0 feeds filter
 * options into the advanced-search screen. Any other mode builds the add-to/remove-from-list
 * dialog, which takes one of two shapes: a notice with a shortcut button when there are no lists,
 * or a scrollable row per list otherwise. Each row is wired to ActionClickListener2 with that list
 * entry, responseData and its own button. When lists lacks can_add_to_list, only a message is
 * shown.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListDialogTask implements Runnable {
  /**
   * responseData is the object the options are merged into in mode 0, and the data handed to each
   * row's click listener otherwise. lists holds the fetched payload in both cases.
   */
  public final MainActivity activity; public final JSONObject responseData; public final JSONObject lists; public final int mode; // 0=AdvancedSearch, 1=MyListsDialog

  public ListDialogTask(int mode, MainActivity activity, JSONObject responseData, JSONObject lists) {
    this.mode = mode; this.activity = activity; this.responseData = responseData; this.lists = lists;
  }

  @Override public void run() {
    final MainActivity ui = activity; final JSONObject filterOptions = responseData; final JSONObject response = lists;
    switch (mode) {
      case 0:
        ui.filtersVisible = false;
        // A null payload becomes an empty object, so the screen still receives an options object
        // when nothing was fetched. A failing put is ignored.
        try { filterOptions.put("options", response == null ? new JSONObject() : response); } catch (Exception ex) { }
        // The screen is redrawn only if the user is still on advanced search, so a late result
        // does not replace another screen.
        if ("advanced_search".equals(ui.currentScreen)) ui.showAdvancedSearch(filterOptions);
        break;
      default:
        if (response != null && response.optBoolean("can_add_to_list", false)) {
          JSONArray myLists = response.optJSONArray("items"); if (myLists == null) myLists = new JSONArray();
          // A missing or empty items array takes the short notice dialog and returns before the
          // list dialog is built.
          if (myLists.length() == 0) {
            // Gravity 5 is Gravity.RIGHT, which aligns the right-to-left text.
            Dialog dialog = UiHelper.createDialog(ui, 1); ViewGroup root = ui.buildSectionCard("افزودن به / حذف از لیست"); TextView info = ui.createStyledText("هنوز لیست تاییدشده‌ای برای افزودن این آیتم ندارید. لیست‌های جدید پس از تایید مدیریت قابل استفاده هستند.", 12, MainActivity.colorTextMuted, ui.regularFont); info.setGravity(5); info.setLineSpacing(ui.dp(3), 1.0f); root.addView(info, MainActivity.buildLayoutParams(-1, -2, ui.dp(10)));
            ViewGroup actions = UiHelper.createLayout(ui, 0, 1); Button go = ui.createAccentButton(); go.setText("رفتن به لیست‌ها"); go.setOnClickListener(new DialogActionListener(ui, dialog, 9)); Button close = ui.createOutlineButton(); close.setText("بستن"); close.setOnClickListener(new DialogDismissListener(dialog, 21)); actions.addView(go, ui.createWeightedParams()); actions.addView(close, ui.createWeightedParams()); root.addView(actions, MainActivity.buildLayoutParams(-1, ui.dp(44), ui.dp(14))); dialog.setContentView(root); ui.showDialogSized(dialog, ui.dp(42)); return;
          }
          Dialog dialog = UiHelper.createDialog(ui, 1); ViewGroup root = ui.buildSectionCard("افزودن به / حذف از لیست"); TextView info = ui.createStyledText("فقط لیست‌های تاییدشده نمایش داده می‌شوند. همه جای اپلیکیشن با لمس طولانی پوستر فیلم‌ها و سریال‌ها می‌توانید آن‌ها را به لیست‌های خود اضافه کنید یا از لیست‌هایتان حذف کنید.", 11, MainActivity.colorTextMuted, ui.regularFont); info.setGravity(5); info.setLineSpacing(ui.dp(3), 1.0f); root.addView(info, MainActivity.buildLayoutParams(-1, -2, ui.dp(8)));
          ViewGroup listLayout = UiHelper.createLayout(ui, 1, 1);
          for (int itemIndex = 0; itemIndex < myLists.length(); itemIndex++) {
            // Entries that are not JSON objects are skipped without a row.
            final JSONObject listItem = myLists.optJSONObject(itemIndex); if (listItem == null) continue;
            LinearLayout row = UiHelper.createAlignedLayout(ui, 0, 16, 1); row.setPadding(ui.dp(8), ui.dp(5), ui.dp(8), ui.dp(5)); row.setBackground(MainActivity.createRoundedBackground(Color.rgb(11, 18, 32), ui.dp(7), MainActivity.colorBorder, ui.dp(1)));
            LinearLayout rowInfo = UiHelper.createAlignedLayout(ui, 1, 21, 1); TextView listTitle = ui.createStyledText(MainActivity.firstNonEmpty(listItem.optString("title", ""), "لیست بدون عنوان"), 12, MainActivity.colorTextPrimary, ui.boldFont); listTitle.setGravity(5); listTitle.setSingleLine(true); listTitle.setEllipsize(TextUtils.TruncateAt.END); rowInfo.addView(listTitle, new LinearLayout.LayoutParams(-1, -2)); TextView count = ui.createStyledText(listItem.optInt("items_count", 0) + " آیتم", 10, MainActivity.colorTextMuted, ui.regularFont); count.setGravity(5); rowInfo.addView(count, MainActivity.buildLayoutParams(-1, -2, ui.dp(2))); row.addView(rowInfo, new LinearLayout.LayoutParams(0, -1, 1.0f));
            // in_list chooses both the label and a red or accent border, so the same button reads
            // as remove or as add.
            final boolean added = listItem.optBoolean("in_list", false); TextView addButton = ui.createStyledText(added ? "حذف" : "افزودن", 11, added ? Color.rgb(248, 113, 113) : MainActivity.colorAccent, ui.boldFont); addButton.setGravity(17); addButton.setSingleLine(true); addButton.setBackground(MainActivity.createRoundedBackground(Color.rgb(20, 24, 31), ui.dp(7), added ? Color.rgb(127, 29, 29) : MainActivity.colorAccent, ui.dp(1))); LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(ui.dp(72), ui.dp(31)); addParams.rightMargin = ui.dp(8); row.addView(addButton, addParams); addButton.setOnClickListener(new ActionClickListener2(ui, listItem, filterOptions, addButton)); listLayout.addView(row, MainActivity.buildLayoutParams(-1, ui.dp(46), itemIndex == 0 ? ui.dp(0) : ui.dp(5)));
          }
          // Each row is 46dp tall plus a 5dp top margin, so each list needs about 51dp. That total
          // is clamped between 80dp and a ceiling: the screen height minus 245dp, kept within
          // 132dp to 390dp. On an 800dp screen with 3 lists, the ceiling is min(390, 555) = 390
          // and the height is min(390, max(80, 153)) = 153dp. One list gets 80dp, and ten lists
          // get 390dp.
          android.widget.ScrollView scrollView = new android.widget.ScrollView(ui); scrollView.setFillViewport(false); scrollView.setOverScrollMode(1); scrollView.addView(listLayout, new android.widget.FrameLayout.LayoutParams(-1, -2)); int maxScroll = Math.max(ui.dp(132), Math.min(ui.dp(390), ui.getResources().getDisplayMetrics().heightPixels - ui.dp(245))); int minScroll = ui.dp(80); int childCount = myLists.length(); root.addView(scrollView, MainActivity.buildLayoutParams(-1, Math.min(maxScroll, Math.max(minScroll, ui.dp(51) * childCount)), ui.dp(9))); Button closeButton = ui.createOutlineButton(); closeButton.setText("بستن"); closeButton.setOnClickListener(new DialogDismissListener(dialog, 22)); root.addView(closeButton, MainActivity.buildLayoutParams(-1, ui.dp(42), ui.dp(14))); dialog.setContentView(root); ui.showDialogSized(dialog, ui.dp(34));
        }
        else ui.showMessage(3, "امکان افزودن آیتم به لیست فعال نیست.");
        break;
    }
  }
}
