/*
 * Shows the current user's vehicle plates in a swipe-refreshable list and lets the user add a
 * plate through a dialog. getVehicleList fetches the list and refills the shared vehicles list in
 * place, so the adapter only needs notifyDataSetChanged; it runs on create, on swipe, on taps on
 * the empty or failed panels, after a successful save and on a matching EventBus event.
 * showAddDialog builds the plate from a prefix picked in showPopupWindow plus typed text, then
 * hands it to save, which posts it and reloads the list on success. One ProgressDialog is shared
 * by every request, and EventBus registration in onCreate is undone in onDestroy.
 */
package com.galmetor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetor.adapter.VehicleManageAdapter;
import com.galmetor.adapter.VehicleNoAdapter;
import com.galmetor.bean.Vehicle;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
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
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleManageActivity extends BaseActivity {

    @ViewInject(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.lv_vehicle)
    ListView listView;
    @ViewInject(R.id.rl_fleet_empty)
    RelativeLayout rl_fleet_empty;
    @ViewInject(R.id.rl_fleet_failed)
    RelativeLayout rl_fleet_failed;
    @ViewInject(R.id.tv_list_empty)
    TextView tv_list_empty;
    @ViewInject(R.id.tv_list_failed)
    TextView tv_list_failed;

    /**
     * Same list instance the adapter was built with; it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing current data.
     */
    private List<Vehicle> vehicles;
    private VehicleManageAdapter vAdapter;
    /**
     * Shared by save and getVehicleList; each listener shows it in onStart and dismisses it in
     * both onSuccess and onFailure.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_vehicle);
        setActionBar("车牌号维护");
        ViewUtils.inject(this);

        pDialog = new ProgressDialog(this, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        vehicles = new ArrayList<Vehicle>();
        vAdapter = new VehicleManageAdapter(this, vehicles);
        listView.setAdapter(vAdapter);
        // The first load passes false, so the progress dialog is shown instead of the swipe
        // spinner.
        getVehicleList(false);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes true because the swipe spinner is already visible, so the progress dialog
                // is not stacked on top of it.
                getVehicleList(true);
            }
        });

        // rightTextView comes from the base activity and may be absent, so the add button is only
        // wired when it exists.
        if(rightTextView!=null){
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("新增");
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddDialog();
                }
            });
        }
        // The greenrobot EventBus throws if an already registered subscriber registers again,
        // hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 显示添加车头信息对话框
     */
    protected void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_edit_vehicle_dialog, null);
        final TextView tv_vehicle_no = (TextView) view.findViewById(R.id.tv_vehicle_no);
        final EditText et_cph = (EditText) view.findViewById(R.id.et_cph);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_confirm);

        // The dialog is created before the listeners so they can capture it and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtils.isEmpty counts text of only spaces as empty, so such input is
                // rejected like empty input.
                if (StringUtils.isEmpty(et_cph.getText().toString())) {
                    UIHelper.showMessage(VehicleManageActivity.this, "请输入车牌号", true);
                } else {
                    dialog.dismiss();
                    SoftInputManageUtil.hiddenSoftInput(VehicleManageActivity.this);
                    // The plate is the chosen prefix text followed by the input with every space
                    // removed. For example, prefix "X" and input "b 12 3" give "Xb123", which save
                    // then upper-cases to "XB123".
                    save(tv_vehicle_no.getText().toString() + et_cph.getText().toString().replaceAll(" ", ""));
                }
            }
        });

        tv_vehicle_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the prefix TextView so the popup can write the chosen abbreviation
                // straight into it.
                showPopupWindow(v, tv_vehicle_no);
            }
        });
    }

    /**
     * 显示省份简称选择弹窗
     */
    private void showPopupWindow(final View v, final TextView textView) {
        final PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final View view = View.inflate(this, R.layout.cz_vehicle_popup, null);

        // A background drawable is set so the outside-touch and focus settings can dismiss the
        // popup.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setContentView(view);

        if (!window.isShowing()) {
            window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }

        GridView gView = (GridView) view.findViewById(R.id.gv);
        final String[] datas = getResources().getStringArray(R.array.province_abbreviation);

        VehicleNoAdapter adapter = new VehicleNoAdapter(VehicleManageActivity.this, datas);
        gView.setAdapter(adapter);
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array that was given to the grid adapter, so the
                // tapped cell and the written text match.
                textView.setText(datas[position]);
                window.dismiss();
            }
        });
    }

    /**
     * Posts the plate with the current user's id and contact name. Only the response code "00000"
     * reloads the list and shows a toast; any other code shows the server message in a
     * non-cancelable dialog.
     */
    protected void save(String cph) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    getVehicleList(false);
                    UIHelper.showMessage(VehicleManageActivity.this, response.message, true);
                } else {
                    SimpleDialog dialog = new SimpleDialog(VehicleManageActivity.this, false);
                    dialog.setCancelable(false);
                    dialog.show(StringUtils.valueOf(response.message), null);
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

        RequestParams params = new RequestParams();
        // Upper-casing here means lowercase letters typed in the dialog are stored in capitals.
        params.addBodyParameter("carCode", cph.toUpperCase());
        params.addBodyParameter("userid", AppContext.getInstance().currentUser().userId);
        params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);

        sendRequest(HttpRequest.HttpMethod.POST,
                "https://www.container-app.example/api/container/web/export/export/carinfo/creatCarInfo.do", params,
                listener, true);
    }

    /**
     * 获取当前用户的车辆列表
     */
    private void getVehicleList(final boolean isRefresh) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                if ("00000".equals(response.code)) {
                    // An empty data string leaves the current list and both panels as they are.
                    if (!StringUtils.isEmpty(response.data)) {
                        List<Vehicle> list = JsonParse.getListsFromJson2(response.data, Vehicle.class);
                        vehicles.clear();
                        vehicles.addAll(list);
                        vAdapter.notifyDataSetChanged();

                        // The empty panel appears only when the data parsed to zero vehicles; a
                        // non-"00000" code keeps the old rows and only shows the message.
                        if(vehicles.size()<=0){
                            rl_fleet_empty.setVisibility(View.VISIBLE);
                            tv_list_empty.setText("查询结果为空" + getString(R.string.click_refresh));
                        }
                    }
                } else {
                    showMessage(response.message);
                }
            }

            @Override
            public void onStart() {
                if(!isRefresh){
                    pDialog.show();
                }
                // Both panels are hidden at the start of every load, so a panel from an earlier
                // result does not stay over fresh rows.
                rl_fleet_empty.setVisibility(View.GONE);
                rl_fleet_failed.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // The failed panel shows the error text plus a tap-to-refresh hint; tapping it
                // reaches clickRefresh.
                rl_fleet_failed.setVisibility(View.VISIBLE);
                tv_list_failed.setText(msg + getString(R.string.click_refresh));
            }
        };

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", AppContext.getInstance().currentUser().userId);

        sendRequest(HttpRequest.HttpMethod.GET,
                "https://www.container-app.example/api/container/web/export/export/carinfo/getList.do", params,
                listener, true);
    }

    /**
     * 刷新按钮点击
     */
    @OnClick({R.id.rl_fleet_empty, R.id.rl_fleet_failed})
    public void clickRefresh(View view) {
        // Both panels trigger the same full reload with the progress dialog.
        switch (view.getId()) {
            case R.id.rl_fleet_empty:
            case R.id.rl_fleet_failed:
                getVehicleList(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventBusBean bean) {
        // Only events carrying this activity's class reload the list. For example, an event posted
        // with BespeakHistoryBackBoxActivity.class is ignored here.
        if(bean!=null && getClass().getName().equals(bean.mClass.getName())){
            getVehicleList(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
