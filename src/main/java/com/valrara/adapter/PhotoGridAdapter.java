/*
 * Shows one image per URL string in a grid. Each image is loaded through Picasso into a square
 * cell built in code. getView reuses a recycled cell only when it is a SquareImageView. Every bind
 * starts a new load into the cell, so a recycled cell shows the image for its new position. The
 * list is kept by reference, not copied.
 */
package com.valrara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.framework.core.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.velvabex.qdg_container.R;

import java.util.List;

/**
 * 坏箱图片网格：按地址列表显示图片，每格为正方形
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mUrls;

    public PhotoGridAdapter(Context context, List<String> urls) {
        this.mContext = context;
        this.mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // This also covers a null convertView, and a view of any other type is replaced, so the
        // cell is always square.
        if (convertView instanceof SquareImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new SquareImageView(mContext);
            // CENTER_CROP fills the whole square and crops the overflow of images that are not
            // square.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Picasso throws on an empty path, so a blank entry is swapped for "-1", which fails to
        // load and shows ic_error.
        String url = mUrls.get(position);
        Picasso.with(mContext).load(StringUtils.isNotEmpty(url) ? url : "-1")
                .error(R.drawable.ic_error).into(imageView);
        return imageView;
    }

    /** An image cell as tall as it is wide. */
    static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec gives a measured height equal to the
            // width; a 300px-wide column gives a 300px-tall cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
