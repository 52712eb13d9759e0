/*
 * Shows the current user's return-empty tasks in a list and lets the driver look up a container by
 * its number. getReturnTask is the single loader. It runs when the view is built, when the page
 * becomes visible, when the screen turns on while this page is visible, on pull-to-refresh, on
 * taps on the empty or failed panel or the host's right text view, and on a matching EventBus
 * event. Its listener hides the list and both panels at start, then refills the shared
 * mReturnEmpties list in place and reveals the list, the empty panel or the failed panel. The
 * EventBus registration and the screen-on receiver set up in onCreateView are undone in onDestroy.
 */
package com.valrara.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrara.activity.DriverEirDetailActivity;
import com.valrara.activity.ReturnEmptySearchActity;
import com.valrara.adapter.ReturnEmptyAdapter;
import com.valrara.bean.ValueChildInfo;
import com.valrara.request.GetRequest;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;
import com.velvabex.views.ClearableEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司机返空任务页面
 */
public class DriverReturnEmptyFragment extends BaseFragment {
    
    /**
     * Set in onAttach and cast to BaseActivity in several places, so a host that is not a
     * BaseActivity throws ClassCastException.
     */
    private Activity mActivity;
    @ViewInject(R.id.lv_return_empty)
    ListView mListView;
    /**
     * Backing list shared with mEmptyAdapter; it is cleared and refilled, never replaced, so the
     * adapter keeps showing this same object.
     */
    private List<ValueChildInfo> mReturnEmpties;
    private ReturnEmptyAdapter mEmptyAdapter;
    /**
     * One non-cancelable dialog serves both requests; it is shown in onStart and dismissed on
     * success or failure.
     */
    private ProgressDialog pDialog;
    @ViewInject(R.id.rl_fleet_empty)
    RelativeLayout rl_fleet_empty;
    @ViewInject(R.id.tv_list_empty)
    TextView tv_list_empty;
    @ViewInject(R.id.rl_fleet_failed)
    RelativeLayout rl_fleet_failed;
    @ViewInject(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.tv_list_failed)
    TextView tv_list_failed;
    @ViewInject(R.id.et_containNo)
    ClearableEditText et_containNo;
    /**
     * setUserVisibleHint can run before onCreateView has injected the views, so this flag keeps it
     * from loading until they exist.
     */
    private boolean isViewCreated;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_return_empty, container, false);
        ViewUtils.inject(this, view);
        // The dialog and the adapter are built from mActivity, which onAttach must already have
        // set.
        pDialog = new ProgressDialog(mActivity,R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        mReturnEmpties = new ArrayList<>();
        // The host is passed twice, once as a Context and once as a BaseActivity.
        mEmptyAdapter = new ReturnEmptyAdapter(mActivity, (BaseActivity) mActivity, mReturnEmpties);
        mListView.setAdapter(mEmptyAdapter);
        // The first load passes false, so the progress dialog is shown instead of the swipe
        // spinner.
        getReturnTask(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, DriverEirDetailActivity.class);
                // The position indexes mReturnEmpties directly; both the id and the whole item go
                // to the detail screen.
                intent.putExtra("strId", mReturnEmpties.get(position).id);
                intent.putExtra("ValueChildInfo_detail", (Serializable)mReturnEmpties.get(position)) ;
                startActivity(intent);
            }
        });
        initSwipeRefreshLayout();

        // onCreateView can run again while the fragment lives, and registration is undone only in
        // onDestroy; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isViewCreated = true;

        // If the host has no right text view, no reload hook is attached.
        if (((BaseActivity) mActivity).rightTextView != null) {
            ((BaseActivity) mActivity).rightTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getReturnTask(false);
                }
            });
        }
        // 注册屏幕点亮广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // This is unregistered in onDestroy. SCREEN_ON is a system broadcast, so the receiver is
        // registered with the activity (a LocalBroadcastManager never receives it).
        mActivity.registerReceiver(mReceiver, filter);
        
        et_containNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts the lookup; returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getContainer() ;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Reloads when the screen turns on, but only while this fragment is the one the user sees, so
     * hidden pages send no request.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (getUserVisibleHint()) {
                    getReturnTask(false);
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: visible to the user and views already injected.
        if (isVisibleToUser && isViewCreated) {
            getReturnTask(false);
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // true keeps the progress dialog hidden, since the swipe spinner already shows
                // progress.
                getReturnTask(true);
            }
        });
    }
    
    /**
     * 查询按钮点击事件
     */
    @OnClick(R.id.btn_search)
    public void query(View view) {
        getContainer() ;
    }
    
    
    public void getContainer() {
        final String containNo = et_containNo.getText().toString() ;
        // The check counts characters, not digits: "1234567" passes, "123456" gets the prompt, and
        // "ABCD1234567" (11 characters) also passes.
        if (StringUtils.isEmpty(containNo) || containNo.length() < 7) {
            showMessage("请输入箱号后七位数字") ;
        } else {
            // Hides the keyboard before the request so the dialog and any result are not covered.
            SoftInputManageUtil.hiddenSoftInput(mActivity) ;
            HandlerListener listener = new HandlerListener() {

                @Override
                public void onSuccess(ResponseObj t) {
                    pDialog.dismiss();
                    // Only code "00000" leads to parsing; any other code shows the server's
                    // message. A null data field ends quietly once the dialog is gone.
                    if ("00000".equals(t.code)) {
                        if (t.data != null) {
                            String returnInfo = t.data;
                            // The parsed list is used only to test for emptiness; the search
                            // screen gets the raw JSON string.
                            List<ValueChildInfo> lists = JsonParse.getListsFromJson2(returnInfo, ValueChildInfo.class);
                            if (lists.size() <= 0) {
                                showMessage("该箱未办理电子设备交接单") ;
                            } else {
                                Intent intent = new Intent(mActivity, ReturnEmptySearchActity.class);
                                intent.putExtra("return_search", returnInfo);
                                startActivity(intent);
                            }
                        }
                    } else {
                        showMessage(t.message);
                    }
                }

                @Override
                public void onStart() {
                    pDialog.show();
                }

                @Override
                public void onFailure(String errorMsg) {
                    pDialog.dismiss();
                    showMessage(errorMsg);
                }
            };
            ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, 
                    "https://app.example/eir/DriverApp/selectByContainerNo.do?containerNo=" + Uri.encode(containNo),
                    new GetRequest(), listener);
        }
    }

    /**
     * 返空任务接口
     */
    public void getReturnTask(final boolean isRefresh) {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj t) {
                pDialog.dismiss();
                // Stopping the spinner is harmless when the load did not come from a swipe.
                swipeRefreshLayout.setRefreshing(false);
                if ("00000".equals(t.code)) {
                    if (t.data != null) {
                        String returnInfo = t.data;
                        // Clearing and adding keeps the instance the adapter holds, which
                        // notifyDataSetChanged then redraws.
                        mReturnEmpties.clear(); 
                        mReturnEmpties.addAll(JsonParse.getListsFromJson2(returnInfo,ValueChildInfo.class)) ;
                        mEmptyAdapter.notifyDataSetChanged(); 
                        // onStart hid the list and both panels; here either the empty panel or the
                        // list is made visible again.
                        if (mReturnEmpties.size() == 0) {
                            rl_fleet_empty.setVisibility(View.VISIBLE); 
                            tv_list_empty.setText("查询结果为空" + getString(R.string.click_refresh)); 
                        } else {
                            mListView.setVisibility(View.VISIBLE); 
                        }
                    } 
                } else {
                    showMessage(t.message);
                }
            }

            @Override
            public void onStart() {
                // A pull-to-refresh load relies on the swipe spinner, so the dialog is shown only
                // for other loads.
                if (!isRefresh) {
                    pDialog.show();
                }
                // Hiding all three before the response means a stale list or panel never shows
                // beside the new result.
                rl_fleet_empty.setVisibility(View.GONE); 
                rl_fleet_failed.setVisibility(View.GONE); 
                mListView.setVisibility(View.GONE); 
            }

            @Override
            public void onFailure(String errorMsg) {
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                rl_fleet_failed.setVisibility(View.VISIBLE); 
                // The failure text gets a tap-to-refresh hint; tapping the panel reloads through
                // clickRefresh.
                tv_list_failed.setText(errorMsg + getString(R.string.click_refresh)); 
            }
        };

        User user = AppContext.getInstance().currentUser();
        RequestParams params = new RequestParams();
        // The current user's id is sent as a query string parameter of a GET request.
        params.addQueryStringParameter("userId", user.userId);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET,
                "https://app.example/eir/DriverApp/selectReturn.do", params, listener);
    }

    @OnClick({ R.id.rl_fleet_empty, R.id.rl_fleet_failed })
    public void clickRefresh(View view) {
        // Both panel ids lead to the same reload; the switch only filters which views trigger it.
        switch (view.getId()) {
        case R.id.rl_fleet_empty:
        case R.id.rl_fleet_failed:
            getReturnTask(false); 
            break;
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventBusBean bean) {
        // Events go to every registered subscriber; only those whose mClass has this fragment's
        // class name reload it.
        if (bean != null && bean.mClass.getName().equals(getClass().getName())) {
            getReturnTask(false); 
        }
    } 

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView; the EventBus unregister below pairs with
        // the register there.
        mActivity.unregisterReceiver(mReceiver);
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
