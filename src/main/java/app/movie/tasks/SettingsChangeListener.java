/*
 * Applies an index picked in a chooser: kind 0 sets the category sort, kind 1 the search sort, and
 * any other kind the playback speed. A changed sort resets that list's paging, clears its results,
 * shows progress and submits a first-page load to activity.executor. The class also reads short
 * text from a URL and decides how a player error is surfaced.
 */
package app.movie.tasks;

import android.view.ViewGroup;

import app.player.PlayerManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.dorrorel.movie.MainActivity;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Applies a chosen list sort, search sort or playback speed.
 */
public final class SettingsChangeListener implements ResultCallback
{
	public final int kind;

	public final MainActivity activity;

	public SettingsChangeListener(MainActivity activity, int mute)
	{
		this.kind = mute;
		this.activity = activity;
	}

	@Override
	public void onResult(int i)
	{
		switch (this.kind)
		{
			case 0:
			{
				final MainActivity activity = this.activity;
				// Index 1 maps to "modified", 2 to "imdb_rating", and every other index, 0
				// included, to "default".
				final String sort = ((i != 1) ? ((i != 2) ? "default" : "imdb_rating") : "modified");
				final String normalizedSort = MainActivity.normalizeCategorySort(sort);
				// Comparing the normalized value prevents a reload when the same sort is picked
				// again.
				if (normalizedSort.equals(activity.categorySort))
				{
					break;
				}

				final String categoryPath = activity.categoryPath;
				if (categoryPath == null || categoryPath.trim().isEmpty())
				{
					break;
				}

				// Offset 0, page 1, count 0 and more pages expected make the new sort start fresh
				// from its first page.
				activity.categorySort = normalizedSort;
				activity.categoryOffset = 0;
				activity.categoryPage = 1;
				activity.categoryCount = 0;
				activity.categoryHasMore = true;
				activity.categoryLoading = false;
				final ViewGroup block = activity.categoryResults;
				if (block != null)
				{
					block.removeAllViews();
				}

				activity.setTitleText(activity.categoryHeader(MainActivity.textOrDefault(activity.categoryTitle, "\u0644\u06cc\u0633\u062a \u067e\u0633\u062a\u200c\u0647\u0627")));
				activity.showCategoryProgress(true);
				final String categoryPath2 = activity.categoryPath;
				final String categoryName = activity.categoryName;
				final String categorySlug = activity.categoryTitle;
				final String currentSort = activity.categoryType;
				final String sortValue = activity.categorySort;
				activity.executor.execute(new PageLoadTask2(activity, sortValue, categoryPath2, categoryName, 1, false, categorySlug,
						currentSort));
				break;
			}
			case 1:
			{
				final MainActivity activity = this.activity;
				// Only index 1 selects "imdb_rating". Both searchSource and searchTerm must be
				// non-blank before anything changes.
				String sort = "modified";
				if (i == 1)
				{
					sort = "imdb_rating";
				}

				sort = MainActivity.normalizeSearchSort(sort);
				if (sort.equals(activity.searchSort))
				{
					break;
				}

				final String title = activity.searchSource;
				if (title == null || title.trim().isEmpty())
				{
					break;
				}

				final String page = activity.searchTerm;
				if (page == null || page.trim().isEmpty())
				{
					break;
				}

				activity.searchSort = sort;
				activity.searchOffset = 0;
				activity.searchPage = 1;
				activity.searchCount = 0;
				activity.searchHasMore = true;
				activity.searchLoading = false;
				final ViewGroup resultsLayout = activity.searchResults;
				if (resultsLayout != null)
				{
					resultsLayout.removeAllViews();
				}

				activity.setTitleText(activity.searchHeader(MainActivity.textOrDefault(activity.searchLabel, "\u0646\u062a\u0627\u06cc\u062c")));
				activity.showSearchProgress(true);
				final String searchTitle = activity.searchSource;
				final String searchPage = activity.searchTerm;
				final String searchQuery = activity.searchLabel;
				final String searchSort = activity.searchSort;
				activity.executor.execute(new DetailResultTask(activity, searchSort, searchTitle, searchPage, 1, false, searchQuery));
				break;
			}
			default:
			{
				final MainActivity activity = this.activity;
				// Indexes 0 to 3 give 1, 1.5, 2 or 3, and anything else throws before any field
				// changes. The speed is stored even when there is no player.
				final float[] speeds = {1.0F, 1.5F, 2.0F, 3.0F};
				final float speed = activity.playbackSpeed = speeds[i];
				final PlayerManager player = activity.playerManager;
				if (player != null)
				{
					player.setPlaybackSpeed(speed);
				}

				activity.speedLabel.setText(activity.playbackSpeed + "x");
			}
		}
	}

	/**
	 * Reads a small plain-text file (under 1024 bytes) without following redirects.
	 */
	public String readUrlText(String string) throws IOException
	{
		final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(string).openConnection();
		httpURLConnection.setInstanceFollowRedirects(false);
		httpURLConnection.setConnectTimeout(10000);
		httpURLConnection.setReadTimeout(10000);
		httpURLConnection.setRequestProperty("Accept", "text/plain");
		String text;
		try
		{
			if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("Fallback file unavailable");
			}

			final InputStream in = httpURLConnection.getInputStream();
			try
			{
				byte[] buffer = new byte[1024];
				int i = 0;
				while (true)
				{
					// The loop throws once 1024 bytes have been read, even if the stream has just
					// ended, so a body of exactly 1024 bytes is rejected while one of 1023 bytes
					// is returned.
					if (i >= 1024)
					{
						throw new IOException("Fallback file too large");
					}
					else
					{
						int read = in.read(buffer, i, 1024 - i);
						if (read < 0)
						{
							// Decoding once at the end keeps a UTF-8 character split across reads
							// intact.
							text = new String(buffer, 0, i, StandardCharsets.UTF_8);
							break;
						}

						i += read;
					}
				}
			}
			catch (Throwable throwable)
			{
				// The close error is attached as suppressed to the original failure, which is then
				// rethrown; the finally block disconnects in every case.
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (Throwable closeError)
					{
						throwable.addSuppressed(closeError);
					}
				}

				throw throwable;
			}

			in.close();
		}
		finally
		{
			httpURLConnection.disconnect();
		}

		return text;
	}

	public void handlePlayerError(final boolean z)
	{
		MainActivity activity = this.activity;
		// Outside internal playback the error goes to onPlaybackError. With internal playback and
		// no fallbackPlayer, a recorded ExoPlayer error stops, hides and releases playback, then
		// shows a type 3 message.
		if (activity.currentMedia != null)
		{
			if (!activity.internalPlayback)
			{
				activity.onPlaybackError(z);
			}
			else if (activity.fallbackPlayer == null)
			{
				final ExoPlayer player = activity.playerManager.player;
				if (player.getPlayerError() != null)
				{
					activity.stopPlayback();
					activity.hidePlayer();
					activity.releasePlayer();
					activity.setPlayerVisible(false);
					activity.showMessage(3, "\u067e\u062e\u0634 \u062a\u0635\u0648\u06cc\u0631 \u0628\u0627 \u067e\u062e\u0634\u200c\u06a9\u0646\u0646\u062f\u0647\u0654 \u062f\u0627\u062e\u0644\u06cc \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f.");
				}
			}
		}
	}
}
