/*
 * Builds the fleet home screen. onCreateView inflates the layout and sets up the action bar's
 * hotline button. It then binds the @ViewInject fields, greets the current user, wires the tiles
 * and fills the banner. Every tile click goes through onClick, which either starts
 * FragmentActivity with a fragment class name in the "fragment" extra or starts a query activity
 * directly. The delegation and merge/split tiles first check permission flags on the current user.
 * Fields are null until ViewUtils.inject runs, so all field access must come after it.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.fragment.FreightForwardEirFragment;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.pojos.User;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.CustomsQueryActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.PeccancyQueryActivity;
import com.velvabex.activity.SuitcaseChargeActivity;
import com.velvabex.activity.TrackActivity;
import com.velvabex.adapter.BannerPagerAdapter;
import com.velvabex.qdg_container.R;

/**
 * 车队首页
 */
public class FleetAgentHomepage extends BaseFragment implements OnClickListener {
    /**
     * The layout's own text serves as a prefix; onCreateView appends the user's abbreviation and
     * contact name to it.
     */
    @ViewInject(R.id.tv_welcome_company) private TextView tv_welcome_company;

    /**
     * Both tiles are gated in onClick by a flag on the current user: tv_appoint by txmwt and
     * tv_merge_split by txmch.
     */
    @ViewInject(R.id.tv_appoint) private TextView tv_appoint;
    @ViewInject(R.id.tv_merge_split) private TextView tv_merge_split;

    /**
     * These four tiles set a target activity and fall through to the shared startActivity call at
     * the end of onClick.
     */
    @ViewInject(R.id.tv_customs_query) private TextView tv_customs_query;
    @ViewInject(R.id.tv_charge_query) private TextView tv_charge_query;
    @ViewInject(R.id.tv_peccancy_query) private TextView tv_peccancy_query;
    @ViewInject(R.id.tv_track) private TextView tv_track;

    /**
     * Unlike the other fields these are package-private, but ViewUtils.inject binds them the same
     * way; neither tile checks a permission flag.
     */
    @ViewInject(R.id.tv_bespeak) TextView tv_bespeak;
    @ViewInject(R.id.tv_bespeak_query) TextView tv_bespeak_query;

    /**
     * Opens FreightForwardEirFragment hosted in FragmentActivity.
     */
    @ViewInject(R.id.tv_eir) TextView tv_eir;

    /**
     * Shows the single stretched banner image built by initViewPager.
     */
    @ViewInject(R.id.viewpager_banner) private ViewPager viewpager_banner;

    /**
     * Puts no arguments in a Bundle, so the screen's content comes only from AppContext and
     * resources at view creation.
     */
    public static FleetAgentHomepage newInstance() {
        FleetAgentHomepage vehiclesHomepage = new FleetAgentHomepage();
        return vehiclesHomepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.company_homepage_layout_eir, container, false);
        // Safe to run before inject because it touches only the hosting activity, not the bound
        // fields.
        initActionBar();
        // Fills every @ViewInject field from view; moving any later step above this line would hit
        // a null field.
        ViewUtils.inject(this, view);

        User user = AppContext.getInstance().currentUser();
        // Appends to the freshly inflated layout text, e.g. "Welcome " + "ABC" + "(" + "Ops" + ")"
        // gives "Welcome ABC(Ops)". A null abbreviation or contactname prints as "null" through
        // string concatenation.
        tv_welcome_company.setText(tv_welcome_company.getText() + user.abbreviation + "(" + user.contactname + ")");

        setClickListeners();
        initViewPager();

        return view;
    }


    private void initActionBar() {
        // The cast requires the host to be a BaseActivity, otherwise it throws ClassCastException.
        BaseActivity activity = (BaseActivity) mActivity;
        activity.setActionBar(getResources().getString(R.string.app_name), true);
        // The activity's right image button becomes the service-hotline entry, and this listener
        // replaces any previous one.
        activity.rightImgButton.setImageResource(R.drawable.kefu);
        activity.rightImgButton.setVisibility(View.VISIBLE);
        activity.rightImgButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declared final so the inner dial listener can capture it.
                final String tel = getString(R.string.service_phone);
                String phone_night = getString(R.string.service_phone_night);

                SimpleDialog simpleDialog = new SimpleDialog(mActivity, true);
                // The message shows the number with "转6" appended; the listener passed as the last
                // argument does the dialing.
                simpleDialog.show("客服热线", tel.concat("转6"), "取消", null, "立即拨打", null, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; dashes are removed, so "0532-1234" becomes
                        // "tel:05321234".
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + tel.replace("-", "")));
                        startActivity(intent);
                    }
                });
            }
        });

    }

    private void initViewPager() {
        // The array length sets the number of banner pages; at length 1 the loop below runs once.
        ImageView[] imageViews = null;
        imageViews = new ImageView[1];

        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(R.drawable.container);
            // FIT_XY stretches the image to fill the pager and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
        }
        viewpager_banner.setAdapter(new BannerPagerAdapter(imageViews));
    }

    /**
     * All tiles share this fragment as their listener, so onClick tells them apart by view id. A
     * new tile needs a line here and a case there.
     */
    private void setClickListeners() {
        tv_appoint.setOnClickListener(this);
        tv_merge_split.setOnClickListener(this);
        tv_customs_query.setOnClickListener(this);
        tv_charge_query.setOnClickListener(this);
        tv_peccancy_query.setOnClickListener(this);
        tv_track.setOnClickListener(this);
        tv_bespeak.setOnClickListener(this);
        tv_bespeak_query.setOnClickListener(this);
        tv_eir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the activity cases fill this intent for the final startActivity; the fragment cases
        // hand it to UIHelper and return.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.tv_appoint:// 提箱码委派
                // Only the exact string "false" blocks access; null or any other value lets the
                // user through.
                if ("false".equals(AppContext.getInstance().currentUser().txmwt)) {
                    showMessage("您没有操作权限！");
                    return;
                }

                String entrustFragmentName = FleetAppointFragment.class.getName();
                if (entrustFragmentName.contains("Fragment")) {
                    // The extra carries the fully qualified class name, which FragmentActivity
                    // reads under the key "fragment".
                    intent.putExtra("fragment", entrustFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }

                return;
            case R.id.tv_merge_split:
                // 提箱码合并拆分（操作）

                // 判断是否有权限
                if ("false".equals(AppContext.getInstance().currentUser().txmch)) {
                    showMessage("您没有操作权限！");
                    return;
                }

                // Reached whenever txmch is anything other than the exact string "false",
                // including null.
                String mergeFragmentName = SuitcaseCodeDemolitionFragment.class.getName();
                if (mergeFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", mergeFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                return;

            // 提箱码预约（操作）
            case R.id.tv_bespeak:
                // Booking and booking query open without any permission check.
                String besFragmentName = SuitcaseCodeBespeakFragment.class.getName();
                if (besFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", besFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }

                return;

            // 提箱码预约查询
            case R.id.tv_bespeak_query:
                String bFragmentName = BespeakQueryFragment.class.getName();
                if (bFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", bFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }

                return;
            // The activity cases break instead of returning so that the single startActivity below
            // launches the class set here.
            case R.id.tv_customs_query:
                intent.setClass(mActivity, CustomsQueryActivity.class);
                break;

            case R.id.tv_charge_query:
                intent.setClass(mActivity, SuitcaseChargeActivity.class);
                break;

            case R.id.tv_peccancy_query:
                intent.setClass(mActivity, PeccancyQueryActivity.class);
                break;
            case R.id.tv_track:
                intent.setClass(mActivity, TrackActivity.class);
                break;
            case R.id.tv_eir:
                String eirFragmentName = FreightForwardEirFragment.class.getName();
                if (eirFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", eirFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                return;
            // An id not listed here returns without starting anything.
            default:
                return;
        }
        // Runs only after a break, by which point intent.setClass has named the target activity.
        startActivity(intent);
    }
}
