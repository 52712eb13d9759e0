/*
 * Lists vehicle records with status 0 page by page through BaseListFragment, with a right-hand
 * SlidingMenu that filters by plate number and by apply start and end date. onCreateView sets the
 * title and registers a local broadcast receiver that reloads the list. It then builds the filter
 * menu before the base class creates the view. The query button stores the criteria in fields that
 * addFilterCondition adds to each request built afterwards. parseList maps the JSON reply to
 * JyCarBean items. The receiver is unregistered in both onDestroyView and onDetach.
 */
package com.velvabex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velvabex.activity.InputCodeActivity;
import com.velvabex.adapter.VehicleRecordReviewingAdapter;
import com.velvabex.bean.JyCarBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class VehicleRecordReviewingFragment extends BaseListFragment<JyCarBean> implements OnTabReSelectListener, View.OnClickListener {
    /**
     * Any local "com.velvabex_port.modify_record" broadcast reloads the list from the start through
     * onRefresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so onRefresh can touch the list
            // views directly.
            onRefresh();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionBar();

        // Registered here and unregistered in onDestroyView. mActivity must already be set when
        // onCreateView runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvabex_port.modify_record");
        // Only broadcasts sent through LocalBroadcastManager in this process arrive. A system or
        // other-app broadcast with this action never reaches the receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver,
                filter);

        // 右侧筛选菜单
        initRightmenu();
        // Must follow initRightmenu, because it reads the views from menu.getMenu().
        initFilterMenu();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected ListBaseAdapter<JyCarBean> getListAdapter() {
        return new VehicleRecordReviewingAdapter();
    }

    @Override
    protected void setMethodAndUrl(RequestParams params) {
        // status=0 and rows=10 are fixed. currentUser() must be non-null whenever a request is
        // built, or reading memberId throws.
        this.url ="https://app.container-service.example/jyApp/regapprove/getCarByStatus.do?status=0&rows=10&memberId=" + AppContext.getInstance().currentUser().memberId ;
        addFilterCondition(params);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Differs from the approved list's prefix, so the two lists never share cached pages.
        return "vehicle_record_reviewing";
    }

    @Override
    protected ResponseObj parseList(String data) {
        ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
        // An empty data field gives an empty list. Non-empty data that parses to no beans leaves
        // lists as JsonUtils.fromJson set it.
        if (StringUtils.isNotEmpty(responseObj.data)) {
            List<JyCarBean> jyCarBeans = JsonParse.getListsFromJson(data, JyCarBean.class);
            if (jyCarBeans != null && jyCarBeans.size() > 0) {
                responseObj.lists = jyCarBeans;
            }
        } else {
            responseObj.lists = new ArrayList<JyCarBean>(0);
        }
        return responseObj;
    }

    @Override
    public void onTabReSelect() {

    }

    private void initActionBar() {
        BaseActivity parentActivity = (BaseActivity) getActivity();
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        parentActivity.setActionBar("车辆备案待审核");
    }

    private void initRightmenu(){
        DisplayMetrics dm = new DisplayMetrics();
        Activity childActivity = this.getActivity();
        childActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: at 720 px wide the shadow is 720/100 = 7 px and the behind offset is 720/5 =
        // 144 px.
        int mScreenWidth = dm.widthPixels;
        menu = new SlidingMenu(this.getApplication());
        menu.setMode(SlidingMenu.RIGHT);//设置菜单从右侧滑出
        menu.setShadowWidth(mScreenWidth / 100);//设置阴影宽度
        menu.setBehindOffset(mScreenWidth / 5);//设置留出来的宽度
        menu.setFadeDegree(0.35f);//SlidingMenu滑动时的渐变程度
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//设置touchmode
        menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        menu.setSecondaryShadowDrawable(R.drawable.right_shadow);
        menu.setFadeEnabled(true);
        menu.setBehindScrollScale(0.333f);//设置滑动时拖拽效果
        menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        // Uses a different layout from the approved list, but it must carry the same four ids that
        // initFilterMenu looks up.
        menu.setMenu(R.layout.record_reviewing_prefail_menu);
    }

    EditText et_vehicle_no;
    TextView filterTime1;
    TextView filterTime2;
    Button btn_query;
    private void initFilterMenu() {
        View view = menu.getMenu();
        et_vehicle_no = (EditText) view.findViewById(R.id.et_vehicle_no);
        filterTime1= (TextView) view.findViewById(R.id.tv_filter_time1);
        filterTime2= (TextView) view.findViewById(R.id.tv_filter_time2);
        btn_query = (Button) view.findViewById(R.id.btn_record_query);

        et_vehicle_no.setOnClickListener(this);
        filterTime1.setOnClickListener(this);
        filterTime2.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.et_vehicle_no:
                Intent intent = new Intent(getActivity(), InputCodeActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("selectColor", true);
                // The request code is not checked on return; any result with data fills the plate
                // field.
                startActivityForResult(intent,16);
                break;
            case R.id.tv_filter_time1:
                DatePickerUtil dateUtil1 = new DatePickerUtil();
                dateUtil1.selectDate(getActivity(), filterTime1, "起始时间");
                break;
            case R.id.tv_filter_time2:
                DatePickerUtil dateUtil2 = new DatePickerUtil();
                dateUtil2.selectDate(getActivity(),filterTime2, "截止时间");
                break;
            case R.id.btn_record_query:
                // If no criterion is entered, isFiltered is cleared and the request goes out
                // without filter parameters, whatever the stored fields hold.
                if (TextUtils.isEmpty(filterTime1.getText())
                        && TextUtils.isEmpty(filterTime2.getText())
                        && TextUtils.isEmpty(et_vehicle_no.getText())) {
                    menu.toggle();
                    isFiltered = false;
                    setSwipeRefreshLoadingState();
                    sendRequestData();
                    break;
                }
                menu.toggle();
                isFiltered = true;
                // A date's tag is read only when its text is non-empty, and must then be non-null.
                // Example: both dates picked with the plate empty gives two trimmed tags and
                // filterCarNumber = "".
                filterApplyStart = StringUtils.isEmpty(filterTime1.getText().toString()) ? null : filterTime1.getTag().toString().trim();
                filterApplyEnd = StringUtils.isEmpty(filterTime2.getText().toString()) ? null : filterTime2.getTag().toString().trim();
                filterCarNumber = et_vehicle_no.getText().toString().trim();
                setSwipeRefreshLoadingState();
                sendRequestData();
                // The criteria were captured above, so clearing the inputs leaves later pages
                // and refreshes filtered the same way.
                et_vehicle_no.setText("");
                filterTime1.setText("");
                filterTime2.setText("");
                break;
        }
    }
    /**
     * Stays false until the query button is pressed with at least one criterion, so requests
     * before that carry no filter.
     */
    private boolean isFiltered = false;
    private String filterApplyStart;
    private String filterApplyEnd;
    private String filterCarNumber;
    private void addFilterCondition(RequestParams params) {
        if (isFiltered) {
            if (filterApplyStart != null) {
                // Appending "" leaves the non-null value unchanged.
                params.addQueryStringParameter("applyStart", filterApplyStart + "");
            }
            if (filterApplyEnd != null) {
                params.addQueryStringParameter("applyEnd", filterApplyEnd + "");
            }
            // carNumber is sent on every filtered request, even as an empty string when only dates
            // were given.
            params.addQueryStringParameter("carNumber", filterCarNumber);
        }
    }

    private SlidingMenu menu;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return without data leaves the plate field unchanged.
        if (data != null) {
            String vehicleNo = data.getStringExtra("code");
            et_vehicle_no.setText(vehicleNo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a view recreated from the back stack
        // registers the receiver only once.
        LocalBroadcastManager.getInstance(mActivity)
                .unregisterReceiver(receiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This unregisters the same receiver again. LocalBroadcastManager ignores a receiver that
        // is no longer registered, so running both paths does not throw.
        LocalBroadcastManager.getInstance(mActivity)
                .unregisterReceiver(receiver);
    }
}
