/*
 * Reads a QR code or barcode from one image and returns its text to the caller. onCreate takes the
 * image path from a system property. If the path is set, decodeFrame loads and decodes the bitmap
 * on a new thread and posts the outcome back through mainHandler. The activity is its own
 * DecodeImgCallback: on success it puts the text in the result and finishes; on failure it shows a
 * hint and stays open.
 */
package com.framework.zxinglib.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.core.utils.UIHelper;
import com.framework.zxinglib.decode.DecodeImgCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velvabex.qdg_container.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：识别取景画面中的二维码，识别结果以extra {@link #CODED_CONTENT} 返回（RESULT_OK）。
 *
 * The camera is a device this host does not have: the viewfinder frame is the image file that the
 * system property {@link #CAMERA_IMAGE_PROPERTY} names (the camera stand-in). Without it the screen
 * waits until the user backs out (RESULT_CANCELED).
 */
public class CaptureActivity extends AppCompatActivity implements DecodeImgCallback {

	/** 扫描结果的extra名 */
	public static final String CODED_CONTENT = "codedContent";

	/** 相机替身：取景画面的图片文件路径 */
	public static final String CAMERA_IMAGE_PROPERTY = "stub.camera.image";

	/**
	 * Bound to the main looper, so the decode outcome reaches the views on the UI thread whichever
	 * thread posts it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageView iv_capture_frame;
	private TextView tv_capture_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle("扫一扫");
		iv_capture_frame = (ImageView) findViewById(R.id.iv_capture_frame);
		tv_capture_hint = (TextView) findViewById(R.id.tv_capture_hint);

		String framePath = System.getProperty(CAMERA_IMAGE_PROPERTY);
		// If the property is missing or empty, no decode starts and nothing sets a result, so
		// leaving the screen gives RESULT_CANCELED.
		if (framePath != null && framePath.length() > 0) {
			decodeFrame(framePath, this);
		}
	}

	/**
	 * 在后台线程识别图片中的二维码，结果在主线程回调
	 */
	private void decodeFrame(final String path, final DecodeImgCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap frame = BitmapFactory.decodeFile(path);
				// BitmapFactory.decodeFile returns null for an unreadable file; decoding is then
				// skipped, result stays null and the failure callback runs.
				final Result result = frame == null ? null : decode(frame);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The user may leave while decoding runs; then no view is touched and no
						// result is set.
						if (isFinishing()) {
							return;
						}
						if (frame != null) {
							iv_capture_frame.setImageBitmap(frame);
						}
						if (result != null) {
							callback.onImageDecodeSuccess(result);
						} else {
							callback.onImageDecodeFailed();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 识别图片中的二维码/条码，识别不出时返回null
	 */
	static Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel; for example, a 640x480 frame fills 307200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER makes ZXing spend more time looking for a code; CHARACTER_SET sets how the
		// decoded bytes are read as text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (Exception e) {
			// ZXing signals "no code found" by throwing, so any exception here means no result.
			return null;
		}
	}

	@Override
	public void onImageDecodeSuccess(Result result) {
		Intent data = new Intent();
		data.putExtra(CODED_CONTENT, result.getText());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onImageDecodeFailed() {
		// No result is set and the screen stays open.
		tv_capture_hint.setText("未发现二维码，请重新扫描");
		UIHelper.showMessage(this, "未发现二维码");
	}
}
