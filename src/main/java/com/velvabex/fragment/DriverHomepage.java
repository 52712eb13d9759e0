/*
 * Builds a driver home screen from a one-image banner, a scrolling title with the newest
 * announcement, and a grid of shortcut icons. Each icon opens either a fragment hosted by
 * FragmentActivity or an Activity looked up by class name. onCreateView runs the setup steps in a
 * fixed order, and initView must load currentUser before initData and the announcement request
 * read it. Grid taps are gated on network state and the user's activation flag. For an unactivated
 * user a tap first refreshes the user info, and the tap navigates whether that refresh succeeds or
 * fails. Both initData and updateUserInfo change the icon list held by the inner adapter.
 */
package com.velvabex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetor.activity.StationMenuActivity;
import com.valrara.activity.AnnouncementDetailActivity;
import com.valrara.bean.Announcement;
import com.valrara.fragment.AnnouncementFragment;
import com.valrara.fragment.DriverEirFragment;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.NetUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.IDCardLostActivity;
import com.velvabex.activity.PeccancyQueryActivity;
import com.velvabex.activity.PersonManageActivity;
import com.velvabex.activity.PersonManageUnactivateActivity;
import com.velvabex.adapter.BannerPagerAdapter;
import com.velvabex.qdg_container.R;
import com.velvabex.request.GetUserInfoRequest;
import com.velvabex.utils.AppUserDb;
import com.velvabex.utils.JsonParse;
import com.velvabex.views.MarqueeText;
import com.braratra.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class DriverHomepage extends BaseFragment {
    /**
     * Argument key written by newInstance and read back in initView.
     */
    private static final String ISFROMLOGIN = "isFromLogin";
    private boolean isFromLogin;
    /**
     * Set from AppContext in initView and reread after a successful user-info refresh; the grid
     * click handler, initData and both requests read it.
     */
    private User currentUser;
    @ViewInject(R.id.grid_index)
    private GridView mIndexGridView;
    private IndexGridAdapter mIndexGridAdapter;
    private ProgressDialog pDialog;
    @ViewInject(R.id.tv_title)
    MarqueeText tv_title;


    /**
     * initView reads both arguments through getArguments(), which is null unless setArguments was
     * called, so the fragment has to be created here rather than with the bare constructor.
     */
    public static DriverHomepage newInstance(boolean isFromLogin, String msg) {
        DriverHomepage driverHomepage = new DriverHomepage();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISFROMLOGIN, isFromLogin);
        bundle.putString("msg", msg);
        driverHomepage.setArguments(bundle);
        return driverHomepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before any init step touches the annotated fields, and initView
        // must run before initData and getAnnouncement because it is where currentUser is loaded.
        View view = inflater.inflate(R.layout.driver_homepage_layout, container, false);
        ViewUtils.inject(this, view);
        initActionBar();
        initView(view);
        initViewPagerData();
        initData();
        getAnnouncement();
        return view;
    }

    private void initActionBar() {
        BaseActivity activity = (BaseActivity) mActivity;
        activity.setActionBar(getResources().getString(R.string.app_name), true);
        activity.rightImgButton.setImageResource(R.drawable.kefu);
        activity.rightImgButton.setVisibility(View.VISIBLE);
        activity.rightImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows the number with the "转6" suffix, but the dial intent uses only
                // the bare number with hyphens removed, e.g. "12-34" becomes "tel:1234";
                // ACTION_DIAL opens the dialer without placing the call.
                final String tel = getString(R.string.service_phone);
                String tel_night = getString(R.string.service_phone_night);
                final String tip = tel.concat("转6");
                new SimpleDialog(mActivity, true).show("客服热线", tip, "取消", null,
                                        "立即拨打", null, null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replace("-", "")));
                                                startActivity(intent);
                                            }
                                        });
            }
        });

    }

    private int currentItem = 0;// 当前图片的索引号
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * The array has length 1, so only index 0 is built and the banner shows the container image
     * alone; the hand image branch is reached only if the array grows.
     */
    private void initViewPagerData() {
        ImageView lstImage[] = new ImageView[1];
        for (int i = 0; i < lstImage.length; i++) {
            ImageView view = new ImageView(mActivity);
            if (i > 0) {
                view.setImageResource(R.drawable.hand);
            } else {
                view.setImageResource(R.drawable.container);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            lstImage[i] = view;
        }
        // viewpager_banner is filled by ViewUtils.inject, which onCreateView calls before this
        // method.
        viewpager_banner.setAdapter(new BannerPagerAdapter(lstImage));
    }

    @ViewInject(R.id.viewpager_banner)
    private ViewPager viewpager_banner;

    private void initView(View view) {
        mIndexGridAdapter = new IndexGridAdapter(mActivity);
        mIndexGridView.setAdapter(mIndexGridAdapter);
        mIndexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                final IndexIcon icon = mIndexGridAdapter.getItem(position);
                final String s = icon.fragment.getName();
                final String fName = icon.name;
                // The network check comes first, so with no connection neither the activation
                // refresh nor any navigation happens.
                if (!NetUtils.isNetworkConnected(parent.getContext())) {
                    showMessage(getString(R.string.network_not_connected));
                } else {
                    // Any isActivite value other than "1", including null, routes through
                    // updateUserInfo, which refreshes the user and then navigates for this same
                    // grid position.
                    if (!"1".equals(currentUser.isActivite)) {
                        updateUserInfo(position);
                    } else {
                        // The two name checks are independent: a class name containing "Fragment"
                        // is launched inside FragmentActivity by name, and one containing
                        // "Activity" is started directly by class name.
                        if (s.contains("Fragment")) {
                            // 跳转Fragment
                            Intent intent = new Intent();
                            intent.putExtra("fragment", s);
                            UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                        }
                        if (s.contains("Activity")) {
                            final Intent intent = new Intent();
                            intent.setClassName(mActivity, s);
                            // Only WebViewActivity entries pass their webViewUrl on, under the
                            // "url" key.
                            if (WebViewActivity.class.getName().equals(s)) {
                                String url = icon.webViewUrl;
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                intent.putExtras(bundle);

                                // The annual-inspection entry needs consent first; the return
                                // skips the unconditional start below, so the page opens only when
                                // "同意" is pressed.
                                if ("车辆年审预约".equals(fName)) {
                                    new SimpleDialog(mActivity, true).show(null, mActivity.getString(R.string.vehicle_check_hint), "不同意", null,
                                            "同意", null, null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    UIHelper.startActivity(mActivity, intent);
                                                }
                                            });
                                    return;
                                }
                            }
                            UIHelper.startActivity(mActivity, intent);
                        }
                    }
                }
            }

        });

        // Shared by updateUserInfo's callbacks, which show it while the refresh runs and dismiss
        // it on either outcome.
        pDialog = new ProgressDialog(mActivity, R.style.dialog1);
        currentUser = AppContext.getInstance().currentUser();
        isFromLogin = getArguments().getBoolean(ISFROMLOGIN);
        String msg = getArguments().getString("msg");
        // At most one login notice is shown and only when arriving from login, checked in order:
        // unactivated ("0"), then locked ("1"), then any non-empty server message; each dialog
        // cannot be cancelled.
        if ("0".equals(currentUser.isActivite) && isFromLogin) {
            final SimpleDialog dialog = new SimpleDialog(mActivity, true);
            dialog.setCancelable(false);
            dialog.show("提示", getApplication().getString(R.string.driver_unactive_tip), null);
        } else if ("1".equals(currentUser.locked) && isFromLogin) {
            final SimpleDialog dialog = new SimpleDialog(mActivity, true);
            dialog.setCancelable(false);
            dialog.show("提示", getApplication().getString(R.string.driver_locked_tip), null);
        } else if (isFromLogin && StringUtils.isNotEmpty(msg)) {
            final SimpleDialog dialog = new SimpleDialog(mActivity, true);
            dialog.setCancelable(false);
            dialog.show("提示", msg, null);
        }
    }

    /**
     * Order fixes grid positions, and updateUserInfo's case 7 relies on the personal-info entry
     * being eighth. Its target depends on isActivite: "1" gives PersonManageActivity, and "0" or
     * empty gives PersonManageUnactivateActivity. Any other value adds no eighth entry, leaving
     * seven items.
     */
    private void initData() {
        List<IndexIcon> items = new ArrayList<DriverHomepage.IndexIcon>();
        items.add(new IndexIcon("码头提箱", R.drawable.imported, DriverTaskFragment.class));
        items.add(new IndexIcon("空箱返场", R.drawable.icon_driver_eir, DriverEirFragment.class));
        items.add(new IndexIcon("场站出口提箱预约", R.drawable.icon_station_export, StationMenuActivity.class));
        items.add(new IndexIcon("提箱预约", R.drawable.icon_driver_bespeak, SuitcaseCodeBespeakFragment.class));
        items.add(new IndexIcon("我的失约", R.drawable.icon_driver_bespeak_query, BespeakQueryFragment.class));
        items.add(new IndexIcon("车辆违章查询", R.drawable.percancy, PeccancyQueryActivity.class));
        items.add(new IndexIcon("身份证挂失/解挂", R.drawable.idcard_losed, IDCardLostActivity.class));
        if ("1".equals(currentUser.isActivite)) {
            items.add(new IndexIcon("个人信息管理", R.drawable.personal_info, PersonManageActivity.class));
        } else if ("0".equals(currentUser.isActivite) || StringUtils.isEmpty(currentUser.isActivite)) {
            items.add(new IndexIcon("个人信息管理", R.drawable.personal_info, PersonManageUnactivateActivity.class));
        }
        mIndexGridAdapter.replaceAll(items);
    }

    private void updateUserInfo(final int position) {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                // "00000" is the success code checked here and in getAnnouncement; otherwise the
                // stored user is left as is, but navigation below still happens.
                if ("00000".equals(response.code) && StringUtils.isNotEmpty(response.data)) {
                    User user = JsonUtils.fromJson(response.data, User.class);
                    // Keeps the locally known contact name when the server returns an empty one.
                    user.contactname = StringUtils.isEmpty(user.contactname) ? currentUser.contactname : user.contactname;
                    AppUserDb.updateUserDb(currentUser, user);
                    // currentUser is reread from AppContext after the database update, not set to
                    // the parsed object.
                    currentUser = AppContext.getInstance().currentUser();
                    // Only position 7 is special: once the server reports the user activated, the
                    // personal-info icon is switched to the activated screen. The navigation below
                    // then reads the replaced entry.
                    switch (position) {
                    case 7:// 个人信息管理
                        if ("1".equals(user.isActivite)) {
                            mIndexGridAdapter.replaceByPosition(new IndexIcon("个人信息管理", R.drawable.personal_info, PersonManageActivity.class), position);
                        }
                        break;
                    default:
                        break;
                    }
                }
                // Navigation runs on every success callback, whether or not the response code
                // matched, using the same Fragment/Activity name rule as the click handler.
                String str = mIndexGridAdapter.getItem(position).fragment.getName();
                if (str.contains("Fragment")) {
                    // 跳转Fragment
                    Intent intent = new Intent();
                    intent.putExtra("fragment", str);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                if (str.contains("Activity")) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, str);
                    UIHelper.startActivity(mActivity, intent);
                }

            }

            @Override
            public void onStart() {
                pDialog.setCancelable(false);
                // Non-cancelable so the user cannot tap again while the refresh is in flight.
                pDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                // A failed refresh still opens the tapped entry, using the class stored before the
                // call.
                pDialog.dismiss();
                String str = mIndexGridAdapter.getItem(position).fragment.getName();
                if (str.contains("Fragment")) {
                    // 跳转Fragment
                    Intent intent = new Intent();
                    intent.putExtra("fragment", str);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                if (str.contains("Activity")) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, str);
                    UIHelper.startActivity(mActivity, intent);
                }
            }
        };
        GetUserInfoRequest request = new GetUserInfoRequest();
        StringBuilder sb = new StringBuilder();
        // GET request whose only parameter is the user's id in the query string.
        sb.append("https://app.port.example/jyApp/driverApprove/getUserInfoById.do").append("?id=").append(currentUser.userId);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, sb.toString(), request, listener);
    }

    /**
     * Asks for page 1 with one row, so at most one announcement comes back, and it becomes the
     * title text.
     */
    private void getAnnouncement() {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                // An empty response body leaves the title untouched.
                if (!StringUtils.isEmpty(response.data)) {
                    if ("00000".equals(response.code)) {
                        List<Announcement> announcements = JsonParse.getListsFromJson(response.data, "rows", Announcement.class);
                        if (announcements != null && !announcements.isEmpty()) {
                            final Announcement announcement = announcements.get(0);
                            tv_title.setText(announcement.title);
                            tv_title.setClickable(true);
                            tv_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mActivity, AnnouncementDetailActivity.class);
                                    intent.putExtra("announcement_detail", announcement);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // The title is made unclickable here and in the other fallback
                            // branches.
                            tv_title.setText("暂无公告");
                            tv_title.setClickable(false);
                        }
                    } else {
                        // A non-success code shows the server's message in place of an
                        // announcement.
                        tv_title.setText(response.message);
                        tv_title.setClickable(false);
                    }

                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String msg) {
                tv_title.setText("获取公告失败");
                tv_title.setClickable(false);
            }
        };
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", currentUser.userId);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "1");
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, "https://app.port.example/v1/api/getAnnouncementList.do", params, listener);
    }

    @OnClick(R.id.tv_more)
    public void more(View view) {
        // Opens the full announcement list inside FragmentActivity, the same way grid entries with
        // fragment class names are opened.
        String fragment = AnnouncementFragment.class.getName();
        if (fragment.contains("Fragment")) {
            Intent intent = new Intent();
            intent.putExtra("fragment", fragment);
            UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
        }
    }

    /**
     * One grid entry: label, drawable id, a target class that may be a Fragment or an Activity
     * (chosen by name substring at navigation time), and an optional web page URL.
     */
    static class IndexIcon implements Serializable {
        public IndexIcon(String name, int icon, Class<?> fragment) {
            this(name, icon, fragment, null);
        }

        public IndexIcon(String name, int icon, Class<?> fragment, String webViewUrl) {
            this.name = name;
            this.icon = icon;
            this.fragment = fragment;
            this.webViewUrl = webViewUrl;
        }

        public String name;
        public int icon;
        public Class<?> fragment;
        public String webViewUrl;
    }

    static class IndexGridAdapter extends BaseAdapter {
        private List<IndexIcon> data = new ArrayList<DriverHomepage.IndexIcon>();
        private LayoutInflater mInflater;
        private Context mContext;

        public IndexGridAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Removes the item at position and appends the new one at the end, so it keeps its index
         * only when position is the last one. For example, in an 8-item list replacing 7 puts the
         * item back at 7, while replacing 2 would move it to 7.
         */
        public void replaceByPosition(IndexIcon data, int position) {
            this.data.remove(position);
            this.data.add(data);
            notifyDataSetChanged();
        }

        /**
         * Clears and refills the list, then tells the GridView to redraw.
         */
        public void replaceAll(List<IndexIcon> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public IndexIcon getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the list order is the only identity items have.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new cell is inflated and tagged only when no recycled view is
            // passed in, and recycled cells only get new text and image.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.container_index_grid_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IndexIcon indexIcon = getItem(position);
            holder.name.setText(indexIcon.name);
            holder.icon.setImageResource(indexIcon.icon);
            return convertView;
        }

        Drawable getDrawable(Context context, int id) {

            Drawable drawable = ContextCompat.getDrawable(context, id);
            return drawable;
        }

        static class ViewHolder {
            public TextView name;
            public ImageView icon;
        }
    }

}
