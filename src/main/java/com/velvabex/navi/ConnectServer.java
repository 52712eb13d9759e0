/*
 * Posts form-encoded parameters to a URL and returns the response body as UTF-8 text, using an
 * HttpURLConnection with 10-second connect and read timeouts. The whole body is encoded before the
 * connection opens, so its exact length can be declared. Any status other than 200 becomes an
 * IOException, as do connection and timeout failures. Each call opens and disconnects its own
 * connection, and the class keeps no state between calls.
 */
package com.velvabex.navi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 导航服务器的HTTP访问
 */
public class ConnectServer {

	/**
	 * 10 seconds in milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * POST表单参数（UTF-8）到url，返回服务器的应答文本
	 *
	 * @throws IOException 连接失败或应答不是200
	 */
	public String getContentPost(String url, List<NameValuePair> params)
			throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// "&" goes only between pairs. URLEncoder writes a space as "+", so a=1 and b="x
				// y" become "a=1&b=x+y".
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				form.append('=');
				// A null value (e.g. no plate yet) goes out as an empty field.
				form.append(pair.getValue() == null ? "" : URLEncoder.encode(
						pair.getValue(), "UTF-8"));
			}
		}
		// After URL encoding the form is plain ASCII, so the byte count equals the character
		// count.
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Declares the exact body length up front, so the body is streamed without buffering;
			// writing more or fewer bytes than body.length fails.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// The status is read before the input stream, so a non-200 answer is reported as an
			// IOException with the code and URL.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				// The body is read to the end and decoded as UTF-8 whatever charset the server
				// declares.
				return new String(buffer.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs on every path, including the non-200 throw and stream errors, so each call
			// releases its connection.
			conn.disconnect();
		}
	}
}
