/*
 * Runs blocking HTTP calls with Commons HttpClient. Each call builds a new client with
 * browser-compatible cookies, 20-second connect and socket timeouts and the UTF-8 content charset,
 * then makes up to three GET or POST attempts. getNetBitmap saves the response body to a file and
 * decodes it as a Bitmap. executeGet and executePost return the body text and wrap the last
 * failure in AppException. getUpgradeJson uses HttpURLConnection directly, makes one attempt, and
 * returns an empty string instead of throwing.
 */
package com.framework.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.framework.core.AppException;
import com.framework.core.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpUtil {
	public final static String UTF_8 = "UTF-8";
	public final static String DESC = "descend";
	public final static String ASC = "ascend";
	/**
	 * Total number of attempts, not extra retries: at most three tries, with a one-second pause
	 * between them.
	 */
	private static final int RETRY_TIME = 3;

	private static final String TAG = "ApiClient";

	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * A new client per call means no connection or cookie state carries over from one call to the
	 * next.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(
				CookiePolicy.BROWSER_COMPATIBILITY);
		// The library's retry handler retries failed method executions inside each attempt,
		// beneath the outer loops here.
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * Cookie and User-Agent headers take the arguments as given. Every caller here passes null for
	 * both.
	 */
	private static PostMethod getHttpPost(String url,String cookie,String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	private static GetMethod getHttpGet(String url,String cookie,String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}
	
	/**
	 * 获取网络bitmap对象
	 * @param qrcodeFile
	 * @param url
	 * @return
	 */
	public static Bitmap getNetBitmap(String qrcodeFile,String url)throws AppException{
		// The body overwrites qrcodeFile and is then decoded from disk. If decodeFile cannot read
		// the bytes as an image, null is returned without another attempt.
		Bitmap b = null;
		int time = 0;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				GetMethod httpGet = getHttpGet(url, null,
                        null);
				int statusCode = httpClient.executeMethod(httpGet);
                // A non-200 status is thrown inside the try, so it is retried like a network
                // error.
                if (statusCode != HttpStatus.SC_OK) {
                    throw new AppException("状态有问题" + statusCode);
                }
				InputStream inStream = httpGet.getResponseBodyAsStream();
				OutputStream out = null;
				try {
					File file = new File(qrcodeFile);
					if (!file.exists()) {
						file.createNewFile();
					}
					BufferedInputStream in = new BufferedInputStream(inStream);
					out = new FileOutputStream(file);
					byte [] buffer = new byte[1024];
					int len;
					while((len = in.read(buffer))!=-1){
						out.write(buffer, 0, len);
					}
					out.flush();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} finally {
						inStream.close();
					}
				}
				b = BitmapFactory.decodeFile(qrcodeFile);
				return b;
			} catch (Exception e) {
				// Trace: failures on attempts 1 and 2 each sleep one second and loop again. The
				// third failure makes time 3 and throws the exception wrapped in AppException.
				time++;
				if( time < RETRY_TIME ) {
					try {
						// An interrupt during the pause is swallowed, and the next attempt goes
						// ahead.
						Thread.sleep(1000);
					} catch ( InterruptedException ex ) {

					}
					continue;
				}
				// 发生网络异常
				throw new AppException(e);
			}
		} while( time < RETRY_TIME );
		return b;
	}

	/**
	 * 执行Get
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public static String executeGet(String url)throws AppException{
		String result ="";
		int time = 0;
		do{
			try {
				HttpClient httpClient = getHttpClient();
				GetMethod httpGet = getHttpGet(url, null,
                        null);
				
				int _state = httpClient.executeMethod(httpGet);
				if(_state != HttpStatus.SC_OK){
					throw new AppException("状态值："+_state);
				}
				result = httpGet.getResponseBodyAsString();
				break;
			}catch(Exception e) {
				time++;
				// Each failed attempt's stack trace is logged before the pause; executePost logs
				// nothing.
				String error = ExceptionUtils.formatStackTrace(e);
				L.d(TAG, error);
				if( time < RETRY_TIME ) {
					try {
						Thread.sleep(1000);
					} catch ( InterruptedException ex ) {

					}
					continue;
				}
				// 发生网络异常
				throw new AppException(e);
			}
		} while( time < RETRY_TIME );
		return result;
	}
	
	/**
	 * 执行Post
	 * @param url
	 * @param jsonStr
	 * @return
	 * @throws AppException
	 */
	public static String executePost(String url,String jsonStr)throws AppException{
		String result = "";
		int time = 0;
		do{
			try {
				HttpClient httpClient = getHttpClient();
				PostMethod httpPost = getHttpPost(url,null,null); 
				// jsonStr is sent as the raw request body.
				RequestEntity entity = new StringRequestEntity(jsonStr);

				httpPost.setRequestEntity(entity);
				int _state = httpClient.executeMethod(httpPost);
				if(_state != HttpStatus.SC_OK){
					throw new AppException("状态值："+_state);
				}
				if (_state == HttpStatus.SC_OK) {
					result = httpPost.getResponseBodyAsString();
				}
				break;
			}catch(Exception e) {
				time++;
				if( time < RETRY_TIME ) {
					try {
						Thread.sleep(1000);
					} catch ( InterruptedException ex ) {
					}
					continue;
				}
				// 发生网络异常
				throw new AppException(e);
			}
		} while( time < RETRY_TIME );
		return result;
	}
	
	public static String getUpgradeJson(String upgradeUrl) {
		String jsonStr = "";
		HttpURLConnection conn = null;
		try {
			L.d(TAG, "isConnect ......");
			URL url = new URL(upgradeUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Connection","Keep-Alive");
			int code = conn.getResponseCode();
			L.d(TAG, "statusCode " + code);
            // A 403 is accepted too, and its body is read from the error stream, since
            // getInputStream throws on error statuses. Any other code leaves the result as "".
            if( code == HttpStatus.SC_OK || code == HttpStatus.SC_FORBIDDEN){
				L.d(TAG, "isConnect true.....");
				InputStream input = code == HttpStatus.SC_OK ? conn.getInputStream() : conn.getErrorStream();
				jsonStr = CommonUtils.inputStream2String(input);
			}
		} catch (Exception e) {
		  // Failures are only logged, and "" is returned, so callers cannot tell a failure from an
		  // empty body.
		  String error_value = ExceptionUtils.formatStackTrace(e);
		  L.d(TAG, error_value);
		  L.d(TAG, "isConnect false.....");
		}finally{
			if(conn!=null){
				try {
					conn.disconnect();
				} catch (Exception e) {
					String error_value = ExceptionUtils.formatStackTrace(e);
					L.d( TAG, error_value);
				}
			}
		}
		return jsonStr;
	}
}
