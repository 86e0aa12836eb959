/*
 * Stand-in for the okhttp helper library, which no registry serves: the callback of a request,
 * called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {

	public abstract void onError(Request request, Exception e);

	/**
	 * The body of a successful answer, as a String.
	 */
	public abstract void onResponse(T response);
}
