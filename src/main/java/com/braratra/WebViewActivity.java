/*
 * Hosts a WebView that loads the URL passed in the intent extra "url", mirroring load progress in
 * a progress bar and the page title in the action bar. Links load inside the same view, and back
 * first walks the page history. A JavaScript bridge is registered before loading; a scan result
 * coming back through onActivityResult is passed to the page by calling a JS function. The bridge
 * is removed and the WebView destroyed when the activity is destroyed.
 */
package com.braratra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.framework.zxinglib.android.CaptureActivity;
import com.velvabex.qdg_container.R;

import org.json.JSONObject;

/**
 * 网页（H5）界面：加载extra "url"，页面可通过JS对象 {@link #JS_NAME} 关闭界面、扫码。
 * 扫码结果以 {@link #JS_SCAN_RESULT}(结果文字) 交回页面。
 */
public class WebViewActivity extends BaseActivity implements IWebPageView {

	/** 页面中调用MyJavascriptInterface的JS对象名 */
	public static final String JS_NAME = "android";
	/** 扫码结果交回页面时调用的JS函数 */
	public static final String JS_SCAN_RESULT = "scanCodeResult";
	/** MyJavascriptInterface.scanCode打开扫码界面的request code */
	private static final int SCAN_REQUEST_CODE = 10000;

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up, and both views must exist before
		// initWebView configures them.
		setContentView(R.layout.activity_webview);
		setActionBar("");
		progressBar = (ProgressBar) findViewById(R.id.pb_webview);
		webView = (WebView) findViewById(R.id.webview);
		initWebView();

		String url = getIntent().getStringExtra("url");
		L.i("WebViewActivity_URL", "" + url);
		// With no URL nothing is loaded: the bar is hidden and a message is shown instead.
		if (StringUtils.isNotEmpty(url)) {
			webView.loadUrl(url);
		} else {
			hindProgressBar();
			showMessage("页面地址为空");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the bridge object and the result callback to work.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport with overview mode lays pages out at their own width and scales them to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Registered before the first load so the page's scripts see the bridge from the start.
		addJsListener();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this screen, not in a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new page resets the bar to 0 and shows it again, even after an earlier page
				// hid it.
				startProgress(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hindProgressBar();
				// Showing the view here undoes the hiding done by an earlier error, so a later
				// successful load becomes visible again.
				showWebView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.e("WebViewActivity_error", errorCode + " " + description + " " + failingUrl);
				hindProgressBar();
				// INVISIBLE keeps the view's space in the layout while the failure message is
				// shown.
				hindWebView();
				showMessage("页面加载失败");
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				startProgress(newProgress);
				// The bar is hidden at 100 here, and onPageFinished hides it too; either one is
				// enough.
				if (newProgress >= 100) {
					hindProgressBar();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title names the screen.
				setActionBar(StringUtils.valueOf(title));
			}
		});
	}

	@Override
	public void hindProgressBar() {
		// GONE collapses the bar so it takes no space.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void startProgress(int i) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(i);
	}

	@Override
	public void hindWebView() {
		webView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showWebView() {
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void addJsListener() {
		// The bridge gets this activity, so page calls can act on it, such as closing it or
		// starting a scan.
		webView.addJavascriptInterface(new MyJavascriptInterface(this), JS_NAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan started with SCAN_REQUEST_CODE and carrying data reaches the
		// page; a cancelled scan sends nothing.
		if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra(CaptureActivity.CODED_CONTENT);
			if (code != null) {
				// JSONObject.quote makes the text a safe JS string literal.
				webView.evaluateJavascript(JS_SCAN_RESULT + "(" + JSONObject.quote(code) + ")", null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back in the page history first, then closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The bridge is removed before destroy, and super.onDestroy runs last.
		webView.removeJavascriptInterface(JS_NAME);
		webView.destroy();
		super.onDestroy();
	}
}
