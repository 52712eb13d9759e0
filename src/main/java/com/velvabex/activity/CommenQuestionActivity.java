/*
 * Fetches the common-questions text from the server when the screen opens and shows it as HTML in
 * one text view. loadData sends the type "sj" for a user whose type is "1" and "qy" for any other
 * type as a GET query parameter; a progress dialog is shown at start and dismissed on success and
 * on failure.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyNotice;
import com.velvabex.qdg_container.R;
import com.velvabex.request.AgreementRequest;

/**
 * 功能说明：常见问题
 */
public class CommenQuestionActivity extends BaseActivity {

    private ProgressDialog mProgressDialog;
    @ViewInject(R.id.tv_commen_question_content)
    private TextView tv_commen_question_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_question);
        setActionBar("常见问题");
        ViewUtils.inject(this);
        mProgressDialog = new ProgressDialog(this,R.style.dialog1);
        loadData();
    }

    private void loadData() {
        HandlerListener handlerListener = new HandlerListener() {
            
            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                // Both a "00000" code and non-empty data are required; otherwise the load-failure
                // message is shown. A null result or empty content leaves the text view unchanged
                // without a message.
                if ("00000".equals(response.code) && StringUtils.isNotEmpty(response.data)) {
                    JyNotice jyNotice = JsonUtils.fromJson(response.data, JyNotice.class);
                    if (jyNotice != null) {
                        if (!StringUtils.isEmpty(jyNotice.content)) {
                            // Html.fromHtml turns the markup in the content into styled text, so
                            // tags are not shown literally.
                            tv_commen_question_content.setText(Html.fromHtml(jyNotice.content));
                        }
                    }
                }else {
                    showMessage("加载失败！");
                }
            }
            
            @Override
            public void onStart() {
                mProgressDialog.show();
            }
            
            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        AgreementRequest request = new AgreementRequest();
        String type = AppContext.getInstance().currentUser().type;
        // Only "1" maps to "sj"; every other value, including unexpected ones, maps to "qy".
        switch (type) {
        case "1":
            type="sj";
            break;
        default:
            type="qy";
            break;
        }
        sendRequest(HttpRequest.HttpMethod.GET, "https://api.example/jyApp/appVersion/getProblemData.do"+"?type="+type, request, handlerListener);
    }
}
