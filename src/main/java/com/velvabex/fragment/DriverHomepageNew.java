/*
 * Builds the driver home screen: an action bar with a hotline dialer, a one-image banner, a
 * marquee line with the first returned announcement, and an expandable list of four always-open
 * groups whose single child is a three-column grid of tiles. onCreateView runs the setup steps in
 * a fixed order, because initView loads currentUser and the later steps read its idNumber and
 * userId. A tile's class name picks the route: names containing "Fragment" open the
 * FragmentActivity host, and names containing "Activity" are started directly. Drivers who are not
 * activated first pass through a user-info request that updates the stored user and the shared
 * currentUser field before navigating.
 */
package com.velvabex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetor.activity.StationMenuActivity;
import com.valrara.activity.AnnouncementDetailActivity;
import com.valrara.activity.AnnouncementHomeActivity;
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
import com.framework.core.view.GridViewForScrollView;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.activity.DriverCheckActivity;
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

/**
 * 司机 首页
 */
public class DriverHomepageNew extends BaseFragment {
    /**
     * Shared by both updateUserInfo variants: it is shown non-cancelable in onStart and dismissed
     * in onSuccess and onFailure.
     */
    private ProgressDialog pDialog;
    /**
     * Loaded from AppContext in initView and re-read after each successful refresh. The tile
     * listener reads isActivite from this field at tap time, so once a refresh reports activation,
     * later taps take the direct branch.
     */
    private User currentUser;
    @ViewInject(R.id.elv_sv)
    private ExpandableListView mExpandListView;
    /**
     * Created in initView and filled by initData, in that order.
     */
    private IndexExpandAdapter mIndexExpandAdapter;
    /**
     * Bundle key written by newInstance and read back in initView.
     */
    private static final String ISFROMLOGIN = "isFromLogin";
    private boolean isFromLogin;
    /**
     * Overwritten from the arguments in initView. It gates both the audit-record request and the
     * automatic announcement popup.
     */
    private boolean isInit = true;

    //轮播Banner
    @ViewInject(R.id.viewpager_banner)
    private ViewPager viewpager_banner;   //轮播图
    @ViewInject(R.id.tv_title)
    MarqueeText tv_title;
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;    //当前选中的图片

    /**
     * Every value is stored in the arguments Bundle and read in initView. msg and lockMsg may be
     * null; the code tests them with StringUtils emptiness checks rather than null checks.
     */
    public static DriverHomepageNew newInstance(boolean isFromLogin, String msg, String lockMsg, boolean isInit) {
        DriverHomepageNew f = new DriverHomepageNew();
        Bundle b = new Bundle();
        b.putBoolean(ISFROMLOGIN, isFromLogin);
        b.putString("msg", msg);
        b.putString("lockMsg", lockMsg);
        b.putBoolean("isInit", isInit);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: inject fills the @ViewInject fields that the later steps touch.
        // initView must run before initData and getAnnouncement, because it sets currentUser,
        // whose idNumber and userId both of them use.
        View view = inflater.inflate(R.layout.driver_homepage_layout_new, container, false);
        ViewUtils.inject(this, view);
        initActionBar();
        initView(view);
        initViewPagerData();
        initData();
        getAnnouncement();
        return view;
    }

    private void initActionBar() {
        // The host activity must be a BaseActivity, or this cast throws. The same cast appears
        // before every sendRequest call below.
        BaseActivity baseActivity = (BaseActivity) mActivity;
        baseActivity.setActionBar("", true);
        baseActivity.actionbar_layout.setBackgroundColor(Color.WHITE);
        baseActivity.logo.setVisibility(View.VISIBLE);
        baseActivity.rightImgButton.setImageResource(R.drawable.kefu);
        baseActivity.rightImgButton.setVisibility(View.VISIBLE);
        baseActivity.rightImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the day number with "转6" appended. The dial intent strips
                // hyphens, so "0532-1234" becomes "tel:05321234". ACTION_DIAL only opens the
                // dialer with the number filled in and places no call.
                final String tel = DriverHomepageNew.this.getString(R.string.service_phone);
                final String tel_night = DriverHomepageNew.this.getString(R.string.service_phone_night);
                SimpleDialog simpleDialog = new SimpleDialog(mActivity, true);
                simpleDialog.show("客服热线",   //title
                        tel + "转6",    //content
                        "取消",     //left
                        null,
                        "立即拨打",
                        null, //btn1_img
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replace("-", "")));
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    //初始化轮播
    private void initViewPagerData() {
        // The array has length 1, so the loop runs only for i = 0 and sets the container image.
        // The hand image is used only for indexes above 0.
        ImageView[] imageViews = new ImageView[1];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            if (i > 0) {
                imageView.setImageResource(R.drawable.hand);
            } else {
                imageView.setImageResource(R.drawable.container);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
        }
        BannerPagerAdapter mBannerAdapter = new BannerPagerAdapter(imageViews);
        viewpager_banner.setAdapter(mBannerAdapter);
    }

    private void initView(View view) {
        mIndexExpandAdapter = new IndexExpandAdapter(mActivity);
        mExpandListView.setAdapter(mIndexExpandAdapter);
        // Returning true consumes group clicks, so tapping a header cannot collapse it. Together
        // with expandGroup in initData, every group stays open.
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        pDialog = new ProgressDialog(mActivity, R.style.dialog1);
        currentUser = AppContext.getInstance().currentUser();
        isFromLogin = getArguments().getBoolean(ISFROMLOGIN);
        isInit = getArguments().getBoolean("isInit");
        String msg = getArguments().getString("msg");
        // At most one login-time prompt appears, in this order of precedence. For example, a
        // driver who is both unactivated and locked, with isFromLogin and isInit true, gets only
        // the audit-record request. "0".equals also copes with a null isActivite.
        if ("0".equals(currentUser.isActivite) && isFromLogin && isInit) {
            getAuditRecord();
        } else if ("1".equals(currentUser.locked) && isFromLogin) {
            String locked = getArguments().getString("lockMsg");
            SimpleDialog simpleDialog = new SimpleDialog(mActivity, true);
            simpleDialog.setCancelable(false);// 屏蔽按钮关闭对话框 ,按返回键关闭acitvity
            simpleDialog.show("提示",
                    StringUtils.isEmpty(locked) ? getApplication().getString(R.string.driver_locked_tip) : locked,
                    null);
        } else if (isFromLogin && StringUtils.isNotEmpty(msg)) {
            SimpleDialog dlg = new SimpleDialog(mActivity, true);
            dlg.setCancelable(false);//屏蔽按钮关闭对话框 ,按返回键关闭acitvity
            dlg.show("温馨提示", msg, null);
        }
    }

    private void initData() {
        //集装箱进出口：初始化ICON图标
        List<IndexIcon> icons = new ArrayList<>();
        // The third argument decides routing on tap: Fragment classes are opened in
        // FragmentActivity by name, and Activity classes are started directly.
        icons.add(new IndexIcon("码头提箱", R.drawable.imported, DriverTaskFragment.class));
        icons.add(new IndexIcon("空箱返场", R.drawable.icon_driver_eir, DriverEirFragment.class));
        icons.add(new IndexIcon("场站出口提箱预约", R.drawable.icon_station_export, StationMenuActivity.class));
        icons.add(new IndexIcon("提箱预约", R.drawable.icon_driver_bespeak, SuitcaseCodeBespeakFragment.class));
        icons.add(new IndexIcon("我的失约", R.drawable.icon_driver_bespeak_query, BespeakQueryFragment.class));
        // Web tiles launch WebViewActivity with a page address built from the driver's idNumber.
        // String.format writes "null" into the query if idNumber is null.
        icons.add(new IndexIcon("危险品提箱", R.drawable.imported, WebViewActivity.class,
                String.format("https://www.harbor.example/container/web/dgch5/index.html?idNumber=%s", currentUser.idNumber)));
        icons.add(new IndexIcon("长荣线上业务", R.drawable.imported, WebViewActivity.class,
                String.format("https://www.harbor.example/web/crstationh5/index.html#/home?idNumber=%s", currentUser.idNumber)));
        icons.add(new IndexIcon("东港预约", R.drawable.icon_driver_bespeak, WebViewActivity.class,
                String.format("https://www.harbor.example/web/dgexporth5/index.html#/?idNumber=%s", currentUser.idNumber)));
        icons.add(new IndexIcon("五期待检", R.drawable.imported, DriverCheckActivity.class));
        icons.add(new IndexIcon("威海港派车", R.drawable.imported, WebViewActivity.class,
                String.format("https://www.harbor.example/web/whgh5/index.html?idNumber=%s", currentUser.idNumber)));
        icons.add(new IndexIcon("大港集装箱出口预约", R.drawable.icon_station_export, WebViewActivity.class,
                String.format("https://www.harbor.example/web/bigexporth5/index.html#/?idNumber=%s", currentUser.idNumber)));
        //智慧查验
        List<IndexIcon> checkIcons = new ArrayList<>();
        checkIcons.add(new IndexIcon("司机激活", R.drawable.imported, WebViewActivity.class,
                String.format("https://www.harbor.example/container/web/carBox/#/sjjh?idNumber=%s", currentUser.idNumber)));

        //扩展模块
        List<IndexIcon> iconsExpand = new ArrayList<>();
        iconsExpand.add(new IndexIcon("车辆违章查询", R.drawable.percancy, PeccancyQueryActivity.class));
        // This tile uses userId rather than idNumber. For activated drivers its name triggers the
        // consent dialog in the grid click listener.
        iconsExpand.add(new IndexIcon("车辆年审预约", R.drawable.icon_veh_check, WebViewActivity.class,
                String.format("https://api.harbor.example/veh/detect/H5page/driver_appoint.do?userid=%s", currentUser.userId)));
        //基础信息管理

        List<IndexIcon> iconsInfo = new ArrayList<>();
        iconsInfo.add(new IndexIcon("身份证挂失/解挂", R.drawable.idcard_losed, IDCardLostActivity.class));
        // "1" gives the full personal-info page, and "0" or empty gives the unactivated page. Any
        // other value adds no second tile, which leaves this group with only the ID-card tile.
        if ("1".equals(currentUser.isActivite)) {
            iconsInfo.add(new IndexIcon("个人信息管理", R.drawable.personal_info, PersonManageActivity.class));
        } else if ("0".equals(currentUser.isActivite) || StringUtils.isEmpty(currentUser.isActivite)) {
            iconsInfo.add(new IndexIcon("个人信息管理", R.drawable.personal_info, PersonManageUnactivateActivity.class));
        }

        // The insertion order sets the group positions; getGroupView hides the spacer only for
        // position 0.
        List<GroupIndex> groupIndexs = new ArrayList<>();
        groupIndexs.add(new GroupIndex("集装箱进出口", icons));
        groupIndexs.add(new GroupIndex("智慧查验", checkIcons));
        groupIndexs.add(new GroupIndex("延伸服务", iconsExpand));
        groupIndexs.add(new GroupIndex("基础信息管理", iconsInfo));
        // The group list is copied into the adapter, but each inner icon list is shared by
        // reference. A later replaceByPosition from a grid adapter therefore changes the list held
        // by the GroupIndex, and rebuilt child views keep the replaced tile.
        mIndexExpandAdapter.replaceAll(groupIndexs);
        //数据适配器加载到ExpandableListView 默认全展开
        for (int i = 0; i < groupIndexs.size(); i++) {
            mExpandListView.expandGroup(i);
        }
    }

    //发送请求更新用户信息
    private void updateUserInfo(final int position, final IndexGridAdapter adapter) {
        // Refreshes the user and then navigates to the tapped tile. Navigation runs after success
        // whatever the response code, and also after failure, so a tap always leads somewhere once
        // the request finishes.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                pDialog.dismiss();
                // The user is parsed and stored only when the response code is "00000" and data is
                // non-empty. Otherwise only navigation runs.
                if ("00000".equals(responseObj.code) && StringUtils.isNotEmpty(responseObj.data)) {
                    User user = JsonUtils.fromJson(responseObj.data, User.class);
                    // Keeps the previously known contact name when the response leaves it empty.
                    user.contactname = StringUtils.isEmpty(user.contactname) ? currentUser.contactname : user.contactname;
                    AppUserDb.updateUserDb(currentUser, user);
                    // Re-read from AppContext after the store update, so the tile listener sees
                    // the refreshed isActivite on later taps.
                    currentUser = AppContext.getInstance().currentUser();
                    switch (adapter.getItem(position).name) {
                        // The position is the tile index inside the tapped group's grid, so the
                        // tile is told by its name. Only 个人信息管理 swaps its tile for the
                        // activated personal-info page; every other tile just navigates.
                        case "个人信息管理"://激活后，个人信息管理权限恢复，替换原页面
                            if ("1".equals(user.isActivite)) {
                                adapter.replaceByPosition(new IndexIcon("个人信息管理", R.drawable.personal_info, PersonManageActivity.class), position);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The tile is read again after a possible replacement. For example, a driver just
                // reported as activated who tapped 个人信息管理 is sent to PersonManageActivity rather
                // than the unactivated page.
                String fragmentName = adapter.getItem(position).fragment.getName();
                if (fragmentName.contains("Fragment")) { //名称包含Fragment的为fragment,同样的，包含Activity的为activity
                    Intent intent = new Intent();
                    intent.putExtra("fragment", fragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                if (fragmentName.contains("Activity")) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, fragmentName);
                    // Web tiles need their page address here too.
                    intent.putExtra("url", adapter.getItem(position).webViewUrl);
                    UIHelper.startActivity(mActivity, intent);
                }
            }

            @Override
            public void onStart() {
                // Non-cancelable, so the user cannot dismiss the spinner while the request is
                // pending.
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            public void onFailure(String errorInfo) {
                pDialog.dismiss();
                // On failure the cached tile is used unchanged, so the user still reaches the page
                // they tapped.
                String fragmentName = adapter.getItem(position).fragment.getName();
                if (fragmentName.contains("Fragment")) { //名称包含Fragment的为fragment,同样的，包含Activity的为activity
                    Intent intent = new Intent();
                    intent.putExtra("fragment", fragmentName);
                    UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                }
                if (fragmentName.contains("Activity")) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, fragmentName);
                    // Web tiles need their page address here too.
                    intent.putExtra("url", adapter.getItem(position).webViewUrl);
                    UIHelper.startActivity(mActivity, intent);
                }
            }
        };
        GetUserInfoRequest request = new GetUserInfoRequest();
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, "https://app.harbor.example/jyApp/driverApprove/getUserInfoById.do?id=" + currentUser.userId,
                request, handlerListener);
    }

    //发送请求更新用户信息—激活司机
    private void updateUserInfo() {
        // Called only from the audit-record dialog's button. On a "00000" response with data it
        // stores the refreshed user and opens the unactivated personal-info page; on failure it
        // only dismisses the spinner.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                pDialog.dismiss();
                if ("00000".equals(responseObj.code) && StringUtils.isNotEmpty(responseObj.data)) {
                    User user = JsonUtils.fromJson(responseObj.data, User.class);
                    user.contactname = StringUtils.isEmpty(user.contactname) ? currentUser.contactname : user.contactname;
                    AppUserDb.updateUserDb(currentUser, user);
                    currentUser = AppContext.getInstance().currentUser();
                    Intent intent = new Intent(mActivity, PersonManageUnactivateActivity.class);
                    UIHelper.startActivity(mActivity, intent);
                }
            }

            @Override
            public void onStart() {
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            public void onFailure(String errorInfo) {
                pDialog.dismiss();
            }
        };
        GetUserInfoRequest request = new GetUserInfoRequest();
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, "https://app.harbor.example/jyApp/driverApprove/getUserInfoById.do?id=" + currentUser.userId,
                request, handlerListener);

    }

    //获取审核记录 审核未通过 显示信息不完善的提示，引导其进入完善信息页面
    private void getAuditRecord() {
        // The dialog appears only when the code is "00000" and the server sent a non-empty
        // message, and that message is shown as the dialog text. Failures and other codes are
        // silent.
        HandlerListener handle = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                if (!StringUtils.isEmpty(responseObj.message) && "00000".equals(responseObj.code)) {
                    SimpleDialog simpleDialog = new SimpleDialog(mActivity, true);
                    simpleDialog.setCancelable(false);// 屏蔽按钮关闭对话框 ,按返回键关闭acitvity
                    // The button handler starts the no-argument refresh, which leads to the page
                    // where the driver completes their information.
                    simpleDialog.show("提示", responseObj.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateUserInfo();
                        }
                    });
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorInfo) {
            }
        };
        //获取最新审核记录
        RequestParams params = new RequestParams();
        // The audit lookup is a POST whose form body carries only the user id.
        params.addBodyParameter("userId", currentUser.userId);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, "https://app.harbor.example/jyApp/driverApprove/findLatestAuditRecord.do", params, handle);
    }

    //刷新公告
    private void getAnnouncement() {
        // Fills the marquee from the announcement list request, and on first entry may open one
        // announcement full screen.
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj responseObj) {
                // With empty data the marquee is left untouched, even for an error code.
                if (!StringUtils.isEmpty(responseObj.data)) {
                    if ("00000".equals(responseObj.code)) {
                        // The "rows" array of data is parsed. Because the request asks for page 1
                        // with 1 row, only list.get(0) is used.
                        List<Announcement> list = JsonParse.getListsFromJson(responseObj.data, "rows", Announcement.class);
                        if (list != null && !list.isEmpty()) {
                            //得到公告
                            final Announcement announcement = list.get(0);
                            tv_title.setText(announcement.title);
                            tv_title.setClickable(true);
                            // The click listener captures this announcement and passes it as a
                            // Serializable extra to the detail screen.
                            tv_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, AnnouncementDetailActivity.class);
                                    intent.putExtra("announcement_detail", announcement);
                                    startActivity(intent);
                                }
                            });
                            // Only when isInit is set and the first announcement has that exact id
                            // string does the home announcement screen open on its own.
                            if (isInit) {
                                //首次进入时，id为95的公告直接弹出
                                if ("95".equals(announcement.getId())) {
                                    Intent intent = new Intent(mActivity, AnnouncementHomeActivity.class);
                                    intent.putExtra("announcement_detail", announcement);
                                    startActivity(intent);
                                }
                            }

                        } else {
                            tv_title.setText("暂无公告");
                            tv_title.setClickable(false);
                        }
                    } else {
                        // A non-success code with data puts the server message in the marquee and
                        // makes it unclickable.
                        tv_title.setText(responseObj.message);
                        tv_title.setClickable(false);
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errorInfo) {
                // Network or request failure leaves a fixed failure text and disables clicks.
                tv_title.setText("获取公告失败");
                tv_title.setClickable(false);
            }
        };
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", currentUser.userId);   //用户id
        // Together with rows=1, this asks for only the first announcement.
        params.addBodyParameter("page", "1");                     // 页数
        params.addBodyParameter("rows", "1");
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, "https://app.harbor.example/v1/api/getAnnouncementList.do", params, listener);
    }

    /**
     * Opens the announcement list in the FragmentActivity host. The check always passes, because
     * AnnouncementFragment's class name contains "Fragment".
     */
    @OnClick(R.id.more)
    public void more(View view) {
        String fragmentName = AnnouncementFragment.class.getName();
        if (fragmentName.contains("Fragment")) {
            Intent intent = new Intent();
            intent.putExtra("fragment", fragmentName);
            UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
        }
    }

    /**
     * Holder for the single child row of a group, which contains only the tile grid.
     */
    static class ChildViewHolder {
        @ViewInject(R.id.gvfsv)
        GridViewForScrollView gvfsv;

        public ChildViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Holder for a group header: the title and a spacer above it.
     */
    static class GroupViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.space)
        Space space;

        public GroupViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }


    /**
     * A home tile. The fragment field holds either a Fragment or an Activity class, which the
     * click code tells apart by class name. webViewUrl is null unless the four-argument
     * constructor is used.
     */
    static class IndexIcon implements Serializable {
        public String name;
        public int icon;
        public Class<?> fragment;
        public String webViewUrl;

        public IndexIcon(String name, int icon, Class<?> fragment) {
            this(name, icon, fragment, null);
        }

        public IndexIcon(String name, int icon, Class<?> fragment, String webViewUrl) {
            this.name = name;
            this.icon = icon;
            this.fragment = fragment;
            this.webViewUrl = webViewUrl;
        }
    }

    /**
     * A titled group of tiles. getIcons returns the live list, not a copy.
     */
    static class GroupIndex implements Serializable {
        public String name;
        public List<IndexIcon> icons;

        public GroupIndex(String name, List<IndexIcon> icons) {
            this.name = name;
            this.icons = icons;
        }

        public List<IndexIcon> getIcons() {
            return icons;
        }
    }

    /**
     * Grid adapter for one group. The constructor keeps the caller's list itself, replacing the
     * empty list from the field initializer, so edits here change the GroupIndex list too.
     */
    static class IndexGridAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<IndexIcon> data = new ArrayList<>();

        public IndexGridAdapter(Context context, List<IndexIcon> data) {
            super();
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.data = data;
        }

        /**
         * Removing and then re-adding at the same index keeps the size and order; for example,
         * replacing index 1 in [A,B,C] with D gives [A,D,C]. position must be a valid index, or
         * remove throws.
         */
        public void replaceByPosition(IndexIcon data, int position) {
            this.data.remove(position);
            this.data.add(position, data);
            notifyDataSetChanged();
        }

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
            // The id is simply the position, since the tiles have no ids of their own.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its tagged holder, and only a new row is inflated and looked
            // up.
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

    /**
     * A non-static inner class, because the click listener needs the fragment's currentUser,
     * mActivity, updateUserInfo and showMessage.
     */
    class IndexExpandAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<GroupIndex> data = new ArrayList<>();

        public IndexExpandAdapter(Context context) {
            super();
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void replaceAll(List<GroupIndex> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child, the grid that holds all of its tiles.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // getGroup, getChild and the id methods return placeholders (null or 0). Group data is
            // read straight from the data list instead.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.driver_homepage_group_layout, parent, false);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            GroupIndex group = data.get(groupPosition);
            holder.name.setText(group.name);
            // Hides the spacer above the first group only.
            holder.space.setVisibility(groupPosition > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.company_homepage_child_layout, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            List<IndexIcon> icons = data.get(groupPosition).getIcons();
            // A new grid adapter is built on every bind over the group's live icon list, so tile
            // replacements survive a rebind.
            final IndexGridAdapter adapter = new IndexGridAdapter(mContext, icons);
            holder.gvfsv.setAdapter(adapter);
            // Three columns: the eleven tiles of the first group fill four rows, with two tiles in
            // the last row.
            holder.gvfsv.setNumColumns(3);//动态调整 gvfsv 列
            holder.gvfsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    IndexIcon icon = adapter.getItem(position);
                    String fragmentName = icon.fragment.getName();
                    String fName = icon.name;
                    // The connectivity check comes first. Without a network no request is sent and
                    // no navigation happens.
                    if (!NetUtils.isNetworkConnected(parent.getContext())) {
                        showMessage(getString(R.string.network_not_connected));
                    } else if (!"1".equals(currentUser.isActivite)) {//未激活
                        // Inactive users always go through a fresh user-info request before
                        // navigating. That path skips the 车辆年审预约 consent dialog of the
                        // branch below.
                        updateUserInfo(position, adapter);
                    } else {
                        if (fragmentName.contains("Fragment")) { //名称包含Fragment的为fragment,同样的，包含Activity的为activity
                            Intent intent = new Intent();
                            intent.putExtra("fragment", fragmentName);
                            UIHelper.startActivity(mActivity, FragmentActivity.class, intent);
                        }
                        if (fragmentName.contains("Activity")) {
                            Intent intent = new Intent();
                            intent.setClassName(mActivity, fragmentName);
                            // Only WebViewActivity tiles receive the url, and they receive it in a
                            // Bundle.
                            if (WebViewActivity.class.getName().equals(fragmentName)) {
                                String url = icon.webViewUrl;
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                intent.putExtras(bundle);
                                // For this tile, only the dialog's right button starts the
                                // prepared intent. The left button has no listener. The return
                                // keeps the direct start below from also running.
                                if ("车辆年审预约".equals(fName)) {
                                    final Intent finalIntent = intent;
                                    SimpleDialog dialog = new SimpleDialog(mActivity, true);
                                    dialog.show(null, mActivity.getString(R.string.vehicle_check_hint), "不同意", null, "同意", null, null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper.startActivity(mActivity, finalIntent);
                                        }
                                    });
                                    return;
                                }
                            }
                            UIHelper.startActivity(mActivity, intent);
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so a tap on a tile is handled only by the grid's item
            // listener.
            return false;
        }
    }

}
