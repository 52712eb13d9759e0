/*
 * Shows one app message and marks it read on the server. onCreate sets the layout, injects the
 * annotated TextViews, then initData reads the message from the intent and fills the title, time
 * and content. If the message is unread, changeMessageStatus sends a GET request with the user,
 * message id and modify date. On success it sets result code 305 for the calling screen. Any
 * exception while loading is shown as a message instead of crashing.
 */
package com.velvabex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyAppMessage;
import com.velvabex.qdg_container.R;
import com.velvabex.request.ConvertMsgStatusRequest;

import java.util.Date;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
    private JyAppMessage message; //消息内容

    @ViewInject(R.id.tv_msg_title)
    private TextView tv_msg_title; //消息标题
    @ViewInject(R.id.tv_msg_time)
    private TextView tv_msg_time; //消息时间
    @ViewInject(R.id.tv_msg_content)
    private TextView tv_msg_content; //消息内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setActionBar("消息详情");
        // Must run before initData, which writes to the injected TextViews.
        ViewUtils.inject(this);
        try {
            initData();
        } catch (Exception e) {
            showMessage("数据产生异常!");
        }
    }

    private void initData() {
        // With no "jy_msg" extra, message is null and the screen stays empty.
        message = (JyAppMessage) getIntent().getSerializableExtra("jy_msg");
        if (message != null) { //消息为未读改为已读
            // The constant goes first, so a null read_flag just skips the request.
            if ("未读".equals(message.read_flag)) {
                changeMessageStatus();
            }
            if(StringUtils.isNotEmpty(message.sendTime+"")){
                // sendTime is taken as epoch milliseconds and shown to the minute, for example
                // 2:05 PM on a day prints as yyyy-MM-dd 14:05.
                tv_msg_time.setText(StringUtils.valueOf(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(message.sendTime))));
            }
            tv_msg_title.setText(StringUtils.valueOf(message.title));
            tv_msg_content.setText(StringUtils.valueOf(message.message));
        }
    }

    /**
     * 改变消息状态
     */
    private void changeMessageStatus() {
        // A failure is only logged, so the message still shows and no result code is set.
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseObj result) {
                L.e("change_status", result.data+"");
                //更新消息状态为已读
                setResult(305);
            }

            @Override
            public void onFailure(String msg) {
                L.e("change_msg_status", msg);
            }
        };

        ConvertMsgStatusRequest request = new ConvertMsgStatusRequest();
        // Stays empty when the check below fails, so the URL then ends in "modifydate=" with no
        // value.
        String modifyDate = "";
        if(StringUtils.isNotEmpty(message.modifydate+""))
            modifyDate = StringUtils.valueOf(DateUtils.formatDate("yyyy-MM-dd", new Date(message.modifydate)));
        // All parameters go in the query string. readFlag=0 asks for the read state, and
        // modifydate is sent at day precision.
        sendRequest(HttpRequest.HttpMethod.GET, "https://api.terminal.example/jyApp/message/viewMsg.do"+"?userId="+ AppContext.getInstance().currentUser().userId+"&readFlag=0&id="+(message.getId())+"&modifydate="+(modifyDate), request, listener);
    }
}
