/*
 * Shows the read-message list on top of BaseListFragment, which fetches from the URL set in
 * setMethodAndUrl, parses through parseList and caches under the given key prefix. The list
 * reloads when the tab becomes visible, when it is reselected, or when a MsgReadEvent of type 1
 * arrives. Tapping a row opens MessageDetailActivity with that message. The action bar's
 * rightTextView opens DeleteMessageActivity. EventBus registration happens in onCreateView and is
 * undone in onDestroy.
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
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.velvabex.activity.DeleteMessageActivity;
import com.velvabex.activity.MessageDetailActivity;
import com.velvabex.adapter.MessageAdapter;
import com.velvabex.bean.JyAppMessage;
import com.velvabex.bean.MsgReadEvent;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已读消息
 *
 */
public class ReadMessageFragment extends BaseListFragment<JyAppMessage> implements OnTabReSelectListener, View.OnClickListener {
	
	protected static final String TAG = ReadMessageFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initActionBar();
		// 注册Eventbus
		if(!EventBus.getDefault().isRegistered(ReadMessageFragment.this)){
			EventBus.getDefault().register(ReadMessageFragment.this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * The listener goes on rightTextView, the view MyMessageFragment shows while the read tab is
	 * selected; nothing is attached when that view is null.
	 */
	private void initActionBar(){
		BaseActivity activity = (BaseActivity) mActivity;
		if(activity.rightTextView != null){
			activity.rightTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, DeleteMessageActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	protected MessageAdapter getListAdapter() {
		return new MessageAdapter();
	}
	
	@Override
	protected void setMethodAndUrl(RequestParams params) {
		// The user id is read from AppContext on every call; readFlag=1 selects read messages and
		// rows=10 fixes the page size.
		url = "https://appjzx.harbor.example/jyApp/message/listMsg.do?userId="+AppContext.getInstance().currentUser().userId+"&readFlag=1&rows=10";
	}
	
	/**
	 * 缓存键前缀
	 */
	@Override
	protected String getCacheKeyPrefix() {
		return "read_msg_list";
	}

	/**
	 * Non-empty data is parsed into JyAppMessage items, but lists is replaced only when that parse
	 * yields at least one item. Empty data always yields an empty list rather than null.
	 */
	@Override
	protected ResponseObj parseList(String data) {
		L.i("read_msg", data);
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		if(StringUtils.isNotEmpty(responseObj.data)){
			List<JyAppMessage> list = JsonParse.getMessageLists(responseObj.data, JyAppMessage.class);
			if(list != null && list.size()>0){
				responseObj.lists = list;
			}
		}else{
			responseObj.lists = new ArrayList<JyAppMessage>(0);
		}
		return responseObj;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item from the adapter opens nothing.
		JyAppMessage message = mAdapter.getItem(position);
		if(message != null) {
			Intent intent = new Intent();
			intent.putExtra("jy_msg", message);
			UIHelper.startActivity(mActivity, MessageDetailActivity.class, intent);
		}
	}
	
	@Override
	public void onTabReSelect() {
		onRefresh();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible in the pager triggers a reload each time, in addition to reselecting
		// the tab.
		if(isVisibleToUser){
			onRefresh();
		}
	}
	
	/**
	 * Being sticky, the most recently posted MsgReadEvent is delivered at registration as well, so
	 * a new view can refresh at once. Only type 1 causes a reload, and it runs on the main thread.
	 */
	@Subscribe(sticky =true,threadMode = ThreadMode.MAIN)
	public void updateMsg(MsgReadEvent event){
		if(event!=null && event.getType() == 1){
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销EventBus
		EventBus.getDefault().unregister(this);
	}

}
