/*
 * Binds container records to search-result rows, each with one button that registers the current
 * driver for that record. The button calls setBeiKongXiang, which reads the logged-in user from
 * AppContext and sends the record fields with the driver's name, id number and phone as a GET
 * through baseActivity.sendRequest. Whether the server reports success or failure, tapping the
 * result dialog posts an EventBusBean tagged with ReturnEmptySearchActity.class on the default
 * EventBus.
 */
package com.valrara.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrara.activity.ReturnEmptySearchActity;
import com.valrara.bean.ValueChildInfo;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReturnEmptySearchAdapter extends BaseAdapter {

    private List<ValueChildInfo> mReturnEmpties;

    private Context context;
    private BaseActivity baseActivity;
    /**
     * Shared by every request from this adapter: shown in onStart and dismissed at the start of
     * onSuccess and onFailure, and not cancelable by the user.
     */
    private ProgressDialog pDialog;

    public ReturnEmptySearchAdapter(Context context, BaseActivity baseActivity, List<ValueChildInfo> returnEmpties) {
        this.mReturnEmpties = returnEmpties;
        this.context = context;
        this.baseActivity = baseActivity;

        pDialog = new ProgressDialog(context, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("请求中...");
    }

    @Override
    public int getCount() {
        return mReturnEmpties.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled row views reuse the ViewHolder stored in their tag instead of inflating and
        // injecting again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.return_empty_search_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ValueChildInfo info = mReturnEmpties.get(position);

        // Sets text explicitly in both branches so a recycled row never keeps the previous
        // record's container number.
        if (StringUtils.isEmpty(info.containerNo)) {
            holder.tv_xh.setText("");
        } else {
            holder.tv_xh.setText(info.containerNo);
        }

        String fkcz = null;
        if(StringUtils.isNotEmpty(info.branchPlaceOfReturn)){
            fkcz = info.branchPlaceOfReturn;
        }else{
            fkcz = info.placeOfReturn;
        }
        holder.tv_fkcz.setText(StringUtils.valueOf(fkcz));
        // Size comes before type, so "20" and "GP" show "20GP"; the else clears stale text on
        // recycled rows.
        if(StringUtils.isNotEmpty(info.containerType) || StringUtils.isNotEmpty(info.containerSize)){
            holder.tv_xx.setText(StringUtils.valueOf(info.containerSize)+StringUtils.valueOf(info.containerType));
        }else{
            holder.tv_xx.setText("");
        }

        // Captures this row's record; setting the listener again on every bind keeps recycled
        // views pointed at the current row.
        holder.tv_see.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setBeiKongXiang(info.getId(), info.containerSize, info.billOfLadingNo, info.containerNo);
            }
        });

        // Colors go on the whole row view: even positions white, odd positions light blue.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
        }
        return convertView;
    }

    /**
     * Sends the record's id, size, bill of lading and container numbers together with the current
     * driver's details; a "00000" code is the only success branch.
     */
    public void setBeiKongXiang(String id, String containerSize, String billOfLadingNo, String containerNo) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    SimpleDialog simpleDialog = new SimpleDialog(context, false);
                    simpleDialog.show("背箱成功", "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventBusBean(ReturnEmptySearchActity.class));
                        }
                    });
                } else {
                    SimpleDialog simpleDialog = new SimpleDialog(context, false);
                    // On failure the event is still posted when the dialog is tapped, so the same
                    // follow-up runs after either outcome.
                    simpleDialog.show("背箱失败", "失败原因：" + response.message, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventBusBean(ReturnEmptySearchActity.class));
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
                UIHelper.showMessage(context, msg);
            }
        };
        // A current user is required here: its contactname, idNumber and phone are read directly
        // to fill the driver parameters.
        User user = AppContext.getInstance().currentUser();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("returnDriverName", user.contactname);
        params.addQueryStringParameter("returnDriverId", user.idNumber);
        params.addQueryStringParameter("returnDriverPhoneNo", user.phone);
        params.addQueryStringParameter("containerSize", containerSize);
        params.addQueryStringParameter("billOfLadingNo", billOfLadingNo);
        params.addQueryStringParameter("containerNo", containerNo);
        baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/eir/DriverApp/returnTask.do", params, listener);
    }

    /**
     * ViewUtils.inject fills these fields by id from return_empty_search_item_layout, once per
     * inflated row.
     */
    static class ViewHolder {
        @ViewInject(R.id.tv_xh)
        TextView tv_xh;
        @ViewInject(R.id.tv_fkcz)
        TextView tv_fkcz;
        @ViewInject(R.id.tv_xx)
        TextView tv_xx;
        @ViewInject(R.id.tv_see)
        TextView tv_see;
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
