/*
 * Starts a camera capture or a gallery pick with startActivityForResult, then turns the result
 * into a Bitmap and a cached thumbnail file. The camera paths write their output path into the
 * caller's pathMap under IMAGE_PATH before the camera opens. After onActivityResult, the caller
 * passes that path to display, together with a resultMap holding "requestCode" and "activity".
 * display works on a new thread, puts the thumbnail File into resultMap under PHOTO_FILE, and
 * sends the Bitmap to the given Handler.
 */
package com.framework.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.velvabex.qdg_container.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public final class PhotoUtils {

	/**
	 * These values are both request codes and dialog item positions: which 0 opens the album and
	 * which 1 opens the camera, following the order of R.array.choose_picture.
	 */
	public static final int ACTION_TYPE_ALBUM = 0;
	public static final int ACTION_TYPE_PHOTO = 1;
	/**
	 * Directory under the external storage root where camera shots and thumbnails are stored.
	 */
	public static final String SUFFIX_PATH = "/qdg_bulk/camera/";
	public static final String PREFIX_PATH = "qdg_";
	/** 相片文件  */
	public static final String PHOTO_FILE = "photo_file";
	public static final String IMAGE_PATH = "image_path";
	/**
	 * 拍照片获取图片
	 *
	 * @param activity
	 * @param pathMap
	 */
	public static void takePicture(Activity activity, Map<String, String> pathMap) {
		// An empty path marks that no external storage is mounted.
		String filepath = "";
		// 判断是否挂载了SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + SUFFIX_PATH;
			File savedir = new File(filepath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		// 没有挂载SD卡，无法保存文件
		if (StringUtils.isEmpty(filepath)) {
			UIHelper.showToastShort(activity, "无法保存照片，请检查SD卡是否挂载");
			return;
		}

		// The timestamp has one-second resolution, so two captures in the same second get the same
		// name.
		String filename = PREFIX_PATH +
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		File out = new File(filepath, filename);
		Uri uri = Uri.fromFile(out);

		String image_path = filepath + filename;
		// The path is recorded before the launch because the camera writes to this uri, and
		// display needs the path later to load the image.
		pathMap.put(IMAGE_PATH, image_path);

		// 获取拍照后未压缩的原图片，并保存在uri路径中
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, ACTION_TYPE_PHOTO);
	}

	/**
	 * 选择从相册或拍照获取图片
	 * @param activity
	 * @param pathMap
	 */
	public static void handleSelectPicture(final Activity activity, final Map<String, String> pathMap) {


		// The index of the tapped item goes unchanged to goToSelectPicture as the action type.
		DialogHelp.getSelectDialog(activity,
				activity.getResources().getStringArray(R.array.choose_picture),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToSelectPicture(activity, which, pathMap);
					}
				}).show();
	}

	private static void goToSelectPicture(Activity activity, int which, Map<String, String> pathMap) {

		switch (which){
			case ACTION_TYPE_ALBUM:
				// Below API 19 it uses the generic GET_CONTENT chooser; from 19 on it uses
				// ACTION_PICK on external images. Both use the album request code.
				if (Build.VERSION.SDK_INT < 19) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
				}
				break;
			case ACTION_TYPE_PHOTO:
				String filepath = "";
				// 判断是否挂载了SD卡
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					// Unlike takePicture, the directory and the name prefix come from pathMap
					// entries keyed by the SUFFIX_PATH and PREFIX_PATH strings, so the caller must
					// supply them.
					filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + pathMap.get(SUFFIX_PATH);

					File savedir = new File(filepath);
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
				}
				// 没有挂载SD卡，无法保存文件
				if (StringUtils.isEmpty(filepath)) {
					UIHelper.showToastShort(activity, "无法保存照片，请检查SD卡是否挂载");
					return;
				}

				String filename = pathMap.get(PREFIX_PATH) +
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
				File out = new File(filepath, filename);
				Uri uri = Uri.fromFile(out);

				String image_path = filepath + filename;
				pathMap.put(IMAGE_PATH, image_path);

				// 获取拍照后未压缩的原图片，并保存在uri路径中
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, ACTION_TYPE_PHOTO);
				break;
		}
	}

	/**
	 * 显示图片
	 *
	 * @param resultMap
	 * @param data
	 * @param handler
	 * @param image_path
	 */
	public static void display(
			final Map<String, Object> resultMap, final Intent data, final Handler handler,final String image_path) {

		// requestCode is read through toString and NumberUtils.toInt on the calling thread. A
		// missing entry throws before the thread starts.
		final Integer requestCode = NumberUtils.toInt(resultMap.get("requestCode").toString());
		final Activity activity = (Activity) resultMap.get("activity");
		// Decoding and thumbnail writing run off the calling thread. Results come back only
		// through the Handler message and resultMap.
		new Thread() {
			private String selectedImagePath;
			private String image_path_;

			@Override
			public void run() {

                image_path_ = image_path;
				Bitmap bitmap = null;
				if (requestCode == ACTION_TYPE_ALBUM) {
					// An album result without an intent ends quietly, with no message and no
					// PHOTO_FILE.
					if (data == null) {
						return;
					}
					// 选取图库图片
					Uri selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						selectedImagePath = ImageUtils.getImagePath(selectedImageUri, activity);
					}
					// If the URI cannot be resolved to a file path, the Bitmap is loaded from the
					// URI with loadPicasaImageFromGalley.
					if (selectedImagePath != null) {
						image_path_ = selectedImagePath;
					} else {
						// 当图片并不存于手机上而是在网络相册上，如Picasa相册中的图片
						// 下面的方法可以获取到该图片的Bitmap对象(前提是已经下载到了本手机上)
						bitmap = ImageUtils.loadPicasaImageFromGalley(selectedImageUri, activity);
					}
				}

				//如果拍照选择照片则为空
				if (bitmap == null && !StringUtils.isEmpty(image_path_)) {
					// For camera results the Bitmap comes only from image_path_, loaded by
					// loadImgThumbnail with arguments 500 and 300.
					bitmap = ImageUtils.loadImgThumbnail(image_path_, 500, 300);
				}
				// Without a Bitmap nothing is sent, and PHOTO_FILE is not set.
				if (bitmap != null) {

					//----同时将该图片转为缩略图保存在本地----
					String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + SUFFIX_PATH;
					File savedir = new File(filepath);
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
					String largeFileName = FileUtils.getFileName(image_path_);
					String largePath = filepath + largeFileName;
					String thumbnail_path = null;
					File file = null;
					// 已是缩略图
					if (largeFileName.startsWith("thumb_") && (new File(largePath)).exists()) {
						thumbnail_path = largePath;
						file = new File(thumbnail_path);
						resultMap.put(PHOTO_FILE, file);
					} else {
						// 缩略图
						String thumbFileName = "thumb_" + largeFileName;
						thumbnail_path = filepath + thumbFileName;
						// An existing thumbnail is reused. Otherwise it is created with arguments
						// 800 and 80. If creation throws IOException, PHOTO_FILE stays unset, but
						// the message is still sent.
						if ((new File(thumbnail_path)).exists()) {
							file = new File(thumbnail_path);
							resultMap.put(PHOTO_FILE, file);
						} else {
							try {
								ImageUtils.createImageThumbnail(activity, image_path_, thumbnail_path, 800, 80);
								file = new File(thumbnail_path);
								resultMap.put(PHOTO_FILE, file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					Message msg = new Message();
					// msg.what comes from the "what" extra of the result intent and defaults to 1.
					// A null intent, common with camera results, always gives 1.
					msg.what = data != null ? data.getIntExtra("what", 1) : 1;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
