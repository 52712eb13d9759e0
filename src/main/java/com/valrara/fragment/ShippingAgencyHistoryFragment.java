/*
 * Shows the logged-in user's shipping-agency history as an expandable list of ValueGroupInfo
 * groups, filtered by bill of lading number and container number. onClick opens a query dialog
 * that keeps the two filters in fields and asks the base list fragment to reload. setMethodAndUrl
 * posts those fields with the user id. parseList turns the JSON reply into the group list, and
 * tapping a child opens the detail activity with that child.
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

import com.valrara.activity.ShippingAgencyEirHisDetailActivity;
import com.valrara.adapter.ShippingAgencyHistoryExpandAdapter;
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

public class ShippingAgencyHistoryFragment extends BaseExpandListFragment<ValueGroupInfo> {

    /**
     * Holds the last query's filters. They start empty, prefill the dialog on its next opening and
     * are always added to the request body, so an unused filter is sent as an empty parameter.
     */
    private String billOfLadingNo = "";
    private String containerNo = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View lcView = super.onCreateView(inflater, container, savedInstanceState);
        return lcView;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then a fresh dialog view is inflated on every
        // click.
        super.onClick(v);
        View queryView = LayoutInflater.from(mActivity).inflate(R.layout._query_dialog, null);
        final EditText tdNum = (EditText)queryView.findViewById(R.id.et_tdh);
        final EditText xNum = (EditText)queryView.findViewById(R.id.et_xh);
        tdNum.setText(billOfLadingNo);
        // Puts the cursor after the prefilled bill number, so typing adds to it rather than
        // replacing it.
        Selection.setSelection(tdNum.getText(), tdNum.length());
        xNum.setText(containerNo);
        new AlertDialog.Builder(mActivity)
                .setView(queryView)
                .setPositiveButton("查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every plain space is removed, so " AB 12 " becomes "AB12"; tabs and
                        // other whitespace stay. Both fields are assigned before the reload is
                        // requested, because setMethodAndUrl reads them to build the query.
                        billOfLadingNo = tdNum.getText().toString().replaceAll(" ", "");
                        containerNo = xNum.getText().toString().replaceAll(" ", "");
                        setSwipeRefreshLoadingState();
                        sendRequestData(true);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Finds the child in the adapter's data by group and child position. The null check covers
        // only a null entry stored in the list.
        ValueChildInfo childInBean = mAdapter.getData().get(groupPosition).getChildren().get(childPosition);
        if (childInBean != null) {
            Intent intent = new Intent(mActivity, ShippingAgencyEirHisDetailActivity.class);
            // The whole child goes along as an extra, which requires ValueChildInfo to be
            // Serializable or Parcelable. Its id is also sent under a separate key.
            intent.putExtra("ValueChildInfo_detail", childInBean);
            intent.putExtra("strId",childInBean.getId());
            startActivity(intent);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected BaseExpandListAdapter<ValueGroupInfo> getListAdapter() {
        return new ShippingAgencyHistoryExpandAdapter(mActivity);
    }

    @Override
    protected void setMethodAndUrl(RequestParams params) {
        // Expects a logged-in user; if currentUser() returned null, reading userId would throw.
        User user = AppContext.getInstance().currentUser();
        String userId = user.userId;
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("searchMap[billOfLadingNo]", this.billOfLadingNo);
        params.addBodyParameter("searchMap[containerNo]", this.containerNo);

        // Every query, filtered or not, is a POST to this single endpoint.
        url = "https://app.example/eir/Shipping/app/historylist.do";
        httpMethod = HttpRequest.HttpMethod.POST;
    }

    @Override
    protected ResponseObj parseList(String jsonData) {
        L.i("chuandai_eir_his_msg",jsonData);
        ResponseObj responseObj = JsonUtils.fromJson(jsonData, ResponseObj.class);
        List<ValueGroupInfo> list = null;
        // With empty data, lists becomes an empty ArrayList. If the data is non-empty but parses
        // to null or to zero groups, lists is left as JsonUtils produced it.
        if (StringUtils.isNotEmpty(responseObj.data)) {
            list = JsonParse.getListsFromJson2(responseObj.data, ValueGroupInfo.class);
            if (list != null && list.size() > 0) {
                responseObj.lists = list;
            }
        } else {
            responseObj.lists = new ArrayList(0);
        }
        return responseObj;
    }
}
