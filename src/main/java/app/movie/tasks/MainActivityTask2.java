/*
 * Runs one step chosen by kind. For kinds 0 to 4 the target is a MainActivity; for any other kind
 * it is a CommentListView. count and offset mean something different in each kind. Kinds 0 and 3
 * refresh downloads and report a result. Kinds 1 and 2 call activity.api, build an updated
 * conversation state and post an ActionTask4, or a UiUpdateTask if the call fails. Kind 4 restores
 * a scroll position. The default kind marks a pending comment request as failed.
 */
package app.movie.tasks;

import android.view.KeyEvent;
import android.view.View;

import app.ui.widget.CommentListView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiPayload;

/**
 * Runs one of several MainActivity steps, chosen by {@code kind}.
 */
public final class MainActivityTask2 implements Runnable
{
	public final int kind;

	public final KeyEvent.Callback target;

	public final int count;

	public final int offset;

	public MainActivityTask2(KeyEvent.Callback callback, int count, int offset, int kind)
	{
		this.kind = kind;
		target = callback;
		this.count = count;
		this.offset = offset;
	}

	@Override
	public final void run()
	{
		switch (kind)
		{
			case 0:
			{
				final MainActivity activity = (MainActivity) this.target;
				activity.refreshDownloads();

				final int count = this.count;

				// A count of zero or less shows a type 1 message on its own. A positive count
				// builds a type 2 message that starts with count and adds offset only when offset
				// is above 0.
				if (count <= 0)
				{
					activity.showMessage(1, "\u0644\u06cc\u0646\u06a9 \u062c\u062f\u06cc\u062f\u06cc \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0648\u062f\u0646 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
				}
				else
				{
					final StringBuilder message = new StringBuilder();
					message.append(count).append(" \u0641\u0627\u06cc\u0644 \u0628\u0647 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0636\u0627\u0641\u0647 \u0634\u062f. (\u0648\u06cc\u062f\u0626\u0648 \u0648 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633)");
					final int offset = this.offset;
					if (offset > 0)
					{
						message.append(" ").append(offset).append(" \u0642\u0633\u0645\u062a \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f.");
					}

					activity.showMessage(2, message.toString());
				}
				break;
			}
			case 1:
			{
				final MainActivity activity = (MainActivity) this.target;
				final int count = this.count;
				final int offset = this.offset;
				try
				{
					final ApiPayload api = activity.api.fetchItems(count, offset);
					JSONObject data = api.data;
					if (data == null)
					{
						data = new JSONObject();
					}

					final JSONObject meta = api.meta;
					final JSONObject cursor = meta.optJSONObject("cursor");
					final JSONObject models = MainActivity.copyJson(activity.conversationState);
					final JSONArray items = new JSONArray();
					// Fetched items go first and the items already held follow them. For example,
					// 3 fetched and 10 held give 13 items, with the fetched 3 at the start.
					final JSONArray newItems = data.optJSONArray("items");
					if (newItems != null)
					{
						int i = 0;
						while (i < newItems.length())
						{
							items.put(newItems.opt(i));
							i++;
						}
					}

					final JSONArray oldItems = models.optJSONArray("items");
					if (oldItems != null)
					{
						int i = 0;
						while (i < oldItems.length())
						{
							items.put(oldItems.opt(i));
							i++;
						}
					}

					models.put("items", items);
					MainActivity.putJson("cursor", models, cursor);
					// The loading flag is cleared on both success and failure, so another load of
					// older items can start either way.
					activity.conversationLoadingOlder = false;
					activity.runOnUiThread(new ActionTask4(activity, models, 17));
				}
				catch (Exception exception)
				{
					activity.conversationLoadingOlder = false;
					activity.runOnUiThread(new UiUpdateTask(activity, 8));
				}

				break;
			}
			case 2:
			{
				final MainActivity activity = (MainActivity) this.target;
				final int count = this.count;
				final int offset = this.offset;
				try
				{
					activity.api.reportItem(count);
					final JSONObject models = MainActivity.copyJson(activity.conversationState);
					final JSONArray items = models.optJSONArray("items");
					if (items != null)
					{
						int i = 0;
						while (i < items.length())
						{
							final JSONObject item = items.optJSONObject(i);
							// Here count is an item id. Each item whose "id" matches it, with 0
							// used when the id is missing, is flagged is_reported. offset is
							// stored as restore_scroll_y for the UI step.
							if (item != null && item.optInt("id", 0) == count)
							{
								item.put("is_reported", true);
							}

							i++;
						}
					}

					models.put("restore_scroll_y", offset);
					activity.runOnUiThread(new ActionTask4(activity, models, 21));
				}
				catch (Exception exception)
				{
					activity.runOnUiThread(new UiUpdateTask(activity, 22));
				}

				break;
			}
			case 3:
			{
				final MainActivity activity = (MainActivity) target;
				// زمان آخرین بروزرسانی لینک‌ها ذخیره می‌شود.
				activity
						.getSharedPreferences("almas_downloader_prefs", android.content.Context.MODE_PRIVATE)
						.edit()
						.putLong("last_link_refresh_at", System.currentTimeMillis())
						.apply();
				activity.refreshDownloads();

				final int count = this.count;
				// Type 1 is used when nothing was refreshed, otherwise type 2; the text begins
				// with count/offset, for example "4/7".
				final int type = (count <= 0) ? 1 : 2;
				activity.showMessage(type, count + "/" + offset + " \u0644\u06cc\u0646\u06a9 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0634\u062f.");
			}
			break;
			case 4:
			{
				MainActivity activity = (MainActivity) target;
				final View child = activity.scrollView.getChildAt(0);
				final int count = this.count;
				if (child == null)
				{
					activity.restoreScroll(count);
					break;
				}

				// overflow is how far the child's bottom extends past offset, floored at 0. For
				// example, a bottom of 1500 with an offset of 1200 gives 300, so the view scrolls
				// to count + 300 and a ScrollToOffsetTask runs 60 ms later.
				final int overflow = Math.max(0, child.getBottom() - offset);
				activity.scrollView.scrollTo(0, count + overflow);
				activity.scrollView.postDelayed(new ScrollToOffsetTask(activity, overflow, offset, count), 60L);
				break;
			}
			default:
			{
				final int count = this.count;
				final CommentListView list = (CommentListView) target;
				// Here count is a request id. Only while the list still treats it as pending is
				// the queued callback removed, loading marked as failed and page set back to
				// offset.
				if (list.isPendingRequest(count))
				{
					if (list.pendingRequest != null)
					{
						list.mainHandler.removeCallbacks(list.pendingRequest);
					}

					list.loading = false;
					list.loadFailed = true;
					list.page = offset;
					list.adapter.notifyDataSetChanged();
					final ReceiptDraftStore screen = list.host;
					final MainActivity activity = (MainActivity) screen.scope;
					// The error is shown only when this list is the active comment list and the
					// host's dir is null.
					if (list == activity.activeCommentList && screen.dir == null)
					{
						activity.showCommentsError();
					}
				}
				break;
			}
		}
	}
}
