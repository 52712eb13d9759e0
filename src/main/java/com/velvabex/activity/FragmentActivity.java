/*
 * Hosts one fragment whose class name comes from the "fragment" intent extra, placed in
 * fl_content; if instantiation fails it logs and finishes.
 */
package com.velvabex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.framework.core.AppManager;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.velvabex.qdg_container.R;

public class FragmentActivity extends BaseActivity {
	public static final String TAG = "oil.FragmentActivity";
	public static final String EXTRA_FRAGMENT = "fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_activity_main);
		initView();
	}

	private void initView() {
		try {
			String fname = getIntent().getStringExtra(EXTRA_FRAGMENT);
			// Instantiation errors are caught and end the activity rather than leaving it empty.
			Fragment fragment = Fragment.instantiate(this, fname);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
		} catch (Fragment.InstantiationException e) {
			L.e(TAG, "传入参数错误");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the inherited back button is hidden, it is shown and made to close this activity
		// through AppManager.
		if (leftImgButton != null) {
			if (leftImgButton.getVisibility() == View.GONE) {
				leftImgButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AppManager.getAppManager().finishActivity(FragmentActivity.this);
					}
				});
				leftImgButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
