/*
 * Shows the return-box record for one reservation, identified by the resvid intent extra, and
 * reloads it on demand. onCreate wires the list adapter, and queryData then issues a GET through
 * sendRequest with resvid and the current user's contact name. On success code 00000, the rows
 * array is parsed into mBackBoxs and the header fields are filled from its first element. Empty
 * data, another code or a network failure shows ll_empty with an icon and message instead. The
 * refresh action and EventBus events aimed at this class both rerun queryData; the subscription
 * lives from onCreate to onDestroy.
 */
package com.galmetor.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetor.adapter.BackBoxInfoListAdapter;
import com.galmetor.bean.BackBox;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.views.MarqueeText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回箱单信息
 */

public class    BespeakHistoryBackBoxActivity extends BaseActivity {

    /**
     * Bound by ViewUtils.inject in onCreate, so these views are null before that call.
     */
    @ViewInject(R.id.tv_yysj)
    TextView tv_yysj;
    @ViewInject(R.id.tv_cm)
    TextView tv_cm;
    @ViewInject(R.id.tv_hc)
    TextView tv_hc;
    @ViewInject(R.id.tv_slh)
    TextView tv_slh;
    @ViewInject(R.id.tv_tdh)
    TextView tv_tdh;
    @ViewInject(R.id.tv_cgs)
    TextView tv_cgs;
    @ViewInject(R.id.tv_tips)
    MarqueeText tv_tips;
    /**
     * 提示信息框
     */
    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.lv_back_box)
    ListView lv_back_box;

    /**
     * The adapter holds this same list, so queries clear and refill it rather than replace it.
     */
    private List<BackBox> mBackBoxs;

    private BackBoxInfoListAdapter adapter;
    private String resvid;
    private ProgressDialog pDialog;

    private boolean is_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bespeak_history_backbox);
        setActionBar("回箱单信息");
        ViewUtils.inject(this);
        // Not cancelable, so the dialog stays until a listener callback dismisses it.
        pDialog = new ProgressDialog(this,R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        resvid = getIntent().getStringExtra("resvid");
        is_edit = getIntent().getBooleanExtra("is_edit",false);

        mBackBoxs = new ArrayList<>();
        adapter = new BackBoxInfoListAdapter(this, mBackBoxs, is_edit );
        lv_back_box.setAdapter(adapter);

        queryData(resvid);

        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // rightTextView comes from BaseActivity and may be absent; the refresh action exists only
        // when it is present.
        if(rightTextView!=null){
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("刷新");
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryData(resvid);
                }
            });
        }

    }

    /**
     * 查询回箱单信息
     */
    private void queryData(String resvid){

        HandlerListener handlerListener = new HandlerListener(){
            @Override
            public void onSuccess(ResponseObj responseObj) {
                pDialog.dismiss();
                // Only code 00000 counts as success; any other code shows the server's message on
                // the error page.
                if ("00000".equals(responseObj.code)){
                    // Empty data shows the empty page but leaves earlier rows and header text in
                    // place.
                    if (StringUtils.isEmpty(responseObj.data)){
                        ll_empty.setVisibility(View.VISIBLE);
                        setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "返回数据为空");
                    }else {
                        List<BackBox> list = JsonParse.getListsFromJson(responseObj.data, "rows", BackBox.class);
                        // Clearing and adding in place keeps the list instance shared with the
                        // adapter, so the notify call redraws the new rows.
                        mBackBoxs.clear();
                        mBackBoxs.addAll(list);
                        adapter.notifyDataSetChanged();
                        loadDataToView();
                    }
                }else {
                    ll_empty.setVisibility(View.VISIBLE);
                    setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), responseObj.message);
                }
            }

            @Override
            public void onStart() {
                // Every callback path dismisses the dialog that onStart shows.
                pDialog.show();
            }

            @Override
            public void onFailure(String errorMsg) {
                pDialog.dismiss();
                ll_empty.setVisibility(View.VISIBLE);
                setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), errorMsg);
            }
        };

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("resvid",resvid);
        requestParams.addQueryStringParameter("userName", AppContext.getInstance().currentUser().contactname);
        sendRequest(HttpRequest.HttpMethod.GET,
                "https://www.shipping.example/api/container/web/export/export/BackBoxInfo/getAppBackResv.do",
                requestParams,  handlerListener, true);

    }


    protected void loadDataToView() {

        // Only the first record fills the header fields; the list shows every record through the
        // adapter.
        if (mBackBoxs.size() > 0){
            ll_empty.setVisibility(View.GONE);
            BackBox backBox = mBackBoxs.get(0);

            tv_cm.setText(backBox.cn_ship_name);
            tv_hc.setText(backBox.voyage);
            tv_slh.setText(backBox.slh);
            tv_tdh.setText(backBox.tdh);
            tv_cgs.setText(backBox.cgs);

            // rev_date is in epoch milliseconds and shown as yyyy-MM-dd HH:mm; zero or less leaves
            // the field blank.
            if (backBox.rev_date > 0){
                String revType = DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(backBox.rev_date));
                tv_yysj.setText(revType);
            }else {
                tv_yysj.setText("");
            }

            // The tip line appears only when pick_weightbox_date is zero or less.
            if (backBox.pick_weightbox_date <= 0){
                tv_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(StringUtils.valueOf(backBox.getTip()));
            }else {
                tv_tips.setVisibility(View.GONE);
            }
        }else {
            ll_empty.setVisibility(View.VISIBLE);
            setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "没有回箱单信息");

            tv_cm.setText("");
            tv_hc.setText("");
            tv_slh.setText("");
            tv_tdh.setText("");
            tv_cgs.setText("");
            tv_yysj.setText("");
        }
    }

    /**
     * The drawable is placed above the text, with intrinsic bounds.
     */
    private void setEmptyOrError(Drawable drawable, String message) {
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null,
                drawable, null, null);
        tv_empty.setText(message);
    }


    /**
     *
     * 设置，修改回单号结果响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editSuccess(EventBusBean eventBusBean) {
        // Events carry a target class, so only those naming this activity trigger a reload.
        if (eventBusBean != null && this.getClass().getName().equals(eventBusBean.mClass.getName())){
            queryData(resvid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
