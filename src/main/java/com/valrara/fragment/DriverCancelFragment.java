/*
 * Lists confirmations for cancelled container returns for the current user, and reloads itself
 * when an EventBus event names this fragment class. It registers on EventBus when its view is
 * created and unregisters in onDestroy. Requests carry the user id in the query string. The parser
 * reads items from the "rows" array of the response data.
 */
package com.valrara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valrara.adapter.DriverCancelAdapter;
import com.valrara.bean.ValueChildInfo;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.http.RequestParams;
import com.velvabex.bean.EventBusBean;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取消还箱确认
 */
public class DriverCancelFragment extends BaseListFragment<ValueChildInfo> {

	/**
	 * EventBus throws if the same subscriber registers twice. The isRegistered check keeps a
	 * recreated view from registering again.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected ListBaseAdapter<ValueChildInfo> getListAdapter() {
		return new DriverCancelAdapter((BaseActivity)mActivity);
	}

	/**
	 * No httpMethod is set here, so the base class default is used; the only parameter is the user
	 * id appended to the URL.
	 */
	@Override
	protected void setMethodAndUrl(RequestParams requestParams) {
		User user = AppContext.getInstance().currentUser();
		url = "https://mobile.service.example/eir/DriverApp/selectConfirm.do?userId="+user.userId;
	}

	/**
	 * Item beans come from the "rows" array inside data. lists is only replaced when at least one
	 * row parses, and an empty data string yields an empty list.
	 */
	@Override
	protected ResponseObj parseList(String json) {
		L.i("driver_eir_cancel_msg", json);
		ResponseObj result = JsonUtils.fromJson(json, ResponseObj.class);
		if (StringUtils.isNotEmpty(result.data)) {
			List<ValueChildInfo> mmLists = JsonParse.getListsFromJson(result.data, "rows", ValueChildInfo.class);
			if (mmLists != null && mmLists.size() > 0) {
				result.lists = mmLists;
			}
		} else {
			result.lists = new ArrayList<>(0);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ValueChildInfo announcement = mAdapter.getItem(position);
		if (announcement != null) {
			Intent intent = new Intent();
			intent.putExtra("ValueChildInfo_detail",announcement);
		}
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "driver_eir_cancel_list";
	}

	/**
	 * Delivered on the main thread, so onRefresh can touch views. Only events whose mClass has
	 * exactly this fragment's class name trigger a reload; any other class name is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(EventBusBean event){
		if(event!=null ) {
			if (getClass().getName().equals(event.mClass.getName())){
				onRefresh();
			}
		}
	}

	/**
	 * Balances the registration made in onCreateView so the destroyed fragment stops receiving
	 * refresh events.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
