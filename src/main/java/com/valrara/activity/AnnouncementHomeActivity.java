/*
 * Shows the same announcement data as the detail screen, but as a centred popup window 90% of the
 * screen wide and 75% of it tall. The Announcement comes from the Intent extra
 * "announcement_detail" and is bound by initData, and any exception there becomes a "数据异常"
 * message. The user must tap rl_read to leave: touches outside the window and the Back key are
 * both ignored.
 */
package com.valrara.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrara.bean.Announcement;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 首页公告
 */
public class AnnouncementHomeActivity extends BaseActivity {

	@ViewInject(R.id.tv_msg_title)
	private TextView tv_msg_title;// 公告标题
	@ViewInject(R.id.tv_msg_time)
	private TextView tv_msg_time;// 公告时间
	@ViewInject(R.id.web)
	WebView web;
	@ViewInject(R.id.pb_loading)
	ProgressBar pb_loading;

	private Announcement message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_home);
		ViewUtils.inject(this);

		web.getSettings().setDefaultTextEncodingName("UTF-8");
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					pb_loading.setVisibility(View.GONE);
				} else {
					pb_loading.setProgress(newProgress);
					pb_loading.setVisibility(View.VISIBLE);
				}
			}
		});

		// The window is resized after setContentView and injection so that the new attributes
		// apply to the inflated popup.
		setWindowAttr();
		// Keeps a tap outside the popup from closing it, so rl_read is the only way out.
		setFinishOnTouchOutside(false);

		try {
			initData();
		} catch (Exception e) {
			showMessage("数据异常");
		}
	}

	private void setWindowAttr() {
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The cast truncates; for example, a 1080 x 1920 display gives a window of 972 x 1440
		// pixels.
		lp.width = (int) (display.getWidth() * 0.9);
		lp.height = (int) (display.getHeight() * 0.75);
		// An alpha of 1.0 makes the window fully opaque.
		lp.alpha = 1.0f; // 低透明
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);
	}

	private void initData() {
		message = (Announcement) getIntent().getSerializableExtra(
				"announcement_detail");
		if (message != null) {

			// A non-numeric addTime makes parseLong throw, so the title and body are left unbound.
			if (StringUtils.isNotEmpty(message.addTime)) {
				tv_msg_time.setText(StringUtils.valueOf(DateUtils.formatDate(
						"yyyy-MM-dd HH:mm",
						new Date(Long.parseLong(message.addTime)))));
			}
			tv_msg_title.setText(StringUtils.valueOf(message.title));

			web.getSettings().setDefaultTextEncodingName("UTF-8");

			if (StringUtils.isNotEmpty(message.msgText)) {
				web.loadDataWithBaseURL(null, message.msgText, "text/html", "UTF-8", null);
			}
		}

	}

	@OnClick(R.id.rl_read)
	public void read(View view) {
		// This is the only exit path, because Back is consumed in onKeyDown.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back before the base class sees it; every other key goes on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
