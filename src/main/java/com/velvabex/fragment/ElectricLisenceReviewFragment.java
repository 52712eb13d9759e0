/*
 * Shows the list of approved reissue records and opens a detail screen for a tapped row.
 * BaseListFragment drives loading: setMethodAndUrl sets the inherited url, the response text goes
 * through parseList, and the rows are shown by the adapter from getListAdapter. Reselecting the
 * tab triggers onRefresh.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.velvabex.activity.ElecReviewDoneDetailActivity;
import com.velvabex.adapter.ElecReviewDoneListViewAdapter;
import com.velvabex.bean.JyEnoCarApprove;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class ElectricLisenceReviewFragment extends BaseListFragment<JyEnoCarApprove> implements
		OnTabReSelectListener, OnClickListener
{

	protected static final String	TAG	= ElectricLisenceReviewFragment.class.getSimpleName();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected ListBaseAdapter<JyEnoCarApprove> getListAdapter()
	{
		return new ElecReviewDoneListViewAdapter();
	}

	protected void setMethodAndUrl(RequestParams params)
	{
		User user =	AppContext.getInstance().currentUser();
		// The query asks for status 1 with rows=10 for the current user and member; params is not
		// used.
		url = "https://app.server.example/jyApp"
				+ "/enocar/getEnocarByStatus.do?status=1&rows=10&userId=" + user.userId + "&memberId=" + user.memberId;	
	}

	@Override
	protected String getCacheKeyPrefix()
	{
		// Same prefix as ElectricLisenceReviewingFragment.
		return "jy_eno_car_app_rove";
	}

	@Override
	protected ResponseObj parseList(String data)
	{
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		// With a non-empty data field the body is parsed again into the list, which replaces lists
		// only when it has at least one item; a body without data yields an empty list.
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

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		JyEnoCarApprove jyEnoCarApprove = mAdapter.getItem(position);
		if (jyEnoCarApprove != null)
		{
			Intent intent = new Intent();
			// The whole record goes to ElecReviewDoneDetailActivity under the same string that
			// serves as the cache prefix.
			intent.putExtra("jy_eno_car_app_rove", jyEnoCarApprove);
			UIHelper.startActivity(getActivity(), ElecReviewDoneDetailActivity.class, intent);	
		}
	}


	public void onTabReSelect()
	{
		onRefresh();
	}

	
}
