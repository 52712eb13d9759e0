/*
 * Runs one HTTP or HTTPS request on its own thread and routes the outcome to a callback chosen by
 * request kind. The caller fills the package-private fields and calls start. run builds the URL
 * with a(), sets method and timeouts with a(HttpURLConnection), sends and reads with b(), then
 * dispatches. A null URL, a failed setup, an exception or a null body all end in a code 0 report
 * with a request-failed message.
 */
package com.baidu.trace.c;

import com.baidu.trace.OnEntityListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import javax.net.ssl.HttpsURLConnection;

final class e extends Thread {
	/**
	 * Set before start: a_3 is the request kind that picks the callback, b the code reported on
	 * success, c the base URL, d_3 the method, e_3 the encoded parameters and f the listener,
	 * which is cast and used only for entity requests.
	 */
	String a_3;
	int b;
	String c;
	String d_3;
	String e_3;
	Object f;

	private URL a() {
		URL connect = null;

		try {
			// GET appends the parameters as a query string, so base and x=1 give base?x=1. POST
			// sends them in the body, and any other method leaves the URL null.
			if ("GET".equals(d_3)) {
				connect = new URL(c + "?" + e_3);
			} else if ("POST".equals(d_3)) {
				connect = new URL(c);
			}
		} catch (MalformedURLException ex) {
			com.baidu.trace.d.a("creates a new URL instance failed");
		}

		return connect;
	}

	private boolean a(HttpURLConnection httpUrlConnection) {
		boolean state = false;

		try {
			// An unsupported method makes setRequestMethod throw an IOException, which returns
			// false and skips the request.
			httpUrlConnection.setRequestMethod(d_3);

			// Waits 10 seconds to connect and 15 seconds for data before the call throws and the
			// request is reported as failed.
			httpUrlConnection.setConnectTimeout(10 * 1000);
			httpUrlConnection.setReadTimeout(15 * 1000);

			state = true;
		} catch (IOException ex) {
			com.baidu.trace.d.a("init HttpURLConnection  failed");
		}

		return state;
	}

	/**
	 * Returns null if any step throws. A GET with a non-200 status yields a null stream, which is
	 * returned as null.
	 */
	private String b(HttpURLConnection urlConnection) {
		String response = null;

		InputStream is = null;
		try {
			if (urlConnection instanceof HttpURLConnection) {
				if ("GET".equals(d_3)) {
					is = urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ? 
							urlConnection.getInputStream() : null;
				} else if ("POST".equals(d_3)) {
					// Output must be enabled before getOutputStream, and the body is written and
					// closed before getInputStream so the request is complete when the response is
					// read.
					urlConnection.setDoOutput(true);
					OutputStream outputStream = urlConnection.getOutputStream();
					outputStream.write(e_3.getBytes());
					outputStream.flush();
					outputStream.close();

					is = urlConnection.getInputStream();
				}
			} else if (urlConnection instanceof HttpsURLConnection) {
				if ("POST".equals(d_3)) {
					byte[] entityBytes = e_3.getBytes();

					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
					urlConnection.setRequestProperty("Content-Length",
							String.valueOf(entityBytes.length));
					urlConnection.setRequestMethod(d_3);

					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);

					OutputStream outputStream = urlConnection.getOutputStream();
					outputStream.write(entityBytes);
					outputStream.flush();
					outputStream.close();

					is = urlConnection.getInputStream();
				} else if ("GET".equals(d_3)) {
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
					urlConnection.setRequestMethod(d_3);

					is = urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ?
							urlConnection.getInputStream() : null;
				}
			}

			response = is != null ? a.b(is) : null;
		} catch (Exception ex) {
			com.baidu.trace.d.a("parse https or http response failed");
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException ex) {
				} finally {
					is = null;
				}
			}
		}

		return response;
	}

	@Override
	public final void run() {
		String response = null;

        try {
            // With both statics at 1 the connection is cast to HttpsURLConnection, so an http URL
            // fails the cast and is reported as a failure through the catch below.
            if (a.b == a.c) {
                int protocol = a.b;

                URL url = a();
                HttpsURLConnection httpsUrlConnection = null;

                if (url != null) {
                    httpsUrlConnection = (HttpsURLConnection) url.openConnection();

                    response = a(httpsUrlConnection) ?
                            b(httpsUrlConnection) : null;
                }
            } else if (a.c == 0) {
                URL url = a();
                HttpURLConnection httpUrlConnection;

                if (url != null) {
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    if (a(httpUrlConnection)) {
                        response = b(httpUrlConnection);
                    }
                }
            }
        } catch (Exception ex) {
            com.baidu.trace.d.a("open https or http connection failed");
        }

		if (response == null) {
			if ("geofence".equals(a_3)) {
				com.baidu.trace.d.a(0, "请求失败");
			} else if ("entity".equals(a_3)) {
				com.baidu.trace.q.a(0, "请求失败", (OnEntityListener) f);
			} else if ("track".equals(a_3)) {
				com.baidu.trace.e.a(0, "请求失败");
			}
		} else {
			if ("geofence".equals(a_3)) {
                try {
                    com.baidu.trace.d.a(b, URLDecoder.decode(response, "UTF-8"));
                } catch (Exception ex) {
                    com.baidu.trace.d.a(0, "请求响应解析失败");
                }
			} else if ("entity".equals(a_3)) {
				try {
					com.baidu.trace.q.a(b, a.a(response),
							(OnEntityListener) f);
				} catch (Exception ex) {
					com.baidu.trace.q.a(0, "请求响应解析失败",
							(OnEntityListener) f);
				}
			} else if ("track".equals(a_3)) {
				try {
					com.baidu.trace.e.a(b, a.a(response));
				} catch (Exception ex) {
					com.baidu.trace.e.a(0, "请求响应解析失败");
				}
			}
		}
	}
}
