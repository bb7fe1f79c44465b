/*
 * Decides when a recommendation may appear as a dialog or an embedded image, and opens its link.
 * Each request calls init, then checks a per-kind gap held in static fields; a stored entry is
 * picked and its timestamp updated only when one is found.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melverio.api.promptclient.util.Constants;

public class PromptUtil {

	/**
	 * 1小时
	 */
	public static final long HOUR = 60 * 60000;
	private static final long SHOW_DLG_FIRST_INTERVAL = 1 * 60000;
	// 相邻两次提示对话框间的最小间隔，包括弹窗
	private static final long PROMPT_DLG_GAP = HOUR;
	/**
	 * 3,600,000 / 6 = 600,000 ms, ten minutes.
	 */
	private static final long PROMPT_EMBEDDED_GAP = PROMPT_DLG_GAP / 6;

	private static long lastShowEmbeddedTime = 0;
	private static long lastShowDlgTime = 0;

	/**
	 * 弹出对话框。首次调用不弹出，距上一次弹出不足一小时也会跳过。
	 * 
	 * @param context
	 * @return true:弹出对话框
	 * @return false:不弹出对话框
	 */
	public static boolean show(Context context) {
		RecommendOutputEntry entry = getRecommendEntry(context, false);
		if (entry != null) {
			Utils.showDialog(context, entry);
			return true;
		}
		return false;

	}

	/**
	 * 若想在应用的整个生命周期内使用以下功能，请在application进行初始化init方法
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		PromptService.init(context);
		MelverioMarks.MarkMe(context);
		PromptService.fetchPrompt();
		Utils.delayNotifyPrompt();
	}

	/**
	 * 预判断,是否可以弹出对话框或者被垫图提示。
	 * 
	 * @param context
	 *            上下文环境
	 * @param prompt
	 *            是否为垫图提示
	 * @return true:符合弹出条件。
	 * @return false:不符合弹出条件。
	 */
	private static boolean preJudge(Context context, boolean prompt) {
		// Runs on every check; service start and marking happen once per process, but a fetch is
		// queued each time and left to FetchPrompt's own gaps.
		init(context);

		long now = System.currentTimeMillis();
		if (prompt) {
			if (lastShowEmbeddedTime == 0) {
				// Backdating by the full gap lets the very next call pass.
				lastShowEmbeddedTime = now - PROMPT_EMBEDDED_GAP;
				return false;
			}
			if (now - lastShowEmbeddedTime < PROMPT_EMBEDDED_GAP) {
				return false;
			}
		} else {
			if (lastShowDlgTime == 0) {
				// Backdates by an hour minus one minute, so a dialog can appear from one minute
				// later.
				lastShowDlgTime = now - PROMPT_DLG_GAP + SHOW_DLG_FIRST_INTERVAL;
				return false;
			}
			if (now - lastShowDlgTime < PROMPT_DLG_GAP) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 以UI扩充形式垫图提示。
	 * 
	 * @param context
	 *            上下文环境
	 * @param isEmbedded
	 *            是否是垫图提示
	 * @return 提示信息
	 */
	public static RecommendOutputEntry getRecommendEntry(Context context,
			boolean isEmbedded) {

		if (preJudge(context, isEmbedded)) {
			RecommendEntry recommend = RecommendSaver.retriveEntry(context,
					Constants.random.nextInt(100), false);
			if (recommend != null) {
				if (isEmbedded) {
					lastShowEmbeddedTime = System.currentTimeMillis();
				} else {
					lastShowDlgTime = System.currentTimeMillis();
				}
				// The show count is raised and saved only for dialogs.
				if (!isEmbedded) {
					recommend.setShowCount(recommend.getShowCount() + 1);
					RecommendSaver.save(context, recommend, false);
				}
				return new RecommendOutputEntry(recommend);
			}
		}

		return null;
	}

	/**
	 * 点击垫图,进入下载指定游戏页面。
	 * 
	 * @param activity
	 *            关联上下文环境
	 * @param outputEntry
	 *            点击对象
	 */
	public static void download(Activity activity,
			RecommendOutputEntry outputEntry) {
		// A null entry does nothing; a failure to start the intent is printed and swallowed.
		try {
			if (outputEntry != null) {
				RecommendEntry entry = outputEntry.getEntry();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry
						.getLink()));
				activity.startActivity(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
