/*
 * Lists a freight forwarder's equipment interchange receipts as expandable groups, filtered by
 * bill of lading number and container number. getListAdapter, setMethodAndUrl and parseList
 * override hooks of the base list fragment: they supply the adapter, the POST parameters and url,
 * and the parsed groups. A click opens a query dialog that is prefilled from the last filters, and
 * confirming it stores the new filters and reloads. Tapping a child row opens its detail screen.
 */
package com.valrara.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.valrara.activity.FreightForwardingEirDetailActivity;
import com.valrara.adapter.FreightForwardingEirExpandAdapter;
import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.base.BaseExpandListFragment;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class FreightForwardingEirFragment extends BaseExpandListFragment<ValueGroupInfo> {
    /**
     * The filters persist between dialogs; both start empty, so the first load sends empty filter
     * values.
     */
    private String billOfLadingNo = "";
    private String containerNo = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; the query dialog then opens on every click routed here.
        super.onClick(view);

        // 弹出提单号、箱号查询对话框
        View queryView = LayoutInflater.from(mActivity).inflate(R.layout._query_dialog, null);
        final EditText tdNum = (EditText) queryView.findViewById(R.id.et_tdh);
        final EditText xNum = (EditText) queryView.findViewById(R.id.et_xh);
        tdNum.setText(billOfLadingNo);
        // Puts the caret at the end of the prefilled bill of lading number.
        Selection.setSelection(tdNum.getText(), tdNum.length());
        xNum.setText(containerNo);
        new AlertDialog.Builder(mActivity).setView(queryView)
                .setPositiveButton("查询", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every ASCII space is removed, so "ABC 123" becomes "ABC123"; tabs and
                        // other whitespace remain.
                        billOfLadingNo = tdNum.getText().toString().replaceAll(" ", "");
                        containerNo = xNum.getText().toString().replaceAll(" ", "");
                        // Shows the refresh state before the reload so the user sees the query is
                        // running.
                        setSwipeRefreshLoadingState();
                        sendRequestData(true);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group and child positions index the adapter's data directly; a null child is
        // skipped, and returning false leaves the click unconsumed.
        ValueChildInfo valueChildInfo = mAdapter.getData().get(groupPosition).getChildren().get(childPosition);
        if (valueChildInfo != null) {
            Intent intent = new Intent(mActivity, FreightForwardingEirDetailActivity.class);
            intent.putExtra("ValueChildInfo_detail", valueChildInfo);
            intent.putExtra("strId", valueChildInfo.getId());
            startActivity(intent);
        }
        return false;
    }

    @Override
    protected BaseExpandListAdapter<ValueGroupInfo> getListAdapter() {
        return new FreightForwardingEirExpandAdapter(mActivity);
    }

    @Override
    protected void setMethodAndUrl(RequestParams params) {
        User user = AppContext.getInstance().currentUser();
        String userId = user.userId;
        // Filters go as form fields with bracketed keys; empty strings are still sent, so an empty
        // query sends empty values.
        params.addBodyParameter("searchMap[billOfLadingNo]", billOfLadingNo);
        params.addBodyParameter("searchMap[containerNo]", containerNo);
        params.addBodyParameter("userId", userId);
        url = "https://app.example/eir/Goods/app/list.do";
        // The base class reads the url and httpMethod fields set here.
        httpMethod = HttpRequest.HttpMethod.POST;
    }

    @Override
    protected ResponseObj parseList(String response) {
        L.i("huodai_eir_msg", response);
        ResponseObj responseObj = JsonUtils.fromJson(response, ResponseObj.class);
        // Three outcomes: non-empty data with groups sets lists; non-empty data that parses to no
        // groups, such as "[]", leaves lists as fromJson produced it; empty data sets an empty
        // list.
        if (StringUtils.isNotEmpty(responseObj.data)) {
            List<ValueGroupInfo> list = JsonParse.getListsFromJson2(responseObj.data, ValueGroupInfo.class);
            if (list != null && list.size() > 0) {
                responseObj.lists = list;
            }
        } else {
            responseObj.lists = new ArrayList(0);
        }
        return responseObj;
    }
}
