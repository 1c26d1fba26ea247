/*
 * Keeps one pending self-update for the app, tracked in a private preferences file that holds the
 * target URL, version code, download id, retry time, attempt count and last error. requestUpdate
 * stores the target and enqueues a system download through startDownload. getStatus is polled to
 * turn that stored state and the download's cursor row into a DownloadState, scheduling a delayed
 * retry job for temporary failures. getVerifiedApkUri checks the finished archive against the
 * installed package before handing out its content URI. cancelUpdate undoes all of this, and
 * recordFailure stores the error that later calls check.
 */
package app.movie.tasks;

import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import app.task.DownloadState;
import net.dorrorel.movie.MobileUpdateJob;

public abstract class ApkUpdater {

	/**
	 * Indexed by the stored attempt count: attempt 0 waits 15 s, 1 waits 60 s, 2 waits 180 s, and
	 * at 3 the index reaches the length, so no more retries are scheduled.
	 */
	public static final long[] retryDelays = {15_000, 60_000, 3 * 60_000};

	/**
	 * Lets a zoomed image be panned only as far as its scaled edges allow; for example, scaleX 2
	 * and width 400 give padding 0.5 and maxX 200, so a requested x of 300 is clamped to 200.
	 */
	public static void clampTranslation(ImageView image, float x, float y) {
		var padding = (image.getScaleX() - 1) / 2;

		var maxX = image.getWidth() * padding;
		var maxY = image.getHeight() * padding;

		image.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
		image.setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
	}

	public static synchronized void cancelUpdate(Context context) {
		var preferences = getPreferences(context);
		// The download id must be read before the preferences are cleared below, or the running
		// download could not be found to remove it.
		var id = preferences.getLong("id", -1);

		// Uses the same job id that getStatus schedules retries under, so a pending retry job is
		// dropped too.
		context.getSystemService(JobScheduler.class).cancel(40731);

		if (id >= 0)
			context.getSystemService(DownloadManager.class).remove(id);

		// Clearing everything also resets the retry attempts and any stored error; commit writes
		// synchronously, so the next call reads the cleared state.
		preferences.edit().clear().commit();
	}

	public static void startDownload(Context context) {
		var preferences = getPreferences(context);
		var code = preferences.getInt("code", 0);

		try {
			// Any RuntimeException from building or enqueuing the request is caught and stored as
			// a failure instead of propagating.
			var request = new DownloadManager.Request(Uri.parse(preferences.getString("url", "")));

			request.setTitle("به‌روزرسانی ستاره فیلم");
			request.setMimeType("application/vnd.android.package-archive");
			// Must produce the same path that getApkFile builds for the same code.
			request.setDestinationInExternalFilesDir(context, "updates", "mobile-update-" + code + ".apk");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

			var id = context.getSystemService(DownloadManager.class).enqueue(request);

			// Removing next ends a retry wait, so getStatus moves on to querying this new
			// download.
			preferences.edit().putLong("id", id).remove("next").commit();
		} catch (RuntimeException exception) {
			recordFailure(preferences, "دانلود شروع نشد. فضای خالی و فعال بودن مدیریت دانلود گوشی را بررسی کنید.");
		}
	}

	public static DownloadState recordFailure(SharedPreferences preferences, String message) {
		// The stored error makes getStatus report failed until cancelUpdate clears it, and makes
		// requestUpdate restart even for an unchanged URL and code.
		preferences.edit().putString("error", message).remove("next").commit();
		return new DownloadState("failed", message, 0, -1);
	}

	public static File getApkFile(Context context, int code) {
		return new File(context.getExternalFilesDir("updates"), "mobile-update-" + code + ".apk");
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("mobile_apk_update", Context.MODE_PRIVATE);
	}

	public static synchronized DownloadState getStatus(Context context) {
		var preferences = getPreferences(context);
		var code = preferences.getInt("code", 0);

		// A code of 13 or less means no update is pending; a nonzero stored code of that size is
		// stale and gets cleared.
		if (code <= 13) {
			if (code != 0)
				cancelUpdate(context);

			return new DownloadState("", "", 0, -1);
		}

		if (preferences.contains("error"))
			return new DownloadState("failed", preferences.getString("error", ""), 0, -1);

		var next = preferences.getLong("next", 0);
		var connected = context.getSystemService(ConnectivityManager.class).getActiveNetwork() != null;

		// A nonzero next marks a scheduled retry: keep waiting while offline or before that time,
		// otherwise start the retry now from this polling call.
		if (next != 0) {
			if (!connected || next > System.currentTimeMillis()) {
				return new DownloadState("waiting", connected ? "تلاش دوباره به‌صورت خودکار انجام می‌شود." : "در انتظار اتصال اینترنت", 0, -1);
			}

			startDownload(context);
			// startDownload reports failure only through the preferences, so the error key is
			// checked again here.
			if (preferences.contains("error"))
				return new DownloadState("failed", preferences.getString("error", ""), 0, -1);
		}

		var id = preferences.getLong("id", -1);
		var query = new DownloadManager.Query().setFilterById(id);

		try (var cursor = context.getSystemService(DownloadManager.class).query(query)) {
			if (cursor == null || !cursor.moveToFirst())
				return recordFailure(preferences, "فایل دانلود پیدا نشد. دوباره تلاش کنید.");

			var status = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			var reason = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
			var progress = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			var total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

			if (status == DownloadManager.STATUS_SUCCESSFUL)
				return new DownloadState("ready", "", progress, total);

			if (status == DownloadManager.STATUS_FAILED) {
				var attempts = preferences.getInt("attempts", 0);
				// For failed downloads the reason holds either a DownloadManager error code or the
				// HTTP status, so 408, 429 and any 5xx count as temporary alongside the resumable
				// download errors.
				var temporary = reason == DownloadManager.ERROR_CANNOT_RESUME ||
						reason == DownloadManager.ERROR_HTTP_DATA_ERROR ||
						reason == DownloadManager.ERROR_UNKNOWN ||
						reason == 408 ||
						reason == 429 ||
						reason >= 500 && reason < 600;

				if (temporary && attempts < retryDelays.length) {
					// The failed entry is removed and its id dropped so only one download is ever
					// tracked.
					context.getSystemService(DownloadManager.class).remove(id);

					var delay = retryDelays[attempts];
					preferences.edit()
							.remove("id")
							.putLong("next", System.currentTimeMillis() + delay)
							.putInt("attempts", attempts + 1)
							.commit();

					// The job is only a wake-up: once it runs and getStatus is called after next
					// has passed, the download is restarted there.
					var job = new JobInfo.Builder(40731, new ComponentName(context, MobileUpdateJob.class))
							.setMinimumLatency(Math.max(0, delay))
							.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
							.build();

					context.getSystemService(JobScheduler.class).schedule(job);
					return new DownloadState("waiting", "تلاش دوباره به‌صورت خودکار انجام می‌شود.", 0, -1);
				}

				if (reason == DownloadManager.ERROR_INSUFFICIENT_SPACE)
					return recordFailure(preferences, "فضای گوشی کافی نیست. کمی فضا خالی کنید.");

				if (reason == 404 || reason == 410)
					return recordFailure(preferences, "فایل نسخه جدید روی سرور پیدا نشد.");

				return recordFailure(preferences, "دریافت فایل کامل نشد. دوباره تلاش کنید یا روش دیگری را انتخاب کنید.");
			}

			// A pending download on a connected device counts as running; for example, connected
			// plus paused with reason queued-for-Wi-Fi gives waiting with the Wi-Fi message.
			var waiting = !connected || status == DownloadManager.STATUS_PAUSED;
			var message = !waiting ? "در حال دانلود نسخه جدید" :
					connected && reason != DownloadManager.PAUSED_WAITING_FOR_NETWORK
							? reason == DownloadManager.PAUSED_QUEUED_FOR_WIFI ? "در انتظار اتصال وای‌فای" : "در انتظار ادامهٔ دانلود"
							: "در انتظار اتصال اینترنت";

			return new DownloadState(waiting ? "waiting" : "running", message, progress, total);
		}
	}

	public static synchronized void requestUpdate(Context context, String url, int code) {
		// Rejects a non-https URL or a code of 13 or less before anything is stored.
		if (!isValidUrl(url) || code <= 13)
			throw new IllegalArgumentException();

		var preferences = getPreferences(context);
		// Repeating the same URL and code while no error is stored leaves the current download
		// alone.
		if (code == preferences.getInt("code", 0) &&
				url.equals(preferences.getString("url", "")) &&
				!preferences.contains("error"))
			return;

		cancelUpdate(context);
		// URL and code are saved after cancelUpdate clears the file and before startDownload reads
		// them back.
		preferences.edit().putString("url", url).putInt("code", code).commit();
		startDownload(context);
	}

	public static boolean isValidUrl(String url) {
		var uri = Uri.parse(url);
		// For example, a URL with a user@ part before the host is rejected even over https.
		return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null && uri.getUserInfo() == null;
	}

	public static synchronized Uri getVerifiedApkUri(Context context) {
		var preferences = getPreferences(context);
		var code = preferences.getInt("code", 0);

		try {
			var manager = context.getPackageManager();
			var flags = Build.VERSION.SDK_INT >= 28
					? PackageManager.GET_SIGNING_CERTIFICATES
					: PackageManager.GET_SIGNATURES;

			var file = getApkFile(context, code);
			var downloaded = manager.getPackageArchiveInfo(file.getAbsolutePath(), flags);
			var installed = manager.getPackageInfo(context.getPackageName(), flags);

			// The archive must name this package and carry exactly the requested version code.
			if (downloaded != null &&
					context.getPackageName().equals(downloaded.packageName) &&
					(Build.VERSION.SDK_INT >= 28 ? downloaded.getLongVersionCode() : downloaded.versionCode) == code &&
					code > 13) {
				var installedSignatures = Build.VERSION.SDK_INT < 28
						? installed.signatures
						: installed.signingInfo == null ? null : installed.signingInfo.getApkContentsSigners();
				var downloadedSignatures = Build.VERSION.SDK_INT < 28
						? downloaded.signatures
						: downloaded.signingInfo == null ? null : downloaded.signingInfo.getApkContentsSigners();

				// The signer sets are compared as sets, so order does not matter, and an empty
				// installed set never matches.
				if (installedSignatures != null && downloadedSignatures != null && installedSignatures.length > 0 &&
						new HashSet<>(Arrays.asList(installedSignatures)).equals(new HashSet<>(Arrays.asList(downloadedSignatures)))) {
					var uri = context.getSystemService(DownloadManager.class)
							.getUriForDownloadedFile(preferences.getLong("id", -1));

					if (uri != null)
						return uri;
				}
			}
		} catch (PackageManager.NameNotFoundException | RuntimeException exception) {
			// Treat verification errors as a failed download below.
		}

		// Every path that does not return a URI, including a thrown exception, ends here and
		// stores an error.
		recordFailure(preferences, "فایل دریافت‌شده با نسخه یا امضای ستاره فیلم مطابقت ندارد. روش دیگری را انتخاب کنید.");
		return null;
	}

	/**
	 * Each array is indexed by a digit or group position, with an empty entry at 0 so zero adds
	 * nothing. The tens entry for 1 is also empty because 10 to 19 come from unitWords, and each
	 * scale word starts with a space for joining.
	 */
	public static final String[]
			unitWords = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه", "ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"},
			tensWords = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"},
			hundredsWords = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"},
			scaleWords = {"", " هزار", " میلیون", " میلیارد"};

}
