/*
 * Shows the current user's back-box records and lets the user search them by slh and box number.
 * On view creation, initQueryData loads the user's default list; queryData runs a search from the
 * two inputs. Both requests replace the contents of mBackBoxs, refresh the adapter, and let
 * loadDataToView fill the header fields from the first record. A swipe, a click on the activity's
 * rightTextView2, or an EventBus event aimed at this class reloads the data. The EventBus
 * registration made in onCreateView lasts until onDestroy.
 */
package com.galmetor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetor.adapter.BackBoxListAdapter;
import com.galmetor.bean.BackBox;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;
import com.velvabex.views.MarqueeText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理回箱单信息
 */
public class BoxBillEditFragment extends BaseFragment {

	/**
	 * Pulling down runs initQueryData(true), which reloads the default list and clears both inputs
	 * on success.
	 */
	@ViewInject(R.id.swipe)
	SwipeRefreshLayout swipeRefreshLayout;

	@ViewInject(R.id.tv_tips)
	MarqueeText tv_tips;
	@ViewInject(R.id.tv_cm)
	TextView tv_cm; //船名
	@ViewInject(R.id.tv_hc)
	TextView tv_hc; //航次
	@ViewInject(R.id.tv_slh)
	TextView tv_slh; //受理号
	@ViewInject(R.id.tv_yysj)
	TextView tv_yysj;  //预约时间
	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;  //提单号
	@ViewInject(R.id.tv_cgs)
	TextView tv_cgs; //船公司

	@ViewInject(R.id.et_slh)
	EditText et_slh; //受理号输入框

	@ViewInject(R.id.lv_back_box)  //回箱单列表
	ListView lv_back_box;
	/**
	 * Both request paths share this dialog: their onStart shows it, and their onSuccess and
	 * onFailure dismiss it. It is built as non-cancelable, so the user waits for the response.
	 */
	private ProgressDialog pDialog;
	/**
	 * Set in onAttach and cast to BaseActivity for the adapter, rightTextView2 and sendRequest, so
	 * the host must be a BaseActivity.
	 */
	private Activity mActivity;
	private boolean isViewCreated;
	/**
	 * Backs the adapter. Each response clears it and refills it in place, so the adapter keeps
	 * seeing the same list object.
	 */
	private List<BackBox> mBackBoxs;
	private BackBoxListAdapter adapter;

	@ViewInject(R.id.tv_empty)
	TextView tv_empty;
	@ViewInject(R.id.ll_empty)
	LinearLayout ll_empty;

	@ViewInject(R.id.et_xh)
	EditText et_xh; //箱号输入框

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_box_bill_edit, container, false);
		// Injection fills the annotated views, so it must run before any of them is used below.
		ViewUtils.inject(BoxBillEditFragment.this, v);
		//初始化加载条
		pDialog = new ProgressDialog(mActivity, R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");

		isViewCreated = true;
		// The list and adapter must exist before initQueryData, because its response writes into
		// them.
		mBackBoxs = new ArrayList<>();
		adapter = new BackBoxListAdapter((BaseActivity) mActivity, mBackBoxs);
		lv_back_box.setAdapter(adapter);
		// Passing false leaves the input fields as they are on the first load.
		initQueryData(false);
		// The guard avoids a second registration if the view is recreated while this fragment
		// instance still holds its registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		et_slh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query. Returning false leaves the
				// rest of the editor handling to the system.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					queryData(et_slh.getText().toString(), et_xh.getText().toString());
				}
				return false;
			}
		});
		et_xh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					queryData(et_slh.getText().toString(), et_xh.getText().toString());
				}
				return false;
			}
		});
		// The listener is attached only when the host activity provides rightTextView2.
		if (((BaseActivity) mActivity).rightTextView2 != null) {
			((BaseActivity) mActivity).rightTextView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initQueryData(true);
				}
			});
		}
		initSwipeRefreshLayout();
		return v;
	}

	private void initSwipeRefreshLayout() {
		swipeRefreshLayout.setColorSchemeResources(R.color.blue3);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initQueryData(true);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	@OnClick(R.id.btn_search)
	public void onClick(View v) {
		queryData(et_slh.getText().toString(), et_xh.getText().toString());
	}

	/**
	 * Checks slh first and xh second, and the first empty value shows a prompt without sending a
	 * request. For example, slh "A1" with xh "" only asks for the box number.
	 */
	private void queryData(String slh, String xh) {
		if (StringUtils.isEmpty(slh)) {
			showMessage("请输入受理号");
		} else {
			if (StringUtils.isEmpty(xh)) {
				showMessage("请输入箱号");
			} else {
				// Hides the keyboard before the request so it does not cover the dialog or the
				// results.
				SoftInputManageUtil.hiddenSoftInput(mActivity);
				HandlerListener handlerListener = new HandlerListener() {
					@Override
					public void onSuccess(ResponseObj responseObj) {
						pDialog.dismiss();
						// Only the code "00000" leads to parsing. Any other code shows the
						// server's message with the failure icon and keeps the current list.
						if ("00000".equals(responseObj.code)) {
							if (StringUtils.isEmpty(responseObj.data)) {
								ll_empty.setVisibility(View.VISIBLE);
								setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "返回数据为空");
							} else {
								// Reads the "rows" array from the data string as BackBox objects.
								List<BackBox> backBoxes = JsonParse.getListsFromJson(responseObj.data, "rows", BackBox.class);
								mBackBoxs.clear();
								mBackBoxs.addAll(backBoxes);
								adapter.notifyDataSetChanged();
								loadDataToView();
							}
						} else {
							ll_empty.setVisibility(View.VISIBLE);
							setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), responseObj.message);
						}
					}

					@Override
					public void onStart() {
						pDialog.show();
					}

					@Override
					public void onFailure(String error) {
						pDialog.dismiss();
						ll_empty.setVisibility(View.VISIBLE);
						setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), error);
					}
				};
				RequestParams requestParams = new RequestParams();
				requestParams.addQueryStringParameter("slh", slh);
				requestParams.addQueryStringParameter("boxNo", xh);
				requestParams.addQueryStringParameter("userName", AppContext.getInstance().currentUser().contactname);
				((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, "https://www.harbor-logistics.example/api/container/web/export/export/BackBoxInfo/getAppData.do", requestParams, handlerListener, true);
			}
		}
	}


	/**
	 * The header shows only the first record, while the list shows all of them. With no records it
	 * clears the header fields and shows the empty notice, but leaves tv_tips unchanged.
	 */
	protected void loadDataToView() {
		if (mBackBoxs.size() > 0) {
			ll_empty.setVisibility(View.GONE);
			BackBox backBox = mBackBoxs.get(0);
			tv_cm.setText(backBox.cn_ship_name);
			tv_hc.setText(backBox.voyage);
			tv_slh.setText(backBox.slh);
			tv_tdh.setText(backBox.tdh);
			tv_cgs.setText(backBox.cgs);
			// rev_date is passed to new Date(long) as milliseconds. A value of 0 or below leaves
			// the reservation time blank, so 0 shows "".
			if (backBox.rev_date > 0) {
				String time = DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(backBox.rev_date));
				tv_yysj.setText(time);
			} else {
				tv_yysj.setText("");
			}
			// StringUtils.valueOf is applied to getTip() before the marquee text is set.
			tv_tips.setText(StringUtils.valueOf(backBox.getTip()));
		} else {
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
	 * Puts the icon above the message text in the empty/error view.
	 */
	private void setEmptyOrError(Drawable top, String message) {
		tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		tv_empty.setText(message);
	}

	/**
	 * Loads the list by the current user's userid and userName, with no input needed. When
	 * isRefresh is true, a response with code "00000" also clears both input fields.
	 */
	private void initQueryData(final boolean isRefresh) {
		HandlerListener handlerListener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj responseObj) {
				pDialog.dismiss();
				if ("00000".equals(responseObj.code)) {
					if (isRefresh) {
						et_slh.setText("");
						et_xh.setText("");
					}
					if (StringUtils.isEmpty(responseObj.data)) {
						ll_empty.setVisibility(View.VISIBLE);
						setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "返回数据为空");
					} else {
						List<BackBox> backBoxes = JsonParse.getListsFromJson(responseObj.data, "rows", BackBox.class);
						mBackBoxs.clear();
						mBackBoxs.addAll(backBoxes);
						adapter.notifyDataSetChanged();
						loadDataToView();
					}
				} else {
					ll_empty.setVisibility(View.VISIBLE);
					setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), responseObj.message);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
				// Stops the swipe spinner as soon as the request starts, so only the progress
				// dialog shows while it loads.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(String error) {
				pDialog.dismiss();
				ll_empty.setVisibility(View.VISIBLE);
				setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), error);
			}
		};
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userid", AppContext.getInstance().currentUser().userId);
		requestParams.addQueryStringParameter("userName", AppContext.getInstance().currentUser().contactname);
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET, "https://www.harbor-logistics.example/api/container/web/export/export/BackBoxInfo/getAppBackBoxInfo.do", requestParams, handlerListener, true);
	}

	/**
	 * Runs on the main thread because it touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void editSuccess(EventBusBean eventBusBean) {
		if (eventBusBean != null) {
			// Reacts only to events whose mClass is this fragment's class.
			if (getClass().getName().equals(eventBusBean.mClass.getName())) {
				// An empty box number field means the default list is reloaded. Otherwise the last
				// search is repeated.
				if (StringUtils.isEmpty(et_xh.getText().toString())) {
					initQueryData(false);
				} else {
					// The slh comes from the header's tv_slh, which holds the first loaded
					// record's value, not from the et_slh input.
					queryData(tv_slh.getText().toString(), et_xh.getText().toString());
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration done in onCreateView.
		EventBus.getDefault().unregister(this);
	}
}
