/*
 * Builds a POST to Global.SERVICE_URL + path and blocks until it has read the whole response, so
 * it must not run on the UI thread. The body always carries the "param" JSON first, then the
 * account fields from getAccountParams, which WsFactory also uses. Without files the body is
 * URL-encoded; with files it is multipart. Any exception along the way turns into a null return.
 */
package com.soltavan.home.https;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;

import com.soltavan.home.Global;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.DeviceUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.FormFileVO;
import com.soltavan.home.vo.UserVO;

/**
 * 同步请求服务器(在子线程调用), 失败返回 null
 */
public class HttpUtil {
	/**
	 * Marks the part limits in multipart bodies. Parts are written as they are, so this string
	 * must not occur in any field value or file data.
	 */
	private static final String BOUNDARY = "----HomeFormBoundary7d9a3c";
	private Context ctx;

	public HttpUtil(Context ctx) {
		this.ctx = ctx;
	}

	/** 每个请求都带的账号参数: pk_user, secret_key, code */
	static Map<String, String> getAccountParams(Context ctx) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		UserVO user = Setting.getUser(ctx);
		// When no user is saved, the key comes from Setting.getPkUser.
		params.put("pk_user", user != null ? user.getPk_User().toString() : Setting.getPkUser(ctx));
		params.put("secret_key", Setting.getSecretKey(ctx));
		// The app's version code, sent as decimal text.
		params.put("code", String.valueOf(DeviceUtil.getVersionCode(ctx)));
		return params;
	}

	public String post(String path, JSONObject param) {
		return post(path, param, null);
	}

	/** files 不为 null 时用 multipart/form-data 上传 */
	public String post(String path, JSONObject param, FormFileVO[] files) {
		try {
			// A LinkedHashMap keeps insertion order, so "param" is always the first field on the
			// wire.
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("param", param.toString());
			fields.putAll(getAccountParams(ctx));

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String contentType;
			if (files == null) {
				contentType = "application/x-www-form-urlencoded; charset=UTF-8";
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : fields.entrySet()) {
					// An '&' goes only between pairs. Fields {param: {"a":1}, pk_user: 7} become
					// param=%7B%22a%22%3A1%7D&pk_user=7, with only the values encoded.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				body.write(sb.toString().getBytes("UTF-8"));
			} else {
				contentType = "multipart/form-data; boundary=" + BOUNDARY;
				for (Map.Entry<String, String> e : fields.entrySet()) {
					// Each text field becomes a part holding a name header and its raw value.
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				for (FormFileVO file : files) {
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ file.getFormFieldName() + "\"; filename=\"" + file.getFileName()
							+ "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
					// File bytes are copied unchanged, and the CRLF after them ends the part.
					body.write(file.getData());
					body.write("\r\n".getBytes("UTF-8"));
				}
				// The closing delimiter has a trailing "--", which marks the end of the multipart
				// body.
				body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(Global.SERVICE_URL + path).openConnection();
			// A connect wait over 10 s or a read wait over 30 s throws, and the catch below turns
			// that into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The body is fully buffered first, so its exact length is known. It must equal the
			// bytes written below, or the send fails.
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			out.write(body.toByteArray());
			out.close();

			// HttpURLConnection throws here for an HTTP error status, so a 4xx or 5xx reply also
			// ends as null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				data.write(buf, 0, len);
			}
			in.close();
			conn.disconnect();
			// The response is decoded as UTF-8, whatever charset the server declares.
			String result = data.toString("UTF-8");
			UIHeperUtil.log(path, result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
