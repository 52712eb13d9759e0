/*
 * Shows the current user's current driver reservation and lets the user cancel it. getData posts a
 * query filtered by the user's idNumber and two fixed state values, then displays the first
 * returned row. It runs on view creation, when the tab becomes visible after creation, on a click
 * of the activity's rightTextView, and after a successful cancel. loadDataToView stores the
 * displayed row in mBespeaked, and the cancel request reads its identifiers from there. Cancelling
 * first asks for confirmation in a SimpleDialog.
 */
package com.galmetor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetor.bean.Bespeaked;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;

import java.util.List;

/**
 * 当前预约Fragment
 */
public class CurrentBespeakFragment extends BaseFragment {

    @ViewInject(R.id.tv_slh)
    TextView tv_slh;
    @ViewInject(R.id.tv_cm)
    TextView tv_cm;
    @ViewInject(R.id.tv_hc)
    TextView tv_hc;
    @ViewInject(R.id.tv_tdh)
    TextView tv_tdh;
    @ViewInject(R.id.tv_cph)
    TextView tv_cph;
    @ViewInject(R.id.tv_xl)
    TextView tv_xl;
    @ViewInject(R.id.tv_tkxdd)
    TextView tv_tkxdd;
    @ViewInject(R.id.ll_size_type1)
    LinearLayout ll_size_type1;
    @ViewInject(R.id.tv_xxcc)
    TextView tv_xxcc;
    @ViewInject(R.id.tv_sfzdxx)
    TextView tv_sfzdxx;
    @ViewInject(R.id.ll_size_type2)
    LinearLayout ll_size_type2;
    @ViewInject(R.id.tv_xxcc2)
    TextView tv_xxcc2;
    @ViewInject(R.id.tv_sfzdxx2)
    TextView tv_sfzdxx2;

    /**
     * The dialog is built in onCreateView as non-cancelable. Each request's onSuccess and
     * onFailure dismiss it.
     */
    private ProgressDialog pDialog;
    private Activity mActivity;
    /**
     * Set once the views are injected. setUserVisibleHint checks it, because that hint can arrive
     * before onCreateView.
     */
    private boolean isViewCreated;
    /**
     * Set only by loadDataToView with a non-null row. cancelBespeak reads id, slh, car_num and
     * station_id from it.
     */
    private Bespeaked mBespeaked;

    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_current_bespeak, container, false);
        ViewUtils.inject(CurrentBespeakFragment.this, v);
        //初始化加载条
        pDialog = new ProgressDialog(mActivity, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        isViewCreated = true;
        getData();
        // The refresh click is wired only when the host activity provides rightTextView.
        if (((BaseActivity) mActivity).rightTextView != null) {
            ((BaseActivity) mActivity).rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions must hold, so becoming visible before the view exists does not start a
        // load.
        if (isVisibleToUser && isViewCreated) {
            getData();
        }
    }

    /**
     * The form body uses searchMap[...] keys, with fixed values "0" and "1" for the two state
     * filters. An empty data string, or no parsed rows, shows an empty notice. A code other than
     * "00000" shows the server's message.
     */
    private void getData() {
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                pDialog.dismiss();
                if ("00000".equals(responseObj.code)) {
                    if (StringUtils.isEmpty(responseObj.data)) {
                        ll_empty.setVisibility(View.VISIBLE);
                        setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "返回数据为空");
                    } else {
                        List<Bespeaked> bespeakeds = JsonParse.getListsFromJson(responseObj.data, "rows", Bespeaked.class);
                        // A null or empty list shows the "no reservation" notice and leaves the
                        // previously shown fields as they were.
                        if (bespeakeds != null && bespeakeds.size() > 0) {
                            ll_empty.setVisibility(View.GONE);
                            loadDataToView(bespeakeds.get(0));
                        } else {
                            ll_empty.setVisibility(View.VISIBLE);
                            setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "没有预约信息");
                        }
                    }
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), responseObj.message);
                }
            }

            @Override
            public void onStart() {
                // The dialog appears only while this fragment is visible to the user. onSuccess
                // and onFailure still call dismiss either way.
                if (getUserVisibleHint()) {
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(String error) {
                pDialog.dismiss();
                ll_empty.setVisibility(View.VISIBLE);
                setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), error);
            }
        };
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("searchMap[idCard]", AppContext.getInstance().currentUser().idNumber);
        requestParams.addBodyParameter("searchMap[pickEmptboxState]", "0");
        requestParams.addBodyParameter("searchMap[revState]", "1");
        requestParams.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, "https://www.harbor-logistics.example/api/container/web/export/export/DriverReservation/queryhisDriver.do", requestParams, handlerListener, true);
    }

    /**
     * box_count is parsed as an int: 1 shows only the first size row, 2 shows both rows, and any
     * other number hides both. A box_count that does not parse as an int throws
     * NumberFormatException.
     */
    private void loadDataToView(Bespeaked bespeaked) {
        if (bespeaked != null) {
            mBespeaked = bespeaked;
            tv_slh.setText(bespeaked.slh);
            tv_cm.setText(bespeaked.cn_ship_name);
            tv_hc.setText(bespeaked.voyage);
            tv_tdh.setText(bespeaked.tdh);
            tv_cph.setText(bespeaked.car_num);
            tv_xl.setText(bespeaked.box_count);
            tv_tkxdd.setText(bespeaked.bx_addr);
            if (Integer.parseInt(bespeaked.box_count) == 1) {
                ll_size_type1.setVisibility(View.VISIBLE);
                ll_size_type2.setVisibility(View.GONE);
                // Joins size and type as strings, so box_size "20" with xx "X" shows "20X".
                tv_xxcc.setText(bespeaked.box_size + bespeaked.xx);
                // Only the exact string "0" shows "否". Any other value, including null, shows "是".
                if ("0".equals(bespeaked.is_userbox1)) {
                    tv_sfzdxx.setText("否");
                } else {
                    tv_sfzdxx.setText("是");
                }
            } else if (Integer.parseInt(bespeaked.box_count) == 2) {
                ll_size_type1.setVisibility(View.VISIBLE);
                tv_xxcc.setText(bespeaked.box_size + bespeaked.xx);
                if ("0".equals(bespeaked.is_userbox1)) {
                    tv_sfzdxx.setText("否");
                } else {
                    tv_sfzdxx.setText("是");
                }
                ll_size_type2.setVisibility(View.VISIBLE);
                tv_xxcc2.setText(bespeaked.box_size2 + bespeaked.xx2);
                if ("0".equals(bespeaked.is_userbox2)) {
                    tv_sfzdxx2.setText("否");
                } else {
                    tv_sfzdxx2.setText("是");
                }
            } else {
                ll_size_type1.setVisibility(View.GONE);
                ll_size_type2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 取消预约
     */
    @OnClick(R.id.btn_cancel)
    public void cancelBespeak(View v) {
        // Clicking the button only opens the confirmation. The request is sent from the dialog's
        // confirm listener, the second listener argument.
        SimpleDialog simpleDialog = new SimpleDialog(mActivity, false);
        simpleDialog.show("温馨提示", "请确认是否取消预约？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBespeak();
            }
        });
    }

    /**
     * 取消预约的数据请求
     */
    protected void cancelBespeak() {
        // Sends the identifiers of the reservation last shown, so a row must have been loaded into
        // mBespeaked first. A network failure shows the error through showMessage.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj responseObj) {
                pDialog.dismiss();
                if ("00000".equals(responseObj.code)) {
                    // On code "00000" the server message is shown and the reservation is fetched
                    // again, so the screen shows the state after cancelling.
                    UIHelper.showMessage(mActivity, responseObj.message, true);
                    getData();
                } else {
                    // Any other code shows the server message in a dialog that cannot be dismissed
                    // by cancelling.
                    SimpleDialog simpleDialog = new SimpleDialog(mActivity, false);
                    simpleDialog.setCancelable(false);
                    simpleDialog.show(StringUtils.valueOf(responseObj.message), null);
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
            }

            @Override
            public void onFailure(String error) {
                pDialog.dismiss();
                showMessage(error);
            }
        };
        RequestParams requestParams = new RequestParams();
        // The reservation id comes from getId(), while the other fields are read directly from
        // mBespeaked.
        requestParams.addBodyParameter("id", mBespeaked.getId());
        requestParams.addBodyParameter("slh", mBespeaked.slh);
        requestParams.addBodyParameter("idCard", AppContext.getInstance().currentUser().idNumber);
        requestParams.addBodyParameter("carNum", mBespeaked.car_num);
        requestParams.addBodyParameter("stationId", mBespeaked.station_id);
        requestParams.addBodyParameter("userId", AppContext.getInstance().currentUser().userId);
        requestParams.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, "https://www.harbor-logistics.example/api/container/web/export/export/DriverReservation/driverCancel.do", requestParams, handlerListener, true);
    }

    /**
     * Puts the icon above the message text in the empty/error view.
     */
    private void setEmptyOrError(Drawable top, String message) {
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        tv_empty.setText(message);
    }
}
