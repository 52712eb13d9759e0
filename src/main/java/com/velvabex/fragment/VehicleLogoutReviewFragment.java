/*
 * Shows a paged list of vehicle logout requests with status=1 for the signed-in member, driven by
 * the inherited BaseListFragment flow. The base class takes the request address from
 * setMethodAndUrl, turns each response body into a ResponseObj through parseList, and shows rows
 * with the adapter from getListAdapter. Tapping a row opens LogoutReviewDoneDetailActivity with
 * the clicked JyCarOutApprove. Reselecting this fragment's tab reloads the list.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.velvabex.activity.LogoutReviewDoneDetailActivity;
import com.velvabex.adapter.LogoutReviewDoneListViewAdapter;
import com.velvabex.bean.JyCarOutApprove;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class VehicleLogoutReviewFragment extends BaseListFragment<JyCarOutApprove>
	implements OnTabReSelectListener,View.OnClickListener{
	protected static final String TAG = VehicleLogoutReviewFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected ListBaseAdapter<JyCarOutApprove> getListAdapter() {
		return new LogoutReviewDoneListViewAdapter();
	}

	/**
	 * Only the inherited url field is set and params is left untouched. The query asks for
	 * status=1 and rows=10 plus the current user's memberId, so a user must be signed in before
	 * this list loads.
	 */
	@Override
	protected void setMethodAndUrl(RequestParams params) {
		User currentUser = AppContext.getInstance().currentUser();
		url = "https://app.port.example/jyApp/outapprove/getOutcarByStatus.do?status=1&rows=10&memberId="+currentUser.memberId;
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Includes the status so this list's cache stays apart from VehicleLogoutReviewingFragment's.
		return "jy_car_out_app_rove_status_1";
	}

	/**
	 * The envelope is read with JsonUtils, then the same raw text is parsed again with JsonParse
	 * for the rows. If data is empty, lists becomes an empty list. If data is present but yields
	 * null or no items, lists keeps whatever JsonUtils set.
	 */
	@Override
	protected ResponseObj parseList(String data) {
		L.i("vehicle_logout_review",""+data);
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
		// The position comes straight from the list view. A null item starts nothing, and the bean
		// travels under the key jy_car_out_app_rove, the same key the reviewing list uses.
		JyCarOutApprove jyEnoCarApprove = mAdapter.getItem(position);
		if(jyEnoCarApprove != null){
			Intent intent = new Intent();
			intent.putExtra("jy_car_out_app_rove", jyEnoCarApprove);
			UIHelper.startActivity(getActivity(), LogoutReviewDoneDetailActivity.class,intent);
		}
	}


	/**
	 * Reselecting the tab that is already showing runs the base class refresh, so the user can
	 * reload without a pull gesture.
	 */
	@Override
	public void onTabReSelect() {
		onRefresh();
	}

}
