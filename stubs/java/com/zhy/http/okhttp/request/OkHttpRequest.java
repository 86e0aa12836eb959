/*
 * Stand-in for the okhttp helper library, which no registry serves: a GET request built from a
 * url, its parameters, headers and a tag, sent by OkHttp 2.7.5.
 */
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkHttpRequest {

	public static class Builder {
		private String url;
		private Map<String, String> params;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private Object tag;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		/**
		 * Sent as the query string, in the map's order.
		 */
		public Builder params(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public Builder addHeader(String name, String value) {
			headers.put(name, value);
			return this;
		}

		public Builder tag(Object tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * Sends the request; the callback gets the body of a 2xx answer, or the error, on the
		 * main thread.
		 */
		public void get(final ResultCallback<String> callback) {
			final OkHttpClientManager manager = OkHttpClientManager.getInstance();
			final Request request;
			try {
				HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
					}
				}
				Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
				for (Map.Entry<String, String> header : headers.entrySet()) {
					builder.addHeader(header.getKey(), header.getValue());
				}
				request = builder.build();
			} catch (RuntimeException e) {
				deliverError(manager, null, new IOException("bad request: " + url, e), callback);
				return;
			}
			final Call call = manager.getOkHttpClient().newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Request failed, IOException e) {
					if (!call.isCanceled()) {
						deliverError(manager, failed, e, callback);
					}
				}

				@Override
				public void onResponse(Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						final String body = response.body().string();
						manager.getDelivery().post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(body);
							}
						});
					} catch (IOException e) {
						deliverError(manager, response.request(), e, callback);
					}
				}
			});
		}

		private static void deliverError(OkHttpClientManager manager, final Request request,
				final Exception e, final ResultCallback<String> callback) {
			manager.getDelivery().post(new Runnable() {
				@Override
				public void run() {
					callback.onError(request, e);
				}
			});
		}
	}
}
