/*
 * Shows the user agreement. On creation it fetches the protocol data with a GET request, parses
 * the response data into a JyNotice and renders its content as HTML in a text view. One progress
 * dialog covers the request from start until success or failure.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest.HttpMethod;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyNotice;
import com.velvabex.qdg_container.R;
import com.velvabex.request.AgreementRequest;

/**
 * 描述 : 用户协议页面
 */

public class AgreementActivity extends BaseActivity {

    @ViewInject(R.id.tv_agreement_content)
    private TextView tv_agreement_content;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setActionBar("用户协议");
        ViewUtils.inject(this);

        // Left cancelable, so the back key can dismiss the dialog while the agreement loads.
        mProgressDialog = new ProgressDialog(this, R.style.dialog1);

        loadData();
    }

    /**
     * 获取用户协议
     */
    private void loadData() {
        HandlerListener handlerListener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                // A 00000 code with empty data also ends in the failure message, while a parsed
                // notice with empty content leaves the view unchanged and shows nothing.
                if ("00000".equals(response.code) && StringUtils.isNotEmpty(response.data)) {
                    JyNotice jyNotice = JsonUtils.fromJson(response.data, JyNotice.class);
                    if (jyNotice!=null&&!StringUtils.isEmpty(jyNotice.content)){
                        // Html.fromHtml turns the markup into styled text, so tags are not shown
                        // literally.
                        tv_agreement_content.setText(Html.fromHtml(jyNotice.content));
                    }
                } else {
                    showMessage("加载失败！");
                }
            }

            @Override
            public void onStart() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(String failMsg) {
                mProgressDialog.dismiss();
                showMessage(failMsg);
            }
        };
        AgreementRequest request = new AgreementRequest();
        sendRequest(HttpMethod.GET, "https://api.container-app.example/jyApp/appVersion/getProtocolData.do", request, handlerListener);
    }
}
