/*
 * A ListView that shows comments through CommentAdapter and loads them page by page. loadPage
 * marks the list as loading and numbers the request with requestId. It schedules a delayed task 20
 * seconds out and hands the fetch to the activity's executor. isPendingRequest accepts only the
 * newest request while it is still loading. Loaded page numbers are keys in pageStore.items, and
 * pageStore.total caps paging. CommentScrollListener decides when loadNextPage or loadPage is
 * called.
 */
package app.ui.widget;

import support.ConfigResponse;

import app.movie.tasks.ListPageTask;
import app.movie.tasks.MainActivityTask2;
import app.movie.tasks.ReceiptDraftStore;
import app.movie.tasks.TouchListener;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.TreeMap;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentListView extends ListView {
        public final ConfigResponse pageStore = new ConfigResponse(4, false);
        public final CommentAdapter adapter = new CommentAdapter(this);
        public final Handler mainHandler = new Handler(Looper.getMainLooper());
        public JSONArray comments = new JSONArray();
        /**
         * requestId only grows, so each loadPage call gets a new id and older ids stop matching
         * isPendingRequest.
         */
        public int page = 1, requestId, lastFirstItem;
        public float scale;
        public MainActivityTask2 pendingRequest;
        public boolean loading, loadFailed, scrolling;
        public final ReceiptDraftStore host;
        public final JSONObject header;
        public final Typeface typeface;
        public final int textColor;

        public CommentListView(MainActivity activity, Typeface typeface, int color, ReceiptDraftStore host, JSONObject header) {
            super(activity);
            this.host = host;
            this.header = header;
            this.typeface = typeface;
            this.textColor = color;
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setDivider(null);
            setCacheColorHint(Color.TRANSPARENT);
            setSelector(android.R.color.transparent);
            setClipToPadding(false);
            setPadding(0, 0, 0, dp(8));
            setAdapter(adapter);
            setOnTouchListener(new TouchListener(this, 2));
            setOnScrollListener(new CommentScrollListener(this));
        }

        /**
         * Converts dp to pixels with rounding. At density 2.75, dp(12) is 33.
         */
        public int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }

        public boolean isPendingRequest(int id) { return loading && requestId == id; }

        /**
         * Continues after the highest loaded page. For example, pages {1, 2} with total 5 load
         * page 3, while an empty store loads page 1, and nothing loads once the last key reaches
         * total.
         */
        public void loadNextPage() {
            TreeMap pages = (TreeMap) pageStore.items;
            int maximum = pages.isEmpty() ? 0 : (Integer) pages.lastKey();
            if (maximum >= pageStore.total) return;
            int next = maximum == 0 ? 1 : maximum + 1;
            loadPage(next);
        }

        public void loadPage(int pageNumber) {
            // Only one request may run at a time, and page numbers outside 1 to total are dropped.
            if (loading || pageNumber < 1 || pageNumber > pageStore.total) return;
            loading = true;
            loadFailed = false;
            // Refreshes the adapter so the footer switches to its loading text before any data
            // arrives.
            adapter.notifyDataSetChanged();
            int id = ++requestId;
            pendingRequest = new MainActivityTask2(this, id, pageNumber, 5);
            // Runs after 20 seconds unless the request finished first.
            mainHandler.postDelayed(pendingRequest, 20000L);
            MainActivity activity = (MainActivity) host.scope;
            // Session and activity values are read on the main thread now and passed with the
            // request id to the background task.
            int generation = activity.session.current().userId;
            int openStartedAt = activity.openStartedAt;
            int remoteCaller = activity.remoteCaller;
            String sectionName = activity.sectionName;
            activity.executor.execute(new ListPageTask(activity, (JSONObject) host.dir, sectionName, pageNumber, this, id, generation, openStartedAt, remoteCaller));
        }

    }
