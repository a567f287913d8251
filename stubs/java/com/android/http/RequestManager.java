// Replacement for the com.android.http request library, written from this app's callers; hands the work to Volley.
package com.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

public class RequestManager {
	private static RequestManager instance;
	private final RequestQueue queue;

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);
	}

	private RequestManager() {
		// 无Context：不用缓存
		queue = new RequestQueue(new NoCache(), new UrlNetwork());
		queue.start();
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	/** 表单POST，回调在主线程 */
	public LoadControler post(final String url, final RequestMap data, final RequestListener listener, final int actionId) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSuccess(response, url, actionId);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error.getMessage() != null ? error.getMessage() : error.toString(), url, actionId);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return data.params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Always decodes the body as UTF-8, whereas Volley's StringRequest takes the
				// charset from the response headers and falls back to ISO-8859-1.
				return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
			}
		};
		// POST不重发
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		listener.onRequest();
		queue.add(request);
		return new LoadControler(request);
	}

	/** Volley自带的BasicNetwork/HurlStack要org.apache.http，这里直接用HttpURLConnection发请求 */
	private static class UrlNetwork implements Network {
		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			try {
				// Volley's BasicNetwork sends the request's own method, fills in the response
				// headers and retries through the retry policy; this network always posts, returns
				// no headers and never retries, so only the policy's 15000 ms timeout is used.
				HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				conn.setConnectTimeout(request.getTimeoutMs());
				conn.setReadTimeout(request.getTimeoutMs());
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				out.write(request.getBody());
				out.close();
				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; in != null && (n = in.read(b)) != -1;)
					buf.write(b, 0, n);
				conn.disconnect();
				NetworkResponse response = new NetworkResponse(code, buf.toByteArray(), new HashMap<String, String>(), false);
				if (code < 200 || code > 299)
					throw new ServerError(response);
				return response;
			} catch (SocketTimeoutException e) {
				throw new TimeoutError();
			} catch (IOException e) {
				throw new NoConnectionError(e);
			}
		}
	}
}
