package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

import java.io.File;

/**
 * 图片上传请求接口
 */
public class ImageUploadRequest extends AbstractRequest {
	/**文件路径*/
	public File file;
}
