/*
 * A bottom popup with take-photo, pick-from-album and cancel rows built in code. The constructor
 * builds the window and shows it at once. A click on any row goes to onClick, which starts the
 * chosen activity, whose result returns to the Activity, and then dismisses the popup.
 */
package com.velvabex.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvabex.utils.PhotoUtil;

/**
 * 选择照片来源的底部弹窗：拍照（请求码PhotoUtil.TAKE_PICTURE）、从相册选择（请求码
 * PhotoUtil.RESULT_LOAD_IMAGE）或取消。创建即显示，结果由Activity的onActivityResult接收。
 */
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {

	private final Activity mActivity;
	private final TextView tv_camera;
	private final TextView tv_album;

	public PhotoPopupWindow(Activity activity, View parent) {
		super(activity);
		mActivity = activity;

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
		// References are kept so onClick can tell the rows apart; the cancel row needs none.
		tv_camera = addItem(content, "拍照", 0);
		tv_album = addItem(content, "从相册选择", 1);
		addItem(content, "取消", 8);

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the window or Back close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private TextView addItem(LinearLayout content, String text, int topMarginDp) {
		float density = mActivity.getResources().getDisplayMetrics().density;
		TextView item = new TextView(mActivity);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setTextColor(Color.parseColor("#FF333333"));
		item.setBackgroundColor(Color.WHITE);
		item.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
		// Margins of at least 1 dp let the grey background show as lines between rows, and cancel
		// gets an 8 dp gap. At density 2, a row is 96 px high, the lines are 2 px and the gap is
		// 16 px.
		lp.topMargin = (int) (Math.max(topMarginDp, 1) * density);
		content.addView(item, lp);
		return item;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_camera) {
			PhotoUtil.takePhoto(mActivity);
		} else if (v == tv_album) {
			// ACTION_PICK over the external image store, limited to image types.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			mActivity.startActivityForResult(intent,
					PhotoUtil.RESULT_LOAD_IMAGE);
		}
		// Every row dismisses the popup, cancel included, after any launch.
		dismiss();
	}
}
