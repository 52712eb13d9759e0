/*
 * Turns a request object into xutils RequestParams by reading its fields through reflection, so
 * subclasses only declare fields. getRequestParams first copies each non-null field of the
 * immediate superclass as a string. It then copies each non-null field of the concrete class,
 * sending string arrays, files and file arrays as they are and everything else as a string.
 */
package com.framework.core.request;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.utils.ExceptionUtils;
import com.framework.xutils.http.RequestParams;

import java.io.File;
import java.lang.reflect.Field;

public abstract class AbstractRequest extends RequestParams {
	
	private boolean hasUsed = false;
	private String charset="UTF-8";

	/**用户id**/
	public String userId;

	public AbstractRequest() {
		super();
		AppContext.getInstance().currentUser();

	}

	public RequestParams getRequestParams()
	{
		RequestParams params = new RequestParams(getCharset());

		if (null == this) {
			return params;
		}

		// Only the first call fills the parameters; any later call returns an empty set that
		// carries just the charset.
		if (hasUsed) {
			return params;
		}

		try {

			// For ListRequest the superclass is AbstractRequest, so hasUsed, charset and a set
			// userId are sent as strings too.
			Field[] fields = getClass().getSuperclass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				Object obj = field.get(this);
				if (obj != null) {
					params.addBodyParameter(field.getName(), field.get(this)
							.toString());
					L.e("params_father",field.getName()+"=="+ field.get(this).toString());
				}
			}

			fields = getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				Object obj = field.get(this);
				if (obj != null) {

					if (obj instanceof String[]) {
						params.addBodyParameter(field.getName(),
								(String[]) field.get(this));

					} 
					else if (obj instanceof File[]) {
						params.addBodyParameter(field.getName(),
								(File[]) field.get(this));

					}
					else if (obj instanceof File) {
						params.addBodyParameter(field.getName(),
								(File) field.get(this));

					} 
					else {
						params.addBodyParameter(field.getName(), field.get(
								this).toString());
						L.e("params",field.getName()+"=="+field.get(this).toString());
					}

				}
			}

		} catch (Exception ex) {
			L.e("BaseActivity", ExceptionUtils.formatStackTrace(ex));

		}
		// The object is marked used even after a logged failure, so a partial result is never
		// rebuilt.
		hasUsed = true;

		return params;

	}

	@Override
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

}
