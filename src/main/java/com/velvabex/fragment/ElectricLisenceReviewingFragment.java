/*
 * Shows the pending reissue records (status 0) for the current user and member and opens
 * ElecReviewingDetailActivity for a tapped row. Loading goes through BaseListFragment:
 * setMethodAndUrl sets url and parseList turns the body into rows. Rows can ask for a reload
 * through the Handler passed to the adapter; a message with what 1 calls onRefresh, as does
 * reselecting the tab.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseListFragment;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.velvabex.activity.ElecReviewingDetailActivity;
import com.velvabex.adapter.ElecReviewingListViewAdapter;
import com.velvabex.bean.JyEnoCarApprove;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class ElectricLisenceReviewingFragment extends BaseListFragment<JyEnoCarApprove> implements OnTabReSelectListener, OnClickListener{
	
	protected static final String TAG = ElectricLisenceReviewingFragment.class.getSimpleName();
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so onRefresh runs on that
	 * thread; messages with any other what are ignored.
	 */
	private Handler	handler	= new Handler()
							{
								public void handleMessage(Message msg)
								{
									if (msg.what == 1)
									{
										onRefresh();
									}
								}

			 				};
			 			
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected ElecReviewingListViewAdapter getListAdapter() {
		// The adapter gets the handler so its rows can trigger a refresh of this list.
		return new ElecReviewingListViewAdapter(handler);
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		User user = AppContext.getInstance().currentUser();
		url = "https://app.server.example/jyApp" + "/enocar/getEnocarByStatus.do?status=0&rows=10&userId=" + user.userId + "&memberId=" + user.memberId;
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Same prefix as ElectricLisenceReviewFragment.
		return "jy_eno_car_app_rove";
	}

	@Override
	protected ResponseObj parseList(String data) {
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		// Non-empty data is parsed into the list, which is set only when it has items; empty data
		// gives an empty list.
		if (StringUtils.isNotEmpty(responseObj.data))
		{
			List<JyEnoCarApprove> list = JsonParse.getListsFromJson(data, JyEnoCarApprove.class);
			if (list != null && list.size() > 0)
			{
				responseObj.lists = list;
			}
		}
		else
		{
			responseObj.lists = new ArrayList<JyEnoCarApprove>(0);
		}
		return responseObj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JyEnoCarApprove jyEnoCarApprove = mAdapter.getItem(position);
			
		if (jyEnoCarApprove != null)
		{
			Intent intent = new Intent();
			// The record is passed whole under the key "jy_eno_car_app_rove".
			intent.putExtra("jy_eno_car_app_rove", jyEnoCarApprove);
			UIHelper.startActivity(getActivity(), ElecReviewingDetailActivity.class, intent);
		}
	}

	@Override
	public void onTabReSelect() {
		onRefresh();
		
	}
	
}
