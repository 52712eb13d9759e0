/*
 * Builds the warehouse home screen on the EIR variant of the home layout. onCreateView binds
 * views, appends the current user's abbreviation and contact name to the greeting, sets up the
 * host's action bar with a customer-service dial button, and fills a one-page banner. Nine entry
 * views then route through onClick. Fragment-based entries start FragmentActivity with the target
 * class name in the "fragment" extra, and query entries start their activity directly. The tv_eir
 * entry opens PublicQueryFragment.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.fragment.PublicQueryFragment;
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
 * 仓库首页
 */
public class GoodsStorageHomepage extends BaseFragment implements View.OnClickListener {

    /**
     * Each field is null until ViewUtils.inject maps it to the view with the annotated id during
     * onCreateView.
     */
    @ViewInject(R.id.viewpager_banner)
    private ViewPager viewpager_banner;
    @ViewInject(R.id.tv_welcome_company)
    private TextView tv_welcome_company;
    @ViewInject(R.id.tv_appoint)
    private TextView tv_appoint;
    @ViewInject(R.id.tv_track)
    private TextView tv_track;
    @ViewInject(R.id.tv_merge_split)
    private TextView tv_merge_split;
    @ViewInject(R.id.tv_customs_query)
    private TextView tv_customs_query;
    @ViewInject(R.id.tv_charge_query)
    private TextView tv_charge_query;
    @ViewInject(R.id.tv_peccancy_query)
    private TextView tv_peccancy_query;
    @ViewInject(R.id.tv_bespeak)
    TextView tv_bespeak;
    @ViewInject(R.id.tv_bespeak_query)
    TextView tv_bespeak_query;
    @ViewInject(R.id.tv_eir)
    TextView tv_eir;

    /**
     * Plain factory; no Bundle is attached, so no arguments reach the fragment.
     */
    public static GoodsStorageHomepage newInstance() {
        GoodsStorageHomepage goodsAgentHomepage = new GoodsStorageHomepage();
        return goodsAgentHomepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_homepage_layout_eir, container,
                false);
        // Fields are bound here, so this must precede the greeting, listener and banner setup that
        // read them.
        ViewUtils.inject(this, view);
        // currentUser is dereferenced without a check, so a logged-in user must exist before this
        // view is created.
        User user = AppContext.getInstance().currentUser();
        // Appends to the layout's own text: prefix P, abbreviation A, contact name C yield
        // "PA(C)".
        tv_welcome_company.setText(tv_welcome_company.getText() + user.abbreviation
                + "(" + user.contactname + ")");
        initActionBar();
        setClickListeners();
        initViewPager();
        return view;
    }

    private void initActionBar() {
        // Host must be a BaseActivity; setActionBar and rightImgButton act on the activity, so the
        // phone button stays as configured here until something else changes it.
        BaseActivity activity = (BaseActivity) mActivity;
        activity.setActionBar(getResources().getString(R.string.app_name), true);
        activity.rightImgButton.setImageResource(R.drawable.kefu);
        activity.rightImgButton.setVisibility(View.VISIBLE);
        activity.rightImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the anonymous dial listener can capture it after this handler
                // has returned.
                final String tel = getString(R.string.service_phone);
                getString(R.string.service_phone_night);
                // The displayed number carries the 转6 suffix, while the intent below uses tel
                // alone.
                new SimpleDialog(mActivity, true).show("客服热线", tel
                                + "转6", "取消", null, "立即拨打", null, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only fills in the dialer; with hyphens stripped,
                                // "400-123-4567" becomes "tel:4001234567".
                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel.replace("-", "")));
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    private void initViewPager() {

        // Length 1, so the loop runs once and the banner holds one container image scaled with
        // FIT_XY.
        ImageView[] imageViews = new ImageView[1];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(R.drawable.container);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
        }
        viewpager_banner.setAdapter(new BannerPagerAdapter(imageViews));
    }

    /**
     * Every entry view, tv_eir included, uses this fragment as listener, so onClick dispatches on
     * the view id.
     */
    private void setClickListeners() {
        tv_customs_query.setOnClickListener(this);
        tv_charge_query.setOnClickListener(this);
        tv_peccancy_query.setOnClickListener(this);
        tv_track.setOnClickListener(this);
        tv_appoint.setOnClickListener(this);
        tv_merge_split.setOnClickListener(this);
        tv_bespeak.setOnClickListener(this);
        tv_bespeak_query.setOnClickListener(this);
        tv_eir.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Shared by both routes: fragment entries add the "fragment" extra and launch via
        // UIHelper, activity entries set a class and fall through to startActivity after the
        // switch.
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_appoint: //提箱码委派
                // Blocks the entry only when txmwt equals "false"; null or any other string is
                // allowed.
                if ("false".equals(AppContext.getInstance().currentUser().txmwt)) {
                    showMessage("您没有操作权限！");
                    return;
                }
                // The class name contains "Fragment", so the check passes and FragmentActivity is
                // told which page to host.
                String fragmentName = GoodsAppointFragment.class.getName();
                if (fragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", fragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                // Returns so the trailing startActivity does not launch the intent again.
                return;
            case R.id.tv_merge_split:
                // Same permission rule, read from txmch for this entry.
                if ("false".equals(AppContext.getInstance().currentUser().txmch)) {
                    showMessage("您没有操作权限！");
                    return;
                }
                String fragmentName2 = SuitcaseCodeDemolitionFragment.class.getName();
                if (fragmentName2.contains("Fragment")) {
                    intent.putExtra("fragment", fragmentName2);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                return;
            case R.id.tv_bespeak: //提箱码预约
                String besFragmentName = SuitcaseCodeBespeakFragment.class.getName();
                if (besFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", besFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                return;
            case R.id.tv_bespeak_query: //预约查询
                String bFragmentName = BespeakQueryFragment.class.getName();
                if (bFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", bFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }

                return;
            // Activity entries only set the class; the single startActivity after the switch
            // launches them.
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
                // Here the tv_eir entry opens PublicQueryFragment from another package, hosted by
                // the same FragmentActivity.
                String eirFragmentName = PublicQueryFragment.class.getName();
                if (eirFragmentName.contains("Fragment")) {
                    intent.putExtra("fragment", eirFragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                return;
            // Any other id leaves without launching, so no targetless intent is started.
            default:
                return;
        }
        startActivity(intent);
    }

}
