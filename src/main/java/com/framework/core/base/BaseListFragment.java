package com.framework.core.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.pojos.Entity;
import com.framework.core.pojos.User;
import com.framework.core.request.ListRequest;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.CookiesUtils;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.view.EmptyLayout;
import com.framework.xutils.HttpUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 分页列表Fragment（ListView），下拉刷新，滚动到底部加载下一页
 * 
 */
@SuppressLint("NewApi")
public abstract class BaseListFragment<T extends Entity> extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	protected ListView mListView;// 列表控件

	protected ListBaseAdapter<T> mAdapter;// 数据适配器

	protected int mStoreEmptyState = -1;// 保存的页面状态

	protected EmptyLayout mErrorLayout;// 错误页面

	protected int mCurrentPage = 0;// 当前页面

	private boolean isInit; // 是否初始化控件
	protected boolean isLoaded;// 是否已加载数据

	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected String url;
	/** url带路径参数时为true：页码作为最后一段路径（"…/页码.do"），而不是查询参数 */
	protected boolean isPathVariable;

	private HttpUtils httpUtils = new HttpUtils(10000);
	protected HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;

	/**
	 * 获取布局id
	 * 
	 * @return
	 */
	protected int getLayoutId() {
		return R.layout.base_fragment_pull_refresh_listview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId(), container, false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.swiperefreshlayout);
		mListView = (ListView) root.findViewById(R.id.listview);
		mErrorLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isInit = true;
		initView();
	}

	/***
	 * 初始化控件
	 */
	public void initView() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击错误页从第一页重新加载
				mCurrentPage = 0;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		// The adapter outlives the view, so a recreated view reattaches the existing rows instead
		// of fetching them again.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			isLoaded = mAdapter.getDataSize() > 0;
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			// A page that is not visible yet waits; setUserVisibleHint loads it once it shows.
			if (requestDataIfViewCreated()) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				mState = STATE_NONE;
				requestData(false);
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}
		// 恢复onDestroyView时保存的页面状态
		if (mStoreEmptyState != -1) {
			mErrorLayout.setErrorType(mStoreEmptyState);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs before the views exist too: isInit guards mErrorLayout, isLoaded a second load.
		if (isVisibleToUser && isInit && !isLoaded) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			mState = STATE_NONE;
			requestData(false);
		}
	}

	@Override
	public void onDestroyView() {
		isInit = false;
		isLoaded = false;
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		cancelParserTask();
		super.onDestroy();
	}

	/** 是否第一次加载时请求数据 */
	protected boolean requestDataIfViewCreated() {
		return getUserVisibleHint();
	}

	/**
	 * 获取List适配器
	 * 
	 * @return
	 */
	protected abstract ListBaseAdapter<T> getListAdapter();

	/**
	 * 缓存键前缀（各列表的标识）
	 */
	protected abstract String getCacheKeyPrefix();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		if (mState != STATE_REFRESH && mListView != null) {
			mListView.setSelection(0);

			setSwipeRefreshLoadingState();
			mCurrentPage = 0;
			mState = STATE_REFRESH;
			requestData(true);
		}
	}

	protected void executeOnLoadDataSuccess(List<T> data) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		// 第一页：先清掉旧数据
		if (mCurrentPage == 0)
			mAdapter.clear();

		int state;
		// Footer state: 0 none, 2 last page (fewer rows than a page), 1 a full page so more may
		// follow; onScrollStateChanged loads the next page only in state 1 or 5.
		if (mAdapter.getCount() + data.size() == 0) {
			state = ListBaseAdapter.STATE_NONE;
		} else if (data.size() == 0 || (data.size() < getPageSize())) {
			state = ListBaseAdapter.STATE_NO_MORE;
			mAdapter.notifyDataSetChanged();
		} else {
			state = ListBaseAdapter.STATE_LOAD_MORE;
		}
		mAdapter.setState(state);
		mAdapter.addData(data);
		// Only the footer row left: the list is empty.
		if (mAdapter.getCount() == 1) {
			if (needShowEmptyNoData()) {
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_NONE);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void executeOnLoadDataError(String error) {
		// A failed first page shows the error page; a failed later page keeps the rows and sets
		// footer state 5, which a scroll to the bottom retries.
		if (mCurrentPage == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			mCurrentPage--;
			mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
		}
		executeOnLoadFinish();
	}

	/** 没有数据时是否显示“暂无数据”页 */
	protected boolean needShowEmptyNoData() {
		return true;
	}

	/**
	 * 获取数据的个数
	 * 
	 * @return
	 */
	protected int getPageSize() {
		return 10;
	}

	protected void requestData(boolean refresh) {
		sendRequestData();
	}

	/****
	 * 请求服务器接口
	 * 
	 * @param refresh
	 *            为true时从第一页重新查询
	 */
	protected void sendRequestData(boolean... refresh) {
		httpUtils.configCurrentHttpCacheExpiry(0);

		httpUtils.configCookieStore(CookiesUtils.getCookieStore());

		if (refresh.length == 1 && refresh[0]) {
			mCurrentPage = 0;
			// 页面未隐藏时显示加载状态
			if (mErrorLayout.getErrorState() != EmptyLayout.HIDE_LAYOUT) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			}
			mListView.setSelection(0);
		}
		// 服务器页码从1开始
		int pageNo = mCurrentPage + 1;
		ListRequest request = new ListRequest();
		request.pageNum = pageNo + "";
		request.page = pageNo + "";
		request.pageSize = getPageSize() + "";

		RequestParams param = new RequestParams("UTF-8");
		// Called first so the subclass sets url and httpMethod; for POST the params become the
		// page request, which the subclass then fills again.
		setMethodAndUrl(param);
		if (httpMethod == HttpRequest.HttpMethod.POST) {
			param = request.getRequestParams();
			setMethodAndUrl(param);
		}
		User user = AppContext.getInstance().currentUser();
		if (user != null) {
			param.addHeader("token", user.token);
		}
		if (httpMethod == HttpRequest.HttpMethod.GET) {
			// setMethodAndUrl has just rebuilt url, so the page never piles up across requests.
			if (isPathVariable) {
				url = url.concat(pageNo + ".do");
			} else {
				url = url.concat("&page=" + pageNo).concat("&pageNum=" + pageNo);
			}
		}
		L.i("BaseListFragment_URL", "" + url);

		httpUtils.send(httpMethod, url, param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String content = responseInfo.result;
						ResponseObj result = JsonUtils.fromJson(content,
								ResponseObj.class);
						if (result != null && "99999".equals(result.code)) {
							AppContext.getInstance().logout(mActivity,
									result.message);
						} else {
							if (isAdded()) {
								// 刷新网络成功后执行
								if (mState == STATE_REFRESH) {
									onRefreshNetworkSuccess();
								}
								// A body that is not JSON fails in the parse task and shows as
								// a load error.
								executeParserTask(content);
							}
							mListView.setEnabled(true);
							isLoaded = true;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.e("BaseList_onFailure",
								ExceptionUtils.formatStackTrace(error));
						if (isAdded())
							executeOnLoadDataError(null);
						mListView.setEnabled(true);
					}

					@Override
					public void onStart() {
						super.onStart();
						// 请求期间列表不可点击
						mListView.setEnabled(false);
					}

				});
	}

	/** 刷新接口请求数据成功后执行的方法 */
	protected void onRefreshNetworkSuccess() {

	}

	protected abstract ResponseObj parseList(String responseData);

	protected abstract void setMethodAndUrl(RequestParams params);

	/**
	 * 解析数据Task
	 * 
	 */
	class ParserTask extends AsyncTask<Void, Void, String> {
		private final String reponseData;
		private boolean parserError;
		private List<T> list;

		public ParserTask(String data) {
			this.reponseData = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// A null result from parseList fails on .lists and counts as a parse error.
				ResponseObj result = parseList(reponseData);
				list = result.lists;
			} catch (Exception e) {
				L.e("BaseListFragment-ParserTask",
						ExceptionUtils.formatStackTrace(e));
				parserError = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (parserError) {
				executeOnLoadDataError(null);
			} else {
				executeOnLoadDataSuccess(list);
				executeOnLoadFinish();
			}
		}
	}

	/**
	 * 完成刷新
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = STATE_NONE;
	}

	/**
	 * 设置顶部正在加载的状态
	 */
	protected void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 设置顶部加载完毕的状态
	 */
	protected void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private ParserTask mParserTask;

	/**
	 * 执行解析Json Task
	 * 
	 * @param data
	 */
	private void executeParserTask(String data) {
		cancelParserTask();
		mParserTask = new ParserTask(data);
		mParserTask.execute();
	}

	/**
	 * 取消正在执行的解析任务
	 */
	private void cancelParserTask() {
		if (mParserTask != null) {
			// A cancelled task skips onPostExecute, so stale rows never reach the adapter.
			mParserTask.cancel(true);
			mParserTask = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}

		// 正在加载时不处理滚动事件
		if (mState == BaseFragment.STATE_LOADMORE
				|| mState == BaseFragment.STATE_REFRESH) {
			return;
		}
		// 判断是否滚动到底部
		boolean scrollEnd = false;
		try {
			// At the bottom when the footer row is the last visible row; a footer that cannot be
			// located counts as not at the end.
			if (view.getPositionForView(mAdapter.getFooterView()) == view
					.getLastVisiblePosition()) {
				scrollEnd = true;
			}
		} catch (Exception e) {
			scrollEnd = false;
		}

		if (mState == BaseFragment.STATE_NONE && scrollEnd) {
			if (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE
					|| mAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
				mCurrentPage++;
				mState = BaseFragment.STATE_LOADMORE;
				requestData(false);
				mAdapter.setFooterViewLoading();
			}
		}
	}
}
