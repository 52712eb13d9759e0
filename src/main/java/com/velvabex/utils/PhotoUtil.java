/*
 * Starts the camera and crop screens with files under the app's own folder on external storage.
 * The chosen output location is kept in the static fields photoUri and photoAddress, which callers
 * read when the result arrives. A later call overwrites them. If storage is not mounted, no screen
 * is started and the previous value stays. Every exception is swallowed, so a failure only shows
 * as no result.
 */
package com.velvabex.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.framework.core.utils.PackageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PhotoUtil {

	/**
	 * Read once when the class loads; every path built below is this root plus "/" plus the
	 * package name.
	 */
	public static  final String SDCARD_ABSOLUTEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	

	//判断当前sd卡是否可用
	public static final String SDCARD_STATE = Environment.getExternalStorageState();
	/**
	 * Set only by takePhoto, just before the camera starts; stays null until the first successful
	 * call.
	 */
	public static Uri photoUri = null;
	public static String photoAddress = null;


	public final static  int TAKE_PICTURE=0;//拍照
	public final static  int RESULT_LOAD_IMAGE=1;
	public final static  int CUT_PHOTO_REQUEST_CODE=2;

	public static void takePhoto(Activity mActivity) {
		try {

			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fileDir=null;
			// 定义文件保存的路径和文件名
			String filePAth =SDCARD_ABSOLUTEPATH+"/"+ PackageUtils.getAppPackageName(mActivity)
					+"/camera/";
			// The storage state is read now, so this reflects the current mount state.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {

				File f = new File(filePAth);
				if (!f.exists()) {
					f.mkdirs();
				}
				fileDir = new File(filePAth +System.currentTimeMillis() + ".jpg");
			}

			// fileDir is null only when storage is not mounted; the camera is then never started
			// and photoUri keeps its earlier value.
			if(fileDir==null)return;

			photoUri =Uri.fromFile(fileDir);
			// 指定照片保存路径（SD卡）
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			mActivity.startActivityForResult(openCameraIntent, TAKE_PICTURE);

		}catch (Exception e){

		}
	}




	/** 裁剪图片 */
	public static void startPhotoZoom(Activity mActivity, Uri uri) {
		// Passing 0 for both sizes means neither aspectX nor aspectY is added below, so the crop
		// frame is not locked to a ratio.
		startPhotoZoom(mActivity, uri, 0, 0);
	}


	/** 裁剪图片 */
	public static void startPhotoZoom(Activity mActivity, Uri uri, int stepWidth, int stepHeight) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Fixed to GMT+8 at second precision, so two crops in the same second get the same
			// file name and the second replaces the first.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String photoFileName = sdf.format(new Date());
			// 定义文件保存的路径和文件名
			String filePAth = SDCARD_ABSOLUTEPATH + "/" + PackageUtils.getAppPackageName(mActivity)
					+ "/cut/";
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

				File f = new File(filePAth);
				if (!f.exists()) {
					f.mkdirs();
				}
				photoAddress = filePAth + photoFileName + ".jpg";// 照片全路径
			} else {
				// Without mounted storage there is no output file, so the crop screen is not
				// started and photoAddress is left unchanged.
				return;
			}
			Uri imageUri = Uri.fromFile(new File(photoAddress));

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			if (stepWidth > 0) {
				// For example, (mActivity, uri, 1, 1) adds aspectX=1 and aspectY=1, while a zero
				// or negative value leaves that side unset.
				intent.putExtra("aspectX", stepWidth);
			}
			if (stepHeight > 0) {
				intent.putExtra("aspectY", stepHeight);
			}
			// outputX outputY 裁剪后图片输出的尺寸大小
			intent.putExtra("outputX", 720);
			intent.putExtra("outputY", 480);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);

			mActivity.startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);

		} catch (Exception e) {

		}
	}

	
	
}
