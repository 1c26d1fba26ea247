/*
 * Performs follow-up work picked by kind, with four strings in fixed positions. Kind 0 shows the
 * list detail in an error state with no items. Kind 1 reports a connection failure through
 * showMessage and the register form. Any other kind prepares a subtitle file and then posts the
 * player setup.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;

public final class ConversationTask implements Runnable {
    public final MainActivity activity;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final int kind;
    public ConversationTask(MainActivity activity, String first, String second, String third, String fourth, int kind) {
        this.kind = kind; this.activity = activity; this.first = first; this.second = second; this.third = third; this.fourth = fourth;
    }
    @Override public void run() { switch (kind) {
            case 0: { MainActivity viewRef = activity; int theme = MainActivity.colorBackground; String error = MainActivity.firstNonEmpty(fourth, "دریافت اطلاعات ناموفق بود."); JSONArray items2 = new JSONArray(); viewRef.showListDetail(MainActivity.buildListState(first, second, third, false, true, error, items2)); break; }
            case 1: { MainActivity authActivity = activity; int authTheme = MainActivity.colorBackground; authActivity.showMessage(3, "ارتباط برقرار نشد. دوباره تلاش کنید."); authActivity.showRegisterError("ارتباط برقرار نشد. دوباره تلاش کنید.", first, "", second, third, fourth, ""); break; }
            // The file work runs on the calling thread, and VlcSetupTask is posted even on
            // failure; if prepareSubtitleFile throws, failed stays true and the subtitle stays
            // null.
            default: { int theme = MainActivity.colorBackground; SubtitleBuildResult preparedSubtitle = null; boolean failed = true; try { preparedSubtitle = activity.prepareSubtitleFile(first); failed = false; } catch (Exception ignored) {} activity.runOnUiThread(new VlcSetupTask(activity, failed, second, third, fourth, first, preparedSubtitle)); break; }
        } }
}
