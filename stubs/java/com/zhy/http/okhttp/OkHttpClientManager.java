/*
 * Stand-in for the okhttp helper library, which no registry serves: one OkHttp 2.7.5 client for
 * the whole app, and the main-thread handler its answers are delivered on.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

public class OkHttpClientManager {

	private static OkHttpClientManager instance;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler delivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public Handler getDelivery() {
		return delivery;
	}

	/**
	 * Cancels the requests sent with this tag; their callbacks are not called.
	 */
	public void cancelTag(Object tag) {
		client.cancel(tag);
	}
}
