/*
 * Shows a container document's QR code image, loaded by Picasso from the src of the EirQRcode
 * passed under "eir_qrcode", in a centred square popup window. Touches outside the window and the
 * Back key are ignored, so tapping rl_exit is the only way to close it.
 */
package com.valrara.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valrara.bean.EirQRcode;
import com.framework.core.base.BaseActivity;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.qdg_container.R;
import com.squareup.picasso.Picasso;

/**
 * 箱子单据二维码
 */
public class EirQRcodeActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_qrcode)
	private ImageView iView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_eir_qrcode);
		ViewUtils.inject(this);
		
		setWindowAttr();
		// Keeps a tap outside the square from closing the popup.
		setFinishOnTouchOutside(false);
		
		EirQRcode qRcode = (EirQRcode) getIntent().getSerializableExtra("eir_qrcode");
		
		// With no extra the image view stays empty, and the popup is still shown.
		if (qRcode != null) {
			Picasso.with(this).load(qRcode.src).into(iView);
		}
	}
	
	private void setWindowAttr() {
		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 方形窗口，边长为屏幕宽度的75%
		lp.width = (int) (display.getWidth() * 0.75);
		// The height is also taken from the display width, so the window is square; on a screen
		// 1080 pixels wide it is 810 x 810 pixels.
		lp.height = (int) (display.getWidth() * 0.75);
		lp.alpha = 1.0f; // 低透明
		this.getWindow().setAttributes(lp);
		this.getWindow().setGravity(Gravity.CENTER);
	}
	
	
	@OnClick(R.id.rl_exit)
	public void close(View view){
		// This is the only exit, because onKeyDown swallows Back.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back; every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
