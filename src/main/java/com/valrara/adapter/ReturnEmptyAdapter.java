/*
 * Binds a list of container records to rows that each offer three actions, confirm return, cancel
 * the pickup, and show a QR code, and sends each action as a GET through baseActivity.sendRequest.
 * Confirming is two steps: getBoxInfo fetches the record again by id, checks its flags, and only
 * then offers a dialog whose button calls returnXiang. Cancelling asks for confirmation first and
 * then calls quXiaoBeiXiang. All four requests share one progress dialog, and a successful cancel
 * or return posts an EventBusBean tagged with DriverReturnEmptyFragment.class on the default
 * EventBus.
 */
package com.valrara.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrara.activity.EirQRcodeActivity;
import com.valrara.bean.EirQRcode;
import com.valrara.bean.ValueChildInfo;
import com.valrara.fragment.DriverReturnEmptyFragment;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReturnEmptyAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<ValueChildInfo> mReturnEmpties;

    private Context context;
    /**
     * Every network call goes through this activity's sendRequest, while context is used to
     * inflate views, build dialogs and start activities.
     */
    private BaseActivity baseActivity;

    @Override
    public int getCount() {
        return mReturnEmpties.size();
    }

    /**
     * Rows are read straight from mReturnEmpties in getView; getItem and getItemId return fixed
     * values and carry no row data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One non-cancelable dialog is shared by all requests: each listener shows it in onStart and
     * dismisses it first thing in onSuccess and onFailure, so every outcome closes it.
     */
    private ProgressDialog pDialog;

    public ReturnEmptyAdapter(Context context, BaseActivity baseActivity, List<ValueChildInfo> returnEmpties) {
        this.mReturnEmpties = returnEmpties;
        this.context = context;
        this.baseActivity = baseActivity;

        pDialog = new ProgressDialog(context, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("请求中...");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so inflation and field injection happen
        // only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.return_empty_item_layout_new, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's record; the listeners are set
        // again on every bind, so a recycled view always acts on the row it currently shows.
        final ValueChildInfo info = mReturnEmpties.get(position);

        holder.tv_xh.setText(StringUtils.valueOf(info.containerNo));

        // branchPlaceOfReturn wins when it is non-empty; for example, an empty branchPlaceOfReturn
        // with placeOfReturn "A" shows "A".
        String fkcz = null;
        if(StringUtils.isNotEmpty(info.branchPlaceOfReturn)){
            fkcz = info.branchPlaceOfReturn;
        }else{
            fkcz = info.placeOfReturn;
        }
        holder.tv_fkcz.setText(StringUtils.valueOf(fkcz));

        // Size is placed before type, so size "40" with type "HC" shows "40HC"; the else clears
        // text a recycled view may still hold.
        if(StringUtils.isNotEmpty(info.containerType) || StringUtils.isNotEmpty(info.containerSize)){
            holder.tv_xx.setText(StringUtils.valueOf(info.containerSize)+StringUtils.valueOf(info.containerType));
        }else{
            holder.tv_xx.setText("");
        }

        // Both branches are needed because a recycled row may carry the other visibility; the
        // cancel button is hidden only when pickUpFlag is "4".
        if("4".equals(info.pickUpFlag)){
            holder.tv_cancel_bind.setVisibility(View.GONE);
        }else{
            holder.tv_cancel_bind.setVisibility(View.VISIBLE);
        }

        holder.tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getBoxInfo(info.getId());
            }
        });

        holder.tv_cancel_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request is sent only from the dialog's second listener, so dismissing
                // the dialog any other way sends nothing.
                SimpleDialog dialog = new SimpleDialog(context, false);
                dialog.show("温馨提示", "请确认是否取消背箱？", null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quXiaoBeiXiang(info.getId(), info.billOfLadingNo, info.containerNo);
                    }
                });
            }
        });

        holder.tv_qrcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getEirQRcode(info.getId());
            }
        });

        // Even positions (0, 2, …) get the first color and odd positions the second; parseColor
        // reads an eight-digit value as alpha first.
        if (position % 2 == 0) {
            holder.ll_return_empty.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            holder.ll_return_empty.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    /**
     * Fetches the QR-code record for the given id; on a "00000" code it parses response.data into
     * an EirQRcode and opens EirQRcodeActivity with it under the extra "eir_qrcode", and otherwise
     * shows the server message.
     */
    protected void getEirQRcode(String id) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    EirQRcode rcode = JsonUtils.fromJson(response.data, EirQRcode.class);
                    Intent intent = new Intent(context, EirQRcodeActivity.class);
                    intent.putExtra("eir_qrcode", rcode);
                    context.startActivity(intent);
                } else {
                    UIHelper.showMessage(context, StringUtils.valueOf(response.message), true);
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
                UIHelper.showMessage(context, msg, true);
            }
        };
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/eir/DriverApp/getReturnQrCode.do", params, listener);
    }

    /**
     * The record is fetched again instead of using the row's copy, so the flag check below sees
     * the server's current values.
     */
    protected void getBoxInfo(final String id) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    final ValueChildInfo info = JsonUtils.fromJson(response.data, ValueChildInfo.class);
                    // Return is allowed when pickUpFlag is "4" or stationConfirmFlag is "1"; for
                    // example, pickUpFlag "2" with stationConfirmFlag "0" falls to the else and
                    // only shows a message.
                    if("4".equals(info.pickUpFlag) || "1".equals(info.stationConfirmFlag)){
                        View v = View.inflate(context, R.layout.dialog_driver_confirm_empty, null);
                        initDialogData(info, v);
                        // The positive button sends the id, bill of lading and container numbers
                        // of the freshly fetched record, not the row's.
                        new AlertDialog.Builder(context).setView(v).setPositiveButton("确认还箱", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                returnXiang(info.getId(), info.billOfLadingNo, info.containerNo);
                            }
                        })
                                .setNegativeButton("取消", null).show();
                    }else{
                        new SimpleDialog(context,false).show("场站尚未收箱，不能还箱确认", null);
                    }
                } else {
                    UIHelper.showMessage(context, StringUtils.valueOf(response.message), true);
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
                UIHelper.showMessage(context, msg, true);
            }
        };
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/eir/DriverApp/selectEirById.do", params, listener);
    }

    /**
     * Fills a dialog view inflated just before, so unlike getView it needs no else branches to
     * clear old text; fields whose condition fails keep the layout's default.
     */
    private void initDialogData(final ValueChildInfo info, View v) {
        TextView xh = (TextView) v.findViewById(R.id.tv_xh);
        TextView fkcz = (TextView) v.findViewById(R.id.tv_fkcz);
        TextView xx = (TextView) v.findViewById(R.id.tv_xx);
        TextView sfkd = (TextView) v.findViewById(R.id.tv_sfkd);
        TextView xk = (TextView) v.findViewById(R.id.tv_xk);
        TextView sxsj = (TextView) v.findViewById(R.id.tv_czsxsj);

        xh.setText(StringUtils.valueOf(info.containerNo));
        String fkczData = null;
        if(StringUtils.isNotEmpty(info.branchPlaceOfReturn)){
            fkczData = info.branchPlaceOfReturn;
        }else{
            fkczData = info.placeOfReturn;
        }
        fkcz.setText(StringUtils.valueOf(fkczData));

        if(StringUtils.isNotEmpty(info.containerType) || StringUtils.isNotEmpty(info.containerSize)){
            xx.setText(StringUtils.valueOf(info.containerSize)+StringUtils.valueOf(info.containerType));
        }
        sfkd.setText(info.getSeizureFlag());
        xk.setText(info.getBadContFlag());
        // Treated as epoch milliseconds; zero or a negative value leaves the time field unset.
        if(info.emptyReturnTime > 0){
            sxsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnTime)));
        }
    }

    /**
     * Cancels the pickup for the given id, bill of lading and container numbers; failures appear
     * in a dialog with the server message and transport errors appear as a plain message.
     */
    public void quXiaoBeiXiang(String id, String billOfLadingNo, String containerNo) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    SimpleDialog simpleDialog = new SimpleDialog(context, false);
                    simpleDialog.show("取消背箱成功", "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event is posted only when the user taps the success dialog, not
                            // when the response arrives.
                            EventBus.getDefault().post(new EventBusBean(DriverReturnEmptyFragment.class));
                        }
                    });
                } else {
                    SimpleDialog simpleDialog = new SimpleDialog(context, false);
                    simpleDialog.show("取消背箱失败", "失败原因：" + response.message, null);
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
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("billOfLadingNo", billOfLadingNo);
        params.addQueryStringParameter("containerNo", containerNo);
        baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/eir/DriverApp/driverCancelBackBox.do", params, listener);
    }

    /**
     * Sends the return confirmation; on success the event is posted at once with no dialog, and on
     * a non-"00000" code only the server message is shown.
     */
    public void returnXiang(String id, String billOfLadingNo, String containerNo) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    EventBus.getDefault().post(new EventBusBean(DriverReturnEmptyFragment.class));
                } else {
                    SimpleDialog simpleDialog = new SimpleDialog(context, false);
                    simpleDialog.show(StringUtils.valueOf(response.message), null);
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
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("billOfLadingNo", billOfLadingNo);
        params.addQueryStringParameter("containerNo", containerNo);
        baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/eir/DriverApp/driverConfirm.do", params, listener);
    }

    static class ViewHolder {
        @ViewInject(R.id.ll_return_empty)
        LinearLayout ll_return_empty;
        @ViewInject(R.id.tv_xh)
        TextView tv_xh;
        @ViewInject(R.id.tv_fkcz)
        TextView tv_fkcz;
        @ViewInject(R.id.tv_confirm)
        TextView tv_confirm;
        @ViewInject(R.id.tv_cancel_bind)
        TextView tv_cancel_bind;
        @ViewInject(R.id.tv_qrcode)
        TextView tv_qrcode;
        @ViewInject(R.id.tv_xx)
        TextView tv_xx;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
