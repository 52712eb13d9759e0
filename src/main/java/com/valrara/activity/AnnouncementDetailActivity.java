/*
 * Shows one announcement passed in the launching Intent under "announcement_detail": its title,
 * its time and its HTML body rendered in a WebView. onCreate inflates the layout, binds the
 * fields, attaches a progress client that drives pb_loading, and then calls initData. Any
 * exception thrown while binding is caught and shown as a "数据异常" message instead of ending the
 * screen.
 */
package com.valrara.activity;

import android.os.Bundle;
import android.view.View;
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
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 公告详情
 */
public class AnnouncementDetailActivity extends BaseActivity {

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
		setContentView(R.layout.activity_announcement_detail);
		setActionBar("公告详情");
		// Injection must follow setContentView so that the @ViewInject fields resolve; before this
		// call web and pb_loading are still null.
		ViewUtils.inject(this);

		web.getSettings().setDefaultTextEncodingName("UTF-8");
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// A value of 100 means the page has finished loading, so the bar is hidden; any
				// lower value, such as 40, sets the bar to 40 and keeps it visible.
				if (newProgress == 100) {
					pb_loading.setVisibility(View.GONE);
				} else {
					pb_loading.setProgress(newProgress);
					pb_loading.setVisibility(View.VISIBLE);
				}
			}
		});

		try {
			initData();
		} catch (Exception e) {
			showMessage("数据异常");
		}
	}

	private void initData() {
		message = (Announcement) getIntent().getSerializableExtra(
				"announcement_detail");
		// With no extra, every view keeps its layout default.
		if (message != null) {

			if (StringUtils.isNotEmpty(message.addTime)) {
				// addTime holds epoch milliseconds as a decimal string; a non-numeric value makes
				// parseLong throw, so the title and body below are not bound and onCreate shows
				// its error message.
				tv_msg_time.setText(StringUtils.valueOf(DateUtils.formatDate(
						"yyyy-MM-dd HH:mm",
						new Date(Long.parseLong(message.addTime)))));
			}
			tv_msg_title.setText(StringUtils.valueOf(message.title));

			web.getSettings().setDefaultTextEncodingName("UTF-8");

			if (StringUtils.isNotEmpty(message.msgText)) {
				// A null base URL with the text/html MIME type renders msgText as an HTML fragment
				// decoded as UTF-8.
				web.loadDataWithBaseURL(null, message.msgText, "text/html", "UTF-8", null);
			}
		}

	}
}
