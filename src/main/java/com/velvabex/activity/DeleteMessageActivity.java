/*
 * Lists the current user's read messages with checkboxes and deletes the checked ones on the
 * server. onCreate hands one shared message list to the adapter and fills it through initData. The
 * adapter and the select-all button post to mHandler, which recounts the checked items and updates
 * both buttons. Pressing delete collects the checked ids into checkedMsgIds and asks for
 * confirmation. deleteMsgs then sends the ids, reloads the list when the response code is "00000"
 * and posts a sticky MsgReadEvent.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.adapter.DeleteMessageAdapter;
import com.velvabex.bean.DeleteMessage;
import com.velvabex.bean.MsgReadEvent;
import com.velvabex.qdg_container.R;
import com.velvabex.request.DeleteMessageQueryRequest;
import com.velvabex.request.DeleteMsgRequest;
import com.velvabex.utils.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除已读消息
 */
public class DeleteMessageActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lv_delete_msg)
    ListView lv_delete_msg;
    @ViewInject(R.id.ll_delete_msg)
    LinearLayout ll_delete_msg;
    @ViewInject(R.id.tv_select_all)
    TextView tv_select_all;
    @ViewInject(R.id.tv_delete_msg)
    TextView tv_delete_msg;
    private DeleteMessageAdapter mAdapter;
    private List<DeleteMessage> messages;
    /**
     * Rebuilt on each delete press, with a comma after every id: checked ids 7 and 9 give "7,9,",
     * and deleteMsgs trims the last comma before sending.
     */
    private StringBuffer checkedMsgIds;//已选中的消息id
    private ProgressDialog mProgressDialog;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. Every
     * message, whatever its what value, triggers the same recount.
     */
    private MyHandler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The count is recomputed from the list each time rather than kept in a counter, so
            // adapter taps, select-all and reloads all give the same result.
            int checkedCount = 0;
            for (DeleteMessage message : messages) {
                if (message.isChecked) {
                    checkedCount ++;
                }
            }
            if (checkedCount > 0) {
                tv_delete_msg.setText("删除(" + checkedCount + ")");
                tv_delete_msg.setEnabled(true);
            } else {
                tv_delete_msg.setText("删除");
                tv_delete_msg.setEnabled(false);
            }
            // An empty list counts as fully checked: 0 equals size 0, so the label becomes "取消全选".
            if (checkedCount == messages.size()) {
                tv_select_all.setText("取消全选");
            } else {
                tv_select_all.setText("全选");
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_message);
        ViewUtils.inject(this);
        setActionBar("已读消息");//设置标题栏
        
        // The dialog cannot be cancelled while a request is running. Each listener's onStart shows
        // it, and onSuccess and onFailure dismiss it.
        mProgressDialog = new ProgressDialog(this, R.style.dialog1);
        mProgressDialog.setCancelable(false);
        
        messages = new ArrayList<>();
        // The adapter holds this same list instance. Reloads change it in place with clear and
        // addAll rather than replacing it, so the adapter keeps seeing current data.
        mAdapter = new DeleteMessageAdapter(messages, mHandler);
        lv_delete_msg.setAdapter(mAdapter);
        
        initData();
        tv_select_all.setOnClickListener(this);
        tv_delete_msg.setOnClickListener(this);
    }
    /**
     * 初始化listview数据
     */
    private void initData() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                // Only code "00000" loads data. Any other code just shows the server message and
                // leaves the list unchanged.
                if ("00000".equals(response.code)) {
                    try {
                        ll_delete_msg.setVisibility(View.VISIBLE);
                        messages.clear();
                        // The list is cleared before parsing. If parsing throws, the catch block
                        // redraws an empty list and hides the bottom bar.
                        messages.addAll(JsonParse.getMessageLists(response.data, DeleteMessage.class));
                        mAdapter.notifyDataSetChanged();
                        // Recounts after the reload so the delete button and the select-all label
                        // match the new contents.
                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        mAdapter.notifyDataSetChanged();
                        ll_delete_msg.setVisibility(View.GONE);//没有请求到数据直接隐藏底部布局
                    }
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                }
            }
            @Override
            public void onStart() {
                mProgressDialog.setMessage("正在加载...");
                mProgressDialog.show();
            }
            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        DeleteMessageQueryRequest request = new DeleteMessageQueryRequest();
        // Asks for read messages (readFlag=1), with rows set to Integer.MAX_VALUE so that all rows
        // are requested at once.
        sendRequest(HttpRequest.HttpMethod.GET, "https://app.container.example/jyApp/message/listMsg.do?userId=" + 
                AppContext.getInstance().currentUser().userId + "&readFlag=1&rows=" + Integer.MAX_VALUE, 
                request, listener);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_select_all:
            // The button's current label decides the direction. Because the handler rewrites that
            // label, repeated taps alternate between checking and unchecking everything.
            if ("全选".equals(tv_select_all.getText().toString())) {
                checkAllOrCancel(true);
                mHandler.sendEmptyMessage(0);
            } else if ("取消全选".equals(tv_select_all.getText().toString())) {
                checkAllOrCancel(false);//取消全选也需要局部刷新
                mHandler.sendEmptyMessage(0);
            }
            break;
        case R.id.tv_delete_msg:
            // Built from the current check states at the moment of the press, before the
            // confirmation dialog appears.
            checkedMsgIds = new StringBuffer();
            for (DeleteMessage message : messages) {
                if (message.isChecked) {
                    checkedMsgIds.append(message.id + ",");
                }
            }
            SimpleDialog dialog = new SimpleDialog(this, true);
            dialog.setCancelable(false);
            // deleteMsgs runs only from the confirm callback, so the collected ids are sent only
            // after the user confirms.
            dialog.show("温馨提示", "\b\b\b\b请谨慎操作，一旦删除将无法恢复，确定要删除吗？", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMsgs();
                }
            });
            break;
        default:
            break;
        }
    }
    /**
     * 删除消息请求
     */
    protected void deleteMsgs() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                if ("00000".equals(response.code)) {
                    // After a successful delete the list is fetched again rather than edited
                    // locally. initData's success path then recounts the checked items.
                    initData();
                    //删除成功后，通过EventBus发送消息已读事件
                    EventBus.getDefault().postSticky(new MsgReadEvent(1));
                }
                // Runs for every response code, so the server message appears after both success
                // and error responses.
                showMessage(StringUtils.valueOf(response.message));
            }
            @Override
            public void onStart() {
                mProgressDialog.setMessage("正在删除...");
                mProgressDialog.show();
            }
            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        DeleteMsgRequest request = new DeleteMsgRequest();
        // Drops the trailing comma, so "7,9," becomes "7,9".
        request.msgIds = checkedMsgIds.substring(0, checkedMsgIds.length() - 1);
        request.userId = AppContext.getInstance().currentUser().userId;
        sendRequest(HttpRequest.HttpMethod.POST, "https://app.container.example/jyApp/message/removeMsgsById.do", request, listener);
    }
    /**
     * 全选和取消全选
     * @param isCheckAll 全选or取消全选
     */
    private void checkAllOrCancel(boolean isCheckAll) {
        // Sets the flag on every element, then refills the list with the same objects in the same
        // order. notifyDataSetChanged then redraws the checkboxes.
        List<DeleteMessage> deleteMessages = new ArrayList<>();
        for (DeleteMessage message : messages) {
            message.isChecked = isCheckAll;
            deleteMessages.add(message);
        }
        messages.clear();
        messages.addAll(deleteMessages);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending recount messages so none of them runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Holds the activity only through a WeakReference. The instance assigned to mHandler overrides
     * handleMessage with the recount logic.
     */
    static class MyHandler extends Handler {
        WeakReference<DeleteMessageActivity> reference;
        public MyHandler(DeleteMessageActivity reference) {
            this.reference = new WeakReference<DeleteMessageActivity>(reference);
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    }
}
