/*
 * Shows a paged list of vehicle logout requests with status=0 for the signed-in member, using the
 * same BaseListFragment flow as the status=1 list. It also owns a Handler that its adapter
 * receives, so a row action can ask the fragment to reload. Tapping a row opens
 * LogoutReviewingDetailActivity with the clicked JyCarOutApprove.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.velvabex.activity.LogoutReviewingDetailActivity;
import com.velvabex.adapter.LogoutReviewingListViewAdapter;
import com.velvabex.bean.JyCarOutApprove;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class VehicleLogoutReviewingFragment extends BaseListFragment<JyCarOutApprove>
	implements OnTabReSelectListener,View.OnClickListener{
	protected static final String TAG = VehicleLogoutReviewingFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// what == 1 from the adapter triggers a list refresh
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any other what value is ignored. The no-argument Handler is bound to the Looper of
			// the thread that builds the fragment, so onRefresh runs on that thread.
			if(msg.what == 1){
				onRefresh();
			}
		}
	};


	@Override
	protected ListBaseAdapter<JyCarOutApprove> getListAdapter() {
		// Each call builds a new adapter that holds this fragment's handler, and messages it posts
		// land in handleMessage above.
		return new LogoutReviewingListViewAdapter(handler);
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		User currentUser = AppContext.getInstance().currentUser();
		// status=0 is the only difference from the request in VehicleLogoutReviewFragment. rows=10
		// sets the page size, and memberId needs a signed-in user.
		url = "https://app.port.example/jyApp/outapprove/getOutcarByStatus.do?status=0&rows=10&memberId="+currentUser.memberId;
	}

	@Override
	protected String getCacheKeyPrefix() {
		// This prefix has no status suffix. The status=1 list uses jy_car_out_app_rove_status_1,
		// so the two never share cached pages.
		return "jy_car_out_app_rove";
	}

	/**
	 * The body is parsed twice, once for the envelope and once for rows. Empty data gives an empty
	 * list, while data that yields no rows leaves lists as JsonUtils set it.
	 */
	@Override
	protected ResponseObj parseList(String data) {
		L.i("vehicle_logout_reviewing",""+data);
		ResponseObj objs = JsonUtils.fromJson(data,ResponseObj.class);
		if(StringUtils.isNotEmpty(objs.data)) {
			List<JyCarOutApprove> list = JsonParse.getListsFromJson(data, JyCarOutApprove.class);
			if(list != null && list.size() > 0) {
				objs.lists = list;
			}
		} else {
			objs.lists = new ArrayList<JyCarOutApprove>(0);
		}
		return objs;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item starts nothing. The bean is passed under the key jy_car_out_app_rove.
		JyCarOutApprove jyEnoCarApprove = mAdapter.getItem(position);
		if(jyEnoCarApprove != null){
			Intent intent = new Intent();
			intent.putExtra("jy_car_out_app_rove", jyEnoCarApprove);
			UIHelper.startActivity(getActivity(), LogoutReviewingDetailActivity.class,intent);
		}
	}


	@Override
	public void onTabReSelect() {
		onRefresh();
	}

}
