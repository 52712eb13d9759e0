package com.velvabex.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.NetUtils;
import com.framework.core.utils.NumberUtils;
import com.framework.core.utils.PackageUtils;
import com.framework.core.utils.SizeUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.Apk;
import com.velvabex.bean.JyAppMessage;
import com.velvabex.bean.MsgEvent;
import com.velvabex.fragment.CompanyHomepage;
import com.velvabex.fragment.DriverHomepageNew;
import com.velvabex.fragment.FeedbackFragment;
import com.velvabex.fragment.MineFragment;
import com.velvabex.fragment.MyMessageFragment;
import com.velvabex.qdg_container.R;
import com.velvabex.request.ApkUpdateRequest;
import com.velvabex.request.GetUserInfoRequest;
import com.velvabex.request.LogoutRequest;
import com.velvabex.utils.ApkDownloadHandler;

import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Intent extra and saved-state key for the role. "1" selects the driver screens; any other
     * value selects the company screens.
     */
    public static final String EXTRA_ROLE = "role";

    @ViewInject(R.id.rg_main)
    private RadioGroup mRadioGroup;  //底部切换页面Group
    private FragmentManager mFragmentManager; //fragment manager
    @ViewInject(R.id.tv_msg_num)
    private TextView mTextView;  //消息数量

    private DriverHomepageNew driverHomepage; //司机主页
    private CompanyHomepage companyHomepage; //厂商主页
    private User currentUser; //当前用户

    private String imei;

    private String loginIp;

    private String registrationId;
    //当前的fragment
    private Fragment mCurrentFragment;
    //角色  (1为司机 其他为厂商)
    private String role;

    private boolean isFromJpush; //是否从极光推送点击进入

    private boolean isForceExit; //是否是极光强制下线而退出

    private boolean isAutoLogin; //自动登录标识

    private String invalidMsg; //车辆失效提示消息
    private String lockMsg; //用户已锁定，自动退出应用提示消息

    private boolean isFirstLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        mFragmentManager = getSupportFragmentManager();
        role = StringUtils.valueOf(getIntent().getStringExtra(EXTRA_ROLE));
        currentUser = AppContext.getInstance().currentUser();
        L.e("main_userId", "" + (currentUser == null ? null : currentUser.userId));
        // A role passed in the intent wins. The stored user type is used only when no role was
        // passed.
        if (currentUser != null && StringUtils.isEmpty(role)) {
            role = StringUtils.valueOf(currentUser.type);
        }

        //接收从 JPush 进入的消息
        isFromJpush = getIntent().getBooleanExtra("JPush", false);
        isForceExit = getIntent().getBooleanExtra("JPush_force_exit", false);
        isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", false);
        invalidMsg = getIntent().getStringExtra("msg");
        lockMsg = getIntent().getStringExtra("lockMsg");
        initView();
        // A push launch checks the second tab, unless the push was a forced logout. The listener
        // is already attached in initView, so this also switches the fragment.
        if (isFromJpush && !isForceExit) {
            ((RadioButton) mRadioGroup.getChildAt(1)).setChecked(true);
        }
        // Only non-push launches fetch the unread count here.
        if (!isFromJpush) {
            getMessageNum();
        }
        if (isAutoLogin) {
            L.e("isAutoLogin","isAutoLogin");
            checkAndUpdateVersion();
        }
        //获取手机信息
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId(); //imei
        loginIp = NetUtils.getIp(); //ip
        registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        // If JPush has no registration id yet, use the one saved in preferences, or the IMEI when
        // nothing was saved.
        if (StringUtils.isEmpty(registrationId)) {
            SharedPreferences rg = getSharedPreferences("RegistrationId", 0);
            registrationId = rg.getString("RegistrationId", imei);
        }
        // Lets onResume skip the first resume that follows onCreate.
        isFirstLoad = true;

    }

    /**
     * 显示主界面的内容
     */
    private void initView() {
        //生成 fragment
        if (isFromJpush) {
            // The first newInstance flag is false for push launches and true otherwise.
            driverHomepage = DriverHomepageNew.newInstance(false, invalidMsg, lockMsg, true);
        } else {
            driverHomepage = DriverHomepageNew.newInstance(true, invalidMsg, lockMsg, true);
        }
        companyHomepage = CompanyHomepage.newInstance();

        String[] sArray = null;
        String s = "";
        // Drivers get the single push tag "司机". Other roles use glysSystemAndRole as
        // comma-separated tags.
        switch (role) {
            case "1":
                s = "司机";
                showFragment(driverHomepage);
                break;
            default:
                s = currentUser.glysSystemAndRole;
                showFragment(companyHomepage);
                break;
        }

        // For example, "a,b,a" becomes tags {a, b], since the LinkedHashSet drops duplicates and
        // keeps order. An empty s yields one empty tag.
        if (StringUtils.isNotEmpty(s) && s.contains(",")) {
            sArray = s.split(",");
        } else {
            sArray = new String[]{s};
        }
        Set<String> tags = new LinkedHashSet<>();
        for (String sTagItme : sArray) {
            tags.add(sTagItme);
        }

        // The alias is the user id, so pushes can target this user.
        JPushInterface.setAliasAndTags(getApplicationContext(), currentUser.userId, tags, null);


        // The badge sits at 3/8 of the screen width. For a 360 dp screen that is 135 dp, converted
        // to px, plus 10 px. The margins are in px.
        int w = SizeUtils.px2dip(this, SizeUtils.getScreenWidth(this));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mTextView.getLayoutParams();
        params.topMargin = 5;
        params.leftMargin = SizeUtils.dip2px(this, w*3/8) + 10;
        mTextView.setLayoutParams(params);

        ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_homepage: //主页
                        switch (role) {
                            case "1":
                                // Returning to the home tab builds a new fragment each time, with
                                // the last flag false, unlike the initial one.
                                showFragment(DriverHomepageNew.newInstance(false, invalidMsg, lockMsg, false));
                                break;
                            default:
                                showFragment(CompanyHomepage.newInstance());
                                break;
                        }
                        break;

                    case R.id.rb_mymessage: //我的消息
                        showFragment(MyMessageFragment.newInstance());
                        break;

                    case R.id.rb_feedback: //意见反馈
                        showFragment(FeedbackFragment.newInstance());
                        break;

                    case R.id.rb_mine: //我的
                        showFragment(MineFragment.newInstance());
                        break;
                }
            }
        });

    }

    /**
     * show current fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // Adds the fragment, or shows it if already added, then removes the previous one. The
        // container keeps one fragment, and null is ignored.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.fragment_container, fragment);
            }
            if (mCurrentFragment != null) {
                fragmentTransaction.remove(mCurrentFragment);
            }
            fragmentTransaction.commit();
            mCurrentFragment = fragment;
        }
    }

    /**
     * 检测并更新程序版本
     */
    private void checkAndUpdateVersion() {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj result) {
                 // "00000" is the success code, checked here and in getUserInfo.
                 if ("00000".equals(result.code)) {
                     final Apk apk = JsonUtils.fromJson("" + result.data, Apk.class);
                     if (apk != null) {
                         // Falls back to 1 if the installed version code can't be read, so any
                         // server version above 1 still offers the update.
                         int currentVersion = 1;
                         try {
                             currentVersion = PackageUtils.getVersionCode(MainActivity.this, getPackageName());
                         } catch (Exception e) {
                         }
                         // A missing or non-numeric versionCode becomes 0, which never exceeds the
                         // current version, so no dialog appears.
                         int newVersion = NumberUtils.toInt(apk.versionCode, 0);
                         if (newVersion > currentVersion) {
                             simpleDialog.setCancelable(false); // 防止返回关闭弹窗退出app
                             simpleDialog.show("发现新版本", apk.updateLog, null, null, "立即下载", null, null, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     ApkDownloadHandler downloadHandler = new ApkDownloadHandler(MainActivity.this,
                                             apk.downloadUrl);
                                     downloadHandler.startDownload();
                                 }
                             });
                         }
                     }
                 }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String msg) {
                L.e("update_version", msg);
            }
        };

        ApkUpdateRequest request = new ApkUpdateRequest();
        sendRequest(HttpRequest.HttpMethod.GET, "https://api.terminal.example/jyApp/appVersion/getVersionData.do", request, listener);
    }

    private void getMessageNum() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj result) {
                if (result != null) {
                    // Empty data leaves the badge unchanged.
                    if (StringUtils.isEmpty(result.data)) {
                        return;
                    }
                    JyAppMessage message = JsonUtils.fromJson("" + result.data, JyAppMessage.class);
                    if (message != null && message.num > 0) {
                        // Counts above 99 are shown as "99+".
                        if (message.num <= 99) {
                            mTextView.setText("" + message.num);
                        } else {
                            mTextView.setText("99+");
                        }
                        mTextView.setVisibility(View.VISIBLE);
                    } else {
                        mTextView.setText("");
                        mTextView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String msg) {
                mTextView.setText("");
                mTextView.setVisibility(View.GONE);
            }
        };

        // Asks for unread messages (readFlag 0), one row on page 1. Only the num field of the
        // reply is used.
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("userId", currentUser.userId);
        requestParams.addQueryStringParameter("readFlag", "0");
        requestParams.addQueryStringParameter("rows", "1");
        requestParams.addQueryStringParameter("page", "1");

        sendRequest(HttpRequest.HttpMethod.GET, "https://api.terminal.example/jyApp/message/listMsg.do", requestParams, listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event); //系统返回
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the values survive recreation. onRestoreInstanceState runs after onCreate,
        // which has already built the view from the intent.
        outState.putString(EXTRA_ROLE, role);
        outState.putBoolean("isFromJpush", isFromJpush);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            role = savedInstanceState.getString(EXTRA_ROLE);
            isFromJpush = savedInstanceState.getBoolean("isFromJpush");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate so the bus releases this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the badge. A count of zero or less uses
     * INVISIBLE, which keeps the layout space and the old text, unlike GONE in getMessageNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgNum(MsgEvent msgEvent) {
        if (msgEvent.getMsgNum() <= 0) {
            mTextView.setVisibility(View.INVISIBLE);
        } else {
            if (msgEvent.getMsgNum() <= 99) {
                mTextView.setText("" + msgEvent.getMsgNum());
            } else {
                mTextView.setText("99+");
            }
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("MainOnResume", "onResume");
        // Only later resumes re-check the account, and only for non-driver users (type not "1").
        if (isFirstLoad) {
           isFirstLoad = false;
        } else {
            if (null != currentUser && !"1".equals(currentUser.type)) {//登陆验证有效性
                GetUserInfoRequest request = new GetUserInfoRequest();
                getUserInfo(request);
            }
        }
    }

    /**
     * 获取用户信息
     * @param request
     */
    private void getUserInfo(GetUserInfoRequest request) {
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseObj result) {
                // A parse error is only logged, and the user stays signed in.
                try {
                    if ("00000".equals(result.code)) {
                        User user = JsonUtils.fromJson(result.data + "", User.class);
                        if (user != null) {//用户锁定,退出应用
                            // Locked is "1". Such a user is logged out with a notice.
                            if ("1".equals(user.locked)) {
                                // 退出应用并清除当前用于相关数据
                                logout("当前用户已锁定，自动退出应用");
                            }
                        }
                    }

                } catch (Exception e) {
                    L.e("MainActivity", ExceptionUtils.formatStackTrace(e));
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        String url = "https://api.terminal.example/jyApp/driverApprove/getUserInfoById.do?id="+currentUser.userId;
        sendRequest(HttpRequest.HttpMethod.GET, url, request, handlerListener);
    }

    //注销
    private void logout(final String logoutMsg) {
        // The local logout runs on both success and failure, so the user is signed out even when
        // the server call fails.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseObj result) {
                showMessage(logoutMsg,1);
                AppContext.getInstance().logout(MainActivity.this, null);
            }

            @Override
            public void onFailure(String msg) {
                showMessage(logoutMsg,1);
                AppContext.getInstance().logout(MainActivity.this, null);
            }
        };

        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.id = currentUser.userId;
        sendRequest(HttpRequest.HttpMethod.POST, "https://api.terminal.example/jyApp/driverApprove/resetRegistration.do", logoutRequest, handlerListener);
    }
}
