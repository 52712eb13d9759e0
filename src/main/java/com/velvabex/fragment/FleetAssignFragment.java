/*
 * Lists the current member's entries with range APPOINTED as an expandable list of groups and
 * child rows, and lets the user filter them, cancel the checked children or pass one checked child
 * on to BespeakActivity. initData fetches the whole list (isLoadTxm 0) into groupTidanInfos, which
 * backs the FleetAssignExpandAdapter. Expanding a group makes asyncGetData fetch that group again
 * with isLoadTxm 1 and splice the result in at the group's place. The list reloads when the
 * fragment becomes visible, on pull-to-refresh, from the query dialog, on the local assign_success
 * broadcast and on screen-on, after a successful cancel, and on a success result from
 * BespeakActivity. getCheckedTxms refills txmIds' source, txmts, nwms and bespeakedTxms on each
 * call, so it must run before the cancel and booking paths read them.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.activity.AssignDetailActivity;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.PeccancyQueryActivity;
import com.velvabex.activity.SuitcaseChargeActivity;
import com.velvabex.activity.TrackActivity;
import com.velvabex.adapter.FleetAssignExpandAdapter;
import com.velvabex.bean.AppCancelAssignAo;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.qdg_container.R;
import com.velvabex.request.EntrustFleetRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 委托车队指派列表
 */
public class FleetAssignFragment extends BaseFragment {

    /**
     * Pull-to-refresh container; its spinner is cleared in the success and failure callbacks of
     * both initData and asyncGetData, whichever path started the load.
     */
    @ViewInject(R.id.sfl_assign)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shows groupTidanInfos through adapter; group taps are handled by hand so that one group is
     * open at a time, tracked by expandFlag.
     */
    @ViewInject(R.id.elv_assign)
    private ExpandableListView expandListView;
    // 按钮（查询、取消指派）
    @ViewInject(R.id.iv_query)
    private ImageView iv_query;
    @ViewInject(R.id.btn_cancel_assign)
    private Button btn_cancel_assign;

    /**
     * Bound by setUpQuery to the views of the most recent query dialog and read later by
     * addFilterCondition, so these stay null until the query dialog has been opened once.
     */
    private EditText et_query_content;
    /**
     * Its first three children are read as radio buttons in a fixed order: child 0 is the tdh
     * condition, child 1 the xh condition, child 2 the txm condition.
     */
    private RadioGroup rg_query_condition;
    private TextView tv_query_name;
    /**
     * The host activity, cast once; list requests are sent through its sendRequest.
     */
    private BaseActivity baseActivity;
    /**
     * Captured when the view is created; memberCode, userId and username are copied from it into
     * each request.
     */
    private User currentUser;
    /**
     * Set true on any success response, and set false only when a load that showed the progress
     * dialog fails.
     */
    private boolean isLoad; // 数据是否加载成功
    /**
     * Set true once a non-empty query is confirmed; pull-to-refresh and the query dialog's cancel
     * button clear it, while the broadcast, visibility, post-cancel and post-booking reloads keep
     * the filter in force.
     */
    private boolean isFilter; // 是否是过滤数据
    /**
     * Lets setUserVisibleHint skip loading until onCreateView has bound the views.
     */
    private boolean isViewCreated;// 界面是否被加载
    /**
     * One dialog shared by initData, asyncGetData and cancelAssign; each sets its own message
     * before showing it.
     */
    private ProgressDialog progressDialog;// 加载等待框
    /**
     * Built over groupTidanInfos; the callbacks call notifyDataSetChanged after changing that
     * list.
     */
    private FleetAssignExpandAdapter adapter;

    /**
     * Hidden when a load ends with no groups or with an error code, and shown when at least one
     * group is present.
     */
    @ViewInject(R.id.ll_assign)
    LinearLayout ll_assign;
    // 选中条目的数据
    private List<String> bespeakedTxms; // 已预约的提箱码
    /**
     * Parallel to txmts: getCheckedTxms appends one nwm and one txmt per checked child, in the
     * same order, and the booking path compares and forwards their first entries.
     */
    private List<String> nwms;
    private List<String> txmts;
    /**
     * Ids of the checked children, kept in a field so that the confirm listener of the cancel
     * dialog, which runs later, can read them.
     */
    private Integer[] txmIds;
    // 用于存放一级布局实例信息(箱单)
    List<GroupTidanInfo> groupTidanInfos = new ArrayList<GroupTidanInfo>();
    /**
     * Index of the expanded group, or -1 when none is open; the group click handler and initData's
     * onStart keep it in step with the list.
     */
    protected int expandFlag = -1;// 控制列表的展开

    /**
     * Views are injected first because the dialog, list and listener setup all use the injected
     * fields. The first load runs here only if the fragment is already visible; otherwise
     * setUserVisibleHint starts it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_assign, container,
                false);
        ViewUtils.inject(this, view);
        progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
        baseActivity = (BaseActivity) mActivity;
        currentUser = AppContext.getInstance().currentUser();
        isViewCreated = true;

        initExpandListView();
        setUpListeners();
        setUpRefresh();
        if (getUserVisibleHint()) {
            initData(true);
        }
        // The assign_success action and SCREEN_ON both reach the same receiver, which reloads
        // quietly with initData(false).
        IntentFilter filter = new IntentFilter("com.velvabex_port.assign_success");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        // SCREEN_ON is a system broadcast: it only arrives at a receiver registered with the context.
        mActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        return view;
    }

    /**
     * In a pager this fires on each change of visibility. Each time the fragment becomes visible
     * after its view exists, it reloads with the progress dialog and keeps any active filter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            initData(true);
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void setUpRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A manual pull drops any query filter so that the full list comes back;
                        // the refresh spinner takes the place of the progress dialog, hence
                        // isActive is false.
                        isFilter = false;
                        initData(false);
                    }
                });
    }

    private void setUpListeners() {

        // 子节点监听事件
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Looks up the child by its positions in groupTidanInfos and hands it to
            // AssignDetailActivity as the detail extra; returning false leaves the click
            // unconsumed.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {

              //子节点跳转到指派详情
                ChildTidanInfo tidanInfo = (ChildTidanInfo) groupTidanInfos.get(groupPosition)
                        .getTidanInfos().get(childPosition);
                Intent intent = new Intent(mActivity, AssignDetailActivity.class);
                intent.putExtra("detail", tidanInfo);
                startActivity(intent);

                return false;
            }
        });
        // 分组点击监听
        expandListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    // Makes group taps exclusive. The loop records the last expanded group in
                    // expandFlag, and then one of three cases follows. With nothing open, the
                    // tapped group expands. If the open group is tapped, it collapses and the flag
                    // resets to -1. If another group is open, it collapses and the tapped one
                    // opens. Example: with group 2 open, tapping group 5 collapses 2, expands 5
                    // and sets expandFlag to 5. Each expansion also fires onGroupExpand, which
                    // reloads that group.
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {
                        // 再次点击展开事件关闭，为了只有一个展开
                        for (int i = 0; i < expandListView
                                .getExpandableListAdapter().getGroupCount(); i++) {
                            // expandFlag is only overwritten when a group is expanded; with none
                            // expanded, the previous value is used, which the collapse branch and
                            // initData set to -1.
                            if (expandListView.isGroupExpanded(i)) {
                                expandFlag = i;
                            }
                        }
                        if (expandFlag == -1) {
                            expandListView.expandGroup(groupPosition);
                            // 刚开始或者全部分支都是关闭状态
                            expandListView.setSelectedGroup(groupPosition);
                            // 把点击的子拉到可视区域
                            expandFlag = groupPosition;
                        } else if (expandFlag == groupPosition) {
                            expandListView.collapseGroup(expandFlag);
                            expandFlag = -1;
                        } else {
                            expandListView.collapseGroup(expandFlag);
                            expandListView.expandGroup(groupPosition);
                            // 刚开始或者全部分支都是关闭状态
                            expandListView.setSelectedGroup(groupPosition);
                            // 把点击的子拉到可视区域
                            expandFlag = groupPosition;
                        }
                        // Returning true stops ExpandableListView from also toggling the group
                        // itself, which would undo the manual expand or collapse.
                        return true; // 表示由我们自定义方式实现
                    }
                });
        // 长按事件监听
        expandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Positions come from tags on the row view, keyed by the two item layout ids; a child
            // position of -1 marks a group row. Group rows offer two queries by tdh, child rows
            // two queries by zpcph sent as cph, and in both cases the first radio button is
            // preselected. Returning true consumes the long press.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 获取设置的组和子条目位置
                final int groupPos = (Integer) view
                        .getTag(R.layout.business_handle_group_listitem);
                final int childPos = (Integer) view
                        .getTag(R.layout.fleet_assign_child_listitem);
                if (childPos == -1) {
                    View v = View.inflate(mActivity,
                            R.layout.business_group_long_click_dialog, null);
                    final RadioGroup rg_query = (RadioGroup) v
                            .findViewById(R.id.rg_business_query);
                    ((RadioButton) rg_query.getChildAt(0)).setChecked(true);

                    new AlertDialog.Builder(mActivity)
                            .setView(v)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // 选中查询的跳转到不同的界面
                                            Intent intent = new Intent();
                                            // Child 0 opens SuitcaseChargeActivity and child 1
                                            // opens TrackActivity; the group's tdh is appended to
                                            // an empty string so that it is passed as text.
                                            if (((RadioButton) rg_query
                                                    .getChildAt(0)).isChecked()) {
                                                intent.setClass(mActivity,
                                                        SuitcaseChargeActivity.class);
                                            } else if (((RadioButton) rg_query
                                                    .getChildAt(1)).isChecked()) {
                                                intent.setClass(mActivity,
                                                        TrackActivity.class);
                                            }
                                            intent.putExtra(
                                                    "tdh",
                                                    groupTidanInfos.get(groupPos).tdh
                                                            + "");
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null)
                            .setCancelable(false).show();
                } else {
                    View v = View.inflate(mActivity,
                            R.layout.business_child_long_click_dialog, null);
                    final RadioGroup rg_query = (RadioGroup) v
                            .findViewById(R.id.rg_business_query);
                    ((RadioButton) rg_query.getChildAt(0)).setChecked(true);

                    new AlertDialog.Builder(mActivity)
                            .setView(v)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 选中查询的跳转到不同的界面
                                            Intent intent = new Intent();
                                            // The same choice for a child row: child 0 opens
                                            // PeccancyQueryActivity and child 1 opens
                                            // TrackActivity, both given the child's zpcph as cph.
                                            if (((RadioButton) rg_query
                                                    .getChildAt(0)).isChecked()) {
                                                intent.setClass(mActivity,
                                                        PeccancyQueryActivity.class);
                                            } else if (((RadioButton) rg_query
                                                    .getChildAt(1)).isChecked()) {
                                                intent.setClass(mActivity,
                                                        TrackActivity.class);
                                            }
                                            intent.putExtra("cph",
                                                    groupTidanInfos.get(groupPos).tidanInfos
                                                            .get(childPos).zpcph
                                                            + "");
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null)
                            .setCancelable(false).show();
                }
                return true;
            }
        });

        // 分组展开监听事件
        expandListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Every expansion, including one made by the group click handler,
                        // refetches that group's children.
                        asyncGetData(groupPosition);
                    }
                });
    }

    // 列表展开时初次获取数据
    private void asyncGetData(final int position) {
        // Keeps the group object rather than its index, because another load may rebuild the list
        // before this response arrives; the splice below finds the group again with indexOf.
        final GroupTidanInfo group = groupTidanInfos.get(position);
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                progressDialog.dismiss();
                // 加载完毕隐藏刷新圈
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // 00000 is treated as the success code; a success with an empty data string leaves
                // the list untouched.
                if ("00000".equals(response.code)) {
                    if (StringUtils.isNotEmpty(response.data)) {
                        // 移除该分支的数据再添加新的点击加载的数据
                        int index = groupTidanInfos.indexOf(group);
                        if (index >= 0) {
                            groupTidanInfos.remove(index);
                            groupTidanInfos
                                    .addAll(index,
                                            JsonParse.getGroupTidanInfo(response.data
                                                    + ""));
                        }
                        adapter.notifyDataSetChanged();
                        if (groupTidanInfos.size() > 0) {
                            ll_assign.setVisibility(View.VISIBLE);
                        } else {
                            ll_assign.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                    ll_assign.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                // Shown on every expansion, unlike initData, which shows it only for active loads.
                progressDialog.setMessage("正在加载...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                // 加载完毕隐藏刷新圈
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                showMessage(msg);
            }

        };
        // Same endpoint as initData, but narrowed to one tdh, sent with isLoadTxm 1 and without
        // the query filter.
        EntrustFleetRequest request = new EntrustFleetRequest();
        request.cddm = currentUser.memberCode;
        request.range = "APPOINTED";
        request.tdh = groupTidanInfos.get(position).tdh;
        request.isLoadTxm = 1;
        baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
                "https://appserver.container-yard.example/v1/api/truckTeam/getTxmsOfZP.do", request, listener);
    }

    // 初始化ExpandListView
    private void initExpandListView() {

        // 绑定一级布局的adapter（box级别）
        adapter = new FleetAssignExpandAdapter(mActivity, groupTidanInfos);
        expandListView.setAdapter(adapter);
    }

    /**
     * 收到广播后刷新数据
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reloads without the progress dialog for both the local assign_success action and
        // screen-on, keeping the current filter.
        @Override
        public void onReceive(Context context, Intent intent) {
            initData(false);
        }
    };

    /**
     * 获取委托车队指派数据
     */
    private void initData(final boolean isActive) {
        // isActive decides whether the progress dialog is shown and dismissed; passive reloads
        // rely on the refresh spinner, or show no indicator at all.
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                isLoad = true;
                if (isActive) {
                    progressDialog.dismiss();
                }
                // 加载完毕隐藏刷新圈
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if ("00000".equals(response.code)) {
                    if (StringUtils.isNotEmpty(response.data)) {
                        // 清空原先数据
                        for (GroupTidanInfo groupTidanInfo : groupTidanInfos) {
                            groupTidanInfo.tidanInfos.clear();
                        }
                        groupTidanInfos.clear();

                        List<GroupTidanInfo> tidanInfos = JsonParse
                                .getGroupTidanInfo(response.data + "");
                        groupTidanInfos.addAll(tidanInfos);
                        adapter.notifyDataSetChanged();
                        // isFilter only adds the success toast; the no-data message appears for
                        // filtered and unfiltered loads alike.
                        if (tidanInfos.size() > 0) {
                            ll_assign.setVisibility(View.VISIBLE);
                            // 过滤给出相应提示
                            if (isFilter) {
                                showMessage("查询成功");
                            }
                        } else {
                            ll_assign.setVisibility(View.GONE);
                            showMessage("暂无数据");
                        }
                    } else {
                        // A success with empty data clears the list, just as an empty parse result
                        // would.
                        groupTidanInfos.clear();
                        adapter.notifyDataSetChanged();
                        ll_assign.setVisibility(View.GONE);
                        showMessage("暂无数据");
                    }
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                    ll_assign.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                progressDialog.setMessage("正在加载...");
                progressDialog.setCancelable(false);
                if (isActive) {
                    progressDialog.show();
                }
                // 收起列表
                expandListView.collapseGroup(expandFlag);
                expandFlag = -1;
            }

            @Override
            public void onFailure(String msg) {
                if (isActive) {
                    progressDialog.dismiss();
                    // Only active loads clear isLoad on failure.
                    isLoad = false;
                }
                // 加载完毕隐藏刷新圈
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                showMessage(msg);
            }

        };
        // Requests the whole list for the member with range APPOINTED and isLoadTxm 0;
        // addFilterCondition adds one condition when a query is active.
        EntrustFleetRequest request = new EntrustFleetRequest();
        request.cddm = currentUser.memberCode;
        request.range = "APPOINTED";
        addFilterCondition(request);
        request.isLoadTxm = 0;
        baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
                "https://appserver.container-yard.example/v1/api/truckTeam/getTxmsOfZP.do", request, listener);
    }

    @Override
    @OnClick({ R.id.iv_query, R.id.btn_cancel_assign, R.id.btn_bespeak })
    public void onClick(View v) {

        switch (v.getId()) {
        // 查询点击事件
        case R.id.iv_query:
            View queryView = LayoutInflater.from(mActivity).inflate(
                    R.layout.business_handle_query_dialog, null);
            setUpQuery(queryView);
            new AlertDialog.Builder(mActivity)
                    .setView(queryView)
                    .setPositiveButton("查询",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Empty input names the missing field for the selected
                                    // condition and keeps the dialog open. Otherwise the dialog is
                                    // closed, and a filtered load runs with the progress dialog.
                                    if (StringUtils.isEmpty(et_query_content
                                            .getText().toString())) {
                                        if (((RadioButton) rg_query_condition
                                                .getChildAt(0)).isChecked()) {
                                            showMessage("请输入提单号");
                                        } else if (((RadioButton) rg_query_condition
                                                .getChildAt(1)).isChecked()) {
                                            showMessage("请输入箱号");
                                        } else if (((RadioButton) rg_query_condition
                                                .getChildAt(2)).isChecked()) {
                                            showMessage("请输入提箱码");
                                        }
                                        // 未输入时无法关闭查询窗口
                                        ControlDialogClose.openDialog(dialog);

                                    } else {
                                        ControlDialogClose.closeDialog(dialog);
                                        isFilter = true;
                                        initData(true); // 刷新数据
                                    }
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Cancelling only clears isFilter; the list already shown stays as it
                            // is until the next load.
                            ControlDialogClose.closeDialog(dialog);
                            isFilter = false;
                        }
                    }).show();
            break;

        case R.id.btn_cancel_assign:
            // 取消指派
            List<Integer> list = getCheckedTxms(false);
            if (list.size() == 0) {
                showMessage("请选择要取消指派的提箱码");
                break;
            }
            // 取出所有的数据
            txmIds = list.toArray(new Integer[list.size()]);
            // The first listener does nothing; the second builds the cancel request from the
            // current user and the ids saved in txmIds.
            new SimpleDialog(mActivity, true).show("确定要取消指派吗？",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 发送请求取消指派
                            AppCancelAssignAo acao = new AppCancelAssignAo();
                            acao.userid = currentUser.userId;
                            acao.username = currentUser.username;
                            acao.khdm = currentUser.memberCode;
                            acao.txmIds = txmIds;
                            L.i("uuuuu", JsonUtils.toJson(acao));
                            cancelAssign(acao);
                        }

                    });
            break;
        case R.id.btn_bespeak:
            // A map of tdh and txmh for each checked child; the call also refills txmts, nwms and
            // bespeakedTxms, which are used below.
            ArrayList<Map<String, String>> txmsBespeak = getCheckedTxms(true);
            if (txmsBespeak.size() == 0) {
                showMessage("请选择要预约的提箱码");
                break;
            }
            // Only a single checked child can go on to booking; any other count ends with a
            // message.
            if (txmsBespeak.size() != 1) {
                showMessage("只能选择一条提箱码进行预约");
            } else {
                try {
                    // Each txmt is compared with the first after every A is removed, so values
                    // such as 3A and 3 count as the same. nwm values must match exactly.
                    String txmtb = String.valueOf(txmts.get(0)).replace("A", "");
                    for (int i = 1; i < txmts.size(); i++) {
                        if (!txmtb.equals(String.valueOf(txmts.get(i)).replace(
                                "A", ""))) {
                            showMessage("只能选择同一期码头的提箱码进行预约");
                            return;
                        }
                    }
                    String nwm = String.valueOf(nwms.get(0));
                    for (int i = 1; i < nwms.size(); i++) {
                        if (!nwm.equals(String.valueOf(nwms.get(i)))) {
                            showMessage(getString(R.string.bespeak_nwm));
                            return;
                        }
                    }
                    // Any checked child already counted as booked blocks the booking. For codes X1
                    // and X2 the message starts with X1，X2: the values are joined with full-width
                    // commas and the trailing comma is cut off. The break then leaves the switch
                    // without starting the activity.
                    if (bespeakedTxms.size() > 0) {
                        String hintMsg = "";
                        for (String map : bespeakedTxms) {
                            hintMsg += map + "，";
                        }
                        hintMsg = hintMsg.substring(0, hintMsg.length() - 1) + "已预约，请在已预约列表修改预约";
                        SimpleDialog dialog = new SimpleDialog(mActivity, true);
                        dialog.setCancelable(false);
                        dialog.show(hintMsg, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        break;
                    }
                } catch (Exception e) {
                }

                // Reached after the checks pass, or when one of them throws, since the catch
                // swallows the exception. The first txmt and nwm go along with the map list, and
                // request code 671 is matched in onActivityResult.
                Intent iBespeak = new Intent(mActivity, BespeakActivity.class);
                iBespeak.putExtra("txmIds", txmsBespeak);
                iBespeak.putExtra("txmt", txmts.get(0));
                iBespeak.putExtra("nwm", nwms.get(0));
                // 预约界面的请求码
                startActivityForResult(iBespeak, 671);
            }
            break;
        }

    }

    // 点击确定取消指派
    protected void cancelAssign(AppCancelAssignAo acao) {
        // The request body is the JSON form of acao, sent as application/json; if UTF-8 encoding
        // fails, the params are sent without a body or content type.
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(JsonUtils.toJson(acao),
                    "UTF-8"));
            params.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                L.e("cancel_assign", response.data + "");
                progressDialog.dismiss();
                // On success the list reloads quietly, and cancel_success is broadcast locally.
                // This fragment's receiver listens only for assign_success and screen-on, so it
                // does not receive it.
                if ("00000".equals(response.code)) {
                    // 刷新列表
                    initData(false);
                    showMessage("取消指派成功");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                            new Intent("com.velvabex_port.cancel_success"));
                } else {
                    showMessage(StringUtils.valueOf(response.message), 1);
                }
            }

            @Override
            public void onStart() {
                progressDialog.setMessage("正在提交...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showMessage(msg);
            }

        };
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST,
                "https://appserver.container-yard.example/v1/api/truckTeam/cancelAppointDriver.do", params, listener);
    }

    /**
     * 获得选中的提箱码id，箱号，期别
     *
     * @param isBespeak 是否是预约
     * @return 预约时为提单号与提箱码的列表，否则为提箱码id列表
     */
    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> getCheckedTxms(boolean isBespeak) {
        // Walks every child of every group in order and collects the checked ones. The three field
        // lists are replaced with new lists on each call, so only the latest selection counts.
        ArrayList<Integer> txmIds = new ArrayList<Integer>();
        txmts = new ArrayList<String>();
        nwms = new ArrayList<String>();
        bespeakedTxms = new ArrayList<String>();
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

        for (int i = 0; i < groupTidanInfos.size(); i++) {
            for (int j = 0; j < groupTidanInfos.get(i).getTidanInfos().size(); j++) {
                if (((ChildTidanInfo) groupTidanInfos.get(i).getTidanInfos().get(j)).isChecked) {
                    ChildTidanInfo info = (ChildTidanInfo) groupTidanInfos.get(i).getTidanInfos()
                            .get(j);
                    txmIds.add(info.id);
                    txmts.add(info.txmt);
                    nwms.add(info.nwm);

                    Map<String, String> map = new HashMap<String ,String>();
                    map.put("tdh", info.tdh);
                    map.put("txmh", info.ic);
                    list.add(map);
                    // A child counts as booked when sfyybz does not contain 不 and is not 未预约; a
                    // null sfyybz becomes the text null and so counts as booked. 冻柜预约 with
                    // zxyykssj of zero or less is skipped, so zxyykssj 0 leaves it out, while a
                    // positive value adds its ic.
                    if (!String.valueOf(info.sfyybz).contains("不") && !"未预约".equals(info.sfyybz)) {
                        if ("冻柜预约".equals(info.sfyybz) && info.zxyykssj <= 0) {
                            continue;
                        }
                        bespeakedTxms.add(info.ic);
                    }
                }
            }
        }

        // The raw cast returns the id list through the same generic return type, so the caller's
        // element type must match isBespeak; a mismatch surfaces as a ClassCastException when an
        // element is read.
        if (!isBespeak) {
            list = (ArrayList<Map<String, String>>) (ArrayList) txmIds;
        }
        return (ArrayList<T>) list;
    }

    // 设置查询布局
    private void setUpQuery(View view) {
        // Rebinds the three query fields to the newly inflated dialog each time it opens, so
        // addFilterCondition reads the latest dialog. The first condition is checked before the
        // listener is attached, so the label starts with the text from the layout.
        rg_query_condition = (RadioGroup) view
                .findViewById(R.id.rg_query_condition);
        tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
        et_query_content = (EditText) view.findViewById(R.id.et_query_content);
        ((RadioButton) rg_query_condition.getChildAt(0)).setChecked(true);

        rg_query_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching condition clears the typed text, so a value entered for one
                        // condition is not sent as another.
                        if (((RadioButton) group.getChildAt(0)).isChecked()) {
                            tv_query_name.setText("提单号");
                            et_query_content.setHint("输入提单号");
                            et_query_content.setText("");
                        } else if (((RadioButton) group.getChildAt(1))
                                .isChecked()) {
                            tv_query_name.setText("箱号");
                            et_query_content.setHint("输入箱号");
                            et_query_content.setText("");
                        } else if (((RadioButton) group.getChildAt(2))
                                .isChecked()) {
                            tv_query_name.setText("提箱码");
                            et_query_content.setHint("输入提箱码");
                            et_query_content.setText("");
                        }
                    }
                });
    }

    /**
     * 为数据刷新添加查询条件
     *
     * @param request 请求
     */
    private void addFilterCondition(EntrustFleetRequest request) {
        // Sets exactly one of tdh, xh or txm from the dialog's text, chosen by the checked radio
        // button; when isFilter is false, the request is left unfiltered. isFilter becomes true
        // only from the query dialog, so the fields are bound whenever they are read here.
        if (isFilter) {
            if (((RadioButton) rg_query_condition.getChildAt(0)).isChecked()) {
                request.tdh = StringUtils.valueOf(et_query_content.getText().toString());
            } else if (((RadioButton) rg_query_condition.getChildAt(1))
                    .isChecked()) {
                request.xh = StringUtils.valueOf(et_query_content.getText().toString());
            } else if (((RadioButton) rg_query_condition.getChildAt(2))
                    .isChecked()) {
                request.txm = StringUtils.valueOf(et_query_content.getText().toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 671 is the booking request. Only result code 310 with the success extra set to true
        // starts a reload, and the spinner is shown by hand because no pull started it.
        switch (requestCode) {
        case 671:

            if (resultCode == 310 && data != null && data.getBooleanExtra("success", false)) {// 预约成功刷新列表
                mSwipeRefreshLayout.setRefreshing(true);
                initData(false);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both registrations of receiver made in onCreateView, one from the local manager
        // and one from the activity.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        mActivity.unregisterReceiver(receiver);
    }
}
