/*
 * Builds the account screen for the signed-in user. On view creation it injects the annotated
 * views, reads the cached user from AppContext, starts a background refresh that shows the lock
 * state, and shows the installed versionName. Every row and the logout button go through one
 * onClick switch. That switch dials the service line, checks for a newer APK, opens the question
 * or fyxx pages, or posts a logout request. currentUser is shared by all of these paths and is
 * replaced after a successful refresh, so onCreateView must run before onResume or any click reads
 * it.
 */
package com.velvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.NetUtils;
import com.framework.core.utils.NumberUtils;
import com.framework.core.utils.PackageUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.CommenQuestionActivity;
import com.velvabex.bean.Apk;
import com.velvabex.qdg_container.R;
import com.velvabex.request.ApkUpdateRequest;
import com.velvabex.request.GetUserInfoRequest;
import com.velvabex.request.LogoutRequest;
import com.velvabex.utils.ApkDownloadHandler;
import com.velvabex.utils.AppUserDb;
import com.braratra.WebViewActivity;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {
	
	/**
	 * Each annotated view field is filled by ViewUtils.inject in onCreateView and stays null until
	 * that call.
	 */
	@ViewInject(R.id.btn_logout)
	private Button btn_logout;
	@ViewInject(R.id.rl_update_layout)//版本更新
	private RelativeLayout rl_update_layout;
	@ViewInject(R.id.tv_version_code)
	private TextView tv_version_code;
	@ViewInject(R.id.rl_service_layout)//拨打客服
	private RelativeLayout rl_service_layout;
	@ViewInject(R.id.rl_question_layout)//常见问题
	private RelativeLayout rl_question_layout;
	@ViewInject(R.id.rl_fyxx_layout)
	private RelativeLayout rl_fyxx_layout;
	@ViewInject(R.id.tv_account_state)
	private TextView tv_account_state;
	@ViewInject(R.id.tv_fyzt)
	private TextView tv_fyzt;
	
	/**
	 * Cast from mActivity in onCreateView; the host must be a BaseActivity or the cast throws
	 * ClassCastException. It supplies the action bar, the shared SimpleDialog and sendRequest.
	 */
	private BaseActivity baseActivity;
	/**
	 * Taken from AppContext in onCreateView and re-read after a successful user refresh; onResume,
	 * onClick and both request builders dereference it without a null check.
	 */
	private User currentUser;
	
	
	/**
	 * One dialog serves both the update check and logout; each handler's onStart sets its own
	 * message and makes it non-cancelable, and both success and failure dismiss it.
	 */
	private ProgressDialog mProgressDialog;

	public static MineFragment newInstance() {
		MineFragment mineFragment = new MineFragment();
		return mineFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		baseActivity = (BaseActivity) mActivity;
		baseActivity.setActionBar("我的", true);
		// A null parent means the root's layout params from XML are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.mine_layout, null);
		// Must come before any use of the annotated fields below.
		ViewUtils.inject(this, view);
		// Read before updateUserInfo, which puts currentUser.userId into its request URL.
		currentUser = AppContext.getInstance().currentUser();
		mProgressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		updateUserInfo();
		// getVersion returns an empty string when the package lookup fails, so the label then
		// reads just "V"; for versionName "2.3.1" it reads "V2.3.1".
		tv_version_code.setText("V" + getVersion(mActivity));
		setClickListeners();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only users whose type is "1" see the fyxx row and trigger a status request on each
		// resume; a null or any other type hides the row.
		if(!"1".equals(currentUser.type)){
			rl_fyxx_layout.setVisibility(View.GONE);
		}else{
			getFyzt();
		}
	}

	/**
	 * The fragment itself is the listener, so all five views end up in onClick and are told apart
	 * by id.
	 */
	private void setClickListeners() {
		btn_logout.setOnClickListener(this);
		rl_service_layout.setOnClickListener(this);
		rl_update_layout.setOnClickListener(this);
		rl_question_layout.setOnClickListener(this);
		rl_fyxx_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_service_layout:
			final String tel = getString(R.string.service_phone);
			String tel2 = getString(R.string.service_phone_night);
			
			SimpleDialog	simpleDialog = new SimpleDialog(mActivity, true);
			
			// The dialog shows the number with extra text appended, but the dial intent strips
			// hyphens, e.g. "400-123-4567" becomes "tel:4001234567". ACTION_DIAL only opens the
			// dialer with the number filled in and does not place the call.
			simpleDialog.show("客服热线", tel.concat("转6"), "取消", null, "立即拨打", null, null, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replace("-", "")));
					startActivity(intent);
				}
			});
			break;
		case R.id.rl_update_layout://版本更新
			// Success is judged by code "00000"; any other code shows the server message. The
			// progress dialog is dismissed on both paths.
			HandlerListener handlerListener = new HandlerListener() {

				@Override
				public void onSuccess(ResponseObj response) {
					mProgressDialog.dismiss();
					if("00000".equals(response.code)) {
						// data is passed through StringBuilder.append so that whatever object it
						// holds is turned into its string form before JSON parsing into Apk.
						Apk apk = JsonUtils.fromJson(new StringBuilder().append(response.data).toString(), Apk.class);
						if(apk != null) {
							int currentVersionCode = 1;
							try {
								currentVersionCode = PackageUtils.getVersionCode(mActivity, mActivity.getPackageName());
							} catch (Exception e) {
								showMessage("升级失败!");
							}
							// An unparseable or missing versionCode becomes 0, which counts as not
							// newer. Example: installed 12 with server "13" shows the download
							// dialog, while server "12" or "abc" shows the latest-version message.
							int newVersionCode = NumberUtils.toInt(apk.versionCode, 0);
							if(newVersionCode <= currentVersionCode) {
								showMessage("当前是最新版本!");
							} else {
								baseActivity.getSimpleDialog().show("发现新版本", apk.updateLog, null, "稍后再说", "立即下载", null, null, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The download starts only when the dialog's confirm
										// button is tapped; apk is captured from the enclosing
										// handler.
										ApkDownloadHandler downloadHandler = new ApkDownloadHandler(mActivity, apk.downloadUrl);
										downloadHandler.startDownload();
									}
								});
							}
						}
					} else {
						showMessage(StringUtils.valueOf(response.message));
					}
					
				}

				@Override
				public void onStart() {
					mProgressDialog.setMessage("正在检测，请稍后...");
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}

				@Override
				public void onFailure(String msg) {
					mProgressDialog.dismiss();
					showMessage(msg);
				}
			};
			ApkUpdateRequest request = new ApkUpdateRequest();
			// The request object carries no fields here; the handler above drives the dialog and
			// the result.
			baseActivity.sendRequest(
					HttpRequest.HttpMethod.GET,
					"https://appjzx.harbor.example/jyApp/appVersion/getVersionData.do", request,
					handlerListener);
			break;
		case R.id.rl_question_layout://常见问题
			Intent intent = new Intent(mActivity, CommenQuestionActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.rl_fyxx_layout:
			Intent intentFy = new Intent(mActivity, WebViewActivity.class);
			Bundle bundle = new Bundle();
			// String.format inserts idNumber, contactname and phone as they are; a null field
			// appears as the text "null".
			bundle.putString("url", String.format("https://www.harbor.example/web/travelCode/index.html#/?driverIdCard=%s&driverName=%s&driverTel=%s&businessType=1",currentUser.idNumber,currentUser.contactname,currentUser.phone));
			intentFy.putExtras(bundle);
			mActivity.startActivity(intentFy);
			break;
		case R.id.btn_logout:// 注销
			// Without a connection onClick returns before any dialog or request is created.
			if (!NetUtils.isNetworkConnected(mActivity)) {
				showMessage("网络连接失败");
				return;
			}
			HandlerListener listener = new HandlerListener() {

				@Override
				public void onSuccess(ResponseObj response) {
					mProgressDialog.dismiss();
					// On "00000" the session end is handed to AppContext.logout along with the
					// server message; any other code only shows the message, and the user stays
					// signed in.
					if ("00000".equals(response.code)) {
						AppContext.getInstance().logout(mActivity,
								StringUtils.valueOf(response.message));
					} else {
						showMessage(StringUtils.valueOf(response.message));
					}
				}

				@Override
				public void onStart() {
					mProgressDialog.setMessage("正在注销...");
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}

				@Override
				public void onFailure(String msg) {
					mProgressDialog.dismiss();
					showMessage(msg);
				}
			};
			LogoutRequest logoutRequest = new LogoutRequest();
			// The logout body is identified solely by the current user's userId and sent by POST.
			logoutRequest.id = currentUser.userId;
			baseActivity.sendRequest(
					HttpRequest.HttpMethod.POST,
					"https://appjzx.harbor.example/jyApp/driverApprove/resetRegistration.do", logoutRequest,
					listener);
			break;
		}
	}
	
	/**
	 * Returns this package's versionName, or "" when PackageManager throws NameNotFoundException.
	 * It is static and needs only a Context.
	 */
	public static String getVersion(Context context)
    {
        String version = "";
        try {
        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        	version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        return version;
    }
	
	
	/**
	 * 更新用户状态信息
	 */
	private void updateUserInfo() {
		// Every outcome sets the lock label. Success with non-empty data first stores the new user
		// through AppUserDb and then reads the user back; failure or other codes use the cached
		// value. locked "0" shows normal in black and "1" shows locked in red; any other value
		// leaves the label as it was. onStart is empty, so no progress dialog appears.
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				if("00000".equals(response.code) && StringUtils.isNotEmpty(response.data)){
					User user = JsonUtils.fromJson(response.data, User.class);
					
					AppUserDb.updateUserDb(currentUser, user);
					
					// The label uses whatever AppContext now returns, not the freshly parsed user
					// object.
					currentUser = AppContext.getInstance().currentUser();
					if("0".equals(currentUser.locked)){
						tv_account_state.setText("正常");
						tv_account_state.setTextColor(Color.BLACK);
					}else if("1".equals(currentUser.locked)){
						tv_account_state.setText("已锁定");
						tv_account_state.setTextColor(Color.RED);
					}
					
				}else{
					if("0".equals(currentUser.locked)){
						tv_account_state.setText("正常");
						tv_account_state.setTextColor(Color.BLACK);
					}else if("1".equals(currentUser.locked)){
						tv_account_state.setText("已锁定");
						tv_account_state.setTextColor(Color.RED);
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(String msg) {
				if("0".equals(currentUser.locked)){
					tv_account_state.setText("正常");
					tv_account_state.setTextColor(Color.BLACK);
				}else if("1".equals(currentUser.locked)){
					tv_account_state.setText("已锁定");
					tv_account_state.setTextColor(Color.RED);
				}
			}
		};
		GetUserInfoRequest request = new GetUserInfoRequest();
		// The user id travels in the query string; the request object itself is empty.
		baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://appjzx.harbor.example/jyApp/driverApprove/getUserInfoById.do?id="+currentUser.userId, request, listener);
		
	}
	
	/**
	 * Posts form fields driverId (the user's idNumber) and businessType "1". Success here is
	 * judged by response.success being "1", not by code. data "-1", "0", "1" and "2" map to orange
	 * (0xffff8800), black, green and red labels. Other values, empty data and failures leave
	 * tv_fyzt unchanged.
	 */
	private void getFyzt() {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				if("1".equals(response.success) && StringUtils.isNotEmpty(response.data)){
					if("-1".equals(response.data)){
						tv_fyzt.setText("未上传");
						tv_fyzt.setTextColor(0xffff8800);
					}else if("0".equals(response.data)){
						tv_fyzt.setText("待审核");
						tv_fyzt.setTextColor(Color.BLACK);
					}else if("1".equals(response.data)){
						tv_fyzt.setText("正常");
						tv_fyzt.setTextColor(Color.GREEN);
					}else if("2".equals(response.data)){
						tv_fyzt.setText("异常");
						tv_fyzt.setTextColor(Color.RED);
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(String msg) {
				
			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("driverId", currentUser.idNumber);
		params.addBodyParameter("businessType", "1");
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST, "https://api.harbor.example/summary/healthCode/driver/getTourStatus", params , listener);
	}
	
}
