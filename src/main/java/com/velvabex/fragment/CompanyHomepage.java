/*
 * Builds the home screen shown to company accounts: an action bar with a customer-service dial
 * button, a one-image banner, a grouped grid menu chosen from the logged-in user's role string,
 * and a one-line announcement ticker. onCreateView runs the setup steps in order; initView must
 * come before initData because it loads currentUser and creates the adapter that initData fills.
 * The menu is first built with both optional features off, then getMenuShow may rebuild it from a
 * server reply. A tapped grid entry is dispatched by its class name: fragment classes open inside
 * FragmentActivity, activity classes open directly, and the "协检" entry first passes a server
 * position check.
 */
package com.velvabex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrara.activity.AnnouncementDetailActivity;
import com.valrara.activity.AnnouncementHomeActivity;
import com.valrara.bean.Announcement;
import com.valrara.fragment.AnnouncementFragment;
import com.valrara.fragment.FreightForwardEirFragment;
import com.valrara.fragment.PublicQueryFragment;
import com.valrara.fragment.ShippingAgencyEirHomeFragment;
import com.valrara.fragment.StationEirHomeFragment;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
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
import com.velvabex.activity.CompanyMenuActivity;
import com.velvabex.activity.CustomsQueryActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.PeccancyQueryActivity;
import com.velvabex.activity.SuitcaseChargeActivity;
import com.velvabex.activity.TrackActivity;
import com.velvabex.adapter.BannerPagerAdapter;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.views.MarqueeText;
import com.braratra.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose menu, web links and requests all depend on the user held by AppContext at the
 * time initView runs.
 */
public class CompanyHomepage extends BaseFragment {
    @ViewInject(R.id.elv_sv)
    private ExpandableListView mExpandListView;
    /**
     * Created once in initView; every call to initData replaces its whole group list.
     */
    private IndexExpandAdapter mIndexExpandAdapter;
    @ViewInject(R.id.viewpager_banner)
    private ViewPager viewpager_banner;
    @ViewInject(R.id.tv_welcome_company)
    TextView tv_welcome_company;
    @ViewInject(R.id.tv_title)
    MarqueeText tv_title;
    /**
     * Read once in initView; every web URL, request parameter and permission check in this class
     * reads its fields.
     */
    private User currentUser;
    private double latitude, longitude;
    /**
     * Takes no arguments and sets no Bundle, so all state comes from AppContext when the view is
     * created.
     */
    public static CompanyHomepage newInstance() {
        CompanyHomepage driverHomepage = new CompanyHomepage();
        return driverHomepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_homepage_layout_new, container, false);
        // Injection must run before any @ViewInject field is used below, or those fields are still
        // null.
        ViewUtils.inject(this, view);
        initActionBar();
        initView(view);
        initViewPagerData();
        // Shows the menu at once with both optional entries hidden; getMenuShow may rebuild it
        // when its request returns.
        initData(false,false);
        getMenuShow();
        getAnnouncement();
        return view;
    }

    private void initActionBar(){
        BaseActivity activity= (BaseActivity) mActivity;
        // Replaces the host activity's title and shows its right image button, so this assumes
        // mActivity is a BaseActivity.
        activity.setActionBar(getResources().getString(R.string.app_name),true);
        activity.rightImgButton.setImageResource(R.drawable.kefu);
        activity.rightImgButton.setVisibility(View.VISIBLE);
        activity.rightImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the number with "转6" appended, but only the plain number is
                // dialled.
                final String tel=getString(R.string.service_phone);
                    new SimpleDialog(mActivity, true).show("客服热线", tel.concat("转6"), "取消", null, "立即拨打", null, null,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hyphens are stripped before dialling, so a value such as 123-456
                            // becomes tel:123456; ACTION_DIAL only opens the dialer and does not
                            // place the call.
                            Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel.replace("-","")));
                            startActivity(intent);
                        }
                    });
            }
        });
    }

    private void initViewPagerData() {
        // An array of length one, so the banner pager holds a single static image and never pages.
        ImageView[] imageViews = new ImageView[1];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(R.drawable.container);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;
        }
        viewpager_banner.setAdapter(new BannerPagerAdapter(imageViews));
    }

    private void initView(View view) {
        currentUser = AppContext.getInstance().currentUser();
        if (currentUser !=null) {
            // Appends to the text already in the layout, so the company abbreviation and contact
            // name follow the layout's greeting.
            tv_welcome_company.setText(tv_welcome_company.getText() + currentUser.abbreviation + "(" + currentUser.contactname + ")");
        }
        mIndexExpandAdapter = new IndexExpandAdapter(mActivity);
        mExpandListView.setAdapter(mIndexExpandAdapter);
        // Returning true consumes every group click, so a group can never be collapsed; with
        // expandGroup in initData, all groups stay open.
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Rebuilds the whole menu from scratch on every call; isShowXJ adds the "协检" entry to the
     * inspection menu and isShowCKWG adds the "出口无感直通" entry.
     */
    private void initData(boolean isShowXJ,boolean isShowCKWG) {
        List<GroupIndex> groupIndexs = new ArrayList<>();
        List<IndexIcon> indexIcons = new ArrayList<>();
        // The role is tested with contains, so one string can carry several tags, and the order of
        // the branches below decides which tag wins.
        String role = currentUser.type;
        // All links carry the user's idNumber and are built before the branch is chosen, even when
        // the chosen branch does not use them.
        String url = String.format("https://www.harbor.example/container/web/chkh5/index.html#/txmHz?idNumber=%s&memberCode=%s",
                StringUtils.valueOf(currentUser.idNumber),currentUser.memberCode);
        String wlct_url = String.format("https://www.harbor.example/web/shipviewh5/index.html#/wlct?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
        String edo_url=String.format("https://www.harbor.example/container/web/impcntapp/index.html?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
        String crxsh_url=String.format("https://www.harbor.example/web/crstationh5/index.html#/home?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
        String wtzp_url=String.format("https://www.harbor.example/container/web/carBox/#/wtzp?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
        String wtls_url=String.format("https://www.harbor.example/container/web/carBox/#/wtls?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));

        // An empty role yields one "业务处理" group with no entries: its header still shows, above an
        // empty grid.
        if (StringUtils.isEmpty(role)) {
            groupIndexs.add(new GroupIndex("业务处理", indexIcons));
        }else if(role.contains("车队") && role.contains("货代") ){
            indexIcons.add(new IndexIcon("提箱码委派", R.drawable.appoint, FleetAppointFragment.class));
            // With false, getPublicIndex adds the three booking entries, so the list already holds
            // four items at this point.
            indexIcons.addAll(getPublicIndex(false));
            indexIcons.add(new IndexIcon("货代进口设备交接单", R.drawable.icon_company_eir, FreightForwardEirFragment.class));
            if(role.contains("船代")){
                indexIcons.add(new IndexIcon("船代进口设备交接单", R.drawable.icon_company_eir, ShippingAgencyEirHomeFragment.class));
            }
            if(role.contains("场站")){
                indexIcons.add(new IndexIcon("场站进口设备交接单", R.drawable.icon_company_eir, StationEirHomeFragment.class));
            }
            indexIcons.add(new IndexIcon("电子提货单", R.drawable.icon_company_edo, WebViewActivity.class,edo_url));
            indexIcons.add(new IndexIcon("长荣线上业务", R.drawable.icon_crxsh, WebViewActivity.class,crxsh_url));

            groupIndexs.add(new GroupIndex("业务处理", indexIcons));

            // Collects the inspection entries; the group is added only if the list ends up
            // non-empty.
            List<IndexIcon> checkIcons=new ArrayList<>();
            if(isShowCKWG){
                Class class_ckwg = WebViewActivity.class;
                String ckwgzt_url=String.format("https://www.harbor.example/container/web/examine/#/pages/noInductiveDirect/noInductiveDirect?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
                checkIcons.add(new IndexIcon("出口无感直通", R.drawable.icon_ckwgzt, class_ckwg,ckwgzt_url));
            }
            if(role.contains("报关行") || role.contains("查验代理") ) {
                // Inserted at index 0 so the inspection-agent entries come first. For example,
                // with isShowCKWG true and isShowXJ false the list becomes five of those entries,
                // then "出口无感直通", "查验提箱" and "提箱历史", eight in all.
                checkIcons.addAll(0,getBghMenu(isShowXJ));
            }
            checkIcons.add(new IndexIcon("查验提箱", R.drawable.icon_tixiang, WebViewActivity.class,wtzp_url));
            checkIcons.add(new IndexIcon("提箱历史", R.drawable.icon_lishi, WebViewActivity.class,wtls_url));
            if(!checkIcons.isEmpty()) {
                groupIndexs.add(new GroupIndex("智慧查验平台", checkIcons));
            }

            // getPublicIndex returns a new list on each call, so adding "外理船图" here changes no
            // other group.
            List<IndexIcon> ii = getPublicIndex(true);
            if (role.contains("外理船图")) {
                ii.add(new IndexIcon("外理船图", R.drawable.appoint, WebViewActivity.class,wlct_url));
            }
            groupIndexs.add(new GroupIndex("业务查询", ii));

        }else if(role.contains("车队") ){
            indexIcons.add(new IndexIcon("提箱码委派", R.drawable.appoint, FleetAppointFragment.class));
            indexIcons.addAll(getPublicIndex(false));
            if(role.contains("船代")){
                indexIcons.add(new IndexIcon("船代进口设备交接单", R.drawable.icon_company_eir, ShippingAgencyEirHomeFragment.class));
            }
            if(role.contains("场站")){
                indexIcons.add(new IndexIcon("场站进口设备交接单", R.drawable.icon_company_eir, StationEirHomeFragment.class));
            }
            // The generic entry appears only when no specific one was added. The list holds four
            // items after the appointment and booking entries, so with neither "船代" nor "场站" the
            // size is 4 and it is added; with either tag the size is 5 and it is skipped.
            if(indexIcons.size()<=4){
                indexIcons.add(new IndexIcon("进口设备交接单", R.drawable.icon_company_eir, PublicQueryFragment.class));
            }
            indexIcons.add(new IndexIcon("电子提货单", R.drawable.icon_company_edo, WebViewActivity.class,edo_url));
            indexIcons.add(new IndexIcon("长荣线上业务", R.drawable.icon_crxsh, WebViewActivity.class,crxsh_url));
            groupIndexs.add(new GroupIndex("业务处理", indexIcons));

            if(role.contains("报关行") || role.contains("查验代理") ) {
                groupIndexs.add(new GroupIndex("智慧查验平台",getBghMenu(isShowXJ)));
            }

            List<IndexIcon> ii = getPublicIndex(true);
            if (role.contains("外理船图")) {
                ii.add(new IndexIcon("外理船图", R.drawable.appoint, WebViewActivity.class,wlct_url));
            }
            groupIndexs.add(new GroupIndex("业务查询", ii));

        }else if(role.contains("货代")){
            indexIcons.add(new IndexIcon("提箱码委派", R.drawable.appoint, GoodsAppointFragment.class));
            indexIcons.addAll(getPublicIndex(false));
            indexIcons.add(new IndexIcon("货代进口设备交接单", R.drawable.icon_company_eir, FreightForwardEirFragment.class));
            if(role.contains("船代")){
                indexIcons.add(new IndexIcon("船代进口设备交接单", R.drawable.icon_company_eir, ShippingAgencyEirHomeFragment.class));
            }
            if(role.contains("场站")){
                indexIcons.add(new IndexIcon("场站进口设备交接单", R.drawable.icon_company_eir, StationEirHomeFragment.class));
            }
            indexIcons.add(new IndexIcon("电子提货单", R.drawable.icon_company_edo, WebViewActivity.class,edo_url));
            indexIcons.add(new IndexIcon("长荣线上业务", R.drawable.icon_crxsh, WebViewActivity.class,crxsh_url));
            groupIndexs.add(new GroupIndex("业务处理", indexIcons));

            List<IndexIcon> checkIcons=new ArrayList<>();
            if(isShowCKWG){
                Class class_ckwg = WebViewActivity.class;
                String ckwgzt_url=String.format("https://www.harbor.example/container/web/examine/#/pages/noInductiveDirect/noInductiveDirect?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
                checkIcons.add(new IndexIcon("出口无感直通", R.drawable.icon_ckwgzt, class_ckwg,ckwgzt_url));
            }
            if(role.contains("报关行") || role.contains("查验代理") ) {
                checkIcons.addAll(0,getBghMenu(isShowXJ));
            }
            checkIcons.add(new IndexIcon("查验提箱", R.drawable.icon_tixiang, WebViewActivity.class,wtzp_url));
            checkIcons.add(new IndexIcon("提箱历史", R.drawable.icon_lishi, WebViewActivity.class,wtls_url));
            if(!checkIcons.isEmpty()) {
                groupIndexs.add(new GroupIndex("智慧查验平台", checkIcons));
            }

            List<IndexIcon> ii = getPublicIndex(true);
            if (role.contains("外理船图")) {
                ii.add(new IndexIcon("外理船图", R.drawable.appoint, WebViewActivity.class,wlct_url));
            }
            groupIndexs.add(new GroupIndex("业务查询", ii));

        }else if ("仓储企业".equals(role) || "仓储".equals(role)){
                indexIcons.add(new IndexIcon("进口设备交接单", R.drawable.icon_company_eir, PublicQueryFragment.class));
                groupIndexs.add(new GroupIndex("业务处理", indexIcons));
                if(role.contains("报关行") || role.contains("查验代理") ) {
                    groupIndexs.add(new GroupIndex("智慧查验平台",getBghMenu(isShowXJ)));
                }
                if (role.contains("外理船图")) {
                    List<IndexIcon> ii=new ArrayList<>();
                    ii.add(new IndexIcon("外理船图", R.drawable.appoint, WebViewActivity.class,wlct_url));
                    groupIndexs.add(new GroupIndex("业务查询", ii));
                }
        }else{//场站和船代公司
            if(role.contains("船代")){
                indexIcons.add(new IndexIcon("船代进口设备交接单", R.drawable.icon_company_eir, ShippingAgencyEirHomeFragment.class));
            }
            if(role.contains("场站")){
                indexIcons.add(new IndexIcon("场站进口设备交接单", R.drawable.icon_company_eir, StationEirHomeFragment.class));
            }
            if(!indexIcons.isEmpty()){
                groupIndexs.add(new GroupIndex("业务处理", indexIcons));
            }
            if(role.contains("报关行") || role.contains("查验代理") ) {
                groupIndexs.add(new GroupIndex("智慧查验平台",getBghMenu(isShowXJ)));
            }
            if (role.contains("外理船图")) {
                List<IndexIcon> ii=new ArrayList<>();
                ii.add(new IndexIcon("外理船图", R.drawable.appoint, WebViewActivity.class,wlct_url));
                groupIndexs.add(new GroupIndex("业务查询", ii));
            }
        }

        // The list is swapped in before expanding, because expandGroup works on indexes of the
        // adapter's current groups.
        mIndexExpandAdapter.replaceAll(groupIndexs);
        for (int i = 0; i < groupIndexs.size(); i++) {
            mExpandListView.expandGroup(i);
        }
    }

    /**
     * Returns five fixed entries in a fixed order, plus the "协检" entry when isShow is true. The
     * two CompanyMenuActivity entries share one
     * activity and are told apart by their label when clicked.
     */
    private List<IndexIcon> getBghMenu(boolean isShow){
        List<IndexIcon> indexIcons=new ArrayList<>();
		String cyls_url=String.format("https://www.harbor.example/container/web/examine/#/pages/history/history?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
        String xiejian_url=String.format("https://www.harbor.example/container/web/examine/#/pages/assistCheck/list?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
		String wsq_url=String.format("https://www.harbor.example/container/web/examine/#/pages/unconfirmedManagement/unconfirmedManagement?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));
		String xiejian_jilu_url=String.format("https://www.harbor.example/container/web/examine/#/pages/assistCheckHistory/assistCheckHistory?idNumber=%s",StringUtils.valueOf(currentUser.idNumber));

		indexIcons.add(new IndexIcon("未申请", R.drawable.icon_wsq, WebViewActivity.class,wsq_url));
		indexIcons.add(new IndexIcon("普货管理", R.drawable.icon_phgl, CompanyMenuActivity.class));
		indexIcons.add(new IndexIcon("冷链管理", R.drawable.icon_lenglian, CompanyMenuActivity.class));
		indexIcons.add(new IndexIcon("查验历史", R.drawable.icon_lishi, WebViewActivity.class,cyls_url));
		// When shown, "协检" sits between "查验历史" and "协检记录", giving six entries instead of five.
		if(isShow){
			indexIcons.add(new IndexIcon("协检", R.drawable.icon_xiejian, WebViewActivity.class,xiejian_url));
		}
		indexIcons.add(new IndexIcon("协检记录", R.drawable.icon_xiejian, WebViewActivity.class,xiejian_jilu_url));

        return indexIcons;
    }

    /**
     * Returns a new list on each call: true gives four query activities, false gives three booking
     * fragments. Callers add to the returned list, which is why it must not be shared.
     */
    private List<IndexIcon> getPublicIndex(boolean isQuery) {
        List<IndexIcon> indexIcons=new ArrayList<>();
        if(isQuery){
            indexIcons.add(new IndexIcon("海关国检放行查询", R.drawable.customs, CustomsQueryActivity.class));
            indexIcons.add(new IndexIcon("提箱费用查询", R.drawable.money, SuitcaseChargeActivity.class));
            indexIcons.add(new IndexIcon("违章车辆查询", R.drawable.peccancy, PeccancyQueryActivity.class));
            indexIcons.add(new IndexIcon("物流跟踪", R.drawable.track, TrackActivity.class));
        }else{
            indexIcons.add(new IndexIcon("提箱码拆合", R.drawable.split, SuitcaseCodeDemolitionFragment.class));
            indexIcons.add(new IndexIcon("提箱预约", R.drawable.icon_bespeak, SuitcaseCodeBespeakFragment.class));
            indexIcons.add(new IndexIcon("我的失约", R.drawable.icon_bespeak_query, BespeakQueryFragment.class));
        }
        return indexIcons;
    }

    /**
     * Asks the server which optional menu entries this user may see; it only ever widens the menu
     * built in onCreateView.
     */
    private void getMenuShow(){
        HandlerListener handlerListener=new HandlerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseObj response) {
                // An empty body is ignored and the first menu stays as built.
                if(!StringUtils.isEmpty(response.data)){
                    try{
                        // Expects the flags under a "value" object. A missing flag reads as false;
                        // a missing "value" object makes jo null, and the resulting exception is
                        // swallowed by the catch below.
                        JSONObject jo=JSONObject.parseObject(response.data).getJSONObject("value");
                        boolean isShowXJ=false;
                        boolean isShowCKWG=false;
                        if(jo.getBooleanValue("inspect")){
                            isShowXJ=true;
                        }
                        if(jo.getBooleanValue("noninductive")){
                            isShowCKWG=true;
                        }
                        // The menu is rebuilt only when at least one flag is true; with both
                        // false, the list built at creation already matches.
                        if(isShowXJ || isShowCKWG) {
                            initData(isShowXJ,isShowCKWG);
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onFailure(String error) {
            }
        };
        RequestParams requestParams=new RequestParams();
        // The user's idNumber is sent under the "sfzh" key, as in checkPosition.
        requestParams.addQueryStringParameter("sfzh",currentUser.idNumber);
        ((BaseActivity) mActivity).sendRequest2(HttpRequest.HttpMethod.GET,"https://www.harbor.example/container/cust/app/inspect/authNew",requestParams,handlerListener);
    }

    /**
     * Gates the "协检" entry: the intent is started only when the server answers that the sent
     * coordinates are allowed.
     */
    private void checkPosition(final Intent intent){
        HandlerListener handlerListener=new HandlerListener() {
            @Override
            public void onStart() {
                // The wait dialog opened here is hidden on both the success and the failure path.
                showWaitDialog();
            }

            @Override
            public void onSuccess(ResponseObj response) {
                hideWaitDialog();
                if(!StringUtils.isEmpty(response.data)){
                    try{
                        JSONObject jo= JSONObject.parseObject(response.data);
                        // A true "value" starts the prepared intent; otherwise the server's errMsg
                        // is shown, or the fixed default message when errMsg is empty. A reply
                        // that does not parse is swallowed, so nothing opens and no message
                        // appears.
                        if(jo.getBooleanValue("value")){
                            UIHelper.startActivity(mActivity,intent);
                        }else{
                            String errMsg=jo.getString("errMsg");
                            // Any other reply leaves the intent unused; the user must tap the
                            // entry again to retry.
                            UIHelper.showMessage(mActivity,StringUtils.isEmpty(errMsg)?"不在划定范围内，无法进行操作":errMsg);
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onFailure(String error) {
                hideWaitDialog();
                UIHelper.showMessage(mActivity,error);
            }
        };
        RequestParams requestParams=new RequestParams();
        requestParams.addQueryStringParameter("sfzh",currentUser.idNumber);
        requestParams.addQueryStringParameter("latitude",String.valueOf(latitude));
        requestParams.addQueryStringParameter("longitude",String.valueOf(longitude));
        ((BaseActivity) mActivity).sendRequest2(HttpRequest.HttpMethod.GET,"https://www.harbor.example/container/cust/app/inspect/checkPosition",requestParams,handlerListener);
    }

    /**
     * Fills the ticker with the newest announcement by asking for page 1 with one row.
     */
    private void getAnnouncement() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseObj responseObj) {
                // An empty body leaves the ticker text unchanged.
                if (StringUtils.isEmpty(responseObj.data)) {
                    return;
                }
                // Only the code "00000" is treated as success; any other code puts the server's
                // message in the ticker and makes it unclickable.
                if(("00000").equals(responseObj.code)){
                    List<Announcement> list= JsonParse.getListsFromJson(responseObj.data,"rows",Announcement.class);
                    if(list==null || list.isEmpty()){
                        tv_title.setText("暂无公告");
                        tv_title.setClickable(false);
                    }else{
                        // Only the first row is used, matching the one row the request asks for.
                        final Announcement announcement=list.get(0);
                        tv_title.setText(announcement.title);
                        tv_title.setClickable(true);
                        // Each successful response replaces the click listener, so a tap always
                        // opens the announcement last shown.
                        tv_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity,AnnouncementDetailActivity.class);
                                intent.putExtra("announcement_detail", announcement);
                                startActivity(intent);
                            }
                        });
                        // When the first announcement's id equals this fixed value,
                        // AnnouncementHomeActivity opens at once, without waiting for a tap.
                        if("95".equals(announcement.getId())) {
                            Intent intent = new Intent(mActivity,AnnouncementHomeActivity.class);
                            intent.putExtra("announcement_detail", announcement);
                            startActivity(intent);
                        }
                    }
                }else{
                    tv_title.setText(responseObj.message);
                    tv_title.setClickable(false);
                }
            }

            @Override
            public void onFailure(String error) {
                tv_title.setText("获取公告失败");
                tv_title.setClickable(false);
            }
        };
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", currentUser.userId);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "1");
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST,
                "https://app.harbor.example/v1/api/getAnnouncementList.do",
                params, listener);
    }

    /**
     * Opens the announcement list the same way the grid opens fragment entries: by passing the
     * fragment class name to FragmentActivity under the "fragment" key.
     */
    @OnClick(R.id.moreDetail)
    public void more(View view) {
        String fragmentName = AnnouncementFragment.class.getName();
        if(fragmentName.contains("Fragment")){
            Intent intent=new Intent();
            intent.putExtra("fragment",fragmentName);
            UIHelper.startActivity(mActivity,FragmentActivity.class,intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Non-static so its click handler can read currentUser and call checkPosition on the enclosing
     * fragment.
     */
    class IndexExpandAdapter extends BaseExpandableListAdapter {

        private List<GroupIndex> data = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public IndexExpandAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Copies the given groups into the adapter's own list before notifying, so the caller's
         * list can be rebuilt later without affecting what is shown.
         */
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
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Group and child objects are never requested through these methods; the view methods
            // read data by position, and ids are all 0 with hasStableIds false.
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
            // The view is inflated only when none is recycled; a recycled view carries its holder
            // in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.company_homepage_group_layout, parent, false);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            GroupIndex index = data.get(groupPosition);
            holder.name.setText(index.name);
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
            // A new grid adapter and click listener are attached on every bind, so a recycled row
            // never keeps the previous group's icons.
            final IndexGridAdapter adapter = new IndexGridAdapter(mContext, icons);
            holder.gvfsv.setAdapter(adapter);
            holder.gvfsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatch relies on the class name: a name containing "Fragment" opens inside
                    // FragmentActivity, and one containing "Activity" is started directly.
                    String fragmentName = adapter.getItem(position).fragment.getName();
                    String fName = adapter.getItem(position).name;
                    // Without a network connection, only a message is shown and nothing opens.
                    if(!NetUtils.isNetworkConnected(parent.getContext())) {
                        UIHelper.showMessage(mContext, mContext.getString(R.string.network_not_connected));
                    }else{
                        // Permission flags are compared with the string "false"; any other value,
                        // null included, lets the entry through.
                        if ("提箱码委派".equals(fName) && "false".equals(currentUser.txmwt)) {
                            UIHelper.showMessage(mContext, "您没有操作权限！");
                            return;
                        }
                        if ("提箱码拆合".equals(fName) && "false".equals(currentUser.txmch)) {
                            UIHelper.showMessage(mContext, "您没有操作权限！");
                            return;
                        }
                        if(fragmentName.contains("Fragment")){
                            Intent intent=new Intent();
                            intent.putExtra("fragment",fragmentName);
                            UIHelper.startActivity(mContext,FragmentActivity.class,intent);
                        }
                        if(fragmentName.contains("Activity")){
                            Intent intent=new Intent();
                            // An explicit intent built from the class name, so the target needs no
                            // intent filter.
                            intent.setClassName(mContext,fragmentName);

                            // Only WebViewActivity entries get their URL, passed in the extras
                            // under "url"; other activities receive no URL.
                            if(WebViewActivity.class.getName().equals(fragmentName)) {
                                String url = adapter.getItem(position).webViewUrl;
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                intent.putExtras(bundle);
                            }

                            // "协检" does not open directly: checkPosition sends the location first
                            // and starts the intent only if the server approves.
                            if("协检".equals(fName)){
                                checkPosition(intent);
                            }else if(CompanyMenuActivity.class.getName().equals(fragmentName)){
                                // The entry's label is passed as "menuName", which is the only
                                // thing that tells the two CompanyMenuActivity entries apart.
                                intent.putExtra("menuName",fName);
                                UIHelper.startActivity(mContext,intent);
                            }else{
                                UIHelper.startActivity(mContext,intent);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable; clicks are handled by the grid items inside each row.
            return false;
        }
    }

    /**
     * Holds the group header label, filled by annotation injection when the view is first
     * inflated.
     */
    static class GroupViewHolder {
        public GroupViewHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.name)
        TextView name;
    }

    /**
     * Holds the grid inside a child row, reused when a row view is recycled.
     */
    static class ChildViewHolder {
        public ChildViewHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.gvfsv)
        GridViewForScrollView gvfsv;
    }

    /**
     * A titled menu group; icons is kept by reference, so later changes to that list show up here.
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
     * One menu entry: the fragment field holds either a fragment or an activity class, and
     * webViewUrl is set only for web entries.
     */
    static class IndexIcon implements Serializable {
        public String name;
        public int icon;
        public Class<?> fragment;
        public String webViewUrl;

        /**
         * For entries that open no web page, the URL is left null.
         */
        public IndexIcon(String name, int icon, Class<?> fragment){
            this(name,icon,fragment,null);
        }

        public IndexIcon(String name, int icon, Class<?> fragment,String webViewUrl) {
            this.name = name;
            this.icon = icon;
            this.fragment = fragment;
            this.webViewUrl=webViewUrl;
        }

    }

    /**
     * Wraps the group's icon list by reference, without copying it, and binds each entry's label
     * and icon.
     */
    static class IndexGridAdapter extends BaseAdapter {

        private List<IndexIcon> data = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public IndexGridAdapter(Context context, List<IndexIcon> data) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.data = data;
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
            // Uses the position as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.company_index_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The recycled holder is refilled on every call, so a reused cell never keeps the
            // previous entry's label or icon.
            IndexIcon indexIcon = getItem(position);
            holder.name.setText(indexIcon.name);
            holder.icon.setImageResource(indexIcon.icon);
            return convertView;
        }

        static class ViewHolder {
            public ViewHolder(View view) {
                ViewUtils.inject(this, view);
            }

            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.icon)
            ImageView icon;
        }

    }

}
