/*
 * Builds a home-screen fragment. onCreateView inflates the layout, sets the host's title bar with
 * a customer-service button, and injects the annotated views. It then appends the current user's
 * abbreviation and contact name to the welcome text, wires the tv_eir tap, and fills a one-page
 * image banner. The injection must run before any code that touches the three annotated fields,
 * because only ViewUtils.inject assigns them.
 */
package com.valrara.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.pojos.User;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.adapter.BannerPagerAdapter;
import com.velvabex.qdg_container.R;

public class StorageHomepage extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_welcome_company)
    private TextView tv_welcome_company;
    @ViewInject(R.id.tv_eir)
    TextView tv_eir;
    @ViewInject(R.id.viewpager_banner)
    private ViewPager viewpager_banner;

    public static StorageHomepage newInstance() {
        StorageHomepage vehiclesHomepage = new StorageHomepage();
        return vehiclesHomepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.shipping_agency_homepage_layout, container, false);
        initActionBar();
        ViewUtils.inject(this,view);
        // Assumes a logged-in user; if currentUser returns null, the next line throws.
        User user = AppContext.getInstance().currentUser();
        // Appends to the text taken from the layout instead of replacing it, so the welcome prefix
        // comes from the resource.
        tv_welcome_company.setText(tv_welcome_company.getText()+user.abbreviation+"("+user.contactname+")");//公司
        setClickListeners();
        initViewPager();
        return view;
    }

    private void initActionBar() {
        // The host activity must be a BaseActivity or this cast throws. The right image button
        // belongs to the host, so this listener replaces any listener set there before.
        BaseActivity  activity = (BaseActivity) mActivity;
        activity.setActionBar(getResources().getString(R.string.app_name), true);

        activity.rightImgButton.setImageResource(R.drawable.kefu);
        activity.rightImgButton.setVisibility(View.VISIBLE);
        activity.rightImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //给客服打电话
                final String tel = getString(R.string.service_phone);
                String tel_night = getString(R.string.service_phone_night);
                new SimpleDialog(mActivity, true).show("客服热线", tel+"转6", "取消"
                        , null, "立即拨打", null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is needed. Dashes are stripped first, so
                                // 1-2-3 becomes 123.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + tel.replace("-", "")));
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * 设置轮播广告
     */
    private void initViewPager()
    {
        // The banner has a single page; a larger array would add more pages, each showing the same
        // image.
        ImageView[] imageViews =new ImageView[1];
        for (int i = 0;i<imageViews.length;i++)
        {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(R.drawable.container);
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i]=imageView;
        }
        viewpager_banner.setAdapter(new BannerPagerAdapter(imageViews));
    }
    private void setClickListeners() {
        tv_eir.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_eir:
                // The target fragment is passed to FragmentActivity by class name in the fragment
                // extra. This name contains Fragment, so the check passes and a tap always opens
                // it.
                String eirFragmentName = PublicQueryFragment.class.getName();
                if (eirFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", eirFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }

                break;
        }
    }
}
