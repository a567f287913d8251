// Replacement for the com.android.http request library's request handle, written from this app's callers;
// cancels the Volley request behind it.
package com.android.http;

import com.android.volley.Request;

public class LoadControler {
	private final Request<?> request;

	LoadControler(Request<?> request) {
		this.request = request;
	}

	/** 取消后Volley不再回调 */
	public void cancel() {
		request.cancel();
	}
}
