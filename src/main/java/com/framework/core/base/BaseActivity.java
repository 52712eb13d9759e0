/*
 * Base class for the app's activities. It gives them a shared network client, dialogs, a custom
 * action bar and province/city/district data. onCreate configures the static HttpUtils, builds the
 * message and wait dialogs and registers the activity with AppManager. onResume records the
 * activity in the static currentActivity, which the back button and the logout path in sendRequest
 * use. sendRequest parses the reply as JSON into a ResponseObj, while sendRequest2 hands over the
 * raw text; both add the user's token header and report to a HandlerListener. initProvinceDatas
 * loads the address data from an asset into the protected maps.
 */
package com.framework.core.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.AppException;
import com.framework.core.AppManager;
import com.framework.core.L;
import com.framework.core.pojos.User;
import com.framework.core.request.AbstractRequest;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.CookiesUtils;
import com.framework.core.utils.DialogHelp;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.core.view.SimpleProgressDialog;
import com.framework.xutils.HttpUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.SoftInputManageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    /** 登录界面路径 */
    public static final String LOGIN_ACTIVITY = "com.velvabex.activity.LoginActivity";
    /**
     * Checked before the wait dialog is shown or hidden, and starts true; while it is false,
     * showWaitDialog returns null and hideWaitDialog does nothing.
     */
    private boolean isVisible = true;
    /**
     * Starts as the non-cancelable SimpleProgressDialog from onCreate. hideWaitDialog sets it to
     * null, so the next showWaitDialog builds a new one through DialogHelp.
     */
    private ProgressDialog waitDialog;
    /**
     * Non-cancelable dialog created in onCreate, shared by showMessageDialog and confirmDialog and
     * dismissed in onDestroy.
     */
    protected SimpleDialog simpleDialog;
    /**
     * Assigned in onCreate by casting getApplication, so the application class must be AppContext.
     */
    protected AppContext appContext;// 全局对象
    /** 当前正在展示的activity(用于后退按钮及跳转到登陆页面相关操作) */
    private static FragmentActivity currentActivity;
    /** 自定义actionbar *开始* */
    public RelativeLayout actionbar_layout;
    /** actionbar后退按钮 */
    public ImageButton leftImgButton;
    /** actionbar右侧功能按钮 */
    public ImageButton rightImgButton;
    /** actionbar右侧功能文字 */
    public TextView rightTextView;
    /** actionbar右侧功能文字(2) */
    public TextView rightTextView2;
    /** actionbar右侧功能文字（3） */
    public TextView rightTextView3;
    /** actionbar图标 */
    public ImageView logo;
    /** 自定义actionbar *结束* */
    public static final HttpUtils httpUtils = new HttpUtils(10 * 1000);
    /** 所有省 */
    protected String[] mProvinceDatas;
    /** key - 省 value - 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** key - 市 values - 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /** 当前省的名称 */
    protected String mCurrentProviceName;
    /** 当前市的名称 */
    protected String mCurrentCityName;
    /** 当前区的名称 */
    protected String mCurrentDistrictName = "";

    /**
     * The steps here must run before any subclass calls the dialog or request helpers, because
     * those helpers use the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化httputils:配置缓存过期时间，cookie，响应编码
        httpUtils.configCurrentHttpCacheExpiry(0);
        // httpUtils is static, so this cookie store and charset apply to requests from every
        // activity, and they are set again each time an activity is created.
        httpUtils.configCookieStore(CookiesUtils.getCookieStore());
        httpUtils.configResponseTextCharset("UTF-8");
        // 设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        String currentClassName =  getClass().getName();
        // This affects only the framework action bar from getActionBar; setActionBar below
        // configures the support action bar instead.
        if(!"com.velvabex.activity.LoginActivity".equals(currentClassName)&&getActionBar()!=null){
            getActionBar().setDisplayHomeAsUpEnabled(true); // 显示应用图标的左边是后退按钮
            getActionBar().setDisplayShowHomeEnabled(false); // 应用名称和应用图标中，是否显示应用图标
        }

        // Both dialogs block the back key until the code dismisses them.
        simpleDialog = new SimpleDialog(this, false);
        simpleDialog.setCancelable(false);
        waitDialog = new SimpleProgressDialog(this);
        waitDialog.setCancelable(false);
        // Pairs with the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        appContext = (AppContext) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The most recently resumed activity becomes the target of the back button in setActionBar
        // and of the logout in sendRequest.
        currentActivity = this;
    }

    /**
     * 设置自定义actionbar
     *
     * @param backHide   是否隐藏返回按钮
     */
    public void setActionBar(String actionBarTitle, boolean... backHide)

    {
        // Only exactly one flag is honored; passing none, or more than one, leaves the back button
        // visible.
        boolean _backHide = false;
        if(backHide.length == 1){
            _backHide = backHide[0];
        }
        String currentClassName = getClass().getName();
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar, for example under a no-action-bar theme, nothing is set up
        // and the public bar fields stay null.
        if (actionBar != null) {
            // The login screen gets no custom bar, so its bar fields stay null.
            if(!"com.velvabex.activity.LoginActivity".equals(currentClassName)){
                actionBar.setDisplayHomeAsUpEnabled(false); // 是否显示应用图标的左边是后退按钮
                // 利用actionbar前导图标可点击，进行后退操作
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false); // 应用名称和应用图标中，是否显示应用图标
                actionBar.setDisplayShowTitleEnabled(false); // 是否显示应用名称
                actionBar.setDisplayShowCustomEnabled(true); // 是否显示自定义view
                // Inflated with no parent, so the layout params that take effect are lp, which
                // fills the bar.
                View actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
                android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
                // The custom view replaces the title, which is switched off above.
                actionBar.setCustomView(actionbarLayout, lp);

                // 标题
                TextView tv = (TextView)actionBar.getCustomView().findViewById(R.id.actionBarTitle);
                // The title is the only text set here; subclasses fill in the right-side views
                // themselves.
                tv.setText(actionBarTitle);

                // 后退按钮
                leftImgButton = (ImageButton) actionbarLayout.findViewById(R.id.leftImgView);
                // The listener finishes currentActivity, the last one resumed, which is normally
                // the activity that owns this bar.
                if(!_backHide){
                    leftImgButton.setOnClickListener(new ImageButton.OnClickListener() {
                        public void onClick(View v) {
                            AppManager.getAppManager().finishActivity(currentActivity);
                            SoftInputManageUtil.hiddenSoftInput(currentActivity);
                        }
                    });
                }else{
                    leftImgButton.setVisibility(View.GONE);
                }
                // These views are exposed as public fields so subclasses can set them, but only
                // after setActionBar has run.
                rightImgButton = (ImageButton) actionbarLayout.findViewById(R.id.rightImgView);
                rightTextView = (TextView) actionbarLayout.findViewById(R.id.rightTextView);
                rightTextView2 = (TextView) actionbarLayout.findViewById(R.id.rightTextView2);
                rightTextView3 = (TextView) actionbarLayout.findViewById(R.id.rightTextView3);
                logo = (ImageView) actionbarLayout.findViewById(R.id.logo);
                actionbar_layout = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbar_layout);
            }
        }
    }

    /**
     * Returns null until some BaseActivity has been resumed.
     */
    public static FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialogs here keeps a dialog from outliving its window.
        simpleDialog.dismiss();
        hideWaitDialog();
        // Hands this activity back to AppManager, matching addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    public void showMessageDialog(String message) {
        // A null listener is passed, so the OK button runs no extra code.
        simpleDialog.show(message, null);
    }

    public void showMessageDialog(String message, View.OnClickListener onOkClickListener) {
        simpleDialog.show(message, onOkClickListener);
    }

    public void confirmDialog(String title, String message, View.OnClickListener onCancleListener,
                              View.OnClickListener onClickListener) {
        simpleDialog.show(title, message, onCancleListener, onClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes this activity, and the superclass still sees the click
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                // 返回按钮点击逻辑
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMessage(String msg) {
        UIHelper.showMessage(this, msg);
    }

    public void showMessage(String msg,int duration) {
        UIHelper.showMessage(this, msg,duration);
    }

    public ProgressDialog showWaitDialog(boolean... cancelable) {
        // Uses the loading string resource; the cancelable flags are passed on unchanged.
        return showWaitDialog(com.velvabex.qdg_container.R.string.loading,cancelable);
    }

    public ProgressDialog showWaitDialog(int resid, boolean... cancelable) {
        return showWaitDialog(getString(resid),cancelable);
    }

    public SimpleDialog getSimpleDialog(){
        return this.simpleDialog;
    }

    /**
     * The cancelable flags matter only when DialogHelp has to build a new dialog. The
     * non-cancelable dialog from onCreate is reused as it is, with only its message replaced.
     */
    public ProgressDialog showWaitDialog(String message, boolean... cancelable) {
        if (isVisible) {
            if (waitDialog == null) {
                waitDialog = DialogHelp.getWaitDialog(this, message, cancelable);
            }
            // Skips show if no dialog could be obtained; the method then returns that null.
            if (waitDialog != null) {
                waitDialog.setMessage(message);
                waitDialog.show();
            }

            return waitDialog;
        }
        return null;
    }

    public void hideWaitDialog() {
        if (isVisible) {
            if (waitDialog != null) {
                try {
                    waitDialog.dismiss();
                    // Set to null only after a successful dismissal, so a failed dismissal keeps
                    // the old dialog for later calls.
                    waitDialog = null;
                } catch (Exception ex) {
                    String msg = ExceptionUtils.formatStackTrace(ex);
                    // Written through L.e, so it appears only while L.SHOW is true.
                    L.e("BaseActivity", msg);
                }
            }
        }
    }

    /**
     * 发送请求，返回数据解析为ResponseObj；code为99999时退出登录
     *
     * @param url    拼装过url
     */
    public void sendRequest(HttpRequest.HttpMethod method, String url, RequestParams params, final HandlerListener listener, boolean... isLogin) {
        // An AbstractRequest is swapped for the RequestParams it builds, and the token header is
        // then added to that object.
        if (params instanceof AbstractRequest) {
            params = ((AbstractRequest) params).getRequestParams();
        }
        User currentUser = AppContext.getInstance().currentUser();
        if (currentUser != null) {
            params.addHeader("token", currentUser.token);
        }
        // The callback methods run in the order onStart, then either onSuccess or onFailure, and
        // each is forwarded to the listener only when it is not null.
        httpUtils.send(method, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // 加载提示
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A null reply shows a toast and returns without calling the listener at all.
                    if (responseInfo == null) {
                        showMessage("返回数据异常,请检查网络是否畅通!");
                        return;
                    } else {
                        String data = responseInfo.result;
                        L.i("responseInfo.result", responseInfo.result + "");
                        // An empty body and a body that parses to null both become AppException,
                        // which is reported through listener.onFailure.
                        if (StringUtils.isEmpty(data)) {
                            throw new AppException("回传参数为空!");
                        }
                        ResponseObj response = JsonUtils.fromJson(data, ResponseObj.class);
                        if (response == null) {
                            throw new AppException("回传参数错误，请检查网络是否可用！");
                        } else {
                            // Code "99999" logs the user out from currentActivity with the
                            // server's message. The listener is not told in that case.
                            if ("99999".equals(response.code)) {
                                AppContext.getInstance().logout(currentActivity, response.message);
                            } else {
                                // 加载返回数据
                                if (listener != null) {
                                    listener.onSuccess(response);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // An AppException goes to listener.onFailure, and any other exception is shown
                    // as a stack-trace toast. An exception thrown inside listener.onSuccess also
                    // ends up here.
                    if (ex instanceof AppException) {
                        if (listener != null) {
                            listener.onFailure(((AppException) ex).getMessage());
                        }
                    } else {
                        String msg = ExceptionUtils.formatStackTrace(ex);
                        showMessage(msg);
                    }
                    // After either kind of error, the listener also gets onSuccess with an empty
                    // ResponseObj, so listeners must accept a response with no fields set.
                    if (listener != null) {
                        listener.onSuccess(new ResponseObj());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A message equal to "Internal Server Error" maps to the internal_server_error
                // string, and every other transport failure maps to error_timeout. With no
                // listener, nothing is reported or logged.
                if (listener != null) {
                    String error_timeout = BaseActivity.this.getString(R.string.error_timeout);
                    if ("Internal Server Error".equals(msg)) {// 服务器端报错
                        listener.onFailure(BaseActivity.this.getString(R.string.internal_server_error));
                    } else {
                        listener.onFailure(error_timeout);
                    }

                    String error_msg = ExceptionUtils.formatStackTrace(error);
                    L.e("onFailure", error_msg);
                }
            }
        });
    }

    /**
     * 发送请求，返回的原始数据放入ResponseObj.data
     */
    public void sendRequest2(HttpRequest.HttpMethod method, String url, RequestParams params, final HandlerListener listener) {
        if (params instanceof AbstractRequest) {
            params = ((AbstractRequest) params).getRequestParams();
        }
        User currentUser = AppContext.getInstance().currentUser();
        if (currentUser != null) {
            params.addHeader("token", currentUser.token);
        }
        httpUtils.send(method, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // 加载提示
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Unlike sendRequest, a null reply becomes an AppException, so the listener
                    // gets onFailure followed by an empty onSuccess.
                    if (responseInfo == null) {
                        throw new AppException("返回数据异常,请检查网络是否畅通!");
                    } else {
                        String data = responseInfo.result;
                        L.i("responseInfo.result", responseInfo.result + "");
                        if (StringUtils.isEmpty(data)) {
                            throw new AppException("回传参数为空!");
                        }
                        // The raw body goes into data without JSON parsing, so code "99999" does
                        // not trigger a logout on this path.
                        ResponseObj response = new ResponseObj();
                        response.data = data;
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                } catch (Exception ex) {
                    if (ex instanceof AppException) {
                        if (listener != null) {
                            listener.onFailure(((AppException) ex).getMessage());
                        }
                    } else {
                        String msg = ExceptionUtils.formatStackTrace(ex);
                        showMessage(msg);
                    }
                    if (listener != null) {
                        listener.onSuccess(new ResponseObj());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                if (listener != null) {
                    String error_timeout = BaseActivity.this.getString(R.string.error_timeout);
                    if ("Internal Server Error".equals(msg)) {// 服务器端报错
                        listener.onFailure(BaseActivity.this.getString(R.string.internal_server_error));
                    } else {
                        listener.onFailure(error_timeout);
                    }

                    String error_msg = ExceptionUtils.formatStackTrace(error);
                    L.e("onFailure", error_msg);
                }
            }
        });
    }

    /**
     * 上传文件时使用，以UTF-8编码发送请求
     *
     * @param url    拼装过url
     */
    public void sendUploadRequest(HttpRequest.HttpMethod method, String url, AbstractRequest request, final HandlerListener listener, boolean... isLogin) {
        // Sets the charset on the request before sendRequest turns it into RequestParams; request
        // must not be null.
        request.setCharset("UTF-8");
        sendRequest(method, url, request, listener, isLogin);
    }

    /******************************
     * 省市县地址选择方法
     ***********************************/
    protected void hasJsonData() {
    }

    /**
     * 解析省市区的Json数据
     */
    protected void initProvinceDatas() {
        // Any JSONException or IOException is swallowed. An error partway through leaves the
        // entries already added in the maps, and the current names keep their earlier values.
        try {
            InputStream in = getAssets().open("province_data.json");
            byte[] buffer;
            try {
                // The buffer is sized from available() and filled by a single read call.
                int length = in.available();
                buffer = new byte[length];
                in.read(buffer);
            } finally {
                in.close();
            }
            String citys = new String(buffer, "UTF-8");
            // Expects an array of provinces, each with name and a city array; each city has name
            // and a district array, and each district has name.
            JSONArray provinces = new JSONArray(citys);
            mProvinceDatas = new String[provinces.length()];
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject city = provinces.optJSONObject(i);
                // 获取省份数据
                String province = city.getString("name");
                mProvinceDatas[i] = province;
                // 获取城市
                JSONArray cArray = city.optJSONArray("city");
                // 创建城市数组
                String[] cityDatas = new String[cArray.length()];
                for (int j = 0; j < cArray.length(); j++) {
                    // 获取城市数据
                    JSONObject arr = cArray.optJSONObject(j);
                    // 获取城市名称
                    String cityName = arr.optString("name");
                    // District lists are keyed by city name alone, so a city name that appears
                    // under two provinces keeps only the districts parsed last.
                    cityDatas[j] = cityName;
                    // 取得县级数据
                    JSONArray dArray = arr.optJSONArray("district");
                    String[] diStrings = new String[dArray.length()];
                    for (int k = 0; k < dArray.length(); k++) {
                        // 获取县级
                        String districtName = dArray.getJSONObject(k).getString("name");
                        diStrings[k] = districtName;
                    }
                    // 县级数据存入
                    mDistrictDatasMap.put(cityName, diStrings);
                }
                // 城市数据存入
                mCitisDatasMap.put(province, cityDatas);
            }

            // 判断省份值是否为空,且List不为空
            if (mProvinceDatas != null && mProvinceDatas.length > 0) {
                // The defaults are the first province, its first city and that city's first
                // district. For example, with data [{name: P, city: [{name: C, district: [{name:
                // D}]}]}], the current names become P, C and D.
                mCurrentProviceName = mProvinceDatas[0];
            } else {
                return;
            }
            // 判断城市值是否为空,且Map不为空
            if (mCitisDatasMap != null && !mCitisDatasMap.isEmpty()) {
                mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            } else {
                return;
            }
            // 首次加载县级,有默认值
            if (mDistrictDatasMap != null && !mDistrictDatasMap.isEmpty()) {
                mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
            }
        } catch (JSONException e) {
            // 解析失败时不设置默认值
        } catch (IOException e) {
            // 读取失败时不设置默认值
        }
    }

}
