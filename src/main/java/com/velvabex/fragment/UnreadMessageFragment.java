/*
 * Shows the current user's unread messages as a list whose loading and caching are driven by
 * BaseListFragment through the overridden hooks: setMethodAndUrl for the request,
 * getCacheKeyPrefix for the cache and parseList for each response. parseList fills the rows and
 * also posts a MsgEvent with the unread count. Tapping a row opens MessageDetailActivity for a
 * result; a 305 answer reloads the list and posts a sticky MsgReadEvent. The list also reloads
 * when the tab is reselected or the page becomes visible.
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
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.velvabex.activity.MessageDetailActivity;
import com.velvabex.adapter.MessageAdapter;
import com.velvabex.bean.JyAppMessage;
import com.velvabex.bean.MsgEvent;
import com.velvabex.bean.MsgReadEvent;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 未读消息
 *
 */
public class UnreadMessageFragment extends BaseListFragment<JyAppMessage> implements OnTabReSelectListener, View.OnClickListener {

	protected static final String TAG = UnreadMessageFragment.class.getSimpleName();

	/** MessageDetailActivity把消息改为已读后返回的result code */
	private static final int MSG_DETAIL_CODE = 305;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected MessageAdapter getListAdapter() {
		// A new MessageAdapter each time this is called.
		return new MessageAdapter();
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		// readFlag=0 selects unread messages, and rows=10 sets the page size.
		url = "https://appjzx.harbor.example/jyApp/message/listMsg.do?userId="+AppContext.getInstance().currentUser().userId+"&readFlag=0&rows=10";
	}

	/**
	 * 缓存键前缀
	 */
	@Override
	protected String getCacheKeyPrefix() {
		// Keeps this list's cached pages apart from those of other lists.
		return "unread_msg_list";
	}

	@Override
	protected ResponseObj parseList(String data) {
		L.i("unread_msg", data);
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		if(StringUtils.isNotEmpty(responseObj.data)){
			List<JyAppMessage> list = JsonParse.getMessageLists(responseObj.data, JyAppMessage.class);
			// Only a non-empty list replaces responseObj.lists; otherwise lists keeps whatever the
			// JSON parse gave it.
			if(list != null && list.size()>0){
				responseObj.lists = list;
			}
			// data.num is the user's unread count: it updates the badge on the message tab.
			JyAppMessage count = JsonUtils.fromJson(responseObj.data, JyAppMessage.class);
			// The same data string is parsed a second time as one JyAppMessage only to read num,
			// e.g. a num of 3 posts a MsgEvent with 3.
			if(count != null){
				MsgEvent msgEvent = new MsgEvent();
				msgEvent.setMsgNum(count.num);
				EventBus.getDefault().post(msgEvent);
			}
		}else{
			// With no data the rows are set to an empty list and no count event is posted.
			responseObj.lists = new ArrayList<JyAppMessage>(0);
		}
		return responseObj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem may give null, and then nothing opens.
		JyAppMessage message = mAdapter.getItem(position);
		if(message != null) {
			// Opened for a result: the detail screen marks the message read and answers 305.
			Intent intent = new Intent(mActivity, MessageDetailActivity.class);
			intent.putExtra("jy_msg", message);
			startActivityForResult(intent, MSG_DETAIL_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode, so any screen started from here that
		// answers 305 causes the reload.
		if(resultCode == MSG_DETAIL_CODE){
			// The message moved from unread to read: reload this list, and the read list too.
			onRefresh();
			EventBus.getDefault().postSticky(new MsgReadEvent(1));
		}
	}

	@Override
	public void onTabReSelect() {
		// Reselecting the tab reloads the list from the server.
		onRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The list reloads every time the page is shown, as well as when the tab is reselected.
		if(isVisibleToUser){
			onRefresh();
		}
	}

}
