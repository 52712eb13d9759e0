/*
 * Looks up a vehicle's platform and wharf lock status by plate number and shows the details. The
 * plate comes from the "cph" intent extra, which triggers a query at once, or from PlateNoActivity
 * via onActivityResult, followed by the query button. requestData sends the trimmed plate, parses
 * the response data into peccancyQuery and calls loadData. loadData fills the result panel and
 * rebuilds the expandable list adapter. The result panel is hidden at the start of every request
 * and shown again only by loadData.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.ExpandListViewForScrollView;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.adapter.PeccancyExpandListAdapter;
import com.velvabex.bean.PeccancyQuery;
import com.velvabex.qdg_container.R;
import com.velvabex.request.PeccancyQueryRequest;
import com.velvabex.utils.JsonParse;

/**
 * 描述：车辆违章查询
 * 
 */
public class PeccancyQueryActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.et_vehicle_number)
    private EditText et_vehicle_number;

    @ViewInject(R.id.btn_wharf_query)
    private Button btn_wharf_query;

    /**
     * Receives a new PeccancyExpandListAdapter on every successful query.
     */
    @ViewInject(R.id.elv_peccancy_result)
    private ExpandListViewForScrollView expandableListView;

    @ViewInject(R.id.ll_query_result)
    private LinearLayout ll_query_result;

    @ViewInject(R.id.tv_vehicle_number)
    private TextView tv_vehicle_number;
    @ViewInject(R.id.tv_lock_vehicle_state)
    private TextView tv_lock_vehicle_state;
    @ViewInject(R.id.tv_wharf_lock_state)
    private TextView tv_wharf_lock_state;
    @ViewInject(R.id.tv_lock_wharf)
    private TextView tv_lock_wharf;
    @ViewInject(R.id.tv_lock_reason)
    private TextView tv_lock_reason;
    @ViewInject(R.id.tv_lock_start_time)
    private TextView tv_lock_start_time;
    @ViewInject(R.id.tv_lock_end_time)
    private TextView tv_lock_end_time;

    @ViewInject(R.id.ll_wharf_peccancy_info)
    private LinearLayout ll_wharf_peccancy_info;

    private ProgressDialog progressDialog;

    /**
     * Holds the last successful parse; loadData reads only this field, so it must be set before
     * loadData is called.
     */
    private PeccancyQuery peccancyQuery;
    private String plateNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancy_query);
        ViewUtils.inject(this);
        setActionBar("车辆违章查询");

        // Configured once here; requestData's listener shows and dismisses the same instance for
        // every query.
        progressDialog = new ProgressDialog(this, R.style.dialog1);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在查询...");
        // Passing null removes the default expand arrow on groups.
        expandableListView.setGroupIndicator(null); // 去掉默认带的箭头
        // Tapping the plate field opens the plate picker rather than free typing.
        et_vehicle_number.setOnClickListener(this);
        btn_wharf_query.setOnClickListener(this);
        // A non-empty extra fills the field and queries at once, skipping the button.
        plateNo = getIntent().getStringExtra("cph");
        if (StringUtils.isNotEmpty(plateNo)) {
            et_vehicle_number.setText(plateNo);
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_vehicle_number:
                Intent intent = new Intent(PeccancyQueryActivity.this,
                        PlateNoActivity.class);
                // The result comes back through onActivityResult, which does not check this
                // request code.
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_wharf_query:
                if (TextUtils.isEmpty(et_vehicle_number.getText().toString())) {
                    showMessage("请输入车牌号");
                } else {
                    requestData();
                }
                break;
        }
    }

    private void requestData() {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                progressDialog.dismiss();
                // Outcomes: a non-"00000" code shows the server message. A success with empty data
                // shows nothing and leaves the panel hidden. A parse that returns null reports
                // that the vehicle does not exist.
                if ("00000".equals(response.code)) {
                    if (!StringUtils.isEmpty(response.data)) {
                        peccancyQuery = JsonParse
                                .getPeccancyQuery(response.data);
                        if (peccancyQuery == null) {
                            showMessage("查询车辆不存在");
                        } else {
                            loadData();
                        }
                    }
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                }
            }

            @Override
            public void onStart() {
                // Hides any earlier result so stale data is not shown while the new query runs.
                ll_query_result.setVisibility(View.INVISIBLE);
                progressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showMessage(msg);
            }
        };
        PeccancyQueryRequest queryRequest = new PeccancyQueryRequest();
        // Trimmed here, so surrounding spaces never reach the query string.
        queryRequest.kcph = et_vehicle_number.getText().toString().trim();
        sendRequest(HttpRequest.HttpMethod.GET,
                "https://app.service.example/v1/api/getBreakinfo.do?kcph=" + queryRequest.kcph,
                queryRequest, listener);
    }

    private void loadData() {
        // Platform lock reason and wharf details each show only when the matching status is not
        // "未锁车". For example, ptsc "未锁车" with any other mtsc hides the reason line and shows the
        // wharf block.
        ll_query_result.setVisibility(View.VISIBLE);
        tv_vehicle_number.setText(StringUtils.valueOf(peccancyQuery.cph));
        tv_lock_vehicle_state.setText(StringUtils.valueOf(peccancyQuery.ptsc));
        tv_wharf_lock_state.setText(StringUtils.valueOf(peccancyQuery.mtsc));
        if ("未锁车".equals(peccancyQuery.ptsc)) {
            tv_lock_reason.setVisibility(View.GONE);
        } else {
            tv_lock_reason.setVisibility(View.VISIBLE);
            tv_lock_reason.setText("平台锁车原因："
                    + peccancyQuery.ptscyy);
        }
        if ("未锁车".equals(peccancyQuery.mtsc)) {
            ll_wharf_peccancy_info.setVisibility(View.GONE);
        } else {
            ll_wharf_peccancy_info.setVisibility(View.VISIBLE);
            tv_lock_wharf.setText(StringUtils.valueOf(peccancyQuery.KYMTDM));
            // Empty times are set to "" explicitly so values from an earlier query do not stay
            // visible.
            if (StringUtils.isNotEmpty(peccancyQuery.kykssj)) {
                tv_lock_start_time.setText(StringUtils
                        .valueOf(peccancyQuery.kykssj));
            } else {
                tv_lock_start_time.setText("");
            }
            if (StringUtils.isNotEmpty(peccancyQuery.kyjssj)) {
                tv_lock_end_time.setText(StringUtils
                        .valueOf(peccancyQuery.kyjssj));
            } else {
                tv_lock_end_time.setText("");
            }
        }
        PeccancyExpandListAdapter adapter = new PeccancyExpandListAdapter(
                peccancyQuery);
        expandableListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the field unchanged. A returned plate fills
        // the field but does not start a query.
        if (resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            et_vehicle_number.setText(code);
        }
    }

}
