/*
 * Runs a container handover-record search screen: a query button in the host activity's action bar
 * opens a drop-down form, and submitting it sends a GET request whose result fills an expandable
 * list of groups with child records. The request callback first clears and hides everything, then
 * shows the list, an empty panel or a failure panel. The group list is a single list instance that
 * the adapter was built with, so it is always cleared and refilled in place and then announced
 * with notifyDataSetChanged. Group clicks are handled by hand so that at most one group is open,
 * tracked in expandFlag.
 */
package com.valrara.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrara.adapter.PublicQueryExpandAdapter;
import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.PublicQueryDetailActivity;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class PublicQueryFragment extends BaseFragment {

    /**
     * Set in onAttach and cast to BaseActivity throughout, so the host must be a BaseActivity and
     * must attach before onCreateView runs.
     */
    private Activity mActivity;

    /**
     * Built once in initRightButton; the query form's listeners dismiss it after a valid submit or
     * on cancel.
     */
    private PopupWindow window;

    /**
     * Owned here and shared with mExpandAdapter; replacing the reference instead of mutating it
     * would leave the adapter showing stale data.
     */
    List<ValueGroupInfo> mExpandGroupInfos;

    PublicQueryExpandAdapter mExpandAdapter;

    @ViewInject(R.id.elv)
    ExpandableListView mExpandableListView;
    @ViewInject(R.id.rl_fleet_empty)
    RelativeLayout rl_fleet_empty;
    @ViewInject(R.id.rl_fleet_failed)
    RelativeLayout rl_fleet_failed;
    @ViewInject(R.id.tv_list_empty)
    TextView tv_list_empty;
    @ViewInject(R.id.tv_list_failed)
    TextView tv_list_failed;
    private ProgressDialog pDialog;
    /**
     * Index of the one expanded group, or -1 when none is tracked as open.
     */
    private int expandFlag = -1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The action bar title and right button belong to the host activity, so this fragment sets
        // them each time its view is created.
        View view = inflater.inflate(R.layout.fragment_eir_public_layout, container, false);
        ((BaseActivity) mActivity).setActionBar("进口设备交接单");
        // Binds the @ViewInject fields; it must run before the list view and panels below are
        // used.
        ViewUtils.inject(this, view);

        pDialog = new ProgressDialog(mActivity, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        // Needs mActivity, so it relies on onAttach having already run.
        initRightButton();

        mExpandGroupInfos = new ArrayList<>();
        mExpandAdapter = new PublicQueryExpandAdapter(mActivity, mExpandGroupInfos);
        // The adapter starts empty and is filled only by a successful query.
        mExpandableListView.setAdapter(mExpandAdapter);

        setUpListeners();
        return view;
    }

    /**
     * The right text view is shared by the host activity, so it is shown only while this fragment
     * is visible and hidden otherwise; before attach mActivity is null and nothing changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mActivity != null) {
            ((BaseActivity) mActivity).rightTextView.setVisibility(View.VISIBLE);
        } else if (mActivity != null) {
            ((BaseActivity) mActivity).rightTextView.setVisibility(View.GONE);
        }
    }

    //初始化右侧的按钮
    private void initRightButton() {

        if (mActivity != null) {
            ((BaseActivity) mActivity).rightTextView.setText("查询");

            // Covers the case where the fragment is already visible when its view is created,
            // since setUserVisibleHint may have fired earlier.
            if (getUserVisibleHint()) {
                ((BaseActivity) mActivity).rightTextView.setVisibility(View.VISIBLE);
            }
            window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = View.inflate(mActivity, R.layout.popup_public_query, null);
            // A background drawable lets the outside-touch setting dismiss the popup on older
            // Android versions.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setOutsideTouchable(true);
            // Focusable so the form's EditTexts can take keyboard input.
            window.setFocusable(true);
            window.setContentView(view);

            ((BaseActivity) mActivity).rightTextView.setOnClickListener(new View.OnClickListener() {        // 显示popupWindow
                @Override
                public void onClick(View v) {
                    // Guards against stacking a second drop-down when the button is tapped while
                    // it is already open.
                    if (!window.isShowing()) {
                        window.showAsDropDown(v, 0, 0);
                    }
                }
            });

            //设置查询条件
            setQueryCondition(view);
        }
    }

    /**
     * Finds the form fields inside the popup's own view, not the fragment's, and wires the date
     * pickers, cancel and submit buttons.
     */
    private void setQueryCondition(View v) {

        final EditText tdh = (EditText) v.findViewById(R.id.et_tdh);
        final EditText xh = (EditText) v.findViewById(R.id.et_xh);
        final EditText driverName = (EditText) v.findViewById(R.id.et_driver_name);
        final EditText driverPhone = (EditText) v.findViewById(R.id.et_driver_phone);
        final EditText cph = (EditText) v.findViewById(R.id.et_cph);
        final EditText startTime = (EditText) v.findViewById(R.id.et_starttime);
        final EditText endTime = (EditText) v.findViewById(R.id.et_endtime);

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerUtil writes the chosen time back into the same EditText, which the
                // submit handler later reads.
                DatePickerUtil.selectTime2(mActivity, startTime);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerUtil.selectTime2(mActivity, endTime);
            }
        });

        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        v.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tdNo = tdh.getText().toString().trim();
                String xNo = xh.getText().toString().trim();
                String driverN = driverName.getText().toString().trim();
                String driverP = driverPhone.getText().toString().trim();
                String cheh = cph.getText().toString().trim();
                // The time fields are filled by the date picker, so they are read without
                // trimming.
                String startT = startTime.getText().toString();
                String endT = endTime.getText().toString();

                // At least one of the bill of lading number or the container number is required.
                // The bill number is trimmed first, so whitespace alone does not pass.
                if (StringUtils.isEmpty(tdNo) && StringUtils.isEmpty(xNo)) {
                    UIHelper.showMessage(mActivity, "请输入提单号或箱号", true);
                } else if (StringUtils.isNotEmpty(xNo) && xNo.length() < 11) {
                    UIHelper.showMessage(mActivity, "请输入11位箱号", true);
                } else {
                    // All seven values are sent, empty ones included; the popup closes only after
                    // a query has actually been started.
                    getPublicMessage(tdNo, xNo, driverN, driverP, cheh, startT, endT);
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }
        });
    }

    //给listview添加监听事件
    private void setUpListeners() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Looks the child up in the shared list by its group and child positions and
                // passes it to the detail screen under the key "detail".
                ValueChildInfo info = mExpandGroupInfos.get(groupPosition).getChildren().get(childPosition);
                Intent intent = new Intent(mActivity, PublicQueryDetailActivity.class);
                intent.putExtra("detail", info);
                startActivity(intent);
                return false;
            }
        });
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Scans every group, so if several were somehow open the last expanded index wins.
                for (int i = 0; i < mExpandableListView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (mExpandableListView.isGroupExpanded(i)) {
                        expandFlag = i;
                    }
                }
                // Example: group 2 open, tap group 5 gives the else branch, collapsing 2,
                // expanding 5 and setting expandFlag to 5; tapping 5 again collapses it and sets
                // -1.
                if (expandFlag == -1) {
                    mExpandableListView.expandGroup(groupPosition);
                    mExpandableListView.setSelectedGroup(groupPosition);
                    expandFlag = groupPosition;
                } else if (expandFlag == groupPosition) {
                    mExpandableListView.collapseGroup(expandFlag);
                    expandFlag = -1;
                } else {
                    mExpandableListView.collapseGroup(expandFlag);
                    mExpandableListView.expandGroup(groupPosition);
                    mExpandableListView.setSelectedGroup(groupPosition);
                    expandFlag = groupPosition;
                }
                // Returning true consumes the click so the list's default toggle does not undo the
                // manual expand or collapse.
                return true;
            }
        });
    }

    /**
     * 进口设备交接单动态查询
     */
    public void getPublicMessage(String billOfLadingNo, String containerNo,
                                 String driverN, String driverP, String cheh, String startT, String endT) {
        // Callbacks run in the order onStart, then onSuccess or onFailure, and each success or
        // failure dismisses the progress dialog that onStart showed.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj entity) {
                pDialog.dismiss();
                // Only the code "00000" counts as success; any other code just shows the server
                // message and leaves the list and both panels hidden.
                if ("00000".equals(entity.code)) {
                    // With a null payload nothing is shown, so the screen stays blank after the
                    // dialog closes.
                    if (entity.data != null) {
                        String data = entity.data;
                        mExpandGroupInfos.clear();
                        mExpandGroupInfos.addAll(JsonParse.getListsFromJson2(data, ValueGroupInfo.class));
                        mExpandAdapter.notifyDataSetChanged();

                        // An empty parsed list shows the empty panel; otherwise the list view,
                        // hidden in onStart, is shown again.
                        if (mExpandGroupInfos.size() == 0) {
                            rl_fleet_empty.setVisibility(View.VISIBLE);
                            tv_list_empty.setText("查询结果为空");
                        } else {
                            mExpandableListView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showMessage(entity.message);
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
                // Collapses the tracked group and resets expandFlag so that indices from the old
                // result do not refer to groups in the new one.
                mExpandableListView.collapseGroup(expandFlag);
                expandFlag = -1;
                //清空错误数据、空数据
                mExpandGroupInfos.clear();
                mExpandAdapter.notifyDataSetChanged();
                rl_fleet_empty.setVisibility(View.GONE);
                rl_fleet_failed.setVisibility(View.GONE);
                mExpandableListView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                // Shows the failure panel with the error text; the list stays empty and hidden
                // from onStart.
                pDialog.dismiss();
                rl_fleet_failed.setVisibility(View.VISIBLE);
                tv_list_failed.setText(error);
            }
        };

        // Keys use the searchMap[...] form, sent as query-string parameters on a GET request
        // through the host activity.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("searchMap[billOfLadingNo]", billOfLadingNo);
        params.addQueryStringParameter("searchMap[containerNo]", containerNo);
        params.addQueryStringParameter("searchMap[returnDriverName]", driverN);
        params.addQueryStringParameter("searchMap[returnDriverPhoneNo]", driverP);
        params.addQueryStringParameter("searchMap[returnCarNo]", cheh);
        params.addQueryStringParameter("searchMap[receivingTimeS]", startT);
        params.addQueryStringParameter("searchMap[receivingTimeE]", endT);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, "https://app.example/eir/DriverApp/dynamicQuery.do", params, handlerListener);
    }
}
