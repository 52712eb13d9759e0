/*
 * Looks up customs and inspection release status for one bill number and shows it in two groups of
 * result views. A query starts either in onCreate, when the launching intent carries a "tdh"
 * extra, or from the query button after an empty-input check. Both paths go through requestData,
 * which reads the number from the text field. The GET reply is unwrapped in layers: first a
 * framework code, then a JSON object whose "result" flag gates parsing of the nested object into
 * CustomsQuery, which loadData writes into the views.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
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
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.CustomsQuery;
import com.velvabex.qdg_container.R;
import com.velvabex.request.CustomsQueryRequest;
import com.velvabex.utils.ChangeTextViewColor;
import com.velvabex.utils.SoftInputManageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海关国检放行查询
 */
public class CustomsQueryActivity extends BaseActivity implements View.OnClickListener {
    
    @ViewInject(R.id.et_query_content)private EditText et_query_content;
    @ViewInject(R.id.btn_customs_query)private Button btn_customs_query;
    
    @ViewInject(R.id.tv_tidanhao)private TextView tv_tdh;
    @ViewInject(R.id.tv_guojian_time)private TextView tv_guojian_time;
    @ViewInject(R.id.tv_guojian_state)private TextView tv_guojian_state;
    @ViewInject(R.id.tv_guojian_checkaddress)private TextView tv_guojian_checkaddress;
    
    @ViewInject(R.id.tv_customs_time)private TextView tv_customs_time;
    @ViewInject(R.id.tv_customs_state)private TextView tv_customs_state;
    
    @ViewInject(R.id.ll_query_result)private LinearLayout ll_query_result;
    
    @ViewInject(R.id.tv_customs_remark)private TextView tv_customs_remark;
    
    private ProgressDialog mProgressDialog;
    
    /**
     * Bill number from the launching intent. It is copied into the text field, and requestData
     * reads the field, not this value.
     */
    private String tdh;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customs);
        ViewUtils.inject(this);
        setActionBar("海关国检放行查询");
        // The message and non-cancelable mode are set once here because every query reuses this
        // dialog.
        mProgressDialog = new ProgressDialog(this,R.style.dialog1);
        mProgressDialog.setMessage("正在查询...");
        mProgressDialog.setCancelable(false);
        
        btn_customs_query.setOnClickListener(this);
        
        String remarkString = tv_customs_remark.getText().toString();
        // The remark text comes from the layout. It is passed with the marker "注意：" and red to
        // ChangeTextViewColor, and the result replaces the text.
        tv_customs_remark.setText(new ChangeTextViewColor(remarkString, "注意：", Color.RED).fillColor().getResult());
        
        tdh = getIntent().getStringExtra("tdh");
		if(StringUtils.isNotEmpty(tdh)) {
			et_query_content.setText(tdh);
			
			// Queries straight away, so a caller that passes a bill number gets results without a
			// tap.
			requestData();
		}
    }

    @Override
    public void onClick(View v) {
        // Only an empty field is rejected here; spaces are removed later in requestData.
        if (StringUtils.isEmpty(et_query_content.getText().toString())){
            showMessage("请输入提单号");
        }else{
            SoftInputManageUtil.hiddenSoftInput(this);
            requestData();
        }
    }
    
    private void requestData() {
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                // There are three outcomes. A code other than "00000" shows the server message, an
                // empty data string shows a not-found message, and otherwise the data is parsed as
                // JSON.
                if ("00000".equals(response.code)) {
                    if(StringUtils.isEmpty(response.data)){
                        showMessage("未查询到相关信息");
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject(response.data); 
                            // When result is false or missing, nothing is loaded and the panel
                            // hidden in onStart stays hidden.
                            if(jsonObject.optBoolean("result")){
                                // getJSONObject throws JSONException when "Object" is absent. The
                                // catch below then shows a not-found message instead.
                                String queryResult = jsonObject.getJSONObject("Object").toString();
                                CustomsQuery customsQuery = JsonUtils.fromJson(queryResult, CustomsQuery.class);
                                loadData(customsQuery);
                            }
                            // The message is shown whether or not the result flag was set.
                            showMessage(jsonObject.optString("message"), 1);
                          
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage("未查询到相关信息");
                        }
                    }
                } else {
                    showMessage(StringUtils.valueOf(response.message),1);
                }
            }

            @Override
            public void onStart() {
                mProgressDialog.show();
                // Hiding the panel before each query keeps the previous result from showing under
                // a new bill number. INVISIBLE keeps its layout space.
                ll_query_result.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        CustomsQueryRequest request = new CustomsQueryRequest();
        
        // Every space is stripped, so "ABC 123 45" becomes "ABC12345", before the number is
        // appended to the query string.
        String param = et_query_content.getText().toString().replaceAll(" ", "");
        
        sendRequest(HttpRequest.HttpMethod.GET, "https://app.container-service.example/v1/api/getCustomsCheck.do?tdh=" + param, request, handlerListener);
    }

    /**
     * 加载页面数据
     * 
     * @param customsQuery
     */
    protected void loadData(CustomsQuery customsQuery) {
        // A null result leaves the panel hidden and the old text untouched.
        if(customsQuery!=null){
            ll_query_result.setVisibility(View.VISIBLE);
            tv_tdh.setText(StringUtils.valueOf(customsQuery.tdh));
            tv_guojian_state.setText(StringUtils.valueOf(customsQuery.gjfxzt));
            
            // Only an exact match of this status turns red. Any other value, including null, is
            // shown in green.
            if ("未放行".equals(customsQuery.gjfxzt)){
                tv_guojian_state.setTextColor(Color.RED);
            }else{
                tv_guojian_state.setTextColor(getResources().getColor(R.color.green));
            }
            
            // The space in the time becomes a line break, so "D T" shows on two lines. An empty
            // time clears the previous query's text.
            if(StringUtils.isNotEmpty(customsQuery.gjfxsj)){
                tv_guojian_time.setText(StringUtils.valueOf(customsQuery.gjfxsj.replace(" ","\n")));
            }else{
                tv_guojian_time.setText("");
            }
            
            tv_guojian_checkaddress.setText(StringUtils.valueOf(customsQuery.gjfxdd));
            tv_customs_state.setText(StringUtils.valueOf(customsQuery.hgfxzt));
            
            // Uses the same exact-match colour rule as the inspection status above.
            if ("未放行".equals(customsQuery.hgfxzt)){
                tv_customs_state.setTextColor(Color.RED);
            }else{
                tv_customs_state.setTextColor(getResources().getColor(R.color.green));
            }
            
            if(StringUtils.isNotEmpty(customsQuery.hgfxsj)){
                tv_customs_time.setText(StringUtils.valueOf(customsQuery.hgfxsj.replace(" ","\n")));
            }else{
                tv_customs_time.setText("");
            }
        }
    } 
}
