/*
 * Feeds the home banner ViewPager one page per ImageView in a fixed array, with the ImageView
 * itself as the page key. instantiateItem adds the array's view to the pager and returns it,
 * isViewFromObject compares by identity, and destroyItem detaches it again. The views are reused
 * and never re-created.
 */
package com.velvabex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首页横幅的ViewPager适配器，每页是一张给定的图片
 */
public class BannerPagerAdapter extends PagerAdapter {
    private ImageView[] imageViews;

    public BannerPagerAdapter(ImageView[] imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews[position];
        // A view can have only one parent, so destroyItem must remove this view before the same
        // page is added again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
