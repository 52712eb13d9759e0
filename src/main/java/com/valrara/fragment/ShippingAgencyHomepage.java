/*
 * Home screen for the shipping-agency role: it greets the logged-in user, shows a one-image
 * banner, puts a customer-service phone button in the host's action bar and opens the
 * shipping-agency EIR screen when its EIR entry is tapped. onCreateView runs these steps in order:
 * inflate, set up the action bar, inject views, then fill the greeting, wire clicks and set the
 * banner. The last three steps need the injected fields.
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

/**
 * 船代首页
 */
public class ShippingAgencyHomepage extends BaseFragment implements View.OnClickListener {
    /**
     * ViewUtils.inject fills these fields in onCreateView; they stay null until that call.
     */
    @ViewInject(R.id.viewpager_banner)
    private ViewPager viewpager_banner;
    @ViewInject(R.id.tv_welcome_company)
    private TextView tv_welcome_company;
    @ViewInject(R.id.tv_eir)
    TextView tv_eir;


    /**
     * Creates the fragment with no arguments bundle.
     */
    public static ShippingAgencyHomepage newInstance() {
        ShippingAgencyHomepage vehiclesHomepage = new ShippingAgencyHomepage();
        return vehiclesHomepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shipping_agency_homepage_layout, container, false);
        initActionBar();
        ViewUtils.inject(this, view);
        User user = AppContext.getInstance().currentUser();
        // Appends to the label's layout text. For example, text "Hi ", abbreviation "QD" and
        // contact "Ops" give "Hi QD(Ops)". A null field prints as "null".
        tv_welcome_company.setText(tv_welcome_company.getText() + user.abbreviation + "(" + user.contactname + ")");
        setClickListeners();
        initViewPager();
        return view;
    }

    private void initActionBar() {
        // The host must be a BaseActivity, or this cast throws. This method touches only the
        // activity, so it can run before view injection.
        BaseActivity activity = (BaseActivity) mActivity;
        activity.setActionBar(getString(R.string.app_name), true);
        activity.rightImgButton.setImageResource(R.drawable.kefu);
        activity.rightImgButton.setVisibility(View.VISIBLE);
        // 显示客服热线
        activity.rightImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tel = getString(R.string.service_phone);
                getString(R.string.service_phone_night);

                // The dialog shows the number with a suffix appended, but the dial intent uses
                // only the number, with dashes removed: "12-34" becomes "tel:1234". ACTION_DIAL
                // opens the dialer with the number filled in and does not place the call.
                new SimpleDialog(mActivity, true).
                        show("客服热线",tel.concat("转6"), "取消", null, "立即拨打", null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replace("-", "")));
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    private void initViewPager() {
        // The array has one slot, so the banner has a single page showing the container image
        // stretched to fit.
        ImageView[] imageViews = new ImageView[1];
        ImageView imageView;
        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(mActivity);
            imageView.setImageResource(R.drawable.container);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
        }

        viewpager_banner.setAdapter(new BannerPagerAdapter(imageViews));
    }

    private void setClickListeners() {
        tv_eir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        String fManager = null;
        switch (v.getId()) {
            case R.id.tv_eir:
                // The fully qualified class name is passed to FragmentActivity under the
                // "fragment" extra. This is the only view id handled; other clicks do nothing.
                fManager = ShippingAgencyEirHomeFragment.class.getName();
                if (fManager.contains("Fragment")) {
                    intent.putExtra("fragment", fManager);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                break;
        }
    }
}
