/*
 * Runs prompt work on one background thread created by the first init: a fetch and a notification
 * each repeat every 4 hours, and the submit methods queue one-off fetches, icon downloads or
 * notifications on the same thread, so tasks run one at a time. Each submit method needs init
 * first, as _service is null until then.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PromptService {

	private static ScheduledExecutorService _service = null;
	private static Context _ctx = null;
	private static Runnable _fetchPromptRunnable;
	private static Runnable _notifyRunnable;
	/**
	 * Seconds, matching TimeUnit.SECONDS below: 4 * 60 * 60 = 14,400.
	 */
	private static final long NOTIFY_DELAYED = 4 * 60 * 60;// 4个小时后出通知
	private static final long FETCH_PERIOD = 4 * 60 * 60;// 每4个小时拉取一次

	public static void init(Context ctx) {
		// Checked twice so concurrent first calls create one executor; the application context is
		// kept for all later tasks.
		if (_service == null) {
			synchronized (PromptService.class) {
				if (_service == null) {
					initImpl(ctx.getApplicationContext());
				}
			}
		}
	}

	private static void initImpl(final Context ctx) {
		_ctx = ctx;
		_service = Executors.newSingleThreadScheduledExecutor();
		_fetchPromptRunnable = new Runnable() {
			@Override
			public void run() {
				FetchPrompt.fetch(ctx);
			}
		};

		_notifyRunnable = new Runnable() {
			@Override
			public void run() {
				Utils.showNotification(ctx);
			}
		};
		try {
			_service.scheduleWithFixedDelay(_fetchPromptRunnable,
					FETCH_PERIOD, FETCH_PERIOD, TimeUnit.SECONDS);
			_service.scheduleWithFixedDelay(_notifyRunnable,
					NOTIFY_DELAYED, NOTIFY_DELAYED, TimeUnit.SECONDS);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void fetchPrompt() {
		_service.submit(_fetchPromptRunnable);
	}

	public static void fetchIcon(final String iconUrl) {

		Runnable downIconRunnable = new Runnable() {
			@Override
			public void run() {
				FetchPrompt.fetchIcon(_ctx, iconUrl);
			}
		};
		_service.submit(downIconRunnable);
	}

	public static void notifyNewGame() {
		_service.submit(_notifyRunnable);
	}
}
