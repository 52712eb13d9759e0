/*
 * Shows the splash layout with the action bar hidden, then after SPLASH_DELAY milliseconds opens
 * LoginActivity and finishes itself, so the back key from login does not return here. onCreate
 * posts the delayed runnable and onDestroy removes it, so both must use the same Handler and
 * Runnable, which is why they are fields.
 */
package com.velvabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.framework.core.base.BaseActivity;
import com.velvabex.qdg_container.R;

/**
 * 启动页：稍停后进入登录界面（登录界面自动登录已保存的用户）
 */
public class WelcomeActivity extends BaseActivity {

	/** 启动页停留时间(毫秒) */
	private static final long SPLASH_DELAY = 1500;

	/**
	 * Created along with the activity on the main thread, so toLogin runs on the UI thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable toLogin = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		handler.postDelayed(toLogin, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early (back key) must not open the login screen afterwards.
		handler.removeCallbacks(toLogin);
		super.onDestroy();
	}
}
