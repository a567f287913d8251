/*
 * Runs a three-step Callback through AsyncTask: onPrepare on the UI thread before the task,
 * onStart on the worker thread, and onFinish back on the UI thread after onStart returns. No data
 * is passed, so results must travel through the callback object.
 */
package com.soltavan.home.tools;

import android.os.AsyncTask;

/**
 * 异步加载: onPrepare(主线程) → onStart(子线程) → onFinish(主线程)
 */
public class AsyncDataLoader extends AsyncTask<Void, Void, Void> {

	public static interface Callback {
		public void onPrepare();

		public void onStart();

		public void onFinish();
	}

	private Callback callback;

	public AsyncDataLoader(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onPrepare();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs off the UI thread, so work here must not touch views.
		callback.onStart();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.onFinish();
	}
}
