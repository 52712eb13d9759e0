/*
 * Shows the current user's reservations in a list and the first row's tip in a marquee, or an
 * empty/error panel when there is nothing to show. getData is the one loading path, and four
 * things start it: view creation while visible, a later visibility hint, a click on the host
 * activity's rightTextView, and an EventBusBean whose mClass is this class. Its listener refills
 * mBespeaked, the list the adapter shares, or calls setEmptyOrError. mActivity is set in onAttach
 * and used from onCreateView on, and it is cast to BaseActivity throughout.
 */
package com.galmetor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetor.adapter.CurrentBespeakAdapter;
import com.galmetor.bean.Bespeaked;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentBespeakFragmentNew extends BaseFragment {

	@ViewInject(R.id.tv_empty)
	TextView tv_empty;
	@ViewInject(R.id.tv_tips)
	MarqueeText tv_tips;
	@ViewInject(R.id.ll_empty)
	LinearLayout ll_empty;
	@ViewInject(R.id.lv_bespeak)
	ListView lv;

	/**
	 * setUserVisibleHint can arrive before onCreateView, when the views and pDialog are still
	 * null, so loading waits for this flag.
	 */
	private boolean isViewCreated;
	private Activity mActivity;
	/**
	 * The adapter holds this same list instance, so results are cleared and added in place rather
	 * than assigned, and then notifyDataSetChanged redraws.
	 */
	private List<Bespeaked> mBespeaked;
	private CurrentBespeakAdapter mAdapter;
	private ProgressDialog pDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_current_bespeak_new,
				container, false);
		ViewUtils.inject(this, view);

		pDialog = new ProgressDialog(mActivity, R.style.dialog1);
		// The user cannot dismiss the dialog, so it stays up until onSuccess or onFailure
		// dismisses it.
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");

		mBespeaked = new ArrayList<Bespeaked>();
		mAdapter = new CurrentBespeakAdapter((BaseActivity) mActivity,
				mBespeaked);
		lv.setAdapter(mAdapter);

		isViewCreated = true;
		// This covers a hint that was set before the view existed, which setUserVisibleHint
		// skipped because isViewCreated was still false.
		if (getUserVisibleHint()) {
			getData();
		}

		// rightTextView belongs to the activity and is shared, so each onCreateView replaces any
		// earlier click listener on it. In DriverStationBespeakFragment it is labelled 刷新 and
		// shown on the tab that holds this fragment.
		if (null != ((BaseActivity) mActivity).rightTextView) {
			((BaseActivity) mActivity).rightTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getData();
						}
					});
		}

		// EventBus throws if the same subscriber is registered twice, and onCreateView can run
		// again on the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && isViewCreated) {
			getData();
		}
	}

	private void getData() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj responseObj) {
				pDialog.dismiss();
				// Only the code "00000" counts as success. Any other code shows the failure image
				// with the server's message.
				if ("00000".equals(responseObj.code)) {
					if (StringUtils.isEmpty(responseObj.data)) {
						ll_empty.setVisibility(View.VISIBLE);
						setEmptyOrError(
								getResources().getDrawable(
										R.drawable.page_icon_empty), "返回数据为空");
					} else {
						mBespeaked.clear();
						// The JSON array under "rows" in data is parsed into Bespeaked objects.
						mBespeaked
								.addAll(JsonParse.getListsFromJson(
										responseObj.data, "rows",
										Bespeaked.class));
						mAdapter.notifyDataSetChanged();
						if (mBespeaked.size() > 0) {
							ll_empty.setVisibility(View.GONE);
							// Only the first row's tip is shown, even when several rows arrive.
							tv_tips.setText(StringUtils.valueOf(mBespeaked.get(0).getTip()));
						} else {
							ll_empty.setVisibility(View.VISIBLE);
							setEmptyOrError(
									getResources().getDrawable(
											R.drawable.page_icon_empty),
									"没有预约信息");
						}
					}

				} else {
					ll_empty.setVisibility(View.VISIBLE);
					setEmptyOrError(
							getResources().getDrawable(
									R.drawable.pagefailed_bg),
							responseObj.message);
				}
			}

			@Override
			public void onStart() {
				// 如果Fragment可见，则显示等待框
				if (CurrentBespeakFragmentNew.this.getUserVisibleHint()) {
					pDialog.show();
				}
			}

			@Override
			public void onFailure(String message) {
				pDialog.dismiss();
				ll_empty.setVisibility(View.VISIBLE);
				setEmptyOrError(
						getResources().getDrawable(R.drawable.pagefailed_bg),
						message);
			}
		};
		// The user's idNumber and contactname fill the idCard and userName fields. The two state
		// filters are fixed at "0" and "1".
		RequestParams params = new RequestParams();
		params.addBodyParameter("searchMap[idCard]", AppContext.getInstance()
				.currentUser().idNumber);
		params.addBodyParameter("searchMap[pickEmptboxState]", "0");
		params.addBodyParameter("searchMap[revState]", "1");
		params.addBodyParameter("userName", AppContext.getInstance()
				.currentUser().contactname);
		((BaseActivity) mActivity).sendRequest(
				HttpRequest.HttpMethod.POST,
				"https://www.port-service.example/api/container/web/export/export/DriverReservation/queryhisDriver.do",
				params, listener, true);
	}

	private void setEmptyOrError(Drawable drawable, String text) {
		// The drawable goes in the top slot, so the image sits above the message text.
		tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
				null);
		tv_empty.setText(text);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(EventBusBean bean) {
		if (null != bean) {
			// Classes are matched by fully qualified name, so events meant for other subscribers
			// of EventBusBean are ignored. A null bean is ignored too.
			if (this.getClass().getName().equals(bean.mClass.getName())) {
				getData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering in onDestroy rather than onDestroyView matches the guarded registration
		// that can repeat across view recreations.
		EventBus.getDefault().unregister(this);
	}
}
