package com.baidu.trace.c;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnGeoFenceListener;
import com.baidu.trace.OnTrackListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class a {
	private static final Pattern d_3 = Pattern.compile("[0-9A-Fa-f]{4}");
	private static String e_3 = "";
	
	/**
	 * e.run compares b with c: while they are equal, as with both starting at 1, it opens an HTTPS
	 * connection, and when c is 0 it opens plain HTTP.
	 */
	public static int a = 0;
	public static int b = 1;
	
	public static int c = 1;
	
	// Decodes \\uXXXX escape sequences, leaving other characters as they are
	static String a(String u) {
    	if (TextUtils.isEmpty(u)) {
    		return "";
    	}
    	
		StringBuilder sb = new StringBuilder("");
		
		int length = u.length();
		
		for (int i = 0; i < length; i++) {
			char c = u.charAt(i);
			if (c == '\\' && i < length - 1) {
				char c1 = u.charAt(++i);
				if ( c1 == 'u' && i <= length - 5) {
					String key = u.substring(i + 1, i + 5);
					Matcher m = d_3.matcher(key);
					if (m.find()) {
						sb.append((char) (Integer.parseInt(u.substring(i + 1, i + 5), 16)));
						i += 4;
					} else {
						sb.append(c).append(c1);
					}
				} else {
					sb.append(c).append(c1);
				} 
			} else {
				sb.append(c);
			}
		}
		
		return sb.toString();
	}

    public static void a(Context context, String url, String httpMethod, int requestType, String params, OnEntityListener listener) {
        a(context, "entity", url, httpMethod, requestType, params, listener);
    }

    public static void a(Context context, String url, String httpMethod, int requestType, String params, OnGeoFenceListener listener) {
        a(context, "geofence", url, httpMethod, requestType, params, null);
    }

    public static void a(Context context, String url, String httpMethod, int requestType, String params, OnTrackListener listener) {
        a(context, "track", url, httpMethod, requestType, params, null);
    }

    private static void a(Context context, String type, String url, String httpMethod, int requestType, String params, Object listener) {
    	StringBuffer requestParams = new StringBuffer(params);
    	requestParams.append("&os").append("=").append(g.b());
    	requestParams.append("&sdk_version").append("=").append(g.c());
    	
    	// Only an empty cache triggers the lookup, so g.c runs again on later calls if it returned
    	// empty.
    	if (TextUtils.isEmpty(e_3)) {
    		e_3 = g.c(context);
    	}
    	
    	requestParams.append("&cuid").append("=").append(e_3);
    	requestParams.append("&pcn").append("=").append(g.d(context));

        params = requestParams.toString();

        e requestThread = new e();
        requestThread.a_3 = type;
        requestThread.b = requestType;
        requestThread.c = url;
        requestThread.d_3 = httpMethod;
        requestThread.e_3 = params;
        requestThread.f = listener;
        // The call returns at once; the result reaches the callbacks from the new thread.
        requestThread.start();
    }

    /**
     * Lines are joined without separators. Returns "" for a null stream and null when reading
     * fails.
     */
    static String b(InputStream is) {
        String result = "";
        
        if (is == null) {
			return result;
		}

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line = "";

            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                } finally {
                    reader = null;
                }
            }
        }

        return result;
    }
}
