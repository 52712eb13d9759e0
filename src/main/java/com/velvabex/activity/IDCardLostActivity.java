/*
 * Shows the logged-in driver's name, sex, birth date and ID number, and lets the driver report the
 * identity card lost or ask for the loss to be lifted. The user is read from AppContext when the
 * activity is built. loadUserInfo fills the views and chooses the buttons from isLoss, querying
 * the server only when isLoss is "1". getDriverLostStatus maps the server's lossStatus to which
 * button shows and whether it is enabled; it also runs from the action-bar refresh and after a
 * return with result code 301. Reporting goes through idcardLost. Lifting goes either through
 * findRawIDCard or through CancelLosedActivity, chosen in a radio dialog.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;
import com.velvabex.request.CancelLostRequest;
import com.velvabex.request.GetUserInfoRequest;
import com.velvabex.request.IDCardLostRequest;
import com.velvabex.utils.AppUserDb;
import com.velvabex.utils.ControlDialogClose;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证挂失、解挂
 *
 */
public class IDCardLostActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_idcard_lost)
    private Button btn_idcard_lost;
    @ViewInject(R.id.btn_cancel_lost)
    private Button btn_cancel_lost;
    /**
     * Shared by findRawIDCard and idcardLost as their non-cancelable progress display;
     * getDriverLostStatus uses showWaitDialog instead.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once in onCreate and reused for the rejected-review prompt in getDriverLostStatus.
     */
    private SimpleDialog mSimpleDialog;
    @ViewInject(R.id.tv_driver_name)
    private TextView tv_driver_name;          //司机姓名
    @ViewInject(R.id.tv_driver_sex)
    private TextView tv_driver_sex;                    //性别
    @ViewInject(R.id.tv_driver_birthday)
    private TextView tv_driver_birthday;        //出生年月
    @ViewInject(R.id.tv_driver_idcard)
    private TextView tv_driver_idcard;        //身份证号码
    /**
     * Read at field initialization, before onCreate runs. If it is null, no views are filled and
     * the refresh action does nothing.
     */
    private User currentUser = AppContext.getInstance().currentUser();
    /**
     * Passed as the "whichAty" extra each time CancelLosedActivity is started from this screen.
     */
    public static final String CLASSNAME = "IDCardLosedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_lost);
        ViewUtils.inject(this);
        setActionBar("身份证挂失/解挂");
        progressDialog = new ProgressDialog(this, R.style.dialog1);
        mSimpleDialog = new SimpleDialog(this, true);
        // Without a user, both buttons keep their layout visibility and no request is made, but
        // the click listeners below are still attached.
        if (currentUser != null) {
            loadUserInfo();
        }
        btn_idcard_lost.setOnClickListener(this);
        btn_cancel_lost.setOnClickListener(this);
        initActionBar();
    }

    private void initActionBar() {
        // rightTextView comes from BaseActivity and is checked for null, so the refresh entry is
        // added only when it exists.
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("刷新");
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentUser != null) {
                        // Passing true makes a successful refresh end with a 刷新成功 toast.
                        getDriverLostStatus(true);
                    }
                }
            });
        }
    }

    private void loadUserInfo() {
        // The cached flag decides the first state without a network call. "" or "0" shows only the
        // report button. "1" asks the server, since the exact review state comes only from
        // lossStatus. Any other value leaves the layout's button visibility.
        String lossFlag = StringUtils.valueOf(currentUser.isLoss);
        switch (lossFlag) {
        case "":
            btn_cancel_lost.setVisibility(View.GONE);
            btn_idcard_lost.setVisibility(View.VISIBLE);
            break;
        case "0":
            btn_cancel_lost.setVisibility(View.GONE);
            btn_idcard_lost.setVisibility(View.VISIBLE);
            break;
        case "1":
            getDriverLostStatus(false);
            break;
        default:
            break;
        }
        tv_driver_name.setText(StringUtils.valueOf(currentUser.contactname));

        // Only "m" and "f" are mapped; any other gender leaves the view unset.
        if ("m".equals(currentUser.gender)) {
            tv_driver_sex.setText("男");
        } else if ("f".equals(currentUser.gender)) {
            tv_driver_sex.setText("女");
        }
        if (StringUtils.isNotEmpty(currentUser.birthdate)) {
            // birthdate is milliseconds since the epoch, shown as year, month and day.
            tv_driver_birthday.setText(DateUtils.formatDate("yyyy年MM月dd日",
                    new Date(Long.parseLong(currentUser.birthdate))));
        }
        tv_driver_idcard.setText(StringUtils.valueOf(currentUser.idNumber));
    }

    /**
     * auto is true only when called from the refresh action. The fetch is a GET with the user id
     * as the id query parameter.
     */
    private void getDriverLostStatus(final boolean auto) {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                hideWaitDialog();
                L.i("getDriverLostStatus", response.data + "");
                // A response whose code is not "00000" only hides the wait dialog and leaves the
                // buttons as they were.
                if ("00000".equals(response.code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        String lostStatus = jsonObject.optString("lossStatus");
                        String noPassReason = jsonObject.optString("noPassReason");
                        // lossStatus "0" shows only the report button, and "1" shows the lift
                        // button disabled with pending text. "2" and "3" show it enabled and reset
                        // its text to 解挂, which is needed because an earlier "1" response may have
                        // replaced that text. "3" also opens a prompt with noPassReason, and
                        // confirming it starts CancelLosedActivity with request code 201. A
                        // missing key yields "" from optString and falls to default.
                        switch (lostStatus) {
                        case "0":
                            btn_cancel_lost.setVisibility(View.GONE);
                            btn_idcard_lost.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            btn_cancel_lost.setText("正在审核中...");
                            btn_cancel_lost.setEnabled(false);
                            btn_cancel_lost.setVisibility(View.VISIBLE);
                            btn_idcard_lost.setVisibility(View.GONE);
                            break;
                        case "2":
                            btn_cancel_lost.setText("解挂");
                            btn_cancel_lost.setVisibility(View.VISIBLE);
                            btn_cancel_lost.setEnabled(true);
                            btn_idcard_lost.setVisibility(View.GONE);
                            break;
                        case "3":
                            btn_cancel_lost.setText("解挂");
                            btn_cancel_lost.setEnabled(true);
                            btn_cancel_lost.setVisibility(View.VISIBLE);
                            btn_idcard_lost.setVisibility(View.GONE);
                            // 审核未通过
                            mSimpleDialog.show("审核未通过", "原因：" + noPassReason + "，是否重新提交申请？",
                                    null, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(IDCardLostActivity.this,
                                                    CancelLosedActivity.class);
                                            intent.putExtra("whichAty", CLASSNAME);
                                            startActivityForResult(intent, 201);
                                        }
                                    });
                            break;
                        default:
                            break;
                        }
                    } catch (JSONException e) {
                        // A malformed body leaves the buttons unchanged, and the refresh toast
                        // below is still shown when auto is true.
                        e.printStackTrace();
                    }
                    if (auto) {
                        showMessage("刷新成功");
                    }
                }
            }

            @Override
            public void onStart() {
                showWaitDialog("", false);
            }

            @Override
            public void onFailure(String msg) {
                hideWaitDialog();
                showMessage(msg);
                // On failure neither action is offered: the report button is hidden and the lift
                // button is shown disabled until a later status fetch succeeds.
                btn_idcard_lost.setVisibility(View.GONE);
                btn_cancel_lost.setVisibility(View.VISIBLE);
                btn_cancel_lost.setEnabled(false);
            }
        };
        GetUserInfoRequest request = new GetUserInfoRequest();
        sendRequest(
                HttpRequest.HttpMethod.GET,
                "https://api.container.example/jyApp/driverApprove/getDriverLossStatus.do?id=" + currentUser.userId,
                request, listener, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_idcard_lost:
            // A fresh confirm dialog is made on each click, and idcardLost runs only from its
            // confirm button.
            SimpleDialog dialog = new SimpleDialog(IDCardLostActivity.this, true);
            dialog.show("提示", "确定要挂失吗？", null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    idcardLost();
                }
            });
            break;
        case R.id.btn_cancel_lost:
            View view = View.inflate(IDCardLostActivity.this, R.layout.cancel_lost_type_layout, null);
            final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_cancle_lost);
            new AlertDialog.Builder(IDCardLostActivity.this)
                    .setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The casts assume the first two children of rg_cancle_lost are radio
                            // buttons. Choosing the first lifts the loss directly, and choosing
                            // the second opens CancelLosedActivity.
                            if (!((RadioButton) radioGroup.getChildAt(0)).isChecked()
                                    && !((RadioButton) radioGroup.getChildAt(1)).isChecked()) {
                                showMessage("请选择解挂类型");
                                // With no choice made, openDialog is called on the dialog after
                                // the warning toast, instead of closeDialog as in the other
                                // branches.
                                ControlDialogClose.openDialog(dialog);
                            } else {
                                ControlDialogClose.closeDialog(dialog);
                                if (((RadioButton) radioGroup.getChildAt(0)).isChecked()) {
                                    findRawIDCard();
                                } else {
                                    Intent intent = new Intent(IDCardLostActivity.this,
                                            CancelLosedActivity.class);
                                    intent.putExtra("whichAty", CLASSNAME);
                                    startActivityForResult(intent, 201);
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 关闭
                            ControlDialogClose.closeDialog(dialog);
                        }
                    }).show();
            break;

        default:
            break;
        }
    }

    /**
     * Posts a lift request with flag "1" and the user's id and name. On a "00000" code the report
     * button returns, and a non-empty data body is parsed as a User and written with
     * AppUserDb.updateUserDb. The server message is shown whether or not the code succeeded.
     */
    protected void findRawIDCard() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                progressDialog.dismiss();
                if ("00000".equals(response.code)) {
                    btn_idcard_lost.setVisibility(View.VISIBLE);
                    btn_cancel_lost.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(response.data)) {
                        User newUser = JsonUtils.fromJson(response.data, User.class);
                        AppUserDb.updateUserDb(currentUser, newUser);
                    }
                }
                showMessage(response.message);
            }

            @Override
            public void onStart() {
                progressDialog.setMessage("正在提交...");
                // Not cancelable, so the driver cannot dismiss it while the request is in flight;
                // onSuccess and onFailure both dismiss it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showMessage(msg);
            }
        };
        CancelLostRequest request = new CancelLostRequest();
        request.flag = "1";
        request.applyId = currentUser.userId;
        request.applyMan = currentUser.contactname;
        sendRequest(HttpRequest.HttpMethod.POST, "https://api.container.example/jyApp/driverApprove/removeReportLoss.do",
                request, listener);
    }

    /**
     * Posts the loss report with the user's id and name. Success hides the report button, shows
     * the lift button and stores the returned user the same way findRawIDCard does.
     */
    private void idcardLost() {
        HandlerListener lostListener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                final int succ_code = 1;
                progressDialog.dismiss();
                if ("00000".equals(response.code)) {
                    // 挂失成功
                    btn_idcard_lost.setVisibility(View.GONE);
                    btn_cancel_lost.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(response.data)) {
                        User newUser = JsonUtils.fromJson(response.data, User.class);
                        AppUserDb.updateUserDb(currentUser, newUser);
                    }
                }
                // The message is passed with the extra argument 1 for every response, whether or
                // not the code succeeded.
                showMessage(response.message, succ_code);
            }

            @Override
            public void onStart() {
                progressDialog.setMessage("正在提交...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showMessage(msg);
            }
        };
        IDCardLostRequest request = new IDCardLostRequest();
        request.id = currentUser.userId;
        request.driverName = currentUser.contactname;
        sendRequest(HttpRequest.HttpMethod.POST, "https://api.container.example/jyApp/driverApprove/reportLoss.do", request,
                lostListener, true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 301 is checked, not the request code 201. Any other result leaves the
        // screen as is, and this refetch shows no toast.
        if (resultCode == 301) {
            getDriverLostStatus(false);
        }
    }
}
