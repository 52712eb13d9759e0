/*
 * Shows a swipeable pager of images whose addresses come from the starting intent, with the action
 * bar title naming the current image and its place in the list. onCreate reads the extras and
 * builds one ImageView per page through the inner adapter. It keeps the title in step by calling
 * showTitle at start and again from the pager's page-selected callback. imageUris is never null
 * after onCreate, which the adapter and showTitle rely on; imageNames may stay null.
 */
package com.framework.core.viewbigimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.velvabex.qdg_container.R;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动切换，标题显示图片名称和“第几张/共几张”
 *
 * extras: imageuri (图片地址), image_name (图片名称), position (先显示的一张)；imgType 调用方都传2（网络图片地址）
 */
public class ViewBigImageActivity extends BaseActivity {

	private ViewPager vp_big_image;
	private ArrayList<String> imageUris;
	private ArrayList<String> imageNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_big_image);
		setActionBar("");
		Bundle bundle = getIntent().getExtras();
		int position = 0;
		if (bundle != null) {
			imageUris = bundle.getStringArrayList("imageuri");
			imageNames = bundle.getStringArrayList("image_name");
			position = bundle.getInt("position", 0);
		}
		if (imageUris == null) {
			imageUris = new ArrayList<String>();
		}
		vp_big_image = (ViewPager) findViewById(R.id.vp_big_image);
		vp_big_image.setAdapter(new ImagePagerAdapter());
		vp_big_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// The index is clamped after the adapter is set, so an out-of-range start such as 5 for a
		// three-image list falls back to the first page.
		if (position < 0 || position >= imageUris.size()) {
			position = 0;
		}
		// Passing false jumps without animation. showTitle is then called directly so the title is
		// set even when the pager reports no page change, as for position 0.
		vp_big_image.setCurrentItem(position, false);
		showTitle(position);
	}

	/** 标题：图片名称 n/N */
	private void showTitle(int position) {
		// Returns without doing anything when there are no images or no custom action-bar view,
		// because the title TextView lives inside that custom view.
		if (imageUris.isEmpty() || getSupportActionBar() == null
				|| getSupportActionBar().getCustomView() == null) {
			return;
		}
		// A missing or too-short name list gives an empty name: position 2 with only two names,
		// out of four images, shows " 3/4", and the count is 1-based.
		String name = imageNames != null && position < imageNames.size() ? StringUtils
				.valueOf(imageNames.get(position)) : "";
		TextView title = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.actionBarTitle);
		title.setText(name + " " + (position + 1) + "/" + imageUris.size());
	}

	/**
	 * Each page is a plain ImageView created on demand and removed when the pager drops it. The
	 * page's key object is the view itself, which is why isViewFromObject compares identities.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ViewBigImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String uri = imageUris.get(position);
			// Picasso refuses an empty address; such a page shows the error image.
			if (StringUtils.isNotEmpty(uri)) {
				Picasso.with(ViewBigImageActivity.this).load(uri)
						.error(R.drawable.ic_error).into(imageView);
			} else {
				imageView.setImageResource(R.drawable.ic_error);
			}
			// The adapter adds the page to the container itself, as PagerAdapter requires;
			// destroyItem undoes exactly this.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
