/*
 * Shows a narrowed, centered list of menu buttons whose entries depend on the menu name passed in
 * the launching intent, and each entry opens a web page keyed by the current user's id number.
 * onCreate first shows the base entries, then asks the server whether the "协检" entry is allowed;
 * if so, it starts LocationService and rebuilds the list with that extra entry. Location events
 * from EventBus fill the longitude and latitude fields, which checkPosition sends to the server
 * before the "协检" page may open. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.velvabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationService;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.NetUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.bean.EventBusLocation;
import com.velvabex.qdg_container.R;
import com.braratra.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyMenuActivity extends BaseActivity {

    /**
     * Intent extra key; its value is compared with "分拨管理", "冷链管理" and "普货管理" to pick both the
     * entries in initData and the permission endpoint in getXJMenuShow.
     */
    public static final String MENU_NAME = "menuName";
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before that call and initView must run
     * after it.
     */
    @ViewInject(R.id.grid_index)
    private ListView mIndexListView;
    private IndexListAdapter mIndexListAdapter;
    private User currentUser;
    private String menuName;

    /**
     * Set only by refreshLocation; both stay 0.0 until a location event arrives, and checkPosition
     * sends whatever values they hold at click time.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: inject before initView, which uses the list view, and currentUser and
        // menuName before initData and getXJMenuShow, which read both. initData(false) fills the
        // list at once, and the permission reply may replace it later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_menu);
        ViewUtils.inject(this);
        initView();
        setWindowAttr();
        currentUser = AppContext.getInstance().currentUser();
        menuName = getIntent().getStringExtra(MENU_NAME);
        initData(false);
        getXJMenuShow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setWindowAttr() {
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度

        WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取窗口当前的参数值

        // The cast truncates; on a 1080 px wide display the window becomes (int) 702.0 = 702 px
        // wide, with the height left as the window already had it.
        p.width = (int) (d.getWidth() * 0.65); // 宽度为屏幕的百分比

        p.alpha = 1.0f; // 透明度
        this.getWindow().setAttributes(p);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    private void initView() {
        mIndexListAdapter = new IndexListAdapter(this);
        mIndexListView.setAdapter(mIndexListAdapter);
    }


    /**
     * Builds the whole entry list from scratch and hands it to the adapter, so calling it a second
     * time with true replaces the first list rather than adding to it. "分拨管理" gives two entries,
     * or three with the flag; every other menu name, null included, gives five entries, or six
     * with the flag.
     */
    private void initData(boolean isShowXJ) {
        List<IndexIcon> indexIcons = new ArrayList<>();
        if ("分拨管理".equals(menuName)) {
            String fbsqgl_url =
                    String.format("https://www.harbor-app.example/container/web/examine/index.html#/pages/allocate/confirmManagement/confirmManagement?idNumber=%s", StringUtils
                            .valueOf(currentUser.idNumber));
            String fbcygl_url =
                    String.format("https://www.harbor-app.example/container/web/examine/index.html#/pages/allocate/booked/booked?idNumber=%s", StringUtils
                            .valueOf(currentUser.idNumber));
            indexIcons.add(new IndexIcon("已确认", R.drawable.icon_bespeak, WebViewActivity.class, fbsqgl_url));
            indexIcons.add(new IndexIcon("查验管理", R.drawable.icon_bespeak, WebViewActivity.class, fbcygl_url));
            if (isShowXJ) {
                // app 协检
                String fbxj_url = String.format("https://www.harbor-app.example/container/web/examine/index.html#/pages/allocate/check/checkList?idNumber=%s",
                        StringUtils.valueOf(currentUser.idNumber));
                indexIcons.add(new IndexIcon("协检", R.drawable.icon_bespeak, WebViewActivity.class, fbxj_url));
            }
        } else {
            // Only "冷链管理" selects the cold-chain pages; the flag also travels as the coldChain
            // query value, "1" for cold chain and "0" otherwise, beside the user's idNumber.
            boolean isColdChain = "冷链管理".equals(menuName);
            String coldChain = isColdChain ? "1" : "0";
            String yygl_url = isColdChain ? String.format("https://www.harbor-app.example/container/web/examine/#/pages/coldchain/confirmManagement/confirmManagement?idNumber=%s&coldChain=%s",
                    StringUtils.valueOf(currentUser.idNumber), coldChain) :
                    String.format("https://www.harbor-app.example/container/web/examine/#/pages/confirmManagement/confirmManagement?idNumber=%s&coldChain=%s", StringUtils
                            .valueOf(currentUser.idNumber), coldChain);
            String cygl_url = isColdChain ? String.format("https://www.harbor-app.example/container/web/examine/#/pages/coldchain/booked/booked?idNumber=%s&coldChain=%s", StringUtils
                    .valueOf(currentUser.idNumber), coldChain) :
                    String.format("https://www.harbor-app.example/container/web/examine/#/pages/booked/booked?idNumber=%s&coldChain=%s", StringUtils
                            .valueOf(currentUser.idNumber), coldChain);
            String cywc_url = isColdChain ? String.format("https://www.harbor-app.example/container/web/examine/#/pages/coldchain/inspection/inspection?idNumber=%s&coldChain=%s",
                    StringUtils.valueOf(currentUser.idNumber), coldChain) :
                    String.format("https://www.harbor-app.example/container/web/examine/#/pages/inspection/inspection?idNumber=%s&coldChain=%s", StringUtils
                            .valueOf(currentUser.idNumber), coldChain);
            String cycc_url = isColdChain ? String.format("https://www.harbor-app.example/container/web/examine/#/pages/coldchain/done/done?idNumber=%s&coldChain=%s", StringUtils
                    .valueOf(currentUser.idNumber), coldChain) :
                    String.format("https://www.harbor-app.example/container/web/examine/#/pages/done/done?idNumber=%s&coldChain=%s", StringUtils
                            .valueOf(currentUser.idNumber), coldChain);
            //冷链独有
            String hsjh_url = String.format("https://www.harbor-app.example/container/web/examine/#/pages/coldchain/nucleicAcidPlan/nucleicAcidPlan?idNumber=%s&coldChain=%s", StringUtils
                    .valueOf(currentUser.idNumber), coldChain);
            //普货独有
            String xzsq_url =
                    String.format("https://www.harbor-app.example/container/web/examine/index.html#/pages/fumigation/fumigation?idNumber=%s", StringUtils.valueOf(currentUser.idNumber),
                            coldChain);
            indexIcons.add(new IndexIcon("已确认", R.drawable.icon_bespeak, WebViewActivity.class, yygl_url));
            indexIcons.add(new IndexIcon("查验管理", R.drawable.icon_bespeak, WebViewActivity.class, cygl_url));
            indexIcons.add(new IndexIcon("查验完成", R.drawable.icon_bespeak, WebViewActivity.class, cywc_url));
            indexIcons.add(new IndexIcon("查验出场", R.drawable.icon_bespeak, WebViewActivity.class, cycc_url));
            // The fifth entry differs by branch: the cold-chain branch adds the "核酸计划" page, every
            // other menu name adds the "熏蒸申请" page.
            if (isColdChain) {
                indexIcons.add(new IndexIcon("核酸计划", R.drawable.icon_bespeak, WebViewActivity.class, hsjh_url));
            } else {
                indexIcons.add(new IndexIcon("熏蒸申请", R.drawable.icon_bespeak, WebViewActivity.class, xzsq_url));
            }
            // Only reached when the permission reply allowed it; the cold-chain list page and the
            // general list page take the same single idNumber argument.
            if (isShowXJ) {
                // app 协检
                String url;
                if (isColdChain) {
                    url = "https://www.harbor-app.example/container/web/examine/index.html#/pages/assistCheck/coldChain/list?idNumber=%s";
                } else {
                    url = "https://www.harbor-app.example/container/web/examine/index.html#/pages/assistCheck/list?idNumber=%s";
                }
                String xiejian_url = String.format(url, StringUtils.valueOf(currentUser
                        .idNumber));
                indexIcons.add(new IndexIcon("协检", R.drawable.icon_xiejian, WebViewActivity.class, xiejian_url));
            }
        }
        // replaceAll clears the old entries first, so the list never holds duplicates across the
        // two initData calls.
        mIndexListAdapter.replaceAll(indexIcons);
    }


    /**
     * 协检位置校验，通过后打开页面
     */
    private void checkPosition(Intent intent) {
        // The listener keeps the prepared intent; the page opens and the menu closes only when the
        // reply's "value" is true, otherwise the server's errMsg is shown, or a default message
        // when errMsg is empty.
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                hideWaitDialog();
                // With empty data, or data that fails to parse, the wait dialog is hidden but
                // nothing opens and no message appears.
                if (!StringUtils.isEmpty(responseObj.data)) {
                    try {
                        JSONObject check = JSONObject.parseObject(responseObj.data);
                        if (check.getBooleanValue("value")) {
                            UIHelper.startActivity(CompanyMenuActivity.this, intent);
                            finish();
                        } else {
                            String errMsg = check.getString("errMsg");
                            UIHelper.showMessage(CompanyMenuActivity.this, StringUtils.isEmpty(errMsg) ? "不在划定范围内，无法进行操作" : errMsg);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onStart() {
                showWaitDialog();
            }

            @Override
            public void onFailure(String errMsg) {
                hideWaitDialog();
                UIHelper.showMessage(CompanyMenuActivity.this, errMsg);
            }
        };
        // Sends the user's id as sfzh and the coordinates as plain decimal text; with no fix yet
        // both go out as "0.0".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sfzh", currentUser.idNumber);
        params.addQueryStringParameter("latitude", String.valueOf(latitude));
        params.addQueryStringParameter("longitude", String.valueOf(longitude));
        sendRequest2(HttpRequest.HttpMethod.GET, "https://www.harbor-app.example/container/cust/app/inspect/checkPosition", params, listener);
    }

    /**
     * 协检权限
     */
    private void getXJMenuShow() {
        // On a reply whose value.inspect is true, it starts LocationService with isStart set so
        // location events begin arriving, then rebuilds the list with the "协检" entry. Failures and
        // other replies are ignored, leaving the list built by initData(false).
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                if (!StringUtils.isEmpty(responseObj.data)) {
                    try {
                        JSONObject data = JSONObject.parseObject(responseObj.data).getJSONObject("value");
                        boolean isShowXJ = false;
                        if (data.getBooleanValue("inspect")) {
                            isShowXJ = true;
                            Intent intent = new Intent(CompanyMenuActivity.this, LocationService.class);
                            intent.putExtra("isStart", true);
                            startService(intent);
                        }
                        // isShowXJ can only be true through the branch above, so the list is
                        // rebuilt only when permission is granted.
                        if (isShowXJ) {
                            initData(isShowXJ);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errMsg) {
            }
        };
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sfzh", currentUser.idNumber);
        // The endpoint is chosen by menu name; a name matching none of the three leaves the url
        // empty.
        String url = "";
        if ("冷链管理".equals(menuName)) {
            url = "https://www.harbor-app.example/container/coldchain/app/inspect/authNew";
        } else if ("普货管理".equals(menuName)) {
            url = "https://www.harbor-app.example/container/cust/app/inspect/authNew";
        } else if ("分拨管理".equals(menuName)) {
            url = "https://www.harbor-app.example/container/allocate/app/inspect/authNew";
        }
        sendRequest2(HttpRequest.HttpMethod.GET, url, params, listener);
    }

    /**
     * One menu entry: a label, an icon resource, the target class whose name the click handler
     * tests, and an optional page address. The three-argument constructor leaves the address null.
     */
    static class IndexIcon implements Serializable {

        public String name;
        public int icon;
        public Class<?> fragment;
        public String webViewUrl = null;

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
     * Holds the entries shown in the list and turns each into a button whose click routes by the
     * entry's target class.
     */
    class IndexListAdapter extends BaseAdapter {
        private Context mContext;
        private List<IndexIcon> data = new ArrayList<>();
        private LayoutInflater mInflater;

        public IndexListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Removes the entry at position and appends the new one at the end, so the replacement
         * moves to the last row; ArrayList throws IndexOutOfBoundsException for a position outside
         * the list.
         */
        public void replaceByPosition(IndexIcon data, int position) {
            this.data.remove(position);
            this.data.add(data);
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
            // The row position doubles as the id, since entries carry no id of their own.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so the button lookup runs once
            // per inflated row.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.station_memu_item, parent, false);
                holder = new ViewHolder();
                holder.name = (Button) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final IndexIcon indexIcon = getItem(position);
            holder.name.setText(indexIcon.name);
            // The listener is set again on every bind, so a recycled button always opens the entry
            // now at this position, not the one it showed before.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing goes by the target class name: names containing "Fragment" go
                    // through FragmentActivity, names containing "Activity" are started directly,
                    // and the two tests are independent.
                    String fragmentName = indexIcon.fragment.getName();
                    if (!NetUtils.isNetworkConnected(mContext)) {
                        // 网络未通
                        UIHelper.showMessage(mContext, mContext.getString(R.string.network_not_connected));
                    } else {
                        if (fragmentName.contains("Fragment")) {
                            Intent intent = new Intent();
                            // The fragment class name travels as the "fragment" extra, and an
                            // EventBusBean carrying this activity's class is posted after the
                            // start.
                            intent.putExtra("fragment", fragmentName);
                            UIHelper.startActivity(mContext, FragmentActivity.class, intent);
                            EventBus.getDefault().post(new EventBusBean(CompanyMenuActivity.class));
                        }
                        if (fragmentName.contains("Activity")) {
                            Intent intent = new Intent();
                            intent.setClassName(mContext, fragmentName);
                            // Only WebViewActivity gets the entry's address, under the bundle key
                            // "url".
                            if (WebViewActivity.class.getName().equals(fragmentName)) {
                                String url = indexIcon.webViewUrl;
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                intent.putExtras(bundle);
                            }
                            // The "协檢" check is skipped for every other entry: "协检" must first
                            // pass the server position check, which starts the page and finishes
                            // this menu only on approval, while all other entries start and close
                            // the menu at once.
                            if ("协检".equals(indexIcon.name)) {
                                checkPosition(intent);
                            } else {
                                UIHelper.startActivity(mContext, intent);
                                // mContext is the activity passed to the adapter in initView, so
                                // this finishes the menu itself after the new screen is started.
                                if (mContext instanceof CompanyMenuActivity) {
                                    ((Activity) mContext).finish();
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        Drawable getDrawable(Context context, int resId) {
            // Uses ContextCompat so the lookup works across API levels without a theme argument.
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            return drawable;
        }

        class ViewHolder {
            public Button name;
        }
    }

    /**
     * Runs on the main thread, the same thread that reads the coordinates in checkPosition from a
     * click. Sticky, as LocationService posts: a menu opened later gets the last fix at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLocation(EventBusLocation location) {
        // A null event leaves the previous coordinates in place.
        if (location != null) {
            longitude = location.longitude;
            latitude = location.latitude;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops location events from reaching this activity once it is destroyed;
        // the check avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
