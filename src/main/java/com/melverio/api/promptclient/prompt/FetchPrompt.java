/*
 * Downloads recommendation data and icons and caches them through RecommendSaver. fetch applies
 * two throttles, then fetchImpl sends the installed and previously marked package sub-names plus a
 * persistent uid, parses the JSON reply into RecommendData, fetches each valid entry's icon and
 * saves the result. fetch and fetchIcon are static synchronized, so within a process a data fetch
 * and an icon download never run at once; on external storage a file lock also guards the temp
 * file.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.melverio.api.promptclient.PublisherType;
import com.melverio.api.promptclient.util.Constants;
import com.melverio.api.promptclient.util.IOUtil;
import com.melverio.api.promptclient.util.ShareFileUtil;
import com.melverio.api.promptclient.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class FetchPrompt {
	/**
	 * Milliseconds: 3,600,000, so the in-process gap is 30 minutes and the global gap 4 hours.
	 */
	public static final long HOUR = 60 * 60000;
	public static final long FETCH_MIN_GAP_PROGRESS = HOUR / 2;
	public static final long FETCH_MIN_GAP_GLOBAL = 4 * HOUR;
	public static final int TIMEOUT_PER_KB = 30 * 1000;
	public static final long FETCH_PROMPT_FIRST_INTERVAL = 12 * 60000;
	public static final String MELVERIO_DIR = "melverio/";
	/**
	 * Zero until the first fetch, so the first in-process check always passes.
	 */
	private static long lastFetchTimeInProgress = 0;

	private static class MelverioApps {
		String installed;
		String uninstalled;
	}

	/**
	 * 拉取推荐数据，进程内与全局各有最小拉取间隔。
	 * 
	 * @param context
	 */
	public static synchronized void fetch(Context context) {
		long curTime = System.currentTimeMillis();

		long interval = curTime - lastFetchTimeInProgress;
		// A zero or negative interval, such as a clock moved back, does not block. Example: a run
		// 20 minutes ago gives 1,200,000 < 1,800,000, so it returns.
		if (interval > 0 && interval < FETCH_MIN_GAP_PROGRESS) {
			return;
		}

		RecommendData data = RecommendSaver.retrive(context);

		// Uses the fetch time persisted with RecommendData, so this gap holds across process
		// restarts.
		interval = curTime - data.getLastFetchTime();

		if (interval > 0 && interval < FETCH_MIN_GAP_GLOBAL) {
			return;
		}
		fetchImpl(context, data.getId());
		// fetchImpl swallows its own failures, so a failed fetch is still throttled for 30 minutes
		// in this process.
		lastFetchTimeInProgress = curTime;
	}

	/**
	 * Returns the first matching prefix's index followed by the rest of the name, or null; e.g.
	 * prefix "a.b." at index 1 turns "a.b.game" into "1game".
	 */
	public static String getMelverioSubName(String pkgName) {
		for (int i = 0; i < Constants.PACKAGE_PREFIX.length; i++) {
			if (pkgName.startsWith(Constants.PACKAGE_PREFIX[i])) {
				return i + pkgName.substring(Constants.PACKAGE_PREFIX[i]
						.length());
			}
		}
		return null;
	}

	private static final int BUFFER_LENGTH = 1024;

	private static String getFetchUrl(Context c, int id, String installed,
			String uninstalled) {

		String uid = getUid(c);

		StringBuilder builder = new StringBuilder(PublisherType.CURRENT
				.getPromptUrl());

		builder.append("?id=").append(id).append("&package=").append(installed)
				.append("&unins=").append(uninstalled).append("&from=")
				.append(FetchPrompt.getMelverioSubName(c.getPackageName()))
				.append("&sdk=").append(Build.VERSION.SDK_INT)
				.append("&version=2").append("&uid=").append(uid);

		return builder.toString();
	}

	/**
	 * Tries the saved uid, then the telephony device id, then "android_id-" plus a random UUID;
	 * the result is saved, so later calls return it unchanged.
	 */
	private static String getUid(Context c) {
		String uid = RecommendSaver.getUid(c);

		if (uid == null) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) c
						.getSystemService(Context.TELEPHONY_SERVICE);
				uid = telephonyManager.getDeviceId();
			} catch (Throwable e) {
			}

			if (uid == null) {
				uid = "android_id-" + UUID.randomUUID().toString();
			}

			RecommendSaver.saveUid(c, uid);
		}

		return uid;
	}

	private static void fetchImpl(Context context, int readId) {

		URL url = null;
		HttpURLConnection connection = null;
		DataInputStream in = null;

		MelverioApps apps = getInstalledMelveRioList(context);

		String urlString = getFetchUrl(context, readId, apps.installed,
				apps.uninstalled);

		try {
			url = new URL(urlString);

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_PER_KB);
			connection.setReadTimeout(TIMEOUT_PER_KB);

			in = new DataInputStream(new BufferedInputStream(connection
					.getInputStream()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_LENGTH];

			int read;
			// Keeps the whole body in memory until read returns -1, then decodes it as UTF-8.
			while (true) {
				read = in.read(buffer, 0, BUFFER_LENGTH);
				if (read >= 0) {
					out.write(buffer, 0, read);
				} else {
					break;
				}
			}
			JSONObject jsonObject = new JSONObject(out.toString("UTF-8"));

			// A missing more_code throws and ends the fetch before any RecommendData is stored.
			int moreVersion = jsonObject.getInt("more_code");
			RecommendPrefs.setMoreVersion(context, moreVersion);

			RecommendData newData = RecommendData.parse(jsonObject);

			// A negative id means no new data: only the old data's fetch time is refreshed,
			// restarting the 4-hour gap.
			if (newData.getId() < 0) {
				RecommendData oldData = RecommendSaver.retrive(context);
				oldData.setLastFetchTime(System.currentTimeMillis());
				RecommendSaver.save(context, oldData);
				return;
			}

			// Icons download synchronously before saving; notifyNewGame is queued once per entry
			// that asks for it.
			for (int i = 0; i < newData.getEntryCount(); i++) {
				RecommendEntry entry = newData.getEntry(i);
				if (entry.isValid()) {
					fetchIcon(context, entry.getIconURL());
				}
				if (entry.isNeedNotify()) {
					PromptService.notifyNewGame();
				}
			}

			// Reached only after a full parse; any earlier exception leaves the stored data and
			// its fetch time as they were.
			RecommendSaver.save(context, newData);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuiet(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Uses external storage when mounted, otherwise the cache dir; the icon is written to a
	 * ".temp" file and renamed, so the final name never holds a partial download.
	 */
	public static synchronized void fetchIcon(Context context, String imgName) {

		boolean useSdcard = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			useSdcard = true;
		}
		InputStream iStream = null;
		FileLock fileLock = null;
		FileOutputStream fOutputStream = null;
		HttpClient httpClient = null;
		try {
			File imageFile = null;
			File tempFile = null;
			if (useSdcard) {
				imageFile = new File(Environment.getExternalStorageDirectory(),
						MELVERIO_DIR + imgName);
				tempFile = new File(Environment.getExternalStorageDirectory(),
						MELVERIO_DIR + imgName + ".temp");
			} else {
				imageFile = new File(context.getCacheDir(), imgName);
				tempFile = new File(context.getCacheDir(), imgName + ".temp");
			}
			// Returns before creating any file when RecommendSaver.isInside rejects the target for
			// the chosen base directory.
			if (!RecommendSaver.isInside(useSdcard ? new File(Environment.getExternalStorageDirectory(),
					MELVERIO_DIR) : context.getCacheDir(), imageFile)) {
				return;
			}
			// A file that decodes is kept; one that fails to decode is downloaded again.
			if (imageFile.exists()) {
				Bitmap bitmap = getBitmapFromLocalFile(imageFile);
				if (bitmap != null) {
					return;
				}
			} else {
				ShareFileUtil.prepareNoMediaDirectory(imageFile.getParentFile());
			}
			// Only the cache-dir temp file is deleted first; opening the stream truncates it in
			// both cases.
			if (!useSdcard && tempFile.exists()) {
				tempFile.delete();
			}
			fOutputStream = new FileOutputStream(tempFile);
			if (useSdcard) {
				FileChannel fileChannel = fOutputStream.getChannel();
				// tryLock gives null while another process holds this lock, and the call returns
				// without downloading.
				fileLock = fileChannel.tryLock();
				if (fileLock == null) {
					return;
				}
			}
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			httpClient = new DefaultHttpClient(params);
			HttpGet httpGet = new HttpGet("http://static.gamestudio.example/games/"
					+ imgName + "?from=prompt");
			HttpResponse response = httpClient.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			// Any status but 200 returns before the rename, leaving the temp file.
			if (responseCode != HttpStatus.SC_OK) {
				return;
			}
			iStream = response.getEntity().getContent();
			byte[] buffer = new byte[BUFFER_LENGTH];
			while (true) {
				int read = iStream.read(buffer);
				if (read >= 0) {
					fOutputStream.write(buffer, 0, read);
				} else {
					break;
				}
			}
			boolean result = tempFile.renameTo(imageFile);
			System.err.println(result);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (fileLock != null) {
				try {
					fileLock.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			IOUtil.closeQuiet(iStream);
			IOUtil.closeQuiet(fOutputStream);
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns null for a null or missing file or a failed decode; the stream is closed in every
	 * case.
	 */
	public static Bitmap getBitmapFromLocalFile(File localFile) {
		if ((localFile == null) || (!localFile.exists())) {
			return null;
		}

		Bitmap bm = null;
		FileInputStream input = null;

		try {
			input = new FileInputStream(localFile);
			bm = BitmapFactory.decodeStream(input);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuiet(input);
		}

		return bm;
	}

	/**
	 * installed joins every matching package's sub-name with ';'; uninstalled joins marked names
	 * no longer installed. Example: marks "1a" and "1b" with only "1a" installed give "1a" and
	 * "1b".
	 */
	private static MelverioApps getInstalledMelveRioList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);
		ArrayList<String> data = new ArrayList<String>(10);
		MelverioMarks melverioMarks = new MelverioMarks();
		String sub;
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pInfo = pkgList.get(i);
			sub = getMelverioSubName(pInfo.packageName);
			if (sub != null) {
				data.add(sub);
				// Removes one occurrence per package, so a name listed twice still appears once as
				// uninstalled.
				melverioMarks.remove(sub);

			}
		}
		MelverioApps result = new MelverioApps();
		result.installed = StringUtil.joinString(";", data);
		result.uninstalled = StringUtil.joinString(";",
				melverioMarks.getDeletedApps());
		return result;
	}
}
