/*
 * Wraps android.util.Log behind one fixed tag and the static SHOW switch. dd always writes a debug
 * line, while d, i, e and t write only when SHOW is true. d, dd and t join their varargs into one
 * string with linkMsgs, which expands arrays, collections and maps element by element. t also puts
 * the calling class and method, read from the current thread's stack trace, in front of the
 * message.
 */
package com.framework.core;

import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class L
{
	/**
	 * Tag for every line written by dd, and so also for d and t; i and e take their own tag from
	 * the caller.
	 */
	public static final String TAG = "# D e m o A p p #";
	
	/**
	 * Public and mutable, and false until some code sets it, so d, i, e and t stay silent by
	 * default; dd ignores it.
	 */
	public static boolean SHOW = false;
	
	private L()
	{
		// Throwing here means an instance cannot be made even through reflection.
		throw new UnsupportedOperationException();
	}
	
	public static void dd(Object...infos)
	{
		// Writes whatever SHOW says, so calls to dd are never filtered.
		Log.d(TAG, linkMsgs(infos));
	}
	
	public static void d(Object...infos)
	{
		if (SHOW)
		{
			// The joined string goes through linkMsgs a second time; with a single argument that
			// returns its toString, so the text passes through unchanged.
			dd(linkMsgs(infos));
		}
	}
	
	public static void i(String tag, String msg)
	{
		if (SHOW)
		{
			Log.i(tag, msg);
		}
	}
	
	public static void e(String tag, String msg)
	{
		if (SHOW)
		{
			Log.e(tag, msg);
		}
	}
	
	/** 输出调用者的类名与方法名，再接上信息 */
	public static void t(Object...infos)
	{
		if (SHOW)
		{
			StackTraceElement[] stes = Thread.currentThread().getStackTrace();
			// With fewer than four frames there is no caller frame to name, so nothing is logged.
			if (stes == null || stes.length < 4)
			{
				return;
			}
			// Index 3 is the frame taken as the method that called t, per the comment above; the
			// lower frames belong to the stack-trace calls and t itself.
			StackTraceElement ste = stes[3];
			String msg = ste.getClassName() + "#" + ste.getMethodName() + ":";
			dd(msg + linkMsgs(infos));
		}
	}
	
	/**
	 * Zero arguments give "", one gives its toString or "null", and more are joined with each part
	 * preceded by ", ". For example, ("a", new int[]{1, 2}) gives ", a[ , 1, 2 ]".
	 */
	private static String linkMsgs(Object...infos)
	{
		if (infos.length == 0)
		{
			return "";
		}
		if (infos.length == 1)
		{
			return infos[0] == null ? "null" : infos[0].toString();
		}
		StringBuilder msg = new StringBuilder();
		String f = ", ";
		for (Object info : infos)
		{
			// Each primitive array type needs its own branch because a primitive array is not an
			// Object[] and cannot be iterated generically.
			if (info != null && info.getClass().isArray())
			{
				msg.append("[ ");
				
				if (info instanceof String[])
				{
					String[] a = (String[])info;
					for (String ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof int[])
				{
					int[] a = (int[])info;
					for (int ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof byte[])
				{
					byte[] a = (byte[])info;
					for (byte ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof short[])
				{
					short[] a = (short[])info;
					for (short ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof long[])
				{
					long[] a = (long[])info;
					for (long ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof char[])
				{
					char[] a = (char[])info;
					for (char ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof float[])
				{
					float[] a = (float[])info;
					for (float ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof double[])
				{
					double[] a = (double[])info;
					for (double ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else if (info instanceof boolean[])
				{
					boolean[] a = (boolean[])info;
					for (boolean ai : a)
					{
						msg.append(f).append(ai);
					}
				}
				else
				{
					// Any other array, such as Object[], is appended whole, so it shows as the
					// array's own toString rather than its elements.
					msg.append(f).append(info);
				}
				
				msg.append(" ]");
			}
			else if (info instanceof Collection<?>)
			{
				msg.append("[ ");
				Collection<?> c = (Collection<?>)info;
				for (Object ci : c)
				{
					msg.append(f).append(ci);
				}
				msg.append(" ]");
			}
			else if (info instanceof Map<?, ?>)
			{
				msg.append("{ ");
				Map<?, ?> m = (Map<?, ?>)info;
				// Each entry is written as key:value, in the map's own iteration order.
				Iterator<?> it = m.entrySet().iterator();
				while (it.hasNext())
				{
					Entry<?, ?> e = (Entry<?, ?>)it.next();
					msg.append(f).append(e.getKey()).append(":").append(e.getValue());
				}
				msg.append(" }");
			}
			else
			{
				msg.append(f).append(info);
			}
		}
		return msg.toString();
	}
}
