package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server: its parameters (query, form or multipart fields, and the
 * keys of the JSON text in the field "param", merged) and the session they name.
 */
public class Req {
	public static class Upload {
		public String fileName;
		public byte[] data;
	}

	public final JSONObject p = new JSONObject();
	public final List<Upload> files = new ArrayList<Upload>();
	/** The mobile login that the secret_key names, or null. */
	public final JSONObject mobile;
	/** The acting account: pk_user when it is one of that mobile's accounts, else its first bound one. */
	public final JSONObject user;

	Req(StubServer s, HttpExchange ex) throws IOException, JSONException {
		merge(StubServer.parseQuery(ex.getRequestURI().getRawQuery()));
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else if (type.startsWith("application/json")) {
			copy(new JSONObject(new String(body, StandardCharsets.UTF_8)));
		} else {
			merge(StubServer.parseQuery(new String(body, StandardCharsets.UTF_8)));
		}
		String param = p.optString("param", "");
		if (param.startsWith("{")) {
			copy(new JSONObject(param));
		}
		synchronized (s) {
			mobile = s.find("mobiles", "secret_key", p.optString("secret_key", ""));
			user = mobile == null ? null : actingUser(s, mobile, p.optString("pk_user", ""));
		}
	}

	static JSONObject actingUser(StubServer s, JSONObject mobile, String pkUser) throws JSONException {
		JSONObject u = s.match("users", "Mobilephone", mobile.getString("Mobilephone"), "IsBound", true, "pk_User", pkUser);
		return u != null ? u : s.match("users", "Mobilephone", mobile.getString("Mobilephone"), "IsBound", true);
	}

	/** The acting account's id, or 0 without a session. */
	public int uid() throws JSONException {
		return user == null ? 0 : user.getInt("pk_User");
	}

	private void copy(JSONObject o) throws JSONException {
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			p.put(k, o.get(k));
		}
	}

	private void merge(Map<String, String> map) throws JSONException {
		for (Map.Entry<String, String> e : map.entrySet()) {
			p.put(e.getKey(), e.getValue());
		}
	}

	private void multipart(byte[] body, String boundary) throws JSONException {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, sep, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName == null) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				Upload u = new Upload();
				u.fileName = fileName;
				u.data = data;
				files.add(u);
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
