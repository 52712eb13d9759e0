/*
 * Shows the station's EIR history as an expandable list of ValueGroupInfo groups, filtered by bill
 * of lading, container number and an empty-return time range. onClick opens a dialog prefilled
 * with the last filters, with date pickers on the two time fields; confirming stores all four
 * filters and triggers a reload. setMethodAndUrl posts the filters with the user id, and parseList
 * turns the reply into groups. Tapping a child opens the station history detail activity with that
 * child.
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

import com.valrara.activity.StationEirHistoryDetailActivity;
import com.valrara.adapter.StationHistoryExpandAdapter;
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
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class StationHistoryFragment extends BaseExpandListFragment<ValueGroupInfo> {

    /**
     * Holds the last query's filters. They are empty until the first search, reused to prefill the
     * dialog and always added to the request body.
     */
    private String billOfLadingNo = "";
    private String containerNo = "";
    private String startTime = "";
    private String endTime = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View lcView = super.onCreateView(inflater, container, savedInstanceState);
        return lcView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new dialog view is inflated on every click, so the date pickers below must be attached
        // to these new field instances.
        View queryView = LayoutInflater.from(mActivity).inflate(R.layout.station_query_dialog, null);
        final EditText tdNum = (EditText)queryView.findViewById(R.id.et_tdh);
        final EditText xNum = (EditText)queryView.findViewById(R.id.et_xh);
        final EditText stTime = (EditText)queryView.findViewById(R.id.et_starttime);
        final EditText eTime = (EditText)queryView.findViewById(R.id.et_endtime);
        tdNum.setText(billOfLadingNo);
        // Places the cursor after the prefilled bill number.
        Selection.setSelection(tdNum.getText(), tdNum.length());
        xNum.setText(containerNo);
        stTime.setText(startTime);
        eTime.setText(endTime);
        new AlertDialog.Builder(mActivity)
                .setView(queryView)
                .setPositiveButton("查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The two numbers lose every plain space, while the times are taken as the
                        // picker or the user left them. All four fields are stored before the
                        // reload is requested, because setMethodAndUrl reads them.
                        billOfLadingNo = tdNum.getText().toString().replaceAll(" ", "");
                        containerNo = xNum.getText().toString().replaceAll(" ", "");
                        startTime = stTime.getText().toString();
                        endTime = eTime.getText().toString();
                        setSwipeRefreshLoadingState();
                        sendRequestData(true);
                    }
                })
                .setNegativeButton("取消", null).show();
        // The pickers are attached after show(); this still works because the listeners only act
        // on later taps. selectTime2 receives the field that should hold the chosen time.
        stTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerUtil.selectTime2(mActivity, stTime);
            }
        });
        eTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerUtil.selectTime2(mActivity, eTime);
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Finds the child by group and child position in the adapter's data. The null check covers
        // only a null entry in the list.
        ValueChildInfo childInBean = mAdapter.getData().get(groupPosition).getChildren().get(childPosition);
        if (childInBean != null) {
            Intent intent = new Intent(mActivity, StationEirHistoryDetailActivity.class);
            // The full child is sent as an extra, which requires it to be Serializable or
            // Parcelable, and its id is sent under its own key.
            intent.putExtra("ValueChildInfo_detail", childInBean);
            intent.putExtra("strId",childInBean.getId());
            startActivity(intent);
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    protected BaseExpandListAdapter<ValueGroupInfo> getListAdapter() {
        return new StationHistoryExpandAdapter(mActivity);
    }

    @Override
    protected void setMethodAndUrl(RequestParams params) {
        // Expects a logged-in user; reading userId from a null user would throw.
        User user = AppContext.getInstance().currentUser();
        String userId = user.userId;
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("searchMap[billOfLadingNo]", billOfLadingNo);
        params.addBodyParameter("searchMap[containerNo]", containerNo);
        // The two times become the start and end of the emptyReturnTime search range. When no time
        // was picked, they are sent as empty strings.
        params.addBodyParameter("searchMap[emptyReturnTime_s]", startTime);
        params.addBodyParameter("searchMap[emptyReturnTime_e]", endTime);

        // A different endpoint from the shipping-agency history, also called with POST.
        url = "https://app.example/eir/StationApp/hislist.do";
        httpMethod = HttpRequest.HttpMethod.POST;
    }

    @Override
    protected ResponseObj parseList(String jsonData) {
        L.i("station_eir_his_msg",jsonData);
        ResponseObj responseObj = JsonUtils.fromJson(jsonData, ResponseObj.class);
        List<ValueGroupInfo> list = null;
        // Empty data gives an empty ArrayList. Non-empty data that parses to null or to zero
        // groups leaves lists as JsonUtils set it.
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
