/*
 * Shows the user's container-return history as a list through the BaseListFragment flow:
 * getListAdapter supplies the row adapter, setMethodAndUrl builds the POST request from the
 * current filters, and parseList turns the reply into BackBox rows. The activity's right text view
 * opens a filter dialog. Its confirm button stores the plate, box number and date fields in this
 * fragment and starts a new request, so the filters persist between dialog openings and later
 * refreshes.
 */
package com.galmetor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galmetor.adapter.BackboxHistoryAdapter;
import com.galmetor.bean.BackBox;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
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

/**
 * 还集装箱历史查询列表
 */
public class BackBoxHistoryFragment extends BaseListFragment<BackBox> {

    /**
     * Filter values shared by the dialog and setMethodAndUrl; when no filter is set, empty strings
     * are sent as they are.
     */
    private String slh = "";
    private String xh = "";
    private String startTime = "";
    private String endTime = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A click listener is attached only when the host activity has a right text view;
        // otherwise the filter dialog cannot be opened from it.
        if (((BaseActivity) mActivity).rightTextView != null) {
            ((BaseActivity) mActivity).rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQueryDialog();
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 显示查询框
     */
    private void showQueryDialog() {
        View view = View.inflate(mActivity, R.layout.backbox_history_query_dialog, null);
        final EditText et_slh = (EditText) view.findViewById(R.id.et_slh);
        final EditText et_xh = (EditText) view.findViewById(R.id.et_xh);
        final EditText et_starttime = (EditText) view.findViewById(R.id.et_starttime);
        final EditText et_endtime = (EditText) view.findViewById(R.id.et_endtime);
        // Prefill with the last applied filters and put the cursor at the end of the plate field.
        et_slh.setText(slh);
        Selection.setSelection(et_slh.getText(), et_slh.length());
        et_xh.setText(xh);
        et_starttime.setText(startTime);
        et_endtime.setText(endTime);
        new AlertDialog.Builder(mActivity).setView(view).setCancelable(false)
                .setPositiveButton("查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Spaces are removed from the plate and box number only; the dates are
                        // taken as the picker wrote them.
                        slh = et_slh.getText().toString().replaceAll(" ", "");
                        xh = et_xh.getText().toString().replaceAll(" ", "");
                        startTime = et_starttime.getText().toString();
                        endTime = et_endtime.getText().toString();
                        // Show the refresh indicator first, then resend through the base class so
                        // setMethodAndUrl picks up the new filter values.
                        setSwipeRefreshLoadingState();
                        sendRequestData(true);
                    }
                })
                .setNegativeButton("取消", null).show();

        // The date fields open a date picker that writes the chosen date into the same EditText.
        et_starttime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerUtil().selectDate(mActivity, et_starttime, "起始日期");
            }
        });
        et_endtime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerUtil().selectDate(mActivity, et_endtime, "结束日期");
            }
        });
    }

    @Override
    protected ListBaseAdapter<BackBox> getListAdapter() {
        return new BackboxHistoryAdapter();
    }

    @Override
    protected void setMethodAndUrl(RequestParams params) {
        // The current user is read on each request, and its userId limits the query to that user's
        // records.
        User user = AppContext.getInstance().currentUser();
        httpMethod = HttpRequest.HttpMethod.POST;
        url = "https://www.container-service.example/api/container/web/export/export/BackBoxInfo/getHisData.do";

        params.addBodyParameter("searchMap[userid]", user.userId);
        params.addBodyParameter("searchMap[slh]", slh);//车牌号
        params.addBodyParameter("searchMap[boxNo]", xh);
        params.addBodyParameter("searchMap[starttime]", startTime);//起始时间
        params.addBodyParameter("searchMap[endtime]", endTime);//结束时间
        params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);//添加记录用户字段
    }

    @Override
    protected ResponseObj parseList(String data) {
        ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
        // Empty data yields an empty list; when data is present but parses to no rows, lists keeps
        // whatever JsonUtils.fromJson set.
        if (StringUtils.isNotEmpty(responseObj.data)) {
            List<BackBox> list = JsonParse.getListsFromJson(responseObj.data, "rows", BackBox.class);
            if (list != null && list.size() > 0) {
                responseObj.lists = list;
            }
        } else {
            responseObj.lists = new ArrayList<BackBox>(0);
        }
        return responseObj;
    }

    /**
     * ListView item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when the adapter has no item at this position.
        BackBox bespeaked = mAdapter.getItem(position);
        if (bespeaked == null)
            return;
        new Intent().putExtra("bespeaked", bespeaked);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Cache key prefix for the base class, distinct from the prefix used by the booking
        // history list.
        return "driver_station_backbox_history_list";
    }
}
