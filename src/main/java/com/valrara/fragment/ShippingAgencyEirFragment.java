/*
 * Shows the shipping agency's EIR records as an expandable list of groups and child records. The
 * list is fetched by a POST filtered by bill-of-lading and container number, which the user enters
 * in a query dialog. A button bar adds two batch actions on the checked child records: changing
 * their empty-return station and cancelling the container deposit for one whole bill. Both actions
 * first call getCheckedData, which rebuilds the shared childInfos and totalChildInfos lists that
 * the checks and the request builders then read. Station choices are cached in options and shown
 * in a spinner, and the spinner's selection is held in stationName and stationCode.
 */
package com.valrara.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrara.activity.ShippingAgencyEirDetailActivity;
import com.valrara.adapter.ShippingAgencyEirExpandAdapter;
import com.valrara.bean.SpinnerOption;
import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.valrara.request.GetRequest;
import com.valrara.utils.ListToStringUtil;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.base.BaseExpandListFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 船代 EIR 列表Fragment
 */
public class ShippingAgencyEirFragment extends BaseExpandListFragment<ValueGroupInfo> {

    /**
     * Current query filters, blank at first; they are sent with every list request and prefilled
     * into the query dialog.
     */
    private String billOfLadingNo = "";
    private String containerNo = "";
    /**
     * Checked child records across all groups, in adapter order, rebuilt by getCheckedData; the
     * first entry supplies the bill number and the original return station for the batch requests.
     */
    private List<ValueChildInfo> childInfos;
    /**
     * Every child of each group whose own checkbox is set, whether or not the child is checked;
     * rebuilt by getCheckedData and used to require that a whole bill is selected.
     */
    private List<ValueChildInfo> totalChildInfos;
    /**
     * Progress dialog that cannot be cancelled, shown while the cancel and modify requests are
     * running.
     */
    private ProgressDialog pDialog;
    /**
     * Station choices; after a fetch, index 0 holds the placeholder entry, so a size above 1 means
     * real stations were loaded.
     */
    private List<SpinnerOption> options = new ArrayList<>();
    private ArrayAdapter<SpinnerOption> arr_adapter;
    /**
     * Spinner selection that the confirm button checks; getReturnStation clears both fields when a
     * fetch starts.
     */
    private String stationName = "";
    private String stationCode = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Built with the view so the request listeners below can show and dismiss it.
        pDialog = new ProgressDialog(mActivity, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Opens a query dialog prefilled with the current filters; confirming stores both values with
     * every space removed (for example "ABC 123" becomes "ABC123") and reloads the list.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View queryView = inflater.inflate(R.layout._query_dialog, null);
        final EditText tdNum = (EditText) queryView.findViewById(R.id.et_tdh);
        final EditText xNum = (EditText) queryView.findViewById(R.id.et_xh);

        tdNum.setText(billOfLadingNo);
        // Puts the cursor at the end of the prefilled bill number.
        Selection.setSelection(tdNum.getText(), tdNum.length());
        xNum.setText(containerNo);

        new AlertDialog.Builder(mActivity).setView(queryView).
                setPositiveButton("查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        billOfLadingNo = tdNum.getText().toString().replaceAll(" ", "");
                        containerNo = xNum.getText().toString().replaceAll(" ", "");
                        // Shows the refresh indicator before the new request is sent.
                        setSwipeRefreshLoadingState();
                        sendRequestData(true);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * 点击显示详情页面
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Finds the tapped record by group and child position and passes the record and its id to
        // the detail screen.
        ValueGroupInfo valueGroupInfo = mAdapter.getData().get(groupPosition);
        ValueChildInfo strChildId = valueGroupInfo.getChildren().get(childPosition);

        if (strChildId != null) {
            Intent intent = new Intent(mActivity, ShippingAgencyEirDetailActivity.class);
            intent.putExtra("ValueChildInfo_detail", strChildId);
            intent.putExtra("strId", strChildId.getId());
            startActivity(intent);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected BaseExpandListAdapter<ValueGroupInfo> getListAdapter() {
        return new ShippingAgencyEirExpandAdapter(mActivity);
    }

    @Override
    protected void setMethodAndUrl(RequestParams params) {
        // Each list request carries the current user's id and both filters; a blank filter is sent
        // as an empty value.
        User user = AppContext.getInstance().currentUser();
        String userId = user.userId;
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("searchMap[billOfLadingNo]", billOfLadingNo);
        params.addBodyParameter("searchMap[containerNo]", containerNo);
        url = "https://app.port.example/eir/Shipping/app/list.do";
        httpMethod = HttpRequest.HttpMethod.POST;
    }

    @Override
    protected ResponseObj parseList(String data) {

        L.i("chuandai_eir_msg",data);

        // Parses the response envelope, then its data field as a list of groups. Empty data gives
        // an empty list. Non-empty data that yields no groups leaves lists unassigned here.
        ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
        if (StringUtils.isNotEmpty(responseObj.data)) {
            List<ValueGroupInfo> list = com.velvabex.utils.JsonParse.getListsFromJson2(responseObj.data, ValueGroupInfo.class);
            if (list != null && list.size() > 0) {
                responseObj.lists = list;
            }
        } else {
            responseObj.lists = new ArrayList<>(0);
        }
        return responseObj;
    }

    @Override
    protected void initButton(LinearLayout linearLayout) {
        super.initButton(linearLayout);

        needShowBtn = true;

        // The inflated button bar takes the container's own layout params.
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();

        View view = View.inflate(mActivity, R.layout.shipping_agency_btn_layout, null);
        view.setLayoutParams(params);

        view.findViewById(R.id.btn_modify_station).setOnClickListener(new View.OnClickListener() { //修改场站
            @Override
            public void onClick(View v) {
                modifyStationDialog();
            }
        });
        view.findViewById(R.id.btn_cancel_box).setOnClickListener(new View.OnClickListener() {//取消押箱
            @Override
            public void onClick(View v) {
                // Besides returning the checked ids, this call refills childInfos and
                // totalChildInfos, which the checks below read.
                final ArrayList<String> idList = getCheckedData();

                if (idList.size() <= 0) {
                    showMessage("请选择一票数据取消押箱");
                } else {
                    try {
                        //判断是否是一票
                        String tdh = childInfos.get(0).billOfLadingNo;
                        for (int i = 1; i < childInfos.size(); i++) {
                            if (!tdh.equals(childInfos.get(i).billOfLadingNo)) {
                                showMessage("只能选择一票");
                                return;
                            }
                        }

                        //判断页面中每一个子类数据是否都选中,如果是就是选择的整票取消数据
                        for (int j = 0; j < totalChildInfos.size(); j++) {

                            if (!totalChildInfos.get(j).isChecked) {
                                showMessage("请选择整票取消押箱");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        showMessage("未获取到提单号");
                        return;
                    }

                    // The cancel request is sent only after the user confirms this dialog.
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.show("温馨提示", "请确认是否进行取消押箱处理？", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelYaXiang(idList);
                        }
                    });
                }
            }
        });
        linearLayout.addView(view);

    }

    /**
     * Posts the checked ids joined by ListToStringUtil, the user id, the first record's bill
     * number and the checked records' container numbers. Code "00000" shows the server message and
     * refreshes the list. Any other code shows the message in a dialog, and a request failure
     * shows its text. The progress dialog stays up from onStart until either outcome.
     */
    protected void cancelYaXiang(ArrayList<String> idList) {

        String url = "https://app.port.example/eir/Shipping/app/exitContState.do";
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    showMessage(response.message);
                    onRefresh();
                } else {
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.show(response.message, null);
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
                showMessage(msg);
            }
        };

        String ids = ListToStringUtil.listToString(idList);//拼串
        ArrayList<String> xhs = new ArrayList<>();
        // Container numbers line up with the ids, because both come from the same pass in
        // getCheckedData.
        for (int i = 0; i < childInfos.size(); i++) {//拼出规定格式的箱号信息
            xhs.add(childInfos.get(i).containerNo);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("ids", ids);
        params.addBodyParameter("userId", AppContext.getInstance().currentUser().userId);
        params.addBodyParameter("billOfLadingNo", childInfos.get(0).billOfLadingNo);
        params.addBodyParameter("containerNo", ListToStringUtil.listToString(xhs));

        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, url, params, listener);
    }


    //收集选中的数据
    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> getCheckedData() {
        // Walks every group and child in adapter order. The ids of checked children are returned,
        // while childInfos is rebuilt with the same records in the same order. totalChildInfos
        // receives all children of each group whose own flag is set. The list holds only Strings,
        // which is the type callers take it as.
        ArrayList<String> txmIds = new ArrayList<>();
        childInfos = new ArrayList<>();
        totalChildInfos = new ArrayList<>();

        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            for (int j = 0; j < mAdapter.getData().get(i).getChildren().size(); j++) {
                if (mAdapter.getData().get(i).getChildren().get(j).isChecked) {
                    ValueChildInfo info = mAdapter.getData().get(i).getChildren().get(j);
                    txmIds.add(info.getId());
                    childInfos.add(info);
                }
            }
            if (mAdapter.getData().get(i).isChecked) {
                totalChildInfos.addAll(mAdapter.getData().get(i).getChildren());
            }
        }
        return (ArrayList<T>) txmIds;
    }

    //修改场站
    protected void modifyStationDialog() {
        // Requires at least one checked record, and all of them must share the first one's return
        // station; for example, stations X, X, Y are rejected.
        final ArrayList<String> idList = getCheckedData();

        if (idList.size() == 0) {
            showMessage("请选择您要修改的数据");
        } else {
            if (childInfos.size() > 0) {
                String fkcz = childInfos.get(0).placeOfReturn;
                for (int i = 1; i < childInfos.size(); i++) {
                    if (!fkcz.equals(childInfos.get(i).placeOfReturn)) {
                        showMessage("请选择返空场站一致的数据");
                        return;
                    }
                }
            } else {
                showMessage("未获取到原返空场站信息");
                return;
            }
            View view = View.inflate(mActivity, R.layout.dialog_modify_station, null);
            TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ycz = (TextView) view.findViewById(R.id.tv_ycz);
            // Shows the original return station of the selection.
            tv_ycz.setText(childInfos.get(0).placeOfReturn);
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_station);
            //加载全部场站
            if (options.size() > 1) {
                initViewSpinner(options, spinner);
            } else {
                getReturnStation("", spinner);
            }

            // The dialog cannot be cancelled by back or an outside touch, so it closes only
            // through its two buttons.
            final AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(view).setCancelable(false).show();

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The placeholder or no selection is rejected, and so is the original station.
                    // In both cases the dialog stays open. Only a different station closes it and
                    // sends the change.
                    if (StringUtils.isEmpty(stationName) || "请选择".equals(stationName)) {
                        UIHelper.showMessage(mActivity, "请选择要修改的现返空场站", true);
                    } else {
                        if (stationName.equals(childInfos.get(0).placeOfReturn)) {
                            new SimpleDialog(mActivity, false).show("现返空场站与原返空场站一致，无需修改", null);
                        } else {
                            dialog.dismiss();
                            modifyStation(idList, stationName, stationCode);
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * 修改场站请求
     */
    public void modifyStation(List<String> idList, String stationName, String stationCode) {
        // Posts the checked ids, the new station name and code, the original station and its code
        // (taken from the first record, as all records share them), and the joined bill and
        // container numbers in selection order, plus the user id. Responses are handled the same
        // way as in cancelYaXiang.
        String url = "https://app.port.example/eir/Shipping/app/modifyReturnPlace.do";

        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    showMessage(response.message);
                    onRefresh();
                } else {
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.show(response.message, null);
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
                showMessage(msg);
            }
        };

        String idMessage = ListToStringUtil.listToString(idList);
        ArrayList<String> tdhs = new ArrayList<>();
        ArrayList<String> xhs = new ArrayList<>();
        for (int i = 0; i < childInfos.size(); i++) {//拼出规定格式的提单号和箱号信息
            tdhs.add(childInfos.get(i).billOfLadingNo);
            xhs.add(childInfos.get(i).containerNo);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", idMessage);
        params.addBodyParameter("stationName", stationName);
        params.addBodyParameter("stationCode", stationCode);
        params.addBodyParameter("placeOfReturn", childInfos.get(0).placeOfReturn);
        params.addBodyParameter("placeOfReturnCode", childInfos.get(0).placeOfReturnCode);
        params.addBodyParameter("billOfLadingNo", ListToStringUtil.listToString(tdhs));
        params.addBodyParameter("containerNo", ListToStringUtil.listToString(xhs));
        params.addBodyParameter("userId", AppContext.getInstance().currentUser().userId);

        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, url, params, listener);
    }

    /**
     * 返空场站列表
     */
    public void getReturnStation(String stationName, final Spinner spinner) {
        // The name filter is appended to the query string unencoded. Unlike the batch actions,
        // this fetch shows no progress dialog.
        String url = "https://app.port.example/eir/Shipping/app/searchReturnPlace.do?stationName=" + stationName;

        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                if ("00000".equals(response.code)) {
                    if (response.data != null) {
                        String data = response.data;
                        options.clear();
                        // The fetched list replaces the cache, and a placeholder with code "-1" is
                        // inserted at index 0 before the spinner is rebound.
                        options = com.velvabex.utils.JsonParse.getListsFromJson2(data, SpinnerOption.class);
                        SpinnerOption option = new SpinnerOption();
                        option.setBranchStation("请选择");
                        option.setBranchStationCode("-1");
                        options.add(0, option);
                        initViewSpinner(options, spinner);
                    }
                } else {
                    showMessage(response.message);
                }
            }

            @Override
            public void onStart() {
                // Clearing the selection at the start keeps an earlier choice from being confirmed
                // while the list reloads.
                ShippingAgencyEirFragment.this.stationCode = "";
                ShippingAgencyEirFragment.this.stationName = "";
            }

            @Override
            public void onFailure(String msg) {
                showMessage(msg);
            }
        };

        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, url, new GetRequest(), listener);
    }

    //初始化spinner
    private void initViewSpinner(List<SpinnerOption> options, final Spinner spinner) {
        // Binds the options to the spinner with the platform's simple layouts. Each selection
        // copies the chosen item's station name and code into the fields the confirm button reads,
        // so choosing the placeholder stores the name that confirm rejects.
        arr_adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, options);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(arr_adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stationName = ((SpinnerOption) spinner.getSelectedItem()).getBranchStation();
                stationCode = ((SpinnerOption) spinner.getSelectedItem()).getBranchStationCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
