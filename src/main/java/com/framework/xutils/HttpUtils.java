/*
 * An asynchronous HTTP client built on HttpURLConnection. send posts onStart to the main thread,
 * runs execute on a shared thread pool, then posts onSuccess with the response text, or onFailure
 * with an HttpException, back to the main thread. execute builds the final URL and serves a GET
 * from the static in-memory cache when a fresh entry exists. Otherwise it opens the connection,
 * adds headers and cookies, writes any body through writeBody, stores response cookies and reads
 * the text. Each send copies the configured fields before starting, so later configuration does
 * not affect requests already sent, while the cache and pool are static and shared by every
 * instance.
 */
package com.framework.xutils;

import android.os.Handler;
import android.os.Looper;

import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.http.client.multipart.MultipartEntity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 客户端（HttpURLConnection）。请求在后台线程执行，回调经主线程 Handler 送达。
 * <ul>
 * <li>查询参数拼到 URL；GET 请求的正文参数也拼到 URL（GET 不带正文）。</li>
 * <li>POST：有 bodyEntity 时发送它；否则有文件参数时发 multipart/form-data；否则发表单。</li>
 * <li>连接超时与读取超时都用构造时给的毫秒数。</li>
 * <li>状态码不小于 300 时 onFailure(HttpException(状态码, 状态说明), 状态说明)。</li>
 * <li>设了 CookieStore 时，发送其中未过期且域名/路径匹配的 Cookie，并把响应的 Set-Cookie 存入。</li>
 * <li>GET 的成功结果按 configCurrentHttpCacheExpiry 的毫秒数缓存（默认 60 秒，0 为不缓存）。</li>
 * </ul>
 */
public class HttpUtils {

    /** GET 结果缓存的默认有效期（毫秒） */
    public static final long DEFAULT_EXPIRY = 60 * 1000;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent sends run in
     * parallel with no fixed limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** GET 结果缓存：URL -> {正文, 过期时间} */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();

    private final int connTimeout;
    /**
     * These fields are volatile so a value configured on one thread is seen by send running on
     * another.
     */
    private volatile long currentRequestExpiry = DEFAULT_EXPIRY;
    private volatile CookieStore cookieStore;
    private volatile String responseTextCharset = "UTF-8";

    /**
     * @param connTimeout 连接和读取超时（毫秒）
     */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /**
     * GET 结果的缓存有效期（毫秒），0 为不缓存
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currentExpiry) {
        this.currentRequestExpiry = currentExpiry;
        return this;
    }

    /**
     * 收发 Cookie 所用的容器，null 为不处理 Cookie
     */
    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /**
     * 响应正文的字符集
     */
    public HttpUtils configResponseTextCharset(String charset) {
        if (charset != null && charset.length() > 0) {
            this.responseTextCharset = charset;
        }
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // A new main-looper Handler is made per call, and both onStart and the result go through
        // it. Posts on one Handler run in order, so onStart always precedes onSuccess or
        // onFailure.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The configuration is read once here, so the background task uses the values current at
        // call time.
        final long expiry = currentRequestExpiry;
        final CookieStore store = cookieStore;
        final String charset = responseTextCharset;
        // A null params is replaced by an empty object, so execute never has to check for null.
        final RequestParams requestParams = params == null ? new RequestParams() : params;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                HttpException error = null;
                String msg = null;
                try {
                    // Every failure becomes an HttpException. Any other exception, such as a
                    // timeout or a malformed URL, is wrapped with exceptionCode 0, and its own
                    // message, which may be null, becomes msg.
                    result = execute(method, url, requestParams, expiry, store, charset);
                } catch (HttpException e) {
                    error = e;
                    msg = e.getMessage();
                } catch (Exception e) {
                    error = new HttpException(e);
                    msg = e.getMessage();
                }
                final String finalResult = result;
                final HttpException finalError = error;
                final String finalMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (finalError == null) {
                            // The response String is passed on as T without conversion.
                            callBack.onSuccess(new ResponseInfo<T>((T) finalResult));
                        } else {
                            callBack.onFailure(finalError, finalMsg);
                        }
                    }
                });
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params, long expiry,
                           CookieStore store, String responseCharset) throws IOException, HttpException {
        boolean isGet = method == HttpRequest.HttpMethod.GET;
        String charset = params.getCharset();
        StringBuilder query = new StringBuilder();
        appendEncoded(query, params.getQueryStringParams(), charset);
        if (isGet) {
            appendEncoded(query, params.getBodyParams(), charset);
        }
        // Query parameters come first, then for GET the body parameters, all joined by &. For
        // example, url "/a?x=1" with query k=v and GET body m=n becomes "/a?x=1&k=v&m=n".
        String fullUrl = url;
        if (query.length() > 0) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + query;
        }

        // The cache key is the full URL with its parameters, so GETs that differ only in headers
        // or cookies share one entry. A hit returns without any network call, and an expired entry
        // is ignored but stays until it is overwritten.
        if (isGet && expiry > 0) {
            Object[] cached = CACHE.get(fullUrl);
            if (cached != null && (Long) cached[1] > System.currentTimeMillis()) {
                return (String) cached[0];
            }
        }

        // Non-ASCII encoding happens after the cache lookup, so cache keys hold the unencoded
        // text.
        URL target = new URL(encodeNonAscii(fullUrl));
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(connTimeout);
            conn.setRequestMethod(method.name());
            // This turns off the platform's own response caching, so the CACHE map is the only
            // cache in use.
            conn.setUseCaches(false);
            // Headers are added rather than set, so every repeat of a name is sent; a null value
            // is sent as an empty string.
            for (Map.Entry<String, String> header : params.getHeaders()) {
                conn.addRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
            if (store != null) {
                String cookieHeader = cookieHeader(store, target);
                if (cookieHeader.length() > 0) {
                    conn.addRequestProperty("Cookie", cookieHeader);
                }
            }
            // The body must be written before getResponseCode, which sends the request and waits
            // for the status.
            if (!isGet) {
                writeBody(conn, params, charset);
            }

            int code = conn.getResponseCode();
            // Cookies are stored before the status check, so Set-Cookie headers on a failing
            // response are still kept.
            if (store != null) {
                saveCookies(store, target, conn.getHeaderFields());
            }
            // Any status of 300 or more, including a redirect the connection did not follow,
            // becomes an HttpException carrying the code and reason phrase; the error body is not
            // read.
            if (code >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(code, reason);
            }
            String result = readText(conn.getInputStream(), responseCharset);
            // Only successful GETs are cached. With expiry 60000, for example, the entry is valid
            // for sixty seconds from this moment.
            if (isGet && expiry > 0) {
                CACHE.put(fullUrl, new Object[]{result, System.currentTimeMillis() + expiry});
            }
            return result;
        } finally {
            // disconnect runs whether the request returned or threw.
            conn.disconnect();
        }
    }

    /**
     * Exactly one kind of body is chosen: bodyEntity if it is set, else multipart if any file
     * parameter exists, else a urlencoded form if there are body parameters. With none of these,
     * nothing is written and no output stream is opened.
     */
    private static void writeBody(HttpURLConnection conn, RequestParams params, String charset) throws IOException {
        HttpEntity entity = params.getBodyEntity();
        List<Map.Entry<String, File>> files = params.getFileParams();
        if (entity != null) {
            String contentType = params.getContentType();
            if (contentType == null) {
                Header header = entity.getContentType();
                contentType = header == null ? null : header.getValue();
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            // A negative length means the entity's size is unknown, and then fixed-length
            // streaming is left unset.
            long length = entity.getContentLength();
            conn.setDoOutput(true);
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            }
            OutputStream out = conn.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
        } else if (!files.isEmpty()) {
            // Text body parameters are sent as parts alongside the files, texts first and each
            // group in the order it was added.
            MultipartEntity multipart = new MultipartEntity(charset);
            for (Map.Entry<String, String> param : params.getBodyParams()) {
                multipart.addPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : files) {
                multipart.addPart(file.getKey(), file.getValue());
            }
            conn.setRequestProperty("Content-Type", multipart.getContentType());
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(multipart.getContentLength());
            OutputStream out = conn.getOutputStream();
            try {
                multipart.writeTo(out);
            } finally {
                out.close();
            }
        } else if (!params.getBodyParams().isEmpty()) {
            StringBuilder form = new StringBuilder();
            appendEncoded(form, params.getBodyParams(), charset);
            byte[] bytes = form.toString().getBytes(charset);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        }
    }

    /** Percent-encodes (UTF-8) the non-ASCII characters a literal URL carries, e.g. a plate number in its query. */
    private static String encodeNonAscii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            // Characters below 0x80, including spaces and reserved characters, are copied
            // unchanged; only the others are percent-encoded.
            char c = url.charAt(i);
            sb.append(c < 0x80 ? String.valueOf(c) : java.net.URLEncoder.encode(String.valueOf(c), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Appends name=value pairs encoded with URLEncoder, so a space becomes +. An & is placed
     * before each pair whenever sb already has content, even before the first pair, and a null
     * value leaves just "name=".
     */
    private static void appendEncoded(StringBuilder sb, List<Map.Entry<String, String>> params, String charset)
            throws UnsupportedEncodingException {
        for (Map.Entry<String, String> param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), charset)).append('=');
            if (param.getValue() != null) {
                sb.append(URLEncoder.encode(param.getValue(), charset));
            }
        }
    }

    /**
     * The whole stream is buffered before decoding, so a multi-byte character split across two
     * 4096-byte reads still decodes correctly. The stream is closed even when reading fails.
     */
    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    /** 容器中未过期、域名和路径与请求相符的 Cookie，拼成 Cookie 请求头 */
    private static String cookieHeader(CookieStore store, URL target) {
        StringBuilder sb = new StringBuilder();
        Date now = new Date();
        for (Cookie cookie : store.getCookies()) {
            if (cookie.isExpired(now) || !domainMatches(cookie.getDomain(), target.getHost())
                    || (cookie.isSecure() && !"https".equalsIgnoreCase(target.getProtocol()))) {
                continue;
            }
            // An empty URL path counts as "/".
            String path = target.getPath().length() == 0 ? "/" : target.getPath();
            if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue() == null ? "" : cookie.getValue());
        }
        return sb.toString();
    }

    private static boolean domainMatches(String domain, String host) {
        if (domain == null) {
            return true;
        }
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
    }

    /** 把响应中的 Set-Cookie 存入容器 */
    private static void saveCookies(CookieStore store, URL target, Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // HttpURLConnection lists the status line under a null key, hence the null check
            // before names are compared without regard to case.
            if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                List<HttpCookie> cookies;
                try {
                    // A value that HttpCookie cannot parse is skipped, and the request does not
                    // fail.
                    cookies = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (HttpCookie httpCookie : cookies) {
                    // A cookie whose domain does not cover the request host is dropped. A cookie
                    // with no domain is bound to the request host.
                    if (httpCookie.getDomain() != null && !domainMatches(httpCookie.getDomain(), target.getHost())) {
                        continue;
                    }
                    BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
                    cookie.setDomain(httpCookie.getDomain() != null ? httpCookie.getDomain() : target.getHost());
                    cookie.setSecure(httpCookie.getSecure());
                    // A missing path defaults to "/", so the cookie is sent for every path on that
                    // host.
                    cookie.setPath(httpCookie.getPath() != null ? httpCookie.getPath() : "/");
                    // A max-age of -1, what HttpCookie reports when none is given, leaves no
                    // expiry date, so the cookie never expires. Max-age 3600 expires one hour from
                    // now, and max-age 0 expires now, so cookieHeader then treats the cookie as
                    // expired.
                    if (httpCookie.getMaxAge() >= 0) {
                        cookie.setExpiryDate(new Date(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L));
                    }
                    store.addCookie(cookie);
                }
            }
        }
    }
}
